/*
 * Parses a list of shai entries. Each shai element becomes one ShaiBean, filled from its child
 * elements up to the shai end tag and appended to shaiList in document order. Dates are parsed
 * with a fixed pattern, and the imgs block is gathered into its own list of strings.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.ShaiBean;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShaiListResult extends ActionResult {
	private List<ShaiBean> shaiList = new ArrayList<ShaiBean>();

	public List<ShaiBean> getShaiList() {
		return shaiList;
	}

	/**
	 * Replaces the list; entries parsed later are appended to the list passed in.
	 */
	public void setShaiList(List<ShaiBean> shaiList) {
		this.shaiList = shaiList;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("shai".equals(nodeName)) {
				ShaiBean d = new ShaiBean();
				int eventType = xmlPullParser.getEventType();
				while (!(eventType == XmlPullParser.END_TAG && nodeName
						.equals("shai"))) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						case "id":
							d.setId(Integer.valueOf(xmlPullParser.nextText()));
							break;
						case "title":
							d.setTitle(xmlPullParser.nextText());
							break;
						case "content":
							d.setContent(xmlPullParser.nextText());
							break;
						// The text must match yyyy-MM-dd HH:mm:ss. On a ParseException the trace
						// is printed and createDate stays unset, while parsing of the entry goes
						// on.
						case "create_date":
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								d.setCreateDate(formatter.parse(xmlPullParser
										.nextText()));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							break;
						case "score":
							d.setScore(Integer.valueOf(xmlPullParser.nextText()));
							break;
						case "imgs":
							// A nested loop reads up to the imgs end tag and adds the text of each
							// img child in order. The null check is needed because nodeName is
							// null on text events. Once this loop exits, the outer loop's next()
							// moves past the imgs end tag.
							List<String> img = new ArrayList<String>();
							while (!(eventType == XmlPullParser.END_TAG && nodeName
									.equals("imgs"))) {
								if (nodeName != null)
									switch (nodeName) {
									case "img":
										img.add(xmlPullParser.nextText());
										break;
									}
								eventType = xmlPullParser.next();
								nodeName = xmlPullParser.getName();
							}
							d.setImgs(img);
							break;
						case "user_mobile":
							d.setUserMobile(xmlPullParser.nextText());
							break;
						case "spec_name":
							d.setSpecName(xmlPullParser.nextText());
							break;
						case "user_img":
							d.setUserImg(xmlPullParser.nextText());
							break;
						case "user_id":
							d.setUserId(Long.valueOf(xmlPullParser.nextText()));
							break;
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				this.shaiList.add(d);
			}
		}
	}
}
