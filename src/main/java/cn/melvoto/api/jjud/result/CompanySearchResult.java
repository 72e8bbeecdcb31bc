/*
 * Reads a single company, its banner and its list of activities from a successful XML response.
 * Each activitie start tag starts a loop that consumes events until the matching end tag and
 * appends one CompanyActivity. A company start tag starts a similar loop that writes straight into
 * the shared company and banner fields. Because those two objects are reused, a second company
 * element overwrites the first one's fields instead of adding a new company.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Banner;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.CompanyActivity;
import cn.melvoto.api.jjud.bean.IntergralTemp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取商家搜索结果
 */
public class CompanySearchResult extends ActionResult {
    /**
     * One CompanyActivity per activitie element, in document order.
     */
    private List<CompanyActivity> activities = new ArrayList<CompanyActivity>();
    /**
     * Created eagerly and filled in place by the company loop, so getCompany returns a non-null
     * object even when no company element arrived.
     */
    private Company company = new Company();
    /**
     * Takes its img and img_url from children of the company element, not from an element of its
     * own.
     */
    private Banner banner = new Banner();

    public List<CompanyActivity> getActivities() {
        return activities;
    }

    public Company getCompany() {
        return company;
    }

    public Banner getBanner() {
        return banner;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            // The element name is matched exactly as activitie; other spellings are ignored.
            if ("activitie".equals(nodeName)) {
                CompanyActivity activity = new CompanyActivity();
                int eventType = xmlPullParser.getEventType();
                // The loop stops at the END_TAG named activitie; its first pass is that start tag
                // and matches no case.
                while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("activitie"))) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "content":
                                    activity.setContent(xmlPullParser.nextText());
                                    break;
                                case "weight":
                                    // weight must be integer text; otherwise NumberFormatException
                                    // leaves this method and the activity is not added.
                                    activity.setWeight(Integer.valueOf(xmlPullParser.nextText()));
                                    break;
                            }
                            break;
                    }

                    eventType = xmlPullParser.next();
                    nodeName = xmlPullParser.getName();
                }
                activities.add(activity);

            } else if ("company".equals(nodeName)) {
                IntergralTemp intergralTemp = new IntergralTemp();
                int eventType = xmlPullParser.getEventType();
                // Same walk for company. Fields are set on the existing company object, so a field
                // absent from this element keeps whatever value it had before.
                while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("company"))) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "branch_count":
                                    company.setBranchCount(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "address":
                                    company.setAddress(xmlPullParser.nextText());
                                    break;
                                case "fav_count":
                                    // fav_count is stored only in favCount here; nothing copies it
                                    // to count.
                                    company.setFavCount(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "logo":
                                    company.setLogo(xmlPullParser.nextText());
                                    break;
                                case "name":
                                    company.setName(xmlPullParser.nextText());
                                    break;
                                case "my_fav":
                                    // Only the exact text Y sets myFav to true; anything else,
                                    // including y, gives false.
                                    if ("Y".equals(xmlPullParser.nextText())) {
                                        company.setMyFav(true);
                                    } else {
                                        company.setMyFav(false);
                                    }
                                    break;
                                case "id":
                                    company.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "img":
                                    // img and img_url go to the banner even though they sit inside
                                    // the company element.
                                    banner.setImg(xmlPullParser.nextText());
                                    break;
                                case "img_url":
                                    banner.setImgUrl(xmlPullParser.nextText());
                                    break;
                            }
                            break;
                    }

                    // Advance and refresh nodeName for the loop condition and the switch.
                    eventType = xmlPullParser.next();
                    nodeName = xmlPullParser.getName();
                }


            }
        }


    }
}
