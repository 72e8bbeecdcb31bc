/*
 * Reads four flat values from a response. After the inherited start-tag handling, and only while
 * success is set, exchange_gold goes to a BigDecimal and store_count, total_integral and
 * unvail_integral go to ints, with a repeated tag overwriting the earlier value.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IntegralExchangelResult extends ActionResult {
	private BigDecimal exchangeGold;// 兑换的钱数
	/**
	 * The int fields default to 0 when their element is absent, while exchangeGold stays null.
	 */
	private int storeCount;// 到店使用次数
	private int totalIntegral;// 已使用的积分总数
	private int unvailIntegral;// 未使用的积分总数

	public BigDecimal getExchangeGold() {
		return exchangeGold;
	}

	public int getStoreCount() {
		return storeCount;
	}

	public int getTotalIntegral() {
		return totalIntegral;
	}

	public int getUnvailIntegral() {
		return unvailIntegral;
	}

	public void setExchangeGold(BigDecimal exchangeGold) {
		this.exchangeGold = exchangeGold;
	}

	public void setStoreCount(int storeCount) {
		this.storeCount = storeCount;
	}

	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public void setUnvailIntegral(int unvailIntegral) {
		this.unvailIntegral = unvailIntegral;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			switch (nodeName) {
			case "exchange_gold":
				exchangeGold = new BigDecimal(xmlPullParser.nextText());
				break;
			case "store_count":
				// Integer.valueOf is unboxed into the int field, and text that is not a plain
				// integer, such as "3.0" or text with surrounding whitespace, throws
				// NumberFormatException.
				storeCount = Integer.valueOf(xmlPullParser.nextText());
				break;
			case "total_integral":
				totalIntegral = Integer.valueOf(xmlPullParser.nextText());
				break;
			case "unvail_integral":
				unvailIntegral = Integer.valueOf(xmlPullParser.nextText());
				break;
			}
		}
	}

}
