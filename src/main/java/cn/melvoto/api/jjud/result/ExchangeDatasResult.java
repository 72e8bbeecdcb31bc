/*
 * Reads five integer counters from a response's XML and exposes them through getters, acting only
 * after the inherited success flag is true. Each counter's text is parsed with Integer.valueOf, so
 * text that is empty or not a whole decimal number throws NumberFormatException out of onStartTag.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExchangeDatasResult extends ActionResult {
    /**
     * Each counter stays 0 when its tag never appears, and a repeated tag overwrites the earlier
     * value, so the last occurrence wins.
     */
    private int orderCount, cartCount, createCount, payedCount, pingjiaCount;

    @Override
    protected void onStartTag(String name, XmlPullParser xml) throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if (success) {
            switch (name) {
                case "order_count":
                    // Integer.valueOf returns a boxed value that is unboxed into the int field;
                    // "12" gives 12, while "12.0" throws.
                    orderCount = Integer.valueOf(xml.nextText());
                    break;
                case "cart_count":
                    cartCount = Integer.valueOf(xml.nextText());
                    break;
                case "create_count":
                    createCount = Integer.valueOf(xml.nextText());
                    break;
                case "payed_count":
                    payedCount = Integer.valueOf(xml.nextText());
                    break;
                case "pingjia_count":
                    pingjiaCount = Integer.valueOf(xml.nextText());
                    break;
            }
        }
    }

    public int getOrderCount() {
        return orderCount;
    }


    public int getCartCount() {
        return cartCount;
    }


    public int getCreateCount() {
        return createCount;
    }

    public int getPayedCount() {
        return payedCount;
    }

    public int getPingjiaCount() {
        return pingjiaCount;
    }

}
