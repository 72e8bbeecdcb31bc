/*
 * Exercises the cloud-redemption screens against the stub server's seeded data: the draw lists and
 * topics, a draw's detail and join flow, the countdown once a draw fills, followed and joined
 * draws, prize collection and show-orders. Most tests log in through AppTest and open screens with
 * start, which gives each intent an explicit component. They reach lists through fragment and
 * list, then poll with waitForItems until the background loads land. serverLogin and post act as
 * other users over HTTP to move the server's state before the app looks at it, and the last test
 * adds a row straight into the server's store through MerchantJobsTest.db().
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.galmevex.fragment.JiJiangFragment;
import com.galmevex.fragment.MyTakePartFragment;
import com.galmevex.fragment.PublishedFragment;
import com.galmevex.fragment.ZhuoZhuFragment;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.MapActivity;
import com.galmevex.ui.MyFollowActivity;
import com.galmevex.ui.MyLingJiangActivity;
import com.galmevex.ui.MyLingJiangSucActivity;
import com.galmevex.ui.MyParkDetail;
import com.galmevex.ui.MyParkRecordActivity;
import com.galmevex.ui.MyParkShowOrderActivity;
import com.galmevex.ui.MyParkTakeActivity;
import com.galmevex.ui.MyShowOrderActivity;
import com.galmevex.ui.MyShowOrderDetailActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.ui.ZhuoJiangShopActivity;
import com.galmevex.ui.ZhuoShopDetailActivity;

import stubserver.Store;

/** Cloud redemption (云兑): draws, joining, prizes, show-orders. */
public class DrawJobsTest extends AppTest {

	@Test
	public void popularDrawsListAndFollow() {
		logIn("13800000001");
		// The plate screen is built with the H5 page's path and title in its intent, as its caller
		// would pass them.
		PlateActivity plate = Robolectric.buildActivity(PlateActivity.class,
				new Intent().putExtra("url", "/h5/plate.htm").putExtra("name", "云兑")).setup().get();
		// the page's link, as its JS calls the bridge
		WebView web = (WebView) plate.findViewById(R.id.wv_plate);
		((PlateActivity.JumpActivity) shadowOf(web).getJavascriptInterface("myjump")).jump("jmt://exhibition/clodechange",
				"banner");
		// The bridge call above starts CloudExchangeActivity, which next() picks up from the plate
		// screen's started activities.
		CloudExchangeActivity cloud = next(plate, CloudExchangeActivity.class);
		JiJiangFragment ji = fragment(cloud, JiJiangFragment.class);
		final AbsListView grid = list(ji.getView(), R.id.lvListView);
		waitForItems(grid, "平板电脑");
		// the draws not revealed yet, the most filled first: 250 of 1000, 70 of 300, 70 of 500 gold
		String t = items(grid);
		// Position in the joined row text stands for position in the list: each name must come
		// before the next, and the revealed draw must be absent.
		assertTrue(t, t.indexOf("平板电脑") < t.indexOf("电饭煲") && t.indexOf("电饭煲") < t.indexOf("智能手表")
				&& !t.contains("咖啡机"));
		// follow 智能手表, which user 1 does not follow yet
		View item = rowsOf(grid).getView(2, null, grid);
		// Row 2 is built fresh from the adapter, so its follower count is the one loaded before
		// the tap.
		String fans = ((TextView) item.findViewById(R.id.xiaoliang)).getText().toString();
		item.findViewById(R.id.ll_select).performClick();
		waitForToast("关注成功");
		// the list counts the new follower
		final String more = (Integer.parseInt(fans.replace("人", "")) + 1) + "人";
		// The row is rebuilt from the adapter on each poll, because the view taken before the tap
		// keeps its old text.
		waitFor(() -> more.equals(((TextView) rowsOf(grid).getView(2, null, grid).findViewById(R.id.xiaoliang)).getText()
				.toString()));
		// Index 2 is the item that was just followed.
		tapRow(grid, 2);
		MyParkDetail park = next(cloud, MyParkDetail.class);
		waitForText(park, "14%"); // 智能手表: 70 of 500
	}

