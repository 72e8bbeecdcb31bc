/*
 * When the inherited success flag is set, gathers the text of each "inner_img" element into a list
 * of StoreInnerImg beans in document order. The list has a getter but no setter, and it is built
 * up one bean per element.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.StoreInnerImg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InnerImgResult extends ActionResult {
	private List<StoreInnerImg> storeInnerImgList = new ArrayList<StoreInnerImg>();;

	public List<StoreInnerImg> getStoreInnerImgList() {
		return storeInnerImgList;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			if ("inner_img".equals(nodeName)) {
				StoreInnerImg dataImg = new StoreInnerImg();
				dataImg.setImg(xmlPullParser.nextText());
				storeInnerImgList.add(dataImg);
			}
		}
	}
}
