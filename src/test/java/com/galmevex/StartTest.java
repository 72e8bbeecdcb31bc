package com.galmevex;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.galmevex.fragment.HomeLoginFragment;
import com.galmevex.fragment.HomeUnLoginFragment;

/** A1-A2: the guide leads to MainActivity, which shows the home for the session it finds. */
public class StartTest extends AppTest {

	@Test
	public void guideLeadsToLoggedOutHome() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		click(guide, R.id.ib_start);
		final MainActivity main = next(guide, MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) != null;
			}
		});
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeUnLoginFragment);
	}

	@Test
	public void sessionGivesLoggedInHome() {
		login("13800000001");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeLoginFragment;
			}
		});
		waitForText(main, "2,000.");
	}
}
