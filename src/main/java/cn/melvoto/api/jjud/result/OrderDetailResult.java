/*
 * Fills one Company, one Order and one Goods from an order-detail response. The constructor
 * creates all three and parsing updates them in place, so getters return non-null objects unless a
 * setter replaces them. When the inherited success flag is set, onStartTag recognises an order,
 * company or goods container. It then walks that subtree itself with the shared parser up to the
 * container's closing tag and copies the known child values. A second container of the same kind
 * overwrites fields on the same object instead of adding a new one.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.bean.Order;
import cn.melvoto.api.jjud.bean.OrderGetType;
import cn.melvoto.api.jjud.bean.OrderStatus;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 订单详情结果
 */
public class OrderDetailResult extends ActionResult {

    private Company company;

    private Order order;

    private Goods goods;

    public OrderDetailResult() {
        company = new Company();
        order = new Order();
        goods = new Goods();
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // The superclass sees every tag first; the success flag is read only after that call.
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {

            if ("order".equals(nodeName)) {
                // One formatter serves both date fields of this order; the pattern expects a
                // four-digit year, then two-digit month, day, hour, minute and second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Walks from the order START_TAG to its matching END_TAG; nextText() on each child
                // leaves the parser on that child's end tag and next() moves past it, so the
                // children are consumed here and the loop stops on the order closing tag.
                for (int eventType = xmlPullParser.getEventType();
                     eventType != XmlPullParser.END_TAG || !nodeName.equals("order");
                     eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // The first pass sees the order tag itself, which matches no case;
                            // child names such as id are only read within this subtree, so the
                            // goods id further down never reaches this switch.
                            switch (nodeName) {
                                case "id":
                                    // Long.valueOf throws NumberFormatException for text that is
                                    // not a whole number; nothing here catches it.
                                    order.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "status":
                                    // Maps the status text to the enum by exact, case-sensitive
                                    // match; an unknown value leaves the status unchanged.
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
                                case "get_type":
                                    // Same exact matching as status: only SELF, SEND and EXPRESS
                                    // set a get type.
                                    switch (xmlPullParser.nextText()) {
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
                                case "gold_count":
                                    // The gold_count value is stored as the order's goods price.
                                    order.setGoodsPrice(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case "user_address_tel":
                                    // The three user_address fields write into the Address object
                                    // that order.getAddress() returns, so Order must supply one
                                    // before parsing.
                                    order.getAddress().setPhone(xmlPullParser.nextText());
                                    break;
                                case "user_address_name":
                                    order.getAddress().setUserName(xmlPullParser.nextText());
                                    break;
                                case "user_address_desc":
                                    order.getAddress().setLocation(xmlPullParser.nextText());
                                    break;
                                case "status_string":
                                    order.setStatusString(xmlPullParser.nextText());
                                    break;
                                case "txt":
                                    order.setTxt(xmlPullParser.nextText());
                                    break;
                                case "create_date":
                                try {
                                    // A date that does not fit the pattern is printed and skipped,
                                    // leaving createDate unchanged while parsing goes on.
                                    order.setCreateDate(formatter.parse(xmlPullParser.nextText()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                    break;
                                case "payed_date":
                                    try {
                                        order.setPayedDate(formatter.parse(xmlPullParser.nextText()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "shai":
                                    // Any value above zero sets myShai true: "1" gives true, "0"
                                    // or "-1" gives false.
                                    if(Long.valueOf(xmlPullParser.nextText()) > 0)
                                        order.setMyShai(true);
                                    else
                                        order.setMyShai(false);
                                    break;

                            }
                            break;
                    }
                }
                // Returns once the order subtree is done, with the parser sitting on the order
                // closing tag.
                return;
            }

            if ("company".equals(nodeName)) {
                // Reads only company_name and take_address from the company subtree; other
                // children are passed over.
                for (int eventType = xmlPullParser.getEventType();
                     eventType != XmlPullParser.END_TAG || !nodeName.equals("company");
                     eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "company_name":
                                    company.setName(xmlPullParser.nextText());
                                    break;
                                case "take_address":
                                    company.setTakeAddress(xmlPullParser.nextText());
                                    break;
                            }
                            break;
                    }
                }
                return;
            }

            if ("goods".equals(nodeName)) {
                // The goods subtree has its own id, kept apart from the order id because each loop
                // sees only its own children; img1Src feeds the image and price is parsed as a
                // BigDecimal.
                for (int eventType = xmlPullParser.getEventType();
                     eventType != XmlPullParser.END_TAG || !nodeName.equals("goods");
                     eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "id":
                                    goods.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "img1Src":
                                    goods.setImg(xmlPullParser.nextText());
                                    break;
                                case "name":
                                    goods.setName(xmlPullParser.nextText());
                                    break;
                                case "price":
                                    goods.setPrice(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                            }
                            break;
                    }
                }
            }
        }

    }
}
