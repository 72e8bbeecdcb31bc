/*
 * Reads one packet-taking outcome from flat tags. Company name and logo go into company, and
 * gold_count, type and take_date go into pecketLog. The constructor creates both objects, and they
 * are filled in place when the inherited success flag is set. No enclosing container is checked,
 * so a matching tag name is enough for a value to be taken.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.PacketLog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 领取红包获得的水晶石
 */
public class PacketActionResult extends ActionResult {

    private PacketLog pecketLog;

    private Company company;

    public PacketActionResult(){
        pecketLog = new PacketLog();
        company = new Company();
    }

    public PacketLog getPecketLog() {
        return pecketLog;
    }

    public void setPecketLog(PacketLog pecketLog) {
        this.pecketLog = pecketLog;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    @Override
    protected void onStartTag(String nodeName, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super.onStartTag(nodeName, xmlPullParser);

        if (success) {
            switch (nodeName) {
                case "company_name":
                    company.setName(xmlPullParser.nextText());
                    break;
                case "company_logo":
                    company.setLogo(xmlPullParser.nextText());
                    break;
                case "gold_count":
                    // gold_count is stored as the log's count, as a BigDecimal.
                    pecketLog.setCount(new BigDecimal(xmlPullParser.nextText()));
                    break;
                case "type":
                    pecketLog.setType(xmlPullParser.nextText());
                    break;
                case "take_date":
                    // A formatter is built for each take_date tag; text that does not match the
                    // year-month-day hour:minute:second pattern is printed and skipped, leaving
                    // createDate unchanged.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        pecketLog.setCreateDate(formatter.parse(xmlPullParser.nextText()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
