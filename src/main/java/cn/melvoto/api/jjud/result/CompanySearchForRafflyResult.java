/*
 * Collects the goods elements of a successful XML response into PhaseGoods objects. For each goods
 * start tag, the handler loops over parser events until the matching end tag. It fills id, price,
 * count, name, img, fav_count and my_fav, then appends the finished object to phaseGoods.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取商家搜索列表结果
 */
public class CompanySearchForRafflyResult extends ActionResult {
    /**
     * Appended to for each goods element and never cleared.
     */
    private List<PhaseGoods> phaseGoods = new ArrayList<PhaseGoods>();

    public List<PhaseGoods> getPhaseGoods() {
        return phaseGoods;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            if ("goods".equals(nodeName)) {
            PhaseGoods goods = new PhaseGoods();
            int eventType = xmlPullParser.getEventType();
            // The first pass is the goods start tag itself; the name is only tested on END_TAG
            // events, where it is never null.
            while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("goods"))) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (nodeName) {
                            case "id":
                                goods.setId(Long.valueOf(xmlPullParser.nextText()));
                                break;
                            case "price":
                                // price goes through Long.valueOf, so it must be a whole number:
                                // 120 is accepted, while 1.5 throws NumberFormatException.
                                goods.setPhasePrice(Long.valueOf(xmlPullParser.nextText()));
                                break;
                            case "count":
                                goods.setPhaseCount(Long.valueOf(xmlPullParser.nextText()));
                                break;
                            case "name":
                                goods.setName(xmlPullParser.nextText());
                                break;
                            case "img":
                                goods.setImg(xmlPullParser.nextText());
                                break;
                            case "fav_count":
                                // fav_count is parsed as Integer, so a value beyond the int range
                                // also throws NumberFormatException.
                                goods.setFav_count(Integer.valueOf(xmlPullParser.nextText()));
                                break;
                            case "my_fav":
                                // Only the exact text Y marks the item as favourited; y, N or an
                                // empty element give false.
                                if ("Y".equals(xmlPullParser.nextText())) {
                                    goods.setFaved(true);
                                } else {
                                    goods.setFaved(false);
                                }
                                break;
                        }
                        break;
                }

                // Move past the current event and refresh nodeName.
                eventType = xmlPullParser.next();
                nodeName = xmlPullParser.getName();
            }
            phaseGoods.add(goods);

        }

    }
}
}
