/*
 * Maps each JJUD service operation onto one HTTP call against the configured host and turns the
 * XML reply into a result object. Most methods fill a parameter map and send it through _doPost as
 * a form body, while those that send no parameters use _doGet, and the two image uploads build
 * multipart bodies themselves. Every request gets the DeviceType header from addHeaders; the GET
 * and form paths also send the User-Agent stored by headerSet, so headerSet has to run before the
 * calls that should carry that value. The reply text then goes through getXmlPullParser from
 * XmlBaseApi into a newly created result instance, and whatever its parse returns is cast to the
 * method's declared result type.
 */
package cn.melvoto.api.jjud;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.XmlBaseApi;
import cn.melvoto.api.jjud.bean.FavStatus;
import cn.melvoto.api.jjud.bean.Gender;
import cn.melvoto.api.jjud.bean.OrderGetType;
import cn.melvoto.api.jjud.bean.RafflyGoodsStatus;
import cn.melvoto.api.jjud.bean.SuggestOrder;
import cn.melvoto.api.jjud.result.ActiveImgsResult;
import cn.melvoto.api.jjud.result.AddressListResult;
import cn.melvoto.api.jjud.result.BannerResult;
import cn.melvoto.api.jjud.result.CheckMobileResult;
import cn.melvoto.api.jjud.result.CheckUpdateResult;
import cn.melvoto.api.jjud.result.CloudOrderListResult;
import cn.melvoto.api.jjud.result.CloudStoreListResult;
import cn.melvoto.api.jjud.result.CloudStoreResult;
import cn.melvoto.api.jjud.result.CloudVipResult;
import cn.melvoto.api.jjud.result.CmOrderResult;
import cn.melvoto.api.jjud.result.CodeResult;
import cn.melvoto.api.jjud.result.CompanyActivityInfoResult;
import cn.melvoto.api.jjud.result.CompanyActivityListResult;
import cn.melvoto.api.jjud.result.CompanyBranchResult;
import cn.melvoto.api.jjud.result.CompanyDetailResult;
import cn.melvoto.api.jjud.result.CompanyDiscountResult;
import cn.melvoto.api.jjud.result.CompanyDiscountSearchResult;
import cn.melvoto.api.jjud.result.CompanyListResult;
import cn.melvoto.api.jjud.result.CompanyRssListResult;
import cn.melvoto.api.jjud.result.CompanyRssMessageResult;
import cn.melvoto.api.jjud.result.CompanySearchForExchangeResult;
import cn.melvoto.api.jjud.result.CompanySearchForRafflyResult;
import cn.melvoto.api.jjud.result.CompanySearchResult;
import cn.melvoto.api.jjud.result.ConsumeHeadResult;
import cn.melvoto.api.jjud.result.ExRecordDetailListResult;
import cn.melvoto.api.jjud.result.ExchangeDatasResult;
import cn.melvoto.api.jjud.result.ExchangeGoodsDetailResult;
import cn.melvoto.api.jjud.result.ExchangeRecordListResult;
import cn.melvoto.api.jjud.result.FavCompanyResult;
import cn.melvoto.api.jjud.result.FindGoldMiResult;
import cn.melvoto.api.jjud.result.FirstCateListResult;
import cn.melvoto.api.jjud.result.FirstPagerButtomListResult;
import cn.melvoto.api.jjud.result.FirstPagerMoreResult;
import cn.melvoto.api.jjud.result.GoldPayActionResult;
import cn.melvoto.api.jjud.result.GoodsListResult;
import cn.melvoto.api.jjud.result.HomeGoodsResult;
import cn.melvoto.api.jjud.result.InnerImgResult;
import cn.melvoto.api.jjud.result.IntegralCalculatorResult;
import cn.melvoto.api.jjud.result.IntegralExchangelResult;
import cn.melvoto.api.jjud.result.IntergralCompanyResult;
import cn.melvoto.api.jjud.result.IntergralHeadResult;
import cn.melvoto.api.jjud.result.LjAddressResult;
import cn.melvoto.api.jjud.result.MobileOperatorResult;
import cn.melvoto.api.jjud.result.OpenPacketResult;
import cn.melvoto.api.jjud.result.OrderDetailResult;
import cn.melvoto.api.jjud.result.OrderInputResult;
import cn.melvoto.api.jjud.result.OrderListResult;
import cn.melvoto.api.jjud.result.PacketActionResult;
import cn.melvoto.api.jjud.result.PacketHeadResult;
import cn.melvoto.api.jjud.result.PacketListResult;
import cn.melvoto.api.jjud.result.PhaseGoodsDetailResult;
import cn.melvoto.api.jjud.result.PhaseGoodsJoinRecordResult;
import cn.melvoto.api.jjud.result.PhaseGoodsListResult;
import cn.melvoto.api.jjud.result.PushMessageResult;
import cn.melvoto.api.jjud.result.RafflyDatasResult;
import cn.melvoto.api.jjud.result.RecentTransferLogResult;
import cn.melvoto.api.jjud.result.ScanActionResult;
import cn.melvoto.api.jjud.result.SearchCateResult;
import cn.melvoto.api.jjud.result.SearchListResult;
import cn.melvoto.api.jjud.result.ShaiListResult;
import cn.melvoto.api.jjud.result.SuggestExchangeGoodsResult;
import cn.melvoto.api.jjud.result.SweepCodeResult;
import cn.melvoto.api.jjud.result.SysConfigResult;
import cn.melvoto.api.jjud.result.TakeGoldRecordResult;
import cn.melvoto.api.jjud.result.TelFareResult;
import cn.melvoto.api.jjud.result.TopicListResult;
import cn.melvoto.api.jjud.result.TransferInfoResult;
import cn.melvoto.api.jjud.result.UploadImgResult;
import cn.melvoto.api.jjud.result.UserInfoResult;
import cn.melvoto.api.jjud.result.UserStatementListResult;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Supplies the _doGet and _doPost overrides for XmlBaseApi and implements JJUDService on top of
 * them. Besides the logger, the only mutable state is userAgent. The client and host are fixed at
 * construction, so every method reads the same three fields and keeps nothing else between calls.
 */
public class JJUDServiceImpl extends XmlBaseApi implements JJUDService{

	/**
	 * The category comes from getClass(), which is the runtime class, so a subclass of this
	 * service logs under its own name rather than under JJUDServiceImpl.
	 */
	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Starts as an empty string, so requests sent before headerSet carry a User-Agent header whose
	 * value is empty rather than having no such header. The field is read again each time a
	 * request is built.
	 */
	private String userAgent="";
	/**
	 * Every request in this class runs synchronously on this injected client, so the client's own
	 * settings (timeouts, interceptors, cookie handling) apply to all calls alike.
	 */
	protected OkHttpClient okHttpClient;

	/**
	 * Each method builds its URL by plain concatenation, host + "/api/...", with no separator
	 * added. A host value that ends in "/" therefore produces a path that starts with "//api/".
	 */
	protected String host;
	/**
	 * Both references are stored without checks. A null client only shows up as a
	 * NullPointerException at the first newCall, and a null host turns every URL into
	 * "null/api/...".
	 */
	public JJUDServiceImpl(OkHttpClient okHttpClient,String host){
		this.okHttpClient = okHttpClient;
		this.host = host;
	}
	
	/**
	 * Only affects requests built after this call, because _doGet and _doPost read the field when
	 * they build each request. updateImg and setUserInfo never read it, so uploads do not pick up
	 * the value set here.
	 */
	@Override
	public void headerSet(String userAgent) {
		this.userAgent = userAgent;
	}


