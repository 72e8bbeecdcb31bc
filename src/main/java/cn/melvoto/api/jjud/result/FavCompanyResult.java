/*
 * Collects the companies in a response into a list. For each company start tag, once the inherited
 * success flag is true, it walks the parser to that element's end tag, copies the known child
 * fields into a new Company, and appends it.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Company;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FavCompanyResult extends ActionResult {
    /**
     * Holds companies in document order; the getter returns this list itself, so callers see later
     * additions and can change it.
     */
    private List<Company> companyList = new ArrayList<>();

    public List<Company> getCompanyList() {
        return companyList;
    }


    @Override
    protected void onStartTag(String name, XmlPullParser xml) throws IOException, XmlPullParserException {
        super.onStartTag(name, xml);
        if (success) {
            if ("company".equals(name)) {
                Company c = new Company();
                // The walk starts on company's own START_TAG, whose name matches no case, and ends
                // on company's END_TAG; unknown children are passed over.
                int type = xml.getEventType();
                while (!(type == XmlPullParser.END_TAG && name.equals("company"))) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            switch (name) {
                                case "id":
                                    c.setId(Long.valueOf(xml.nextText()));
                                    break;
                                case "name":
                                    c.setName(xml.nextText());
                                    break;
                                case "logo":
                                    c.setLogo(xml.nextText());
                                    break;
                                case "telephone":
                                    c.setTelephone(xml.nextText());
                                    break;
                                case "address":
                                    c.setAddress(xml.nextText());
                                    break;
                                case "fav_count":
                                    // Long.valueOf throws NumberFormatException on empty or
                                    // non-numeric text, which leaves onStartTag before the company
                                    // is added.
                                    c.setFavCount(Long.valueOf(xml.nextText()));
                                    break;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    type = xml.next();
                    name = xml.getName();
                }
                // Added even when no child was recognised, giving a Company with no fields set.
                companyList.add(c);
            }
        }
    }
}
