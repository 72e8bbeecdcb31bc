/*
 * Reads a successful company detail response into one Company plus three lists: activities, gold
 * rules and integral templates. Each start tag goes to the base handler first. Then activitie,
 * company_gold and card_temp elements are each consumed to their end tag by their own loop, which
 * builds one bean, appends it and returns. Any other tag falls to the final switch, which sets
 * Company fields and turns four count tags into booleans.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.CompanyActivity;
import cn.melvoto.api.jjud.bean.CompanyGold;
import cn.melvoto.api.jjud.bean.IntergralTemp;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CompanyDetailResult extends ActionResult {
    /**
     * One IntergralTemp per card_temp element; this and the other lists are exposed directly by
     * their getters and can be replaced by the setters.
     */
    private List<IntergralTemp> intergralTemps = new ArrayList<>();
    private List<CompanyActivity> activities = new ArrayList<>();
    /**
     * Created up front so the final switch can set fields without a null check.
     */
    private Company company = new Company();
    private List<CompanyGold> companyGolds = new ArrayList<>();

    public List<IntergralTemp> getIntergralTemps() {
        return intergralTemps;
    }

    public void setIntergralTemps(List<IntergralTemp> intergralTemps) {
        this.intergralTemps = intergralTemps;
    }

    public List<CompanyActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<CompanyActivity> activities) {
        this.activities = activities;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public List<CompanyGold> getCompanyGolds() {
        return companyGolds;
    }

    public void setCompanyGolds(List<CompanyGold> companyGolds) {
        this.companyGolds = companyGolds;
    }

    @Override
    protected void onStartTag (String name, XmlPullParser xml)
        throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if (success) {
            // Tested before the flat switch because content appears inside both activitie and
            // company_gold; handled in these loops, each content goes to the bean of its own
            // parent.
            if("activitie".equals(name)){
                CompanyActivity companyActivity = new CompanyActivity();
                // Starts on the activitie start tag and advances until the matching end tag.
                // Whitespace text and other events are skipped by the event-type switch, and their
                // null name is never compared.
                while (xml.getEventType() != XmlPullParser.END_TAG || !name.equals("activitie")) {
                    switch (xml.getEventType()) {
                        case XmlPullParser.START_TAG:
                            switch (name){
                                case "content":
                                    companyActivity.setContent(xml.nextText());
                                    break;
                                case "weight" :
                                    companyActivity.setWeight(Integer.valueOf(xml.nextText()));
                                    break;
                            }
                            break;
                    }
                    xml.next();
                    name = xml.getName();
                }
                activities.add(companyActivity);
                // Returning here ends handling of this tag; name now holds the closing tag's name,
                // and the later blocks are not needed.
                return;
            }
            if("company_gold".equals(name)){
                CompanyGold companyGold = new CompanyGold();
                while (xml.getEventType() != XmlPullParser.END_TAG || !name.equals("company_gold")) {
                    switch (xml.getEventType()) {
                        case XmlPullParser.START_TAG:
                            switch (name){
                                case "content":
                                    companyGold.setContent(xml.nextText());
                                    break;
                                case "gold_rate":
                                    // gold_rate must be an integer: "5" parses, while "5.5" or an
                                    // empty element throws NumberFormatException.
                                    companyGold.setRate(Integer.valueOf(xml.nextText()));
                                    break;
                            }
                            break;
                    }
                    xml.next();
                    name = xml.getName();
                }
                companyGolds.add(companyGold);
                return;
            }
            if("card_temp".equals(name)){
                IntergralTemp intergralTemp = new IntergralTemp();
                while (xml.getEventType() != XmlPullParser.END_TAG || !name.equals("card_temp")) {
                    switch (xml.getEventType()) {
                        case XmlPullParser.START_TAG:
                            switch (name){
                                case "intergral_count":
                                    // Counts are parsed as BigDecimal, so fractional values such
                                    // as "0.5" are accepted here, unlike gold_rate.
                                    intergralTemp.setIntergralCount(new BigDecimal(xml.nextText()));
                                    break;
                                case "gold_count" :
                                    intergralTemp.setGoldCount(new BigDecimal(xml.nextText()));
                                    break;
                            }
                            break;
                    }
                    xml.next();
                    name = xml.getName();
                }
                intergralTemps.add(intergralTemp);
                return;
            }

            switch (name) {
                case "company_name":
                    company.setName(xml.nextText());
                    break;
                case "company_logo":
                    company.setLogo(xml.nextText());
                    break;
                case "address":
                    company.setAddress(xml.nextText());
                    break;
                case "telephone":
                    company.setTelephone(xml.nextText());
                    break;
                case "company_banner":
                    company.setBanner(xml.nextText());
                    break;
                case "branch_count":
                    // branch_count is kept as a number; the four tags below only feed yes/no
                    // flags.
                    company.setBranchCount(Long.valueOf(xml.nextText()));
                    break;
                case "ticket":
                    // A positive count means present: "2" sets hasTicket true and "0" sets it
                    // false; non-numeric text throws NumberFormatException.
                    if (Long.valueOf(xml.nextText())>0){
                        company.setHasTicket(true);
                    }else {
                        company.setHasTicket(false);
                    }
                    break;
                case "packet":
                    if (Long.valueOf(xml.nextText())>0){
                        company.setHasPakcet(true);
                    }else {
                        company.setHasPakcet(false);
                    }
                    break;
                case "pay_for_gold" :
                    if (Long.valueOf(xml.nextText())>0){
                        company.setHasConsume(true);
                    }else {
                        company.setHasConsume(false);
                    }
                    break;
                case "card_temp_number":
                    // card_temp_number maps to the integral flag, while the card_temp elements
                    // themselves fill intergralTemps above.
                    if (Long.valueOf(xml.nextText())>0){
                        company.setHasIntergral(true);
                    }else {
                        company.setHasIntergral(false);
                    }
                    break;

            }
        }
    }
}
