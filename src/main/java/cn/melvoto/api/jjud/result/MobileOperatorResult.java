/*
 * Copies the operator text of a successful response into mOperator, which stays null when there is
 * no operator element or success is not set; the setter lets callers overwrite it.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  查询运营商
 */
public class MobileOperatorResult extends ActionResult {

    private String mOperator;

    public String getmOperator() {
        return mOperator;
    }

    public void setmOperator(String mOperator) {
        this.mOperator = mOperator;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            switch (nodeName) {
                case "operator":
                    mOperator = xmlPullParser.nextText();
                    break;
            }
        }
    }
}
