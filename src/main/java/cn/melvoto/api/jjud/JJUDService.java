/*
 * Declares the client calls for a remote account, gold, points, packet, shop and order backend.
 * Each method takes plain values, ids or a Pager and returns either a generic ActionResult or a
 * typed result from the result package. Every method except headerSet declares IOException and
 * XmlPullParserException, so any implementation may fail on the connection or while parsing the
 * reply with an XML pull parser, and callers must handle both. List calls that take a Pager rely
 * on the caller keeping that Pager between requests to move through the pages.
 */
package cn.melvoto.api.jjud;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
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

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Each member is written as public abstract, although an interface already implies both, so every
 * implementing class must declare its overrides public. Several names are overloaded (resetPasswd,
 * createOrder), so the compiler picks the method by its argument types.
 */
public interface JJUDService {

	/**
	 * The only member that returns nothing and declares no checked exception, so a caller can set
	 * the header string without a try block. The implementation decides how the other calls use
	 * it.
	 */
	public abstract void headerSet(String header);

	/**
	 * Both credentials are plain strings. The login outcome comes back in the ActionResult, while
	 * the two declared exceptions cover connection and reply-parsing failures.
	 */
	public abstract ActionResult login(String tel, String password) throws IOException, XmlPullParserException;

	/**
	 * Takes only the mobile number. The two-argument resetPasswd below takes the mobile and a new
	 * password but no code parameter.
	 */
	public abstract ActionResult sendSmsForgetPasswd(String mobile) throws IOException, XmlPullParserException;// 忘记密码

	/**
	 * Overloaded by the four-string resetPasswd further down. Both return ActionResult, so a call
	 * with two strings binds here and a call with four strings binds there.
	 */
	public abstract ActionResult resetPasswd(String mobile, String password) throws IOException, XmlPullParserException;// 重置密码

	/**
	 * All five arguments are strings, so smsCode keeps any leading zeros. The nickname and inviter
	 * travel in the same request as the credentials.
	 */
	public abstract ActionResult doRegister(String mobile, String password, String smsCode, // 注册
			String nickName, String inviter) throws IOException, XmlPullParserException;

	public abstract ActionResult sendSmsRegister(String mobile) throws IOException, XmlPullParserException;

	/**
	 * Takes only the mobile number. The code for smsCodeLogin is passed separately as a string.
	 */
	public abstract ActionResult sendSmsLogin(String mobile) throws IOException, XmlPullParserException;

	/**
	 * The code is a String rather than a number, so a code such as "0123" reaches the
	 * implementation unchanged.
	 */
	public abstract ActionResult smsCodeLogin(String mobile, String code) throws IOException, XmlPullParserException;

	/**
	 * Both mobile checks return a bare ActionResult. Only recentTransferCheckMobile returns the
	 * richer CheckMobileResult.
	 */
	public abstract ActionResult checkMobileExistRegister(String mobile) throws IOException, XmlPullParserException;// 手机号是否被注册

	public abstract ActionResult checkMobileExist(String mobile) throws IOException, XmlPullParserException;// 手机号是否被注册

	public abstract ActionResult loginOut() throws IOException, XmlPullParserException;// 退出登录

	/**
	 * Takes no argument. getBanner below takes an isShowMenu string, and both return BannerResult,
	 * so one display path can handle either reply.
	 */
	public abstract BannerResult getNotLoginBanner() throws IOException, XmlPullParserException;

	public abstract FirstPagerButtomListResult getFirstPagerButtomMap() throws IOException, XmlPullParserException;// 获取首页底部菜单

	/**
	 * isShowMenu is passed as a String, not a boolean, so the caller supplies the exact text form
	 * the implementation sends.
	 */
	public abstract BannerResult getBanner(String isShowMenu) throws IOException, XmlPullParserException;// 获取banner

	/**
	 * Unlike most paged calls, the mobile and password go in with the Pager on every page request.
	 */
	public abstract FindGoldMiResult findGoldMi(String mobile, String password, Pager pager) throws IOException, XmlPullParserException;// 寻觅金币

	/**
	 * size is an int count of entries rather than a Pager, so this list has no paging cursor to
	 * keep between calls.
	 */
	public abstract RecentTransferLogResult getRecentTransferLogs(int size) throws IOException, XmlPullParserException;// 获取最近转账记录

