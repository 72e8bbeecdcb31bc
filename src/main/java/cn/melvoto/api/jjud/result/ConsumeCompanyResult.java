/*
 * Holds a list of ConsumeCompanyData and does no parsing of its own; the list stays null until
 * setList is called.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.ConsumeCompanyData;

import java.util.List;

public class ConsumeCompanyResult extends ActionResult {
    private List<ConsumeCompanyData> list;


    public List<ConsumeCompanyData> getList() {
        return list;
    }

    public void setList(List<ConsumeCompanyData> list) {
        this.list = list;
    }
}
