/*
 * Reads two totals when the inherited success flag is set. The "intergral_count" and "gold_count"
 * texts are trimmed and parsed into BigDecimal, so text like " 120.50 " followed by a newline
 * becomes 120.50, and either total stays null if its element is absent.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IntergralHeadResult extends ActionResult {
	private BigDecimal intergralCount;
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
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("intergral_count".equals(nodeName)) {
				// Trimming first matters because the BigDecimal constructor rejects surrounding
				// whitespace with NumberFormatException.
				intergralCount = new BigDecimal(xmlPullParser.nextText().trim());
			} else if ("gold_count".equals(nodeName)) {
				goldCount = new BigDecimal(xmlPullParser.nextText().trim());
			}
		}
	}

}
