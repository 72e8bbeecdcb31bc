/*
 * Reads a response carrying a claim code. Once the inherited handling has run, a code element's
 * text is stored only while the success flag is true, and getCode returns it.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  领取码
 */
// 读取的节点: <code>领取码</code>
public class CodeResult extends ActionResult {

    private String code;

    public String getCode() {
        return code;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Called first so the base class handles every tag before this class looks for code.
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            switch (nodeName) {
                case "code":
                    // nextText consumes the element's text up to its end tag; without a matching
                    // tag, code remains null.
                    code = xmlPullParser.nextText();
                    break;
            }
        }
    }
}
