/*
 * Reads a single shop's details into one CloudStore, along with lists of privileges and services.
 * While the inherited success flag is set, each start tag is matched by name wherever it appears,
 * so scalar fields take the last value seen. Each privilege or service element is walked to its
 * end tag, and the text of its content child becomes one list entry. Numeric tags are parsed
 * strictly, so empty or malformed text throws NumberFormatException.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.bean.Privilege;
import cn.melvoto.api.jjud.bean.StoreService;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 店铺信息实体类
 *
 */
public class CloudStoreResult extends ActionResult {

    public CloudStore getCloudStore() {
        return cloudStore;
    }

    public void setCloudStore(CloudStore cloudStore) {
        this.cloudStore = cloudStore;
    }

    public List<Privilege> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(List<Privilege> privilegeList) {
        this.privilegeList = privilegeList;
    }

    public List<StoreService> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<StoreService> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * This instance is filled in place as tags arrive. Replacing it with setCloudStore redirects
     * later values to the new object.
     */
    CloudStore cloudStore = new CloudStore();

    private List<Privilege> privilegeList = new ArrayList<>();

    private List<StoreService> serviceList = new ArrayList<>();

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        // <has_mi></has_mi> <privilege><content>会员优惠</content></privilege> <service><content></content></service>
        if (this.success) {
            // The switch handles one start tag per call. The scalar cases read only their own
            // text. The privilege and service cases consume their whole element before returning.
            switch (nodeName) {
                case "company_id":
                    cloudStore.setCompId(Long.valueOf(xmlPullParser.nextText()));
                    break;
                case "company_name":
                    cloudStore.setCompName(xmlPullParser.nextText());
                    break;
                case "company_logo":
                    cloudStore.setCompLogo(xmlPullParser.nextText());
                    break;
                case "branch_name":
                    cloudStore.setBranchName(xmlPullParser.nextText());
                    break;
                case "work_time":
                    cloudStore.setWorkTime(xmlPullParser.nextText());
                    break;
                case "company_mobile":
                    cloudStore.setCompMobile(xmlPullParser.nextText());
                    break;
                case "has_mi":
                    // has_mi is kept as the parsed integer, not turned into a boolean like the
                    // flags below.
                    cloudStore.setMi(Integer.valueOf(xmlPullParser.nextText()));
                    break;
                case "company_address":
                    cloudStore.setCompAddress(xmlPullParser.nextText());
                    break;
                case "company_distance":
                    cloudStore.setCompDistance(xmlPullParser.nextText());
                    break;
                case "branch_count":
                    cloudStore.setBranchCount(Integer.valueOf(xmlPullParser.nextText()));
                    break;
                case "company_interface":
                    cloudStore.setCompInterface(Integer.valueOf(xmlPullParser.nextText()));
                    break;
                case "exchange_service":
                    if (Integer.valueOf(xmlPullParser.nextText()) > 0) {
                        cloudStore.setExchangeService(true);
                    } else {
                        cloudStore.setExchangeService(false);
                    }
                    break;
                case "exchange_rule":
                    cloudStore.setExchangeRule(xmlPullParser.nextText());
                    break;
                case "exchange_scale":
                    cloudStore.setExchangeScale(xmlPullParser.nextText());
                    break;
                case "stored":
                    if (Integer.valueOf(xmlPullParser.nextText()) > 0) {
                        cloudStore.setStored(true);
                    } else {
                        cloudStore.setStored(false);
                    }
                    break;
                case "stored_rule":
                    cloudStore.setStoredRule(xmlPullParser.nextText());
                    break;
                case "user_balance":
                    // There is no empty-string check here, so an empty user_balance throws
                    // NumberFormatException.
                    cloudStore.setUserBalance(new BigDecimal(xmlPullParser.nextText()));
                    break;
                case "user_integral":
                    cloudStore.setUserIntegral(Integer.valueOf(xmlPullParser.nextText()));
                    break;
                case "valid_gold":
                    cloudStore.setValidGold(new BigDecimal(xmlPullParser.nextText()));
                    break;
                case "vip_privilege":
                    cloudStore.setVipPrivilege(xmlPullParser.nextText());
                    break;
                case "privilege":
                    // A privilege's content child is read inside this loop. The outer switch has
                    // no content case, so content text outside a privilege or service element is
                    // ignored.
                    Privilege privilege = new Privilege();
                    int eventType = xmlPullParser.getEventType();
                    // This ends on the privilege end tag, leaving the parser there. A privilege
                    // element without a content child still adds a Privilege with no content set.
                    while (eventType != XmlPullParser.END_TAG || !nodeName.equals("privilege")) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                switch (nodeName) {
                                    case "content":
                                        privilege.setContent(xmlPullParser.nextText());
                                        break;
                                }
                                break;
                        }
                        eventType = xmlPullParser.next();
                        nodeName = xmlPullParser.getName();
                    }
                    privilegeList.add(privilege);
                    break;
                case "service":
                    StoreService storeService = new StoreService();
                    // The eventType variable declared in the privilege case is still in scope
                    // here, because all cases of a switch share one block, so it is reassigned
                    // rather than declared again.
                    eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_TAG || !nodeName.equals("service")) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                switch (nodeName) {
                                    case "content":
                                        storeService.setContent(xmlPullParser.nextText());
                                        break;
                                }
                                break;
                        }
                        eventType = xmlPullParser.next();
                        nodeName = xmlPullParser.getName();
                    }
                    // Services are appended in document order. For example, two service elements
                    // yield two StoreService entries, even if one has empty content.
                    serviceList.add(storeService);
                    break;
            }
        }
    }
}
