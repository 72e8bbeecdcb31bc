/*
 * Holds four packet statistics read from flat tags of a successful response: counts of packets got
 * and sent as long values, and their totals as BigDecimal. Each tag sets one field, and a missing
 * tag leaves a count at 0 and a total at null.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 红包统计结果
 */
public class PacketHeadResult extends ActionResult {

    private long getCount;

    private BigDecimal getMiCount;

    private long sendCount;

    private BigDecimal sendMiCount;

    public long getGetCount() {
        return getCount;
    }

    public void setGetCount(long getCount) {
        this.getCount = getCount;
    }

    public BigDecimal getGetMiCount() {
        return getMiCount;
    }

    public void setGetMiCount(BigDecimal getMiCount) {
        this.getMiCount = getMiCount;
    }

    public long getSendCount() {
        return sendCount;
    }

    public void setSendCount(long sendCount) {
        this.sendCount = sendCount;
    }

    public BigDecimal getSendMiCount() {
        return sendMiCount;
    }

    public void setSendMiCount(BigDecimal sendMiCount) {
        this.sendMiCount = sendMiCount;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            switch(nodeName){
                case "get_count":
                    // Long.valueOf returns a Long that is unboxed into the long field; text that
                    // is not a whole number, or is beyond the long range, throws
                    // NumberFormatException.
                    getCount = Long.valueOf(xmlPullParser.nextText());
                    break;
                case "get_mi_count":
                    // Totals keep the decimal scale written in the text, so "5.00" stays at scale
                    // 2.
                    getMiCount = new BigDecimal(xmlPullParser.nextText());
                    break;
                case "send_count":
                    sendCount = Long.valueOf(xmlPullParser.nextText());
                    break;
                case "send_mi_count":
                    sendMiCount = new BigDecimal(xmlPullParser.nextText());
                    break;
            }
        }
    }
}
