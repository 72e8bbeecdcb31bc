/*
 * Holds six integer counters taken from flat tags of an XML response. While the inherited success
 * flag is true, each counter is set by parsing the text of its tag. A counter whose tag never
 * appears stays 0, and a repeated tag overwrites the earlier value. The class has no setters, so
 * onStartTag is the only code that changes these values.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RafflyDatasResult extends ActionResult {
    private int favCount;
    private int joinedCount;
    private int joiningCount;
    private int waitTakeCount;

    public int getFavCount() {
        return favCount;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public int getJoiningCount() {
        return joiningCount;
    }

    public int getWaitTakeCount() {
        return waitTakeCount;
    }

    public int getShaiCount() {
        return shaiCount;
    }

    public int getFavCompany() {
        return favCompany;
    }

    /**
     * Filled by onStartTag like the four fields above, even though they are declared after the
     * getters.
     */
    private int shaiCount;
    private int favCompany;

    @Override
    protected void onStartTag(String tagName, XmlPullParser parser) throws IOException, XmlPullParserException {
        super.onStartTag(tagName, parser);
        if (success) {
            // Tags are matched by name at any depth. Integer.valueOf turns the text into an int,
            // so "12" becomes 12. Text that is not numeric or is outside the int range throws
            // NumberFormatException.
            switch (tagName) {
                case "fav_count":
                    favCount = Integer.valueOf(parser.nextText());
                    break;
                case "joined_count":
                    joinedCount = Integer.valueOf(parser.nextText());
                    break;
                case "joining_count":
                    joiningCount = Integer.valueOf(parser.nextText());
                    break;
                case "wait_take_count":
                    waitTakeCount = Integer.valueOf(parser.nextText());
                    break;
                case "shai_count":
                    shaiCount = Integer.valueOf(parser.nextText());
                    break;
                case "fav_company":
                    favCompany = Integer.valueOf(parser.nextText());
                    break;
            }
        }
    }
}
