/*
 * Builds the detail view of an exchangeable goods from an XML response: the goods with its images
 * and purchasable items, its company, a list of spec types, and one evaluation kept in
 * lastPingjia. Each of the four top-level elements is handled in one call of the start-tag hook,
 * which walks the pull parser forward itself until that element's end tag and copies child text
 * into the matching bean. Nested elements such as imgs, goods_item and spec get their own inner
 * loops, so child names shared across levels, like id, name and price, land on the innermost
 * object rather than the outer one. Work happens only once the inherited success flag is true.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.bean.GoodsItem;
import cn.melvoto.api.jjud.bean.ShaiBean;
import cn.melvoto.api.jjud.bean.Spec;
import cn.melvoto.api.jjud.bean.SpecType;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <dl>
 * <dt><b>说明：</b></dt>
 * <dd> 兑换商品详情实体
 * </dd>
 * </dl>
 */
public class ExchangeGoodsDetailResult extends ActionResult {
    /**
     * The beans start empty rather than null, so the getters return usable objects even when the
     * response lacks the element; onStartTag fills them in place.
     */
    private Goods goods = new Goods();
    private Company company = new Company();
    private ShaiBean lastPingjia = new ShaiBean();
    /**
     * Gets one SpecType per spec_type element in document order; onStartTag only appends, so
     * entries from earlier parses stay.
     */
    private List<SpecType> specTypeList = new ArrayList<>();

    public Goods getGoods() {
        return goods;
    }

    /**
     * onStartTag writes into whatever bean is set here, so passing null makes the next goods
     * element throw NullPointerException.
     */
    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public ShaiBean getLastPingjia() {
        return lastPingjia;
    }

    public void setLastPingjia(ShaiBean lastPingjia) {
        this.lastPingjia = lastPingjia;
    }

    public List<SpecType> getSpecTypeList() {
        return specTypeList;
    }

    public void setSpecTypeList(List<SpecType> specTypeList) {
        this.specTypeList = specTypeList;
    }

