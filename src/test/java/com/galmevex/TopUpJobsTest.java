/*
 * Robolectric tests of the phone top-up paid in gold and the CM points exchange, each starting
 * from a signed-in MainActivity. Contacts is registered under the contacts authority, so the app
 * can look up the picked contact and its phone number. The top-up tests choose a fare from the
 * grid, charge, type the payment password, then check the result screen and the user's gold
 * through SingleManager. The CM points tests find the merchant row in the home's expandable list
 * and open its input screen.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import cn.melvoto.api.jjud.bean.FirstPagerButtom;

import com.galmevex.adapter.PhoneAdapter;
import com.galmevex.fragment.FirstFragment;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.SingleManager;

/** Phone top-up paid in gold, CM points into gold, the CM points guide. */
public class TopUpJobsTest extends AppTest {

	/** The phone's contacts, as the contacts provider answers the picker's result. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Phone-number queries are told apart from contact queries by the Phone CONTENT_URI
			// prefix.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				// The selection is expected to end with the contact id. Only contact 7 has a
				// number; any other id gets an empty cursor.
				if (selection.endsWith(" 7")) {
					c.addRow(new Object[] { "18912345678" });
				}
				return c;
			}
			// Every other query gets the single picked contact, with _ID 7 and a display name.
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
		// The entry is clicked once it is shown after switching to the shop tab.
		clickWhenShown(main, R.id.ll_pay);
		final HomePayActivity pay = next(main, HomePayActivity.class);
		// The fare grid's adapter is set only after the fares load; fare needs it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) pay.findViewById(R.id.gridview)).getAdapter() != null;
			}
		});
		return pay;
	}

	private static View fare(HomePayActivity pay, int position) {
		GridView grid = (GridView) pay.findViewById(R.id.gridview);
		// Builds a fresh cell from the adapter rather than reading an on-screen child, so any
		// position can be checked or clicked.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void topUpAContactsPhoneWithGold() {
		MainActivity shop = signIn("13800000001");
		// The provider must be registered before the picker's result arrives, because handling
		// that result queries it.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
		final HomePayActivity pay = openTopUp(shop);
		// Each fare cell shows the gold price, then the face value: 10.00 for 10 and 197.00 for
		// 200.
		assertTrue(texts(fare(pay, 0)).contains("10.00\n10"));
		assertTrue(texts(fare(pay, 5)).contains("197.00\n200"));

		click(pay, R.id.ib_telbook);
		Intent pick = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact URI ends in id 7, which is the only id with a phone number.
		shadowOf(pay).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// The carrier name appears once the number from the contact has been filled in.
		waitForText(pay, "中国电信");
		fare(pay, 1).performClick();
		assertEquals("20", ((TextView) pay.findViewById(R.id.tv_count)).getText().toString());

		click(pay, R.id.ib_charge);
		typePayPwd("112233");
		TelFareResultActivity done = waitNext(pay, TelFareResultActivity.class);
		waitForText(done, "支付成功");

		click(done, R.id.ib_return);
		next(done, MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The balance goes from 2000 to 1980.10, so the 20 fare cost 19.90.
				return "1980.10".equals(SingleManager.getInstance().getCurrentUser().getGoldMi());
			}
		});
		// the number is kept for the next time (FirstFragment keeps its pages in a static map: back to the first shell)
		HomePayActivity again = openTopUp(shop);
		final PhoneAdapter recent = (PhoneAdapter) ((AutoCompleteTextView) again.findViewById(R.id.autocomplete_country)).getAdapter();
		// Filtering on a prefix finds the number topped up earlier, so it was saved.
		recent.getFilter().filter("189");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recent.getCount() == 1;
			}
		});
		assertEquals("18912345678", recent.getItem(0));
	}

	// a balance short of the chosen amount is refused before any password
	@Test
	public void topUpBeyondTheBalanceIsRefused() {
		// This user's gold is below the third fare's price.
		HomePayActivity pay = openTopUp(signIn("13800000003"));
		type(pay, R.id.autocomplete_country, "13912345678");
		waitForText(pay, "中国移动");
		click(pay, R.id.ib_charge);
		// Charging with no fare chosen is refused with a toast first.
		waitForToast("请选择金额");
		fare(pay, 2).performClick();
		click(pay, R.id.ib_charge);
		waitForToast("您的乐圆数不足");
		// No popup was opened, so the password entry never appeared.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	// a wrong payment password: the server refuses, the result screen says so and no gold goes
	@Test
	public void topUpWithAWrongPasswordFails() {
		MainActivity shop = signIn("13800000002");
		final HomePayActivity pay = openTopUp(shop);
		type(pay, R.id.autocomplete_country, "13012345678");
		waitForText(pay, "中国联通");
		fare(pay, 3).performClick();
		click(pay, R.id.ib_charge);
		typePayPwd("000000");
		waitForToast("支付密码错误");
		TelFareResultActivity done = next(pay, TelFareResultActivity.class);
		waitForText(done, "支付失败");
		click(done, R.id.ib_return);
		ready(next(done, MainActivity.class));
		// After the failed payment the balance is still 350.00.
		assertEquals("350.00", SingleManager.getInstance().getCurrentUser().getGoldMi());
	}

	/** From the logged-in home: the merchant zones' CM points merchant. */
	private CMPointInputActivity openCmPoints(MainActivity main) {
		// Waits until more than one zone group has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListView zones = (ExpandableListView) main.findViewById(R.id.edb_buttomlist);
				return zones != null && zones.getExpandableListAdapter().getGroupCount() > 1;
			}
		});
		ExpandableListView zones = (ExpandableListView) main.findViewById(R.id.edb_buttomlist);
		ExpandableListAdapter a = zones.getExpandableListAdapter();
		// Scans every group's children for the merchant by company name. performItemClick takes
		// flat positions, so the packed child position is converted first.
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if ("移动魅点兑换".equals(((FirstPagerButtom) a.getChild(g, c)).getCompany_name())) {
					zones.performItemClick(null,
							zones.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
				}
			}
		}
		return next(main, CMPointInputActivity.class);
	}

	@Test
	public void redeemCmPointsWithAnSmsCode() {
		final CMPointInputActivity cm = openCmPoints(signIn("13800000001"));
		waitForText(cm, "2,000.");
		type(cm, R.id.et_phone, "1391234");
		click(cm, R.id.btn_code);
		waitForToast("请输入正确的手机号");

		type(cm, R.id.et_phone, "13912345678");
		// Two plus taps and one minus tap leave the count at 2.
		click(cm, R.id.ib_plus);
		click(cm, R.id.ib_plus);
		click(cm, R.id.ib_minus);
		assertEquals("2", ((TextView) cm.findViewById(R.id.tv_count)).getText().toString());
		click(cm, R.id.btn_code);
		// Waits until the server has recorded a text message for that number.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server().lastSms("13912345678") != null;
			}
		});
		// One second later the button reads 119 s, so the countdown starts from 120.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("119 s后重新获取", ((TextView) cm.findViewById(R.id.btn_code)).getText().toString());

		// The code is the first run of six digits in the recorded message.
		Matcher m = Pattern.compile("(\\d{6})").matcher(server().lastSms("13912345678"));
		m.find();
		type(cm, R.id.et_code, m.group(1));
		click(cm, R.id.iv_confirm);
		// the carrier's side is not reachable: the stand-in answers unpaid, so no gold arrives
		CMPointResultActivity result = waitNext(cm, CMPointResultActivity.class);
		waitForText(result, "兑换失败！");
		waitForText(result, "2,000.");
		click(result, R.id.ib_shopping);
		// The shopping button closes the result screen.
		assertTrue(result.isFinishing());
	}

	@Test
	public void readTheCmPointsGuide() {
		CMPointInputActivity cm = openCmPoints(signIn("13800000002"));
		click(cm, R.id.iv_guide);
		CMPointGuideActivity guide = next(cm, CMPointGuideActivity.class);
		// The guide shows this user's balance, 350.
		waitForText(guide, "350.");
		click(guide, R.id.ll_findly);
		assertEquals(PayWebActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		click(guide, R.id.ll_goback);
		// The back control finishes the guide.
		assertTrue(guide.isFinishing());
	}
}
