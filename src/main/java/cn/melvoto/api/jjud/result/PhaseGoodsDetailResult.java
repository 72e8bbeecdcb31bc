/*
 * Builds one PhaseGoods from an XML response. Each call to onStartTag lets the superclass see the
 * tag first, then, while the inherited success flag is true, copies that element's text into the
 * matching PhaseGoods field. Matching is by tag name alone, so a tag is accepted at any depth, and
 * a tag that occurs twice keeps its later value. goods_imgs is the one nested case: a local loop
 * reads its img children up to the closing goods_imgs tag. Callers read the filled object through
 * getPhaseGoods.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhaseGoodsDetailResult extends ActionResult {
    /**
     * Starts as an empty PhaseGoods so the setters below can run from the first tag with no null
     * check. setPhaseGoods swaps in another object, and tags parsed after that write into the
     * replacement.
     */
    private PhaseGoods phaseGoods = new PhaseGoods();

    public PhaseGoods getPhaseGoods() {
        return phaseGoods;
    }

    public void setPhaseGoods(PhaseGoods phaseGoods) {
        this.phaseGoods = phaseGoods;
    }

    @Override
    protected void onStartTag(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
        // The superclass is called before success is read. Tags that arrive while success is false
        // are handled only by the superclass.
        super.onStartTag(tagName, parser);
        if (success) {
            switch (tagName) {
                case "phase_id":
                    // nextText returns the element's text and leaves the parser on this element's
                    // end tag. Text that is empty or not numeric makes Long.valueOf throw
                    // NumberFormatException, which is not caught here and leaves the method.
                    phaseGoods.setId(Long.valueOf(parser.nextText()));
                    break;
                case "company_id":
                    phaseGoods.setCompId(Long.valueOf(parser.nextText()));
                    break;
                case "company_name":
                    phaseGoods.setCompName(parser.nextText());
                    break;
                case "company_take_address":
                    // take_address, handled further down, writes this same field, so whichever of
                    // the two tags comes later in the document decides the value.
                    phaseGoods.setTakeAddress(parser.nextText());
                    break;
                case "company_logo":
                    phaseGoods.setCompLogo(parser.nextText());
                    break;
                case "company_favcount":
                    phaseGoods.setCompFavCount(Long.valueOf(parser.nextText()));
                    break;
                case "company_allgoods":
                    phaseGoods.setCompAllGoods(Long.valueOf(parser.nextText()));
                    break;
                case "goods_name":
                    phaseGoods.setName(parser.nextText());
                    break;
                case "phase_count":
                    phaseGoods.setPhaseCount(Long.valueOf(parser.nextText()));
                    break;
                case "phase_price":
                    phaseGoods.setPhasePrice(Long.valueOf(parser.nextText()));
                    break;
                case "my_count":
                    phaseGoods.setMyCount(Long.valueOf(parser.nextText()));
                    break;
                case "my_gold_mi":
                    // BigDecimal keeps the decimal text exactly, scale included. For example,
                    // "12.50" is kept with scale 2, and equals treats it as different from "12.5".
                    phaseGoods.setMyGoldMi(new BigDecimal(parser.nextText()));
                    break;
                case "goods_img":
                    phaseGoods.setImg(parser.nextText());
                    break;
                case "goods_imgs":
                    // Starts on the goods_imgs start tag, the current event, and then steps with
                    // next(), refreshing tagName each time. tagName is null on text events, but it
                    // is only compared on END_TAG and switched on under START_TAG, where a name is
                    // always present. The loop stops at the first goods_imgs end tag.
                    for (int event = parser.getEventType(); !(event == XmlPullParser.END_TAG && tagName.equals("goods_imgs")); event = parser.next(), tagName = parser.getName()) {
                        switch (event) {
                            case XmlPullParser.START_TAG:
                                switch (tagName) {
                                    case "img":
                                        // nextText leaves the parser on img's end tag, and the
                                        // loop's next() step moves past it, so each img is read
                                        // once and added in document order. Child tags with other
                                        // names are stepped over.
                                        phaseGoods.getImgs().add(parser.nextText());
                                        break;
                                }
                                break;
                        }
                    }
                    break;
                case "phase_code":
                    phaseGoods.setPhaseCode(parser.nextText());
                    break;
                case "join_count":
                    phaseGoods.setJoinCount(Integer.valueOf(parser.nextText()));
                    break;

                case "shai_count":
                    phaseGoods.setShaiCount(Integer.valueOf(parser.nextText()));
                    break;
                case "fav_count":
                    phaseGoods.setFav_count(Integer.valueOf(parser.nextText()));
                    break;
                case "my_fav":
                    // Any value above zero counts as faved. For example, "2" gives true, while "0"
                    // or a negative number gives false.
                    if (Long.valueOf(parser.nextText()) > 0) {
                        phaseGoods.setFaved(true);
                    } else {
                        phaseGoods.setFaved(false);
                    }
                    break;
                case "take_address":
                    phaseGoods.setTakeAddress(parser.nextText());
                    break;
                case "max_count":
                    phaseGoods.setMaxCount(Long.valueOf(parser.nextText()));
                    break;
                case "goods_sub_name":
                    phaseGoods.setSubName((parser.nextText()));
                    break;
                case "content":
                    phaseGoods.setContent(parser.nextText());
                    break;
                case "goods_status":
                    phaseGoods.setStatus(parser.nextText());
                    break;

                case "winner":
                    //中奖者手机号
                    phaseGoods.setUserMobile(parser.nextText());
                    break;
                case "publish_date":
                    // The text must be year-month-day followed by 24-hour hours:minutes:seconds.
                    // On a ParseException the stack trace is printed and publishDate keeps
                    // whatever value it had before.
                    SimpleDateFormat spl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        phaseGoods.setPublishDate(spl.parse(parser.nextText()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case "publish_date_offset":
                    long offset = Long.valueOf(parser.nextText());
                    // Zero is skipped, not stored. For example, "0" leaves any earlier offset in
                    // place, and "30" sets 30.
                    if (offset != 0) {
                        phaseGoods.setPublishDateOffset(offset);
                    }
                    break;
            }
        }
    }
}
