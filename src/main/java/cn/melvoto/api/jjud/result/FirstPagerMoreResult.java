/*
 * Builds a list of FirstPagerButtom beans from a response, one per "company" element. After the
 * inherited start-tag handling, and only while its success flag is set, a "company" start tag
 * makes the method walk that element's children on the shared parser up to its end tag. It copies
 * known child texts into a new bean and appends it, so the list keeps document order.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.FirstPagerButtom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirstPagerMoreResult extends ActionResult {
	private List<FirstPagerButtom> firstmoreList = new ArrayList<FirstPagerButtom>();

	public List<FirstPagerButtom> getfirstmoreList() {
		return firstmoreList;
	}

	public void setfirstmoreList(List<FirstPagerButtom> firstmoreList) {
		this.firstmoreList = firstmoreList;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("company".equals(nodeName)) {
				FirstPagerButtom gorey = new FirstPagerButtom();
				int eventType = xmlPullParser.getEventType();
				// Checking the event type first keeps the null names of text events out of the
				// comparison, and the walk ends at the first end tag named company.
				while (eventType != XmlPullParser.END_TAG
						|| !nodeName.equals("company")) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Child names not listed here are skipped, and nextText() leaves the
						// parser on the child's end tag.
						switch (nodeName) {
						case "topic_id":
							gorey.setTopic_id(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "company_logo":
							gorey.setCompany_logo(xmlPullParser.nextText());
							break;
						case "company_id":
							gorey.setCompany_id(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "company_image":
							gorey.setCompany_image(xmlPullParser.nextText());
							break;
						case "company_name":
							gorey.setCompany_name(xmlPullParser.nextText());
							break;
						case "vip_privilege":
							gorey.setVip_privilege(xmlPullParser.nextText());
							break;
						case "stored_count":
							gorey.setStored_count(xmlPullParser.nextText());
							break;
						case "isVip":
							// Any integer above zero gives true, e.g. "2", while "0" gives false.
							if (Integer.valueOf(xmlPullParser.nextText()) > 0) {
								gorey.setVip(true);
							} else {
								gorey.setVip(false);
							}
							break;
						case "comp_interface":
							gorey.setComp_interface(xmlPullParser.nextText());
							break;
						case "comp_yunVip":
							gorey.setComp_yunVip(xmlPullParser.nextText());
							break;
						}
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				firstmoreList.add(gorey);
			}
		}
	}
}
