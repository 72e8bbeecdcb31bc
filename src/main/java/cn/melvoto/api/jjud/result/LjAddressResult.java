/*
 * Collects contact addresses and one pickup address from a successful response. onStartTag lets
 * the superclass handle each tag before it reads the inherited success flag. A branch element is
 * read whole into a new LjAddress that goes into ljAddressList. A take_address tag sets
 * takeAddress directly.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.LjAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取联急地址
 */
public class LjAddressResult extends ActionResult {

    /**
     * Created with the object, so the getter never returns null and hands back this live list,
     * with entries in the order their branch elements occur.
     */
    private List<LjAddress> ljAddressList = new ArrayList<>();

    private String takeAddress;

    public List<LjAddress> getLjAddressList() {
        return ljAddressList;
    }

    public String getTakeAddress() {
        return takeAddress;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            switch (nodeName) {
                case "branch":
                    LjAddress ljAddress = new LjAddress();
                    // Starts on the branch START_TAG and calls next() until the matching END_TAG;
                    // nodeName is compared only on END_TAG events, so text events, whose name is
                    // null, never reach equals.
                    for (int eventType = xmlPullParser.getEventType();
                         eventType != XmlPullParser.END_TAG || !nodeName.equals("branch");
                         eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                switch (nodeName) {
                                    case "phone":
                                        ljAddress.setPhone(xmlPullParser.nextText());
                                        break;
                                    case "address":
                                        ljAddress.setAddress(xmlPullParser.nextText());
                                        break;
                                }
                                break;
                        }
                    }
                    ljAddressList.add(ljAddress);
                    break;
                case "take_address":
                    // take_address is read outside any branch loop; if it appears more than once,
                    // the later value overwrites the earlier one.
                    takeAddress = xmlPullParser.nextText();
                    break;
            }
        }
    }
}