	@Test
	public void drawTopicsAndTheirDraws() {
		logIn("13800000001");
		CloudExchangeActivity cloud = Robolectric.buildActivity(CloudExchangeActivity.class).setup().get();
		// layout_right switches to the topics fragment, which fragment() then finds among the
		// activity's fragments or their children.
		click(cloud, R.id.layout_right);
		final ZhuoZhuFragment zhu = fragment(cloud, ZhuoZhuFragment.class);
		AbsListView topics = list(zhu.getView(), R.id.lvListView);
		waitForItems(topics, "数码专区");
		assertTrue(items(topics).contains("生活好物"));
		tapRow(topics, 0);
		ZhuoJiangShopActivity shop = next(cloud, ZhuoJiangShopActivity.class);
		AbsListView grid = list(shop.getWindow().getDecorView(), R.id.meigrid);
		waitForItems(grid, "平板电脑");
		assertTrue(items(grid).contains("智能手表"));
		// follow toggle: user 1 follows 平板电脑 already
		int tablet = indexOf(grid, "平板电脑");
		rowsOf(grid).getView(tablet, null, grid).findViewById(R.id.ll_select).performClick();
		waitForToast("取消关注成功");
		tapRow(grid, tablet);
		MyParkDetail park = next(shop, MyParkDetail.class);
		waitForText(park, "主办商家:数码港");
	}

	@Test
	public void drawShowsProgressStakeCodeAndReveal() {
		logIn("13800000001");
		// The shop tab makes the app take a location fix; the distance shown below needs
		// app.latitude set, which the next line waits for.
		click(main(), R.id.rb_shop); // the shop home takes the phone's fix
		final JMTApplication app = (JMTApplication) RuntimeEnvironment.getApplication();
		waitFor(() -> app.latitude != 0);
		MyParkDetail park = start(MyParkDetail.class, new Intent().putExtra("id", "1"));
		waitForText(park, "主办商家:数码港");
		String t = texts(park.getWindow().getDecorView());
		// 250 of 1000 gold in, 750 left; user 1 put in 120 + 50; two users joined
		assertTrue(t, t.contains("25%") && t.contains("750乐圆") && t.contains("170乐圆") && t.contains("( 2 )"));
		assertTrue(t, t.contains("10000001"));
		waitForText(park, "领奖地址：莫干山路200号3楼服务台");
		waitForText(park, "2.7km"); // the phone's default fix is in 杭州 too, 2.7 km from 莫干山路200号
		// Only that the tap goes through without throwing is checked.
		click(park, R.id.ib_share); // the share sheet (a stand-in) opens
		// a draw that was revealed: user 1 won it with code 10000001
		MyParkDetail won = start(MyParkDetail.class, new Intent().putExtra("id", "4"));
		waitForText(won, "已揭晓");
		waitForText(won, "云兑码 - 10000001");
		// A revealed draw can no longer be joined.
		assertTrue(!won.findViewById(R.id.tv_confirm).isEnabled());
	}

	// a draw that could not load: the loading dialog goes, and sharing goes without a picture
	@Test
	public void drawDetailOffline() {
		logIn("13800000001");
		// Only the detail call fails; every other service call still answers.
		unreachable("getPhaseGoodsInfo");
		MyParkDetail park = start(MyParkDetail.class, new Intent().putExtra("id", "1"));
		waitForToast("网络异常，请稍后重试");
		// The loading dialog is dismissed even though the load failed.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// The share tap runs with no draw loaded.
		click(park, R.id.ib_share);
	}

