/*
 * Fills one GoldPayLog from the flat child elements of a response. After the inherited handling,
 * and only when success is set, each start tag named id, count, comp_name or create_date has its
 * text converted and stored, and a repeated tag overwrites the earlier value.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.GoldPayLog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoldPayActionResult extends ActionResult {
	private GoldPayLog goldPayLog = new GoldPayLog();

	public GoldPayLog getGoldPayLog() {
		return goldPayLog;
	}

	public void setGoldPayLog(GoldPayLog goldPayLog) {
		this.goldPayLog = goldPayLog;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			switch (nodeName) {
			case "id":
				goldPayLog.setId(Long.valueOf(xmlPullParser.nextText()));
				break;
			case "count":
				goldPayLog.setCount(new BigDecimal(xmlPullParser.nextText()));
				break;
			case "comp_name":
				goldPayLog.setCompName(xmlPullParser.nextText());
				break;
			case "create_date":
				// Expects year-month-day hour:minute:second text in the default time zone; on
				// ParseException the trace is printed and the previous date is kept.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					goldPayLog.setCreateDate(formatter.parse(xmlPullParser
							.nextText()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}
}
