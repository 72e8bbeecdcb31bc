/*
 * Parses a search response into four lists: phase goods, exchange goods, companies and categories.
 * When success is set and the tag is phase, goods, company or cate, onStartTag takes over the
 * parser and steps through every event up to the matching end tag. Along the way it fills one new
 * bean from the child elements it recognises, then appends that bean to the matching list. The
 * lists fill in document order, and the getters hand out the same list objects the parser appends
 * to.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Cate;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchListResult extends ActionResult {
	/**
	 * Each list starts empty and only grows, by one entry per matching element, so a response with
	 * none of them leaves the list empty rather than null.
	 */
	private List<PhaseGoods> phaseGoodsList = new ArrayList<PhaseGoods>();
	private List<Goods> exchangeGoodsList = new ArrayList<Goods>();
	private List<Company> companyList = new ArrayList<Company>();
	private List<Cate> cateList = new ArrayList<Cate>();

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		// success is read after the superclass has handled this tag, so any change it makes to
		// success for this tag is already visible.
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("phase".equals(nodeName)) {
				PhaseGoods d = new PhaseGoods();
				// The loop begins on the phase start tag itself, and phase matches no field case,
				// so the first pass only advances. The eventType test runs before nodeName.equals,
				// so the name, which getName leaves null on text events, is only dereferenced on
				// end tags.
				int eventType = xmlPullParser.getEventType();
				while (!(eventType == XmlPullParser.END_TAG && nodeName
						.equals("phase"))) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						// Field tags match by name at any depth inside phase, so a repeated tag
						// overwrites the earlier value. nextText leaves the parser on the field's
						// end tag, and the following next() continues after it. Non-numeric text
						// throws NumberFormatException, and the bean is then never added.
						case "id":
							d.setId(Long.valueOf(xmlPullParser.nextText()));
							break;
						case "img":
							d.setImg(xmlPullParser.nextText());
							break;
						case "name":
							d.setName(xmlPullParser.nextText());
							break;
						case "price":
							d.setPhasePrice(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "count":
							d.setPhaseCount(Long.valueOf(xmlPullParser
									.nextText()));
							break;
						case "fav_count":
							d.setFav_count(Integer.valueOf(xmlPullParser
									.nextText()));
							break;
						case "my_fav":
							// Only the exact text Y marks the item as a favourite; N, empty text
							// or any other value sets false.
							if ("Y".equals(xmlPullParser.nextText())) {
								d.setFaved(true);
							} else {
								d.setFaved(false);
							}
							break;
						case "my_count":
							d.setMyCount(Long.valueOf(xmlPullParser.nextText()));
							break;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				this.phaseGoodsList.add(d);
			} else if ("goods".equals(nodeName)) {
				// Goods reads price as a BigDecimal, so text such as 12.50 keeps its exact scale,
				// unlike the Long price of a phase item.
				Goods d = new Goods();
				int eventType = xmlPullParser.getEventType();
				while (!(eventType == XmlPullParser.END_TAG && nodeName
						.equals("goods"))) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "id":
							d.setId(Long.valueOf(xmlPullParser.nextText()));
							break;
						case "name":
							d.setName(xmlPullParser.nextText());
							break;
						case "img":
							d.setImg(xmlPullParser.nextText());
							break;
						case "price":
							d.setPrice(new BigDecimal(xmlPullParser.nextText()));
							break;
						case "company_name":
							d.setCompName(xmlPullParser.nextText());
							break;
						case "buy_count":
							d.setBuyedCount(Long.valueOf(xmlPullParser.nextText()));
							break;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				this.exchangeGoodsList.add(d);
			} else if ("company".equals(nodeName)) {
				Company c = new Company();
				int eventType = xmlPullParser.getEventType();
				while (!(eventType == XmlPullParser.END_TAG && nodeName.equals("company"))) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "id":
							c.setId(Long.valueOf(xmlPullParser.nextText()));
							break;
						case "logo":
							c.setLogo(xmlPullParser.nextText());
							break;
						case "name":
							c.setName(xmlPullParser.nextText());
							break;
						case "address":
							c.setAddress(xmlPullParser.nextText());
							break;
						case "phone":
							c.setTelephone(xmlPullParser.nextText());
							break;
						case "fav_count":
							c.setFavCount(Long.valueOf(xmlPullParser.nextText()));
							break;
						case "count":
							c.setCount(Long.valueOf(xmlPullParser.nextText()));
							break;
						case "send_mi":
							c.setSendMiCount(new BigDecimal(xmlPullParser.nextText()));
							break;
						case "get_mi":
							c.setGetMiCount(new BigDecimal(xmlPullParser.nextText()));
							break;
						case "ticket":
							// Each of these four flags is true only when the count is above zero:
							// 3 gives true, while 0 or a negative value gives false.
							if(Long.valueOf(xmlPullParser.nextText())>0){
								c.setHasTicket(true);
							}else{
								c.setHasTicket(false);
							}
							break;
						case "packet":
							if(Long.valueOf(xmlPullParser.nextText())>0){
								c.setHasPakcet(true);
							}else{
								c.setHasPakcet(false);
							}
							break;
						case "pay_for_gold":
							if(Long.valueOf(xmlPullParser.nextText())>0){
								c.setHasConsume(true);
							}else{
								c.setHasConsume(false);
							}
							break;
						case "card_temp":
							if(Long.valueOf(xmlPullParser.nextText())>0){
								c.setHasIntergral(true);
							}else{
								c.setHasIntergral(false);
							}
							break;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				this.companyList.add(c);
			} else if ("cate".equals(nodeName)) {
				// A category keeps only name and count; any other child element is stepped past
				// without effect.
				Cate c = new Cate();
				int eventType = xmlPullParser.getEventType();
				while (!(eventType == XmlPullParser.END_TAG && nodeName.equals("cate"))) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "name":
							c.setName(xmlPullParser.nextText());
							break;
						case "count":
							c.setCount(Long.valueOf(xmlPullParser.nextText()));
							break;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				this.cateList.add(c);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so callers see and can change the parsed entries.
	 */
	public List<PhaseGoods> getPhaseGoodsList(){
		return this.phaseGoodsList;
	}
	
	public List<Goods> getExchangeGoodsList(){
		return this.exchangeGoodsList;
	}
	
	public List<Company> getCompanyList(){
		return this.companyList;
	}
	
	public List<Cate> getCateList(){
		return this.cateList;
	}

}
