/*
 * Splits a home-page response into exchange goods and phase goods. After the inherited start-tag
 * handling, and only while success is set, an "exchange_goods" start tag builds a Goods and a
 * "phase_goods" start tag builds a PhaseGoods. Each bean is built by walking the element's
 * children on the shared parser until its own end tag and copying known child texts into it. Each
 * bean goes to its own list, so each list keeps document order and the two kinds never mix.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 兑换区/分享区商品
 */
public class HomeGoodsResult extends ActionResult {
	private List<Goods> exchangeGoodsList = new ArrayList<Goods>();
	private List<PhaseGoods> phaseGoodsList = new ArrayList<PhaseGoods>();

	public List<Goods> getExchangeGoodsList() {
		return exchangeGoodsList;
	}

	public void setExchangeGoodsList(List<Goods> exchangeGoodsList) {
		this.exchangeGoodsList = exchangeGoodsList;
	}

	public List<PhaseGoods> getPhaseGoodsList() {
		return phaseGoodsList;
	}

	public void setPhaseGoodsList(List<PhaseGoods> phaseGoodsList) {
		this.phaseGoodsList = phaseGoodsList;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("exchange_goods".equals(nodeName)) {
				Goods gorey = new Goods();
				int eventType = xmlPullParser.getEventType();
				// The event type is tested first, so the null names of text events are never
				// compared, and the walk stops at the first end tag named exchange_goods.
				while (eventType != XmlPullParser.END_TAG
						|| !nodeName.equals("exchange_goods")) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "id":
							gorey.setId(Long.valueOf(xmlPullParser.nextText()));
							break;
						case "name":
							gorey.setName(xmlPullParser.nextText());
							break;
						case "img":
							gorey.setImg(xmlPullParser.nextText());
							break;
						case "price":
							gorey.setPrice(new BigDecimal(xmlPullParser
									.nextText()));
							break;
						case "comp_name":
							gorey.setCompName(xmlPullParser.nextText());
							break;
						case "comp_logo":
							gorey.setCompLogo(xmlPullParser.nextText());
							break;
						case "fav_count":
							gorey.setFavCount(Integer.valueOf(xmlPullParser
									.nextText()));
							break;
						case "buyed_count":
							gorey.setBuyedCount(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						}
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				// The bean is appended even when no child element matched, with no fields set by
				// this loop.
				exchangeGoodsList.add(gorey);
			} else if ("phase_goods".equals(nodeName)) {
				PhaseGoods phaseGoods = new PhaseGoods();
				int eventType = xmlPullParser.getEventType();
				// This is the same walk as above, ending at the first end tag named phase_goods.
				while (eventType != XmlPullParser.END_TAG
						|| !nodeName.equals("phase_goods")) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "id":
							phaseGoods.setId(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "name":
							phaseGoods.setName(xmlPullParser.nextText());
							break;
						case "img":
							phaseGoods.setImg(xmlPullParser.nextText());
							break;
						case "price":
							// Unlike the exchange price, which keeps decimals as a BigDecimal, the
							// phase price and count are read with Long.valueOf, so text such as
							// "12.5" throws NumberFormatException.
							phaseGoods.setPhasePrice(Long
									.valueOf(xmlPullParser.nextText()));
							break;
						case "count":
							phaseGoods.setPhaseCount(Long
									.valueOf(xmlPullParser.nextText()));
							break;
						case "comp_name":
							phaseGoods.setCompName(xmlPullParser.nextText());
							break;
						case "comp_logo":
							phaseGoods.setCompLogo(xmlPullParser.nextText());
							break;
						case "fav_count":
							phaseGoods.setFav_count(Integer.valueOf(xmlPullParser.nextText()));
							break;
						case "my_fav":
							// Any positive number sets the favourite flag, e.g. "3" gives true and
							// "0" gives false; non-numeric text throws NumberFormatException.
							if (Long.valueOf(xmlPullParser.nextText()) > 0) {
								phaseGoods.setFaved(true);
							}else {
								phaseGoods.setFaved(false);
							}
							break;
						}
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				phaseGoodsList.add(phaseGoods);
			}
		}
	}

}
