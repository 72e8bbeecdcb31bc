/*
 * Builds a list of activity images from an XML response. For each activeImg element seen while the
 * inherited success flag is set, it walks the element's children, copies the known ones into a new
 * ActiveImg, and appends it to activeImgList. Unknown child tags are skipped, and the list only
 * grows.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.ActiveImg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 活动图片信息查询的实体类
 *
 *
 */
public class ActiveImgsResult extends ActionResult {

	private List<ActiveImg> activeImgList = new ArrayList<ActiveImg>();

	public List<ActiveImg> getActiveImgList() {
		return activeImgList;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (this.success && "activeImg".equals(nodeName)) {
			ActiveImg activeImg = new ActiveImg();
			int eventType = xmlPullParser.getEventType();
			// The loop runs until the closing activeImg tag. Each matched child is read with
			// nextText, which leaves the parser on that child's end tag, so the next call to
			// next() moves past it. When the method returns, the parser sits on the closing
			// activeImg tag.
			while (eventType != XmlPullParser.END_TAG
					|| !nodeName.equals("activeImg")) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					switch (nodeName) {
					case "img":
						activeImg.setImg(xmlPullParser.nextText());
						break;
					case "img_url":
						activeImg.setImgUrl(xmlPullParser.nextText());
						break;
					case "img_tile":
						activeImg.setImgTitle(xmlPullParser.nextText());
						break;
					case "img_desc":
						activeImg.setImgDesc(xmlPullParser.nextText());
						break;
					}
					break;
				}
				eventType = xmlPullParser.next();
				nodeName = xmlPullParser.getName();
			}
			activeImgList.add(activeImg);
		}
	}

}
