/*
 * Collects the text of every cate_name tag into searchCate, in document order and with duplicates
 * kept, while the inherited success flag is true.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchCateResult extends ActionResult{
    /**
     * The getter hands back this same list, so callers see entries added later.
     */
    List<String> searchCate=new ArrayList<>();

    public List<String> getSearchCate() {
        return searchCate;
    }

    @Override
    protected void onStartTag(String tagName,XmlPullParser parser) throws IOException,XmlPullParserException{
        super.onStartTag(tagName,parser);
        if(success){
            if("cate_name".equals(tagName)){
                searchCate.add(parser.nextText());
            }
        }
    }
}
