/*
 * Collects company-level details and a list of branches from a successful response. Top-level
 * name, logo, address, phone and take_address tags are stored in plain fields. Each branch element
 * is read by an inner loop into a new Branch, which is then appended. Because that loop consumes
 * the branch's own name, phone and address children, those values land on the Branch and not on
 * the company fields.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Branch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CompanyBranchResult  extends ActionResult {

    /**
     * One entry per branch element, in document order; returned by the getter without copying.
     */
    private List<Branch> branchList = new ArrayList<>();

    /**
     * Stays null when the response has no top-level name tag; the other string fields behave the
     * same way.
     */
    private String compName;

    private String logo;

    private String address;

    private String phone;

    private String takeAddress;


    public List<Branch> getBranchList() {
        return branchList;
    }

    public String getCompName() {
        return compName;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getTakeAddress() {
        return takeAddress;
    }



    @Override
    protected void onStartTag (String name, XmlPullParser xml)
        throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if(success){
            switch (name){
                case "name":
                    compName = xml.nextText();
                    break;
                case "logo":
                    logo = xml.nextText();
                    break;
                case "address":
                    address = xml.nextText();
                    break;
                case "phone":
                    phone = xml.nextText();
                    break;
                case "take_address":
                    takeAddress = xml.nextText();
                    break;
                case "branch":
                    Branch branch = new Branch();
                    // read child tags until the closing </branch>
                    while (xml.getEventType() != XmlPullParser.END_TAG || !name.equals("branch")) {

                        switch (xml.getEventType()) {
                            case XmlPullParser.START_TAG:
                                switch (name){
                                    case "name":
                                        branch.setName(xml.nextText());
                                        break;
                                    case "phone" :
                                        branch.setPhone(xml.nextText());
                                        break;
                                    case "address" :
                                        branch.setAddress(xml.nextText());
                                        break;
                                    case "address_x":
                                        // Coordinates are kept as text exactly as sent; nothing
                                        // here parses them into numbers.
                                        branch.setBranchX(xml.nextText());
                                        break;
                                    case "address_y":
                                        branch.setBranchY(xml.nextText());
                                        break;
                                }
                                break;
                        }
                        xml.next();
                        name = xml.getName();
                    }
                    // Added only after the closing tag, so a branch with no children is still
                    // listed once, with all its fields left unset.
                    branchList.add(branch);
                    break;

            }
        }
        }
}
