/*
 * Collects Goods beans from several response shapes into one list, plus a topic name. After the
 * inherited start-tag handling, and only while success is set, a "topic_name" tag stores its text.
 * A "phase_goods_bean", "goods" or "exchange_goods_bean" start tag triggers a walk over that
 * element's children on the shared parser up to its own end tag. Each walk maps child texts onto a
 * new Goods and appends it, so all three kinds land in the same list in document order, told apart
 * only by which fields were set.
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

public class GoodsListResult extends ActionResult {
	private List<Goods> goodsList = new ArrayList<Goods>();

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	/**
	 * Public and without a setter, it stays null unless a topic_name element is seen, and a later
	 * one overwrites an earlier one.
	 */
	public String topicName;

	public String getTopicName() {
		return topicName;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			/******** 第一分享参数 ********/
			if ("topic_name".equals(nodeName)) {
				topicName = xmlPullParser.nextText();
			}
			/******** 第二分享列表 ********/
			if ("phase_goods_bean".equals(nodeName)) {
				Goods goodsPager = new Goods();
				int eventType = xmlPullParser.getEventType();
				// Each walk starts on the item's own start tag, which no inner case matches, and
				// ends at the first end tag carrying the item's name; the event type is tested
				// first, so text events are never name-compared.
				while (eventType != XmlPullParser.END_TAG
						|| !nodeName.equals("phase_goods_bean")) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "goods_id":
							goodsPager.setId(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "goods_name":
							goodsPager.setName(xmlPullParser.nextText());
							break;
						case "price":
							goodsPager.setPrice(new BigDecimal(xmlPullParser
									.nextText()));
							break;
						case "company_name":
							goodsPager.setCompName(xmlPullParser.nextText());
							break;
						case "goods_img":
							goodsPager.setImg(xmlPullParser.nextText());
							break;
						case "fav_count":
							goodsPager.setFavCount(Integer
									.valueOf(xmlPullParser.nextText()));
							break;
						case "my_fav":
							// Any positive number marks the item as favourited, e.g. "1" gives
							// true and "0" gives false.
							if (Long.valueOf(xmlPullParser.nextText()) > 0) {
								goodsPager.setFaved(true);
							} else {
								goodsPager.setFaved(false);
							}
							break;
						// This writes the same id as goods_id, so whichever of the two comes later
						// in the element wins; phase_price and price share the price field the
						// same way.
						case "phase_id":
							goodsPager.setId(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "phase_price":
							goodsPager.setPrice(new BigDecimal(xmlPullParser
									.nextText()));
							break;
						case "buyed_count":
							goodsPager
									.setBuyedCount(Integer
											.valueOf(xmlPullParser.nextText()));
							break;
						}
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				goodsList.add(goodsPager);
			} else if ("goods".equals(nodeName)) {
				/******** 我收藏的商品 兑换商品    我兑换的商品列表********/
				Goods goodsPager = new Goods();
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_TAG
						|| !nodeName.equals("goods")) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						// Here goods_id goes to a separate goods id while "id" fills the id,
						// unlike the other two shapes, where goods_id fills the id.
						case "goods_id":
							goodsPager.setGoodsId(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "id":
							goodsPager.setId(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "shopcart_id":
							goodsPager.setShopCartId(xmlPullParser
									.nextText());
							break;
						// name and goods_name, comp_name and company_name, img and goods_img, and
						// buyed_count and count are pairs of aliases that each write one field, so
						// the later tag wins.
						case "name":
							goodsPager.setName(xmlPullParser.nextText());
							break;
						case "goods_name":
							goodsPager.setName(xmlPullParser.nextText());
							break;
						case "price":
							goodsPager.setPrice(new BigDecimal(xmlPullParser
									.nextText()));
							break;
						case "comp_name":
							goodsPager.setCompName(xmlPullParser.nextText());
							break;
						case "company_name":
							goodsPager.setCompName(xmlPullParser.nextText());
							break;
						case "img":
							goodsPager.setImg(xmlPullParser.nextText());
							break;
						case "goods_img":
							goodsPager.setImg(xmlPullParser.nextText());
							break;
						case "buyed_count":
							goodsPager.setBuyedCount(Integer
									.valueOf(xmlPullParser.nextText()));
							break;
						case "count":
							goodsPager.setBuyedCount(Integer
									.valueOf(xmlPullParser.nextText()));
							break;
						}
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				goodsList.add(goodsPager);
			} else if ("exchange_goods_bean".equals(nodeName)) {
				/******** 第三兑换商品 ********/
				Goods goodsPager = new Goods();
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_TAG
						|| !nodeName.equals("exchange_goods_bean")) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "goods_id":
							goodsPager.setId(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "goods_name":
							goodsPager.setName(xmlPullParser.nextText());
							break;
						case "price":
							goodsPager.setPrice(new BigDecimal(xmlPullParser
									.nextText()));
							break;
						case "company_name":
							goodsPager.setCompName(xmlPullParser.nextText());
							break;
						case "goods_img":
							goodsPager.setImg(xmlPullParser.nextText());
							break;
						case "buyed_count":
							goodsPager.setBuyedCount(Integer
									.valueOf(xmlPullParser.nextText()));
							break;
						}
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				goodsList.add(goodsPager);
			}
		}
	}
}