	/**
	 * Returns CheckMobileResult, which lets the transfer screen look up the receiving user by
	 * mobile before calling doGoldTransfer.
	 */
	public abstract CheckMobileResult recentTransferCheckMobile(String mobile) throws IOException, XmlPullParserException;// 转账获取其他用户信息

	public abstract UserInfoResult getUserInfo() throws IOException, XmlPullParserException;// 我的主页

	/**
	 * qty is a String, while doSendPacket and scanGoldPay take BigDecimal amounts. The caller
	 * passes the text form, and the parameter type does no numeric check.
	 */
	public abstract ActionResult doGoldTransfer(String mobile, String qty, String message, String payPassword) throws IOException, XmlPullParserException;// 执行金币转出操作

	/**
	 * The transfer is looked up by a long accountId rather than by the mobile used in
	 * doGoldTransfer.
	 */
	public abstract TransferInfoResult getTransferInfo(long accountId) throws IOException, XmlPullParserException;// 获取转账详情

	/**
	 * Takes the scanned code string and returns the typed GoldPayActionResult rather than a bare
	 * ActionResult.
	 */
	public abstract GoldPayActionResult goldPayInfo(String code) throws IOException, XmlPullParserException;// 扫码
																											// 消费端

	public abstract ActionResult scanGoldPay(long companyId, BigDecimal amount, String code) throws IOException, XmlPullParserException;// 消费端

	/**
	 * Settles by a long orderId plus the pay password. The amount is not passed again here,
	 * because scanGoldPay carries it as a BigDecimal, which avoids binary floating-point rounding
	 * of money.
	 */
	public abstract ActionResult doGoldPay(long orderId, String payPassword) throws IOException, XmlPullParserException;// 金币支付

	/**
	 * Takes a single password. The non-first change below needs both the old and the new value.
	 */
	public abstract ActionResult setPaymentPasswdFirst(String password) throws IOException, XmlPullParserException;// 我的页面进入，设置支付密码（首次）

	/**
	 * Both values are strings. This is a separate method from the login-password resetPasswd
	 * overloads, so payment and login passwords are changed through different calls.
	 */
	public abstract ActionResult resetPaymentPasswd(String oldPassword, String newPassword) throws IOException, XmlPullParserException;// 我的页面进入，修改支付密码（非首次）

	/**
	 * Four strings in the order new password, repeated password, verification code, old password.
	 * Because the overload with two strings shares the name, passing arguments in the wrong order
	 * still compiles.
	 */
	public abstract ActionResult resetPasswd(String newPwd, String rePwd, String verificationCode, String oldPwd) throws IOException, XmlPullParserException;// 个人资料-重置（修改）密码

	/**
	 * Same parameter list and result type as getPacketList below. The method name alone selects
	 * sent or received packets, and type narrows further within that list.
	 */
	public abstract PacketListResult sendPacketList(String type, Pager pager) throws IOException, XmlPullParserException;// 发出的推广 礼包

	/**
	 * amount is a BigDecimal so fractional values keep exact decimal scale. The recipient is named
	 * by mobile, as in doGoldTransfer.
	 */
	public abstract ActionResult doSendPacket(String mobile, BigDecimal amount, String message, String password) throws IOException, XmlPullParserException;

	public abstract PacketListResult getPacketList(String type, Pager pager) throws IOException, XmlPullParserException;

	/**
	 * Opens a packet by long id, while packetTakeGold takes its packet id as a String.
	 */
	public abstract OpenPacketResult openPacket(long packetId) throws IOException, XmlPullParserException;

	public abstract PushMessageResult getPushMessage() throws IOException, XmlPullParserException;

	/**
	 * Same shape as loginOut: no arguments and an ActionResult back.
	 */
	public abstract ActionResult logout() throws IOException, XmlPullParserException;

	/**
	 * Lists items under a category given by a long id. The keyword variant below returns the same
	 * FirstPagerMoreResult type, so one adapter can show both.
	 */
	public abstract FirstPagerMoreResult getfirstmoreList(long cateId, Pager pager) throws IOException, XmlPullParserException;// 获取一级页面分类下列表

