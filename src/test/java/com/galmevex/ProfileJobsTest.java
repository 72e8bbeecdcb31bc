package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.galmevex.bean.TuiSongMsgBean;
import com.galmevex.fragment.MyCenterFragment;
import com.galmevex.service.TuiSongMsgService;
import com.galmevex.ui.AboutActivity;
import com.galmevex.ui.AboutWebViewActivity;
import com.galmevex.ui.ChangeNameActivity;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.MessageActivity;
import com.galmevex.ui.UserInviteCodeActivity;
import com.galmevex.ui.UserSettingActivity;
import com.galmevex.utils.SharedPrefUtils;

/** The Me tab, profile, push messages, invite, support, about, sharing, the login prompt. */
public class ProfileJobsTest extends AppTest {

	/**
	 * The Me tab's views exist only once the tab has been built, so later clicks wait for
	 * userManger rather than finding nothing.
	 */
	private static MainActivity meTab(MainActivity main) {
		ready(main);
		click(main, R.id.rb_my_center);
		waitFor(() -> main.findViewById(R.id.userManger) != null);
		return main;
	}

	/** Opens the app, logs in, and keeps the shell that the login opens, to come back to it. */
	private static ActivityController<MainActivity> shell(String mobile) {
		// This first shell is set up and dropped; only the one the login starts is kept.
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = login(mobile);
		// The login records the shell it starts only when it finishes, so that intent can be read
		// only after this wait.
		waitFinishing(login);
		// Building from the login's own intent keeps its extras; the controller is returned so a
		// test can pause and resume the shell.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	@Test
	public void meTabShowsMyProfileSummary() {
		MainActivity main = meTab(signIn("13800000001"));
		// These texts load after the tab shows, so each is waited for before the whole window is
		// read at once.
		waitForText(main, "张小乐");
		waitForText(main, "2 家");
		waitForText(main, "2 件");
		String t = texts(main.getWindow().getDecorView());
		// The balance spans two views joined by a newline: 2000 reads "2,000." then "00 乐圆".
		assertTrue(t, t.contains("3 级\n") && t.contains("2,000.\n00 乐圆") && t.contains("860 积分")
				&& t.contains("我的收藏\n2 件"));
		click(main, R.id.rl_toMyLeYuan);
		Intent flow = shadowOf(main).getNextStartedActivity();
		assertEquals(FlowViewActivity.class.getName(), flow.getComponent().getClassName());
		// The gold row opens the flow screen for the GOLD type.
		assertEquals("GOLD", flow.getStringExtra("TYPE"));
	}

	// nickname (an empty one first), gender, a new avatar from the gallery, the avatar full-size
	@Test
	public void changeNicknameGenderAndAvatar() {
		MainActivity main = meTab(signIn("13800000001"));
		click(main, R.id.userManger);
		UserSettingActivity settings = next(main, UserSettingActivity.class);
		waitForText(settings, "张小乐");
		waitForText(settings, "男");

		click(settings, R.id.layout_change_name);
		// This only peeks, so next() still finds the name screen; the same intent is needed to
		// hand the result back.
		Intent started = shadowOf(settings).peekNextStartedActivityForResult().intent;
		ChangeNameActivity name = next(settings, ChangeNameActivity.class);
		assertEquals("张小乐", ((EditText) name.findViewById(R.id.et_username_change)).getText().toString());
		// This empties the field, so saving shows the empty-name toast and leaves the screen open.
		click(name, R.id.delete_name);
		click(name, R.id.btn_save_change);
		waitForToast("昵称不能为空！");
		type(name, R.id.et_username_change, "乐乐 2024!");
		// The field drops the space and the "!", so "乐乐 2024!" is kept as "乐乐2024".
		assertEquals("乐乐2024", ((EditText) name.findViewById(R.id.et_username_change)).getText().toString());
		click(name, R.id.btn_save_change);
		waitForToast("修改成功");
		assertTrue(name.isFinishing());
		// The result the name screen set is handed to settings here, which is what makes the new
		// name show there.
		shadowOf(settings).receiveResult(started, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		waitForText(settings, "乐乐2024");

		click(settings, R.id.layout_change_sex);
		// The gender choice is a popup window, reached through the application's latest one.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_female).performClick();
		waitForText(settings, "女");

		click(settings, R.id.imageView);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_choose).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A picked image leads straight on to a crop request.
		Intent crop = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's answer is a 150x150 bitmap in the "data" extra, which is then uploaded.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("修改成功");
		// The upload ends by storing the server's path under "img"; waiting on it keeps the test
		// from finishing first.
		waitFor(() -> SharedPrefUtils.getString(settings, "img", "").startsWith("/upload/user/1_"));

		// The avatar on the Me tab opens it full size, and a tap on the image closes that screen.
		click(main, R.id.mypic);
		BigUserImgActivity big = next(main, BigUserImgActivity.class);
		click(big, R.id.iv_img);
		assertTrue(big.isFinishing());
	}

	// the code shown and copied, the bonus counts from the server's settings, sharing (the stand-in shares nothing)
	@Test
	public void inviteFriendsWithMyCode() throws Exception {
		MainActivity main = meTab(signIn("13800000002"));
		// The invite screen's bonus counts come from inviteCount, so the test waits for the
		// fragment to have it.
		Field count = MyCenterFragment.class.getDeclaredField("inviteCount");
		count.setAccessible(true);
		Fragment me = null;
		// The last MyCenterFragment found is kept; with none, centre is null and Field.get throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyCenterFragment) {
				me = f;
			}
		}
		// A final copy, since the lambda below cannot use me, which the loop reassigns.
		final Fragment centre = me;
		waitFor(() -> count.get(centre) != null);
		click(main, R.id.invite_code);
		UserInviteCodeActivity invite = next(main, UserInviteCodeActivity.class);
		String t = texts(invite.getWindow().getDecorView());
		assertTrue(t, t.contains("以获得 10 乐圆，同时您的好友") && t.contains("也能获得 5 乐圆。"));
		String code = ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString();
		assertTrue(code, code.length() > 0);
		click(invite, R.id.tv_invite_code);
		waitForToast("已将邀请码复制到剪贴板");
		ClipboardManager cm = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard must hold exactly the code shown on the screen.
		assertEquals(code, cm.getText().toString());

