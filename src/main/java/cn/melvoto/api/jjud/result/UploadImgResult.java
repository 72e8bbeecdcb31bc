/*
 * Reads an image-upload response. After the inherited handling, the text of an img element is
 * stored when the success flag is true, and getImg returns it.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  图片上传结果
 */
// 读取的节点: <img>图片地址</img>
public class UploadImgResult extends ActionResult {

    private String img;

    public String getImg() {
        return img;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Called first so the base class processes every tag, including img.
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            switch (nodeName) {
                case "img":
                    // nextText reads the text and moves to the end tag; img stays null when the
                    // tag is absent or success is false.
                    img = xmlPullParser.nextText();
                    break;
            }
        }
    }
}
