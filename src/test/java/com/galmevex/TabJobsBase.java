package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.fragment.FirstFragment;

/** What the home, shop and search jobs' tests share. */
public abstract class TabJobsBase extends AppTest {

	/** The fragment of the type that the manager holds, once it is there. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(final FragmentManager fm, final Class<T> type) {
		// The lambda's result is not kept, so the fragment is looked up a second time once it is
		// known to be there.
		waitFor(() -> find(fm, type) != null);
		return find(fm, type);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		if (fm.getFragments() != null) {
			for (Fragment f : fm.getFragments()) {
				// isInstance skips null slots and also accepts subclasses. The first match in the
				// manager's order wins.
				if (type.isInstance(f)) {
					return (T) f;
				}
			}
		}
		return null;
	}

	/** The intent of the activity that the given one started last, checked for its type (the screen is not built). */
	static Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Only the class name is compared. The intent is never resolved, so no activity is
		// created.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The page that the banner pager shows now. */
	static View currentPage(final ViewPager vp) {
		waitFor(() -> {
			// Time is only advanced while no page lines up, so a pager that is already settled is
			// left alone.
			if (shown(vp) == null) {
				// let a frame's time pass: layout and the page's scroll animation run on the looper's clock
				shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			}
			return shown(vp) != null;
		});
		return shown(vp);
	}

	private static View shown(ViewPager vp) {
		// Before the first layout there is no width to measure against, so nothing counts as
		// shown.
		if (vp.getWidth() == 0) {
			return null;
		}
		// the frame that Robolectric never draws: end the scroll animation, lay out the new pages
		vp.computeScroll();
		vp.measure(View.MeasureSpec.makeMeasureSpec(vp.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(vp.getHeight(), View.MeasureSpec.EXACTLY));
		vp.layout(vp.getLeft(), vp.getTop(), vp.getRight(), vp.getBottom());
		for (int i = 0; i < vp.getChildCount(); i++) {
			View child = vp.getChildAt(i);
			// The shown page is the child whose left edge equals the scroll offset. With a width
			// of 360 and scrollX 720, that is the child laid out at left 720.
			if (child.getLeft() == vp.getScrollX()) {
				return child;
			}
		}
		return null;
	}

	/** The shop tab of a new MainActivity, its category tabs loaded. */
	static FirstFragment shopTab(final MainActivity main) {
		// the tabs work once the user's info came back and the home page is in
		ready(main);
		click(main, R.id.rb_shop);
		FirstFragment first = fragment(main.getSupportFragmentManager(), FirstFragment.class);
		final ViewPager pages = (ViewPager) main.findViewById(R.id.vp_firstpager_body);
		// The adapter is only set once the category tabs have loaded.
		waitFor(() -> pages.getAdapter() != null);
		return first;
	}

	/** The visible view under root that shows exactly the text. */
	static View withText(View root, String text) {
		// Only the TextView's own visibility is checked. The recursion still enters hidden groups,
		// and the first match depth-first wins.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView
				&& text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

}
