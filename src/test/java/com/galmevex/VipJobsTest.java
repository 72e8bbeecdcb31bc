/*
 * Tests the VIP screens by starting them directly with intents after a login: VipActivity shows
 * the user's level and gold figures and holds a discount page and a subscriptions page as
 * fragments, and VipStoreListActivity is a separate discount list. The fragments are reached
 * through the activity's private fields by name, and subscribe, unsubscribe and message reads are
 * checked both on screen and in the seeded follow and rssread tables. Searches on either list are
 * checked by the row count they leave.
 */
package com.galmevex;

import static com.galmevex.MerchantJobsTest.count;
import static com.galmevex.MerchantJobsTest.db;
import static com.galmevex.MerchantJobsTest.field;
import static com.galmevex.MerchantJobsTest.waitForCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** VIP discounts and subscriptions. Both entry screens are orphans, so they are started by intent. */
public class VipJobsTest extends AppTest {

	// my level and gold figures; merchants' level discounts, subscribe, unsubscribe, search
	@Test
	public void levelAndDiscountsSubscribe() {
		logIn("13800000001");
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		waitForText(vip, "张小乐");
		assertEquals("3", ((TextView) vip.findViewById(R.id.tv_level)).getText().toString());
		assertEquals("38.38", ((TextView) vip.findViewById(R.id.getGold)).getText().toString());
		assertEquals("226.66", ((TextView) vip.findViewById(R.id.payGold)).getText().toString());

		// The page is read by its private field's name, so renaming that field in VipActivity
		// breaks these tests.
		View frag = ((Fragment) field(vip, "vipDiscountFragment")).getView();
		final AdapterView<?> lv = (AdapterView<?>) frag.findViewById(R.id.lv_discount);
		waitForCount(lv, 5);
		assertEquals(5, count(lv));
		String cafe = texts(row(lv, "乐圆咖啡"));
		// One row shows each level band with its discount, e.g. levels 1-2 at 9.5 and 3-5 at 9.0.
		assertTrue(cafe, cafe.contains("1-2级") && cafe.contains("9.5") && cafe.contains("3-5级") && cafe.contains("9.0"));

		// User 1 does not follow "数码港" but does follow "乐圆咖啡", so the same button subscribes one
		// and unsubscribes the other.
		row(lv, "数码港").findViewById(R.id.bt_rss).performClick();
		waitForToast("订阅成功！");
		row(lv, "乐圆咖啡").findViewById(R.id.bt_rss).performClick();
		waitForToast("取消订阅成功！");
		// User 1 ends with three follows, merchant 3 gains its one, and merchant 1 keeps only user
		// 2's.
		assertEquals(3, db().where("follow", "user", 1L).size());
		assertEquals(1, db().where("follow", "comp", 3L).size());
		assertEquals(1, db().where("follow", "comp", 1L).size()); // only user 2's is left

		((EditText) frag.findViewById(R.id.et_search)).setText("数码");
		frag.findViewById(R.id.ib_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(lv) == 1;
			}
		});
		assertTrue(rows(lv).toString().contains("数码港"));
	}

	// the screen made again by the system (as after a restore): its pages come back, once
	@Test
	public void recreatedScreen() {
		logIn("13800000001");
		ActivityController<VipActivity> screen = Robolectric.buildActivity(VipActivity.class).setup();
		waitForText(screen.get(), "张小乐");
		// recreate() destroys the activity and builds a new one, so screen.get() below returns
		// that new instance.
		screen.recreate();
		VipActivity vip = screen.get();
		waitForCount((AdapterView<?>) ((Fragment) field(vip, "vipDiscountFragment")).getView().findViewById(R.id.lv_discount), 5);
		// Exactly two non-null fragments show the restored pages were not added a second time;
		// null slots in the manager's list are left out of the count.
		assertEquals(2, vip.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
	}

	// my subscriptions with unread counts; a merchant's messages; read one
	@Test
	public void subscribedMessages() {
		logIn("13800000001");
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		waitForText(vip, "张小乐");
		click(vip, R.id.rl_vip_right);
		View frag = ((Fragment) field(vip, "vipMySubFragment")).getView();
		AdapterView<?> lv = (AdapterView<?>) frag.findViewById(R.id.lv_mysub);
		waitForCount(lv, 3);
		View cafe = row(lv, "乐圆咖啡");
		assertEquals("金卡会员", ((TextView) cafe.findViewById(R.id.tv_viptype)).getText().toString());
		assertEquals("2", ((TextView) cafe.findViewById(R.id.tv_total)).getText().toString());
		assertEquals("1", ((TextView) cafe.findViewById(R.id.noReadMessage)).getText().toString());
		// A 9.0 discount is split between two views: "9." and "0".
		assertEquals("9.", ((TextView) cafe.findViewById(R.id.tv_dis_num1)).getText().toString());
		assertEquals("0", ((TextView) cafe.findViewById(R.id.tv_dis_num2)).getText().toString());

		cafe.performClick();
		MySubscribeActivity msgs = next(vip, MySubscribeActivity.class);
		assertTrue(texts(msgs.getWindow().getDecorView()).contains("乐圆咖啡"));
		AdapterView<?> ml = (AdapterView<?>) msgs.findViewById(R.id.lv_subscribe);
		waitForCount(ml, 2);
		String rows = rows(ml).toString();
		// The order of the two messages is checked by where their titles fall in the joined row
		// text.
		assertTrue(rows, rows.indexOf("新品桂花拿铁") < rows.indexOf("会员日8.5折"));
		assertTrue(texts(row(ml, "新品桂花拿铁")).contains("未读"));
		assertTrue(texts(row(ml, "会员日8.5折")).contains("已读"));

		row(ml, "新品桂花拿铁").performClick();
		// Lets the click's pending work run so the detail screen's start is recorded before next()
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		final SubscribeDetailActivity detail = next(msgs, SubscribeDetailActivity.class);
		waitForText(detail, "新品桂花拿铁");
		WebView web = (WebView) detail.findViewById(R.id.v_web);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("秋季限定桂花拿铁上市。"));
		// Opening the unread message leaves user 1 with two rssread rows.
		assertEquals(2, db().where("rssread", "user", 1L).size());
	}

	// the stand-alone discount list (orphan); a search that finds nothing says so
	@Test
	public void standAloneDiscountList() {
		logIn("13800000002");
		VipStoreListActivity list = Robolectric.buildActivity(VipStoreListActivity.class).setup().get();
		AdapterView<?> lv = list(list, R.id.lv_storelist_item);
		waitForCount(lv, 5);
		assertTrue(rows(lv).toString().contains("阿明小吃") && rows(lv).toString().contains("潮衣坊"));
		// the keyboard's search key and the search button both take the typed text
		type(list, R.id.et_search, "火锅");
		((EditText) list.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "火锅" matches no merchant, so the list gets the toast instead of rows.
		waitForToast("没有搜索到相关商家");
		type(list, R.id.et_search, "潮衣");
		click(list, R.id.ib_search);
		waitForCount(lv, 1);
		assertTrue(rows(lv).toString().contains("潮衣坊"));
	}
}
