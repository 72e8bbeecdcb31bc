/*
 * Builds a list of HomePagerTitles from "title" elements. After the inherited start-tag handling,
 * and only while success is set, each title start tag starts a walk over its children up to the
 * matching end tag, and the bean is appended once the walk ends.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.HomePagerTitles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomePagerTitlesResult extends ActionResult {
	private List<HomePagerTitles> titleList = new ArrayList<HomePagerTitles>();

	public List<HomePagerTitles> getTitleList() {
		return titleList;
	}

	public void setTitleList(List<HomePagerTitles> titleList) {
		this.titleList = titleList;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("title".equals(nodeName)) {
				HomePagerTitles gorey = new HomePagerTitles();
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_TAG
						|| !nodeName.equals("title")) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						switch (nodeName) {
						// titleName is the only child read, so a title without one is still
						// appended, with no name set by this loop.
						case "titleName":
							gorey.setTitleName(xmlPullParser.nextText());
							break;
						}
						break;
					}
					eventType = xmlPullParser.next();
					nodeName = xmlPullParser.getName();
				}
				titleList.add(gorey);
			} 
		}
	}

}
