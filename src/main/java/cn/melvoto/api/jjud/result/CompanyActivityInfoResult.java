/*
 * Fills a single CompanyActivityBean from the tags of a successful response. After the base
 * handler runs, the text of each recognised start tag is copied into the bean, mostly as strings;
 * only id is parsed as a number and need_pay as a boolean. There is no nesting, so the bean ends
 * up with the last value seen for each tag.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CompanyActivityBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CompanyActivityInfoResult extends ActionResult {

    /**
     * Package-visible and created up front, so one bean collects every tag this result sees and is
     * returned as-is by the getter.
     */
    CompanyActivityBean companyActivityBean = new CompanyActivityBean();

    public CompanyActivityBean getCompanyActivityBean() {
        return companyActivityBean;
    }

    @Override
    protected void onStartTag (String name, XmlPullParser xml)
        throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);

        if (success) {
            // Guards on START_TAG so nextText() is only called where it is allowed; nextText()
            // reads the element's text and leaves the parser on its end tag.
            switch (xml.getEventType()) {
                case XmlPullParser.START_TAG:
                    switch (name) {
                        case "id":
                            // Long.valueOf rejects empty or non-numeric text with an unchecked
                            // NumberFormatException.
                            companyActivityBean.setId(Long.valueOf(xml.nextText()));
                            break;
                        case "banner1":
                            companyActivityBean.setBanner1(xml.nextText());
                            break;
                        case "name":
                            companyActivityBean.setName(xml.nextText());
                            break;
                        case "content":
                            companyActivityBean.setContent(xml.nextText());
                            break;
                        case "main_icon":
                            companyActivityBean.setMainIcon(xml.nextText());
                            break;
                        case "sponsor":
                            companyActivityBean.setSponsor(xml.nextText());
                            break;
                        case "join_max" :
                            // join_max, join_count and has_join are stored as raw text with no
                            // conversion, so users of the bean must parse them.
                            companyActivityBean.setJoinMax(xml.nextText());
                            break;
                        case "join_count":
                            companyActivityBean.setJoinCount(xml.nextText());
                            break;
                        case "has_join":
                            companyActivityBean.setHasJoin(xml.nextText());
                            break;
                        case "start_date":
                            // Dates are kept as the text the server sent; no format is checked
                            // here.
                            companyActivityBean.setStartDate(xml.nextText());
                            break;
                        case "end_date":
                            companyActivityBean.setEndDate(xml.nextText());
                            break;
                        case "banner2":
                            companyActivityBean.setBanner2(xml.nextText());
                            break;
                        case "banner3":
                            companyActivityBean.setBanner3(xml.nextText());
                            break;
                        case "address":
                            companyActivityBean.setAddress(xml.nextText());
                            break;
                        case "need_pay":
                            // Exact, case-sensitive match: "true" gives true, while "TRUE", "1" or
                            // an empty element give false.
                            companyActivityBean.setNeedPay(xml.nextText().equals("true"));
                            break;
                        case "pay_text":
                            companyActivityBean.setPayText(xml.nextText());
                            break;
                        case "benefit":
                            companyActivityBean.setBenefit(xml.nextText());
                            break;
                        case "status_string":
                            companyActivityBean.setStatusString(xml.nextText());
                            break;
                    }
                    break;
            }
        }

    }


}