	public abstract FirstPagerMoreResult getmoreSearchList(String key, Pager pager) throws IOException, XmlPullParserException;// 获取一级页面商家搜索下列表

	public abstract SearchCateResult searchCateResult() throws IOException, XmlPullParserException;// 获取搜索分类

	/**
	 * Takes only a Pager, with no category or keyword filter.
	 */
	public abstract SearchListResult getNineDisList(Pager pager) throws IOException, XmlPullParserException;// 商城获取九大推荐

	/**
	 * Every filter is a String, including cateId, regionId and the low and high bounds, so callers
	 * pass values without numeric conversion. orderByType and orderBy are separate strings, and a
	 * Pager moves through the result pages.
	 */
	public abstract SearchListResult searchList(String key, String cateId, String regionId, String low, String high, String orderByType, String orderBy, Pager pager)
			throws IOException, XmlPullParserException;// 搜索列表

	/**
	 * Looks up one company by a long id and returns CompanyDetailResult.
	 */
	public abstract CompanyDetailResult companyInfo(long companyId) throws IOException, XmlPullParserException;// 商家信息

	public abstract ConsumeHeadResult consumeHeadDatas() throws IOException, XmlPullParserException;// 扫码消费头部数据

	/**
	 * Returns CompanyListResult, the same type as searchCompanyHome, although the two calls take
	 * different search parameters.
	 */
	public abstract CompanyListResult searchCompany(String keywords, Pager pager) throws IOException, XmlPullParserException;// 扫码消费搜索商家

	/**
	 * Returns IntergralCompanyResult, the same type as intergralCompanyDatas, so the consume and
	 * points screens can share one list renderer.
	 */
	public abstract IntergralCompanyResult consumeCompanyDatas(Pager mPager) throws IOException, XmlPullParserException;// 扫码消费商家列表

	public abstract IntergralHeadResult intergralHeadDatas() throws IOException, XmlPullParserException;// 获取积分页头部数据

	public abstract ActiveImgsResult getActiveImgs() throws IOException, XmlPullParserException;// 获取活动广告图

	public abstract IntergralCompanyResult intergralCompanyDatas(Pager mPager) throws IOException, XmlPullParserException;// 获取积分页面商家列表

	/**
	 * Besides the keyword and Pager, takes lastSearchId as a String to send the id of an earlier
	 * search along with the request.
	 */
	public abstract CompanyListResult searchCompanyHome(String keyword, String lastSearchId, Pager pager) throws IOException, XmlPullParserException;// 首页商家搜索

	/**
	 * Takes a java.io.File, so the image is read from local storage. Reading it can add file
	 * IOExceptions to the network ones.
	 */
	public abstract UploadImgResult updateImg(File file) throws IOException, XmlPullParserException;// 图片上传

	/**
	 * Takes only the company id, with no on or off flag, unlike addFav below.
	 */
	public abstract ActionResult favCompany(long companyId) throws IOException, XmlPullParserException;// 商家收藏

	public abstract FavCompanyResult favCompanyList(Pager pager) throws IOException, XmlPullParserException;// 商家收藏列表

	/**
	 * The FavStatus argument carries the wanted favourite state, so a single method serves both
	 * adding and removing a goods favourite.
	 */
	public abstract ActionResult addFav(long goodsId, FavStatus status) throws IOException, XmlPullParserException;// 收藏

	public abstract CompanyActivityListResult getCompanyActivityList(Pager pager) throws IOException, XmlPullParserException;

	public abstract CompanyActivityInfoResult getCompanyActivityInfo(long activityId) throws IOException, XmlPullParserException;

	/**
	 * Acts on a long activity id returned by getCompanyActivityList or getCompanyActivityInfo.
	 */
	public abstract ActionResult enteredCompanyActivity(long activityId) throws IOException, XmlPullParserException;

	/**
	 * Same parameter and result type as getCompanyActivityList. The method name selects the top
	 * list.
	 */
	public abstract CompanyActivityListResult getCompanyActivityTopList(Pager pager) throws IOException, XmlPullParserException;;

	public abstract CompanyDiscountResult ComapnyDiscountIndex(Pager mPager) throws IOException, XmlPullParserException;// 获取特惠列表

