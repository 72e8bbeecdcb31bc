/*
 * Parses an order-entry response into one Company, one GoodsItem and a list of saved Address
 * entries. The constructor creates all three. When the inherited success flag is set, onStartTag
 * consumes each company, goods_item or address container with the shared parser up to its closing
 * tag. Company and goods_item fields are written in place on single objects. Each address element
 * yields a new Address appended to addressList in document order.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Address;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.GoodsItem;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 下单界面结果
 */
public class OrderInputResult extends ActionResult {

    private Company company;

    private GoodsItem goodsItem;

    private List<Address> addressList;

    /**
     * addressList starts empty, so getAddressList returns an empty list when no address elements
     * arrive or success is not set.
     */
    public OrderInputResult() {
        company = new Company();
        goodsItem = new GoodsItem();
        addressList = new ArrayList<>();;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public void setGoodsItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Superclass handling comes first; only then is success consulted.
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            if ("company".equals(nodeName)) {
                // Loops from the company START_TAG to the matching END_TAG; text events have a
                // null name, but the condition reads nodeName only on END_TAG events.
                for (int eventType = xmlPullParser.getEventType();
                     eventType != XmlPullParser.END_TAG || !nodeName.equals("company");
                     eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // The first iteration is the company tag itself and matches none of
                            // the cases.
                            switch (nodeName) {

                                case "name":
                                    company.setName(xmlPullParser.nextText());
                                    break;
                                case "telephone":
                                    company.setTelephone(xmlPullParser.nextText());
                                    break;
                                case "take_address":
                                    company.setTakeAddress(xmlPullParser.nextText());
                                    break;
                                case "can_take":
                                    // Each of the three can_ flags is true only for a number above
                                    // zero: "2" gives true, "0" gives false; non-numeric text
                                    // throws NumberFormatException.
                                    if(Long.valueOf(xmlPullParser.nextText()) > 0)
                                        company.setCanTake(true);
                                    else
                                        company.setCanTake(false);
                                    break;
                                case "can_send":
                                    if(Long.valueOf(xmlPullParser.nextText()) > 0)
                                        company.setCanSend(true);
                                    else
                                        company.setCanSend(false);
                                    break;
                                case "can_express":
                                    if(Long.valueOf(xmlPullParser.nextText()) > 0)
                                        company.setCanExpress(true);
                                    else
                                        company.setCanExpress(false);
                                    break;
                            }
                            break;
                    }
                }
                return;
            }

            if ("goods_item".equals(nodeName)) {
                // Walks the goods_item subtree the same way, filling goodsItem.
                for (int eventType = xmlPullParser.getEventType();
                     eventType != XmlPullParser.END_TAG || !nodeName.equals("goods_item");
                     eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "id":
                                    goodsItem.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "img":
                                    goodsItem.setImg(xmlPullParser.nextText());
                                    break;
                                case "name":
                                    goodsItem.setName(xmlPullParser.nextText());
                                    break;
                                case "sub_title":
                                    goodsItem.setSubName(xmlPullParser.nextText());
                                    break;
                                case "count":
                                    // count is parsed with Long.valueOf; org_price and price keep
                                    // the decimal scale written in the text.
                                    goodsItem.setCount(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "org_price":
                                    goodsItem.setOrgPrice(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case "price":
                                    goodsItem.setPrice(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case "spec_string":
                                    goodsItem.setSpecString(xmlPullParser.nextText());
                                    break;
                                case "take_address":
                                    // A take_address inside goods_item is written to the company,
                                    // not the item, so when both company and goods_item carry one,
                                    // the element that comes later in the response wins.
                                    company.setTakeAddress(xmlPullParser.nextText());
                                    break;
                            }
                            break;
                    }
                }
                // Returning here leaves the parser on the goods_item closing tag, ready for the
                // caller's next event.
                return;
            }

            if ("address".equals(nodeName)) {

                // A fresh Address per element keeps the entries separate; reusing one would make
                // every list slot the same object.
                Address address = new Address();
                for (int eventType = xmlPullParser.getEventType();
                     eventType != XmlPullParser.END_TAG || !nodeName.equals("address");
                     eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {

                                case "id":
                                    address.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "user_name":
                                    address.setUserName(xmlPullParser.nextText());
                                    break;
                                case "location":
                                    address.setLocation(xmlPullParser.nextText());
                                    break;
                                case "code":
                                    // code is kept as text, not parsed as a number.
                                    address.setCode(xmlPullParser.nextText());
                                    break;
                                case "phone":
                                    address.setPhone(xmlPullParser.nextText());
                                    break;
                                case "is_default":
                                    // A value above zero marks the default address: "1" gives
                                    // true, "0" false; if the response says so, more than one
                                    // address can end up marked default.
                                    if(Long.valueOf(xmlPullParser.nextText()) > 0)
                                        address.setDefaultAddress(true);
                                    else
                                        address.setDefaultAddress(false);
                                    break;
                            }
                            break;
                    }
                }
                // The address is added only after its closing tag is reached, so an exception
                // thrown partway through the element leaves it out of the list.
                addressList.add(address);
            }
        }

    }
}
