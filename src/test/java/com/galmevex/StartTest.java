package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.galmevex.fragment.FirstFragment;
import com.galmevex.fragment.HomeLoginFragment;
import com.galmevex.fragment.HomeUnLoginFragment;
import com.galmevex.fragment.MyCenterFragment;
import com.galmevex.fragment.OrderFragment;
import com.galmevex.ui.UserSettingActivity;

/** The guide leads to MainActivity, which shows the home for the session it finds, and its tabs. */
public class StartTest extends AppTest {

	@Test
	public void guideLeadsToLoggedOutHome() {
		// setup() runs the guide through create, start and resume, so its start button is ready to
		// click.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		click(guide, R.id.ib_start);
		final MainActivity main = next(guide, MainActivity.class);
		// The home fragment is added after MainActivity's setup returns, so wait for the content
		// slot to hold one before checking its type.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) != null;
			}
		});
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeUnLoginFragment);

		// the next launch goes straight on
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// After the first pass, a new GuideActivity finishes during its own setup and still starts
		// MainActivity.
		assertTrue(again.isFinishing());
		next(again, MainActivity.class);
	}

	@Test
	public void sessionGivesLoggedInHome() throws Exception {
		login("13800000001");
		// the app's process restarts: no user in memory, a new client
		loggedOut();
		// Rerunning the application's onCreate after loggedOut() clears the user in memory, so the
		// logged-in home can only come from the session that login() kept.
		RuntimeEnvironment.getApplication().onCreate();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeLoginFragment;
			}
		});
		waitForText(main, "2,000.");

		// after 退出 the next start is logged out
		UserSettingActivity settings = AccountJobsTest.settings();
		click(settings, R.id.layout_exit);
		((AlertDialog) waitForDialog("是否退出？")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFinishing(settings);
		loggedOut();
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(main().getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeUnLoginFragment);
	}

	@Test
	public void tabsScanAndDoubleBack() {
		login("13800000001");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(main) instanceof HomeLoginFragment;
			}
		});
		click(main, R.id.rb_shop);
		assertTrue(shown(main) instanceof FirstFragment);
		click(main, R.id.rb_order);
		assertTrue(shown(main) instanceof OrderFragment);
		click(main, R.id.rb_my_center);
		assertTrue(shown(main) instanceof MyCenterFragment);
		click(main, R.id.ib_sweepcode);
		next(main, ChoosePayFunctionActivity.class);

		// The first back press only shows the toast. The second, straight after, starts the
		// launcher's home screen instead of finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	// logged out, the scan button asks to log in first
	@Test
	public void scanLoggedOutAsksToLogIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ib_sweepcode);
		// Logged out, the scan button starts nothing. Only the dialog asks.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(dialogTexts().contains("您还未登录,是否登录"));
	}

	/** The visible fragment in MainActivity's content. */
	private static Object shown(MainActivity main) {
		List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
		// getFragments() can be null before any fragment is added, and its list can hold null
		// slots. Both count as nothing shown.
		for (Fragment f : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
			if (f != null && f.isVisible()) {
				return f;
			}
		}
		return null;
	}
}
