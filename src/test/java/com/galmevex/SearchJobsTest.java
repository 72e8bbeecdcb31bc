/*
 * Robolectric tests that drive the search screens through their views and check the listed rows
 * against the fixture data. Most tests log in, reach HomeSearchActivity from the shop tab's search
 * button, pick a kind and a keyword, and read the SearchDetailActivity list. searchPage,
 * chooseKind and searchFor must run in that order, because each works on the activity the step
 * before produced. Each row is compared as text whose lines are split on "\n", so firstLines and
 * names pick out one line per row. The last test builds RecentSearchActivity directly and submits
 * with an Enter key event through enter.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.MyParkDetail;
import com.galmevex.ui.RecentSearchActivity;
import com.galmevex.ui.StoreDetailActivity;

/** Searching draws, mall goods and merchants; filters, sorting, history. */
public class SearchJobsTest extends TabJobsBase {

	/** The search page, opened from the shop tab's search button. */
	private static HomeSearchActivity searchPage(String mobile) {
		login(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shopTab(main);
		click(main, R.id.ib_search);
		HomeSearchActivity search = next(main, HomeSearchActivity.class);
		final GridView kinds = (GridView) search.findViewById(R.id.gv_eightkinds);
		// The page is returned only once the category grid has loaded its five rows;
		// categoryGridListsItsGoods relies on exactly those five.
		waitFor(() -> rowsOf(kinds).getCount() == 5);
		return search;
	}

	/** Chooses what to search in the page's kind popup: 云兑, 商城 or 商家. */
	private static void chooseKind(HomeSearchActivity search, int kind) {
		click(search, R.id.tv_kinds);
		// The popup is read right after the kinds label is tapped, and kind is the id of one of
		// its items, such as R.id.tv_store or R.id.tv_shop.
		popup().getContentView().findViewById(kind).performClick();
	}

	/** Types the keyword and presses the keyboard's search key. */
	private static SearchDetailActivity searchFor(HomeSearchActivity search, String keyword) {
		type(search, R.id.et_search, keyword);
		((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return next(search, SearchDetailActivity.class);
	}

	/**
	 * Waits until the list shows exactly count rows, so a later tap or index sees every row.
	 */
	private static ListView results(SearchDetailActivity detail, final int count) {
		final ListView list = (ListView) detail.findViewById(android.R.id.list);
		try {
			waitFor(() -> rowsOf(list).getCount() == count);
		} catch (AssertionError e) {
			// The failed wait is rethrown with the rows actually shown, so a wrong count reports
			// what came back.
			throw new AssertionError("results: " + rows(list));
		}
		return list;
	}

	/**
	 * Keeps the text before the first newline of each row, e.g. "美食(2)\n…" gives "美食(2)"; a row
	 * with no newline is kept whole.
	 */
	private static List<String> firstLines(List<String> rows) {
		String[] names = new String[rows.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = rows.get(i).split("\n")[0];
		}
		return Arrays.asList(names);
	}

	// keyword search in a chosen kind, kept in my history, which I can clear
	@Test
	public void keywordSearchGoesIntoMyHistory() {
		HomeSearchActivity search = searchPage("13800000001");
		assertEquals("云兑", text(search, R.id.tv_kinds));
		chooseKind(search, R.id.tv_store);
		assertEquals("商家", text(search, R.id.tv_kinds));
		SearchDetailActivity detail = searchFor(search, "咖啡");
		// The detail screen gets the chosen kind's label as its "type" extra.
		assertEquals("商家", detail.getIntent().getStringExtra("type"));
		List<String> rows = rows(results(detail, 1));
		assertTrue(rows.get(0), rows.get(0).contains("乐圆咖啡\n0571-88000001\n128人已关注"));

		// the next time I open the search page, the keyword is in my history; a tap puts it back
		HomeSearchActivity again = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
		// The history grid is read from a freshly built search page, so the keyword must have been
		// saved by the earlier search.
		View history = again.findViewById(R.id.gv_history);
		// texts ends each entry with a newline, so a single entry reads "咖啡\n".
		assertEquals("咖啡\n", texts(history));
		withText(history, "咖啡").performClick();
		assertEquals("咖啡", text(again, R.id.et_search));

		click(again, R.id.tv_clear);
		// Clearing asks for confirmation first; only after the answer are the entries gone and the
		// history title hidden.
		confirm("是否要清空历史查询记录？");
		assertEquals("", texts(again.findViewById(R.id.gv_history)));
		assertEquals(View.GONE, again.findViewById(R.id.search_history_title).getVisibility());
	}

	// a category of the grid lists the mall's goods of that category
	@Test
	public void categoryGridListsItsGoods() {
		HomeSearchActivity search = searchPage("13800000001");
		GridView kinds = (GridView) search.findViewById(R.id.gv_eightkinds);
		assertEquals(Arrays.asList("美食", "小吃", "数码", "日用", "服饰"), firstLines(rows(kinds)));
		// Position 2 is the third category, "数码", so the detail lists that category's two goods.
		tapRow(kinds, 2);
		SearchDetailActivity detail = next(search, SearchDetailActivity.class);
		List<String> rows = rows(results(detail, 2));
		assertTrue(rows.toString(), rows.get(0).contains("数码港\n蓝牙耳机\n199.00\n65人已兑"));
		assertTrue(rows.toString(), rows.get(1).contains("充电宝10000mAh"));
	}

	// mall results sorted by price, narrowed by category and by merchant; none found; open one
	@Test
	public void mallResultsSortFilterAndOpen() {
		HomeSearchActivity search = searchPage("13800000001");
		chooseKind(search, R.id.tv_shop);
		// An empty keyword in the mall kind lists all ten mall goods.
		SearchDetailActivity detail = searchFor(search, "");
		ListView list = results(detail, 10);

		// The first tap of the sort control puts the cheapest on top (the 8.00 snack), and the
		// second tap reverses it so the 199.00 earphones lead.
		click(detail, R.id.ll_sequence);
		waitFor(() -> rows(list).get(0).contains("葱包桧"));
		click(detail, R.id.ll_sequence);
		waitFor(() -> rows(list).get(0).contains("蓝牙耳机"));

		// category popup: each category with its count
		click(detail, R.id.tv_classification);
		ListView cates = (ListView) popup().getContentView().findViewById(R.id.lv_poplist);
		// The counts add up to the ten results: 2 + 3 + 2 + 2 + 1 = 10. The last row, "重置", resets
		// the category.
		assertEquals(Arrays.asList("美食(2)", "小吃(3)", "数码(2)", "日用(2)", "服饰(1)", "重置"), firstLines(rows(cates)));
		// Row 1 is "小吃(3)", so three goods remain and the label shows the category.
		tapRow(cates, 1);
		results(detail, 3);
		assertEquals("小吃", text(detail, R.id.kind_text));
		assertEquals(Arrays.asList("定胜糕", "片儿川", "葱包桧"), names(list)); // still dearest first

		// a merchant with no snacks: nothing found
		click(detail, R.id.tv_stores);
		ListView stores = (ListView) popup().getContentView().findViewById(R.id.lv_poplist);
		// The merchant row is found by its text, so the test does not depend on the order of
		// merchants.
		tapRow(stores, position(stores, "数码港(2)"));
		// Snacks from a merchant that sells none match nothing, so the empty image and the "no
		// more goods" toast appear.
		waitFor(() -> detail.findViewById(R.id.iv_default).getVisibility() == View.VISIBLE);
		assertEquals("无更多商品", ShadowToast.getTextOfLatestToast());

		// all categories again: that merchant's goods
		click(detail, R.id.tv_classification);
		cates = (ListView) popup().getContentView().findViewById(R.id.lv_poplist);
		// The last row is the reset entry. The merchant filter still holds, so that merchant's two
		// goods come back and the label returns to "分类".
		tapRow(cates, rowsOf(cates).getCount() - 1);
		results(detail, 2);
		assertEquals("分类", text(detail, R.id.kind_text));
		assertEquals(View.VISIBLE, detail.findViewById(android.R.id.list).getVisibility());
		tapRow(list, 0);
		String id = started(detail, ExchangeGoodsDetailActivity.class).getStringExtra("goodsId");
		// Either of the merchant's two goods may come first, so both ids are accepted.
		assertTrue(id, id.equals("6") || id.equals("7"));
	}

	/**
	 * Takes the second line of each row, which in mall rows is the goods name after the merchant
	 * name.
	 */
	private static List<String> names(ListView list) {
		List<String> rows = rows(list);
		String[] names = new String[rows.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = rows.get(i).split("\n")[1];
		}
		return Arrays.asList(names);
	}

	/**
	 * A row matches only when its whole first line equals text, because "\n" must follow. "数码港(2)"
	 * therefore cannot match a row starting "数码港(20)". If no row matches, the error lists all
	 * rows.
	 */
	private static int position(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).startsWith(text + "\n")) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}

	// merchants sorted by followers, opened on their home
	@Test
	public void merchantResultsSortByFollowers() {
		HomeSearchActivity search = searchPage("13800000001");
		chooseKind(search, R.id.tv_store);
		SearchDetailActivity detail = searchFor(search, "");
		final ListView list = results(detail, 6);
		// For merchants the followers sort is shown in place of the price sort.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_attention).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_sequence).getVisibility());

		// The first tap puts the fewest followers first (40), and the second puts the most first
		// (203).
		click(detail, R.id.ll_attention);
		waitFor(() -> rows(list).get(0).contains("移动魅点兑换"));
		assertTrue(rows(list).get(0).contains("40人已关注"));
		click(detail, R.id.ll_attention);
		waitFor(() -> rows(list).get(0).contains("数码港"));
		assertTrue(rows(list).get(0).contains("203人已关注"));
		tapRow(list, 0);
		// The merchant id travels as a long extra; a missing extra reads 0 and fails.
		assertEquals(3, started(detail, StoreAllActivity.class).getLongExtra("id", 0));
	}

	// open draws: progress, followers; a keyword that finds nothing
	@Test
	public void drawResultsShowProgressAndOpen() {
		HomeSearchActivity search = searchPage("13800000002");
		// No kind is chosen, so the search uses the default kind "云兑".
		SearchDetailActivity detail = searchFor(search, "智能");
		assertEquals("云兑", detail.getIntent().getStringExtra("type"));
		List<String> rows = rows(results(detail, 1));
		// 智能手表: 500 gold to fill, 60 + 10 in (60 of them mine), 41 followers
		assertTrue(rows.get(0), rows.get(0).contains("智能手表\n500\n41人\n430乐圆\n14%"));
		tapRow((ListView) detail.findViewById(android.R.id.list), 0);
		// Draw ids are passed as strings, unlike merchant ids.
		assertEquals("2", started(detail, MyParkDetail.class).getStringExtra("id"));

		// A second search can be made from the detail page itself with its own button.
		type(detail, R.id.et_search, "冰箱");
		click(detail, R.id.btn_search);
		waitFor(() -> detail.findViewById(R.id.iv_default).getVisibility() == View.VISIBLE);
		assertEquals("无更多商品", ShadowToast.getTextOfLatestToast());
	}

	// orphan screen, started by its intent: merchant search with the last searches kept
	@Test
	public void recentSearchKeepsTheLastKeywords() {
		Robolectric.buildActivity(MainActivity.class).setup();
		login("13800000001");
		// The screen is built on its own rather than reached through navigation.
		RecentSearchActivity recent = Robolectric.buildActivity(RecentSearchActivity.class).setup().get();
		enter(recent, "咖啡");
		final ListView found = (ListView) recent.findViewById(R.id.lv_search_result);
		// The adapter is null until the first answer arrives, so that is checked before counting.
		waitFor(() -> found.getAdapter() != null && rowsOf(found).getCount() == 1);
		assertTrue(rows(found).get(0), rows(found).get(0).contains("乐圆咖啡"));
		assertTrue(rows(found).get(0), rows(found).get(0).contains("128人"));
		tapRow(found, 0);
		assertEquals("1", started(recent, StoreDetailActivity.class).getStringExtra("id"));

		enter(recent, "火锅");
		// A keyword with no match shows the no_company view instead of rows.
		waitFor(() -> recent.findViewById(R.id.no_company).getVisibility() == View.VISIBLE);

		// opened again: the last keywords, newest first; tapping one searches it
		RecentSearchActivity again = Robolectric.buildActivity(RecentSearchActivity.class).setup().get();
		ListView last = (ListView) again.findViewById(R.id.lv_recent_search);
		// Both keywords are kept, newest first.
		assertEquals(Arrays.asList("火锅", "咖啡"), firstLines(rows(last)));
		// Row 1 is the older keyword, "咖啡". Tapping it runs that search again, finds one merchant
		// and hides the recent list.
		tapRow(last, 1);
		final ListView found2 = (ListView) again.findViewById(R.id.lv_search_result);
		waitFor(() -> found2.getAdapter() != null && rowsOf(found2).getCount() == 1);
		assertFalse(again.findViewById(R.id.lv_recent_search).isShown());
	}

	/**
	 * Sets the keyword, gives the field focus and sends an Enter key-down. It then idles the main
	 * looper so the work posted by the search runs before the test reads the views.
	 */
	private static void enter(Activity activity, String keyword) {
		EditText et = (EditText) activity.findViewById(R.id.et_search);
		et.setText(keyword);
		et.requestFocus();
		shadowOf(activity).setCurrentFocus(et); // the field the user typed in (Robolectric tracks focus apart)
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
