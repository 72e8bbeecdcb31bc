/*
 * Turns a successful XML response into one CloudVip and a list of CloudStore entries. The base
 * handler runs first on each start tag. Then, when the inherited success flag is set, user-level
 * tags fill the single vip object. Each company element is read to its end tag by an inner loop
 * that builds one CloudStore and appends it. Because that loop advances the parser itself, the
 * company's child tags are consumed there.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.bean.CloudVip;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CloudVipResult extends ActionResult {

    /**
     * Created up front so user tags can be written into it without a null check; a repeated tag
     * overwrites the earlier value.
     */
    private CloudVip vip = new CloudVip();

    /**
     * Receives one CloudStore per company element, in document order; the getter hands out this
     * list itself, not a copy.
     */
    private List<CloudStore> cloudStoreList = new ArrayList<>();

    public CloudVip getVip() {
        return vip;
    }

    public void setVip(CloudVip vip) {
        this.vip = vip;
    }

    public List<CloudStore> getCloudStoreList() {
        return cloudStoreList;
    }

    public void setCloudStoreList(List<CloudStore> cloudStoreList) {
        this.cloudStoreList = cloudStoreList;
    }


    @Override
    protected void onStartTag (String name, XmlPullParser xml)
        throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);

        // Nothing is parsed unless the inherited success flag is true, so a failed response leaves
        // vip and the list as first created.
        if(success){
            switch (name) {
                case "user_id" :
                    // Long.valueOf throws NumberFormatException on empty or non-numeric text; that
                    // exception is unchecked, so it escapes past the declared exceptions.
                    vip.setId(Long.valueOf(xml.nextText()));
                    break;
                case "user_icon":
                    vip.setIcon(xml.nextText());
                    break;
                case "user_name":
                    vip.setName(xml.nextText());
                    break;
                case "vip_id":
                    vip.setVipId(Long.valueOf(xml.nextText()));
                    break;
                case "user_code" :
                    vip.setCode(xml.nextText());
                    break;
                case "user_follow":
                    vip.setFollowed(Integer.valueOf(xml.nextText()));
                    break;

                case "company":
                   CloudStore cloudStore = new CloudStore();
                    // read child tags until the closing </company>
                    while (xml.getEventType() != XmlPullParser.END_TAG || !name.equals("company")){
                        // The first pass is on the company start tag itself, which matches no
                        // case, and TEXT or other events are skipped. name is refreshed after each
                        // next() so the exit test sees the closing tag; a null name from a text
                        // event is never compared, since equals only runs on END_TAG.
                        switch(xml.getEventType()){
                            case XmlPullParser.START_TAG:
                                switch (name){
                                    case "company_id":
                                        cloudStore.setCompId(Long.valueOf(xml.nextText()));
                                        break;
                                    case "company_logo":
                                        cloudStore.setCompLogo(xml.nextText());
                                        break;
                                    case "company_name":
                                        cloudStore.setCompName(xml.nextText());
                                        break;
                                    case "vip_privilege":
                                        cloudStore.setVipPrivilege(xml.nextText());
                                        break;
                                    case "vip_day":
                                        // Any positive integer counts as true: "3" gives a VIP
                                        // day, while "0" or "-1" gives false.
                                        if(Integer.valueOf(xml.nextText())>0){
                                            cloudStore.setVipDay(true);
                                        }else {
                                            cloudStore.setVipDay(false);
                                        }
                                        break;
                                    case "stored":
                                        if(Integer.valueOf(xml.nextText())>0){
                                            cloudStore.setStored(true);
                                        }else {
                                            cloudStore.setStored(false);
                                        }
                                        break;
                                    case "user_integral":
                                        cloudStore.setUserIntegral(Integer.valueOf(xml.nextText()));
                                        break;
                                    case "valid_gold":
                                        // BigDecimal keeps the exact decimal text, so "12.50"
                                        // stays 12.50 with scale 2.
                                        cloudStore.setValidGold(new BigDecimal(xml.nextText()));
                                        break;
                                    case "exchange_service":
                                        if(Integer.valueOf(xml.nextText())>0){
                                            cloudStore.setExchangeService(true);
                                        }else {
                                            cloudStore.setExchangeService(false);
                                        }
                                        break;
                                    case "exchange_rule" :
                                        cloudStore.setExchangeRule(xml.nextText());
                                        break;
                                }

                                break;
                        }
                        xml.next();
                        name = xml.getName();
                    }
                    // Runs once the parser sits on </company>, so the store holds every child
                    // read; children absent from the element leave their fields unset by this
                    // loop.
                    cloudStoreList.add(cloudStore);
                    break;

            }
        }
    }

}