		click(invite, R.id.share_qq);
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("分享给QQ好友", ((TextView) share.findViewById(R.id.share_to)).getText().toString());
		assertEquals(code, ((TextView) share.findViewById(R.id.dialog_code)).getText().toString());
		share.findViewById(R.id.confirm).performClick();
		// Confirming the QQ share ends in the failure toast.
		waitForToast("分享失败");
	}

	@Test
	public void callCustomService() {
		MainActivity main = meTab(signIn("13800000003"));
		click(main, R.id.rl_customerServiceCenter);
		CustomServiceActivity service = next(main, CustomServiceActivity.class);
		String phone = ((TextView) service.findViewById(R.id.tv_cellPhone)).getText().toString();
		click(service, R.id.rl_cellPhone);
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
		// The mobile number is 11 digits and starts with 1.
		assertTrue(phone, phone.matches("1\\d{10}"));
		String landline = ((TextView) service.findViewById(R.id.tv_telePhone)).getText().toString();
		click(service, R.id.rl_telePhone);
		assertEquals("tel:" + landline, shadowOf(service).getNextStartedActivity().getDataString());
		// no QQ on this phone
		click(service, R.id.rl_qq);
		waitForToast("请检查是否安装QQ");
	}

	// about from Me (the live path) and from settings; the orphan about screen with its three pages
	@Test
	public void readAboutPages() {
		MainActivity main = meTab(signIn("13800000001"));
		click(main, R.id.rl_about);
		AboutWebViewActivity about = next(main, AboutWebViewActivity.class);
		waitForText(about, "关于我们");
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/r/apps/app/about.html"));
		click(main, R.id.userManger);
		UserSettingActivity settings = next(main, UserSettingActivity.class);
		click(settings, R.id.layout_about);
		AboutWebViewActivity again = next(settings, AboutWebViewActivity.class);
		// Only the part from "/r/" on is compared, so both entries must agree on the page's path
		// but not on what comes before it.
		assertEquals(url.substring(url.indexOf("/r/")),
				again.getIntent().getStringExtra("url").substring(again.getIntent().getStringExtra("url").indexOf("/r/")));

		// AboutActivity is built directly because no flow here reaches it.
		AboutActivity orphan = Robolectric.buildActivity(AboutActivity.class).setup().get();
		click(orphan, R.id.rl_copyright);
		next(orphan, AboutCopyRight.class);
		click(orphan, R.id.rl_agreement);
		next(orphan, AboutAgreement.class);
		click(orphan, R.id.rl_declaration);
		next(orphan, AboutDeclaration.class);
	}

	// a protected feature asks a logged-out user to log in
	@Test
	public void loggedOutIsAskedToLogIn() {
		// Built without signing in, so the Me tab shows a logged-out user.
		MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		click(main, R.id.ll_name);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("您还未登录,是否登录"));
		ask.findViewById(R.id.btn_confirm).performClick();
		next(main, LoginActivity.class);
		// Confirming opens the login and closes the prompt.
		assertTrue(!ask.isShowing());
	}

	/** JPush delivers its broadcasts to the manifest's receiver. */
	private static void jpush(String action) {
		Application app = RuntimeEnvironment.getApplication();
		// The package name as category is what lets the app's receiver match the broadcast.
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()));
		// Idling the main looper runs the receiver before the caller goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static List<TuiSongMsgBean> stored() throws Exception {
		// While nothing is stored this gives null, not an empty list, so callers check for null
		// first.
		return JMTApplication.getDb(RuntimeEnvironment.getApplication()).findAll(TuiSongMsgBean.class);
	}

	/** Whether the message centre's row shows its red point. */
	private static boolean unread(ListView list, int i) {
		// A fresh row is built from the adapter, so the red point follows the adapter's current
		// data.
		return list.getAdapter().getView(i, null, list).findViewById(R.id.v_redpoint).getVisibility() == View.VISIBLE;
	}

	// a notification arrives (messages fetched and kept), it is opened, the rest read from the message centre
	@Test
	public void pushMessagesArriveAndAreRead() throws Exception {
		ActivityController<MainActivity> shell = shell("13800000001");
		MainActivity main = meTab(shell.get());
		assertNull(stored());
		// a notification opened before any message is kept opens nothing
		jpush(JPushInterface.ACTION_NOTIFICATION_OPENED);

		jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// A received notification only starts TuiSongMsgService; the test then builds and runs it
		// itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TuiSongMsgService.class.getName(), service.getComponent().getClassName());
		// Flags 0, start id 1.
		Robolectric.buildService(TuiSongMsgService.class, service).create().startCommand(0, 1);
		waitFor(() -> stored() != null && stored().size() == 3);
		// a second notification with nothing new keeps what is there
		jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// The second run must leave the stored count at three, which is checked further down.
		Robolectric.buildService(TuiSongMsgService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);

		// the Me tab's message bell shakes for unread messages
		shell.pause().resume();
		assertNotNull(main.findViewById(R.id.img_shake).getAnimation());

		jpush(JPushInterface.ACTION_NOTIFICATION_OPENED);
		TuiSongMsgActivity opened = next(main, TuiSongMsgActivity.class);
		waitForText(opened, "智能手表云兑进行中。");
		// Going back from a pushed message leads to the message centre.
		click(opened, R.id.ll_goBack);
		MessageActivity centre = next(opened, MessageActivity.class);
		ListView list = (ListView) centre.findViewById(R.id.lv_mess_itme);
		List<String> rows = rows(list);
		assertEquals(rows.toString(), 3, rows.size());
		assertTrue(rows.toString(), rows.get(0).contains("您兑换的蓝牙耳机已发货。")
				&& rows.get(1).contains("扫码领乐圆，兑换好物。") && rows.get(2).contains("智能手表云兑进行中。"));
		// The message just opened is read; the other two still show their red points.
		assertTrue(unread(list, 0) && unread(list, 1) && !unread(list, 2));
		assertEquals(3, stored().size());

		list.getAdapter().getView(0, null, list).performClick();
		TuiSongMsgActivity read = next(centre, TuiSongMsgActivity.class);
		waitForText(read, "您兑换的蓝牙耳机已发货。");
		click(read, R.id.ll_goBack);
		assertTrue(read.isFinishing());
		assertTrue(!unread(list, 0) && unread(list, 1) && !unread(list, 2));

		list.getAdapter().getView(1, null, list).performClick();
		next(centre, TuiSongMsgActivity.class);
		// The shake set earlier is cleared, so the null below means resuming did not start it
		// again.
		main.findViewById(R.id.img_shake).clearAnimation();
		shell.pause().resume();
		assertNull(main.findViewById(R.id.img_shake).getAnimation());
	}

	// sharing goods writes the share image to the SD card, then goes to the share sheet; the stand-in shares nothing
	@Test
	public void shareGoods() {
		// Mounted external storage lets the share image be written before the share is tried.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn("13800000001");
		ExchangeGoodsDetailActivity detail = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1")).setup().get();
		waitForText(detail, "拿铁咖啡兑换券");
		click(detail, R.id.share);
		waitForToast("分享失败");
	}
}
