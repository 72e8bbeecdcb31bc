package com.galmevex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.galmevex.ui.LoginActivity;
import com.galmevex.utils.SingleManager;

import stubserver.StubServer;

/** What the jobs' tests share: the server, waiting for the app's background calls, logging in. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	@Before
	public void loggedOut() throws Exception {
		// the current user lives in a static singleton, which outlives one test
		Field f = SingleManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lets the test's background calls finish, so that none lands in the next test. */
	@After
	public void settled() {
		settle();
	}

	protected static void settle() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
	}

	protected static StubServer server() {
		return AppTestRunner.server;
	}

	/** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until a toast with the text shows. */
	protected static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Runs the main looper until the activity shows the text somewhere. */
	protected static void waitForText(final Activity activity, final String text) {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return texts(activity.getWindow().getDecorView()).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in:\n" + texts(activity.getWindow().getDecorView()));
		}
	}

	/** Every text that the view and its visible children show, one a line. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** What the dialog shown last says. */
	protected static String dialogTexts() {
		shadowOf(Looper.getMainLooper()).idle();
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The activity that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The adapter of the list's own rows (a pull-to-refresh list puts a header row before them). */
	protected static ListAdapter rowsOf(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return (ListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** Taps the list's row number index as a finger would. */
	protected static void tapRow(AdapterView<?> list, int index) {
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		ListAdapter a = rowsOf(list);
		list.performItemClick(a.getView(index, null, list), index + headers, a.getItemId(index));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in as the user would: from the app's main screen, a code from the server's outbox. */
	protected static LoginActivity login(final String mobile) {
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, mobile);
		click(login, R.id.send_code);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server().lastSms(mobile) != null;
			}
		});
		Matcher m = Pattern.compile("(\\d{6})").matcher(server().lastSms(mobile));
		m.find();
		type(login, R.id.et_passwd, m.group(1));
		click(login, R.id.btn_login);
		final LoginActivity screen = login;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing() && mobile.equals(SingleManager.getInstance().getCurrentUser().getMobile());
			}
		});
		// the home that the login screen went back to is behind the test now
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return login;
	}
}
