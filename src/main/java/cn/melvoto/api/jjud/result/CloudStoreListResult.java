/*
 * Parses a list of shop (company) entries into CloudStore objects. Each company element seen while
 * the inherited success flag is set is read child by child, then appended to cloudStoreList.
 * Children are copied in one of three ways: kept as strings, parsed as numbers, or turned from
 * integer flags into booleans. Only user_balance tolerates empty text. Every other numeric child
 * throws NumberFormatException if it is empty or malformed, and the exception stops parsing of
 * that entry. Calling setCloudStoreList replaces the list that later entries go into.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CloudStore;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 掌柜列表xml解析
 *
 */
public class CloudStoreListResult extends ActionResult {

    private List<CloudStore> cloudStoreList = new ArrayList<>();

    public List<CloudStore> getCloudStoreList() {
        return cloudStoreList;
    }

    public void setCloudStoreList(List<CloudStore> cloudStoreList) {
        this.cloudStoreList = cloudStoreList;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        // Only the company element starts a new entry. Tags outside it fall through to the
        // superclass handling alone.
        if (this.success && "company".equals(nodeName)) {
            CloudStore cloudStore = new CloudStore();
            int eventType = xmlPullParser.getEventType();
            // This keeps consuming events until the company end tag. Each child is read with
            // nextText, which needs the parser to be on a start tag of a text-only element. A
            // child that contains nested elements would make nextText throw
            // XmlPullParserException.
            while (eventType != XmlPullParser.END_TAG || !nodeName.equals("company")) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (nodeName) {
                            case "company_id":
                                // The ID is parsed with Long.valueOf and boxed for the setter.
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
                                // Integer flags become booleans. For example, "1" gives true and
                                // "0" gives false, and the same rule applies to stored and isVip
                                // below.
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
                                String userBalance = xmlPullParser.nextText();
                                // An empty user_balance element is skipped, so the setter is never
                                // called rather than new BigDecimal("") throwing. For example, ""
                                // leaves the balance as CloudStore holds it by default, while
                                // "35.20" is stored with scale 2.
                                if (!userBalance.isEmpty()) {
                                    cloudStore.setUserBalance(new BigDecimal(userBalance));
                                }
                                break;
                            case "user_integral":
                                cloudStore.setUserIntegral(Integer.valueOf(xmlPullParser.nextText()));
                                break;
                            case "valid_gold":
                                // Unlike user_balance, valid_gold has no empty check.
                                cloudStore.setValidGold(new BigDecimal(xmlPullParser.nextText()));
                                break;
                            case "vip_privilege":
                                cloudStore.setVipPrivilege(xmlPullParser.nextText());
                                break;
                            case "privilege_desc":
                                cloudStore.setPrivilegeDesc(xmlPullParser.nextText());
                                break;
                            case "isVip":
                                // The tag name isVip is camelCase, unlike the snake_case names
                                // around it.
                                if (Integer.valueOf(xmlPullParser.nextText()) > 0) {
                                    cloudStore.setVip(true);
                                } else {
                                    cloudStore.setVip(false);
                                }
                                break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
                nodeName = xmlPullParser.getName();
            }
            // The entry is added only after the closing company tag is reached.
            cloudStoreList.add(cloudStore);
        }

    }

}
