/*
 * Builds a list of FindMiCompany entries, one per company element, from a response whose inherited
 * success flag is true. Each company element is walked from its START_TAG to its END_TAG, and each
 * known child's text is converted by field: the id with Long, the has_ flags and packet_count with
 * Integer, and the send sums and counts with Double.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.FindMiCompany;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FindGoldMiResult extends ActionResult {
    /**
     * Filled only by onStartTag and never cleared, so each company element adds one entry, kept in
     * order.
     */
    private List<FindMiCompany> miCompanyList = new ArrayList<>();

    public List<FindMiCompany> getMiCompanyList() {
        return miCompanyList;
    }

    @Override
    protected void onStartTag(String name, XmlPullParser xml) throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if (success) {
            if ("company".equals(name)) {
                FindMiCompany d = new FindMiCompany();
                int type = xml.getEventType();
                // Only END_TAG events compare their name, which keeps the null names of text
                // events away from equals; START_TAG events always carry a name, so the inner
                // switch never receives null.
                while (!(type == XmlPullParser.END_TAG && name.equals("company"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "id":
                                    d.setId(Long.valueOf(xml.nextText()));
                                    break;
                                case "name":
                                    // The name element goes to setCompanyName and logo to
                                    // setLogo1; element and setter names differ here.
                                    d.setCompanyName(xml.nextText());
                                    break;
                                case "logo":
                                    d.setLogo1(xml.nextText());
                                    break;
                                case "address":
                                    d.setAddress(xml.nextText());
                                    break;
                                case "has_intergral":
                                    // Integer.valueOf accepts only whole numbers, e.g. "1" gives 1
                                    // while "1.0" throws NumberFormatException.
                                    d.setHasIntergral(Integer.valueOf(xml.nextText()));
                                    break;
                                case "has_consume":
                                    d.setHasConsume(Integer.valueOf(xml.nextText()));
                                    break;
                                case "packet_count":
                                    d.setPacketCount(Integer.valueOf(xml.nextText()));
                                    break;
                                case "send_consume_sum":
                                    // Double.valueOf also takes decimal and exponent forms, e.g.
                                    // "12.5" gives 12.5 and "3" gives 3.0.
                                    d.setSendConsumeSum(Double.valueOf(xml.nextText()));
                                    break;
                                case "send_intergral_sum":
                                    d.setSendIntergralSum(Double.valueOf(xml.nextText()));
                                    break;
                                case "send_intergral_count":
                                    d.setSendIntergralCount(Double.valueOf(xml.nextText()));
                                    break;
                                case "send_consume_count":
                                    d.setSendConsumeCount(Double.valueOf(xml.nextText()));
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
                // The entry is added after its END_TAG even when no child was recognised.
                miCompanyList.add(d);
            }
        }
    }
}
