/*
 * Reads home-page bottom data from a response into two collections: companies grouped under the
 * name attribute of each company_list, and a flat list of FirstPageIcon entries built from
 * coreComp elements. A company_list start tag opens a new list in the map, and the year field
 * carries its key so that each later company element is appended to the latest group. Each company
 * and coreComp element is walked from its start tag to its matching end tag within a single
 * onStartTag call, and nothing is read until the inherited success flag is true.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.FirstPageIcon;
import cn.melvoto.api.jjud.bean.FirstPagerButtom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <dl>
 * <dt><b>说明：</b></dt>
 * <dd> 首页底部数据
 * </dd>
 * </dl>
 */
public class FirstPagerButtomListResult extends ActionResult {

    public Map<String, List<FirstPagerButtom>> getFirstPagerButtomMap() {
        return FirstPagerButtomMap;
    }

    public List<FirstPageIcon> getfirstPageIcons() {
        return firstPageIcons;
    }

    public void setFirstPagerButtomMap(Map<String, List<FirstPagerButtom>> FirstPagerButtomMap) {
        this.FirstPagerButtomMap = FirstPagerButtomMap;
    }

    public void setfirstPageIcons(List<FirstPageIcon> firstPageIcons) {
        this.firstPageIcons = firstPageIcons;
    }


    /**
     * Holds the name attribute of the latest company_list, kept between onStartTag calls as the
     * map key for the companies that follow it.
     */
    String year;
    private Map<String, List<FirstPagerButtom>> FirstPagerButtomMap = new HashMap<>();
    private List<FirstPageIcon> firstPageIcons = new ArrayList<>();

    @Override
    protected void onStartTag(String name, XmlPullParser xml) throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if (success) {
            if ("company_list".equals(name)) {
                year = xml.getAttributeValue("", "name");
                // put replaces any list already stored under the same name, dropping the companies
                // collected there before.
                FirstPagerButtomMap.put(year, new ArrayList<FirstPagerButtom>());
            } else if ("company".equals(name)) {
                FirstPagerButtom exchangeRecord = new FirstPagerButtom();
                int type = xml.getEventType();
                // Starts on company's own START_TAG and stops at its END_TAG; child names not
                // listed below are skipped.
                while (!(type == XmlPullParser.END_TAG && name.equals("company"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "topic_id":
                                    exchangeRecord.setTopic_id(Long.valueOf(xml.nextText()));
                                    break;
                                case "company_id":
                                    exchangeRecord.setCompany_id(Long.valueOf(xml.nextText()));
                                    break;
                                case "company_logo":
                                    exchangeRecord.setCompany_logo(xml.nextText());
                                    break;
                                case "company_image":
                                    exchangeRecord.setCompany_image(xml.nextText());
                                    break;
                                case "company_name":
                                    exchangeRecord.setCompany_name(xml.nextText());
                                    break;
                                case "vip_privilege":
                                    exchangeRecord.setVip_privilege(xml.nextText());
                                    break;
                                case "stored_count":
                                    // stored_count is kept as raw text, not parsed as a number.
                                    exchangeRecord.setStored_count(xml.nextText());
                                    break;
                                case "isVip":
                                    // Any integer above 0 sets vip to true, e.g. "2" gives true
                                    // while "0" or "-1" gives false; non-integer text throws
                                    // NumberFormatException.
                                    if (Integer.valueOf(xml.nextText()) > 0) {
                                        exchangeRecord.setVip(true);
                                    } else {
                                        exchangeRecord.setVip(false);
                                    }
                                    break;
                                case "comp_interface":
                                    exchangeRecord.setComp_interface(xml.nextText());
                                    break;
                                case "comp_yunVip":
                                    exchangeRecord.setComp_yunVip(xml.nextText());
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
                // Relies on a company_list having come first; with none, get returns null and this
                // throws NullPointerException.
                FirstPagerButtomMap.get(year).add(exchangeRecord);
            }
            // This is a separate if, not an else-if, so it also runs after the company branch; by
            // then name holds "company" from that element's END_TAG, which matches neither test.
            if ("logo_List".equals(name)) {

            } else if ("coreComp".equals(name)) {
                // One FirstPageIcon per coreComp element, appended to firstPageIcons in order,
                // independent of any company_list grouping.
                FirstPageIcon pageIcon = new FirstPageIcon();
                int type = xml.getEventType();
                while (!(type == XmlPullParser.END_TAG && name.equals("coreComp"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "comp_id":
                                    // comp_id is parsed with Long.valueOf, which throws
                                    // NumberFormatException on empty or non-numeric text.
                                    pageIcon.setComp_id(Long.valueOf(xml.nextText()));
                                    break;
                                case "core_logo":
                                    pageIcon.setCore_logo(xml.nextText());
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
                // Added after coreComp's END_TAG even when neither child was present.
                firstPageIcons.add(pageIcon);
            }
        }

    }
}