	@Test
	public void joinDrawWithGold() {
		logIn("13800000001");
		MyParkDetail park = start(MyParkDetail.class, new Intent().putExtra("id", "1"));
		waitForText(park, "170乐圆");
		// With zero on the counter, the join is refused before any dialog opens.
		click(park, R.id.tv_confirm);
		waitForToast("投入的乐圆数量不能为0");
		// Three taps on plus put 3 on the counter, which the confirm dialog repeats as 3乐圆.
		for (int i = 0; i < 3; i++) {
			click(park, R.id.plus);
		}
		click(park, R.id.tv_confirm);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("3乐圆", ((TextView) confirm.findViewById(R.id.minfo)).getText().toString());
		confirm.findViewById(R.id.gook).performClick();
		waitForToast("恭喜您参与成功！");
		// The account's stake in this draw goes from 170 to 173, and its balance from 2,000 to
		// 1,997.
		waitForText(park, "173乐圆");
		waitForText(park, "1,997");
	}

	// the gold that fills a draw starts its 60 s countdown to the reveal
	@Test
	public void fillingDrawStartsCountdown() throws Exception {
		// other users' stakes bring draw 3 (300 gold, at most 100 each) to 200; user 1 passes user 3 the 80 gold he lacks
		String u1 = serverLogin("13800000001");
		// The transfer needs the sender's payment password; the third account then holds 20 + 80 =
		// 100 gold, exactly the per-user cap of this draw.
		post(u1, "/api/u/goldTransfer", "mobile=13800000003&count=80&paymentPwd=112233");
		// The seeded 70, then 60 and 70 from two other accounts, bring draw 3 to 200 of 300,
		// leaving 100.
		post(u1, "/api/u/putGold", "id=3&count=60");
		post(serverLogin("13800000002"), "/api/u/putGold", "id=3&count=70");
		logIn("13800000003");
		final MyParkDetail park = start(MyParkDetail.class, new Intent().putExtra("id", "3"));
		waitForText(park, "100乐圆");
		// A hundred taps reach the 100 still open; the extra tap after the loop must leave the
		// counter at 100.
		for (int i = 0; i < 100; i++) {
			click(park, R.id.plus);
		}
		click(park, R.id.plus); // no more than is left
		assertEquals("100", ((TextView) park.findViewById(R.id.tv_number)).getText().toString());
		click(park, R.id.tv_confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.gook).performClick();
		waitForToast("恭喜您参与成功！");
		waitForText(park, "倒计时：");
		final TextView time = (TextView) park.findViewById(R.id.time);
		final String first = time.getText().toString();
		// Right after filling, at most a minute is left, so the text reads 00:01:00 or 00:00:ss,
		// and the pattern allows either minute digit.
		assertTrue(first, first.matches("00:0[01]:\\d\\d"));
		assertTrue(!park.findViewById(R.id.tv_confirm).isEnabled());
		// the countdown runs on its own thread, a tick a second
		waitFor(() -> !first.equals(time.getText().toString()));
		// the goods page counts down too
		click(park, R.id.iv_tupian);
		ZhuoShopDetailActivity goods = next(park, ZhuoShopDetailActivity.class);
		waitForText(goods, "进度100%");
		assertTrue(((TextView) goods.findViewById(R.id.time)).getText().toString().matches("00:0[01]:\\d\\d"));
		// my draws: it is still among the ones not revealed, counting down
		MyParkTakeActivity mine = start(MyParkTakeActivity.class, new Intent());
		AbsListView list = list(fragment(mine, MyTakePartFragment.class).getView(), R.id.lvList);
		waitForItems(list, "电饭煲");
		// (?s) lets the dots cross the line breaks between rows, so the status and a time may sit
		// anywhere in the joined text.
		assertTrue(items(list), items(list).matches("(?s).*正在揭晓.*00:0[01]:\\d\\d.*"));
	}

	// my draws count down on a thread of their own, which ends with the screen
	@Test
	public void myDrawsCountdownEndsWithTheScreen() {
		logIn("13800000001");
		// The count is taken before the screen opens, so that threads left over from earlier tests
		// cancel out.
		final int before = countdowns();
		ActivityController<MyParkTakeActivity> mine = Robolectric.buildActivity(MyParkTakeActivity.class).setup();
		// Opening the screen must add exactly one countdown thread.
		waitFor(() -> countdowns() == before + 1);
		// Driving the lifecycle through destroy must end that thread, and the count returning to
		// its old value shows it.
		mine.pause().stop().destroy();
		waitFor(() -> countdowns() == before);
	}

