package com.galmevex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvoto.api.jjud.JJUDService;

import com.galmevex.pullrefresh.PullToRefreshBase;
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

	/** Paying and joining beep unless the phone is on silent (the emulated media player can't play res/raw). */
	@Before
	public void silentPhone() {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/** Lets the test's background calls finish, so that none lands in the next test. */
	@After
	public void settled() {
		settle();
	}

	protected static void settle() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// execute() queues on the serial executor, whose next task may be on its way to a new pool
				// thread that no count shows yet: it is done only when it holds no active task
				Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
				active.setAccessible(true);
				synchronized (AsyncTask.SERIAL_EXECUTOR) {
					return active.get(AsyncTask.SERIAL_EXECUTOR) == null && pool.getActiveCount() == 0
							&& pool.getQueue().isEmpty();
				}
			}
		});
	}

	protected static StubServer server() {
		return AppTestRunner.server;
	}

	/** These calls of the app's server fail as a lost connection makes them fail (JMTApplication's service); the others go through. */
	protected static void unreachable(final String... calls) {
		serve(call -> {
			if (Arrays.asList(calls).contains(call)) {
				throw new UndeclaredThrowableException(new ConnectException("Connection refused"));
			}
		});
	}

	/** The call's answer comes once the test lets it: it counts sent down on its way, then waits for answer. */
	protected static void late(final String call, final CountDownLatch sent, final CountDownLatch answer) {
		serve(c -> {
			if (c.equals(call)) {
				sent.countDown();
				answer.await();
			}
		});
	}

	interface OnCall {
		void call(String name) throws Exception;
	}

	/** The app's service hands each call to before, then passes it on. */
	private static void serve(final OnCall before) {
		final JJUDService service = ((JMTApplication) RuntimeEnvironment.getApplication()).getJjudService();
		try {
			Field f = JMTApplication.class.getDeclaredField("jjudService");
			f.setAccessible(true);
			f.set(null, Proxy.newProxyInstance(JJUDService.class.getClassLoader(), new Class<?>[] {JJUDService.class},
					(proxy, method, args) -> {
						before.call(method.getName());
						try {
							return method.invoke(service, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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

	/** The dialog shown last, once it shows the text. */
	protected static Dialog waitForDialog(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the confirm button of the app's alert dialog (jjudAlertDialog) that shows the text. */
	protected static void confirm(String text) {
		waitForDialog(text).findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The popup window shown last (null: none). */
	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The payment-password popup, which must be showing. */
	protected static PopupWindow passwordPopup() {
		PopupWindow pop = popup();
		assertTrue("no password popup", pop != null && pop.isShowing());
		return pop;
	}

	private static final int[] KEYS = { R.id.tv_passwd_num_0, R.id.tv_passwd_num_1, R.id.tv_passwd_num_2,
			R.id.tv_passwd_num_3, R.id.tv_passwd_num_4, R.id.tv_passwd_num_5, R.id.tv_passwd_num_6,
			R.id.tv_passwd_num_7, R.id.tv_passwd_num_8, R.id.tv_passwd_num_9 };

	/** Taps the digits on a number pad (a screen's or the popup's). */
	protected static void tapDigits(View pad, String digits) {
		for (char c : digits.toCharArray()) {
			pad.findViewById(KEYS[c - '0']).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the payment password on the keypad that pops up. */
	protected static void typePayPwd(String pwd) {
		tapDigits(passwordPopup().getContentView(), pwd);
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

	/** Waits for the activity to start the given one (older starts still queued are passed over), then builds it. */
	protected static <T extends Activity> T waitNext(final Activity from, final Class<T> type) {
		final Intent[] got = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(from).getNextStartedActivity();
				if (i != null && type.getName().equals(i.getComponent().getClassName())) {
					got[0] = i;
				}
				return got[0] != null;
			}
		});
		return Robolectric.buildActivity(type, got[0]).setup().get();
	}

	/** Forgets the activities started so far (the record is the whole app's), so that the next check sees only new ones. */
	protected static void forgetStarted(Activity any) {
		while (shadowOf(any).getNextStartedActivity() != null) {
		}
	}

	protected static void waitFinishing(final Activity a) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** The list inside a pull-to-refresh view, or the adapter view itself. */
	@SuppressWarnings("unchecked")
	protected static <T extends AdapterView<?>> T list(View root, int id) {
		View v = root.findViewById(id);
		return (T) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
	}

	protected static <T extends AdapterView<?>> T list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** The adapter of the list's own rows (a pull-to-refresh list puts a header row before them). */
	protected static ListAdapter rowsOf(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return (ListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The texts of each row the list's adapter gives, one row a string. */
	protected static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; rowsOf(list) != null && i < rowsOf(list).getCount(); i++) {
			rows.add(texts(rowsOf(list).getView(i, null, list)));
		}
		return rows;
	}

	/** The row (as the list's adapter makes it) that shows the text. */
	protected static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < rowsOf(list).getCount(); i++) {
			View v = rowsOf(list).getView(i, null, list);
			if (texts(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(list));
	}

	/** Taps the list's row number index as a finger would. */
	protected static void tapRow(AdapterView<?> list, int index) {
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		ListAdapter a = rowsOf(list);
		list.performItemClick(a.getView(index, null, list), index + headers, a.getItemId(index));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the TextView with the id shows. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view with the id once the activity shows it (a tab's views come in with its fragment). */
	protected static void clickWhenShown(final Activity activity, final int id) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id) != null;
			}
		});
		click(activity, id);
	}

	/** The six-digit code of an SMS to the phone that came after the one given (null: after none). */
	protected static String smsCode(final String mobile, final String before) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String last = server().lastSms(mobile);
				return last != null && !last.equals(before);
			}
		});
		Matcher m = Pattern.compile("(\\d{6})").matcher(server().lastSms(mobile));
		m.find();
		return m.group(1);
	}

	/** Logs in as the user would: from the app's main screen, a code from the server's outbox. */
	protected static LoginActivity login(final String mobile) {
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, mobile);
		click(login, R.id.send_code);
		type(login, R.id.et_passwd, smsCode(mobile, null));
		click(login, R.id.btn_login);
		final LoginActivity screen = login;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing() && mobile.equals(SingleManager.getInstance().getCurrentUser().getMobile());
			}
		});
		// the home that the login screen went back to is behind the test now
		forgetStarted(login);
		return login;
	}

	/** Logs in and waits until the user's figures (gold) are in, which the login fetches after the session. */
	protected static void logIn(String mobile) {
		login(mobile);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SingleManager.getInstance().getCurrentUser().getGoldMi() != null;
			}
		});
	}

	/** Logs in and lands on the MainActivity that the login screen opens, its tabs ready. */
	protected static MainActivity signIn(String mobile) {
		login(mobile);
		return main();
	}

	/** A new MainActivity, its tabs ready. */
	protected static MainActivity main() {
		return ready(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** The shell sets up its tabs once its user refresh has answered. */
	protected static MainActivity ready(final MainActivity main) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) != null;
			}
		});
		return main;
	}
}
