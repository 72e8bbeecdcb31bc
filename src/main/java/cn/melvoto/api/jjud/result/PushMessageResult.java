/*
 * Turns each message element of an XML response into a PushMessage and appends it to
 * pushMessageList in document order, only while the inherited success flag is true. A local loop
 * reads each message from its start tag to its own end tag and copies id, title, content and
 * create_date. Unlike the other dates in these results, create_date is kept as raw text and not
 * parsed.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.PushMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushMessageResult extends ActionResult{
    /**
     * Only added to by onStartTag. setpushMessageList replaces the whole list.
     */
    private List<PushMessage> pushMessageList=new ArrayList<>();

    public List<PushMessage> getpushMessageList() {
        return pushMessageList;
    }

    public void setpushMessageList(List<PushMessage> firstmoreList) {
        this.pushMessageList = firstmoreList;
    }

    @Override
    protected void onStartTag(String tagName, XmlPullParser parser) throws IOException,XmlPullParserException{
        super.onStartTag(tagName,parser);
        if(success && "message".equals(tagName)){
            PushMessage pushMessage=new PushMessage();
            // Text events give a null tagName, but only START_TAG events reach the switch, and the
            // end check only runs on END_TAG.
            for(int event = parser.getEventType(); !(event == XmlPullParser.END_TAG && tagName.equals("message")); event = parser.next(), tagName = parser.getName()){
                switch (event){
                    case XmlPullParser.START_TAG:
                        switch (tagName){
                            case "id":
                                // id is parsed as a Long, so text that is not numeric throws
                                // NumberFormatException out of the method.
                                pushMessage.setId(Long.valueOf(parser.nextText()));
                                break;
                            case"title":
                                pushMessage.setTitle(parser.nextText());
                                break;
                            case"content":
                                pushMessage.setContent(parser.nextText());
                                break;
                            case"create_date":
                                pushMessage.setCreate_date(parser.nextText());
                                break;
                        }
                        break;
                }
            }
            pushMessageList.add((pushMessage));
        }
    }
}
