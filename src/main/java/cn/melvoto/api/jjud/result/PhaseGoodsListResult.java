/*
 * Collects PhaseGoods entries from an XML list response in either of two element shapes. A
 * phase_goods_bean element is read with one set of child names, and a goods element with a wider
 * set that includes several aliases. In both cases a local loop walks every event up to the
 * element's own end tag, fills a fresh PhaseGoods, and appends it to phaseGoodsList in document
 * order. A user_imgs list inside goods is read by a second inner loop that shares the outer loop's
 * event variable. Nothing is parsed unless the inherited success flag is true.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhaseGoodsListResult extends ActionResult{
    /**
     * Within this class, onStartTag only appends to this list and setPhaseGoodsList replaces it.
     * Entries from every matching element build up here.
     */
    private List<PhaseGoods> phaseGoodsList=new ArrayList<>();

    public List<PhaseGoods> getPhaseGoodsList() {
        return phaseGoodsList;
    }

    public void setPhaseGoodsList(List<PhaseGoods> phaseGoodsList) {
        this.phaseGoodsList = phaseGoodsList;
    }

    @Override
    protected void onStartTag(String tagName,XmlPullParser parser) throws IOException,XmlPullParserException{
        super.onStartTag(tagName,parser);
        if(success){
            if("phase_goods_bean".equals(tagName)){
                PhaseGoods phaseGoods=new PhaseGoods();
                // Runs from the phase_goods_bean start tag to its own end tag. tagName is null on
                // text events, but it is only read on START_TAG and END_TAG. Child tags not listed
                // below are stepped through unread.
                for(int event = parser.getEventType(); !(event == XmlPullParser.END_TAG && tagName.equals("phase_goods_bean")); event = parser.next(), tagName = parser.getName()){
                    switch (event){
                        case XmlPullParser.START_TAG:
                            switch (tagName) {
                                case "phase_id":
                                    phaseGoods.setId(Long.valueOf(parser.nextText()));
                                    break;
                                case "goods_name":
                                    phaseGoods.setName(parser.nextText());
                                    break;
                                case "goods_img":
                                    phaseGoods.setImg(parser.nextText());
                                    break;
                                case "phase_count":
                                    phaseGoods.setPhaseCount(Long.valueOf(parser.nextText()));
                                    break;
                                case "my_count":
                                    phaseGoods.setMyCount(Long.valueOf(parser.nextText()));
                                    break;
                                case "phase_price":
                                    phaseGoods.setPhasePrice(Long.valueOf(parser.nextText()));
                                    break;
                                case "publish_date":
                                    SimpleDateFormat spl=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try{
                                        phaseGoods.setPublishDate(spl.parse(parser.nextText()));
                                    }catch (ParseException e){
                                        e.printStackTrace();
                                    }
                                    break;
                                case "my_fav":
                                    // Values above zero mean faved. For example, "1" gives true
                                    // and "0" gives false.
                                    if (Long.valueOf(parser.nextText()) > 0) {
                                        phaseGoods.setFaved(true);
                                    } else {
                                        phaseGoods.setFaved(false);
                                    }
                                    break;
                                case "fav_count":
                                    phaseGoods.setFav_count(Integer.valueOf(parser.nextText()));
                                    break;
                            }
                            break;
                    }
                }
                phaseGoodsList.add(phaseGoods);
            }else if("goods".equals(tagName)) {
                PhaseGoods phaseGoods = new PhaseGoods();
                // This shape accepts more than one name for several fields, because each alias
                // calls the same setter.
                for (int event = parser.getEventType(); !(event == XmlPullParser.END_TAG && tagName.equals("goods")); event = parser.next(), tagName = parser.getName()) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            switch (tagName) {
                                case "id":
                                    // phase_id writes id as well. The same pairing holds for name
                                    // and goods_name, img and goods_img, price and phase_price,
                                    // and address and take_address. winner_phone, winner_mobile
                                    // and user_mobile all set userMobile, and winner_img and
                                    // user_img both set userImg. Whichever of these comes last
                                    // inside the element wins.
                                    phaseGoods.setId(Long.valueOf(parser.nextText()));
                                    break;
                                case "name":
                                    phaseGoods.setName(parser.nextText());
                                    break;
                                case "shai_status":
                                    phaseGoods.setShaiStatus(parser.nextText());
                                    break;
                                case "img":
                                    // Only img tags met by the outer loop land here. img children
                                    // of user_imgs are used up by the inner loop below and never
                                    // reach this case.
                                    phaseGoods.setImg(parser.nextText());
                                    break;
                                case "company_name":
                                    phaseGoods.setCompName(parser.nextText());
                                    break;
                                case "company_id":
                                    phaseGoods.setCompId(Long.valueOf(parser.nextText()));
                                    break;
                                case "address":
                                    phaseGoods.setTakeAddress(parser.nextText());
                                    break;
                                case "price":
                                    phaseGoods.setPhasePrice(Long.valueOf(parser.nextText()));
                                    break;
                                case "count":
                                    phaseGoods.setPhaseCount(Long.valueOf(parser.nextText()));
                                    break;
                                case "my_count":
                                    phaseGoods.setMyCount(Long.valueOf(parser.nextText()));
                                    break;
                                case "winner_img":
                                    phaseGoods.setUserImg(parser.nextText());
                                    break;
                                case "winner_phone":
                                    phaseGoods.setUserMobile(parser.nextText());
                                    break;
                                case "take_address":
                                    phaseGoods.setTakeAddress(parser.nextText());
                                    break;
                                case "phase_code":
                                    phaseGoods.setPhaseCode(parser.nextText());
                                    break;
                                case "publish_date":
                                    SimpleDateFormat spl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        phaseGoods.setPublishDate(spl.parse(parser.nextText()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "publish_date_offset":
                                    long offset = Long.valueOf(parser.nextText());
                                    // Zero is skipped, so "0" leaves the offset unset. Any other
                                    // value, such as "45", is stored.
                                    if (offset != 0) {
                                        phaseGoods.setPublishDateOffset(offset);
                                    }
                                    break;
                                case "winner_mobile":
                                    //中奖者电话
                                    phaseGoods.setUserMobile(parser.nextText());
                                    break;
                                case "user_img":
                                    //中奖者图片
                                    phaseGoods.setUserImg(parser.nextText());
                                    break;
                                case "user_mobile":
                                    //中奖者手机号
                                    phaseGoods.setUserMobile(parser.nextText());
                                    break;
                                case "goods_img":
                                    phaseGoods.setImg(parser.nextText());
                                    break;
                                case "goods_name":
                                    phaseGoods.setName(parser.nextText());
                                    break;
                                case "goods_status":
                                    phaseGoods.setStatus(parser.nextText());
                                    break;
                                case "phase_id":
                                    phaseGoods.setId(Long.valueOf(parser.nextText()));
                                    break;
                                case "phase_price":
                                    phaseGoods.setPhasePrice(Long.valueOf(parser.nextText()));
                                    break;
                                case "fav_count":
                                    phaseGoods.setFav_count(Integer.valueOf(parser.nextText()));
                                    break;
                                case "faved":
                                    // This shape calls the flag faved, while phase_goods_bean uses
                                    // my_fav. Both treat values above zero as true.
                                    if (Long.valueOf(parser.nextText()) > 0) {
                                        phaseGoods.setFaved(true);
                                    } else {
                                        phaseGoods.setFaved(false);
                                    }
                                    break;
                                case "user_imgs":
                                    // There is no init step: the loop carries on from the current
                                    // event, which is the user_imgs start tag. Text events have a
                                    // null name, which is why the null check is needed. After
                                    // nextText the parser sits on img's end tag, and the next()
                                    // step moves past it, so each img is added once. The loop ends
                                    // on the user_imgs end tag, and the outer loop's next() then
                                    // moves on.
                                    for (; !(event == XmlPullParser.END_TAG && tagName.equals("user_imgs")); event = parser.next(), tagName = parser.getName()) {
                                        if (tagName != null && tagName.equals("img")) {
                                            phaseGoods.getJoinUserImgs().add(parser.nextText());
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                }
                // Appended only after the whole goods element has been read, so the list holds
                // finished objects in document order.
                phaseGoodsList.add(phaseGoods);
            }
        }
    }
}
