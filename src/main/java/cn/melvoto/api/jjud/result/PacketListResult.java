/*
 * Builds a list of packet log entries. When the inherited success flag is set, each packet element
 * creates a new PacketLog. The loop reads that element's children with the shared parser until the
 * matching closing tag, and the entry is then appended to packetLogs in response order.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.PacketLog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 红包列表结果
 */
public class PacketListResult extends ActionResult {

    private List<PacketLog> packetLogs;

    /**
     * packetLogs starts empty, so the getter returns an empty list when no packet elements are
     * parsed.
     */
    public PacketListResult() {
        packetLogs = new ArrayList<>();
    }

    public List<PacketLog> getPacketLogs() {
        return packetLogs;
    }

    public void setPacketLogs(List<PacketLog> packetLogs) {
        this.packetLogs = packetLogs;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);

        if(success){
            if("packet".equals(nodeName)){
                PacketLog packetLog = new PacketLog();
                // Runs from the packet START_TAG to its END_TAG; nodeName is compared only on
                // END_TAG events, which always carry a name.
                for (int eventType = xmlPullParser.getEventType();
                     eventType != XmlPullParser.END_TAG || !nodeName.equals("packet");
                     eventType = xmlPullParser.next(), nodeName = xmlPullParser.getName()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "type":
                                    packetLog.setType(xmlPullParser.nextText());
                                    break;
                                case "count":
                                    packetLog.setCount(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case "put_out_name":
                                    packetLog.setPutOutName(xmlPullParser.nextText());
                                    break;
                                case "take_date":
                                    // Both take_date and create_date set the same createDate
                                    // field, so if a packet carries both, the one later in the
                                    // element wins.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        packetLog.setCreateDate(formatter.parse(xmlPullParser.nextText()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "create_date":
                                    // Locals declared under case labels share the switch block's
                                    // scope, so this second formatter needs its own name; parse
                                    // failures are printed and leave createDate as it was.
                                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        packetLog.setCreateDate(formatter2.parse(xmlPullParser.nextText()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "txt":
                                    packetLog.setTxt(xmlPullParser.nextText());
                                    break;
                            }
                            break;
                    }
                }
                // Appended only once the closing tag is reached; a number format error inside the
                // packet propagates and the entry is not added.
                packetLogs.add(packetLog);
            }
        }
    }
}
