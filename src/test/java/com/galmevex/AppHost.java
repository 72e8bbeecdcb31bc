package com.galmevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start (README): Robolectric makes JMTApplication from the manifest, the
 * stand-in server runs on loopback, the launcher is started and what each screen shows is printed.
 * Not one of the tests: run it with `mvn -B -q test -Dtest=AppHost`.
 */
public class AppHost extends AppTest {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher is read from the manifest, so a changed launcher is followed without
		// editing this.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(launcher, launch).setup().get();
		show(guide);
		click(guide, R.id.ib_start);
		MainActivity main = ready(next(guide, MainActivity.class));
		show(main);
	}

	private static void show(Activity activity) {
		// The host property is printed as it stands, and shows null when it is unset.
		System.out.println("== " + activity.getClass().getSimpleName() + " (server " + System.getProperty("galmevex.host") + ")");
		System.out.println(texts(activity.getWindow().getDecorView()));
	}
}