	/**
	 * Builds a GET request and blocks the calling thread in execute() until the whole response
	 * arrives. body().string() reads the full body into memory. The HTTP status is not inspected
	 * here: whatever body comes back is returned for XML parsing, and connection failures surface
	 * as IOException.
	 */
	@Override
	protected String _doGet(String url) throws IOException {
		// header() replaces any earlier User-Agent on the builder, and addHeaders then appends
		// DeviceType. The resulting request carries exactly one of each.
		Request.Builder builder = new Request.Builder().
		url(url).get()
		.header("User-Agent", userAgent);
		addHeaders(builder);
		String doc = okHttpClient.newCall(builder.build())
		.execute().body().string();
		// The String.format arguments are evaluated before debug() checks the log level, so the
		// formatting cost for a large response is paid on every call even when debug logging is
		// off.
		logger.debug(String.format("Request URL %s and Result %s", url,doc));
		return doc;
	}
	
	/**
	 * Shared by all four request paths (GET, form POST and both multipart uploads), so this is the
	 * one place where the DeviceType header is set. addHeader appends rather than replaces, which
	 * is why each caller invokes it exactly once per builder.
	 */
	private void addHeaders(Request.Builder builder){
		builder.addHeader("DeviceType", "ANDROID");
	}

	/**
	 * Turns the parameter map into an application/x-www-form-urlencoded body. A null map produces
	 * an empty form. Keys are cast to String, so a non-String key throws ClassCastException.
	 * HashMap iteration order is unspecified, so fields appear on the wire in no fixed order.
	 */
	@Override
	protected String _doPost(String url, Map params) throws IOException {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if(params!=null) {
			for(Iterator iterator =params.keySet().iterator();iterator.hasNext();) {
				String key = (String) iterator.next();
				// String.valueOf converts each value with toString, and a null value becomes the
				// four-character text "null" rather than being skipped. For example, a Long 42 is
				// sent as "42", an enum as its toString(), and a missing search term q=null as
				// "q=null".
				builder.add(key, String.valueOf(params.get(key)));
			}
		}
		
		// Sets the same header layout as _doGet: User-Agent from headerSet, then DeviceType via
		// addHeaders. Only the body differs.
		Request.Builder requestBuilder=  new Request.Builder()
		.url(url).header("User-Agent", userAgent)
		.post(builder.build());
		addHeaders(requestBuilder);
		// Like _doGet, this blocks until the full body is read and returns the text regardless of
		// HTTP status. The caller hands it straight to getXmlPullParser.
		String doc = okHttpClient.newCall(requestBuilder.build())
		.execute().body().string();
		
		logger.debug(String.format("Request URL %s and Result %s", url,doc));
		return doc;
	}
	
	/**
	 * Sends the mobile number and password as plain form fields to the login action. The reply is
	 * parsed into a base ActionResult, and nothing from it is stored on this object.
	 */
	@Override
	public ActionResult login(String mobile, String pwd) throws IOException, XmlPullParserException {
		String url = (this.host+"/api/login!login");
		Map map = new HashMap();
		map.put("mobile", mobile);
		map.put("passwd", pwd);
		String doc = this._doPost(url, map);
		// Every method repeats this step: getXmlPullParser from XmlBaseApi wraps the reply text,
		// and parse on a freshly created result object reads it.
		XmlPullParser xmlPullParser = this.getXmlPullParser(doc);
		return new ActionResult().parse(xmlPullParser);
		
	}

	/**
	 * A GET with no parameters. loginOut further down requests the very same URL and parses the
	 * reply the same way.
	 */
	@Override
	public ActionResult logout() throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/logout");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}
	
