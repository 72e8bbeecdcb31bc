/*
 * Runs the address screens against the test server with 13800000001, which starts with two
 * addresses, and 13800000002, which starts with one. Each list row is compared as one string of
 * its texts, each followed by a newline, with 默认 only in the default row. Screens started for a
 * result are built by the test itself, so their results are handed back by hand through
 * Robolectric shadows before the calling screen updates.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.galmevex.ui.AddAddressActivity;
import com.galmevex.ui.ConfirmOrderActivity;
import com.galmevex.ui.ConfirmOrderAdressActivity;
import com.galmevex.ui.ChangeAddress;
import com.galmevex.ui.ManageAddress;
import com.galmevex.ui.UserSettingActivity;

/** My delivery addresses, from Me → settings → addresses, and the checkout's address picker. */
public class AddressJobsTest extends AppTest {

	private ManageAddress openAddresses(String mobile) {
		final MainActivity main = signIn(mobile);
		click(main, R.id.rb_my_center);
		clickWhenShown(main, R.id.userManger);
		UserSettingActivity settings = next(main, UserSettingActivity.class);
		click(settings, R.id.layout_manage_address);
		ManageAddress manage = next(settings, ManageAddress.class);
		// Addresses arrive from the server after the screen opens, so it waits for the first row.
		waitFor(() -> !rows(manage).isEmpty());
		return manage;
	}

	/** The addresses the screen lists. */
	private static List<String> rows(ManageAddress a) {
		return rows(list(a, R.id.slv_address));
	}

