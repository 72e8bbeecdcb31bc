/*
 * Groups exchange records by year from an XML response. A record_list start tag opens a new list
 * keyed by its year attribute, and each later record element is walked to its end tag, parsed into
 * an ExchangeRecord and appended to the list of the latest record_list. The year field carries
 * that key between calls of onStartTag, so records must come after their record_list.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.ExchangeRecord;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <dl>
 * <dt><b>说明：</b></dt>
 * <dd> 兑换记录，按年分组
 * </dd>
 * </dl>
 */
public class ExchangeRecordListResult extends ActionResult {

    public Map<String, List<ExchangeRecord>> getExchangeRecordMap() {
        return exchangeRecordMap;
    }

    public void setExchangeRecordMap(Map<String, List<ExchangeRecord>> exchangeRecordMap) {
        this.exchangeRecordMap = exchangeRecordMap;
    }

    /**
     * Holds the year attribute of the last record_list seen; it is package-private and kept
     * between onStartTag calls.
     */
    String year;
    private Map<String, List<ExchangeRecord>> exchangeRecordMap = new HashMap<>();

    @Override
    protected void onStartTag(String name, XmlPullParser xml) throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if (success) {  //兑换记录
            if ("record_list".equals(name)) {
                year = xml.getAttributeValue("", "year");
                // put replaces any list already under that key, so two record_list elements with
                // the same year keep only the second one's records.
                exchangeRecordMap.put(year, new ArrayList<ExchangeRecord>());
            } else if ("record".equals(name)) {
                ExchangeRecord exchangeRecord = new ExchangeRecord();
                int type = xml.getEventType();
                while (!(type == XmlPullParser.END_TAG && name.equals("record"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "month":
                                    exchangeRecord.setMonth(xml.nextText());
                                    break;
                                case "count":
                                    // BigDecimal keeps the count text exact, e.g. "3.50" stays
                                    // 3.50; non-numeric text throws NumberFormatException.
                                    exchangeRecord.setCount(new BigDecimal(xml.nextText()));
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
                // If no record_list came first, get finds no list for the key and this throws
                // NullPointerException.
                exchangeRecordMap.get(year).add(exchangeRecord);
            }
        }

    }
}