	/**
	 * Takes the pager first and a String searchId, and returns CompanyDiscountSearchResult rather
	 * than the index type above.
	 */
	public abstract CompanyDiscountSearchResult ComapnyDiscountList(Pager mPager, String searchId) throws IOException, XmlPullParserException;// 获取特惠列表

	/**
	 * Needs both the company id and the discount id, and returns CompanyRssMessageResult rather
	 * than a bare ActionResult.
	 */
	public abstract CompanyRssMessageResult userComapnyDiscount(long companyId, long discountId) throws IOException, XmlPullParserException;// 使用特惠

	/**
	 * parentId names the head company whose branches are paged through mPager.
	 */
	public abstract CompanyBranchResult getCompanyBranch(long parentId, Pager mPager) throws IOException, XmlPullParserException;// 获取分店

	/**
	 * Follows a company by id. rssOffCompany below reverses it, and CompanyRssList pages the
	 * result.
	 */
	public abstract ActionResult rssCompany(long companyId) throws IOException, XmlPullParserException;// 关注商家

	public abstract ActionResult rssOffCompany(long companyId) throws IOException, XmlPullParserException;// 取消关注商家

	/**
	 * Takes the pager first and the company id second.
	 */
	public abstract CompanyRssListResult CompanyRssList(Pager mPager, long companyId) throws IOException, XmlPullParserException;// 商家关注列表

	public abstract UserStatementListResult getStatementList(Pager mPager) throws IOException, XmlPullParserException;// 获取交易明细

	public abstract CheckUpdateResult checkUpdate() throws IOException, XmlPullParserException;// 检查更新

	/**
	 * Overloaded by createOrder(long) further down. Passing a Pager binds here and returns
	 * OrderListResult, while a long binds to the other overload, which returns OrderInputResult.
	 */
	public abstract OrderListResult createOrder(Pager pager) throws IOException, XmlPullParserException;

	public abstract OrderListResult getOrders(Pager pager) throws IOException, XmlPullParserException;// 订单列表

	/**
	 * number is a long and count an int, and the delivery choice is passed as an OrderGetType
	 * value.
	 */
	public abstract ActionResult doCreateOrder(String name, String address, OrderGetType getType, long number, int count) throws IOException, XmlPullParserException;

	/**
	 * Delete, confirm and refund all act on one long orderId and return a bare ActionResult.
	 */
	public abstract ActionResult deleteOrder(long orderId) throws IOException, XmlPullParserException;

	public abstract ActionResult confirmOrder(long orderId) throws IOException, XmlPullParserException;

	public abstract ActionResult refund(long orderId) throws IOException, XmlPullParserException;

	/**
	 * imgs is a list of strings, unlike updateImg and setUserInfo, which take a File.
	 */
	public abstract ActionResult submitShaidan(long orderId, String shaiTxt, List<String> imgs, String title) throws IOException, XmlPullParserException;// 提交晒单信息

	/**
	 * star is an int rating sent with the text, the goods id and image strings, all tied to one
	 * orderId.
	 */
	public abstract ActionResult submitPingjia(long orderId, int star, String pingjia, long goodsId, List<String> imgs) throws IOException, XmlPullParserException;// 提交评价

	/**
	 * Pages the display posts for one goods id. getExchangeGoodsShaiList returns the same
	 * ShaiListResult type for exchange goods.
	 */
	public abstract ShaiListResult getPhaseShaiList(long goodsId, Pager pager) throws IOException, XmlPullParserException;

	public abstract TopicListResult getExchangeTopics() throws IOException, XmlPullParserException;

	/**
	 * Pages the goods in one exchange category, whose id is a long.
	 */
	public abstract GoodsListResult getExchangeGoodsList(long categoryId, Pager pager) throws IOException, XmlPullParserException;

	public abstract TopicListResult getPhaseTopics() throws IOException, XmlPullParserException;

	/**
	 * Returns GoodsListResult, the same type as the exchange and suggested goods lists.
	 */
	public abstract GoodsListResult getTopicPhaseGoodsList(long topicId, Pager pager) throws IOException, XmlPullParserException;

	public abstract IntegralExchangelResult getExchangeInfo() throws IOException, XmlPullParserException;

