package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

import com.galmevex.bean.TuiSongMsgBean;
import com.galmevex.service.TuiSongMsgService;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.MessageActivity;

/** R1-R8: the Me tab, profile, push messages, invite, support, about, sharing, the login prompt. */
public class ProfileJobsTest extends AppTest {

	private static MainActivity meTab(MainActivity main) {
		click(main, R.id.rb_my_center);
		waitFor(() -> main.findViewById(R.id.userManger) != null);
		return main;
	}

	/** Opens the app, logs in, and keeps the shell that the login opens, to come back to it. */
	private static ActivityController<MainActivity> shell(String mobile) {
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = login(mobile);
		waitFor(() -> login.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	// R1
	@Test
	public void meTabShowsMyProfileSummary() {
		MainActivity main = meTab(TopUpJobsTest.signIn("13800000001"));
		waitForText(main, "张小乐");
		System.out.println("R1>>" + texts(main.getWindow().getDecorView()));
	}

	/** JPush delivers its broadcasts to the manifest's receiver. */
	private static void jpush(String action) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static List<TuiSongMsgBean> stored() throws Exception {
		return JMTApplication.getDb(RuntimeEnvironment.getApplication()).findAll(TuiSongMsgBean.class);
	}

	/** Message centre rows: text, then "*" when the red point shows. */
	private static String rows(MessageActivity a) {
		ListView list = (ListView) a.findViewById(R.id.lv_mess_itme);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(((android.widget.TextView) row.findViewById(R.id.tv_content)).getText())
					.append(row.findViewById(R.id.v_redpoint).getVisibility() == View.VISIBLE ? " *" : "").append('\n');
		}
		return sb.toString();
	}

	// R4: a notification arrives (messages fetched and kept), it is opened, the rest read from the message centre
	@Test
	public void pushMessagesArriveAndAreRead() throws Exception {
		ActivityController<MainActivity> shell = shell("13800000001");
		MainActivity main = meTab(shell.get());
		assertNull(stored());

		jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TuiSongMsgService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(TuiSongMsgService.class, service).create().startCommand(0, 1);
		waitFor(() -> stored() != null && stored().size() == 3);
		// a second notification with nothing new keeps what is there
		jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		Robolectric.buildService(TuiSongMsgService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);

		// the Me tab's message bell shakes for unread messages
		shell.pause().resume();
		assertNotNull(main.findViewById(R.id.img_shake).getAnimation());

		jpush(JPushInterface.ACTION_NOTIFICATION_OPENED);
		TuiSongMsgActivity opened = next(main, TuiSongMsgActivity.class);
		waitForText(opened, "智能手表云兑进行中。");
		click(opened, R.id.ll_goBack);
		MessageActivity centre = next(opened, MessageActivity.class);
		assertEquals("您兑换的蓝牙耳机已发货。 *\n扫码领乐圆，兑换好物。 *\n智能手表云兑进行中。\n", rows(centre));
		assertEquals(3, stored().size());

		ListView list = (ListView) centre.findViewById(R.id.lv_mess_itme);
		list.getAdapter().getView(0, null, list).performClick();
		TuiSongMsgActivity read = next(centre, TuiSongMsgActivity.class);
		waitForText(read, "您兑换的蓝牙耳机已发货。");
		click(read, R.id.ll_goBack);
		assertTrue(read.isFinishing());
		assertEquals("您兑换的蓝牙耳机已发货。\n扫码领乐圆，兑换好物。 *\n智能手表云兑进行中。\n", rows(centre));

		list.getAdapter().getView(1, null, list).performClick();
		next(centre, TuiSongMsgActivity.class);
		main.findViewById(R.id.img_shake).clearAnimation();
		shell.pause().resume();
		assertNull(main.findViewById(R.id.img_shake).getAnimation());
	}
}
