/*
 * Reads four configuration values from flat elements of the response and exposes them through
 * getters.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SysConfigResult extends ActionResult {
	
	/**
	 * Every value is kept as the raw element text with no number parsing, so malformed numbers
	 * cannot throw here; each stays null if its tag is absent.
	 */
	private String shaiGold;
	private String selfGold;
	private String inviteCount;
	private String beinvitedCount;
	
	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			// A repeated tag overwrites the earlier value.
			switch (nodeName) {
			case "shai_gold":
				this.shaiGold = xmlPullParser.nextText();
				break;
			case "self_gold":
				this.selfGold = xmlPullParser.nextText();
				break;
			case "invite_count":
				this.inviteCount = xmlPullParser.nextText();
				break;
			case "beinvited_count":
				this.beinvitedCount = xmlPullParser.nextText();
				break;
			}
		}
	}

	public String getShaiGold() {
		return shaiGold;
	}

	public String getSelfGold() {
		return selfGold;
	}

	public String getInviteCount() {
		return inviteCount;
	}

	public String getBeinvitedCount() {
		return beinvitedCount;
	}
	
	

}
