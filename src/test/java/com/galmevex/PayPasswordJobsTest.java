/*
 * Tests the payment password: changing it after an SMS check, the FindPayPwd and SetPasswd reset
 * screens, the first-time setup screen, being asked to set one before sending a packet, paying
 * with it on a popup digit pad, a failed send, the forgot link and the pad's back button. Static
 * helpers chain the flows. sendPacket goes from the home tab to the send form and fills it,
 * verifyBySms passes the SMS check and returns the change screen, and newPassword enters a
 * password twice. Balances are checked on the current user held by SingleManager after a payment.
 */
package com.galmevex;

import static com.galmevex.AccountJobsTest.loggedIn;
import static com.galmevex.AccountJobsTest.settings;
import static com.galmevex.AccountJobsTest.wrong;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.galmevex.fragment.FirstFragment;
import com.galmevex.ui.ChangePayPasswdActivity;
import com.galmevex.ui.FindPayPwdActivity;
import com.galmevex.ui.PacketActivity;
import com.galmevex.ui.SendPacketActivity;
import com.galmevex.ui.SetPasswdActivity;
import com.galmevex.ui.SetPayPwdFirstActivity;
import com.galmevex.ui.UserSettingActivity;
import com.galmevex.utils.SingleManager;

/** The payment password: set or change it after an SMS code, be asked to set it, pay with it. */
public class PayPasswordJobsTest extends AppTest {

	/** GetCodeActivity: an SMS code to the user's phone, a wrong one first, then on to the new password. */
	static ChangePayPasswdActivity verifyBySms(Activity getCode, String mobile) {
		// The last SMS is noted before asking for a code, so smsCode can wait for a newer message
		// instead of reusing an older code.
		String before = server().lastSms(mobile);
		click(getCode, R.id.bn_get_authorized);
		String code = smsCode(mobile, before);
		// A wrong code first exercises the error dialog, which must be confirmed before the right
		// code is typed.
		type(getCode, R.id.et_code, wrong(code));
		click(getCode, R.id.btn_next);
		confirm("验证码错误，请重新填写！");
		type(getCode, R.id.et_code, code);
		click(getCode, R.id.btn_next);
		// The code screen must finish before the next started activity is read from it.
		waitFinishing(getCode);
		return next(getCode, ChangePayPasswdActivity.class);
	}

	/** ChangePayPasswdActivity: the new password twice on its pad. */
	static void newPassword(ChangePayPasswdActivity change, String pwd) {
		View pad = change.getWindow().getDecorView();
		// Both entries go on the same on-screen pad; a matching second entry gives the success
		// dialog and finishes the screen.
		tapDigits(pad, pwd);
		click(change, R.id.next);
		tapDigits(pad, pwd);
		click(change, R.id.next);
		confirm("交易密码修改成功");
		assertTrue(change.isFinishing());
	}