	/**
	 * Counts the stack frames across all live threads whose class name ends in the adapter's
	 * countdown thread class; a running countdown thread has such a frame on its stack.
	 */
	private static int countdowns() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				n += e.getClassName().endsWith("ParktakeListAdapter$RunTimeService$MyThread") ? 1 : 0;
			}
		}
		return n;
	}

	// what joining checks: a login, enough gold, the per-user cap (the server's)
	@Test
	public void joiningRefusals() {
		// No login here, since every test starts logged out.
		MyParkDetail out = start(MyParkDetail.class, new Intent().putExtra("id", "2"));
		waitForText(out, "主办商家:数码港");
		click(out, R.id.plus);
		click(out, R.id.tv_confirm);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("您还未登录,是否登录"));
		// Confirming the login question opens the login screen.
		ask.findViewById(R.id.btn_confirm).performClick();
		next(out, LoginActivity.class);

		logIn("13800000003"); // 20 gold
		MyParkDetail poor = start(MyParkDetail.class, new Intent().putExtra("id", "2"));
		waitForText(poor, "10乐圆");
		// 21 taps ask for 21 gold against the 20 this account holds; the dialog this brings has a
		// confirm button that opens PayWebActivity.
		for (int i = 0; i < 21; i++) {
			click(poor, R.id.plus);
		}
		click(poor, R.id.tv_confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		next(poor, PayWebActivity.class);

		logIn("13800000001"); // 170 of the 500 a user may put in draw 1
		MyParkDetail rich = start(MyParkDetail.class, new Intent().putExtra("id", "1"));
		waitForText(rich, "170乐圆");
		// The 170 already in plus 331 makes 501, one over the per-user cap of 500, so the server
		// refuses it and the stake still reads 170.
		for (int i = 0; i < 331; i++) {
			click(rich, R.id.plus);
		}
		click(rich, R.id.tv_confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.gook).performClick();
		// The refusal comes back in a new dialog, so the latest dialog is polled until its text
		// holds the cap.
		waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("每人每期最多参与500乐圆"));
		assertTrue(texts(rich.getWindow().getDecorView()).contains("170乐圆"));
	}

	@Test
	public void drawGoodsDetailWinnerAndFollow() {
		logIn("13800000001");
		MyParkDetail park = start(MyParkDetail.class, new Intent().putExtra("id", "4"));
		waitForText(park, "已揭晓");
		click(park, R.id.iv_tupian);
		ZhuoShopDetailActivity goods = next(park, ZhuoShopDetailActivity.class);
		waitForText(goods, "咖啡机");
		String t = texts(goods.getWindow().getDecorView());
		assertTrue(t, t.contains("家用半自动") && t.contains("中奖者：138****0001") && t.contains("恭喜您中奖！请尽快领取您的商品哦~"));
		assertTrue(t, t.contains("揭晓时间："));
		click(goods, R.id.ll_guan);
		waitForToast("关注成功");
		// Following adds one to the follower count shown on the goods page.
		waitForText(goods, "59人");
		// the gallery: tap a photo for the full-screen pager
		ViewGroup pager = (ViewGroup) goods.findViewById(R.id.viewPager);
		pager.getChildAt(0).findViewById(R.id.main_gridView_item_photo).performClick();
		BigImgGroupActivity big = next(goods, BigImgGroupActivity.class);
		// The gallery hands its photo paths to the big-image screen in the ydImgs extra; the first
		// path is checked.
		assertEquals("/upload/phase/4a.png", big.getIntent().getStringArrayExtra("ydImgs")[0]);
	}

	@Test
	public void joinRecordsAndShowOrders() {
		// Not logged in: a draw's records and show-orders are read without a session.
		MyParkDetail park = start(MyParkDetail.class, new Intent().putExtra("id", "6"));
		waitForText(park, "( 2 )");
		click(park, R.id.joinold);
		MyParkRecordActivity records = next(park, MyParkRecordActivity.class);
		AbsListView list = list(records.getWindow().getDecorView(), R.id.lvListView);
		waitForItems(list, "投入60乐圆");
		String rows = items(list);
		assertTrue(rows, rows.contains("张小乐") && rows.contains("李小圆") && rows.contains("投入40乐圆"));
		click(park, R.id.showold);
		MyParkShowOrderActivity shows = next(park, MyParkShowOrderActivity.class);
		AbsListView shais = list(shows.getWindow().getDecorView(), R.id.lvListView);
		waitForItems(shais, "小吃礼包收到了，全家都爱吃！");
		assertTrue(items(shais).contains("看着就好吃。"));
	}

	@Test
	public void prizeAddressesOnMap() {
		MyParkDetail park = start(MyParkDetail.class, new Intent().putExtra("id", "1"));
		waitForText(park, "主办商家:数码港");
		click(park, R.id.rl_address);
		LjAddressListActivity where = next(park, LjAddressListActivity.class);
		AbsListView list = list(where.getWindow().getDecorView(), R.id.address_list);
		waitForItems(list, "杭州市拱墅区莫干山路200号");
		assertTrue(items(list).contains("杭州市西湖区古墩路88号"));
		// Row 1 is the second address, and its text is passed to the map screen in the address
		// extra.
		tapRow(list, 1);
		MapActivity map = next(where, MapActivity.class);
		assertEquals("杭州市西湖区古墩路88号", map.getIntent().getStringExtra("address"));
	}

	// orphan: started as the manifest lets the host start it
	@Test
	public void followedDrawsAndUnfollow() {
		logIn("13800000001");
		MyFollowActivity follow = start(MyFollowActivity.class, new Intent());
		AbsListView list = list(follow.getWindow().getDecorView(), R.id.lvListView);
		waitForItems(list, "平板电脑");
		assertTrue(items(list).contains("电饭煲"));
		// Row 1 must be the 电饭煲 item, which is checked before its unfollow button is tapped.
		View row = rowsOf(list).getView(1, null, list);
		assertTrue(texts(row).contains("电饭煲"));
		row.findViewById(R.id.cancal_guan).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		// The unfollow first asks for confirmation in the app's dialog.
		sure.findViewById(R.id.btn_confirm).performClick();
		waitForToast("取消关注成功");
		// The list drops the unfollowed row at once, with no reload to wait for.
		assertTrue(!items(list).contains("电饭煲"));
		tapRow(list, 0);
		MyParkDetail park = next(follow, MyParkDetail.class);
		waitForText(park, "170乐圆");
		// joining a followed draw keeps it followed
		click(park, R.id.plus);
		click(park, R.id.tv_confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.gook).performClick();
		waitForToast("恭喜您参与成功！");
		// Joining a draw that is already followed leaves it in the followed list.
		assertTrue(items(list), items(list).contains("平板电脑"));
		// an unfollow from a topic's draws takes it out of the open list
		ZhuoJiangShopActivity shop = start(ZhuoJiangShopActivity.class, new Intent().putExtra("id", 1));
		AbsListView grid = list(shop.getWindow().getDecorView(), R.id.meigrid);
		waitForItems(grid, "平板电脑");
		rowsOf(grid).getView(indexOf(grid, "平板电脑"), null, grid).findViewById(R.id.ll_select).performClick();
		waitForToast("取消关注成功");
		// The followed list, still held from above, catches up with an unfollow made on another
		// screen only after some delay, so the test polls it.
		waitFor(() -> !items(list).contains("平板电脑"));
	}

	@Test
	public void myOngoingAndRevealedDraws() {
		logIn("13800000001");
		MyParkTakeActivity mine = start(MyParkTakeActivity.class, new Intent());
		MyTakePartFragment ongoing = fragment(mine, MyTakePartFragment.class);
		AbsListView list = list(ongoing.getView(), R.id.lvList);
		waitForItems(list, "平板电脑");
		String rows = items(list);
		assertTrue(rows, rows.contains("电饭煲") && !rows.contains("咖啡机"));
		tapRow(list, 0);
		next(mine, MyParkDetail.class);
		// published switches to the tab of revealed draws.
		click(mine, R.id.published);
		PublishedFragment revealed = fragment(mine, PublishedFragment.class);
		AbsListView done = list(revealed.getView(), R.id.lvList);
		waitForItems(done, "咖啡机");
		rows = items(done);
		assertTrue(rows, rows.contains("蓝牙音箱") && rows.contains("羽绒服") && rows.contains("小吃大礼包") && !rows.contains("平板电脑"));
		tapRow(done, 0);
		next(mine, ZhuoShopDetailActivity.class);
	}

	// orphan
	@Test
	public void collectWonPrize() {
		logIn("13800000001");
		MyLingJiangActivity prizes = start(MyLingJiangActivity.class, new Intent());
		AbsListView list = list(prizes.getWindow().getDecorView(), R.id.lvListView);
		waitForItems(list, "咖啡机");
		String rows = items(list);
		// won and not yet collected: 咖啡机 and 羽绒服; 小吃大礼包 was collected
		assertTrue(rows, rows.contains("羽绒服") && !rows.contains("小吃大礼包"));
		// The order of the two uncollected prizes is not fixed, so the index of the 咖啡机 row, which
		// the later checks expect, comes from their order in the text: row 1 if 羽绒服 comes first,
		// else row 0.
		int row = rows.indexOf("羽绒服") < rows.indexOf("咖啡机") ? 1 : 0;
		// a wrong password first
		rowsOf(list).getView(row, null, list).findViewById(R.id.rl_address).performClick();
		// A wrong payment password keeps the user on the prize list.
		typePayPwd("000000");
		waitForToast("输入的密码有误");
		rowsOf(list).getView(row, null, list).findViewById(R.id.rl_address).performClick();
		typePayPwd("112233");
		// waitNext passes over older starts still queued and waits for the success screen.
		MyLingJiangSucActivity suc = waitNext(prizes, MyLingJiangSucActivity.class);
		String t = texts(suc.getWindow().getDecorView());
		assertTrue(t, t.contains("咖啡机") && t.contains("主办商家：乐圆咖啡") && t.contains("云兑码 ：10000001"));
		AbsListView branches = list(suc.getWindow().getDecorView(), R.id.address_list);
		waitForItems(branches, "杭州市上城区湖滨路18号");
		tapRow(branches, 1);
		ChooseAddressMapActivity map = next(suc, ChooseAddressMapActivity.class);
		t = texts(map.getWindow().getDecorView());
		assertTrue(t, t.contains("云兑码：10000001") && t.contains("咖啡机") && t.contains("100乐圆"));
	}

	// orphan list; MyShowOrderDetailActivity is the missing screen, written from its callers
	@Test
	public void postShowOrderForWin() throws Exception {
		logIn("13800000001");
		MyShowOrderActivity wins = start(MyShowOrderActivity.class, new Intent());
		AbsListView list = list(wins.getWindow().getDecorView(), R.id.lvListView);
		waitForItems(list, "咖啡机");
		String rows = items(list);
		assertTrue(rows, rows.contains("羽绒服") && rows.contains("审核通过！恭喜您获得5乐圆！谢谢您的参与"));
		int done = indexOf(list, "小吃大礼包"), open = indexOf(list, "咖啡机");
		tapRow(list, done);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("审核已通过，恭喜您获得5乐圆！"));
		tapRow(list, open);
		// The request is read before next() takes it off the queue, so it can be handed back with
		// the result later.
		Intent asked = shadowOf(wins).peekNextStartedActivityForResult().intent;
		MyShowOrderDetailActivity post = next(wins, MyShowOrderDetailActivity.class);
		String t = texts(post.getWindow().getDecorView());
		assertTrue(t, t.contains("咖啡机") && t.contains("200乐圆"));
		// An empty title and content are refused before anything is sent.
		click(post, R.id.btn_submit);
		waitForToast("请填写晒单标题和内容");
		// a photo from the gallery, uploaded at once
		click(post, R.id.iv_add);
		Intent pick = shadowOf(post).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 40×30 PNG in the cache directory serves as the photo picked from the gallery.
		File photo = new File(post.getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		final ViewGroup imgs = (ViewGroup) post.findViewById(R.id.ll_imgs);
		// The image strip grows to two children once the upload has answered.
		waitFor(() -> imgs.getChildCount() == 2);
		type(post, R.id.et_title, "中了咖啡机");
		type(post, R.id.et_content, "每天早上一杯，太香了。");
		click(post, R.id.btn_submit);
		waitForToast("晒单已提交，请等待审核");
		assertTrue(post.isFinishing());
		// The posting screen returns result code 102, which the next line hands to the list screen
		// as the answer to the request kept above.
		assertEquals(102, shadowOf(post).getResultCode());
		shadowOf(wins).receiveResult(asked, 102, null);
		waitForItems(list, "咖啡机");
		assertTrue(items(list), texts(rowsOf(list).getView(indexOf(list, "咖啡机"), null, list)).contains("审核通过"));
		// the show-order is on the draw's page, with its photo, beside one posted without a photo
		MerchantJobsTest.db().add("shai", "kind", "PHASE", "ref", 4, "user", 2, "title", "也晒一下", "content", "没拍照，味道很好。",
				"score", 5, "spec", "", "date", Store.now(), "imgs", "");
		// Draw 4's show-orders should now hold the one just posted with its photo and the added
		// row, whose imgs field is empty.
		MyParkShowOrderActivity shows = start(MyParkShowOrderActivity.class, new Intent().putExtra("id", "4"));
		AbsListView shais = list(shows.getWindow().getDecorView(), R.id.lvListView);
		waitForItems(shais, "每天早上一杯，太香了。");
		waitForItems(shais, "没拍照，味道很好。");
	}

	// ---- helpers

	private static int indexOf(AbsListView list, String text) {
		// Indexes count the rows of the wrapped adapter, without the header row, which is what
		// tapRow expects.
		for (int i = 0; i < rowsOf(list).getCount(); i++) {
			if (texts(rowsOf(list).getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row with " + text + " in:\n" + items(list));
	}

	/** Logs in on the server directly (another user's phone): the session cookie. */
	private static String serverLogin(String mobile) throws Exception {
		// Every account here logs in with the seeded password.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort() + "/api/login!login")
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("mobile=" + mobile + "&passwd=123456").getBytes("UTF-8"));
		c.getInputStream().close();
		// Keeps the name=value pair before the first ';' of Set-Cookie, which is the form a Cookie
		// header sends back.
		String cookie = c.getHeaderField("Set-Cookie");
		return cookie.substring(0, cookie.indexOf(';'));
	}

	/** A form post as that user; fails unless the server answers success. */
	private static void post(String cookie, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// The \A delimiter makes the whole body one token, and an empty body reads as "".
		java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		String body = in.hasNext() ? in.next() : "";
		in.close();
		// The body serves as the failure message, so a refusal shows the server's answer.
		assertTrue(body, body.contains("<success>true</success>"));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass gives the intent the explicit component that a real start would carry.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
		// Looks one level into each fragment's child fragments; deeper nesting is not searched.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
			if (f.getChildFragmentManager().getFragments() != null) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (type.isInstance(c)) {
						return (T) c;
					}
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The texts of every row the list's adapter holds (a row a line group), laid out or not. */
	private static String items(AbsListView list) {
		// A list with no adapter yet gives an empty string, so polling before the first load just
		// keeps waiting.
		ListAdapter a = list.getAdapter() == null ? null : rowsOf(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row ends with a "--" line, so the texts of neighbouring rows don't run
			// together.
			sb.append(texts(a.getView(i, null, list))).append("--\n");
		}
		return sb.toString();
	}

	private static void waitForItems(final AbsListView list, final String text) {
		try {
			waitFor(() -> items(list).contains(text));
		} catch (AssertionError e) {
			// On a timeout, the error carries the list's current rows in place of the bare
			// timeout.
			throw new AssertionError("no \"" + text + "\" in:\n" + items(list));
		}
	}

}
