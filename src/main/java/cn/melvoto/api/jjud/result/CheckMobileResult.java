/*
 * Fills one CheckMobile object from a mobile-check response. It reads the user_name, user_phone
 * and user_icon text wherever those tags appear, as long as the inherited success flag is set.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CheckMobile;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 核查手机号的实体类
 *
 */
public class CheckMobileResult extends ActionResult {

    CheckMobile checkMobile = new CheckMobile();

    public CheckMobile getCheckMobile() {
        return checkMobile;
    }

    public void setCheckMobile(CheckMobile checkMobile) {
        this.checkMobile = checkMobile;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);

        // There is no enclosing element here, so a tag repeated anywhere in the document
        // overwrites the earlier value, and the last occurrence wins.
        if (this.success) {
            switch (nodeName) {
                case "user_name":
                    checkMobile.setUserName(xmlPullParser.nextText());
                    break;
                case "user_phone":
                    checkMobile.setUserPhone(xmlPullParser.nextText());
                    break;
                case "user_icon":
                    checkMobile.setUserIcon(xmlPullParser.nextText());
                    break;
            }
        }
    }

}
