/*
 * Drives the main screen's shop tab end to end under Robolectric: each test builds MainActivity,
 * logging a phone number in first or staying logged out, waits for the category pages or the local
 * goods feed to fill, then taps tabs, rows, tiles, quick entries, banners or the H5 bridge and
 * checks the intent each tap starts. The private helpers chain: main builds the screen, shopHome
 * waits for a full feed, plate opens the first activity tile's web page, and bridge pulls that
 * page's JavaScript interface so tests call it as the page's script would. Tests that change
 * seeded data or cut a server call do so before the screen that reads it is opened.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.galmevex.fragment.FirstFragment;
import com.galmevex.fragment.FoodFragment;
import com.galmevex.fragment.HomeFragment;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.MyParkDetail;
import com.galmevex.ui.YaoSensorActivity;

import stubserver.Store;

/** The shop tab: category pages, the local shop home, themed zones, H5 plates, shake. */
public class ShopTabJobsTest extends TabJobsBase {

	/**
	 * A null mobile skips the login, which the login-gate tests rely on; setup() takes the
	 * activity through create, start and resume so its fragments and views exist before callers
	 * look for them.
	 */
	private static MainActivity main(String mobile) {
		if (mobile != null) {
			login(mobile);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The shop tab's local page, its goods feed loaded. */
	private static HomeFragment shopHome(MainActivity main) {
		// Requires the shop tab's child fragment manager to already hold a HomeFragment; the grid
		// is looked up from the activity, not the fragment.
		FirstFragment first = shopTab(main);
		HomeFragment home = fragment(first.getChildFragmentManager(), HomeFragment.class);
		final GridView feed = (GridView) main.findViewById(R.id.gv_home);
		// Ten is the size of the seeded goods feed (the local page test reads rows 0 through 9),
		// so callers never see a half-filled grid.
		waitFor(() -> feed.getAdapter().getCount() == 10);
		return home;
	}

	private static String goodsId(Activity from) {
		// The goodsId extra is compared as a string against the seeded goods ids.
		return started(from, ExchangeGoodsDetailActivity.class).getStringExtra("goodsId");
	}

	@Test
	public void categoryTabsShowTheirGoods() {
		MainActivity main = main("13800000001");
		FirstFragment first = shopTab(main);
		waitForText(main, "服饰");
		// startsWith fixes the order of the first six tabs but lets more tabs follow them.
		assertTrue(texts(main.findViewById(R.id.tabIndicator)).startsWith("本地\n美食\n小吃\n数码\n日用\n服饰\n"));

		withText(main.findViewById(R.id.tabIndicator), "数码").performClick();
		final FoodFragment digital = category(first, "数码");
		final GridView grid = (GridView) digital.getView().findViewById(R.id.gridview);
		// The adapter is set only once the category's goods arrive, so it is null-checked before
		// counting; the digital category holds two goods.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		List<String> rows = rows(grid);
		assertTrue(rows.get(0), rows.get(0).contains("充电宝10000mAh\n89.00\n140人已兑"));
		assertTrue(rows.get(1), rows.get(1).contains("蓝牙耳机\n199.00\n65人已兑"));
		tapRow(grid, 1);
		// Row 1 is the second goods, so id 6 shows the tap opens the tapped row's goods, not the
		// first one's.
		assertEquals("6", goodsId(main));
	}

	private static FoodFragment category(final FirstFragment first, final String name) {
		// The fragment can be added before its view is made; waiting for both keeps the caller's
		// getView() from being null.
		waitFor(() -> find(first, name) != null && find(first, name).getView() != null);
		return find(first, name);
	}

	private static FoodFragment find(FirstFragment first, String name) {
		for (Fragment f : first.getChildFragmentManager().getFragments()) {
			// Pages are matched by the name argument they were made with, not by position; null
			// slots in the list fail instanceof and are skipped, but a FoodFragment without
			// arguments would not be.
			if (f instanceof FoodFragment && name.equals(f.getArguments().getString("name"))) {
				return (FoodFragment) f;
			}
		}
		// Null until the category page is added, which category() polls for.
		return null;
	}

	// with fewer activity tiles than places, the page shows those there are
	@Test
	public void fewerActivityTilesThanPlaces() {
		Store db = MerchantJobsTest.db();
		// With this tile removed before the screen is built, the page must still show the
		// remaining tiles, here the one titled "美食天地".
		db.remove("activeimg", db.first("activeimg", "title", "生活好物"));
		MainActivity main = main("13800000001");
		shopHome(main);
		waitForText(main, "美食天地");
	}

	@Test
	public void localPageShowsBalanceBannersTilesAndFeed() {
		MainActivity main = main("13800000001");
		shopHome(main);
		// "2,000." is the start of the user's 2000 gold balance as shown, so the decimals'
		// formatting is left open.
		waitForText(main, "2,000.");
		waitForText(main, "生活好物");
		assertTrue(texts(main.findViewById(R.id.rl_firstsing_body)).contains("小吃节\n河坊街小吃节，乐圆兑换享半价"));

		// the feed: the mall's goods, most exchanged first
		GridView feed = (GridView) main.findViewById(R.id.gv_home);
		List<String> rows = rows(feed);
		assertTrue(rows.get(0), rows.get(0).contains("葱包桧\n8.00\n560人已兑"));
		assertTrue(rows.get(9), rows.get(9).contains("蓝牙耳机"));
		tapRow(feed, 0);
		// Row 0, the most exchanged goods, is seeded with id 3.
		assertEquals("3", goodsId(main));
		settle();
		// settle() lets every pending load finish; a feed appended on each category load would
		// count more than ten.
		assertEquals(10, feed.getAdapter().getCount()); // the feed is loaded once, not once per category load

		// quick entries for a logged-in user: find gold (with my balance), cash book, phone top-up
		click(main, R.id.ll_zhaoly);
		// The balance goes to the find-gold screen as a float extra, hence the 0.001 tolerance.
		assertEquals(2000f, started(main, FindLyActivity.class).getFloatExtra("tv_home_money_count", 0), 0.001);
		click(main, R.id.ll_cashlist);
		started(main, CashBookActivity.class);
		click(main, R.id.ll_pay);
		started(main, HomePayActivity.class);

		// the first banner links to a merchant's home
		currentPage((ViewPager) main.findViewById(R.id.vp_home)).performClick();
		// The first banner's merchant link carries the merchant id as a long extra, here 1.
		assertEquals(1, started(main, StoreAllActivity.class).getLongExtra("id", 0));
	}

	// quick entries, with the login gate and the "coming soon" ones
	@Test
	public void quickEntriesOpenTheirScreensOrAskToLogIn() {
		MainActivity main = main(null);
		shopHome(main);
		click(main, R.id.ll_entertainment);
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		click(main, R.id.ll_active);
		started(main, StoreActiveActivity.class);
		// find gold opens without the login gate, before any balance has answered: no gold yet
		click(main, R.id.ll_zhaoly);
		// With no one logged in no balance was fetched, so the screen shows zero gold.
		waitForText(next(main, FindLyActivity.class), "0.");
		// Clears earlier starts so the null check below sees only what the packet tap started.
		forgetStarted(main);
		click(main, R.id.ll_packet);
		// The red packet entry starts nothing while logged out; only confirming the login dialog
		// starts LoginActivity.
		assertNull(shadowOf(main).getNextStartedActivity());
		confirm("您还未登录,是否登录");
		started(main, LoginActivity.class);
	}

	@Test
	public void nineYuanZoneAndSnacks() {
		MainActivity main = main("13800000001");
		shopHome(main);
		click(main, R.id.ll_exchangenine);
		ExchangeNineActivity nine = next(main, ExchangeNineActivity.class);
		final GridView nineGrid = (GridView) nine.findViewById(R.id.gridview);
		waitFor(() -> nineGrid.getAdapter() != null && nineGrid.getAdapter().getCount() == 4);
		// The zone lists four goods in this order; index 2, "竹纤维毛巾", is goods 8.
		assertEquals(Arrays.asList("葱包桧", "定胜糕", "竹纤维毛巾", "片儿川"), names(rows(nineGrid)));
		tapRow(nineGrid, 2);
		assertEquals("8", goodsId(nine));

		click(main, R.id.ll_smalleat);
		SmallEatActivity snacks = next(main, SmallEatActivity.class);
		waitForText(snacks, "2,000.");
		final GridView snackGrid = (GridView) snacks.findViewById(R.id.gridview);
		waitFor(() -> snackGrid.getAdapter() != null && snackGrid.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("葱包桧", "定胜糕", "片儿川"), names(rows(snackGrid)));
		tapRow(snackGrid, 1);
		assertEquals("4", goodsId(snacks));
		click(snacks, R.id.ib_smalleat_search);
		started(snacks, HomeSearchActivity.class);
	}

	/**
	 * Each row's text holds name, price and exchange count on separate lines; keeping the first
	 * line gives the goods name, and a row with no newline is kept whole.
	 */
	private static List<String> names(List<String> rows) {
		String[] names = new String[rows.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = rows.get(i).split("\n")[0];
		}
		return Arrays.asList(names);
	}

	/** The H5 plate of the first activity tile, opened from the shop home. */
	private static PlateActivity plate(MainActivity main) {
		shopHome(main);
		// The tile's title is awaited first on the home page, then again on the plate, so the page
		// has loaded before the bridge is used.
		waitForText(main, "小吃节");
		click(main, R.id.rl_firstsing_body);
		PlateActivity plate = next(main, PlateActivity.class);
		waitForText(plate, "小吃节");
		return plate;
	}

	private static PlateActivity.JumpActivity bridge(PlateActivity plate) {
		// The bridge is the object the plate registered under the script name "myjump".
		return (PlateActivity.JumpActivity) shadowOf((WebView) plate.findViewById(R.id.wv_plate))
				.getJavascriptInterface("myjump");
	}

	// the zone with the server out of reach: the no-network picture
	@Test
	public void nineYuanZoneOffline() {
		MainActivity main = main("13800000001");
		shopHome(main);
		// Cut before the tap, so the zone's first list request fails and the no-network picture
		// shows.
		unreachable("getNineDisList");
		click(main, R.id.ll_exchangenine);
		ExchangeNineActivity nine = next(main, ExchangeNineActivity.class);
		waitForToast("网络异常");
		assertEquals(View.VISIBLE, nine.findViewById(R.id.iv_exchangenine_nonet_bg).getVisibility());
	}

	// the page's script calls myjump.jump(data, flag); "banner" data are jmt:// links
	@Test
	public void plateBridgeOpensNativeScreens() {
		MainActivity main = main("13800000001");
		PlateActivity plate = plate(main);
		assertEquals("https://www.shop.example/company_index.htm?id=2",
				shadowOf((WebView) plate.findViewById(R.id.wv_plate)).getLastLoadedUrl());
		PlateActivity.JumpActivity js = bridge(plate);

		// The flag picks the screen and the data becomes its id: phaseGoodsDetail opens
		// MyParkDetail, ExchangeGoodsDetail the goods page, MyIndexPhaseConcernCompanyDetail the
		// merchant home with a long id, COMPANY a merchant search.
		js.jump("2", "phaseGoodsDetail");
		assertEquals("2", started(plate, MyParkDetail.class).getStringExtra("id"));
		js.jump("4", "ExchangeGoodsDetail");
		assertEquals("4", goodsId(plate));
		js.jump("1", "MyIndexPhaseConcernCompanyDetail");
		assertEquals(1, started(plate, StoreAllActivity.class).getLongExtra("id", 0));
		js.jump("", "COMPANY");
		assertEquals("商家", started(plate, SearchDetailActivity.class).getStringExtra("type"));

		js.jump("jmt://details/commodity/5", "banner");
		assertEquals("5", goodsId(plate));
		js.jump("jmt://details/activity/2", "banner");
		assertEquals(2, started(plate, StoreActiveDetailActivity.class).getLongExtra("id", 0));
		js.jump("jmt://search/mall", "banner");
		assertEquals("商城", started(plate, SearchDetailActivity.class).getStringExtra("type"));
		js.jump("jmt://exhibition/ninechange", "banner");
		started(plate, ExchangeNineActivity.class);
		js.jump("jmt://exhibition/returncode", "banner");
		assertEquals("CONSUME", started(plate, FindLyListActivity.class).getStringExtra("serachType"));
		js.jump("jmt://function/pay", "banner");
		started(plate, HomePayActivity.class);
		// For an h5 link the last path segment becomes the page name ("新品推荐") and the path between
		// "h5" and that segment becomes the url extra.
		js.jump("jmt://h5/r/apps/plate/2024/11/new.htm/新品推荐", "banner");
		Intent h5 = started(plate, PlateActivity.class);
		assertEquals("/r/apps/plate/2024/11/new.htm", h5.getStringExtra("url"));
		assertEquals("新品推荐", h5.getStringExtra("name"));
	}

	// function links need a login; links of the shop stay in the page, others go to the system
	@Test
	public void plateFunctionLinksAskToLogInAndOutsideLinksLeave() throws InterruptedException {
		MainActivity main = main(null);
		PlateActivity plate = plate(main);
		forgetStarted(plate);
		// the page's script calls the bridge on a thread of its own
		Thread script = new Thread(() -> bridge(plate).jump("jmt://function/redpag", "banner"));
		script.start();
		script.join();
		// The function link starts nothing while logged out; the login dialog appears instead and
		// confirming it starts LoginActivity.
		assertNull(shadowOf(plate).getNextStartedActivity());
		confirm("您还未登录,是否登录");
		started(plate, LoginActivity.class);

		WebView web = (WebView) plate.findViewById(R.id.wv_plate);
		// A link of the shop's own site returns true and is loaded in the same WebView, so no
		// activity is started.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/phase_topic.htm?id=1"));
		assertEquals("https://www.shop.example/phase_topic.htm?id=1", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(plate).getNextStartedActivity());
		// A tel: link leaves the app as an ACTION_VIEW intent carrying the same uri.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:057188000001");
		Intent out = shadowOf(plate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(Uri.parse("tel:057188000001"), out.getData());
	}

	@Test
	public void shakingOpensARandomGoods() {
		// Robolectric registers no accelerometer by default; one is added before the screen is
		// built so it exists when the shake screen starts.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity main = main("13800000001");
		shopTab(main);
		click(main, R.id.home_log_image);
		YaoSensorActivity shake = next(main, YaoSensorActivity.class);
		waitForText(shake, "摇一摇，发现好商品");

		// holding the phone still: gravity only
		forgetStarted(shake);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0.3f, 0.2f, 9.8f}).build());
		// A condition that is already true gives the main looper one pass, so a start caused by
		// the still reading would have been recorded by now.
		waitFor(() -> true);
		assertNull(shadowOf(shake).getNextStartedActivity());

		// 18 on the x axis, far beyond gravity's share of about 9.8 on z, is the shake; 0.3 and
		// 0.2 above were not.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {18f, 4f, 9.8f}).build());
		waitFor(() -> shadowOf(shake).peekNextStartedActivity() != null);
		int id = Integer.parseInt(goodsId(shake));
		// The goods is random, so only its range is checked: the ten seeded goods have ids 1 to
		// 10.
		assertTrue("goods " + id, id >= 1 && id <= 10);
	}
}