    @Override
    protected void onStartTag(String name, XmlPullParser xml) throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if (success) {
            // The goods, company and ping_jia branches each fill the single existing bean, so a
            // repeated element overwrites the fields it repeats and keeps the rest.
            if ("goods".equals(name)) {
                // On entry the current event is goods' own START_TAG, whose name matches no case
                // below, so the first pass only advances the parser.
                int type = xml.getEventType();
                // The && short-circuits, so name is compared only on END_TAG events; text events,
                // whose getName is null, never reach equals.
                while (!(type == XmlPullParser.END_TAG && name.equals("goods"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                // These cases only see direct children of goods, because the imgs
                                // and goods_item cases consume their whole subtrees first;
                                // nextText leaves the parser on the child's END_TAG, which the
                                // next() at the bottom of the loop steps past.
                                case "id":
                                    // Long.valueOf throws NumberFormatException on empty or
                                    // non-numeric text, which leaves onStartTag part way through;
                                    // the same holds for each numeric parse in this method.
                                    goods.setId(Long.valueOf(xml.nextText()));
                                    break;
                                case "name":
                                    goods.setName(xml.nextText());
                                    break;
                                case "sub_title":
                                    goods.setSubTitle(xml.nextText());
                                    break;
                                case "content":
                                    goods.setContent(xml.nextText());
                                    break;
                                case "buyed_count":
                                    goods.setBuyedCount(Long.valueOf(xml.nextText()));
                                    break;
                                case "pj_count":
                                    goods.setPjCount(Integer.valueOf(xml.nextText()));
                                    break;
                                case "fav_count":
                                    goods.setFavCount(Integer.valueOf(xml.nextText()));
                                    break;
                                case "price":
                                    // BigDecimal keeps the price text exactly, so "19.90" stays
                                    // 19.90 with scale 2 instead of becoming a binary double.
                                    goods.setPrice(new BigDecimal(xml.nextText()));
                                    break;
                                case "imgs":
                                    // Entered with type still START_TAG and name "imgs", so this
                                    // loop starts on the imgs tag and ends on its END_TAG; the
                                    // goods loop's own next() then moves past that end tag.
                                    while (!(type == XmlPullParser.END_TAG && name.equals("imgs"))) {
                                        switch (type) {
                                            case XmlPullParser.START_TAG:
                                                switch (name) {
                                                    case "img":
                                                        // Each img element adds one string in document
                                                        // order; an empty imgs element adds nothing.
                                                        goods.getImgs().add(xml.nextText());
                                                        break;
                                                }
                                                break;
                                            case XmlPullParser.END_TAG:
                                                break;
                                        }
                                        type = xml.next();
                                        name = xml.getName();
                                    }
                                    break;
                                case "goods_item":
                                    // A fresh GoodsItem for each goods_item element, added to the
                                    // goods only after its END_TAG, so several goods_item elements
                                    // give several entries in order.
                                    GoodsItem goodsItem = new GoodsItem();
                                    while (!(type == XmlPullParser.END_TAG && name.equals("goods_item"))) {
                                        switch (type) {
                                            case XmlPullParser.START_TAG:
                                                switch (name) {
                                                    // Here id, price and the other fields belong to the
                                                    // item, not to the goods, because this loop runs to
                                                    // goods_item's END_TAG before control returns to the
                                                    // goods switch.
                                                    case "id":
                                                        goodsItem.setId(Long.valueOf(xml.nextText()));
                                                        break;
                                                    case "org_price":
                                                        goodsItem.setOrgPrice(new BigDecimal(xml.nextText()));
                                                        break;
                                                    case "price":
                                                        goodsItem.setPrice(new BigDecimal(xml.nextText()));
                                                        break;
                                                    case "count":
                                                        goodsItem.setCount(Long.valueOf(xml.nextText()));
                                                        break;
                                                    case "spec_string":
                                                        goodsItem.setSpecString(xml.nextText());
                                                        break;
                                                    case "spec":
                                                        // One Spec per spec element inside an item; this
                                                        // third-level loop keeps the spec's id and name
                                                        // apart from the item's.
                                                        Spec spec = new Spec();
                                                        while (!(type == XmlPullParser.END_TAG && name.equals("spec"))) {
                                                            switch (type) {
                                                                case XmlPullParser.START_TAG:
                                                                    switch (name) {
                                                                        case "id":
                                                                            spec.setId(Long.valueOf(xml.nextText()));
                                                                            break;
                                                                        case "name":
                                                                            spec.setName(xml.nextText());
                                                                            break;
                                                                        case "spec_type_id":
                                                                            spec.setSpecTypeId(Long.valueOf(xml.nextText()));
                                                                            break;
                                                                    }
                                                                    break;
                                                                case XmlPullParser.END_TAG:
                                                                    break;
                                                            }
                                                            type = xml.next();
                                                            name = xml.getName();
                                                        }
                                                        // Added after the spec's END_TAG even when it had no
                                                        // recognised children, so an empty spec element
                                                        // still adds an empty Spec.
                                                        goodsItem.getSpecs().add(spec);
                                                        break;
                                                }
                                                break;
                                            case XmlPullParser.END_TAG:
                                                break;
                                        }
                                        type = xml.next();
                                        name = xml.getName();

                                    }
                                    // As with specs, the item is added whether or not any child
                                    // was recognised.
                                    goods.getGoodsItems().add(goodsItem);
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    // name is the method parameter, reassigned from each new event so the switches
                    // and the end test see the current tag; the change stays local to this call.
                    name = xml.getName();
                }
            } else if ("company".equals(name)) {
                // Same walk as for goods: start on company's START_TAG, copy direct child text,
                // stop on company's END_TAG.
                int type = xml.getEventType();
                while (!(type == XmlPullParser.END_TAG && name.equals("company"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "id":
                                    company.setId(Long.valueOf(xml.nextText()));
                                    break;
                                case "name":
                                    company.setName(xml.nextText());
                                    break;
                                case "address":
                                    company.setAddress(xml.nextText());
                                    break;
                                case "telephone":
                                    company.setTelephone(xml.nextText());
                                    break;
                                case "logo":
                                    company.setLogo(xml.nextText());
                                    break;
                                case "fav_count":
                                    // fav_count and all_goods are read as Long here, while goods'
                                    // own fav_count above is read as Integer.
                                    company.setFavCount(Long.valueOf(xml.nextText()));
                                    break;
                                case "all_goods":
                                    company.setAllGoods(Long.valueOf(xml.nextText()));
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
            } else if ("spec_type".equals(name)) {
                int type = xml.getEventType();
                // Unlike goods and company, each spec_type element makes a new SpecType that is
                // appended to specTypeList after its END_TAG.
                SpecType specType = new SpecType();
                while (!(type == XmlPullParser.END_TAG && name.equals("spec_type"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "id":
                                    // Reached only for id and name directly under spec_type, since
                                    // the spec case consumes its own id and name.
                                    specType.setId(Long.valueOf(xml.nextText()));
                                    break;
                                case "name":
                                    specType.setName(xml.nextText());
                                    break;
                                case "spec":
                                    Spec s = new Spec();
                                    // This loop has no event-type switch, so it visits text and
                                    // end events as well as start tags.
                                    while (!(type == XmlPullParser.END_TAG && name.equals("spec"))) {
                                        // Text events report a null name, and a switch on a null
                                        // String throws NullPointerException, hence the guard; end
                                        // tags of id and name are never matched because nextText
                                        // already stands on them and the next() below steps over
                                        // them.
                                        if (name != null)
                                            switch (name) {
                                                case "id":
                                                    s.setId(Long.valueOf(xml.nextText()));
                                                    break;
                                                case "name":
                                                    s.setName(xml.nextText());
                                                    break;
                                            }
                                        type = xml.next();
                                        name = xml.getName();

                                    }
                                    // Each spec element adds one Spec to the current SpecType, in
                                    // order.
                                    specType.getSpecs().add(s);
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
                specTypeList.add(specType);
            } else if ("ping_jia".equals(name)) {
                int type = xml.getEventType();
                // Same walk pattern, ending on ping_jia's END_TAG; a second ping_jia element
                // writes into the same lastPingjia, and its img entries are appended to those
                // already collected.
                while (!(type == XmlPullParser.END_TAG && name.equals("ping_jia"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "id":
                                    // The evaluation id and score are parsed as Integer and
                                    // user_id as Long, each throwing NumberFormatException on
                                    // non-numeric text.
                                    lastPingjia.setId(Integer.valueOf(xml.nextText()));
                                    break;
                                case "content":
                                    lastPingjia.setContent(xml.nextText());
                                    break;
                                case "user_id":
                                    lastPingjia.setUserId(Long.valueOf(xml.nextText()));
                                    break;
                                case "user_img":
                                    lastPingjia.setUserImg(xml.nextText());
                                    break;
                                case "user_mobile":
                                    lastPingjia.setUserMobile(xml.nextText());
                                    break;
                                case "spec_name":
                                    lastPingjia.setSpecName(xml.nextText());
                                    break;
                                case "score":
                                    lastPingjia.setScore(Integer.valueOf(xml.nextText()));
                                    break;
                                case "imgs":
                                    // Mirrors the goods imgs loop: starts on the imgs START_TAG
                                    // and stops on its END_TAG, adding each img's text.
                                    while (!(type == XmlPullParser.END_TAG && name.equals("imgs"))) {
                                        switch (type) {
                                            case XmlPullParser.START_TAG:
                                                switch (name) {
                                                    case "img":
                                                        lastPingjia.getImgs().add(xml.nextText());
                                                        break;
                                                }
                                                break;
                                            case XmlPullParser.END_TAG:
                                                break;
                                        }
                                        type = xml.next();
                                        name = xml.getName();
                                    }
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
            }
        }
    }
}
