/*
 * Drives the member-card, cloud-store, recommended-store, integral-exchange and integral-mall
 * screens end to end against the seeded server. Each test logs in a seed user and opens screens by
 * tapping, as a user would. It then checks what the screens show and, through
 * MerchantJobsTest.db(), the balances the server stored. home() is the usual entry point: it logs
 * in, waits for the user's gold, then builds a new MainActivity and waits until its Home tab is
 * up. screen() and keypad() are shorthands for reading a whole window and tapping a screen's own
 * number keys, and list rows are read through AppTest's rowsOf, rows and tapRow.
 */
package com.galmevex;

import static com.galmevex.MerchantJobsTest.count;
import static com.galmevex.MerchantJobsTest.db;
import static com.galmevex.MerchantJobsTest.field;
import static com.galmevex.MerchantJobsTest.waitForCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import com.galmevex.fragment.HomeLoginFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Member cards, cloud stores, recommended stores, integral into gold, and the integral mall. */
public class CloudStoreJobsTest extends AppTest {

	/** The logged-in home (MainActivity, Home tab), its dashboard loaded. */
	static MainActivity home(String mobile) {
		// logIn waits for the user's gold as well as the session, so the home built next already
		// has the user's figures.
		logIn(mobile);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tabs come in once the shell's user refresh has answered; waiting for the member-card
		// view as well as the Home fragment covers the gap between the fragment being set and its
		// layout being in the window.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeLoginFragment
						&& main.findViewById(R.id.rl_fraglogin_membercard) != null;
			}
		});
		return main;
	}

	/**
	 * Every visible text of the activity's window, one per line; the tests search it with
	 * contains, or count a phrase with split.
	 */
	static String screen(android.app.Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * Taps a screen's own number keys (num_0 to num_9, not the popup's ids in AppTest.KEYS). Each
	 * digit character indexes the array by its distance from '0', so '7' taps R.id.num_7, and
	 * click idles the main looper after every tap.
	 */
	static void keypad(android.app.Activity a, String digits) {
		int[] ids = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7,
				R.id.num_8, R.id.num_9 };
		for (char c : digits.toCharArray()) {
			click(a, ids[c - '0']);
		}
	}

	// my member card and the stores where I am a member; my member QR
	@Test
	public void memberCardAndQrCode() throws Exception {
		MainActivity main = home("13800000001");
		click(main, R.id.rl_fraglogin_membercard);
		MemberCardActivity card = next(main, MemberCardActivity.class);
		AdapterView<?> lv = list(card, R.id.lv_list);
		// waitForCount polls until the list holds three rows, so the assertions below do not read
		// a list that is still loading.
		waitForCount(lv, 3);
		assertEquals(3, count(lv));
		waitForText(card, "会员ID:100001");
		// rows() builds each row afresh from the adapter, so these checks read the adapter's data,
		// not only what happens to be laid out on screen.
		String rows = rows(lv).toString();
		assertTrue(rows, rows.contains("乐圆咖啡") && rows.contains("600 积分") && rows.contains("会员9折"));
		assertTrue(rows, rows.contains("阿明小吃") && rows.contains("160 积分"));

		click(card, R.id.iv_code);
		TwoCodeActivity qr = next(card, TwoCodeActivity.class);
		// The QR is read back from its pixels: getPixels fills a width*height array row by row
		// (stride = width), which zxing turns into luminance, binarizes and decodes, so the test
		// checks the encoded text itself.
		Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
		assertEquals("JJUD:USER:13800000001", text);
	}

	// nearby cloud stores, nearest first; join one as a member and open its welcome red packet
	@Test
	public void nearbyCloudStoresAndJoin() {
		// System properties are JVM-wide, so the finally below clears them for the tests that
		// follow.
		System.setProperty("baidu.stub.latitude", "30.2741");
		System.setProperty("baidu.stub.longitude", "120.1551");
		try {
			MainActivity main = home("13800000002");
			click(main, R.id.rl_fraglogin_shop);
			CloudShopActivity shops = next(main, CloudShopActivity.class);
			AdapterView<?> lv = list(shops, R.id.ptr_cloudshop);
			waitForCount(lv, 4);
			assertEquals(4, count(lv));
			String first = texts(rowsOf(lv).getView(0, null, lv));
			// The nearest store comes first and shows 0.0km from the fix set above.
			assertTrue(first, first.contains("移动魅点兑换") && first.contains("0.0km"));
			String rows = rows(lv).toString();
			// Counts occurrences: splitting on the marker gives one more piece than there are
			// markers. split drops trailing empty pieces, but List.toString ends with ']', so a
			// marker is never last and no count is lost. Two rows are expected to carry it.
			assertEquals(rows, 2, rows.split("已加入会员").length - 1);
			// The row is found by its text rather than a fixed index, because the order follows
			// distance.
			int i = 0;
			while (!texts(rowsOf(lv).getView(i, null, lv)).contains("阿明小吃")) {
				i++;
			}
			assertTrue(texts(rowsOf(lv).getView(i, null, lv)).contains("可储值"));
			tapRow(lv, i);
			final CloudShopDetailActivity detail = next(shops, CloudShopDetailActivity.class);
			waitForText(detail, "10:00-21:00");
			assertTrue(screen(detail).contains("点击查看区域内2分店"));
			assertTrue(screen(detail).contains("生日当天免单一份"));

			click(detail, R.id.btn_joinVIP);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return detail.isFinishing();
				}
			});
			// Joining finishes the detail screen and starts the member screen; that intent is
			// taken from the detail's record and built by hand, with JoinVIP = 1 marking the join.
			Intent vip = shadowOf(detail).getNextStartedActivity();
			assertEquals(1, vip.getIntExtra("JoinVIP", 0));
			final VipStoreDetailActivity store = Robolectric.buildActivity(VipStoreDetailActivity.class, vip).setup().get();
			// The welcome red-packet popup is made only once the store has loaded, so the
			// activity's popupWindow field is polled before it is used.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return field(store, "popupWindow") != null;
				}
			});
			waitForText(store, "阿明小吃");
			PopupWindow pop = field(store, "popupWindow");
			pop.getContentView().findViewById(R.id.img_open).performClick();
			// tv_redPacketNum is set only after the packet is opened, so it is polled before its
			// text is read.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return field(store, "tv_redPacketNum") != null;
				}
			});
			assertEquals("3", ((TextView) field(store, "tv_redPacketNum")).getText().toString());
			// User 2's gold is read from the server's store, so the packet must have been credited
			// there, not only shown.
			assertEquals("353.00", db().get("user", 2).s("gold"));

			// joining a store where one is a member already is refused; a store with stored value shows its multiplier
			final CloudShopDetailActivity again = Robolectric.buildActivity(CloudShopDetailActivity.class,
					new Intent().putExtra("compId", 1L)).setup().get();
			// compId is a long extra; store 1 is one where the logged-in user already holds a
			// card.
			waitForText(again, "乐圆咖啡");
			assertTrue(screen(again).contains("1.1倍"));
			// a second load lists each privilege once
			again.initData();
			waitForText(again, "乐圆咖啡");
			// With the marker counted as above, a second load that appended the privileges again
			// would give 2.
			assertEquals(1, screen(again).split("每周三会员日8.5折").length - 1);
			click(again, R.id.btn_joinVIP);
			waitForToast("您已是该店会员");
			// a store that is gone: told, and the screen stays
			Robolectric.buildActivity(CloudShopDetailActivity.class, new Intent().putExtra("compId", 99L)).setup();
			// Store 99 is not in the seed, so loading it fails with a toast.
			waitForToast("加载失败");
		} finally {
			System.clearProperty("baidu.stub.latitude");
			System.clearProperty("baidu.stub.longitude");
		}
	}

	// my membership at a store and its statement; exchange its integral into gold, once with a wrong password
	@Test
	public void membershipAndExchangeIntegral() {
		MainActivity main = home("13800000001");
		click(main, R.id.rl_fraglogin_membercard);
		MemberCardActivity card = next(main, MemberCardActivity.class);
		AdapterView<?> lv = list(card, R.id.lv_list);
		waitForCount(lv, 3);
		int i = 0;
		// Found by text, as in the join test, because the row order is not fixed by the test.
		while (!texts(rowsOf(lv).getView(i, null, lv)).contains("乐圆咖啡")) {
			i++;
		}
		tapRow(lv, i);
		VipStoreDetailActivity store = next(card, VipStoreDetailActivity.class);
		waitForText(store, "余额：120.00元");
		// loaded again (as onResume does): each privilege is listed once
		store.initData();
		waitForText(store, "余额：120.00元");
		// The test expects one occurrence after two loads; a list that grew on each load would
		// show 2.
		assertEquals(1, screen(store).split("每周三会员日8.5折").length - 1);
		assertEquals("600", ((TextView) store.findViewById(R.id.tv_integral)).getText().toString());
		// 600 integral shown as 6.00 gold means this store gives 1 gold per 100 integral.
		assertEquals("6.00", ((TextView) store.findViewById(R.id.tv_gold)).getText().toString());

		click(store, R.id.rl_statements);
		DetailFlowViewActivity flow = next(store, DetailFlowViewActivity.class);
		// +6.00 and +5.00 are entries in this card's statement.
		waitForText(flow, "+6.00");
		assertTrue(screen(flow).contains("+5.00"));

		click(store, R.id.tv_exchange);
		InputPaypwdActivity pwd = next(store, InputPaypwdActivity.class);
		assertTrue(screen(pwd).contains("消减600积分"));
		assertTrue(screen(pwd).contains("兑换6.00乐圆"));
		// A wrong password keeps the password screen open with a toast; 112233, the payment
		// password the tests use, goes on to the result.
		keypad(pwd, "111111");
		waitForToast("支付密码错误");
		assertFalse(pwd.isFinishing());
		keypad(pwd, "112233");
		// waitNext rather than next: the result screen starts only after the server answers.
		PaymentResultActivity result = waitNext(pwd, PaymentResultActivity.class);
		String s = screen(result);
		assertTrue(s, s.contains("兑换成功") && s.contains("6.00") && s.contains("乐圆咖啡"));
		// 6.00 gold was added, so 2006.00 means the balance was 2000.00 before, and the card's 600
		// integral is spent down to 0.
		assertEquals("2006.00", db().get("user", 1).s("gold"));
		assertEquals(0, db().first("card", "vipno", "VIP100001").l("integral"));
	}

	// below the store's smallest share the exchange is closed
	@Test
	public void tooLittleIntegralCannotBeExchanged() {
		logIn("13800000002");
		// Opened directly with compId as a long extra, without going through the member card.
		VipStoreDetailActivity store = Robolectric.buildActivity(VipStoreDetailActivity.class,
				new Intent().putExtra("compId", 4L).putExtra("compName", "好家日用")).setup().get();
		waitForText(store, "积分不足");
		assertEquals("100", ((TextView) store.findViewById(R.id.tv_gold)).getText().toString());
		assertTrue(screen(store).contains("起兑积分"));
		// The exchange button stays disabled while the integral is below the store's minimum.
		assertFalse(store.findViewById(R.id.tv_exchange).isEnabled());
	}

	// recommended merchants; estimate integral into gold with the calculator
	@Test
	public void recommendedStoreCalculator() {
		MainActivity main = home("13800000001");
		click(main, R.id.rl_fraglogin_business);
		RecomBusinessActivity reco = next(main, RecomBusinessActivity.class);
		AdapterView<?> lv = list(reco, R.id.ptr_recombusiness);
		waitForCount(lv, 3);
		assertEquals(3, count(lv));
		int i = 0;
		while (!texts(rowsOf(lv).getView(i, null, lv)).contains("数码港")) {
			i++;
		}
		tapRow(lv, i);
		RecomStoreDetailActivity detail = next(reco, RecomStoreDetailActivity.class);
		// 200:1 is the store's integral-to-gold rate, which the calculator below uses.
		waitForText(detail, "200:1");
		click(detail, R.id.ll_calculator);
		PopupWindow pop = field(detail, "popupWindow");
		View v = pop.getContentView();
		// Keys 5, 0, 0 enter 500 integral: 500 / 200 = 2.50 gold. delete drops the last digit,
		// leaving 50: 50 / 200 = 0.25.
		for (int id : new int[] { R.id.num_5, R.id.num_0, R.id.num_0 }) {
			v.findViewById(id).performClick();
		}
		assertEquals("可兑换2.50乐圆", ((TextView) v.findViewById(R.id.cal_gold)).getText().toString());
		v.findViewById(R.id.delete).performClick();
		assertEquals("可兑换0.25乐圆", ((TextView) v.findViewById(R.id.cal_gold)).getText().toString());
	}

	// a zone with no merchants yet says so and stops loading
	@Test
	public void emptyMerchantZone() {
		logIn("13800000001");
		// topic_id is a long extra; zone 7 has no merchants in the seed.
		FirstMoreActivity zone = Robolectric.buildActivity(FirstMoreActivity.class,
				new Intent().putExtra("topic_id", 7L).putExtra("name", "亲子乐园")).setup().get();
		waitForToast("暂无数据");
		assertEquals(View.GONE, zone.findViewById(R.id.frag_ll).getVisibility());
	}

	// a merchant zone from the home, then search zone merchants by name (with history)
	@Test
	public void merchantZoneAndSearch() {
		MainActivity main = home("13800000001");
		final HomeLoginFragment home = (HomeLoginFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		// The zone titles arrive after the home has loaded; waiting for both lets indexOf below
		// find the group.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((List<?>) field(home, "buttomlisttitle")).size() == 2;
			}
		});
		List<String> titles = field(home, "buttomlisttitle");
		ExpandableListView zones = (ExpandableListView) main.findViewById(R.id.edb_buttomlist);
		int g = titles.indexOf("餐饮专区");
		// performItemClick takes a flat list position, so the group index is packed with
		// getPackedPositionForGroup and mapped by getFlatListPosition; the view passed is null and
		// the id 0.
		zones.performItemClick(null, zones.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
		FirstMoreActivity zone = next(main, FirstMoreActivity.class);
		AdapterView<?> lv = list(zone, R.id.ptr_firstmore);
		waitForCount(lv, 2);
		assertEquals(2, count(lv));
		assertTrue(rows(lv).toString().contains("乐圆咖啡") && rows(lv).toString().contains("阿明小吃"));
		assertTrue(screen(zone).contains("餐饮专区"));

		click(zone, R.id.iv_firstmore_search);
		FirstMoreSearchActivity search = next(zone, FirstMoreSearchActivity.class);
		type(search, R.id.et_search, "数码");
		click(search, R.id.tv_search_btn);
		final AdapterView<?> found = list(search, R.id.lv_list);
		// The search answers in the background, so the result list is polled until it holds the
		// one match.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(found) == 1;
			}
		});
		assertTrue(rows(found).toString().contains("数码港"));
		tapRow(found, 0);
		// Only the started intent's target is checked; the store screen is not built.
		assertEquals(RecomStoreDetailActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		// Tapping the search box shows the history, which now holds the term searched above.
		click(search, R.id.et_search);
		assertTrue(texts(search.findViewById(R.id.flowlayout)).contains("数码"));
	}

	// the integral mall: my integral and exchangeable gold, a store's estimate, exchange all
	@Test
	public void integralMallExchangesAll() {
		MainActivity main = home("13800000001");
		click(main, R.id.ll_fraglogin_integralchamge);
		final IntegralExchangeActivity mall = next(main, IntegralExchangeActivity.class);
		AdapterView<?> lv = list(mall, R.id.ptr_integral_exchange);
		waitForCount(lv, 3);
		waitForText(mall, "860");
		assertEquals("3", ((TextView) mall.findViewById(R.id.tv_stores)).getText().toString());
		assertTrue(mall.findViewById(R.id.btn_exchange).isEnabled());
		int i = 0;
		while (!texts(rowsOf(lv).getView(i, null, lv)).contains("阿明小吃")) {
			i++;
		}
		tapRow(lv, i);
		// Tapping a store row asks for an amount in an AlertDialog whose view is an EditText,
		// prefilled with the 160 integral held at that store.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText et = (EditText) shadowOf(ask).getView();
		assertEquals("160", et.getText().toString());
		et.setText("250");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The estimate comes back as another alert, so the latest alert is polled until its
		// message quotes the 250 entered.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("250积分可兑换");
			}
		});
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("3"));

		// Exchanging all converts every store's integral at once. Afterwards the button disables
		// and the integral reads 0.
		click(mall, R.id.btn_exchange);
		waitForToast("兑换成功");
		// The balance is read from the server's store, so the exchange must have landed there.
		assertEquals("2009.00", db().get("user", 1).s("gold"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !mall.findViewById(R.id.btn_exchange).isEnabled();
			}
		});
		assertEquals("0", ((TextView) mall.findViewById(R.id.tv_integral)).getText().toString());
	}

}
