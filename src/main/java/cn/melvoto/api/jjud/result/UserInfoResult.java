/*
 * Fills a UserInfo from a response's elements as the pull parser reaches each start tag. The
 * inherited handler runs first, and fields are read only while the inherited success flag is true.
 * Tag names not listed below are passed over without reading their text.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.UserInfo;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserInfoResult extends ActionResult {
    /**
     * Created up front, so getUserInfo returns an empty bean rather than null when no matching tag
     * was read.
     */
    UserInfo userInfo = new UserInfo();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void onStartTag(String name, XmlPullParser p) throws IOException, XmlPullParserException {
        super.onStartTag(name, p);
        if (success) {
            switch (name) {
                case "address":
                    // nextText reads the element's text and leaves the parser on that element's
                    // end tag.
                    userInfo.setAddress(p.nextText());
                    break;
                case "sex":
                    userInfo.setSex(p.nextText());
                    break;
                case "level":
                    // Integer.valueOf and new BigDecimal throw NumberFormatException on empty or
                    // non-numeric text, and nothing here catches it.
                    userInfo.setLevel(Integer.valueOf(p.nextText()));
                    break;
                case "nick_name":
                    userInfo.setNickName(p.nextText());
                    break;
                case "real_name":
                    userInfo.setRealName(p.nextText());
                    break;
                case "icon_img":
                    userInfo.setIconImg(p.nextText());
                    break;
                case "mobile":
                    userInfo.setMobile(p.nextText());
                    break;
                case "gold_mi":
                    userInfo.setGoldMi(new BigDecimal(p.nextText()));
                    break;
                case "birthday":
                    userInfo.setBirthday(p.nextText());
                    break;
                case "has_payment_pwd":
                    // Any positive number means true: "2" gives true, while "0" or "-1" give
                    // false.
                    if (Integer.valueOf(p.nextText()) > 0) {
                        userInfo.setHasPayPassWd(true);
                    } else {
                        userInfo.setHasPayPassWd(false);
                    }
                    break;
                case "invite_code":
                    userInfo.setInviteCode(p.nextText());
                    break;
                case "integral":
                    userInfo.setIntegral(Integer.valueOf(p.nextText()));
                    break;
                case "month_integral":
                    userInfo.setMonthIntegral(Integer.valueOf(p.nextText()));
                    break;
                case "month_gold":
                    userInfo.setMonthGold(new BigDecimal(p.nextText()));
                    break;
                case "qr_code":
                    userInfo.setQrCode(p.nextText());
                    break;
                case "vip_day":
                    // Same rule as has_payment_pwd: a positive day count marks the user as VIP.
                    if (Integer.valueOf(p.nextText()) > 0) {
                        userInfo.setVip(true);
                    } else {
                        userInfo.setVip(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
