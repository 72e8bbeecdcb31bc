/*
 * Collects UserStatement records into lists keyed by the month attribute of their enclosing
 * record_list element. On a record start tag, onStartTag takes over the parser and walks events
 * itself until the matching record end tag. Along the way it fills one UserStatement from the
 * child elements, then appends it to the current month's list.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.InOut;
import cn.melvoto.api.jjud.bean.UserStatement;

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

public class UserStatementListResult extends ActionResult {
    /**
     * Month of the most recent record_list, under which records are filed; a record must come
     * after a record_list start tag, or get(month) returns null.
     */
    String month;
    private Map<String, List<UserStatement>> userStatementMap = new HashMap<>();

    public Map<String, List<UserStatement>> getUserStatementMap() {
        return userStatementMap;
    }

    public void setUserStatementMap(Map<String, List<UserStatement>> userStatementMap) {
        this.userStatementMap = userStatementMap;
    }

    @Override
    protected void onStartTag(String name, XmlPullParser p) throws IOException, XmlPullParserException {
        super.onStartTag(name, p);
        if (success) {
            if ("record_list".equals(name)) {
                month = p.getAttributeValue("", "month");
                // A repeated month replaces the earlier list and drops the records already stored
                // under it; a missing attribute gives a null key, which HashMap accepts.
                userStatementMap.put(month, new ArrayList<UserStatement>());
            } else if ("record".equals(name)) {
                UserStatement us = new UserStatement();
                int et = p.getEventType();
                // name is compared only on END_TAG events, where getName returns the tag name, so
                // text events with a null name never reach equals.
                while (!(et == XmlPullParser.END_TAG && name.equals("record"))) {
                    switch (et) {
                        case XmlPullParser.START_TAG:
                            // On the first pass name is still "record", which matches no case;
                            // later passes see child names from getName.
                            switch (name) {
                                case "id":
                                    us.setId(Long.valueOf(p.nextText()));
                                    break;
                                case "gold_count":
                                    us.setCount(new BigDecimal(p.nextText()));
                                    break;
                                case "in_out":
                                    // The text must spell an InOut constant exactly, or valueOf
                                    // throws IllegalArgumentException.
                                    us.setInOut(Enum.valueOf(InOut.class, p.nextText()));
                                    break;
                                case "create_date":
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        // Text that does not fit yyyy-MM-dd HH:mm:ss prints a
                                        // stack trace and leaves createDate unset; the record is
                                        // still added.
                                        us.setCreateDate(sdf.parse(p.nextText()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "type":
                                    us.setType(p.nextText());
                                    break;
                                case "type_string":
                                    us.setTypeString(p.nextText());
                                    break;
                                case "input_string":
                                    us.setInputString(p.nextText());
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // After nextText the parser sits on the child's end tag, so next moves past
                    // it.
                    et = p.next();
                    name = p.getName();
                }
                userStatementMap.get(month).add(us);
            }
        }
    }
}
