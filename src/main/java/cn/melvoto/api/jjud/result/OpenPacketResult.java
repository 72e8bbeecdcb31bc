/*
 * Reads the gold amount of a successful response into a BigDecimal; without a gold element, or
 * when success is not set, gold stays null.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  打开红包结果
 */
public class OpenPacketResult extends ActionResult{

    private BigDecimal gold;

    public BigDecimal getGold() {
        return gold;
    }

    public void setGold(BigDecimal gold) {
        this.gold = gold;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            switch (nodeName) {
                case "gold":
                    // The text is read as a decimal with its written scale, so "12.50" gives scale
                    // 2; text that is not a number throws NumberFormatException out of this
                    // method.
                    gold = new BigDecimal(xmlPullParser.nextText());
                    break;
            }
        }
    }
}