	private static void waitRows(final ManageAddress a, final int n) {
		// Waits for an exact count, so an extra or a missing row keeps it waiting.
		waitFor(() -> rows(a).size() == n);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void giveBack(Activity from, Intent started, Activity done) {
		// receiveResult runs the caller's onActivityResult with the finished screen's result code
		// and intent.
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void viewAndDeleteAddresses() {
		ManageAddress manage = openAddresses("13800000001");
		assertEquals(Arrays.asList("张乐\n13800000001\n默认\n浙江省杭州市西湖区文三路100号\n删除\n",
				"张乐\n13800000001\n浙江省杭州市滨江区网商路599号\n删除\n"), rows(manage));

		// swipe the second row open and tap its delete button, then confirm
		ListView list = (ListView) manage.findViewById(R.id.slv_address);
		// getView builds the second row fresh; its second child holds the delete button as its
		// first child, clicked directly in place of a swipe.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		confirm("是否删除此收货地址？");
		// The delete reports the same toast text as an edit.
		waitForToast("修改成功");
		waitRows(manage, 1);
		assertFalse(rows(manage).toString().contains("网商路"));
	}

	// add one (a name left empty first), make it the default; then edit another
	@Test
	public void addADefaultAddressThenEditOne() {
		ManageAddress manage = openAddresses("13800000002");
		assertEquals(Arrays.asList("李圆\n13800000002\n默认\n浙江省杭州市上城区解放路8号\n删除\n"), rows(manage));

		click(manage, R.id.rl_add_address);
		// Peeked before next takes the started activity, so the request intent is kept for
		// giveBack.
		Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
		AddAddressActivity add = next(manage, AddAddressActivity.class);
		type(add, R.id.et_mobile, "13900001111");
		type(add, R.id.et_code, "310000");
		type(add, R.id.et_address, "浙江省杭州市拱墅区湖墅南路1号");
		click(add, R.id.btn_save);
		confirm("收件人名字不能为空");
		type(add, R.id.et_name, "王五");
		// Marking the new address as default moves 默认 off the old default row, as the next list
		// shows.
		click(add, R.id.layout_todefault);
		click(add, R.id.btn_save);
		waitForToast("成功添加");
		assertTrue(add.isFinishing());
		giveBack(manage, started, add);
		waitRows(manage, 2);
		assertEquals(Arrays.asList("李圆\n13800000002\n浙江省杭州市上城区解放路8号\n删除\n",
				"王五\n13900001111\n默认\n浙江省杭州市拱墅区湖墅南路1号\n删除\n"), rows(manage));

		// edit the first: a phone the server refuses, then a good one
		ListView list = (ListView) manage.findViewById(R.id.slv_address);
		list.performItemClick(null, 0, 0);
		started = shadowOf(manage).peekNextStartedActivityForResult().intent;
		ChangeAddress change = next(manage, ChangeAddress.class);
		assertEquals("浙江省杭州市上城区解放路8号", ((android.widget.EditText) change.findViewById(R.id.et_address)).getText().toString());
		// Seven digits are refused by the server with a toast while the editor stays open.
		type(change, R.id.et_mobile, "1380000");
		click(change, R.id.btn_save);
		waitForToast("修改失败");
		type(change, R.id.et_mobile, "13800000002");
		type(change, R.id.et_address, "浙江省杭州市上城区解放路18号");
		click(change, R.id.btn_save);
		// A successful save finishes the editor; the list is then awaited until it shows the
		// changed address.
		waitFor(() -> change.isFinishing());
		giveBack(manage, started, change);
		waitFor(() -> rows(manage).toString().contains("解放路18号"));
		assertEquals(Arrays.asList("李圆\n13800000002\n浙江省杭州市上城区解放路18号\n删除\n",
				"王五\n13900001111\n默认\n浙江省杭州市拱墅区湖墅南路1号\n删除\n"), rows(manage));
	}

	// at checkout, open the address picker, add an address through its manage link, come back and pick it
	@Test
	public void pickTheDeliveryAddressAtCheckout() {
		signIn("13800000002");
		ActivityController<ConfirmOrderActivity> ctl = Robolectric.buildActivity(ConfirmOrderActivity.class,
				new Intent().putExtra("goodsItemId", "1").putExtra("count", 1).putExtra("img", "/upload/goods/1.png")
						.putExtra("style", "热").putExtra("sprice", "25.00").putExtra("name", "拿铁咖啡兑换券")).setup();
		ConfirmOrderActivity confirm = ctl.get();
		waitForText(confirm, "拿铁咖啡兑换券");
		click(confirm, R.id.layout_select_address);
		Intent started = shadowOf(confirm).peekNextStartedActivityForResult().intent;
		// The picker is built from the intent the order screen started, as the real launch would
		// pass it.
		ActivityController<ConfirmOrderAdressActivity> pc = Robolectric.buildActivity(ConfirmOrderAdressActivity.class,
				shadowOf(confirm).getNextStartedActivity()).setup();
		ConfirmOrderAdressActivity picker = pc.get();
		AbsListView l = list(picker, R.id.lv_consignee);
		waitFor(() -> rows(l).toString().contains("解放路8号"));
		// This account starts with one address.
		assertEquals(1, rows(l).size());

		click(picker, R.id.manger_userAddress);
		ManageAddress manage = next(picker, ManageAddress.class);
		waitRows(manage, 1);
		click(manage, R.id.rl_add_address);
		AddAddressActivity add = next(manage, AddAddressActivity.class);
		type(add, R.id.et_name, "李圆");
		type(add, R.id.et_mobile, "13800000002");
		type(add, R.id.et_address, "浙江省杭州市西湖区天目山路5号");
		click(add, R.id.btn_save);
		waitForToast("成功添加");
		// Pausing and resuming the picker, as coming back from the manage screen would, makes it
		// reload the list with the new address.
		pc.pause().resume();
		waitFor(() -> rows(l).toString().contains("天目山路5号"));
		int at = rows(l).get(0).contains("天目山路") ? 1 : 2;
		l.performItemClick(l.getAdapter().getView(at, null, l), at, 0);
		// Picking a row finishes the picker with the chosen address and name in its result intent.
		assertTrue(picker.isFinishing());
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals("浙江省杭州市西湖区天目山路5号", chosen.getStringExtra("userAddress"));
		assertEquals("李圆", chosen.getStringExtra("userName"));
		// The order screen receives the pick as its own result.
		shadowOf(confirm).receiveResult(started, shadowOf(picker).getResultCode(), chosen);
		assertEquals("收货人:", ((TextView) confirm.findViewById(R.id.tv_business)).getText().toString());
	}
}
