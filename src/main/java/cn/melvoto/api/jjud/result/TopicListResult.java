/*
 * Parses topic_bean elements into Topic objects. For each one the parser runs to its end tag,
 * copying the id, name, image and goods count children, and the topic is appended to topics in
 * document order.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Topic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TopicListResult extends ActionResult {

	private List<Topic> topics = new ArrayList<Topic>();

	public List<Topic> getTopics() {
		return topics;
	}

	/**
	 * Topics parsed later are appended to the list supplied here.
	 */
	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("topic_bean".equals(nodeName)) {
				Topic d = new Topic();
				int eventType = xmlPullParser.getEventType();
				while (!(eventType == XmlPullParser.END_TAG && nodeName
						.equals("topic_bean"))) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						// Ids and goods counts go through Long.valueOf, so non-numeric text throws
						// NumberFormatException and the topic is not added. A repeated child
						// overwrites its earlier value.
						case "topic_id":
							d.setId(Long.valueOf(xmlPullParser.nextText()));
							break;
						case "topic_name":
							d.setName(xmlPullParser.nextText());
							break;
						case "topic_img":
							d.setImg(xmlPullParser.nextText());
							break;
						case "goods_count":
							d.setGoodsCount(Long.valueOf(xmlPullParser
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
				this.topics.add(d);
			}
		}
	}
}
