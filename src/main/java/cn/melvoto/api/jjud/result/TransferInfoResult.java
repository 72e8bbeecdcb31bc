/*
 * Holds the details of one transfer, read from flat elements of the response and kept as raw
 * strings.
 */
package cn.melvoto.api.jjud.result;

import cn.melvoto.api.ActionResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransferInfoResult extends ActionResult {
	
	private String mobile;
	
	private String img;
	
	private String count;
	
	private String text;
	
	/**
	 * Public, unlike the other fields, and filled by the parser from create_date as unparsed text.
	 */
	public String create_date;

	public String getMobile() {
		return mobile;
	}

	public String getImg() {
		return img;
	}

	public String getCount() {
		return count;
	}

	public String getText() {
		return text;
	}

	public String getCreate_date() {
		return create_date;
	}

	@Override
	protected void onStartTag(String nodeName, XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		super.onStartTag(nodeName, xmlPullParser);
		if(success){
			// Values are stored only while success is set. An absent tag leaves its field null,
			// and a repeated tag overwrites it.
			switch(nodeName){
			case "mobile":
				this.mobile = xmlPullParser.nextText();
				break;
			case "img":
				this.img = xmlPullParser.nextText();
				break;
			case "count":
				this.count = xmlPullParser.nextText();
				break;
			case "text":
				this.text = xmlPullParser.nextText();
				break;
			case "create_date":
				this.create_date = xmlPullParser.nextText();
				break;
			}
		}
	}
}
