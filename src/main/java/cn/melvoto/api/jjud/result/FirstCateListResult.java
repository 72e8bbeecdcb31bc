/*
 * Parses a list of goods from a response. Once the inherited success flag is true, each goods
 * element is walked from its start tag to its matching end tag, and its child elements fill a new
 * Goods, which is appended to firstCateList.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Goods;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirstCateListResult extends ActionResult {
    /**
     * The setter can replace this list; onStartTag appends to whichever list is current, so
     * setting null makes the next goods element throw NullPointerException.
     */
    private List<Goods> firstCateList = new ArrayList<>();

    public List<Goods> getFirstCateList() {
        return firstCateList;
    }

    public void setFirstCateList(List<Goods> firstCateList) {
        this.firstCateList = firstCateList;
    }

    @Override
    protected void onStartTag(String name, XmlPullParser xml) throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if (success) {
            if ("goods".equals(name)) {
                Goods d = new Goods();
                int type = xml.getEventType();
                // The walk begins on goods' own START_TAG, which matches no case, and stops on its
                // END_TAG; unlisted children are skipped.
                while (!(type == XmlPullParser.END_TAG && name.equals("goods"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "id":
                                    d.setId(Long.valueOf(xml.nextText()));
                                    break;
                                case "img":
                                    d.setImg(xml.nextText());
                                    break;
                                case "name":
                                    d.setName(xml.nextText());
                                    break;
                                case "company_name":
                                    // company_name maps to setCompName and buy_count to
                                    // setBuyedCount; the tag and setter names differ.
                                    d.setCompName(xml.nextText());
                                    break;
                                case "price":
                                    // BigDecimal keeps the price text exact, e.g. "9.90" stays
                                    // 9.90 with scale 2; non-numeric text throws
                                    // NumberFormatException.
                                    d.setPrice(new BigDecimal(xml.nextText()));
                                    break;
                                case "buy_count":
                                    d.setBuyedCount(Long.valueOf(xml.nextText()));
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
                // Appended after goods' END_TAG, so a goods element with no known children yields
                // a Goods whose fields were never set.
                firstCateList.add(d);
            }
        }
    }
}
