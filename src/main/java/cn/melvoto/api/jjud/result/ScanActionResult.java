/*
 * Fills one ScanLog and a separate company name from flat tags of an XML response, only while the
 * inherited success flag is true. The three numeric tags are parsed as floats into the ScanLog,
 * company_name goes to its own field, and take_date is parsed as a timestamp. Tags are matched by
 * name at any depth, and a repeated tag overwrites the earlier value.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.ScanLog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScanActionResult extends ActionResult {
    private String companyName;
    /**
     * Starts as an empty ScanLog so the setters can run without a null check. setScanLog swaps in
     * another object for later tags.
     */
    private ScanLog scanLog=new ScanLog();

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public ScanLog getScanLog() {
        return scanLog;
    }

    public void setScanLog(ScanLog scanLog) {
        this.scanLog = scanLog;
    }

    @Override
    protected void onStartTag(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
        super.onStartTag(tagName, parser);
        if (success) {
            switch (tagName) {
                case "intergral_count":
                    // Float.valueOf accepts decimal text, so "3.5" becomes 3.5f. Text that is not
                    // numeric throws NumberFormatException.
                    scanLog.setIntergralCount(Float.valueOf(parser.nextText()));
                    break;
                case "gold_count":
                    scanLog.setGoldCount(Float.valueOf(parser.nextText()));
                    break;
                case "price":
                    scanLog.setPrice(Float.valueOf(parser.nextText()));
                    break;
                case "company_name":
                    // The company name is stored on this result and not on the ScanLog.
                    companyName=(String)parser.nextText();
                    break;
                case "take_date":
                    // The text must be year-month-day followed by 24-hour time. On a
                    // ParseException the trace is printed and takeDate keeps its earlier value.
                    SimpleDateFormat spl=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try{
                        scanLog.setTakeDate(spl.parse(parser.nextText()));
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