	/**
	 * The registration-side mobile check, under /api/register. checkMobileExist below posts the
	 * same field to /api/u/checkUserAction instead.
	 */
	@Override
	public ActionResult checkMobileExistRegister(String mobile)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/register!checkMobile");
		Map map = new HashMap();
		map.put("mobile", mobile);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}
	
	/**
	 * Posts only the mobile number to the registration SMS action. It returns the base
	 * ActionResult with no extra fields parsed.
	 */
	@Override
	public ActionResult sendSmsRegister(String mobile) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/register!sendSms");
		Map map = new HashMap();
		map.put("mobile", mobile);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}
	
	/**
	 * All five fields are always sent. A null inviteCode therefore travels as the text "null",
	 * because _doPost converts values with String.valueOf. Both passwords go out as given; nothing
	 * here compares passwd with confirmPasswd.
	 */
	@Override
	public ActionResult doRegister(String mobile, String smsCode, String passwd,
			String confirmPasswd,String inviteCode)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/register!doRegister");
		Map map = new HashMap();
		map.put("mobile", mobile);
		map.put("smsCode", smsCode);
		map.put("passwd", passwd);
		map.put("confirmPasswd", confirmPasswd);
		map.put("inviteCode", inviteCode);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}
	
	/**
	 * Sends only newPaymentPassword. There is no confirmation or SMS field, unlike
	 * resetPaymentPasswd, which also sends smsCode.
	 */
	@Override
	public ActionResult setPaymentPasswdFirst(String paymentPwd)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/userIndex!firstPaymentPassword");
		Map map = new HashMap();
		map.put("newPaymentPassword", paymentPwd);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}
	
	/**
	 * Uses the same endpoint and field as recentTransferCheckMobile. That method parses the reply
	 * into CheckMobileResult, while this one only reads the base ActionResult.
	 */
	@Override
	public ActionResult checkMobileExist(String mobile) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/u/checkUserAction!checkMobile");
		Map map = new HashMap();
		map.put("mobile", mobile);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}
	
	/**
	 * Posts the mobile number to the forgot-password SMS action. The code it triggers is supplied
	 * later as smsCode to resetPasswd(mobile, newPasswd, confirmPasswd, smsCode).
	 */
	@Override
	public ActionResult sendSmsForgetPasswd(String mobile) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/forgetPassword!sendSms");
		Map map = new HashMap();
		map.put("mobile", mobile);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}
	
	/**
	 * The four-argument overload resets a password by SMS code at forgetPassword!doRegister. The
	 * two-argument resetPasswd further down changes it with the old password at a different
	 * endpoint.
	 */
	@Override
	public ActionResult resetPasswd(String mobile, String newPasswd,
			String confirmPasswd, String smsCode) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/forgetPassword!doRegister");
		Map map = new HashMap();
		map.put("mobile", mobile);
		map.put("passwd", newPasswd);
		map.put("confirmPasswd", confirmPasswd);
		map.put("smsCode", smsCode);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * The qrcodeId long goes out as its decimal text. count goes through BigDecimal.toString, so
	 * new BigDecimal("12.50") is sent as "12.50", while a value such as 1E+3 keeps its exponent
	 * form.
	 */
	@Override
	public ActionResult scanGoldPay(long qrcodeId, BigDecimal count,
			String paymentPwd) throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/scanGoldPay");
		Map map = new HashMap();
		map.put("qrcodeId", qrcodeId);
		map.put("count", count);
		map.put("paymentPwd", paymentPwd);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Posts the scanned text under the key "string" to /api/u/takeGold. packetTakeGold and
	 * goldPayInfo send the identical request, so the only difference between the three is which
	 * result class parses the reply. The cast works only if parse returns a ScanActionResult;
	 * otherwise it throws ClassCastException.
	 */
	@Override
	public ScanActionResult consumeTakeGold(String string)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/takeGold");
		Map map = new HashMap();
		map.put("string", string);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ScanActionResult) new ScanActionResult().parse(xmlPullParser);
	}

	/**
	 * Delegates to consumeTakeGold, so the request, endpoint and ScanActionResult parsing are
	 * identical to it.
	 */
	@Override
	public ScanActionResult intergralTakeGold(String string)
			throws IOException, XmlPullParserException {
		return consumeTakeGold(string);
	}
	
	/**
	 * Same request as consumeTakeGold, but the reply is read by PacketActionResult, so the caller
	 * picks the parsed shape by choosing this method.
	 */
	@Override
	public PacketActionResult packetTakeGold(String string)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/takeGold");
		Map map = new HashMap();
		map.put("string", string);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PacketActionResult) new PacketActionResult().parse(xmlPullParser);
	}

	/**
	 * A third reading of the /api/u/takeGold reply, this time through GoldPayActionResult.
	 */
	@Override
	public GoldPayActionResult goldPayInfo(String string)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/takeGold");
		Map map = new HashMap();
		map.put("string", string);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (GoldPayActionResult) new GoldPayActionResult().parse(xmlPullParser);
	}

	/**
	 * The payment-log id is sent under the generic key "id", together with the payment password,
	 * to /api/u/goldPay.
	 */
	@Override
	public ActionResult doGoldPay(long payLogId, String paymentPwd)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/goldPay");
		Map map = new HashMap();
		map.put("id", payLogId);
		map.put("paymentPwd", paymentPwd);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET, so it goes through _doGet. The reply is parsed by IntergralHeadResult.
	 */
	@Override
	public IntergralHeadResult intergralHeadDatas() throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/tong/intergral_top");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (IntergralHeadResult) new IntergralHeadResult().parse(xmlPullParser);
	}

	/**
	 * A paged list request. A null pager throws NullPointerException before any network call is
	 * made.
	 */
	@Override
	public IntergralCompanyResult intergralCompanyDatas(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/tong/intergral_list");
		Map map = new HashMap();
		// The Pager getters are sent as decimal text. For example, pageIndex 2 with limit 10
		// becomes the form fields pageIndex=2 and limit=10.
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (IntergralCompanyResult) new IntergralCompanyResult().parse(xmlPullParser);
	}

	/**
	 * A GET for the consume header block, mirroring intergralHeadDatas but on the consume_top
	 * path.
	 */
	@Override
	public ConsumeHeadResult consumeHeadDatas() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/tong/consume_top");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ConsumeHeadResult) new ConsumeHeadResult().parse(xmlPullParser);
	}

	/**
	 * Posts to consume_list, but parses with IntergralCompanyResult, the same class used by
	 * intergralCompanyDatas. Both list endpoints are read into one result shape.
	 */
	@Override
	public IntergralCompanyResult consumeCompanyDatas(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/tong/consume_list");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (IntergralCompanyResult) new IntergralCompanyResult().parse(xmlPullParser);
	}

	/**
	 * Sends paging, the query and a sort type taken as a free string. Nothing here validates
	 * searchSortType, and a null query or sort is sent as the text "null".
	 */
	@Override
	public CompanyListResult searchCompanyHome(String q, String searchSortType,Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/search!searchSendCompany");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("q", q);
		map.put("searchSortType", searchSortType);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyListResult) new CompanyListResult().parse(xmlPullParser);
	}

	/**
	 * Posts a single compId to the public company action, outside the /api/u/ path used by most
	 * other calls.
	 */
	@Override
	public CompanyDetailResult companyInfo(long compId) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/company!companyInfo");
		Map map = new HashMap();
		map.put("compId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyDetailResult) new CompanyDetailResult().parse(xmlPullParser);
	}

	/**
	 * Combines compId with paging fields and posts them to userIndex!myRecord.
	 */
	@Override
	public TakeGoldRecordResult getTakeGoldRecords(long compId, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/userIndex!myRecord");
		Map map = new HashMap();
		map.put("compId", compId);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (TakeGoldRecordResult) new TakeGoldRecordResult().parse(xmlPullParser);
	}
	
	/**
	 * yearNumber is a String and is passed through verbatim, so its format is decided entirely by
	 * the caller.
	 */
	@Override
	public PacketHeadResult getPacketHeadDatas(String yearNumber)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/getPacketHeadDatas");
		Map map = new HashMap();
		map.put("yearNumber", yearNumber);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PacketHeadResult) new PacketHeadResult().parse(xmlPullParser);
	}

	/**
	 * Differs from sendPacketList only in the path (getPackets versus sendPackets). Both parse
	 * into PacketListResult.
	 */
	@Override
	public PacketListResult getPacketList(String yearNumber,Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/getPackets");
		Map map = new HashMap();
		map.put("yearNumber", yearNumber);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PacketListResult) new PacketListResult().parse(xmlPullParser);
	}

	/**
	 * The same fields and result class as getPacketList, posted to sendPackets.
	 */
	@Override
	public PacketListResult sendPacketList(String yearNumber ,Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/sendPackets");
		Map map = new HashMap();
		map.put("yearNumber", yearNumber);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PacketListResult) new PacketListResult().parse(xmlPullParser);
	}

	/**
	 * The message text goes out under "content", while doGoldTransfer sends the same kind of
	 * argument under "txt". The count is a BigDecimal, rendered by its toString.
	 */
	@Override
	public ActionResult doSendPacket(String mobile, BigDecimal count,
			String paymentPwd, String txt) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/u/sendPacket");
		Map map = new HashMap();
		map.put("mobile", mobile);
		map.put("count", count);
		map.put("paymentPwd", paymentPwd);
		map.put("content",txt);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Sends only a limit, with no pageIndex. The caller controls how many recent transfers come
	 * back.
	 */
	@Override
	public RecentTransferLogResult getRecentTransferLogs(int limit)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/goldTransferDate");
		Map map = new HashMap();
		map.put("limit", limit);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (RecentTransferLogResult) new RecentTransferLogResult().parse(xmlPullParser);
	}

	/**
	 * count is a String here and is sent verbatim. Unlike the BigDecimal counts elsewhere, no
	 * numeric formatting or validation takes place.
	 */
	@Override
	public ActionResult doGoldTransfer(String mobile, String count,
			String paymentPwd, String txt) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/u/goldTransfer");
		Map map = new HashMap();
		map.put("mobile", mobile);
		map.put("count", count);
		map.put("paymentPwd", paymentPwd);
		map.put("txt", txt);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Posts paging to the raffle goods index and parses the reply with HomeGoodsResult.
	 */
	@Override
	public HomeGoodsResult getHomeGoods(Pager pager) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/rafflyGoods!indexPhaseGoods");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (HomeGoodsResult) new HomeGoodsResult().parse(xmlPullParser);
	}

	/**
	 * Posts paging to userStatement and parses the reply with UserStatementListResult.
	 */
	@Override
	public UserStatementListResult getStatementList(Pager pager) 
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/userStatement");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (UserStatementListResult) new UserStatementListResult().parse(xmlPullParser);
	}
	
	/**
	 * Same endpoint and field as checkMobileExist, but parsed into CheckMobileResult so the caller
	 * gets the extra fields that class reads.
	 */
	@Override
	public CheckMobileResult recentTransferCheckMobile(String mobile)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/checkUserAction!checkMobile");
		Map map = new HashMap();
		map.put("mobile", mobile);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CheckMobileResult) new CheckMobileResult().parse(xmlPullParser);
	}

	/**
	 * 获取商家优惠列表
	 */
	@Override
	public CompanyDiscountResult ComapnyDiscountIndex(Pager pager)
			throws IOException, XmlPullParserException {
		// Posts paging fields to userComapnyDiscount. The path keeps the spelling "Comapny" as the
		// server expects it.
		String url = (this.host+"/api/u/userComapnyDiscount");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyDiscountResult) new CompanyDiscountResult().parse(xmlPullParser);
	}
	
	/**
	 * 搜索商家优惠列表
	 */
	@Override
	public CompanyDiscountSearchResult ComapnyDiscountList(Pager pager, String searchQuery)
			throws IOException, XmlPullParserException {
		// Adds searchQuery to the paging fields. A null query is sent as "null" rather than being
		// omitted.
		String url = (this.host+"/api/u/userComapnyDiscount!searchCompanyDiscounts");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("searchQuery", searchQuery);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyDiscountSearchResult) new CompanyDiscountSearchResult().parse(xmlPullParser);
	}
	
	/**
	 * 获取商家订阅列表
	 */
	@Override
	public CompanyRssListResult CompanyRssList(Pager pager, long companyId)
			throws IOException, XmlPullParserException {
		// Identifies the company with the key "companyId", while rssCompany and rssOffCompany use
		// "compId" for the same kind of id.
		String url = (this.host+"/api/u/companyRss");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("companyId", companyId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyRssListResult) new CompanyRssListResult().parse(xmlPullParser);
	}
	
	/**
	 * 获取商家订阅消息详情
	 */
	@Override
	public CompanyRssMessageResult userComapnyDiscount(long companyId, long messageId)
			throws IOException, XmlPullParserException {
		// Both ids are required by the signature and sent as decimal text to
		// companyRss!companyRssMessage.
		String url = (this.host+"/api/u/companyRss!companyRssMessage");
		Map map = new HashMap();
		map.put("companyId", companyId);
		map.put("messageId", messageId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyRssMessageResult) new CompanyRssMessageResult().parse(xmlPullParser);
	}

	/**
	 * Subscribes to a company by posting compId. rssOffCompany sends the same field to a different
	 * action.
	 */
	@Override
	public ActionResult rssCompany(long companyId) throws IOException,
			XmlPullParserException {
		String url = (this.host+"/api/u/rssCompMiUser");
		Map map = new HashMap();
		map.put("compId", companyId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Unsubscribing mirrors rssCompany, with the path changed from rssCompMiUser to
	 * rssOffCompMiUser.
	 */
	@Override
	public ActionResult rssOffCompany(long companyId)
			throws IOException, XmlPullParserException {
		String url = (this.host+"/api/u/rssOffCompMiUser");
		Map map = new HashMap();
		map.put("compId", companyId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Shares /api/search with searchList, but always sends type=COMPANY and orderBy=send_mi, so
	 * only the query and paging come from the caller.
	 */
	@Override
	public CompanyListResult searchCompany(String q,Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/search");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("type", "COMPANY");
		map.put("orderBy", "send_mi");
		map.put("q", q);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyListResult) new CompanyListResult().parse(xmlPullParser);
	}

	/**
	 * Posts one id to rafflyGoods!phaseGoodsInfo and parses the reply with PhaseGoodsDetailResult.
	 */
	@Override
	public PhaseGoodsDetailResult getPhaseGoodsInfo(long id)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/rafflyGoods!phaseGoodsInfo");
		Map map = new HashMap();
		map.put("id", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PhaseGoodsDetailResult) new PhaseGoodsDetailResult().parse(xmlPullParser);
	}


	/**
	 * Posts paging to rafflyGoods!publishGoods and parses the reply with PhaseGoodsListResult.
	 */
	@Override
	public PhaseGoodsListResult getPhaseGoodsList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/rafflyGoods!publishGoods");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PhaseGoodsListResult) new PhaseGoodsListResult().parse(xmlPullParser);
	}

	/**
	 * Posts to topic!allTopic with topicType fixed to RAFFLY. getExchangeTopics sends the same
	 * request with EXCHANGE.
	 */
	@Override
	public TopicListResult getPhaseTopics() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/topic!allTopic");
		Map map = new HashMap();
		map.put("topicType", "RAFFLY");
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (TopicListResult) new TopicListResult().parse(xmlPullParser);
	}
	
	/**
	 * The request is identical to getExchangeGoodsList, with the same path and fields; the two
	 * methods differ only in name.
	 */
	@Override
	public GoodsListResult getTopicPhaseGoodsList(long topicId,Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/topic!topicGoods");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("topicId", topicId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (GoodsListResult) new GoodsListResult().parse(xmlPullParser);
	}

	/**
	 * Paging plus the phase id, posted to rafflyGoods!join.
	 */
	@Override
	public PhaseGoodsJoinRecordResult getPhaseJoinRecord(long id, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/rafflyGoods!join");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("id", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PhaseGoodsJoinRecordResult) new PhaseGoodsJoinRecordResult().parse(xmlPullParser);
	}

	/**
	 * The same field set as getPhaseJoinRecord, posted to rafflyGoods!shai and parsed by
	 * ShaiListResult.
	 */
	@Override
	public ShaiListResult getPhaseShaiList(long id, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/rafflyGoods!shai");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("id", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ShaiListResult) new ShaiListResult().parse(xmlPullParser);
	}

	/**
	 * The phase id is sent under the generic key "id", and count is a long sent as decimal text.
	 */
	@Override
	public ActionResult putGold(long phaseId, long count) throws IOException,
			XmlPullParserException {
		
		String url = (this.host + "/api/u/putGold");
		Map map = new HashMap();
		map.put("id", phaseId);
		map.put("count", count);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * The EXCHANGE counterpart of getPhaseTopics on the same topic!allTopic action.
	 */
	@Override
	public TopicListResult getExchangeTopics() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/topic!allTopic");
		Map map = new HashMap();
		map.put("topicType", "EXCHANGE");
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (TopicListResult) new TopicListResult().parse(xmlPullParser);
	}

	/**
	 * The same request as getTopicPhaseGoodsList; only the method name differs.
	 */
	@Override
	public GoodsListResult getExchangeGoodsList(long topicId, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/topic!topicGoods");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("topicId", topicId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (GoodsListResult) new GoodsListResult().parse(xmlPullParser);
	}
	
	/**
	 * The goodsId argument is sent under the key "orderId" to userOrder!favGoods, together with
	 * goodsCount.
	 */
	@Override
	public ActionResult addGoodsCart(long goodsId,int goodsCount) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!favGoods");
		Map map = new HashMap();
		map.put("orderId", goodsId);
		map.put("goodsCount", goodsCount);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}
	
	/**
	 * Uses the key "goodId" (singular) for the goods id, the same key getExchangeGoodsShaiList
	 * uses.
	 */
	@Override
	public ExchangeGoodsDetailResult exchangeGoodsDetail(long goodId)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/exchangeGoods");
		Map map = new HashMap();
		map.put("goodId", goodId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ExchangeGoodsDetailResult) new ExchangeGoodsDetailResult().parse(xmlPullParser);
	}

	/**
	 * This overload takes one goods item id and returns an OrderInputResult. The
	 * createOrder(Pager) overload further down lists orders from /api/u/createOrder instead.
	 */
	@Override
	public OrderInputResult createOrder(long goodsItemId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/order");
		Map map = new HashMap();
		map.put("goodsItemId", goodsItemId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OrderInputResult) new OrderInputResult().parse(xmlPullParser);
	}

	/**
	 * Here goodsItemId is a String, unlike the long in createOrder. Order fields carry the
	 * "orderView." prefix, getType goes through its toString, and addressId is always sent, even
	 * when it is 0. The quantity travels as "countNum".
	 */
	@Override
	public ActionResult doCreateOrder(String goodsItemId, String txt,
			OrderGetType getType, long addressId, int count) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/order!saveOrder");
		Map map = new HashMap();
		map.put("goodsItemId", goodsItemId);
		map.put("orderView.txt", txt);
		map.put("orderView.getType", getType);
		map.put("orderView.userAddressId", addressId);
		map.put("countNum", count);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Always adds haveImg=Y alongside paging and the goods id, so callers cannot change that flag.
	 */
	@Override
	public ShaiListResult getExchangeGoodsShaiList(long goodsId, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/exchangeGoods!findAllPingjia");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("goodId", goodsId);
		map.put("haveImg", "Y");
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ShaiListResult) new ShaiListResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to exchangeGoods!tjGoods, parsed by SuggestExchangeGoodsResult.
	 */
	@Override
	public SuggestExchangeGoodsResult getSuggestGoods() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/exchangeGoods!tjGoods");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (SuggestExchangeGoodsResult) new SuggestExchangeGoodsResult().parse(xmlPullParser);
	}

	/**
	 * The SuggestOrder enum is sent via its toString. A null topOrder goes out as the text "null".
	 */
	@Override
	public GoodsListResult getSuggestGoodsList(SuggestOrder topOrder,
			Pager pager) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/topic!tjGoodsList");
		Map map = new HashMap();
		map.put("topOrder", topOrder);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (GoodsListResult) new GoodsListResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET, parsed by UserInfoResult.
	 */
	@Override
	public UserInfoResult getUserInfo() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userInfo");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (UserInfoResult) new UserInfoResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to my_raffly, parsed by RafflyDatasResult.
	 */
	@Override
	public RafflyDatasResult getRafflyDatas() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/my_raffly");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (RafflyDatasResult) new RafflyDatasResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to my_exchange, parsed by ExchangeDatasResult.
	 */
	@Override
	public ExchangeDatasResult getExchangeDatas() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/my_exchange");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ExchangeDatasResult) new ExchangeDatasResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, posted to userRaffly!findWinPhase.
	 */
	@Override
	public PhaseGoodsListResult waitShaiPhaseGoodsList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userRaffly!findWinPhase");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PhaseGoodsListResult) new PhaseGoodsListResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, posted to userOrder!list and parsed by OrderListResult, like the other
	 * order-list variants further down.
	 */
	@Override
	public OrderListResult getOrders(Pager pager) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!list");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OrderListResult) new OrderListResult().parse(xmlPullParser);
	}

	/**
	 * Posts a single orderId to userOrder!orderInfo.
	 */
	@Override
	public OrderDetailResult getOrderDetail(long orderId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!orderInfo");
		Map map = new HashMap();
		map.put("orderId", orderId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OrderDetailResult) new OrderDetailResult().parse(xmlPullParser);
	}

	/**
	 * Reads the cart from userOrder!appFav and parses it with GoodsListResult.
	 */
	@Override
	public GoodsListResult getGoodsInCart(Pager pager) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!appFav");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (GoodsListResult) new GoodsListResult().parse(xmlPullParser);
	}

	/**
	 * The RafflyGoodsStatus is sent under "goodsStatus" via its toString, together with paging.
	 */
	@Override
	public PhaseGoodsListResult myPhaseGoodsList(RafflyGoodsStatus status,
			Pager pager) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userRaffly!findMyRafflyGoods");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("goodsStatus", status);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PhaseGoodsListResult) new PhaseGoodsListResult().parse(xmlPullParser);
	}

	/**
	 * Uploads one file as a multipart part named "file", using the file's own name. The content
	 * type is always declared as image/png, whatever the file actually contains. The file is read
	 * while the request is written, so a missing file surfaces as an IOException from execute.
	 */
	@Override
	public UploadImgResult updateImg(File file) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userShare!uploadImg");
		MultipartBuilder builder = new MultipartBuilder();
		// FORM sets the body type to multipart/form-data.
		builder.type(MultipartBuilder.FORM);
		builder.addFormDataPart("file", file.getName(),
		   RequestBody.create(MediaType.parse("image/png"), file));
		
		// Only addHeaders runs on this builder, so this request carries DeviceType but no
		// User-Agent.
		Request.Builder requestBuilder=  new Request.Builder()
		.url(url).post(builder.build());
		addHeaders(requestBuilder);
		// The reply goes straight to the parser without passing through the debug logging in
		// _doGet and _doPost.
		String result = okHttpClient.newCall(requestBuilder.build())
		.execute().body().string();
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (UploadImgResult) new UploadImgResult().parse(xmlPullParser);	}

	/**
	 * Paging only, posted to userPhase!findWinPhaseNoPwd and parsed by PhaseGoodsListResult.
	 */
	@Override
	public PhaseGoodsListResult waitTakePhaseGoods(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userPhase!findWinPhaseNoPwd");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PhaseGoodsListResult) new PhaseGoodsListResult().parse(xmlPullParser);
	}

	/**
	 * The payment password goes out under the key "passwd". getTakeCode further down fetches a
	 * code for an order id without any password.
	 */
	@Override
	public CodeResult getOrderTakeCode(long orderId, String paymentPwd)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userExchange!findOrderCode");
		Map map = new HashMap();
		map.put("orderId", orderId);
		map.put("passwd", paymentPwd);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CodeResult) new CodeResult().parse(xmlPullParser);
	}

	/**
	 * The goodsIds argument is a single long, sent under "goodsId". A null imgs list throws
	 * NullPointerException before any request is made.
	 */
	@Override
	public ActionResult submitPingjia(long orderId, int score, String content,
			long goodsIds, List<String> imgs) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userPing!save");
		Map map = new HashMap();
		map.put("orderId", orderId);
		map.put("goodsScore", score);
		map.put("content", content);
		map.put("goodsId",goodsIds);
		// Each image becomes its own indexed field. A list of two gives imgs0 and imgs1, and an
		// empty list adds no image fields.
		for (int i = 0; i < imgs.size(); i++){
			map.put("imgs"+i, imgs.get(i));
		}
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, posted to userRaffly!findAllFav.
	 */
	@Override
	public PhaseGoodsListResult myFavPhaseGoodsList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userRaffly!findAllFav");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PhaseGoodsListResult) new PhaseGoodsListResult().parse(xmlPullParser);
	}

	/**
	 * Sends the phase id and payment password together and reads the reply as
	 * PhaseGoodsDetailResult.
	 */
	@Override
	public PhaseGoodsDetailResult getWinPhaseGoodsDetail(long phaseId,
			String paymentPwd) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userPhase!findWinPhase");
		Map map = new HashMap();
		map.put("phaseId", phaseId);
		map.put("paymentPwd", paymentPwd);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PhaseGoodsDetailResult) new PhaseGoodsDetailResult().parse(xmlPullParser);
	}

	/**
	 * Builds a multipart body with only the parts whose arguments are non-null. Passing just a
	 * nickname updates only that field, and the icon is declared as image/png like in updateImg.
	 */
	@Override
	public ActionResult setUserInfo(Gender gender, String nikName, File icon)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userInfo!save");
		MultipartBuilder builder = new MultipartBuilder();
		builder.type(MultipartBuilder.FORM);
		if(gender!=null){
			// Gender is sent through its toString as info.sex.
			builder.addFormDataPart("info.sex", gender.toString());
		}
		
		if(nikName!=null){
			builder.addFormDataPart("info.nickName",nikName);
		}
		
		if(icon!=null){
			builder.addFormDataPart("file", icon.getName(),
			   RequestBody.create(MediaType.parse("image/png"), icon));
		}
		
		// As in updateImg, only DeviceType is added; this request sets no User-Agent header.
		Request.Builder requestBuilder=  new Request.Builder()
		.url(url).post(builder.build());
		addHeaders(requestBuilder);
		String result = okHttpClient.newCall(requestBuilder.build())
		.execute().body().string();
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to address!list.
	 */
	@Override
	public AddressListResult getAddressList() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/address!list");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (AddressListResult) new AddressListResult().parse(xmlPullParser);
	}

	/**
	 * Posts a single id to address!delete.
	 */
	@Override
	public ActionResult deleteAddress(long id) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/address!delete");
		Map map = new HashMap();
		map.put("id", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * All field names carry the "miUserAddress." prefix. The id and the default flag are only
	 * added when they apply.
	 */
	@Override
	public ActionResult saveOrUpdateAddress(long id, String address,
			String userName, String phone, String code, boolean isDefault)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/address!saveOrUpdate");
		Map map = new HashMap();
		// An id of 0 leaves the id field out entirely, so the request goes to saveOrUpdate without
		// an id; any non-zero id is sent.
		if(id!=0){
			map.put("miUserAddress.id", id);
		}
		map.put("miUserAddress.address", address);
		map.put("miUserAddress.userName", userName);
		map.put("miUserAddress.userPhone", phone);
		map.put("miUserAddress.code", code);
		// When isDefault is false the field is omitted rather than sent as 0. Only true produces
		// miUserAddress.isDefault=1.
		if(isDefault){
			map.put("miUserAddress.isDefault", 1);
		}
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Changes the login password by sending the old one as "password" and the new one as
	 * "newPassword"; no SMS code is involved.
	 */
	@Override
	public ActionResult resetPasswd(String oldPasswd, String newPasswd)
			throws IOException, XmlPullParserException {
		String url = (this.host +"/api/u/userInfo!updatePassword");
		Map map = new HashMap();
		map.put("password", oldPasswd);
		map.put("newPassword", newPasswd);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Pairs the SMS code with the new payment password at userIndex!forgetPaymentPassword.
	 */
	@Override
	public ActionResult resetPaymentPasswd(String newPasswd, String code)
			throws IOException, XmlPullParserException {
		String url = (this.host +"/api/u/userIndex!forgetPaymentPassword");
		Map map = new HashMap();
		map.put("smsCode", code);
		map.put("newPaymentPassword", newPasswd);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Posts the orderId to userOrder!confirmGoods.
	 */
	@Override
	public ActionResult confirmOrder(long orderId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!confirmGoods");
		Map map = new HashMap();
		map.put("orderId", orderId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Deletion goes to createOrder!deleteOrder, not to the userOrder actions used by the other
	 * order calls.
	 */
	@Override
	public ActionResult deleteOrder(long orderId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/createOrder!deleteOrder");
		Map map = new HashMap();
		map.put("orderId", orderId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * The cart entry id is sent as "shopCartId" to goodsItem!outShopCart, outside the /api/u/
	 * path.
	 */
	@Override
	public ActionResult deleteGoodsCart(long id) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/goodsItem!outShopCart");
		Map map = new HashMap();
		map.put("shopCartId", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * The id key is spelled "FavId" with a capital F, while favCompany sends "favId". The status
	 * goes through FavStatus.toString.
	 */
	@Override
	public ActionResult addFav(long faveId, FavStatus favStatus) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/frontIndex!fav");
		Map map = new HashMap();
		map.put("FavId", faveId);
		map.put("favStatus", favStatus);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Builds indexed imgsN fields from the list, just like submitPingjia, so a null list throws
	 * before sending and an empty list adds no image fields.
	 */
	@Override
	public ActionResult submitShaidan(long phaseId, String content,
			List<String> imgs,String title) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userShare!save");
		Map map = new HashMap();
		map.put("phaseId", phaseId);
		map.put("title",title);
		map.put("content", content);
		for (int i = 0; i < imgs.size(); i++) {
			map.put("imgs"+i, imgs.get(i));
		}
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Sends exactly the same GET to /api/u/logout as logout() does.
	 */
	@Override
	public ActionResult loginOut() throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/logout");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Fetches a static XML resource under the host instead of an /api action, and parses it with
	 * CheckUpdateResult.
	 */
	@Override
	public CheckUpdateResult checkUpdate() throws IOException, XmlPullParserException {
		String url = (this.host + "/r/apps/jjud_check_version.xml");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CheckUpdateResult) new CheckUpdateResult().parse(xmlPullParser);
	}

	/**
	 * Posts the SMS code under "smsCode", the same key resetPaymentPasswd uses, but to
	 * userIndex!codeEffect.
	 */
	@Override
	public ActionResult codeEffect(String code) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/userIndex!codeEffect");
		Map map = new HashMap();
		map.put("smsCode", code);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * All nine fields are always sent, and any null string arrives as "null". Callers that do not
	 * want a filter therefore cannot leave it out through this method.
	 */
	@Override
	public SearchListResult searchList(String searchType, String q,
			String cateName, String cateName3, String companyName,
			String searchSortType, String dir, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/search");
		Map map = new HashMap();
		map.put("searchType", searchType);
		map.put("q", q);
		map.put("cateName",cateName);
		map.put("cateName3", cateName3);
		map.put("companyName", companyName);
		map.put("searchSortType", searchSortType);
		map.put("dir", dir);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (SearchListResult) new SearchListResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to /api/sysConfig.
	 */
	@Override
	public SysConfigResult sysConfig() throws IOException, XmlPullParserException {
		String url = (this.host + "/api/sysConfig");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (SysConfigResult) new SysConfigResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to /api/miCates, parsed by SearchCateResult.
	 */
	@Override
	public SearchCateResult searchCateResult() throws IOException, XmlPullParserException {
		String url = (this.host + "/api/miCates");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (SearchCateResult) new SearchCateResult().parse(xmlPullParser);
	}

	/**
	 * Posts one id to /api/u/transfer and parses the reply with TransferInfoResult.
	 */
	@Override
	public TransferInfoResult getTransferInfo(long id) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/transfer");
		Map map = new HashMap();
		map.put("id", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (TransferInfoResult) new TransferInfoResult().parse(xmlPullParser);
	}

	/**
	 * The banner type string is posted as-is. getNotLoginBanner further down reads the same
	 * BannerResult shape from a GET to another path.
	 */
	@Override
	public BannerResult getBanner(String type) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/bannerView");
		Map map = new HashMap();
		map.put("type", type);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (BannerResult) new BannerResult().parse(xmlPullParser);
	}

	/**
	 * Posts compId to /api/searchSecond and parses the reply with CompanySearchResult.
	 */
	@Override
	public CompanySearchResult getCompanySearchHead(long compId)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/searchSecond");
		Map map = new HashMap();
		map.put("compId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanySearchResult) new CompanySearchResult().parse(xmlPullParser);
	}

	/**
	 * Sends exactly the same fields to /api/searchGoods as getCompanySearchExchange. The type and
	 * orderBy strings decide what comes back, and the method only picks which class parses it.
	 */
	@Override
	public CompanySearchForRafflyResult getCompanySearchRaffly(long compId,
			String type, String orderBy, Pager pager) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/searchGoods");
		Map map = new HashMap();
		map.put("compId", compId);
		map.put("type", type);
		map.put("orderBy", orderBy);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanySearchForRafflyResult) new CompanySearchForRafflyResult().parse(xmlPullParser);
	}

	/**
	 * The same request as getCompanySearchRaffly, read through CompanySearchForExchangeResult
	 * instead.
	 */
	@Override
	public CompanySearchForExchangeResult getCompanySearchExchange(
			long compId, String type, String orderBy, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/searchGoods");
		Map map = new HashMap();
		map.put("compId", compId);
		map.put("type", type);
		map.put("orderBy", orderBy);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanySearchForExchangeResult) new CompanySearchForExchangeResult().parse(xmlPullParser);
	}

	/**
	 * Always sends favStatus=COMPANY, with the id under "favId".
	 */
	@Override
	public ActionResult favCompany(long compId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/favCompany!fav");
		Map map = new HashMap();
		map.put("favId", compId);
		map.put("favStatus", "COMPANY");
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, posted to favCompany!findFavComps.
	 */
	@Override
	public FavCompanyResult favCompanyList(Pager pager) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/favCompany!findFavComps");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (FavCompanyResult) new FavCompanyResult().parse(xmlPullParser);
	}

	/**
	 * The whole log text travels as one form field. The reply, not the log, is what _doPost writes
	 * to the debug log.
	 */
	@Override
	public ActionResult setErrorLog(String errorLog) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/index!writeErrorLog");
		Map map = new HashMap();
		map.put("errorLog", errorLog);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * This overload lists orders with paging, unlike createOrder(long goodsItemId), which returns
	 * an OrderInputResult.
	 */
	@Override
	public OrderListResult createOrder(Pager pager) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/createOrder");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OrderListResult) new OrderListResult().parse(xmlPullParser);
	}

	/**
	 * Paging only; like the other order-list variants here, it differs just in the userOrder
	 * action name.
	 */
	@Override
	public OrderListResult payedOrder(Pager pager) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!payedOrderlist");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OrderListResult) new OrderListResult().parse(xmlPullParser);
	}

	/**
	 * The pingjiaOrderlist variant of the paged order list, parsed by OrderListResult.
	 */
	@Override
	public OrderListResult pingjiaOrder(Pager pager) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!pingjiaOrderlist");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OrderListResult) new OrderListResult().parse(xmlPullParser);
	}

	/**
	 * The userOrder!self variant of the paged order list.
	 */
	@Override
	public OrderListResult selfOrder(Pager pager) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!self");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OrderListResult) new OrderListResult().parse(xmlPullParser);
	}

	/**
	 * The unfinishOrderlist variant of the paged order list.
	 */
	@Override
	public OrderListResult unfinishOrder(Pager pager) throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/userOrder!unfinishOrderlist");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OrderListResult) new OrderListResult().parse(xmlPullParser);
	}

	/**
	 * Adds the company name and search type to the paging fields; both are sent verbatim or as
	 * "null".
	 */
	@Override
	public FindGoldMiResult findGoldMi(String compName,String searchType, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/getGoldMi");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("compName", compName);
		map.put("searchType", searchType);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (FindGoldMiResult) new FindGoldMiResult().parse(xmlPullParser);
	}

	/**
	 * Posts paging and compId to company!companyBranchList. getLjAddressList further down sends
	 * the same fields to company!companyBranch.
	 */
	@Override
	public CompanyBranchResult getCompanyBranch(long compId, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/company!companyBranchList");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("compId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyBranchResult) new CompanyBranchResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, posted to companyActivity!activityTopList.
	 */
	@Override
	public CompanyActivityListResult getCompanyActivityTopList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/companyActivity!activityTopList");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyActivityListResult) new CompanyActivityListResult().parse(xmlPullParser);
	}

	/**
	 * The same fields as getCompanyActivityTopList, sent to activityList instead.
	 */
	@Override
	public CompanyActivityListResult getCompanyActivityList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/companyActivity!activityList");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyActivityListResult) new CompanyActivityListResult().parse(xmlPullParser);
	}

	/**
	 * Posts a single activity id to companyActivity!activityInfo.
	 */
	@Override
	public CompanyActivityInfoResult getCompanyActivityInfo(long id)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/companyActivity!activityInfo");
		Map map = new HashMap();
		map.put("id", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CompanyActivityInfoResult) new CompanyActivityInfoResult().parse(xmlPullParser);
	}

	/**
	 * Joining goes through the /api/u/ path, while the activity info read above uses the public
	 * path.
	 */
	@Override
	public ActionResult enteredCompanyActivity(long id) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/companyActivity!joinActivity");
		Map map = new HashMap();
		map.put("id", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * The count is a long sent as decimal text. The reply is parsed into CmOrderResult from
	 * reqPay!placeOrder.
	 */
	@Override
	public CmOrderResult getOrderId(String mobile, long count)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/reqPay!placeOrder");
		Map map = new HashMap();
		map.put("mobile", mobile);
		map.put("count", count);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CmOrderResult) new CmOrderResult().parse(xmlPullParser);
	}

	/**
	 * Sends the mobile number, count, an order id string and a security value to reqPay!payOrder.
	 * All are passed through unchanged.
	 */
	@Override
	public ActionResult cmPointExchange(String moblie, long count,
			String orderId, String security) throws IOException,
			XmlPullParserException {
		
		String url = (this.host + "/api/u/reqPay!payOrder");
		Map map = new HashMap();
		map.put("mobile", moblie);
		map.put("count", count);
		map.put("orderId", orderId);
		map.put("security", security);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Posts the mobile number to /api/loginSmsCode. smsCodeLogin then sends the received code with
	 * the same mobile number.
	 */
	@Override
	public ActionResult sendSmsLogin(String moblie) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/loginSmsCode");
		Map map = new HashMap();
		map.put("mobile", moblie);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Logs in with mobile and smsCode at login!loginMobileCode instead of the password login.
	 */
	@Override
	public ActionResult smsCodeLogin(String mobile, String smsCode)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/login!loginMobileCode");
		Map map = new HashMap();
		map.put("mobile", mobile);
		map.put("smsCode", smsCode);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to /api/frontActivity.
	 */
	@Override
	public ActiveImgsResult getActiveImgs() throws IOException, XmlPullParserException {
		String url = (this.host + "/api/frontActivity");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ActiveImgsResult) new ActiveImgsResult().parse(xmlPullParser);
	}

	/**
	 * Posts the mobile number to Attribution!Attribution and parses the reply with
	 * MobileOperatorResult.
	 */
	@Override
	public MobileOperatorResult getOperator(String mobile) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/Attribution!Attribution");
		Map map = new HashMap();
		map.put("mobile", mobile);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (MobileOperatorResult) new MobileOperatorResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to ninePhoneCharge!ninePhoneCharge.
	 */
	@Override
	public TelFareResult getFareList() throws IOException, XmlPullParserException {
		String url = (this.host + "/api/ninePhoneCharge!ninePhoneCharge");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (TelFareResult) new TelFareResult().parse(xmlPullParser);
	}

	/**
	 * count is a String and is sent verbatim; userPhone and password travel alongside the target
	 * mobile.
	 */
	@Override
	public ActionResult mobileCharge(String mobile, String count,
			String userPhone, String password) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/tong/mobileRecharge");
		Map map = new HashMap();
		map.put("mobile", mobile);
		map.put("count", count);
		map.put("userPhone", userPhone);
		map.put("password", password);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Parses the ninePriceGoods list with SearchListResult, the same class searchList uses.
	 */
	@Override
	public SearchListResult getNineDisList(Pager pager) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/ninePriceGoods!geiGoodsForPriceNine");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (SearchListResult) new SearchListResult().parse(xmlPullParser);
	}

	/**
	 * The category name is sent as-is together with paging to firstCateGoods!getFirstCateGoods.
	 */
	@Override
	public FirstCateListResult getCateList(String cateName, Pager pager) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/firstCateGoods!getFirstCateGoods");
		Map map = new HashMap();
		map.put("cateName", cateName);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (FirstCateListResult) new FirstCateListResult().parse(xmlPullParser);
	}

	/**
	 * Posts to company!companyBranch, whereas getCompanyBranch uses companyBranchList, and reads
	 * the reply as LjAddressResult.
	 */
	@Override
	public LjAddressResult getLjAddressList(long compId, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/company!companyBranch");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("compId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (LjAddressResult) new LjAddressResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET parsed into BannerResult, the same class getBanner uses.
	 */
	@Override
	public BannerResult getNotLoginBanner() throws IOException, XmlPullParserException {
		String url = (this.host + "/api/vipBanner!banner");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (BannerResult) new BannerResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to vipBanner!scoreExchange.
	 */
	@Override
	public IntegralExchangelResult getExchangeInfo() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!scoreExchange");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (IntegralExchangelResult) new IntegralExchangelResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, posted to vipBanner!company and parsed by CloudStoreListResult.
	 */
	@Override
	public CloudStoreListResult getUnExchangeStoreList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!company");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CloudStoreListResult) new CloudStoreListResult().parse(xmlPullParser);
	}

	/**
	 * Performs the exchange with a plain GET that carries no parameters, so the request contains
	 * nothing but the URL and headers.
	 */
	@Override
	public ActionResult ExchangeIntegral() throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!doExchange");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, sent to vipBanner!monthExchange.
	 */
	@Override
	public ExchangeRecordListResult getGoldExchangeList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!monthExchange");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ExchangeRecordListResult) new ExchangeRecordListResult().parse(xmlPullParser);
	}

	/**
	 * The same fields and result class as getGoldExchangeList, sent to monthScore.
	 */
	@Override
	public ExchangeRecordListResult getIntegralExchangeList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!monthScore");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ExchangeRecordListResult) new ExchangeRecordListResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, sent to vipBanner!goldStatement and parsed by ExRecordDetailListResult.
	 */
	@Override
	public ExRecordDetailListResult getGoldDetailList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!goldStatement");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ExRecordDetailListResult) new ExRecordDetailListResult().parse(xmlPullParser);
	}

	/**
	 * The scoreStatement counterpart of getGoldDetailList, parsed by the same class.
	 */
	@Override
	public ExRecordDetailListResult getIntegralDetailList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!scoreStatement");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ExRecordDetailListResult) new ExRecordDetailListResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, posted to /api/u/yunVipCard.
	 */
	@Override
	public CloudVipResult getCloudVipInfo(Pager pager) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/yunVipCard");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CloudVipResult) new CloudVipResult().parse(xmlPullParser);
	}

	/**
	 * The compId argument is sent under "companyId", as in all the vipCompany and yunVipCard
	 * calls.
	 */
	@Override
	public CloudStoreResult getVipStoreDetail(long compId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/yunVipCard!vipCardCompany");
		Map map = new HashMap();
		map.put("companyId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CloudStoreResult) new CloudStoreResult().parse(xmlPullParser);
	}

	/**
	 * Posts the company id to yunVipCard!vipCompanyImg and parses the reply with InnerImgResult.
	 */
	@Override
	public InnerImgResult getInnerImgs(long compId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/yunVipCard!vipCompanyImg");
		Map map = new HashMap();
		map.put("companyId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (InnerImgResult) new InnerImgResult().parse(xmlPullParser);
	}

	/**
	 * Combines companyId with paging for vipBanner!cardStatement, sharing ExRecordDetailListResult
	 * with the statement lists above.
	 */
	@Override
	public ExRecordDetailListResult getVipOrderList(long compId, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!cardStatement");
		Map map = new HashMap();
		map.put("companyId", compId);
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (ExRecordDetailListResult) new ExRecordDetailListResult().parse(xmlPullParser);
	}

	/**
	 * integral and gold are Strings sent verbatim, and the payment password goes under "paypwd".
	 */
	@Override
	public ActionResult vipIntegralExchange(long compId, String integral,
			String gold, String paypwd) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipBanner!cardChange");
		Map map = new HashMap();
		map.put("companyId", compId);
		map.put("integral", integral);
		map.put("gold", gold);
		map.put("paypwd", paypwd);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Here integral is an int, sent as decimal text together with companyId to
	 * vipCompany!scoreCalculate.
	 */
	@Override
	public IntegralCalculatorResult exchangeGold(int integral, long compId)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!scoreCalculate");
		Map map = new HashMap();
		map.put("integral", integral);
		map.put("companyId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (IntegralCalculatorResult) new IntegralCalculatorResult().parse(xmlPullParser);
	}

	/**
	 * Paging only, posted to vipCompany!coreCompanyList.
	 */
	@Override
	public CloudStoreListResult getRecoStoreList(Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!coreCompanyList");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CloudStoreListResult) new CloudStoreListResult().parse(xmlPullParser);
	}

	/**
	 * Posts the company id to vipCompany!coreCompanyDetil, spelled that way in the path.
	 */
	@Override
	public CloudStoreResult getRecoStoreDetail(long compId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!coreCompanyDetil");
		Map map = new HashMap();
		map.put("companyId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CloudStoreResult) new CloudStoreResult().parse(xmlPullParser);
	}

	/**
	 * Longitude and latitude are Strings passed through unchanged; a null coordinate is sent as
	 * "null".
	 */
	@Override
	public CloudStoreListResult getCloudStoreList(Pager pager,String longitude, String latitude)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!yunCompanyList");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CloudStoreListResult) new CloudStoreListResult().parse(xmlPullParser);
	}

	/**
	 * Posts the company id to vipCompany!yunCompanyDetail and parses the reply with
	 * CloudStoreResult.
	 */
	@Override
	public CloudStoreResult getCloudStoreDetail(long compId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!yunCompanyDetail");
		Map map = new HashMap();
		map.put("companyId", compId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CloudStoreResult) new CloudStoreResult().parse(xmlPullParser);
	}

	/**
	 * Posts the type and the scanned qrcode text to vipPay!selected and reads SweepCodeResult.
	 */
	@Override
	public SweepCodeResult getCodeResult(String type, String qrcode)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipPay!selected");
		Map map = new HashMap();
		map.put("type", type);
		map.put("qrcode", qrcode);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (SweepCodeResult) new SweepCodeResult().parse(xmlPullParser);
	}

	/**
	 * Sends type, count, paypwd and companyId to /api/u/vipPay. The reply uses the same
	 * SweepCodeResult class as getCodeResult.
	 */
	@Override
	public SweepCodeResult sweepCodeConfirm(String type, String count,
			String paypwd, long companyId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipPay");
		Map map = new HashMap();
		map.put("type", type);
		map.put("count", count);
		map.put("paypwd", paypwd);
		map.put("companyId", companyId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (SweepCodeResult) new SweepCodeResult().parse(xmlPullParser);
	}

	/**
	 * Adds the goodsName filter to paging for vipOrder!takeOrder.
	 */
	@Override
	public CloudOrderListResult getOrderList(Pager pager, String goodsName)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipOrder!takeOrder");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("goodsName", goodsName);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CloudOrderListResult) new CloudOrderListResult().parse(xmlPullParser);
	}

	/**
	 * Posts the orderId to vipOrder!refundOrder.
	 */
	@Override
	public ActionResult refund(long orderId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipOrder!refundOrder");
		Map map = new HashMap();
		map.put("orderId", orderId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Needs only the order id, unlike getOrderTakeCode, which also sends a payment password.
	 */
	@Override
	public CodeResult getTakeCode(long orderId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipOrder!takeCode");
		Map map = new HashMap();
		map.put("orderId", orderId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (CodeResult) new CodeResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to vipCompany!downCompany.
	 */
	@Override
	public FirstPagerButtomListResult getFirstPagerButtomMap()
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!downCompany");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (FirstPagerButtomListResult) new FirstPagerButtomListResult().parse(xmlPullParser);
	}

	/**
	 * The id argument is sent as "topicId" together with paging.
	 */
	@Override
	public FirstPagerMoreResult getfirstmoreList(long id, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!topicCompany");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("topicId", id);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (FirstPagerMoreResult) new FirstPagerMoreResult().parse(xmlPullParser);
	}

	/**
	 * Posts companyId to vipCompany!joinVip.
	 */
	@Override
	public ActionResult joinVip(long companyId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!joinVip");
		Map map = new HashMap();
		map.put("companyId", companyId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return new ActionResult().parse(xmlPullParser);
	}

	/**
	 * Posts companyId to vipCompany!openPacket and parses the reply with OpenPacketResult.
	 */
	@Override
	public OpenPacketResult openPacket(long companyId) throws IOException,
			XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!openPacket");
		Map map = new HashMap();
		map.put("companyId", companyId);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (OpenPacketResult) new OpenPacketResult().parse(xmlPullParser);
	}

	/**
	 * Shares FirstPagerMoreResult with getfirstmoreList, but filters by company name at
	 * vipCompany!coreComp.
	 */
	@Override
	public FirstPagerMoreResult getmoreSearchList(String compName, Pager pager)
			throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/vipCompany!coreComp");
		Map map = new HashMap();
		map.put("pageIndex", pager.getPageIndex());
		map.put("limit", pager.getLimit());
		map.put("compName", compName);
		String result = this._doPost(url, map);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (FirstPagerMoreResult) new FirstPagerMoreResult().parse(xmlPullParser);
	}

	/**
	 * A parameterless GET to /api/u/getMsg, parsed by PushMessageResult.
	 */
	@Override
	public PushMessageResult getPushMessage() throws IOException, XmlPullParserException {
		String url = (this.host + "/api/u/getMsg");
		String result = this._doGet(url);
		XmlPullParser xmlPullParser = this.getXmlPullParser(result);
		return (PushMessageResult) new PushMessageResult().parse(xmlPullParser);
	}

}
