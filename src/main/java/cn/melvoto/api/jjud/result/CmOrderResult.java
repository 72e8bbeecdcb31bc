/*
 * Reads an order-placement response. After the inherited start-tag handling, the text of an
 * order_id element is kept when the inherited success flag is true at that tag, and getOrderId
 * returns it.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  下单结果（订单号）
 */
// 读取的节点: <order_id>订单号</order_id>
public class CmOrderResult extends ActionResult {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Runs before the check below, so the base class sees every tag, order_id included.
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            switch (nodeName) {
                case "order_id":
                    // nextText returns the element's text and leaves the parser on its end tag;
                    // orderId stays null if the tag never appears or success is false.
                    orderId = xmlPullParser.nextText();
                    break;
            }
        }
    }
}
