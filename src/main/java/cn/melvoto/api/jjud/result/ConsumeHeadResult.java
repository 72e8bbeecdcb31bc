/*
 * Reads two amounts, gold_count and price_count, from a successful XML response into BigDecimal
 * fields, matching those tag names wherever they appear in the document.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConsumeHeadResult extends ActionResult {

    /**
     * <result>
     * <retcode>1</retcode>
     * <msg>OK</msg>
     * <gold_count>1</gold_count>（消费币）
     * <price_count>222</price_count>（积分）
     * </result>
     */
    private BigDecimal intergralCount;
    /**
     * Null until a gold_count element is read.
     */
    private BigDecimal goldCount;

    public BigDecimal getIntergralCount() {
        return intergralCount;
    }

    public void setIntergralCount(BigDecimal intergralCount) {
        this.intergralCount = intergralCount;
    }

    public BigDecimal getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(BigDecimal goldCount) {
        this.goldCount = goldCount;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // The superclass handler runs first; amounts are read only when success is true.
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            switch (nodeName) {
                case "price_count":
                    // The text is trimmed because the BigDecimal constructor throws
                    // NumberFormatException on surrounding spaces or line breaks; text such as "
                    // 222 " becomes 222.
                    intergralCount = new BigDecimal(xmlPullParser.nextText().trim());
                    break;
                case "gold_count":
                    goldCount = new BigDecimal(xmlPullParser.nextText().trim());
                    break;
            }
        }
    }
}