	/**
	 * Takes a count and an id and returns a calculated IntegralCalculatorResult without committing
	 * anything. ExchangeIntegral below takes no arguments.
	 */
	public abstract IntegralCalculatorResult exchangeGold(int count, long id) throws IOException, XmlPullParserException;// 兑换积分界面-计算

	public abstract ActionResult ExchangeIntegral() throws IOException, XmlPullParserException;// 兑换积分界面-兑换

	public abstract ShaiListResult getExchangeGoodsShaiList(long id, Pager pager) throws IOException, XmlPullParserException;// 兑换积分商品晒单列表

	public abstract PhaseGoodsListResult waitShaiPhaseGoodsList(Pager pager) throws IOException, XmlPullParserException;// 获取待晒单列表

	/**
	 * The RafflyGoodsStatus value filters the record list before paging.
	 */
	public abstract PhaseGoodsListResult myPhaseGoodsList(RafflyGoodsStatus status, Pager pager) throws IOException, XmlPullParserException;// 夺宝记录列表

	public abstract RafflyDatasResult getRafflyDatas() throws IOException, XmlPullParserException;// 获取领金币头部配置信息

	public abstract TelFareResult getFareList() throws IOException, XmlPullParserException;// 获取话费列表

	/**
	 * Returns CmOrderResult from a phone number and fare id. mobileCharge below then takes callID,
	 * tel and ver as strings together with the pay password.
	 */
	public abstract CmOrderResult getOrderId(String tel, long id) throws IOException, XmlPullParserException;// 获取订单id和版本号

	public abstract ActionResult mobileCharge(String callID, String tel, String ver, String payPassWord) throws IOException, XmlPullParserException;// 话费充值支付

	public abstract ExchangeDatasResult getExchangeDatas() throws IOException, XmlPullParserException;// 兑换区配置

	public abstract SuggestExchangeGoodsResult getSuggestGoods() throws IOException, XmlPullParserException;// 获取推荐兑换商品的分类

	/**
	 * The SuggestOrder value chooses the sort of the suggested list, and the Pager moves through
	 * its pages.
	 */
	public abstract GoodsListResult getSuggestGoodsList(SuggestOrder suggestOrder, Pager pager) throws IOException, XmlPullParserException;// 获取推荐兑换商品列表

	public abstract HomeGoodsResult getHomeGoods(Pager pager) throws IOException, XmlPullParserException;// 获取首页商品列表

	public abstract ExchangeGoodsDetailResult exchangeGoodsDetail(long goodsId) throws IOException, XmlPullParserException;// 获取兑换商品详情

	public abstract GoodsListResult getGoodsInCart(Pager pager) throws IOException, XmlPullParserException;// 获取购物车里商品列表

	/**
	 * nums is an int quantity. deleteGoodsCart below takes only the goods id, with no quantity.
	 */
	public abstract ActionResult addGoodsCart(long goodsId, int nums) throws IOException, XmlPullParserException;// 加入购物车

	public abstract ActionResult deleteGoodsCart(long goodsId) throws IOException, XmlPullParserException;// 从购物车删除

	public abstract InnerImgResult getInnerImgs(long goodsId) throws IOException, XmlPullParserException;// 物品详情图片

	/**
	 * Overload of createOrder(Pager). A long argument binds here, so a literal such as 5L selects
	 * this goods version.
	 */
	public abstract OrderInputResult createOrder(long goddsId) throws IOException, XmlPullParserException;// 生成订单（商品）

	public abstract AddressListResult getAddressList() throws IOException, XmlPullParserException;// 获取用户收货地址

	public abstract MobileOperatorResult getOperator(String mobile) throws IOException, XmlPullParserException;// 获取运营商信息

	/**
	 * The id is a long for the address to update, alongside the contact fields and a boolean that
	 * marks the address as default.
	 */
	public abstract ActionResult saveOrUpdateAddress(long id, String userName, String province, String address, String tel, boolean defaultAddr) throws IOException, XmlPullParserException;// 新建/保存地址

	public abstract ActionResult deleteAddress(long addressId) throws IOException, XmlPullParserException;// 删除地址

	/**
	 * Sends the raw scan text as a String and gets only an ActionResult back.
	 */
	public abstract ActionResult codeEffect(String scanResult) throws IOException, XmlPullParserException;// 首页-》点击二维码发送过来的扫码结果确认

