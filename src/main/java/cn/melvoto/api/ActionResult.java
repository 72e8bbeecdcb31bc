/*
 * Holds the outcome of an API call: a success flag, per-field error lists, action errors, action
 * messages and paging info. It is filled either from a JSON object by the constructor or by
 * walking an XML pull parser with parse. parse passes each parser event to overridable hooks, and
 * onStartTag reads the success flag and then either the error tags or the page tags. Subclasses
 * can override the hooks to read more tags.
 */
package cn.melvoto.api;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 事务的执行结果
 */
public class ActionResult implements Serializable{
	protected boolean success = true;
	protected Map<String, List<String>> fieldErrors = new HashMap<String, List<String>>();
	protected List<String> actionErrors = new ArrayList<String>();
	protected List<String> actionMessages = new ArrayList<String>();
	/**
	 * Marked transient, so the parser is not serialized, and getXmlPullParser returns null on a
	 * deserialized copy.
	 */
	protected transient XmlPullParser xmlPullParser;
	//分页信息
	protected PageInfo pageInfo;
	public ActionResult() {
	}
	
	/**
	 * Copies fieldErrors, actionErrors and actionMessages from the JSON; success is not read here
	 * and stays true.
	 */
	public ActionResult(JSONObject jsonObject){
		if(jsonObject == null){
			throw new NullPointerException();
		}
		
		JSONObject fieldErrors = jsonObject.optJSONObject("fieldErrors");
		if(fieldErrors != null && fieldErrors.length() > 0){
			// Each key is a field name whose value is read as an array of messages, e.g.
			// {"email":["bad"]} gives email -> [bad].
			Iterator<String> iter = (Iterator<String>)fieldErrors.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				JSONArray keyErrors = fieldErrors.optJSONArray(key);
				List<String> list = new ArrayList<String>();
				
				for(int i = 0; i < keyErrors.length(); i++){
					list.add(keyErrors.optString(i));
				}
				this.fieldErrors.put(key, list);
			}
		}
		
		JSONArray actionErrors = jsonObject.optJSONArray("actionErrors");
		if(actionErrors != null && actionErrors.length() > 0){
			for(int i = 0; i < actionErrors.length(); i++){
				this.actionErrors.add(actionErrors.optString(i));
			}
		}
		
		JSONArray actionMessages = jsonObject.optJSONArray("actionMessages");
		if(actionMessages != null && actionMessages.length() > 0){
			for(int i = 0; i <actionMessages.length(); i++){
				this.actionMessages.add(actionMessages.optString(i));
			}
		}
		
	}
	
	
	
	/**
	 * Reads events until END_DOCUMENT, handing each to a hook, and returns this cast to the
	 * caller's chosen subclass type.
	 */
	public <T extends ActionResult> T parse(XmlPullParser pp) throws XmlPullParserException, IOException{
		this.xmlPullParser = pp;
		
		 int eventType = pp.getEventType();
		 while(eventType != XmlPullParser.END_DOCUMENT){
			 // Taken before the switch because the hooks need the tag name of the current event,
			 // not the next one.
			 String name = pp.getName();
			 
			 switch (eventType) {
			 	case XmlPullParser.START_DOCUMENT:
			 		onStartDocument(pp);
			 		break;
			 	case XmlPullParser.START_TAG:
			 		onStartTag(name,pp);
	            	break;
	            case XmlPullParser.END_TAG:
	            	onEndTag(name, pp);
	            	break;
	            case XmlPullParser.END_DOCUMENT:
	            	onEndDocument(pp);
	            	break;

			 }
            // Advances to the next event; hooks that call nextText have already moved the parser
            // to that element's end tag.
            eventType = pp.next();
			 
		 }
		
		// Unchecked cast; if T is not the object's runtime class, the caller gets a
		// ClassCastException on assignment.
		return (T) this;
	}
	
	protected void onStartTag(String name, XmlPullParser pp) throws IOException, XmlPullParserException{
		
			if("success".equals(name)){
				// Boolean.valueOf is true only for "true" in any case; any other text gives false.
				success = Boolean.valueOf(pp.nextText());
			}
			
			// Error tags are read only after a false success tag, so success must come before them
			// in the document.
			if(!success){

				if("act_errs".equals(name)){
					// Starting a new act_errs block replaces the list, dropping any earlier
					// entries.
					actionErrors = new ArrayList<String>();
				}else if("act_err_msg".equals(name)){
					actionErrors.add(pp.nextText());
				}else if("f_errs".equals(name)){
					fieldErrors = new HashMap<String , List<String> >();
				}else if("field".equals(name)){
					 // Opens a new list under the field's name attribute; the following f_err_msg
					 // tags append to it. For example, <field
					 // name="email"><f_err_msg>x</f_err_msg></field> gives email -> [x].
					 fErrors = new ArrayList<String>();
					fieldErrors.put(pp.getAttributeValue("", "name"), fErrors);
				}else if("f_err_msg".equals(name)){
					fErrors.add(pp.nextText());
				}
				
			}
			
			if(success){
				if("page".equals(name)){
					pageInfo = new PageInfo();
				}else if("_total".equals(name)){
					// Integer.parseInt throws NumberFormatException if the tag text is not an
					// integer.
					pageInfo.setTotal(Integer.parseInt(pp.nextText()));
				}else if("_page_index".equals(name)){
					pageInfo.setPageIndex(Integer.parseInt(pp.nextText()));
				}else if("_page_count".equals(name)){
					pageInfo.setPageCount(Integer.parseInt(pp.nextText()));
				}else if("_start".equals(name)){
					pageInfo.setStart(Integer.parseInt(pp.nextText()));
				}else if("_limit".equals(name)){
					pageInfo.setLimit(Integer.parseInt(pp.nextText()));
				}else if("_end".equals(name)){
					pageInfo.setEnd(Integer.parseInt(pp.nextText()));
				}
			}
		
		
	}
	
	
	
	protected void onEndTag(String name, XmlPullParser pp){
		
	}
	
	protected void onStartDocument(XmlPullParser pp){
		
	}
	
	protected void onEndDocument(XmlPullParser pp){
		
	}
	
	

	public Map<String, List<String>> getFieldErrors() {
		return fieldErrors;
	}
	
	public void setFieldErrors(Map<String, List<String>> fieldErrors) {
		this.fieldErrors = fieldErrors;
	}


	public List<String> getActionErrors() {
		return actionErrors;
	}
	
	public void setActionErrors(List<String> actionErrors) {
		this.actionErrors = actionErrors;
	}
	
	public List<String> getActionMessages() {
		return actionMessages;
	}
	
	public void setActionMessages(List<String> actionMessages) {
		this.actionMessages = actionMessages;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public XmlPullParser getXmlPullParser() {
		return xmlPullParser;
	}
	
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	/**
	 * The list of the most recent field tag, kept between onStartTag calls so that its messages
	 * land under that field.
	 */
	private List<String> fErrors;
	
}
