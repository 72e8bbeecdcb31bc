/*
 * Parses a list of gold take records. Each record element is scanned up to its end tag, its known
 * children fill one TakeGoldRecord, and the record is appended to takeGoldRecords in document
 * order.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.TakeGoldRecord;
import cn.melvoto.api.jjud.bean.TakeGoldRecordType;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TakeGoldRecordResult extends ActionResult {
	private List<TakeGoldRecord> takeGoldRecords = new ArrayList<TakeGoldRecord>();

	public List<TakeGoldRecord> getTakeGoldRecords() {
		return takeGoldRecords;
	}

	/**
	 * Replaces the list that later records are appended to.
	 */
	public void setTakeGoldRecords(List<TakeGoldRecord> takeGoldRecords) {
		this.takeGoldRecords = takeGoldRecords;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("record".equals(nodeName)) {
				TakeGoldRecord d = new TakeGoldRecord();
				int eventType = xmlPullParser.getEventType();
				while (!(eventType == XmlPullParser.END_TAG && nodeName
						.equals("record"))) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						// The text must equal a TakeGoldRecordType constant name exactly, case
						// included. Otherwise valueOf throws IllegalArgumentException and the
						// record is not added.
						case "type":
							d.setType(TakeGoldRecordType.valueOf(xmlPullParser
									.nextText()));
							break;
						// take_date is stored as the record's create date; text that does not
						// match the pattern prints a trace and leaves the date unset.
						case "take_date":
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								d.setCreateDate(formatter.parse(xmlPullParser
										.nextText()));
							} catch (ParseException e) {
								e.printStackTrace();
							}

							break;
						case "count":
							d.setCount(new BigDecimal(xmlPullParser.nextText()));
							break;
						// The intergral_count and price amounts are exact BigDecimals, and price
						// is stored as the consume price.
						case "intergral_count":
							d.setIntergralCount(new BigDecimal(xmlPullParser
									.nextText()));

							break;
						case "price":
							d.setConsumePrice(new BigDecimal(xmlPullParser
									.nextText()));

							break;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				this.takeGoldRecords.add(d);
			}
		}
	}

}
