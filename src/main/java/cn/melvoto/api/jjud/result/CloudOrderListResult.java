/*
 * Parses a mall order list. Each order element found while the inherited success flag is set is
 * read child by child into a new CloudOrder and appended to cloudOrderList, so the list keeps
 * document order. Children are matched by exact tag name, which mixes snake_case (order_id) and
 * camelCase (getType, createDate). A misspelled or renamed tag is skipped silently and leaves that
 * field unset. Numeric children are parsed strictly, so bad text throws out of onStartTag.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CloudOrder;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 商城订单查询返回值的实体类
 *
 */
public class CloudOrderListResult extends ActionResult {

    private List<CloudOrder> cloudOrderList = new ArrayList<>();

    public List<CloudOrder> getCloudOrderList() {
        return cloudOrderList;
    }

    public void setCloudOrderList(List<CloudOrder> cloudOrderList) {
        this.cloudOrderList = cloudOrderList;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
            throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (this.success && "order".equals(nodeName)) {
            CloudOrder cloudOrder = new CloudOrder();
            int eventType = xmlPullParser.getEventType();
            // The loop runs until the end tag named order. Nested end tags such as order_id do not
            // end it. When the method returns, the parser is left on the closing order tag.
            while (eventType != XmlPullParser.END_TAG || !nodeName.equals("order")) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (nodeName) {
                            case "order_id":
                                // order_id, company_id and goods_id are parsed with Long.valueOf.
                                // An empty element throws NumberFormatException.
                                cloudOrder.setOrderId(Long.valueOf(xmlPullParser.nextText()));
                                break;
                            case "company_id":
                                cloudOrder.setCompId(Long.valueOf(xmlPullParser.nextText()));
                                break;
                            case "company_name":
                                cloudOrder.setCompName(xmlPullParser.nextText());
                                break;
                            case "goods_id":
                                cloudOrder.setGoodsId(Long.valueOf(xmlPullParser.nextText()));
                                break;
                            case "goods_logo":
                                cloudOrder.setGoodsLogo(xmlPullParser.nextText());
                                break;
                            case "goods_name":
                                cloudOrder.setGoodsName(xmlPullParser.nextText());
                                break;
                            case "price":
                                // BigDecimal keeps the price text exactly as sent. For example,
                                // "12.50" keeps scale 2 and does not become 12.5.
                                cloudOrder.setPrice(new BigDecimal(xmlPullParser.nextText()));
                                break;
                            case "count":
                                cloudOrder.setCount(Integer.valueOf(xmlPullParser.nextText()));
                                break;
                            case "take_code":
                                cloudOrder.setTakeCode(xmlPullParser.nextText());
                                break;
                            case "take_address":
                                cloudOrder.setTakeAddress(xmlPullParser.nextText());
                                break;
                            case "status":
                                cloudOrder.setStatus(xmlPullParser.nextText());
                                break;
                            case "getType":
                                cloudOrder.setGetType(xmlPullParser.nextText());
                                break;
                            case "createDate":
                                // The date is stored as the raw element text, with no conversion
                                // to a date type.
                                cloudOrder.setCreateDate(xmlPullParser.nextText());
                                break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
                nodeName = xmlPullParser.getName();
            }
            // The order is appended only after its closing tag has been reached, so an order
            // element is added as a whole.
            cloudOrderList.add(cloudOrder);
        }
    }

}