	/** Home tab "红包" → the packets screen → "send a packet", with the phone and amount filled in. */
	static SendPacketActivity sendPacket(String to, String amount) throws Exception {
		final MainActivity main = main();
		click(main, R.id.rb_shop);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the tab's pager lays out its pages on the next frames
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				// Polling stops once the packet entry exists in the main view.
				return main.findViewById(R.id.ll_packet) != null;
			}
		});
		click(main, R.id.ll_packet);
		PacketActivity packets = next(main, PacketActivity.class);
		click(packets, R.id.ly_want_to_send_packet);
		SendPacketActivity send = next(packets, SendPacketActivity.class);
		type(send, R.id.et_mobile, to);
		type(send, R.id.et_count, amount);
		return send;
	}

	// six digits, twice the same
	@Test
	public void changePaymentPasswordAfterSms() {
		loggedIn("13800000001");
		UserSettingActivity settings = settings();
		click(settings, R.id.layout_change_pay_passwd);
		ChangePayPasswdActivity change = verifyBySms(next(settings, GetCodeActivity.class), "13800000001");
		View pad = change.getWindow().getDecorView();
		// the new password must have six digits
		tapDigits(pad, "12345");
		click(change, R.id.next);
		waitForToast("交易密码为6位数字");
		// Six digits pass and the screen asks for the confirmation entry.
		tapDigits(pad, "135790");
		click(change, R.id.next);
		waitForText(change, "请再确认新的交易密码");
		// A second entry that differs sends the screen back to the first prompt.
		tapDigits(pad, "135791");
		click(change, R.id.next);
		waitForToast("两次交易密码不一致请重新输入！");
		waitForText(change, "请输入新的交易密码");

		// After the mismatch, newPassword starts again from the first entry.
		newPassword(change, "135790");
	}

	// FindPayPwd → SetPasswd: nothing in the app starts FindPayPwdActivity
	@Test
	public void resetPaymentPasswordOnTheOtherScreens() {
		loggedIn("13800000001");
		FindPayPwdActivity find = Robolectric.buildActivity(FindPayPwdActivity.class).setup().get();
		// The label, with its exact spacing, shows the logged-in user's phone.
		waitForText(find, "登录手机号    13800000001");
		click(find, R.id.bn_next);
		// An empty code is rejected before any SMS is requested.
		waitForToast("验证码不能为空");
		String before = server().lastSms("13800000001");
		click(find, R.id.bn_get_authorized);
		type(find, R.id.et_code, smsCode("13800000001", before));
		click(find, R.id.bn_next);
		SetPasswdActivity set = next(find, SetPasswdActivity.class);
		typeBoxes(set, "246801");
		click(set, R.id.bn_next);
		waitForText(set, "请再次填写以确认");
		typeBoxes(set, "246801");
		click(set, R.id.bn_next);
		waitForDialog("修改成功");
	}

	// the first-time screen: nothing in the app starts it
	@Test
	public void setFirstPaymentPassword() {
		loggedIn("13800000003");
		// User 13800000003 has no payment password yet; the flag on the current user is set
		// afterwards.
		final SetPayPwdFirstActivity first = Robolectric.buildActivity(SetPayPwdFirstActivity.class).setup().get();
		// One field takes both the first entry and the confirmation.
		type(first, R.id.et_change_login_pwd_before, "12345");
		click(first, R.id.btn_change_login_pwd);
		waitForToast("密码长度应为6位");
		type(first, R.id.et_change_login_pwd_before, "246801");
		click(first, R.id.btn_change_login_pwd);
		waitForText(first, "请再次填写以确认");
		type(first, R.id.et_change_login_pwd_before, "246801");
		click(first, R.id.btn_change_login_pwd);
		waitForToast("设置成功");
		assertTrue(first.isFinishing());
		assertTrue(SingleManager.getInstance().getCurrentUser().isHasPaymentPwd());
	}

	// asked to set a payment password first, then paying with the new one
	@Test
	public void askedToSetPaymentPasswordBeforePaying() throws Exception {
		loggedIn("13800000003");
		SendPacketActivity send = sendPacket("13800000001", "5");
		click(send, R.id.btn_send_gold_rice);
		// Without a payment password, sending asks to set one and no pad popup appears.
		confirm("还未设置交易密码");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null);
		ChangePayPasswdActivity change = verifyBySms(next(send, GetCodeActivity.class), "13800000003");
		newPassword(change, "808080");

		// Once the password is set, the same send button opens the digit pad.
		click(send, R.id.btn_send_gold_rice);
		tapDigits(passwordPopup().getContentView(), "808080");
		waitForDialog("支付成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The balance after the 5 is paid.
				return "15.00".equals(SingleManager.getInstance().getCurrentUser().getGoldMi());
			}
		});
	}

	@Test
	public void authorisePaymentOnThePad() throws Exception {
		loggedIn("13800000001");
		SendPacketActivity send = sendPacket("13800000002", "30");
		click(send, R.id.btn_send_gold_rice);
		// 123456 is not user 13800000001's password, so the pad closes with an error toast.
		tapDigits(passwordPopup().getContentView(), "123456");
		waitForToast("支付密码错误");
		assertFalse(popupShowing());

		click(send, R.id.btn_send_gold_rice);
		View pad = passwordPopup().getContentView();
		// 1129 with the last digit deleted leaves 112, and 233 completes 112233, the password that
		// pays in the other tests too.
		tapDigits(pad, "1129");
		pad.findViewById(R.id.layout_passwd_delete).performClick();
		tapDigits(pad, "233");
		waitForDialog("支付成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1970.00".equals(SingleManager.getInstance().getCurrentUser().getGoldMi());
			}
		});
	}

	// the packet lost on the way: the network message, and the pad closes for a new try
	@Test
	public void sendPacketOffline() throws Exception {
		loggedIn("13800000001");
		SendPacketActivity send = sendPacket("13800000002", "30");
		// Only the packet request is made to fail, after the form is already filled.
		unreachable("doSendPacket");
		click(send, R.id.btn_send_gold_rice);
		typePayPwd("112233");
		waitForToast("网络异常，请稍后重试");
		assertFalse(popupShowing());
	}

	// "forgot the password" on the popup leads to the SMS check
	@Test
	public void forgotPasswordFromThePad() throws Exception {
		loggedIn("13800000001");
		SendPacketActivity send = sendPacket("13800000002", "30");
		click(send, R.id.btn_send_gold_rice);
		// The forgot link closes the pad and starts the SMS check screen.
		passwordPopup().getContentView().findViewById(R.id.forgetPwd).performClick();
		assertFalse(popupShowing());
		next(send, GetCodeActivity.class);
	}

	// SetPasswd: a mismatch starts over; a wrong SMS code leads back to getting a code
	@Test
	public void setPasswdMismatchAndWrongCode() {
		loggedIn("13800000001");
		FindPayPwdActivity find = Robolectric.buildActivity(FindPayPwdActivity.class).setup().get();
		String before = server().lastSms("13800000001");
		click(find, R.id.bn_get_authorized);
		// The find screen accepts a wrong code; the error only appears after the new password is
		// entered on SetPasswd.
		type(find, R.id.et_code, wrong(smsCode("13800000001", before)));
		click(find, R.id.bn_next);
		SetPasswdActivity set = next(find, SetPasswdActivity.class);
		typeBoxes(set, "246801");
		click(set, R.id.bn_next);
		typeBoxes(set, "246802");
		click(set, R.id.bn_next);
		waitForToast("两次输入密码不一致");
		waitForText(set, "请设置交易密码");

		typeBoxes(set, "246801");
		click(set, R.id.bn_next);
		typeBoxes(set, "246801");
		click(set, R.id.bn_next);
		// Confirming the code-error dialog leads back to FindPayPwdActivity.
		AlertDialog error = (AlertDialog) waitForDialog("验证码错误");
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(set, FindPayPwdActivity.class);
	}

	// the pad's back button drops what was typed
	@Test
	public void padBackDropsTheDigits() throws Exception {
		loggedIn("13800000001");
		SendPacketActivity send = sendPacket("13800000002", "12.5");
		click(send, R.id.btn_send_gold_rice);
		View pad = passwordPopup().getContentView();
		tapDigits(pad, "99");
		// The back button closes the pad, dropping 99, so the next full entry of 112233 pays.
		pad.findViewById(R.id.imbtn_pass_back).performClick();
		assertFalse(popupShowing());

		click(send, R.id.btn_send_gold_rice);
		tapDigits(passwordPopup().getContentView(), "112233");
		waitForDialog("支付成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1987.50".equals(SingleManager.getInstance().getCurrentUser().getGoldMi());
			}
		});
	}

	static void typeBoxes(Activity set, String pwd) {
		// The six boxes are filled in order; pwd needs at least six characters or charAt throws.
		int[] boxes = { R.id.et_pwd1_transfer, R.id.et_pwd2_transfer, R.id.et_pwd3_transfer, R.id.et_pwd4_transfer,
				R.id.et_pwd5_transfer, R.id.et_pwd6_transfer };
		for (int i = 0; i < 6; i++) {
			type(set, boxes[i], String.valueOf(pwd.charAt(i)));
		}
	}

	private static boolean popupShowing() {
		// Idling first lets any dismissal posted to the main looper run before the popup is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null means no popup has been shown; a popup that exists but is dismissed also counts as
		// not showing.
		return pop != null && pop.isShowing();
	}
}
