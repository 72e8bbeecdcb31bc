/*
 * Robolectric tests of the exchange mall and of orders: goods lists and detail, the spec and count
 * popup, the cart, checkout with pick-up or express, the Orders tab, mall orders by state, refund,
 * cancel, pick-up codes, receipt and review. Tests sign in as seeded users, build activities from
 * intents, tap views, wait for background answers and check shown text. A few also read or change
 * records in the stub store through MerchantJobsTest.db(). The private helpers at the end lay a
 * list out so that its rows exist, and indexOf, clickItem and waitForRows build on that.
 * settle(done) waits on the AsyncTask pool for calls started after a known count.
 */
package com.galmevex;

import static com.galmevex.MerchantJobsTest.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.net.Uri;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.galmevex.utils.SingleManager;
import com.galmevex.ui.AddAddressActivity;
import com.galmevex.ui.ConfirmOrderActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.ConfirmOrderAdressActivity;
import com.galmevex.ui.DuiHuanShopActivity;
import com.galmevex.ui.EvaluateActivity;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.ExchangeTypeActivity;
import com.galmevex.ui.MyShopCartActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.ui.MyOrderActivity;
import com.galmevex.ui.MyOrderDetailActivity;
import com.galmevex.ui.MyOrderPingJiaActivity;

import stubserver.Store;

/** G (exchange mall, cart, checkout) and H (orders). */
public class MallOrderJobsTest extends AppTest {

	@Test
	public void popularGoodsAreListedByBoughtCount() {
		ExchangeTypeActivity type = Robolectric.buildActivity(ExchangeTypeActivity.class,
				new Intent().putExtra("topOrder", "热门商品")).setup().get();
		waitForText(type, "葱包桧");
		String t = rows(laidOutList(type, R.id.grid)).toString();
		// The three names must appear in this order in the rows' text; the whole text is the
		// failure message.
		assertTrue(t, t.indexOf("葱包桧") < t.indexOf("定胜糕") && t.indexOf("定胜糕") < t.indexOf("拿铁咖啡兑换券"));
		// Position 0 is an adapter index, so it is the first adapter row, headers included.
		clickItem(type, R.id.grid, 0);
		ExchangeGoodsDetailActivity detail = next(type, ExchangeGoodsDetailActivity.class);
		waitForText(detail, "葱包桧");
	}

	@Test
	public void topicGoodsOpenTheirDetail() {
		DuiHuanShopActivity shop = Robolectric.buildActivity(DuiHuanShopActivity.class,
				new Intent().putExtra("id", 3).putExtra("name", "美食天地")).setup().get();
		waitForText(shop, "片儿川");
		String t = texts(shop.getWindow().getDecorView()) + rows(laidOutList(shop, R.id.meigrid)).toString();
		assertTrue(t, t.contains("美食天地") && t.contains("拿铁咖啡兑换券") && !t.contains("蓝牙耳机"));
		// the phone stands 1.4 km east of the merchant
		JMTApplication app = (JMTApplication) RuntimeEnvironment.getApplication();
		// These are set on the application object before the detail opens, so the detail's
		// distance text is worked out from them.
		app.latitude = 30.2801;
		app.longitude = 120.1446;
		clickItem(shop, R.id.meigrid, indexOf(shop, R.id.meigrid, "拿铁咖啡兑换券"));
		ExchangeGoodsDetailActivity detail = next(shop, ExchangeGoodsDetailActivity.class);
		waitForText(detail, "1.4km");
		t = texts(detail.getWindow().getDecorView());
		assertTrue(t, t.contains("拿铁咖啡兑换券") && t.contains("大杯热饮，门店通用") && t.contains("320人已兑")
				&& t.contains("乐圆咖啡") && t.contains("25.00") && t.contains("杭州市西湖区文三路120号"));
		WebView html = (WebView) detail.findViewById(R.id.webview);
		// The description HTML goes through loadDataWithBaseURL, not a URL, so its data is checked
		// directly.
		assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("<p>凭券到店兑换大杯拿铁一杯。</p>"));

