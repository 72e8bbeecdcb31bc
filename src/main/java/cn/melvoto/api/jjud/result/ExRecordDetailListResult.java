/*
 * Groups the exchange record entries of a successful XML response by year. A record_list start tag
 * reads its year attribute and opens an empty list under that key in exchangeRecordDetailMap.
 * Every later record element is parsed by an inner loop until its end tag and appended to the list
 * for the most recently seen year, so record elements depend on a preceding record_list. The
 * total_received and total_expend texts are each stored as a key mapped to an empty list.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.ExchangeRecordDetail;
import cn.melvoto.api.jjud.bean.InOut;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExRecordDetailListResult extends ActionResult{
   /**
    * Keyed by the year attribute text; each value holds records in document order.
    */
   private Map<String,List<ExchangeRecordDetail>> exchangeRecordDetailMap = new HashMap<String,List<ExchangeRecordDetail>>();
   /**
    * Keys are total_received texts; the lists are created empty, and nothing in this class adds to
    * them.
    */
   private Map<String,List<ExchangeRecordDetail>> totalReceivedMap = new HashMap<String,List<ExchangeRecordDetail>>();
   private Map<String,List<ExchangeRecordDetail>> totalExpendMap = new HashMap<String,List<ExchangeRecordDetail>>();
    /**
     * Year of the latest record_list. This shared state links each record to its group across
     * separate onStartTag calls.
     */
    String year;
    /**
     * Last total_received text read; total_expend below works the same way for its element.
     */
    String totalReceived;
    String totalExpend;
    public Map<String, List<ExchangeRecordDetail>> getTotalExpendMap() {
        return totalExpendMap;
    }

    public void setTotalExpendMap(Map<String, List<ExchangeRecordDetail>> totalExpendMap) {
        this.totalExpendMap = totalExpendMap;
    }

    public Map<String, List<ExchangeRecordDetail>> getTotalReceivedMap() {
        return totalReceivedMap;
    }

    public void setTotalReceivedMap(Map<String, List<ExchangeRecordDetail>> totalReceivedMap) {
        this.totalReceivedMap = totalReceivedMap;
    }

    public Map<String, List<ExchangeRecordDetail>> getExchangeRecordDetailMap() {
        return exchangeRecordDetailMap;
    }

    public void setExchangeRecordDetailMap(Map<String, List<ExchangeRecordDetail>> exchangeRecordDetailMap) {
        this.exchangeRecordDetailMap = exchangeRecordDetailMap;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);
        if (success) {
            if ("record_list".equals(nodeName)) {
                // getAttributeValue returns null when the attribute is missing; HashMap accepts
                // that null as a key, so such records are grouped under null.
                year = xmlPullParser.getAttributeValue("","year");
                // put replaces any list already stored under the same year, so a repeated year
                // drops the records gathered for it earlier.
                exchangeRecordDetailMap.put(year, new ArrayList<ExchangeRecordDetail>());
            }else if("total_received".equals(nodeName)){
                totalReceived = xmlPullParser.nextText();
                // The total text itself becomes the key: a total of 150 is stored as key 150 with
                // an empty list.
                totalReceivedMap.put(totalReceived,new ArrayList<ExchangeRecordDetail>());
            }else if("total_expend".equals(nodeName)){
                totalExpend = xmlPullParser.nextText();
                totalExpendMap.put(totalExpend,new ArrayList<ExchangeRecordDetail>());
            }else if("record".equals(nodeName)){
                ExchangeRecordDetail exchangeRecordDetail = new ExchangeRecordDetail();
                int eventType = xmlPullParser.getEventType();
                // The loop starts on the record start tag and ends at the END_TAG named record;
                // names are compared only on END_TAG events.
                while ((eventType != XmlPullParser.END_TAG) || (!nodeName.equals("record"))) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            switch (nodeName) {
                                case "id":
                                    exchangeRecordDetail.setId(Long.valueOf(xmlPullParser.nextText()));
                                    break;
                                case "create_date":
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        exchangeRecordDetail.setCreateDate(formatter.parse(xmlPullParser.nextText()));
                                    } catch (ParseException e) {
                                        // A date that does not match the pattern has its trace
                                        // printed and is left unset; the record is still added.
                                        e.printStackTrace();
                                    }
                                    break;
                                case "in_out":
                                    // The in_out text must equal an InOut constant name exactly,
                                    // case included; otherwise Enum.valueOf throws
                                    // IllegalArgumentException.
                                    exchangeRecordDetail.setInOut(Enum.valueOf(InOut.class,xmlPullParser.nextText()));
                                    break;
                                case "type":
                                    exchangeRecordDetail.setType(xmlPullParser.nextText());
                                    break;
                                case "gold_count":
                                    // gold_count is kept as an exact BigDecimal, while
                                    // integral_count below is stored as raw text.
                                    exchangeRecordDetail.setGoldCount(new BigDecimal(xmlPullParser.nextText()));
                                    break;
                                case  "integral_count":
                                    exchangeRecordDetail.setIntegralCount(xmlPullParser.nextText());
                                    break;
                                case "comp_name":
                                    exchangeRecordDetail.setCompName(xmlPullParser.nextText());
                                    break;
                                case "type_string":
                                    exchangeRecordDetail.setTypeString(xmlPullParser.nextText());
                                    break;
                            }
                            break;
                    }

                    eventType = xmlPullParser.next();
                    nodeName = xmlPullParser.getName();
                }
                // Appends to the list for the current year. If no record_list has been seen yet,
                // year is null, no list exists under that key, get returns null and the add throws
                // NullPointerException.
                exchangeRecordDetailMap.get(year).add(exchangeRecordDetail);
            }
        }

    }
}
