/*
 * Builds a list of CompanyActivityBean, one per activity element in a successful response. When
 * the base handler has run and the tag is activity, an inner loop walks the parser forward to the
 * matching </activity>. It copies the text of each known child tag into a new bean, then appends
 * that bean. Other top-level tags are ignored by this class.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CompanyActivityBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CompanyActivityListResult extends ActionResult {

    /**
     * Kept in the order the activity elements appear; the getter returns this list itself, so
     * callers see later additions.
     */
    private List<CompanyActivityBean> companyActivityList = new ArrayList<>();

    public List<CompanyActivityBean> getCompanyActivityList() {
        return companyActivityList;
    }

    @Override
    protected void onStartTag (String name, XmlPullParser xml)
        throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);

        if(success && "activity".equals(name)){
            CompanyActivityBean activityBean = new CompanyActivityBean();
            // read child tags until the closing </activity>
            while (xml.getEventType() != XmlPullParser.END_TAG || !name.equals("activity")) {
                switch (xml.getEventType()) {
                    case XmlPullParser.START_TAG:
                        switch (name){
                            case "id":
                                // A non-numeric or empty id throws an unchecked
                                // NumberFormatException, which abandons the bean before it is
                                // added.
                                activityBean.setId(Long.valueOf(xml.nextText()));
                                break;
                            case "banner1":
                                activityBean.setBanner1(xml.nextText());
                                break;
                            case "name":
                                activityBean.setName(xml.nextText());
                                break;
                            case "content":
                                activityBean.setContent(xml.nextText());
                                break;
                            case "main_icon":
                                activityBean.setMainIcon(xml.nextText());
                                break;
                            case "sponsor":
                                activityBean.setSponsor(xml.nextText());
                                break;
                            case "join_max" :
                                activityBean.setJoinMax(xml.nextText());
                                break;
                            case "join_count":
                                activityBean.setJoinCount(xml.nextText());
                                break;
                            case "has_join":
                                activityBean.setHasJoin(xml.nextText());
                                break;
                            case "start_date":
                                activityBean.setStartDate(xml.nextText());
                                break;
                            case "end_date":
                                activityBean.setEndDate(xml.nextText());
                                break;
                            case "address":
                                activityBean.setAddress(xml.nextText());
                                break;
                            case "status_string":
                                activityBean.setStatusString(xml.nextText());
                                break;
                        }
                        break;
                }
                xml.next();
                // Refreshing name after next() is what lets both the inner switch and the exit
                // test see the new tag.
                name = xml.getName();
            }
            companyActivityList.add(activityBean);
        }

    }
}
