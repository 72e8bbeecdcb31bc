/*
 * Builds a list of IntergralCompanyData from "company_gold_intergral" elements. After the
 * inherited start-tag handling, and only while success is set, each such start tag starts a walk
 * over the element's children on the shared parser up to its own end tag, mapping known child
 * texts onto a new bean.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.IntergralCompanyData;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IntergralCompanyResult extends ActionResult {
	private List<IntergralCompanyData> list = new ArrayList<IntergralCompanyData>();

	public List<IntergralCompanyData> getList() {
		return list;
	}

	public void setList(List<IntergralCompanyData> list) {
		this.list = list;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("company_gold_intergral".equals(nodeName)) {
				IntergralCompanyData company = new IntergralCompanyData();
				int eventType = xmlPullParser.getEventType();
				// Testing the event type first keeps the null names of text events out of the
				// comparison.
				while (eventType != XmlPullParser.END_TAG
						|| !nodeName.equals("company_gold_intergral")) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "company_id":
							company.setCompId(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						// The tag is matched exactly as spelled here, intergra_count, so an
						// element named intergral_count would be ignored.
						case "intergra_count":
							company.setIntergralCount(new BigDecimal(
									xmlPullParser.nextText()));
							break;
						case "gold_count":
							company.setGoldCount(new BigDecimal(xmlPullParser
									.nextText()));
							break;
						case "deal_count":
							company.setDealCount(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "company_name":
							company.setCompName(xmlPullParser.nextText());
							break;
						case "company_logo":
							company.setCompLogo(xmlPullParser.nextText());
							break;
						}
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				// A bean whose company id is still null after the walk, such as one with no
				// company_id child, is left out of the list.
				if (company.getCompId() != null)
					list.add(company);
			}
		}
	}
}
