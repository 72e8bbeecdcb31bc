/*
 * Robolectric tests of the main screen's home tab, both logged out and logged in. Each test builds
 * MainActivity through home(), waits for the wanted home fragment, and waits for background
 * content to arrive. It then checks what is shown, or which activity and extras a tap starts.
 * Logged-in tests call login before building the activity. The private helpers at the end find
 * zone groups and store rows by their shown text and turn them into flat list positions, so a tap
 * goes through the list's own item-click path.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.galmevex.fragment.HomeLoginFragment;
import com.galmevex.fragment.HomeUnLoginFragment;
import com.galmevex.ui.DuiHuanShopActivity;
import com.galmevex.ui.LoginActivity;

/** The Home tab, logged out (promo banners) and logged in (dashboard, merchant zones). */
public class HomeTabJobsTest extends TabJobsBase {

	private static MainActivity home() {
		// setup() runs the activity through create, start and resume, so its tabs and first
		// fragment exist when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void loggedOutBannersTurnAndOpenTheirLinks() {
		MainActivity main = home();
		fragment(main.getSupportFragmentManager(), HomeUnLoginFragment.class);
		final ViewPager vp = (ViewPager) main.findViewById(R.id.vp_unlogin_home);
		// The banners load in the background, so the dot count below is only read once the pager
		// has an adapter.
		waitFor(() -> vp.getAdapter() != null);
		// two VIP banners, one dot each
		assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.ll_unlogin_pointgroup)).getChildCount());

		currentPage(vp).performClick();
		DuiHuanShopActivity mallTopic = next(main, DuiHuanShopActivity.class);
		// The tapped banner passes its target as an int extra; the 0 default would show up as a
		// failure if the extra were absent.
		assertEquals(3, mallTopic.getIntent().getIntExtra("id", 0));

		// the carousel moves on by itself every 3 s (once the banners' second load, from onResume, has set its page)
		settle();
		// Runs the main-looper tasks posted by the second banner load, so `first` is read after
		// that load has set the page.
		shadowOf(Looper.getMainLooper()).idle();
		int first = vp.getCurrentItem();
		// 3500 ms covers one 3 s tick but not a second one at 6 s, so the page must advance by
		// exactly one, for example from 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
		assertEquals(first + 1, vp.getCurrentItem());
	}

	@Test
	public void loggedOutLearnWhatItIsOrLogIn() {
		MainActivity main = home();
		fragment(main.getSupportFragmentManager(), HomeUnLoginFragment.class);
		click(main, R.id.tv_fragnulogin_what);
		WebViewActivity what = next(main, WebViewActivity.class);
		waitForText(what, "积积乐");
		assertEquals("https://www.shop.example/r/apps/app/about.html",
				shadowOf((WebView) what.findViewById(R.id.webview)).getLastLoadedUrl());

		click(main, R.id.tv_fragnulogin_login);
		next(main, LoginActivity.class);
	}

	@Test
	public void loggedInSeesGoldIntegralAndThisMonth() {
		login("13800000001");
		MainActivity main = home();
		fragment(main.getSupportFragmentManager(), HomeLoginFragment.class);
		// Only the text up to the decimal point is matched, so any fraction digits pass.
		waitForText(main, "2,000.");
		// integral = the points on the three member cards: 600 + 160 + 100
		waitForText(main, "860");
		// this month: the seed's gold and integral income dated in the current month
		BigDecimal gold = BigDecimal.ZERO;
		int integral = 0;
		// Each block adds an income only if its day offset falls in the current month. For
		// example, on the 5th, 2 days ago is the 3rd (counted) and 8 days ago is last month
		// (skipped), so the expected sum depends on the run date.
		if (thisMonth(2)) {
			gold = gold.add(new BigDecimal("14.00"));
		}
		if (thisMonth(8)) {
			gold = gold.add(new BigDecimal("5.00"));
		}
		if (thisMonth(20)) {
			gold = gold.add(new BigDecimal("8.88"));
		}
		if (thisMonth(6)) {
			integral += 160;
		}
		// compareTo is used rather than equals because BigDecimal.equals also compares scale, and
		// "14" against "14.00" would fail. An empty month gives ZERO, which matches any zero text.
		assertEquals(0, gold.compareTo(new BigDecimal(text(main, R.id.tv_monthgold))));
		assertEquals("" + integral, text(main, R.id.tv_monthintegral));
	}

	// the home left before its zones have come: their answer finds the page gone
	@Test
	public void homeLeftBeforeItsZonesCome() throws Exception {
		login("13800000001");
		MainActivity main = home();
		fragment(main.getSupportFragmentManager(), HomeLoginFragment.class);
		// The tab is left first, so going back to the home starts a fresh zones request that
		// late() can hold.
		click(main, R.id.rb_shop);
		CountDownLatch sent = new CountDownLatch(1), answer = new CountDownLatch(1);
		late("getFirstPagerButtomMap", sent, answer);
		click(main, R.id.rb_firstpage);
		// The tab is left only after the held request has really gone out; the await fails the
		// test after 10 s if it never does.
		assertTrue(sent.await(10, TimeUnit.SECONDS));
		click(main, R.id.rb_shop);
		click(main, R.id.rb_firstpage); // a new home page takes the place of the one that asked
		// The held answer is released only after the asking page has been replaced, so it lands on
		// a fragment that is gone.
		answer.countDown();
		settle();
		// Nothing is asserted; the test fails only if settling the late answer throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean thisMonth(int daysAgo) {
		// Compares the year and month of the date `daysAgo` days back with the current year and
		// month.
		return YearMonth.from(LocalDate.now().minusDays(daysAgo)).equals(YearMonth.now());
	}

	@Test
	public void zonesLeadToTheZoneAndToEachKindOfStore() {
		login("13800000001");
		MainActivity main = home();
		fragment(main.getSupportFragmentManager(), HomeLoginFragment.class);
		final ExpandableListView zones = (ExpandableListView) main.findViewById(R.id.edb_buttomlist);
		waitFor(() -> zones.getExpandableListAdapter().getGroupCount() == 2);
		waitForText(main, "生活服务");
		// The store row text holds the name and the branch count on separate lines, so both are
		// matched as one string.
		assertTrue(texts(main.getWindow().getDecorView()).contains("乐圆咖啡\n(2家)"));

		// Groups are found by title, so the test does not depend on the order of the zones.
		int food = group(zones, "餐饮专区"), life = group(zones, "生活服务");
		clickGroup(zones, food);
		FirstMoreActivity zone = next(main, FirstMoreActivity.class);
		assertEquals(5, zone.getIntent().getLongExtra("topic_id", 0));
		assertEquals("餐饮专区", zone.getIntent().getStringExtra("name"));

		// a cloud store where I hold a card: my membership there
		clickChild(zones, food, child(zones, food, "乐圆咖啡"));
		Intent vip = started(main, VipStoreDetailActivity.class);
		assertEquals(1, vip.getLongExtra("compId", 0));
		assertEquals("乐圆咖啡", vip.getStringExtra("compName"));
		// a plain recommended merchant
		clickChild(zones, life, child(zones, life, "数码港"));
		assertEquals(3, started(main, RecomStoreDetailActivity.class).getLongExtra("compId", 0));
		// the CM-points merchant
		clickChild(zones, life, child(zones, life, "移动魅点兑换"));
		started(main, CMPointInputActivity.class);
	}

	// a cloud store where I hold no card opens the store to join
	@Test
	public void cloudStoreWithoutCardOpensItsStorePage() {
		login("13800000002");
		MainActivity main = home();
		fragment(main.getSupportFragmentManager(), HomeLoginFragment.class);
		final ExpandableListView zones = (ExpandableListView) main.findViewById(R.id.edb_buttomlist);
		waitFor(() -> zones.getExpandableListAdapter().getGroupCount() == 2);
		int food = group(zones, "餐饮专区");
		clickChild(zones, food, child(zones, food, "阿明小吃"));
		assertEquals(2, started(main, CloudShopDetailActivity.class).getLongExtra("compId", 0));
	}

	/**
	 * Compares each group object with the title using String.equals, so the adapter must give the
	 * title string itself. It throws an AssertionError naming the zone when none matches.
	 */
	private static int group(ExpandableListView list, String title) {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			if (title.equals(list.getExpandableListAdapter().getGroup(g))) {
				return g;
			}
		}
		throw new AssertionError("no zone " + title);
	}

	private static int child(ExpandableListView list, int group, String name) {
		for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
			// Each child row is built fresh (no convertView) with the list as parent, and the
			// first row whose texts contain the name wins.
			View row = list.getExpandableListAdapter().getChildView(group, c, false, null, list);
			if (texts(row).contains(name)) {
				return c;
			}
		}
		throw new AssertionError("no store " + name);
	}

	private static void clickGroup(ExpandableListView list, int group) {
		// A packed group position is turned into the flat position the list uses for clicks; the
		// group index is passed as the row id.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(list, flat, group);
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// Like clickGroup, but for a child row; the child index is passed as the id.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list, flat, child);
	}
}