		detail.findViewById(R.id.main_gridView_item_photo).performClick();
		BigImgGroupActivity gallery = next(detail, BigImgGroupActivity.class);
		// One pager page per goods photo, three for this item.
		assertEquals(3, ((ViewPager) gallery.findViewById(R.id.vp_bigimg)).getAdapter().getCount());
	}

	@Test
	public void reviewsOfAGoodsItem() {
		EvaluateActivity ev = Robolectric.buildActivity(EvaluateActivity.class,
				new Intent().putExtra("goodsId", "1")).setup().get();
		waitForText(ev, "拿铁很香，兑换方便。");
		waitForText(ev, "周末去店里换的，环境好。");
	}

	@Test
	public void specAndCountGoIntoTheCart() {
		signIn("13800000001");
		final ExchangeGoodsDetailActivity detail = detail("1");
		click(detail, R.id.add_cart);
		View pop = shownPopup();
		choose(pop, "冰");
		// One tap on the plus button takes the count from 1 to 2, which the cart row shows below
		// as "x 2".
		pop.findViewById(R.id.imbtn_jia).performClick();
		pop.findViewById(R.id.btn_confirm).performClick();
		waitForToast("收藏成功");

		MyShopCartActivity cart = Robolectric.buildActivity(MyShopCartActivity.class).setup().get();
		String t = waitForRows(cart, R.id.lvListView, "拿铁咖啡兑换券 冰");
		assertTrue(t, t.contains("充电宝10000mAh 白色") && t.contains("纯棉T恤 M"));
		// The row's text is checked in sequence from its name: name with spec, price, then count.
		assertTrue(t, t.substring(t.indexOf("拿铁咖啡兑换券 冰")).startsWith("拿铁咖啡兑换券 冰\n26.0\nx 2"));
	}

	// from the Me tab; remove a line, check out another
	@Test
	public void cartRemovesALineAndChecksOutAnother() {
		final MainActivity main = signIn("13800000001");
		click(main, R.id.rb_my_center);
		clickWhenShown(main, R.id.rl_toMyShouCang);
		MyShopCartActivity cart = next(main, MyShopCartActivity.class);
		waitForRows(cart, R.id.lvListView, "纯棉T恤 M");
		row(laidOutList(cart, R.id.lvListView), "充电宝10000mAh 白色").findViewById(R.id.delete).performClick();
		// Deleting asks for confirmation first; the toast comes only after confirm() answers it.
		confirm("您确认要删除此商品吗？");
		waitForToast("删除成功");
		String t = waitForRows(cart, R.id.lvListView, "纯棉T恤 M");
		assertTrue(t, !t.contains("充电宝"));

		row(laidOutList(cart, R.id.lvListView), "纯棉T恤 M").findViewById(R.id.duihuan).performClick();
		ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
		waitForText(confirm, "潮衣坊");
		t = texts(confirm.getWindow().getDecorView());
		// The checkout page opened from the cart row shows that line's spec, count and total.
		assertTrue(t, t.contains("纯棉T恤 M") && t.contains("x2") && t.contains("118.0"));
	}

	// buy now, count, delivery by express to a chosen address, a message
	@Test
	public void buyNowByExpressToAChosenAddress() {
		signIn("13800000001");
		final ExchangeGoodsDetailActivity detail = detail("1");
		click(detail, R.id.buy_now);
		View pop = shownPopup();
		choose(pop, "热");
		pop.findViewById(R.id.imbtn_jia).performClick();
		pop.findViewById(R.id.btn_confirm).performClick();
		// The confirm page is started only after a background step, so the test polls with peek,
		// which leaves the intent in place for getNextStartedActivity below.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		// The page gets its own controller so the test can later pause and resume it around the
		// picker's result, as a real return would.
		ActivityController<ConfirmOrderActivity> ctl = Robolectric.buildActivity(ConfirmOrderActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		final ConfirmOrderActivity confirm = ctl.get();
		waitForText(confirm, "文三路120号一楼前台");
		String t = texts(confirm.getWindow().getDecorView());
		assertTrue(t, t.contains("乐圆咖啡") && t.contains("拿铁咖啡兑换券") && t.contains("x2") && t.contains("50.00")
				&& t.contains("自取"));

		// express first, then another address: coming back from the picker keeps both
		click(confirm, R.id.rl_send_type);
		shownPopup().findViewById(R.id.layout_express).performClick();
		waitForText(confirm, "浙江省杭州市西湖区文三路100号");
		click(confirm, R.id.layout_select_address);
		// The picker's intent is peeked before next() takes it, because receiveResult must be
		// given the same intent that started the picker.
		Intent pick = shadowOf(confirm).peekNextStartedActivity();
		ConfirmOrderAdressActivity addresses = next(confirm, ConfirmOrderAdressActivity.class);
		waitForRows(addresses, R.id.lv_consignee, "网商路599号");
		clickItem(addresses, R.id.lv_consignee, indexOf(addresses, R.id.lv_consignee, "网商路599号"));
		// The order pause, result, resume follows a real return from the picker; the
		// completed-task count is taken after the result and before resume, so settle waits for
		// calls started from then on.
		ctl.pause();
		shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(),
				shadowOf(addresses).getResultIntent());
		long calls = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount();
		ctl.resume();
		settle(calls);
		assertEquals("快递", text(confirm, R.id.tv_send_type));
		assertEquals("浙江省杭州市滨江区网商路599号", text(confirm, R.id.tv_address));

		// The count goes from 2 to 3, so the total becomes 3 × 25.00 = 75.00, as the success page
		// shows.
		click(confirm, R.id.tv_count_add);
		type(confirm, R.id.et_item, "工作日送达");
		click(confirm, R.id.btn_confirm_exchange);
		confirm("您是否提交订单？");
		OrderExchangeSuccessActivity done = waitNext(confirm, OrderExchangeSuccessActivity.class);
		waitForText(done, "75.00乐圆");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The user's gold must drop by the 75.00 paid, to 1925 from the 2000 shown on the
				// home tab. It is compared with compareTo, so the text's scale does not matter.
				return new BigDecimal("1925").compareTo(new BigDecimal(SingleManager.getInstance().getCurrentUser().getGoldMi())) == 0;
			}
		});
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitForRows(orders, R.id.lvListView, "洗衣液2kg");
		String order = texts(row(laidOutList(orders, R.id.lvListView), "拿铁咖啡兑换券"));
		assertTrue(order, order.contains("等待卖家快递") && order.contains("×3"));
		// The new order is found by its message text; its delivery type and the address it points
		// to must match what was chosen on screen.
		Store.Rec created = db().first("order", "txt", "工作日送达");
		assertEquals("EXPRESS", created.s("gettype"));
		assertEquals("浙江省杭州市滨江区网商路599号", db().get("address", created.l("addr")).s("address"));
	}

	// checkout, more than the balance
	@Test
	public void checkoutOverTheBalanceOffersRecharge() {
		signIn("13800000002");
		final ExchangeGoodsDetailActivity detail = detail("6");
		click(detail, R.id.buy_now);
		View pop = shownPopup();
		choose(pop, "黑色");
		pop.findViewById(R.id.btn_confirm).performClick();
		ConfirmOrderActivity confirm = waitNext(detail, ConfirmOrderActivity.class);
		waitForText(confirm, "莫干山路200号3楼服务台");
		click(confirm, R.id.tv_count_add);
		// One tap on plus makes two of the item, at 398.00, more than this user's balance.
		waitForText(confirm, "398.00");
		click(confirm, R.id.btn_confirm_exchange);
		confirm("您是否提交订单？");
		waitForDialog("余额不足，是否去充值？").findViewById(R.id.confirm).performClick();
		next(confirm, PayWebActivity.class);
	}

	// a detail that could not load: the network message, and buying says there is no goods to buy
	@Test
	public void goodsDetailOffline() {
		signIn("13800000002");
		// The detail call fails, so the page never gets goods data.
		unreachable("exchangeGoodsDetail");
		ExchangeGoodsDetailActivity detail = detail("6");
		waitForToast("网络异常，请稍后重试");
		click(detail, R.id.buy_now);
		// The refusal toast is read at once, without waiting, because with no goods data the tap
		// answers on the spot.
		assertEquals("商品数据不存在", ShadowToast.getTextOfLatestToast());
	}

	// the cart needs a login; more than the stock is refused
	@Test
	public void cartNeedsLoginAndStock() {
		ExchangeGoodsDetailActivity detail = detail("7");
		click(detail, R.id.add_cart);
		confirm("您还未登录,是否登录");
		next(detail, LoginActivity.class);

		signIn("13800000002");
		detail = detail("7");
		click(detail, R.id.add_cart);
		View pop = shownPopup();
		choose(pop, "粉色");
		// Forty taps raise the count to 41, past the item's stock, so the server refuses the cart
		// line.
		for (int i = 1; i <= 40; i++) {
			pop.findViewById(R.id.imbtn_jia).performClick();
		}
		pop.findViewById(R.id.btn_confirm).performClick();
		waitForToast("收藏失败");
	}

	// no address yet: express asks to add one; self pick-up goes through
	@Test
	public void withoutAddressOnlySelfPickUp() {
		// This seeded user has no address, so choosing express leads to the add-address prompt.
		signIn("13800000003");
		final ExchangeGoodsDetailActivity detail = detail("3");
		click(detail, R.id.buy_now);
		View pop = shownPopup();
		choose(pop, "单份");
		pop.findViewById(R.id.btn_confirm).performClick();
		final ConfirmOrderActivity confirm = waitNext(detail, ConfirmOrderActivity.class);
		waitForText(confirm, "河坊街66号");
		click(confirm, R.id.rl_send_type);
		shownPopup().findViewById(R.id.layout_express).performClick();
		confirm("您现在还没有收货地址哦~");
		next(confirm, AddAddressActivity.class);

		click(confirm, R.id.rl_send_type);
		shownPopup().findViewById(R.id.layout_take).performClick();
		click(confirm, R.id.btn_confirm_exchange);
		confirm("您是否提交订单？");
		// Self pick-up still submits, and the success page shows the 8.00 total.
		waitForText(waitNext(confirm, OrderExchangeSuccessActivity.class), "8.00乐圆");
	}

	// detail, balance too short
	@Test
	public void shortBalanceLeadsToTheRechargePage() {
		signIn("13800000003");
		final ExchangeGoodsDetailActivity detail = detail("1");
		click(detail, R.id.buy_now);
		View pop = shownPopup();
		choose(pop, "热");
		pop.findViewById(R.id.btn_confirm).performClick();
		Dialog dlg = waitForDialog("余额不足，是否去充值？");
		dlg.findViewById(R.id.confirm).performClick();
		PayWebActivity pay = next(detail, PayWebActivity.class);
		WebView web = (WebView) pay.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The recharge page loads a URL built from the galmevex.host system property plus the
		// recharge path.
		assertEquals(System.getProperty("galmevex.host") + "/pay/recharge", url);
	}

	// the Orders tab lists my pick-up orders with their state; a paid one shows its code
	@Test
	public void ordersTabListsPickUpOrdersAndShowsACode() {
		MainActivity main = orders();
		String t = waitForRows(main, R.id.lv_list, "竹纤维毛巾");
		assertTrue(t, t.contains("美式咖啡") && t.contains("葱包桧") && t.contains("x2") && t.contains("18.00乐圆")
				&& !t.contains("拿铁咖啡"));
		View paid = row(laidOutList(main, R.id.lv_list), "美式咖啡");
		View refunded = row(laidOutList(main, R.id.lv_list), "竹纤维毛巾");
		View finished = row(laidOutList(main, R.id.lv_list), "葱包桧");
		// Each row's state decides its views: a paid order shows its action bar, a refunded one
		// the fail image without the bar, and a finished one the success image.
		assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_item_order).getVisibility());
		assertEquals(View.VISIBLE, refunded.findViewById(R.id.img_fail).getVisibility());
		assertEquals(View.GONE, refunded.findViewById(R.id.ll_item_order).getVisibility());
		assertEquals(View.VISIBLE, finished.findViewById(R.id.img_success).getVisibility());

		paid.findViewById(R.id.ib_code).performClick();
		// The code dialog is found by the code's text as shown, with its space.
		waitForDialog("6523 01");
	}

	// refund a paid order; it shows as refunded
	@Test
	public void refundAPaidOrder() {
		MainActivity main = orders();
		waitForRows(main, R.id.lv_list, "美式咖啡");
		row(laidOutList(main, R.id.lv_list), "美式咖啡").findViewById(R.id.ib_refund).performClick();
		waitForDialog("确定申请退款吗？").findViewById(R.id.confirm).performClick();
		waitForDialog("退款成功");
		final MainActivity m = main;
		// The list refreshes in the background, so the test polls until the refunded row shows the
		// fail image.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(laidOutList(m, R.id.lv_list), "美式咖啡").findViewById(R.id.img_fail).getVisibility() == View.VISIBLE;
			}
		});
	}

	// search by goods name, a name with no order, and the history kept
	@Test
	public void searchOrdersByGoodsName() {
		MainActivity main = orders();
		click(main, R.id.iv_search);
		OrderSearchPageActivity search = next(main, OrderSearchPageActivity.class);
		type(search, R.id.et_search, "火锅");
		click(search, R.id.tv_search_btn);
		// A name with no order gives a toast, and is still kept in the history checked at the end.
		waitForToast("未查询到商品");
		type(search, R.id.et_search, "葱包");
		click(search, R.id.tv_search_btn);
		String t = waitForRows(search, R.id.lv_list, "葱包桧");
		assertTrue(t, !t.contains("美式咖啡") && !t.contains("竹纤维毛巾"));
		type(search, R.id.et_search, "美式");
		click(search, R.id.tv_search_btn);
		waitForRows(search, R.id.lv_list, "美式咖啡");
		row(laidOutList(search, R.id.lv_list), "美式咖啡").findViewById(R.id.ib_address).performClick();
		DetailBranchAddressActivity branches = next(search, DetailBranchAddressActivity.class);
		waitForRows(branches, R.id.ptr_detailbranch_address, "乐圆咖啡湖滨店");

		// A fresh search page must show both earlier terms, so the history outlives the first
		// page.
		OrderSearchPageActivity again = Robolectric.buildActivity(OrderSearchPageActivity.class).setup().get();
		t = texts(again.findViewById(R.id.flowlayout));
		assertTrue(t, t.contains("葱包") && t.contains("火锅"));
	}

	// where to pick up: the merchant's branches, one on the map
	@Test
	public void pickUpBranchesOfAnOrder() {
		MainActivity main = orders();
		waitForRows(main, R.id.lv_list, "美式咖啡");
		row(laidOutList(main, R.id.lv_list), "美式咖啡").findViewById(R.id.ib_address).performClick();
		DetailBranchAddressActivity branches = next(main, DetailBranchAddressActivity.class);
		String t = waitForRows(branches, R.id.ptr_detailbranch_address, "乐圆咖啡湖滨店");
		assertTrue(t, t.contains("乐圆咖啡文三店") && !t.contains("阿明小吃"));
		clickItem(branches, R.id.ptr_detailbranch_address, indexOf(branches, R.id.ptr_detailbranch_address, "乐圆咖啡湖滨店"));
		Intent map = shadowOf(branches).getNextStartedActivity();
		// The map is opened with the tapped branch's address as a string extra.
		assertEquals("杭州市上城区湖滨路18号", map.getStringExtra("address"));
	}

	// my mall orders by state: all, unfinished, awaiting a review, self pick-up
	@Test
	public void mallOrdersByState() {
		signIn("13800000001");
		MyOrderActivity all = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		String t = waitForRows(all, R.id.lvListView, "洗衣液2kg");
		// The full list shows orders in every state; the other three pages must each hold only
		// their own subset.
		assertTrue(t, t.contains("拿铁咖啡兑换券\n25.00") && t.contains("待领取") && t.contains("待收货")
				&& t.contains("已评价") && t.contains("未评价") && t.contains("×3"));

		t = waitForRows(Robolectric.buildActivity(OrderPaidActivity.class).setup().get(), R.id.lvListView, "蓝牙耳机");
		assertTrue(t, t.contains("拿铁咖啡兑换券") && t.contains("定胜糕") && !t.contains("葱包桧") && !t.contains("洗衣液"));
		t = waitForRows(Robolectric.buildActivity(OrderNotValueActivity.class).setup().get(), R.id.lvListView, "洗衣液2kg");
		assertTrue(t, t.contains("竹纤维毛巾") && !t.contains("葱包桧") && !t.contains("蓝牙耳机"));
		t = waitForRows(Robolectric.buildActivity(OrderNotPayActivity.class).setup().get(), R.id.lvListView, "定胜糕");
		assertTrue(t, t.contains("拿铁咖啡兑换券") && !t.contains("蓝牙耳机") && !t.contains("洗衣液"));
	}

	// cancel an unpaid order
	@Test
	public void cancelAnUnpaidOrder() {
		signIn("13800000002");
		MyOrderActivity all = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		String t = waitForRows(all, R.id.lvListView, "洗衣液2kg");
		assertTrue(t, t.contains("待付") && t.contains("手冲咖啡豆250g"));
		// the unpaid order is not among the paid ones
		t = waitForRows(Robolectric.buildActivity(OrderPaidActivity.class).setup().get(), R.id.lvListView, "手冲咖啡豆250g");
		assertTrue(t, !t.contains("洗衣液"));
		row(laidOutList(all, R.id.lvListView), "洗衣液2kg").findViewById(R.id.cancal_order).performClick();
		waitForDialog("您确定要取消订单吗?").findViewById(R.id.confirm).performClick();
		waitForToast("取消订单成功");
		final MyOrderActivity a = all;
		// After the cancel, the list must still hold the other order and no longer the cancelled
		// one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String r = rows(laidOutList(a, R.id.lvListView)).toString();
				return r.contains("手冲咖啡豆250g") && !r.contains("洗衣液");
			}
		});
	}

	// a self pick-up order: its detail, the code behind the payment password (a wrong one first), the branches
	@Test
	public void pickUpCodeOfAMallOrder() {
		signIn("13800000001");
		MyOrderActivity all = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitForRows(all, R.id.lvListView, "拿铁咖啡兑换券");
		row(laidOutList(all, R.id.lvListView), "拿铁咖啡兑换券").findViewById(R.id.dui_huan).performClick();
		MyOrderDetailActivity detail = next(all, MyOrderDetailActivity.class);
		waitForText(detail, "等待买家领取");
		String t = texts(detail.getWindow().getDecorView());
		assertTrue(t, t.contains("文三路120号一楼前台") && t.contains("拿铁咖啡兑换券 热") && t.contains("周末来取")
				&& t.contains("数量: x2") && t.contains("50.00") && t.contains("乐圆咖啡"));
		click(detail, R.id.caozuo);
		// A wrong password first must give the error toast and no code; the right one then shows
		// the code dialog.
		typePayPwd("000000");
		waitForToast("交易密码错误");
		click(detail, R.id.caozuo);
		typePayPwd("112233");
		waitForDialog("领取码: 880011");

		click(detail, R.id.all_address);
		TakeAddressListActivity branches = next(detail, TakeAddressListActivity.class);
		waitForRows(branches, R.id.address_list, "杭州市上城区湖滨路18号");
		clickItem(branches, R.id.address_list, indexOf(branches, R.id.address_list, "杭州市上城区湖滨路18号"));
		ChooseAddressMapActivity map = next(branches, ChooseAddressMapActivity.class);
		t = texts(map.getWindow().getDecorView());
		assertTrue(t, t.contains("拿铁咖啡兑换券 热") && t.contains("50.00") && t.contains("湖滨路18号"));
		// The map page asks for the password again before showing the code in its own text view.
		click(map, R.id.take_code);
		typePayPwd("112233");
		waitForText(map, "领取码：880011");
	}

	// confirm receipt of a shipped order, then review it (an empty review first)
	@Test
	public void confirmReceiptThenReview() {
		signIn("13800000001");
		MyOrderActivity all = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitForRows(all, R.id.lvListView, "蓝牙耳机");
		row(laidOutList(all, R.id.lvListView), "蓝牙耳机").findViewById(R.id.dui_huan).performClick();
		ActivityController<MyOrderDetailActivity> ctl = Robolectric.buildActivity(MyOrderDetailActivity.class,
				shadowOf(all).getNextStartedActivity()).setup();
		final MyOrderDetailActivity detail = ctl.get();
		waitForText(detail, "确认收货");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("浙江省杭州市西湖区文三路100号"));
		// received already on another phone: the server refuses, and no receipt shows
		Store.Rec order = MerchantJobsTest.db().first("order", "code", "880012");
		order.set("status", "FINISH");
		click(detail, R.id.caozuo);
		confirm("是否确认收货？");
		waitForToast("操作失败");
		order.set("status", "EXPRESSED");
		click(detail, R.id.caozuo);
		confirm("是否确认收货？");
		waitForDialog("蓝牙耳机 黑色").findViewById(R.id.ib_close).performClick();
		waitForText(detail, "赶紧评价吧！");

		click(detail, R.id.caozuo);
		// Peeked before next() takes it, so the review's result can later be delivered against the
		// same intent.
		Intent review = shadowOf(detail).peekNextStartedActivity();
		MyOrderPingJiaActivity pj = next(detail, MyOrderPingJiaActivity.class);
		assertTrue(texts(pj.getWindow().getDecorView()).contains("199.00乐圆"));
		click(pj, R.id.btn_submit);
		// Submitting with no text is refused before anything is sent.
		waitForToast("请填写评价内容");
		type(pj, R.id.et_content, "音质不错，物流很快");
		// a photo from the gallery
		click(pj, R.id.iv_add);
		Intent pickPhoto = shadowOf(pj).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pickPhoto.getAction());
		// A small PNG is registered for the content URI, so the review page can open and decode
		// the picked photo.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(pj.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(pj).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(photo));
		final ViewGroup imgs = (ViewGroup) pj.findViewById(R.id.ll_imgs);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The image row reaches two children once the picked photo has been added.
				return imgs.getChildCount() == 2;
			}
		});
		((RatingBar) pj.findViewById(R.id.rat_bar)).setRating(4);
		click(pj, R.id.btn_submit);
		waitForToast("评价成功");
		// Pause, result, resume, as in buyNowByExpressToAChosenAddress, so the detail reloads and
		// shows its reviewed state.
		ctl.pause();
		shadowOf(detail).receiveResult(review, shadowOf(pj).getResultCode(), shadowOf(pj).getResultIntent());
		ctl.resume();
		waitForText(detail, "已评价");

		EvaluateActivity ev = Robolectric.buildActivity(EvaluateActivity.class,
				new Intent().putExtra("goodsId", "6")).setup().get();
		// The new review must be listed among the reviews of goods 6.
		waitForRows(ev, R.id.lv_evaluate, "音质不错，物流很快");
	}

	/** Waits until the background calls started after the count of done ones have answered, and their answers shown. */
	private static void settle(final long done) {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// All three must hold: a call has finished since `done`, none is running, and none
				// is queued. The main looper is then idled so the answers' UI work runs.
				return pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Orders tab, logged in as the first seed user. */
	private static MainActivity orders() {
		final MainActivity main = signIn("13800000001");
		// The Orders tab's list is created after the tap, so the test waits until it can be found.
		click(main, R.id.rb_order);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.lv_list) != null;
			}
		});
		return main;
	}

	private static ExchangeGoodsDetailActivity detail(String goodsId) {
		final ExchangeGoodsDetailActivity detail = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", goodsId)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// This layout is expected to be hidden once loading ends; goodsDetailOffline
				// relies on that even when the load fails.
				return detail.findViewById(R.id.exchangeGoodsDetail_ll).getVisibility() == View.GONE;
			}
		});
		return detail;
	}

	/** What the popup that shows now holds. */
	private static View shownPopup() {
		// passwordPopup() is used for any popup shown now, and its content view is returned.
		return passwordPopup().getContentView();
	}

	/** Taps the spec button with the text in the detail's spec/quantity popup. */
	private static void choose(View pop, String spec) {
		RadioButton b = find(pop, RadioButton.class, spec);
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type, String text) {
		// A depth-first search that returns the first view of the type whose text equals the given
		// text, or null when none does. The cast means the type must be a TextView subclass.
		if (type.isInstance(v) && text.equals(((TextView) v).getText().toString())) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The list, laid out on a phone-sized screen so that it makes its rows. */
	private static AbsListView laidOutList(Activity a, int id) {
		AbsListView l = list(a, id);
		// Width is exactly 1080 px and height at most 5000 px, so only rows that fit in 5000 px
		// are created and seen by rows().
		l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
		l.layout(0, 0, 1080, 5000);
		return l;
	}

	private static String waitForRows(final Activity a, final int id, final String text) {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rows(laidOutList(a, id)).toString().contains(text);
				}
			});
		} catch (AssertionError e) {
			// On a timeout the error is rethrown with the rows shown at that moment, so a failure
			// shows what the list held. On success the latest rows text is returned.
			throw new AssertionError("no \"" + text + "\" in:\n" + rows(laidOutList(a, id)).toString());
		}
		return rows(laidOutList(a, id)).toString();
	}

	/** Index (in the adapter, headers included) of the first row that shows the text. */
	private static int indexOf(Activity a, int id, String text) {
		AbsListView l = laidOutList(a, id);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each position gets a freshly built view (no convertView), and the first match is
			// returned, so duplicates after it are never found.
			if (texts(l.getAdapter().getView(i, null, l)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** Taps the row at the adapter index, as a user's tap on it would. */
	private static void clickItem(Activity a, int id, int position) {
		AbsListView l = laidOutList(a, id);
		View row = l.getAdapter().getView(position, null, l);
		// The adapter's own item id is passed, as a real tap would, and the main looper is then
		// idled so the click's posted work runs.
		l.performItemClick(row, position, l.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
