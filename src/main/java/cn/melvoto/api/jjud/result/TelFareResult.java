/*
 * Parses a list of fare items. Each fare_item element is scanned up to its end tag, and its count
 * and tel_fare children are stored as raw strings in one TelFare, which is appended to fareList.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.TelFare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TelFareResult extends ActionResult {

	private List<TelFare> fareList = new ArrayList<TelFare>();

	public List<TelFare> getFareList() {
		return fareList;
	}

	/**
	 * Items parsed later are appended to the list supplied here.
	 */
	public void setFareList(List<TelFare> fareList) {
		this.fareList = fareList;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("fare_item".equals(nodeName)) {
				TelFare telFare = new TelFare();
				int eventType = xmlPullParser.getEventType();
				// Testing eventType before nodeName keeps the null name of text events from being
				// dereferenced. Children other than count and tel_fare are passed over.
				while (!(eventType == XmlPullParser.END_TAG && nodeName
						.equals("fare_item"))) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "count":
							telFare.setFareCount(xmlPullParser.nextText());
							break;
						case "tel_fare":
							telFare.setTelFare(xmlPullParser.nextText());
							break;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				this.fareList.add(telFare);
			}
		}
	}
}
