/*
 * Groups join records from an XML response into lists keyed by the day attribute of the enclosing
 * record_list element. A record_list start tag opens a new empty list and stores its key in month.
 * Each later record element is read child by child in a local loop and added to the list under
 * that current key. So a record_list must come before the records it holds. All of this runs only
 * while the inherited success flag is true.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.PhaseJoinRecord;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhaseGoodsJoinRecordResult extends ActionResult{
    /**
     * Holds the key of the record_list currently open. Records go under this key until the next
     * record_list start tag replaces it.
     */
    String month;
    /**
     * Because this is a HashMap, iterating over the days does not follow document order.
     */
    private Map<String,List<PhaseJoinRecord>> records=new HashMap<>();

    public Map<String, List<PhaseJoinRecord>> getRecords() {
        return records;
    }

    public void setRecords(Map<String, List<PhaseJoinRecord>> records) {
        this.records = records;
    }

    @Override
    protected void onStartTag(String tagName,XmlPullParser parser) throws IOException,XmlPullParserException{
        super.onStartTag(tagName,parser);
        if(success){
            if("record_list".equals(tagName)){
                // The attribute is looked up with an empty namespace. Under the XmlPullParser
                // contract a missing attribute gives null, and HashMap accepts null as a key. A
                // repeated day value makes put replace the earlier list, so records already
                // gathered under that key are dropped.
                month=parser.getAttributeValue("","day");
                records.put(month,new ArrayList<PhaseJoinRecord>());
            }else if("record".equals(tagName)){
                PhaseJoinRecord phaseJoinRecord=new PhaseJoinRecord();
                // Walks from the record start tag to its own end tag. Tags with unknown names are
                // stepped through without their text being read.
                for(int event = parser.getEventType(); !(event == XmlPullParser.END_TAG && tagName.equals("record")); event = parser.next(), tagName = parser.getName()){
                    switch (event){
                        case XmlPullParser.START_TAG:
                            switch (tagName){
                                case "from_id":
                                    phaseJoinRecord.setUserId(Long.valueOf(parser.nextText()));
                                    break;
                                case "user_name":
                                    phaseJoinRecord.setUserName(parser.nextText());
                                    break;
                                case "create_date":

                                    try{
                                        SimpleDateFormat spl = new SimpleDateFormat("HH:mm:ss");
                                        SimpleDateFormat create = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // The full timestamp is parsed and only its time is kept.
                                        // For example, a create_date whose time part is 09:30:15
                                        // is stored as "09:30:15" and the date part is dropped. If
                                        // parsing fails, createDate stays unset and the trace is
                                        // printed.
                                        Date c = create.parse(parser.nextText());
                                        phaseJoinRecord.setCreateDate(spl.format(c));
                                    }catch(ParseException e){
                                        e.printStackTrace();
                                    }
                                    break;
                                case "gold_count":
                                    phaseJoinRecord.setGoldCount(Long.valueOf(parser.nextText()));
                                    break;
                                case "mobile":
                                    phaseJoinRecord.setMobile(parser.nextText());
                                    break;
                                case "icon_img":
                                    phaseJoinRecord.setUserImg(parser.nextText());
                                    break;
                            }
                            break;
                    }
                }
                // Adds the record to the list opened by the latest record_list start tag.
                records.get(month).add(phaseJoinRecord);
            }
        }
    }
}
