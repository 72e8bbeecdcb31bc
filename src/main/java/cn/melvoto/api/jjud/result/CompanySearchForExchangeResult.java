/*
 * Builds a list of Goods from the goods elements of a successful XML response. When onStartTag
 * sees a goods start tag, it consumes parser events up to that element's end tag. It maps id,
 * buy_count, price, name and img onto a new Goods and then appends it.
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

public class CompanySearchForExchangeResult extends ActionResult {
    /**
     * One entry per goods element, in document order; there is no setter, so callers reach it only
     * through the returned list.
     */
    private List<Goods> goods = new ArrayList<Goods>();

    public List<Goods> getGoods() {
        return goods;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            if ("goods".equals(nodeName)) {
                Goods good = new Goods();
                int eventType = xmlPullParser.getEventType();
                // Starts on the goods start tag and stops at the END_TAG named goods; names are
                // compared only on END_TAG events.
                while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("goods"))) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "id":
                                    good.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "buy_count":
                                    // buy_count is stored through setBuyedCount; non-numeric text
                                    // throws NumberFormatException.
                                    good.setBuyedCount(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "price":
                                    // price is parsed as BigDecimal, so text such as 19.90 keeps
                                    // its two decimal places.
                                    good.setPrice(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case "name":
                                    good.setName(xmlPullParser.nextText());
                                    break;
                                case "img":
                                    good.setImg(xmlPullParser.nextText());
                                    break;
                            }
                            break;
                    }

                    // nextText left the parser on a child's end tag; this moves on and updates
                    // nodeName.
                    eventType = xmlPullParser.next();
                    nodeName = xmlPullParser.getName();
                }
                goods.add(good);

            }

        }
    }
}
