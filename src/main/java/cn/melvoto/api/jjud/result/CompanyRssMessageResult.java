/*
 * Fills one CompanyMessageInfo from a successful XML response by matching flat element names as
 * each start tag arrives. Unlike the list results, there is no enclosing element. Whichever id,
 * operate_date, company_name, title or content tag appears anywhere in the document is copied in,
 * and a repeated tag overwrites the earlier value.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CompanyMessageInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取商家订阅消息详情的结果*/
public class CompanyRssMessageResult extends ActionResult {

    /**
     * Created eagerly, so the getter returns an object before parsing; it can only become null if
     * the setter is given null.
     */
    private CompanyMessageInfo companyMessageInfo = new CompanyMessageInfo();

    public CompanyMessageInfo getCompanyMessageInfo() {
        return companyMessageInfo;
    }

    public void setCompanyMessageInfo(CompanyMessageInfo companyMessageInfo) {
        this.companyMessageInfo = companyMessageInfo;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            switch (nodeName) {
                case "id":
                    // Non-numeric id text throws NumberFormatException out of this method.
                    companyMessageInfo.setId(Long.valueOf(xmlPullParser.nextText()));
                    break;
                case "operate_date":
                    // The date text must follow the year-month-day hour:minute:second pattern; on
                    // ParseException the trace is printed and the date setter is skipped.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        companyMessageInfo.setOperateDate(formatter.parse(xmlPullParser.nextText()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case "company_name":
                    companyMessageInfo.setCompanyName(xmlPullParser.nextText());
                    break;
                case "title":
                    companyMessageInfo.setTitle(xmlPullParser.nextText());
                    break;
                case "content":
                    companyMessageInfo.setContent(xmlPullParser.nextText());
                    break;
            }
        }


    }
}