	/**
	 * Returns CodeResult from the order id alone. getOrderTakeCode below also takes a locationType
	 * string.
	 */
	public abstract CodeResult getTakeCode(long orderId) throws IOException, XmlPullParserException;// 获取领取码
																									// 我的订单领取码获取

	public abstract CodeResult getOrderTakeCode(long orderId, String locationType) throws IOException, XmlPullParserException;// 获取领取码

	/**
	 * cateId is a String here, while getfirstmoreList takes its category as a long.
	 */
	public abstract FirstCateListResult getCateList(String cateId, Pager pager) throws IOException, XmlPullParserException;// 获取一级页分类列表

	public abstract SysConfigResult sysConfig() throws IOException, XmlPullParserException;// 获取系统配置

	/**
	 * Sends gender, nickname and an image File in one call, so a single request covers the profile
	 * change.
	 */
	public abstract ActionResult setUserInfo(Gender gender, String nickName, File file) throws IOException, XmlPullParserException;// 设置用户信息
	
	public abstract PacketHeadResult getPacketHeadDatas(String type) throws IOException, XmlPullParserException;// 获取红包页头部数据

	/**
	 * qty is a long here, while vipIntegralExchange below takes its qty as a String.
	 */
	public abstract ActionResult cmPointExchange(String tel,long qty,String qrType,String payPassWord) throws IOException, XmlPullParserException;//云多店兑换积分

	public abstract ActionResult vipIntegralExchange(long id,String qty,String tel,String payPassWord) throws IOException, XmlPullParserException;//会员积分兑换
	
	public abstract OrderDetailResult getOrderDetail(long orderId) throws IOException, XmlPullParserException;// 获取订单详情
	
	/**
	 * Latitude and longitude are passed as strings, not doubles, so the caller chooses their text
	 * format and precision.
	 */
	public abstract CloudStoreListResult getCloudStoreList(Pager pager,String lat,String lng) throws IOException, XmlPullParserException;// 获取云店列表
	
	public abstract CloudStoreListResult getRecoStoreList(Pager pager) throws IOException, XmlPullParserException;//获取推荐云店列表
	
	public abstract CloudStoreListResult getUnExchangeStoreList(Pager pager) throws IOException, XmlPullParserException;//获取未兑换店列表
	
	
	/**
	 * The three detail lookups return the same CloudStoreResult and differ only in which id they
	 * take.
	 */
	public abstract CloudStoreResult getCloudStoreDetail(long storeId ) throws IOException, XmlPullParserException ;
	public abstract CloudStoreResult getRecoStoreDetail(long id) throws IOException, XmlPullParserException;
	public abstract CloudStoreResult getVipStoreDetail(long companyId) throws IOException, XmlPullParserException;
	
	public abstract ActionResult joinVip(long companyId) throws IOException, XmlPullParserException;
	
	/**
	 * Takes a Pager and returns CloudVipResult, so the member info is paged rather than fetched in
	 * one reply.
	 */
	public abstract CloudVipResult getCloudVipInfo(Pager pager) throws IOException, XmlPullParserException;//获取会员信息

	public abstract CloudOrderListResult getOrderList(Pager pager,String type) throws IOException, XmlPullParserException;
	
	/**
	 * The scanned text, type and locationId are strings, and sourceAccountId is a long for the
	 * account the code came from.
	 */
	public abstract SweepCodeResult sweepCodeConfirm(String resultTxt, String type, String locationId,long sourceAccountId)
			throws IOException, XmlPullParserException;//兑换码 通用扫码兑换
	
	/**
	 * Takes the type first and the text second, the reverse of sweepCodeConfirm, and both return
	 * SweepCodeResult.
	 */
	public abstract SweepCodeResult getCodeResult(String type,String resultTxt) throws IOException, XmlPullParserException;
	
