/*
 * Robolectric tests that drive the merchant screens against a stub server: the followed-merchant
 * list, a merchant's home with its goods tabs, the info page with phone popup, map, branches and
 * records, branch lists when offline, a member store's branches on the map, events with sign-up,
 * and showcase photos. Each test usually logs in, builds or navigates to an activity, waits for
 * asynchronously loaded text or rows, and then asserts. The helpers count, waitForCount, field and
 * tab are shared by the tests. db reaches the stub server's Store by reflection, so tests can
 * check persisted values such as follower counts and sign-up rows.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import android.content.Intent;
import android.support.v4.app.Fragment;
import stubserver.Store;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.model.LatLng;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.ui.MapActivity;
import com.galmevex.ui.StoreDetailActivity;
import com.galmevex.ui.StoreReCordActivity;

/** Merchants, their goods, branches, records and events. */
public class MerchantJobsTest extends AppTest {

	static int count(final AdapterView<?> list) {
		// Gives 0 while no adapter is set, because the rows arrive asynchronously and rowsOf must
		// not be reached on an empty list; a freshly created screen therefore counts 0 until its
		// response is applied.
		return list.getAdapter() == null ? 0 : rowsOf(list).getCount();
	}

	static void waitForCount(final AdapterView<?> list, final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Uses >= rather than ==, so the wait ends as soon as at least n rows exist; tests
				// that need the exact number assert it separately afterwards.
				return count(list) >= n;
			}
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			// getDeclaredField searches only the runtime class itself, so a field declared in a
			// superclass is not found and surfaces as the AssertionError below.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// The unchecked cast takes the caller's expected type; a mismatch fails later at the
			// call site with ClassCastException, not inside this method.
			return (T) f.get(o);
		} catch (Exception e) {
			// A missing or inaccessible field becomes an AssertionError, so the test fails instead
			// of needing a checked exception in its signature.
			throw new AssertionError(e);
		}
	}

	static MainActivity tab(int tabId) {
		MainActivity main = main();
		// The tab's id is clicked on the main screen, and main is returned so the test can open
		// the next screen from it.
		click(main, tabId);
		return main;
	}

	// my followed merchants, open one, unfollow it; the list drops it
	@Test
	public void followedMerchantsAndUnfollow() {
		logIn("13800000001");
		final MainActivity main = tab(R.id.rb_my_center);
		clickWhenShown(main, R.id.rl_flstore);
		MyFollowStoreActivity follows = next(main, MyFollowStoreActivity.class);
		AdapterView<?> lv = list(follows, R.id.lv_List);
		waitForCount(lv, 2);
		assertEquals(2, count(lv));
		assertTrue(rows(lv).toString().contains("乐圆咖啡"));
		assertTrue(rows(lv).toString().contains("203人已关注"));

		tapRow(lv, 1);
		final StoreAllActivity store = next(follows, StoreAllActivity.class);
		waitForText(store, "203 人已关注");
		assertTrue(texts(store.getWindow().getDecorView()).contains("已关注"));
		// The first tap on a followed merchant asks to unfollow, and confirming lowers the shown
		// count from 203 to 202.
		click(store, R.id.ib_follow);
		confirm("是否取消关注此商家？");
		waitForText(store, "202 人已关注");
		assertEquals(202, db().get("company", 3).l("fav"));
		// The follows list is still alive underneath the store screen; idling the main looper lets
		// its refresh run, so its row count goes from 2 to 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(lv));
		assertFalse(rows(lv).toString().contains("数码港"));

		// follow it again
		click(store, R.id.ib_follow);
		// A second tap now asks to follow, and confirming brings the count back to 203.
		confirm("是否关注此商家？");
		waitForText(store, "203 人已关注");
	}

	// following needs a login
	@Test
	public void followAsksToLogIn() {
		// No logIn before this, so tapping follow must show the login prompt instead of changing
		// the count.
		StoreAllActivity store = Robolectric.buildActivity(StoreAllActivity.class,
				new Intent().putExtra("id", 2L)).setup().get();
		waitForText(store, "86 人已关注");
		click(store, R.id.ib_follow);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("您还未登录,是否登录"));
	}

	// a merchant's home made again by the system (as after a restore) shows it again
	@Test
	public void merchantHomeRecreated() {
		ActivityController<StoreAllActivity> store = Robolectric.buildActivity(StoreAllActivity.class,
				new Intent().putExtra("id", 2L)).setup();
		waitForText(store.get(), "86 人已关注");
		// recreate destroys the activity and builds a new one from the same intent, so the header
		// must load again from the id extra.
		store.recreate();
		waitForText(store.get(), "86 人已关注");
	}

	// a merchant's home: header, newest goods, then goods by sales; open one
	@Test
	public void merchantHomeAndGoods() {
		logIn("13800000001");
		StoreAllActivity store = Robolectric.buildActivity(StoreAllActivity.class,
				new Intent().putExtra("id", 2L)).setup().get();
		waitForText(store, "阿明小吃");
		waitForText(store, "杭州市上城区河坊街66号");
		// The newest-goods list lives inside the fragment held in the private field
		// storeShopFragment, reached through that fragment's view.
		AdapterView<?> newest = (AdapterView<?>) ((Fragment) field(store, "storeShopFragment")).getView().findViewById(R.id.pull_list);
		waitForCount(newest, 3);
		assertEquals(3, count(newest));
		String rows = rows(newest).toString();
		// Order is checked by comparing each name's position in the joined row text; newest first
		// gives 片儿川, 定胜糕, 葱包桧.
		assertTrue(rows, rows.indexOf("片儿川") < rows.indexOf("定胜糕") && rows.indexOf("定胜糕") < rows.indexOf("葱包桧"));
		assertTrue(rows, rows.contains("410人已兑"));

		// tv_integral switches to the sales-ordered tab, where the same three goods appear in
		// reverse order.
		click(store, R.id.tv_integral);
		AdapterView<?> bySales = (AdapterView<?>) ((Fragment) field(store, "storeRewardFragment")).getView().findViewById(R.id.pull_list);
		waitForCount(bySales, 3);
		rows = rows(bySales).toString();
		assertTrue(rows, rows.indexOf("葱包桧") < rows.indexOf("定胜糕") && rows.indexOf("定胜糕") < rows.indexOf("片儿川"));
		tapRow(bySales, 0);
		// Tapping row 0, the top seller 葱包桧, starts the goods screen with goodsId "3" passed as a
		// String extra.
		Intent goods = shadowOf(store).getNextStartedActivity();
		assertEquals("3", goods.getStringExtra("goodsId"));
	}

	// a merchant's info page: activities, rules, phone, map, branches; my records there
	@Test
	public void merchantInfoPage() {
		logIn("13800000001");
		final StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
				new Intent().putExtra("id", "2")).setup().get();
		waitForText(detail, "阿明小吃");
		waitForText(detail, "查看2家商家分店");
		String all = texts(detail.getWindow().getDecorView());
		assertTrue(all, all.contains("杭州市上城区河坊街66号"));
		assertTrue(all, all.contains("会员95折"));
		// The logo is kept as a path relative to the server, read from the private field logo.
		assertEquals("/upload/comp/2.png", field(detail, "logo"));

		click(detail, R.id.imv_telephone);
		// The phone popup is held in the private field showTelephone; its content view carries the
		// merchant's number.
		View pop = ((android.widget.PopupWindow) field(detail, "showTelephone")).getContentView();
		assertTrue(texts(pop).contains("0571-88000002"));

		click(detail, R.id.addres);
		MapActivity map = next(detail, MapActivity.class);
		assertEquals("杭州市上城区河坊街66号", map.getIntent().getStringExtra("address"));

		click(detail, R.id.branch);
		StoreBranchesActivity branches = next(detail, StoreBranchesActivity.class);
		AdapterView<?> lv = list(branches, R.id.lv_address);
		waitForCount(lv, 2);
		assertTrue(rows(lv).toString().contains("阿明小吃南宋御街店"));
		assertTrue(rows(lv).toString().contains("0571-88000021"));
		assertTrue(texts(branches.getWindow().getDecorView()).contains("阿明小吃"));

		// Records are opened from the same detail screen after the branches screen was started
		// from it.
		click(detail, R.id.people);
		StoreReCordActivity records = next(detail, StoreReCordActivity.class);
		AdapterView<?> rl = list(records, R.id.RecordListView);
		waitForCount(rl, 2);
		String rows = rows(rl).toString();
		// Two record rows are expected: a points redemption and a 领乐圆 entry, each with its own
		// amount.
		assertTrue(rows, rows.contains("160积分") && rows.contains("兑换成功") && rows.contains("2.00"));
		assertTrue(rows, rows.contains("￥36") && rows.contains("领乐圆成功") && rows.contains("4.50"));
	}

	// branches that can't be fetched: the network message, and the pull lets go; leaving before they come is safe
	@Test
	public void merchantBranchesOfflineOrLeftEarly() {
		Intent comp = new Intent().putExtra("compId", 2L).putExtra("companyName", "阿明小吃");
		// Creating and destroying before the branch response arrives; settle and idling then let
		// any late response run against the destroyed screen without crashing the test.
		Robolectric.buildActivity(StoreBranchesActivity.class, comp).create().destroy();
		settle();
		shadowOf(Looper.getMainLooper()).idle();

		// From here the getCompanyBranch request fails, so the freshly built screen shows the
		// network toast.
		unreachable("getCompanyBranch");
		StoreBranchesActivity branches = Robolectric.buildActivity(StoreBranchesActivity.class, comp).setup().get();
		waitForToast("网络异常，请稍后重试");
		// Toasts are cleared so the second wait only matches a toast raised by the pull gesture.
		ShadowToast.reset();
		PullToRefreshBase<?> lv = (PullToRefreshBase<?>) branches.findViewById(R.id.lv_address);
		// A synthetic drag from y=800 to y=0 and release; the second network toast shows a new
		// request was made, and isRefreshing false shows the failure released the refresh state.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 800, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 700, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitForToast("网络异常，请稍后重试");
		assertFalse(lv.isRefreshing());
	}

	// a member store's head office and branches; one on the map
	@Test
	public void branchesOnTheMap() {
		logIn("13800000001");
		VipStoreDetailActivity store = Robolectric.buildActivity(VipStoreDetailActivity.class,
				new Intent().putExtra("compId", 1L).putExtra("compName", "乐圆咖啡")).setup().get();
		waitForText(store, "点击查看区域内2家分店");
		click(store, R.id.tv_address);
		DetailBranchAddressActivity branches = next(store, DetailBranchAddressActivity.class);
		AdapterView<?> lv = list(branches, R.id.ptr_detailbranch_address);
		// Three rows: the head office plus the two branches counted in the header "(2家)".
		waitForCount(lv, 3);
		assertTrue(texts(branches.getWindow().getDecorView()).contains("(2家)"));
		String rows = rows(lv).toString();
		assertTrue(rows, rows.indexOf("乐圆咖啡") < rows.indexOf("乐圆咖啡湖滨店"));
		// Row 2 is the 湖滨 branch, whose address is handed to the map screen as the address extra.
		tapRow(lv, 2);
		MapActivity map = next(branches, MapActivity.class);
		assertEquals("杭州市上城区湖滨路18号", map.getIntent().getStringExtra("address"));
		// Idling lets the map screen add its marker and move the camera before the private map
		// fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		Object baiduMap = field(map, "mBaiduMap");
		assertEquals(1, ((List<?>) field(baiduMap, "overlays")).size());
		// centred on the branch, where the seed puts it
		LatLng at = field(field(baiduMap, "mapStatus"), "target");
		// Coordinates are compared with a tolerance of 1e-6 degrees.
		assertEquals(30.2588, at.latitude, 1e-6);
		assertEquals(120.1633, at.longitude, 1e-6);
	}

	// merchant events from the shop home; sign up for one
	@Test
	public void merchantEventsAndSignUp() {
		logIn("13800000002");
		final MainActivity main = tab(R.id.rb_shop);
		clickWhenShown(main, R.id.ll_active);
		StoreActiveActivity events = next(main, StoreActiveActivity.class);
		AdapterView<?> lv = (AdapterView<?>) events.findViewById(R.id.noScrollListView);
		// Four events are seeded, covering full, ended, already joined and open states, as the row
		// text checks below show.
		waitForCount(lv, 4);
		waitForText(events, "咖啡拉花体验课");
		String rows = rows(lv).toString();
		assertTrue(rows, rows.contains("报名人数已满") && rows.contains("活动已结束") && rows.contains("已报名"));
		assertTrue(rows, rows.contains("点击报名"));
		int i = 0;
		// The row index is found by rendering each row, and kept so the same row can be rendered
		// again after signing up.
		while (!texts(lv.getAdapter().getView(i, null, lv)).contains("小吃品鉴会")) {
			i++;
		}
		tapRow(lv, i);
		StoreActiveDetailActivity detail = next(events, StoreActiveDetailActivity.class);
		waitForText(detail, "到场送定胜糕一盒");
		// The joined count reads 0 before signing up and 1 afterwards.
		assertEquals("0", ((android.widget.TextView) detail.findViewById(R.id.tv_parknum)).getText().toString());
		click(detail, R.id.tv_takepart);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(texts(dlg.getWindow().getDecorView()).contains("小吃品鉴会"));
		// Sign-up goes through only after confirming in the dialog that names the event.
		dlg.findViewById(R.id.confirm).performClick();
		waitForText(detail, "报名成功");
		assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.tv_parknum)).getText().toString());
		// Idling lets the events list refresh, so row i now shows 已报名.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(lv.getAdapter().getView(i, null, lv)).contains("已报名"));
		// User 2 ends with three actjoin rows in the stub store, one of them from this sign-up.
		assertEquals(3, db().where("actjoin", "user", 2L).size());
	}

	// signing up needs a login
	@Test
	public void signUpAsksToLogIn() {
		// No login here, so tapping sign-up must show the login prompt.
		StoreActiveDetailActivity detail = Robolectric.buildActivity(StoreActiveDetailActivity.class,
				new Intent().putExtra("id", 1L)).setup().get();
		waitForText(detail, "点击报名");
		click(detail, R.id.tv_takepart);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录,是否登录"));
	}

	// a store's showcase photos
	@Test
	public void storeShowcase() {
		logIn("13800000001");
		VipStoreDetailActivity store = Robolectric.buildActivity(VipStoreDetailActivity.class,
				new Intent().putExtra("compId", 4L).putExtra("compName", "好家日用")).setup().get();
		waitForText(store, "好家日用");
		click(store, R.id.rl_showpic);
		ShopExhibitionActivity show = next(store, ShopExhibitionActivity.class);
		AdapterView<?> lv = list(show, R.id.ptr_shopexhibition);
		waitForCount(lv, 2);
		assertEquals(2, count(lv));
	}

	static Store db() {
		// Reads the private field store of the stub server, so tests can query what the server
		// persisted.
		return field(server(), "store");
	}
}
