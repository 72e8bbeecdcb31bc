/*
 * Parses suggested exchange goods grouped by topic. Each topic element carries an order attribute,
 * and its goods children are gathered into a fresh list. That list then replaces hotList, teseList
 * or lastedList, depending on the attribute.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Goods;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SuggestExchangeGoodsResult extends ActionResult {
	private List<Goods> hotList = new ArrayList<Goods>();;
	private List<Goods> teseList = new ArrayList<Goods>();;
	private List<Goods> lastedList = new ArrayList<Goods>();;

	public List<Goods> getHotList() {
		return hotList;
	}

	public void setHotList(List<Goods> hotList) {
		this.hotList = hotList;
	}

	public List<Goods> getTeseList() {
		return teseList;
	}

	public void setTeseList(List<Goods> teseList) {
		this.teseList = teseList;
	}

	public List<Goods> getLastedList() {
		return lastedList;
	}

	public void setLastedList(List<Goods> lastedList) {
		this.lastedList = lastedList;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		// tempList and order are reset on every call. For any tag other than topic, order stays
		// empty, the switch falls to default and no list is touched.
		List<Goods> tempList = new ArrayList<Goods>();
		String order = "";
		if (success) {
			if ("topic".equals(nodeName)) {
				order = xmlPullParser.getAttributeValue("", "order");
				int eventType = xmlPullParser.getEventType();
				while (!(eventType == XmlPullParser.END_TAG && nodeName
						.equals("topic"))) {
					// Goods children are read by a nested loop that stops on the goods end tag;
					// the outer next() then steps past it, and events between goods elements are
					// skipped.
					if ("goods".equals(nodeName)) {
						Goods d = new Goods();
						while (!(eventType == XmlPullParser.END_TAG && nodeName
								.equals("goods"))) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								switch (nodeName) {
								case "id":
									d.setId(Long.valueOf(xmlPullParser
											.nextText()));
									break;
								case "name":
									d.setName(xmlPullParser.nextText());
									break;
								case "price":
									d.setPrice(new BigDecimal(xmlPullParser
											.nextText()));
									break;
								case "img":
									d.setImg(xmlPullParser.nextText());
									break;
								case "buyed_count":
									d.setBuyedCount(Long.valueOf(xmlPullParser
											.nextText()));
									break;
								case "comp_name":
									d.setCompName(xmlPullParser.nextText());
									break;
								}
								break;
							default:
								break;
							}
							eventType = xmlPullParser.next();
							nodeName = xmlPullParser.getName();
						}
						tempList.add(d);
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
			}
			// The chosen list is replaced, not extended. A byPay topic with two goods sets hotList
			// to a two-item list, and a second byPay topic would replace it again. An unknown
			// order value drops the parsed goods.
			switch (order) {
			case "byPay":
				hotList = tempList;
				break;
			case "byShopCart":
				teseList = tempList;
				break;
			case "byCreateDate":
				lastedList = tempList;
				break;
			default:
				break;
			}
		}
	}

}
