/*
 * Turns a successful XML response into a top-level level number and a list of companies, each
 * carrying its discount templates. onStartTag receives each start tag name together with the
 * parser. When a company tag arrives, the method drives the parser forward itself until the
 * matching end tag, so the whole company element is consumed in one call. Nested discount_temp
 * elements are read the same way by an inner loop that shares the eventType and nodeName variables
 * with the outer one.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CompanyDiscountSearch;
import cn.melvoto.api.jjud.bean.CompanyDiscountTemp;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CompanyDiscountSearchResult extends ActionResult {
    /**
     * Value of the level element; stays 0 until that element is seen, and a later level element
     * overwrites it.
     */
    private int level;
    /**
     * Filled in document order, one entry per company element; never cleared, so parsing a second
     * response through the same instance appends to it.
     */
    private List<CompanyDiscountSearch> companyDiscountList = new ArrayList<CompanyDiscountSearch>();

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<CompanyDiscountSearch> getCompanyDiscountList() {
        return companyDiscountList;
    }

    public void setCompanyDiscountList(List<CompanyDiscountSearch> companyDiscountList) {
        this.companyDiscountList = companyDiscountList;
    }

    /**
     * Handles one start tag; the superclass handler runs first, and nothing is read unless the
     * inherited success flag is true afterwards.
     */
    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            switch (nodeName) {
                case "level":
                    // nextText reads the element's text and leaves the parser on its end tag; text
                    // that is not an integer throws NumberFormatException out of this method.
                    level = Integer.valueOf(xmlPullParser.nextText());
                    break;
                case "company":
                    CompanyDiscountSearch company = new CompanyDiscountSearch();
                    // The loop starts on the company start tag itself, which matches no field
                    // case, and advances until an END_TAG named company. nodeName is only compared
                    // on END_TAG events because the || short-circuits, so null names on text
                    // events are never dereferenced.
                    int eventType = xmlPullParser.getEventType();
                    while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("company"))) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                switch (nodeName) {
                                    case "discount_temp":
                                        CompanyDiscountTemp temp = new CompanyDiscountTemp();
                                        // Same pattern one level down: it collects level_from,
                                        // level_to, temp_detail and temp_discount until the
                                        // END_TAG of discount_temp, leaving the parser on that end
                                        // tag for the outer loop to step past.
                                        while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("discount_temp"))) {
                                            switch (eventType) {
                                                case XmlPullParser.START_TAG:
                                                    switch (nodeName) {
                                                        case "level_from":
                                                            temp.setLevelFrom(Integer.valueOf(xmlPullParser.nextText()));
                                                            break;
                                                        case "level_to":
                                                            temp.setLevelTo(Integer.valueOf(xmlPullParser.nextText()));
                                                            break;
                                                        case "temp_detail":
                                                            temp.setTempDetail(xmlPullParser.nextText());
                                                            break;
                                                        case "temp_discount":
                                                            // temp_discount is kept exact as a BigDecimal, so
                                                            // text 0.85 becomes 0.85 with scale 2 rather than a
                                                            // rounded double.
                                                            temp.setTempDiscount(new BigDecimal(xmlPullParser.nextText()));
                                                            break;
                                                    }
                                                    break;

                                                default:
                                                    break;
                                            }
                                            // Advance to the next event and refresh nodeName,
                                            // which both the loop condition and the field switch
                                            // read.
                                            eventType = xmlPullParser.next();
                                            nodeName = xmlPullParser.getName();
                                        }
                                        // The template is attached only after its closing tag, so
                                        // every field found inside it is already set.
                                        company.getDiscountTemps().add(temp);
                                        break;
                                    case "company_address":
                                        company.setAddress(xmlPullParser.nextText());
                                        break;
                                    case "company_id":
                                        company.setId(Long.valueOf(xmlPullParser.nextText()));
                                        break;
                                    case "company_logo":
                                        company.setLogo(xmlPullParser.nextText());
                                        break;
                                    case "company_name":
                                        company.setName(xmlPullParser.nextText());
                                        break;
                                    case "select_company":
                                        // Any positive number selects the company: 1 or 2 give
                                        // true, while 0 or -1 give false.
                                        if (Integer.valueOf(xmlPullParser.nextText()) > 0) {
                                            company.setSelectCompany(true);
                                        } else {
                                            company.setSelectCompany(false);
                                        }
                                        break;

                                }
                                break;
                        }
                        // nextText left each child element on its end tag, so this step moves on
                        // to the next sibling or to the company end tag.
                        eventType = xmlPullParser.next();
                        nodeName = xmlPullParser.getName();
                    }
                    // Added once the company end tag is reached; child elements with other names
                    // are skipped without error.
                    companyDiscountList.add(company);
                    break;
            }
        }

    }
}
