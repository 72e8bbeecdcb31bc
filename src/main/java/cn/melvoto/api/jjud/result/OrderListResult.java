/*
 * Builds a list of order summaries from a list response. When the inherited success flag is set,
 * each order element starts a new Order. The loop reads that element's children with the shared
 * parser until its closing tag, and the finished Order is appended to orders. Elements other than
 * order are ignored here, and the list keeps the response order.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Order;
import cn.melvoto.api.jjud.bean.OrderGetType;
import cn.melvoto.api.jjud.bean.OrderStatus;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 订单列表结果
 */
public class OrderListResult extends ActionResult {

    private List<Order> orders;

    /**
     * orders begins empty, not null, so callers can iterate even when nothing was parsed;
     * setOrders replaces the list outright.
     */
    public OrderListResult() {
        orders = new ArrayList<>();
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            if ("order".equals(nodeName)) {
                Order order = new Order();
                // Begins on the order START_TAG and ends on the matching END_TAG; nodeName is
                // compared only when the event is END_TAG, where getName() is set.
                for (int eventType = xmlPullParser.getEventType();
                     eventType != XmlPullParser.END_TAG || !nodeName.equals("order");
                     eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // The order tag itself comes through on the first pass and matches
                            // nothing.
                            switch (nodeName) {
                                case "id":
                                    order.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "company_id":
                                    // company_id is parsed to a Long, while goods_id below is
                                    // stored as the raw text.
                                    order.setCompId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "company_name":
                                    order.setCompName(xmlPullParser.nextText());
                                    break;
                                case "goods_id":
                                    order.setGoodsId(xmlPullParser.nextText());
                                    break;
                                case "goods_name":
                                    order.setGoodsName(xmlPullParser.nextText());
                                    break;
                                case "goods_price":
                                    // goods_price keeps the scale written in the text, so "9.90"
                                    // stays at scale 2.
                                    order.setGoodsPrice(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case "status":
                                    // Exact, case-sensitive match against the six known statuses;
                                    // any other text leaves status as it was.
                                    switch (xmlPullParser.nextText()) {
                                        case "CREATED"://待支付
                                            order.setStatus(OrderStatus.CREATED);
                                            break;
                                        case "PAYED"://待发货
                                            order.setStatus(OrderStatus.PAYED);
                                            break;
                                        case "GETED"://待自取
                                            order.setStatus(OrderStatus.GETED);
                                            break;
                                        case "EXPRESSED"://待收货
                                            order.setStatus(OrderStatus.EXPRESSED);
                                            break;
                                        case "SENDED":
                                            order.setStatus(OrderStatus.SENDED);
                                            break;
                                        case "FINISH":
                                            order.setStatus(OrderStatus.FINISH);
                                            break;
                                    }
                                    break;
                                case "goods_count":
                                    // Integer.valueOf limits the count to the int range; a larger
                                    // number or non-numeric text throws NumberFormatException out
                                    // of onStartTag.
                                    order.setCount(Integer.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "get_type":
                                    // Only SELF, SEND and EXPRESS set a get type; other values are
                                    // ignored.
                                    switch(xmlPullParser.nextText()){
                                        case "SELF":
                                            order.setGetType(OrderGetType.SELF);
                                            break;
                                        case "SEND":
                                            order.setGetType(OrderGetType.SEND);
                                            break;
                                        case "EXPRESS":
                                            order.setGetType(OrderGetType.EXPRESS);
                                            break;
                                    }
                                    break;
                                case "goods_img":
                                    order.setGoodsImg(xmlPullParser.nextText());
                                    break;
                                case "my_shai":
                                    // Values above zero set myShai true: "3" gives true, "0" gives
                                    // false.
                                    if(Long.valueOf(xmlPullParser.nextText()) > 0)
                                        order.setMyShai(true);
                                    else
                                        order.setMyShai(false);
                                    break;
                            }
                            break;
                    }
                }
                // The Order is appended only after its closing tag is reached, so an exception
                // inside the element keeps it out of the list.
                orders.add(order);
            }
        }
    }
}
