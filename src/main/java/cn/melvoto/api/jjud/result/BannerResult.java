/*
 * Collects banner images from an XML response. Each banner element seen while the inherited
 * success flag is set becomes one Banner holding the values of its img and img_url children, and
 * is appended to bannerList in document order. Other child tags are ignored.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Banner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * banner图片实体类
 */
public class BannerResult extends ActionResult {

    private List<Banner> bannerList = new ArrayList<>();

    public List<Banner> getBannerList() {
        return bannerList;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
            throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (this.success && "banner".equals(nodeName)) {
            Banner banner = new Banner();
            int eventType = xmlPullParser.getEventType();
            // This stays inside the banner element until its matching end tag. Because child
            // values are read with nextText and then next(), when the method returns the parser is
            // positioned on the closing banner tag.
            while (eventType != XmlPullParser.END_TAG || !nodeName.equals("banner")) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (nodeName) {
                            case "img":
                                banner.setImg(xmlPullParser.nextText());
                                break;
                            case "img_url":
                                banner.setImgUrl(xmlPullParser.nextText());
                                break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
                nodeName = xmlPullParser.getName();
            }
            bannerList.add(banner);
        }

    }

}