	/**
	 * Gold and integral exchange records share ExchangeRecordListResult. The method name selects
	 * the ledger.
	 */
	public abstract ExchangeRecordListResult getGoldExchangeList(Pager pager) throws IOException, XmlPullParserException;
	
	
	public abstract ExchangeRecordListResult getIntegralExchangeList(Pager pager) throws IOException, XmlPullParserException;
	
	
	/**
	 * Only the VIP list is scoped by a store id. The integral and gold detail lists below take
	 * only a Pager.
	 */
	public abstract ExRecordDetailListResult getVipOrderList(long storeId,Pager pager) throws IOException, XmlPullParserException;
	
	public abstract ExRecordDetailListResult getIntegralDetailList(Pager pager) throws IOException, XmlPullParserException;

	public abstract ExRecordDetailListResult getGoldDetailList(Pager pager) throws IOException, XmlPullParserException;
	
	
	/**
	 * Pages Lj addresses under a long id.
	 */
	public abstract LjAddressResult getLjAddressList(long id,Pager pager) throws IOException, XmlPullParserException;

	/**
	 * Sends a free-text message and returns an ActionResult, so a failure to report is itself seen
	 * by the caller.
	 */
	public abstract ActionResult setErrorLog(String msg)throws IOException, XmlPullParserException;

	
	public abstract PhaseGoodsListResult myFavPhaseGoodsList(Pager pager) throws IOException, XmlPullParserException;
	
	public abstract PhaseGoodsListResult waitTakePhaseGoods(Pager mPager) throws IOException, XmlPullParserException ;
	
	/**
	 * accountPhaseIdStr is passed as a String next to a long goods id.
	 */
	public abstract PhaseGoodsDetailResult getWinPhaseGoodsDetail(long goodsId,String accountPhaseIdStr) throws IOException, XmlPullParserException;
	
	public abstract PhaseGoodsJoinRecordResult getPhaseJoinRecord(long goodsId,Pager pager) throws IOException, XmlPullParserException;
	
	/**
	 * Takes only the goods id and returns PhaseGoodsDetailResult, the same type as
	 * getWinPhaseGoodsDetail.
	 */
	public abstract PhaseGoodsDetailResult getPhaseGoodsInfo(long goodsId) throws IOException, XmlPullParserException;
	
	public abstract TakeGoldRecordResult getTakeGoldRecords(long goodsId, Pager pager) throws IOException, XmlPullParserException;
	
	public abstract PhaseGoodsListResult getPhaseGoodsList(Pager pager)throws IOException, XmlPullParserException;
	
	/**
	 * Both scan-result calls take the raw scan string and return ScanActionResult.
	 */
	public abstract ScanActionResult intergralTakeGold(String result)throws IOException, XmlPullParserException;
	
	public abstract ScanActionResult consumeTakeGold(String result)throws IOException, XmlPullParserException;
	
	/**
	 * packetId is a String here, while openPacket takes a long id.
	 */
	public abstract PacketActionResult packetTakeGold(String packetId)throws IOException, XmlPullParserException;

	/**
	 * qty and goodsId are both long, so the gold amount is a whole number here.
	 */
	public abstract ActionResult putGold(long qty, long goodsId) throws IOException, XmlPullParserException;
	
	/**
	 * The four order filters share one Pager parameter and the OrderListResult type. The method
	 * name alone selects the filter.
	 */
	public abstract OrderListResult unfinishOrder(Pager pager) throws IOException, XmlPullParserException;//未完成订单 待发货，待领取，待评价
	public abstract OrderListResult payedOrder(Pager pager) throws IOException, XmlPullParserException;//已支付订单
	
	public abstract OrderListResult pingjiaOrder(Pager pager) throws IOException, XmlPullParserException;//待评价
	public abstract OrderListResult selfOrder(Pager pager) throws IOException, XmlPullParserException;//自邮订单
	//=================search==========================================================

	public abstract CompanySearchResult getCompanySearchHead(long companyId) throws IOException, XmlPullParserException;//获取搜索头部数据
	/**
	 * Coordinates travel as strings with the company id and pager. The raffly variant below takes
	 * the same arguments and returns its own result type.
	 */
	public abstract CompanySearchForExchangeResult getCompanySearchExchange(long companyId, String lat, String lng,Pager pager) 	throws IOException, XmlPullParserException;
	public abstract CompanySearchForRafflyResult getCompanySearchRaffly(long companyId, String lat, String lng,Pager pager) 	throws IOException, XmlPullParserException;
}
