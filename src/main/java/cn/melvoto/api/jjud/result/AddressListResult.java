/*
 * Turns an address-list response into Address objects. Each mi_user_address element found while
 * the inherited success flag is set is read child by child into a new Address and appended to
 * addressList. The numeric children id and is_default are parsed with Long.valueOf, so text that
 * is empty or not a number throws NumberFormatException out of onStartTag. Calling setAddressList
 * first swaps the list that later entries are appended to.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 地址列表查询的实体类
 *
 */
public class AddressListResult extends ActionResult {

    private List<Address> addressList = new ArrayList<>();

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
            throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (this.success && "mi_user_address".equals(nodeName)) {
            Address address = new Address();
            int eventType = xmlPullParser.getEventType();
            // The loop stops only at an end tag named mi_user_address. The inner end tags of
            // children such as code do not stop it. nextText moves the parser to the child's end
            // tag, and next() then steps past it.
            while (eventType != XmlPullParser.END_TAG
                    || !nodeName.equals("mi_user_address")) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (nodeName) {
                            case "address":
                                address.setLocation(xmlPullParser.nextText());
                                break;
                            case "code":
                                address.setCode(xmlPullParser.nextText());
                                break;
                            case "id":
                                // Long.valueOf boxes the parsed id. Surrounding whitespace is not
                                // trimmed, so " 12" would fail to parse.
                                address.setId(Long.valueOf(xmlPullParser.nextText()));
                                break;
                            case "is_default":
                                // Any positive number marks the address as the default. For
                                // example, "1" or "2" gives true, while "0" or "-1" gives false.
                                if (Long.valueOf(xmlPullParser.nextText()) > 0) {
                                    address.setDefaultAddress(true);
                                } else {
                                    address.setDefaultAddress(false);
                                }
                                break;
                            case "user_name":
                                address.setUserName(xmlPullParser.nextText());
                                break;
                            case "user_phone":
                                address.setPhone(xmlPullParser.nextText());
                                break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
                nodeName = xmlPullParser.getName();
            }
            addressList.add(address);
        }
    }
}
