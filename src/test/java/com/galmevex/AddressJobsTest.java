package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.galmevex.ui.AddAddressActivity;
import com.galmevex.ui.ConfirmOrderActivity;
import com.galmevex.ui.ConfirmOrderAdressActivity;
import com.galmevex.ui.ChangeAddress;
import com.galmevex.ui.ManageAddress;
import com.galmevex.ui.UserSettingActivity;
import com.galmevex.pullrefresh.PullToRefreshListView;

/** Q1-Q3: my delivery addresses, from Me → settings → addresses, and the checkout's address picker. */
public class AddressJobsTest extends AppTest {

	private ManageAddress openAddresses(String mobile) {
		final MainActivity main = signIn(mobile);
		click(main, R.id.rb_my_center);
		waitFor(() -> main.findViewById(R.id.userManger) != null);
		click(main, R.id.userManger);
		UserSettingActivity settings = next(main, UserSettingActivity.class);
		click(settings, R.id.layout_manage_address);
		ManageAddress manage = next(settings, ManageAddress.class);
		waitFor(() -> rows(manage).length() > 0);
		return manage;
	}

	/** The rows the list shows, one a line. */
	static String rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.slv_address);
		StringBuilder sb = new StringBuilder();
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				sb.append(texts(list.getAdapter().getView(i, null, list)).trim().replace('\n', ' ')).append('\n');
			}
		}
		return sb.toString();
	}

	private static void waitRows(final Activity a, final int n) {
		waitFor(() -> rows(a).split("\n").length == n && !rows(a).isEmpty());
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void giveBack(Activity from, Intent started, Activity done) {
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	// Q1
	@Test
	public void viewAndDeleteAddresses() {
		ManageAddress manage = openAddresses("13800000001");
		String rows = rows(manage);
		assertEquals(rows, "张乐 13800000001 默认 浙江省杭州市西湖区文三路100号\n"
				+ "张乐 13800000001 浙江省杭州市滨江区网商路599号\n", rows);

		// swipe the second row open and tap its delete button, then confirm
		ListView list = (ListView) manage.findViewById(R.id.slv_address);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("是否删除此收货地址？"));
		dialog().findViewById(R.id.btn_confirm).performClick();
		waitForToast("修改成功");
		waitRows(manage, 1);
		assertFalse(rows(manage).contains("网商路"));
	}

	// Q2: add one (a name left empty first), make it the default; then edit another
	@Test
	public void addADefaultAddressThenEditOne() {
		ManageAddress manage = openAddresses("13800000002");
		assertEquals("李圆 13800000002 默认 浙江省杭州市上城区解放路8号\n", rows(manage));

		click(manage, R.id.rl_add_address);
		Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
		AddAddressActivity add = next(manage, AddAddressActivity.class);
		type(add, R.id.et_mobile, "13900001111");
		type(add, R.id.et_code, "310000");
		type(add, R.id.et_address, "浙江省杭州市拱墅区湖墅南路1号");
		click(add, R.id.btn_save);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("收件人名字不能为空"));
		dialog().findViewById(R.id.btn_confirm).performClick();
		type(add, R.id.et_name, "王五");
		click(add, R.id.layout_todefault);
		click(add, R.id.btn_save);
		waitForToast("成功添加");
		assertTrue(add.isFinishing());
		giveBack(manage, started, add);
		waitRows(manage, 2);
		assertEquals("李圆 13800000002 浙江省杭州市上城区解放路8号\n"
				+ "王五 13900001111 默认 浙江省杭州市拱墅区湖墅南路1号\n", rows(manage));

		// edit the first: a phone the server refuses, then a good one
		ListView list = (ListView) manage.findViewById(R.id.slv_address);
		list.performItemClick(null, 0, 0);
		started = shadowOf(manage).peekNextStartedActivityForResult().intent;
		ChangeAddress change = next(manage, ChangeAddress.class);
		assertEquals("浙江省杭州市上城区解放路8号", ((android.widget.EditText) change.findViewById(R.id.et_address)).getText().toString());
		type(change, R.id.et_mobile, "1380000");
		click(change, R.id.btn_save);
		waitForToast("修改失败");
		type(change, R.id.et_mobile, "13800000002");
		type(change, R.id.et_address, "浙江省杭州市上城区解放路18号");
		click(change, R.id.btn_save);
		waitFor(() -> change.isFinishing());
		giveBack(manage, started, change);
		waitFor(() -> rows(manage).contains("解放路18号"));
		assertEquals("李圆 13800000002 浙江省杭州市上城区解放路18号\n"
				+ "王五 13900001111 默认 浙江省杭州市拱墅区湖墅南路1号\n", rows(manage));
	}

	/** The picker's rows (after the list widget's header row), one a line. */
	private static String pickerRows(Activity a) {
		AbsListView l = ((PullToRefreshListView) a.findViewById(R.id.lv_consignee)).getRefreshableView();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			sb.append(texts(l.getAdapter().getView(i, null, l)).trim().replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

	// Q3: at checkout, open the address picker, add an address through its manage link, come back and pick it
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
		ActivityController<ConfirmOrderAdressActivity> pc = Robolectric.buildActivity(ConfirmOrderAdressActivity.class,
				shadowOf(confirm).getNextStartedActivity()).setup();
		ConfirmOrderAdressActivity picker = pc.get();
		waitFor(() -> pickerRows(picker).contains("解放路8号"));
		assertEquals(1, pickerRows(picker).split("\n").length);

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
		pc.pause().resume();
		waitFor(() -> pickerRows(picker).contains("天目山路5号"));

		AbsListView l = ((PullToRefreshListView) picker.findViewById(R.id.lv_consignee)).getRefreshableView();
		int at = pickerRows(picker).split("\n")[0].contains("天目山路") ? 1 : 2;
		l.performItemClick(l.getAdapter().getView(at, null, l), at, 0);
		assertTrue(picker.isFinishing());
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals("浙江省杭州市西湖区天目山路5号", chosen.getStringExtra("userAddress"));
		assertEquals("李圆", chosen.getStringExtra("userName"));
		shadowOf(confirm).receiveResult(started, shadowOf(picker).getResultCode(), chosen);
		assertEquals("收货人:", ((TextView) confirm.findViewById(R.id.tv_business)).getText().toString());
	}
}
