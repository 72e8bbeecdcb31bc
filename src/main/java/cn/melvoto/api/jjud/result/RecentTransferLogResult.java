/*
 * Builds a list of GoldTransferLog entries, one for each record element in an XML response, while
 * the inherited success flag is true. A local loop walks each record up to its own end tag and
 * copies the img, mobile and name children as plain text. Each entry is then appended in document
 * order.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.GoldTransferLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecentTransferLogResult extends ActionResult {
    /**
     * There is no setter, so onStartTag appends to this list and getTransferLogs returns the same
     * live list.
     */
    private List<GoldTransferLog> transferLogs = new ArrayList<>();

    public List<GoldTransferLog> getTransferLogs() {
        return transferLogs;
    }

    @Override
    protected void onStartTag(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
        super.onStartTag(tagName, parser);
        if (success) {
            if ("record".equals(tagName)) {
                GoldTransferLog transferLog = new GoldTransferLog();
                // Null names on text events are never compared, because the name is checked only
                // on END_TAG and START_TAG. Child tags with other names are skipped.
                for (int event = parser.getEventType(); !(event == XmlPullParser.END_TAG
                        && tagName.equals("record")); event = parser.next(), tagName = parser.getName()) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            switch (tagName) {
                                case "img":
                                    // The img tag fills userImg, and name below fills userName.
                                    transferLog.setUserImg(parser.nextText());
                                    break;
                                case "mobile":
                                    transferLog.setMobile(parser.nextText());
                                    break;
                                case "name":
                                    transferLog.setUserName(parser.nextText());
                                    break;
                            }
                            break;
                    }
                }
                transferLogs.add(transferLog);
            }
        }
    }
}
