/*
 * Reads an update-check response into four fields: version code, version name, content text and
 * URL. The values are taken from matching tags anywhere in the document while the inherited
 * success flag is set. Fields whose tag never appears keep their defaults: 0 for the code and null
 * for the strings.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 检测更新接口的实体类
 *
 */
public class CheckUpdateResult extends ActionResult {

    //版本号
    private long versionCode;
    //版本名
    private String versionName;
    //内容
    private String content;
    //地址
    private String url;

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (this.success) {
            switch (nodeName) {
                case "version_code":
                    // Long.valueOf is unboxed into the primitive field. Text such as "12" gives
                    // 12, while an empty or non-numeric value throws NumberFormatException.
                    versionCode = Long.valueOf(xmlPullParser.nextText());
                    break;
                case "version_name":
                    versionName = xmlPullParser.nextText();
                    break;
                case "content":
                    content = xmlPullParser.nextText();
                    break;
                case "url":
                    url = xmlPullParser.nextText();
                    break;
            }
        }
    }

}
