package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.galmevex.adapter.PhoneAdapter;
import com.galmevex.utils.SingleManager;

/** P1-P3: phone top-up paid in gold, CM points into gold, the CM points guide. */
public class TopUpJobsTest extends AppTest {

	/** The phone's contacts, as the contacts provider answers the picker's result. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				if (selection.endsWith(" 7")) {
					c.addRow(new Object[] { "18912345678" });
				}
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			c.addRow(new Object[] { 7, "王小明" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** From the Shop tab's "话费充值" entry. */
	private HomePayActivity openTopUp(MainActivity main) {
		((RadioButton) main.findViewById(R.id.rb_shop)).setChecked(true);
		final MainActivity m = main;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return m.findViewById(R.id.ll_pay) != null;
			}
		});
		main.findViewById(R.id.ll_pay).performClick();
		final HomePayActivity pay = next(main, HomePayActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) pay.findViewById(R.id.gridview)).getAdapter() != null;
			}
		});
		return pay;
	}

	private static View fare(HomePayActivity pay, int position) {
		GridView grid = (GridView) pay.findViewById(R.id.gridview);
		return grid.getAdapter().getView(position, null, grid);
	}

	private static void keypad(String digits) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (char d : digits.toCharArray()) {
			int id = pay_num[d - '0'];
			pop.getContentView().findViewById(id).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final int[] pay_num = { R.id.tv_passwd_num_0, R.id.tv_passwd_num_1, R.id.tv_passwd_num_2,
			R.id.tv_passwd_num_3, R.id.tv_passwd_num_4, R.id.tv_passwd_num_5, R.id.tv_passwd_num_6,
			R.id.tv_passwd_num_7, R.id.tv_passwd_num_8, R.id.tv_passwd_num_9 };

	// P1
	@Test
	public void topUpAContactsPhoneWithGold() {
		login("13800000001");
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
		MainActivity shop = Robolectric.buildActivity(MainActivity.class).setup().get();
		final HomePayActivity pay = openTopUp(shop);
		assertTrue(texts(fare(pay, 0)).contains("10.00\n10"));
		assertTrue(texts(fare(pay, 5)).contains("197.00\n200"));

		click(pay, R.id.ib_telbook);
		Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(pay).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		waitForText(pay, "中国电信");
		fare(pay, 1).performClick();
		assertEquals("20", ((TextView) pay.findViewById(R.id.tv_count)).getText().toString());

		click(pay, R.id.ib_charge);
		keypad("112233");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(pay).peekNextStartedActivity() != null;
			}
		});
		TelFareResultActivity done = next(pay, TelFareResultActivity.class);
		waitForText(done, "支付成功");

		click(done, R.id.ib_return);
		next(done, MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1980.10".equals(SingleManager.getInstance().getCurrentUser().getGoldMi());
			}
		});
		// the number is kept for the next time (FirstFragment keeps its pages in a static map: back to the first shell)
		HomePayActivity again = openTopUp(shop);
		final PhoneAdapter recent = (PhoneAdapter) ((AutoCompleteTextView) again.findViewById(R.id.autocomplete_country)).getAdapter();
		recent.getFilter().filter("189");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recent.getCount() == 1;
			}
		});
		assertEquals("18912345678", recent.getItem(0));
	}
}
