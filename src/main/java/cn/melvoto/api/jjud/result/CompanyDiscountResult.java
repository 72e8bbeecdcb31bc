/*
 * Parses a successful response into the current user's discount profile and a list of per-company
 * discount entries. User tags write straight into the single user object. Each company element is
 * read by an inner loop to its end tag, filling one CompanyDiscount that is appended afterwards.
 * The base handler runs on every start tag before either path.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CompanyDiscount;
import cn.melvoto.api.jjud.bean.UserDiscount;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CompanyDiscountResult extends ActionResult {

    /**
     * Allocated eagerly so user tags can be applied without a null check; a repeated tag
     * overwrites the earlier value.
     */
    private UserDiscount user = new UserDiscount();

    /**
     * Entries follow the order of the company elements; the getter returns the list itself.
     */
    private List<CompanyDiscount> companyDiscountList = new ArrayList<>();

    public UserDiscount getUser() {
        return user;
    }

    public void setUser(UserDiscount user) {
        this.user = user;
    }

    public List<CompanyDiscount> getCompanyDiscountList() {
        return companyDiscountList;
    }

    public void setCompanyDiscountList(List<CompanyDiscount> companyDiscountList) {
        this.companyDiscountList = companyDiscountList;
    }
    @Override
    protected void onStartTag (String name, XmlPullParser xml)
        throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);

        if(success){
            switch (name) {
                case "user_icon":
                    user.setIconImg(xml.nextText());
                    break;
                case "user_name":
                    user.setNickName(xml.nextText());
                    break;
                case "user_phone":
                    user.setMobile(xml.nextText());
                    break;
                case "user_get_gold_count":
                    // Gold counts are parsed as BigDecimal to keep the decimal text exact, while
                    // the level fields below must be integers.
                    user.setGoldCountGet(new BigDecimal(xml.nextText()));
                    break;
                case "user_pay_gold_count":
                    user.setGoldCountPay(new BigDecimal(xml.nextText()));
                    break;
                case "level":
                    // Integer.valueOf throws an unchecked NumberFormatException on empty or
                    // non-numeric text, and also on values beyond the int range.
                    user.setLevel(Integer.valueOf(xml.nextText()));
                    break;
                case "level_exp":
                    user.setLevelExp(Integer.valueOf(xml.nextText()));
                    break;
                case "level_exp_total" :
                    user.setLevelExpTotal(Integer.valueOf(xml.nextText()));
                    break;

                case "company":
                    CompanyDiscount company = new CompanyDiscount();
                    // read child tags until the closing </company>
                    while (xml.getEventType() != XmlPullParser.END_TAG || !name.equals("company")){
                        // The first pass sees the company start tag, which matches no case. The
                        // parser then moves one event at a time, and only START_TAG events are
                        // dispatched, so whitespace text between children is skipped.
                        switch(xml.getEventType()){
                            case XmlPullParser.START_TAG:
                                switch (name){
                                    case "company_address":
                                        company.setAddress(xml.nextText());
                                        break;
                                    case "company_id":
                                        company.setId(Long.valueOf(xml.nextText()));
                                        break;
                                    case "company_logo":
                                        company.setLogo(xml.nextText());
                                        break;
                                    case "company_name":
                                        company.setName(xml.nextText());
                                        break;
                                    case "message_count":
                                        company.setMessageCount(Integer.valueOf(xml.nextText()));
                                        break;
                                    case "my_level_name":
                                        company.setUserLevelName(xml.nextText());
                                        break;
                                    case "my_discount_temps" :
                                        // my_discount_temps is read as one decimal value, for
                                        // example "8.5", not as a list.
                                        company.setUserDiscountTemp(new BigDecimal(xml.nextText()));
                                        break;
                                    case "no_read_count":
                                        company.setNoReadCount(Integer.valueOf(xml.nextText()));
                                        break;
                                }
                                break;
                        }
                        xml.next();
                        name = xml.getName();
                    }
                    // Reached with the parser on </company>; children absent from the element
                    // leave their fields unset by this loop.
                    companyDiscountList.add(company);
                    break;

            }
        }
    }

}
