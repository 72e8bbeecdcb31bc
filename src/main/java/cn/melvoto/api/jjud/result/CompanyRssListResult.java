/*
 * Reads the company_rss elements of a successful XML response into a list of CompanyMessage
 * objects. Each time onStartTag meets a company_rss start tag, it pulls parser events itself until
 * the matching end tag. It copies id, operate_date, company_name, title, img and mark_rss into a
 * new message, which is appended once the element closes.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CompanyMessage;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取商家订阅消息列表的结果
 */
public class CompanyRssListResult extends ActionResult{

    /**
     * Grows by one message per company_rss element, in document order.
     */
    private List<CompanyMessage>  companyMessages = new ArrayList<CompanyMessage>();

    public List<CompanyMessage> getCompanyMessages() {
        return companyMessages;
    }

    public void setCompanyMessages(List<CompanyMessage> companyMessages) {
        this.companyMessages = companyMessages;
    }


    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // The superclass handler runs first; nothing is read unless success is true afterwards.
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            if ("company_rss".equals(nodeName)) {
                CompanyMessage companyMessage = new CompanyMessage();
                int eventType = xmlPullParser.getEventType();
                // The first pass is the company_rss start tag itself and matches no case; the name
                // is only checked on END_TAG events, thanks to the short-circuit ||.
                while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("company_rss"))) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "id":
                                    companyMessage.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "operate_date":
                                    // The text must be year-month-day followed by 24-hour hours,
                                    // minutes and seconds separated by colons.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        companyMessage.setOperateDate(formatter.parse(xmlPullParser.nextText()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "company_name":
                                    companyMessage.setCompanyName(xmlPullParser.nextText());
                                    break;
                                case "title":
                                    companyMessage.setTitle(xmlPullParser.nextText());
                                    break;
                                case "img":
                                    companyMessage.setImg(xmlPullParser.nextText());
                                    break;
                                case "mark_rss":
                                    companyMessage.setMarkRss(xmlPullParser.nextText());
                                    break;
                            }
                            break;
                    }

                    // nextText left the parser on a child's end tag; this advances and refreshes
                    // nodeName.
                    eventType = xmlPullParser.next();
                    nodeName = xmlPullParser.getName();
                }
                companyMessages.add(companyMessage);

            }

        }


    }
}
