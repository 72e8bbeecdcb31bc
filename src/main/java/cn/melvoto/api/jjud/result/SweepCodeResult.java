/*
 * Holds the company and value data returned by a code scan. Each recognised start tag in the flat
 * response has its text stored in one field.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SweepCodeResult extends ActionResult {

	/**
	 * Stays 0 when the response has no company_id element.
	 */
	private long compId;
	
	private String compLogo;

	private String compName;

	/**
	 * Null until a valid_count element is read; BigDecimal keeps the exact decimal text.
	 */
	private BigDecimal validCount;
	
	private String integral;
	
	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public BigDecimal getValidCount() {
		return validCount;
	}

	public long getCompId() {
		return compId;
	}

	public String getCompLogo() {
		return compLogo;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompId(long compId) {
		this.compId = compId;
	}

	public void setCompLogo(String compLogo) {
		this.compLogo = compLogo;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public void setValidCount(BigDecimal validCount) {
		this.validCount = validCount;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if (success) {
			// Tags may come at any depth and in any order, and a repeated tag overwrites the
			// previous value. Numeric text that does not parse throws out of this method.
			switch (nodeName) {
			case "company_id":
				this.compId = Long.valueOf(xmlPullParser.nextText());
				break;
			case "company_logo":
				this.compLogo = xmlPullParser.nextText();
				break;
			case "company_name":
				this.compName = xmlPullParser.nextText();
				break;
			case "valid_count":
				this.validCount = new BigDecimal(xmlPullParser.nextText());
				break;
			case "integral":
				this.integral = xmlPullParser.nextText();
				break;
			}
		}

	}
}
