/*
 * Collects the company elements of a successful XML response into a list of Company objects, one
 * per element, in document order. When onStartTag sees a company start tag, an inner loop pulls
 * events from the parser until that element's end tag. The loop maps known child elements to
 * Company setters and skips everything else. Numeric children are parsed as Long or BigDecimal,
 * and four of them are reduced to yes/no flags.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Company;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CompanyListResult extends ActionResult {
    /**
     * Appended to on every company element read while success is true and never cleared; the
     * setter replaces the whole list.
     */
    private List<Company> companyList = new ArrayList<Company>();

    public List<Company> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<Company> companyList) {
        this.companyList = companyList;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // The superclass handler runs before the success check.
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            if ("company".equals(nodeName)) {
                Company company = new Company();
                int eventType = xmlPullParser.getEventType();

                // The loop ends on the END_TAG named company; its first pass sees the company
                // start tag itself, which matches no case. The name comparison only runs on
                // END_TAG events, where getName is non-null.
                while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("company"))) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "address":
                                    // Text-valued children are stored as read; nextText leaves the
                                    // parser on the child's end tag.
                                    company.setAddress(xmlPullParser.nextText());
                                    break;
                                case "company_logo":
                                    company.setLogo(xmlPullParser.nextText());
                                    break;
                                case "company_name":
                                    company.setName(xmlPullParser.nextText());
                                    break;
                                case "fav_count":
                                    // fav_count fills two fields: the value is parsed once and
                                    // copied into count, so text 42 makes both read 42.
                                    // Non-numeric text throws NumberFormatException.
                                    company.setFavCount(Long.valueOf(xmlPullParser.nextText()));
                                    company.setCount(company.getFavCount());
                                    break;
                                case "id":
                                    company.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "get_mi":
                                    // get_mi and send_mi are kept as BigDecimal, so fractional
                                    // amounts such as 12.50 are stored exactly.
                                    company.setGetMiCount(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case "send_mi":
                                    company.setSendMiCount(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case "ticket":
                                    // ticket, packet, pay_for_gold and card_temp each become a
                                    // flag that is true only for a value above zero: 3 gives true,
                                    // while 0 or -2 give false.
                                    if (Long.valueOf(xmlPullParser.nextText()) > 0) {
                                        company.setHasTicket(true);
                                    } else {
                                        company.setHasTicket(false);
                                    }
                                    break;
                                case "packet":
                                    if (Long.valueOf(xmlPullParser.nextText()) > 0) {
                                        company.setHasPakcet(true);
                                    } else {
                                        company.setHasPakcet(false);
                                    }
                                    break;
                                case "pay_for_gold":
                                    if (Long.valueOf(xmlPullParser.nextText()) > 0) {
                                        company.setHasConsume(true);
                                    } else {
                                        company.setHasConsume(false);
                                    }
                                    break;
                                case "card_temp":
                                    if (Long.valueOf(xmlPullParser.nextText()) > 0) {
                                        company.setHasIntergral(true);
                                    } else {
                                        company.setHasIntergral(false);
                                    }
                                    break;
                            }
                            break;
                    }
                    // Step past the current event and refresh nodeName for the loop test and the
                    // switch.
                    eventType = xmlPullParser.next();
                    nodeName = xmlPullParser.getName();
                }
                // Only reached once the company end tag is consumed, so the object is complete
                // when it is added.
                companyList.add(company);
            }
        }
    }
}
