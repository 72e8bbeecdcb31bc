/*
 * Drives the app's account screens end to end under Robolectric against the stub server that
 * AppTest shares, and checks both what the screens show and what the server then accepts. Each
 * test starts logged out, because AppTest clears the user singleton before it. loggedIn and
 * settings build the login and the route to the settings screen on the shared helpers. otherPhone
 * and passwordWorks reach the server over HTTP outside the app, as a second client would. SMS
 * codes are read back from the server's outbox through smsCode, so a code request must come before
 * the step that types the code.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import com.galmevex.ui.ChangeLoginActivity;
import com.galmevex.ui.ForgetPasswardActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.RegisterActivity;
import com.galmevex.ui.UserSettingActivity;
import com.galmevex.utils.SingleManager;

/** Log in, register, forgotten and changed login password, log out, logged in elsewhere. */
public class AccountJobsTest extends AppTest {

	/** Logs in from the app's start (LoginActivity hands back to the MainActivity it came from). */
	static void loggedIn(String mobile) {
		// The MainActivity is built and its tabs made ready first, so the login starts from an app
		// whose shell has already set itself up.
		main();
		login(mobile);
	}

	/** Another code than the right one: a typing slip. */
	static String wrong(String code) {
		// Keeps the first five characters and bumps the sixth digit, wrapping 9 to 0, so a
		// six-digit code always comes back different in exactly one place: 123456 gives 123457 and
		// 123459 gives 123450.
		return code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
	}

	/** A request to the server as another client (another phone) makes it; the answer's text. */
	static String otherPhone(String path, String... params) throws Exception {
		// Params come as name, value pairs: ("mobile", "a", "passwd", "b") gives
		// mobile=a&passwd=b, with only the values URL-encoded in UTF-8.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// The request goes straight to the stub server's local port and carries no cookie, so the
		// server sees a client with no session from the app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Writing a body turns the request into a POST; closing the stream before the input is
		// read sends the body whole.
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; the answer is buffered
		// whole before decoding, so a multi-byte character split across two reads stays intact.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	static boolean passwordWorks(String mobile, String pwd) throws Exception {
		// A fresh login from outside the app, which holds the success tag only when the server
		// accepts this password; the test thereby checks the server's state rather than the
		// screen's.
		return otherPhone("/api/login!login", "mobile", mobile, "passwd", pwd).contains("<success>true</success>");
	}

	/** Me tab → the profile and settings screen. */
	static UserSettingActivity settings() {
		// main() waits for the tabs, because rb_my_center and userManger can be tapped only once
		// the shell has set them up.
		MainActivity main = main();
		click(main, R.id.rb_my_center);
		click(main, R.id.userManger);
		return next(main, UserSettingActivity.class);
	}

	@Test
	public void logInWithSmsCode() {
		MainActivity main = main();
		// Tapping the scan button while logged out asks whether to log in, and confirming opens
		// the login screen.
		click(main, R.id.ib_sweepcode);
		confirm("您还未登录,是否登录");
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.et_username, "13800000001");
		click(login, R.id.send_code);
		// With before as null, any SMS to the number will do; the code can only be read after
		// send_code has asked the server for it.
		String code = smsCode("13800000001", null);
		type(login, R.id.et_passwd, wrong(code));
		click(login, R.id.btn_login);
		waitForToast("验证码错误");

		type(login, R.id.et_passwd, code);
		click(login, R.id.btn_login);
		// The login screen finishes itself once the session and the user are in, and it starts the
		// MainActivity that next picks up below.
		waitFinishing(login);
		assertEquals("13800000001", SingleManager.getInstance().getCurrentUser().getMobile());
		// The balance is matched only up to its decimal point, so the check holds however many
		// decimals it is shown with.
		waitForText(next(login, MainActivity.class), "2,000.");
	}

	@Test
	public void registerWithInviteCodeThenLoggedIn() throws Exception {
		// The LoginActivity is built on its own, with no main screen behind it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		waitForText(reg, "输入好友推荐的邀请码，您就可以获得5乐圆！");

		type(reg, R.id.et_phone, "13800000002");
		click(reg, R.id.bn_get_authorized);
		// A number that already has an account is refused before any code is sent.
		confirm("该手机号已注册");

		type(reg, R.id.et_phone, "13900000009");
		click(reg, R.id.bn_get_authorized);
		type(reg, R.id.et_code, smsCode("13900000009", null));
		type(reg, R.id.et_pwd, "abc123");
		type(reg, R.id.et_pwdconfirm, "abc123");
		type(reg, R.id.et_invite_code, "LY0001");
		click(reg, R.id.bn_confirm);
		confirm("恭喜您，注册成功！");
		waitFinishing(reg);
		assertEquals("13900000009", SingleManager.getInstance().getCurrentUser().getMobile());
		// The new account's balance shows the 5 that the invite code brings, again matched only up
		// to the decimal point.
		waitForText(next(reg, MainActivity.class), "5.");
		// The password set on the register screen now logs in on the server.
		assertTrue(passwordWorks("13900000009", "abc123"));
	}

	@Test
	public void resetForgottenPasswordBySms() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_forgetpasswd);
		ForgetPasswardActivity forget = next(login, ForgetPasswardActivity.class);
		type(forget, R.id.et_phone, "13800000002");
		click(forget, R.id.bn_get_authorized);
		String code = smsCode("13800000002", null);
		type(forget, R.id.et_code, code);
		type(forget, R.id.et_newpwd, "Lucky88");
		// The confirmation differs from the new password in one character, so the screen refuses
		// it with its own dialog.
		type(forget, R.id.et_confirmpwd, "Lucky89");
		click(forget, R.id.bn_next);
		confirm("两次输入密码不一致,请您重新输入！");

		type(forget, R.id.et_newpwd, "Lucky88");
		type(forget, R.id.et_confirmpwd, "Lucky88");
		click(forget, R.id.bn_next);
		confirm("登录密码修改成功！");
		assertTrue(forget.isFinishing());
		assertTrue(passwordWorks("13800000002", "Lucky88"));
		// The old password stops working, so the server replaced it rather than adding a second
		// one.
		assertTrue(!passwordWorks("13800000002", "123456"));
	}

	@Test
	public void changeLoginPassword() throws Exception {
		loggedIn("13800000001");
		UserSettingActivity settings = settings();
		click(settings, R.id.layout_change_login);
		ChangeLoginActivity change = next(settings, ChangeLoginActivity.class);
		type(change, R.id.old_passwd, "123456");
		type(change, R.id.new_passwd1, "abcdefg");
		type(change, R.id.new_passwd2, "abcdefg");
		click(change, R.id.btn_change_login_pwd);
		// The test shows abcdefg refused as too weak, while abc2024 below is accepted.
		confirm("密码强度过低");

		type(change, R.id.new_passwd1, "abc2024");
		type(change, R.id.new_passwd2, "abc2024");
		click(change, R.id.btn_change_login_pwd);
		confirm("密码修改成功！");
		assertTrue(change.isFinishing());
		assertTrue(passwordWorks("13800000001", "abc2024"));
	}

	@Test
	public void logOut() {
		loggedIn("13800000001");
		MainActivity main = main();
		click(main, R.id.rb_my_center);
		click(main, R.id.userManger);
		UserSettingActivity settings = next(main, UserSettingActivity.class);
		click(settings, R.id.layout_exit);
		// The exit question is a platform AlertDialog rather than the app's own dialog with
		// btn_confirm, so confirm() can't tap it and the positive button is pressed directly.
		AlertDialog ask = (AlertDialog) waitForDialog("是否退出？");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFinishing(settings);
		// Logging out leaves the user's mobile as an empty string, whereas the fresh singleton in
		// loginRefusesBadInput has it null.
		assertEquals("", SingleManager.getInstance().getCurrentUser().getMobile());

		click(main, R.id.ib_sweepcode);
		confirm("您还未登录,是否登录");
		next(main, LoginActivity.class);
	}

	@Test
	public void toldWhenLoggedInOnAnotherPhone() throws Exception {
		loggedIn("13800000001");
		// The last SMS before the second login is kept, so that smsCode waits for the newer one
		// that the other phone's request produces.
		String before = server().lastSms("13800000001");
		// the same account logs in on another phone; the server pushes a LOGIN message to this one
		otherPhone("/api/loginSmsCode", "mobile", "13800000001");
		otherPhone("/api/login!loginMobileCode", "mobile", "13800000001", "smsCode", smsCode("13800000001", before));
		// A JPush message of type LOGIN is broadcast under the library's receive action; it is
		// handled while waitFor runs the main looper.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"LOGIN\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// The static flag on LoginActivity records the notice until the login screen shows it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LoginActivity.ortherLogin;
			}
		});

		// 退出 ends what session there is; then 立即登录 on the home tells
		MainActivity main = main();
		click(main, R.id.rb_my_center);
		click(main, R.id.userManger);
		UserSettingActivity settings = next(main, UserSettingActivity.class);
		click(settings, R.id.layout_exit);
		((AlertDialog) waitForDialog("是否退出？")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFinishing(settings);
		click(main, R.id.rb_firstpage);
		click(main, R.id.tv_fragnulogin_login);
		next(main, LoginActivity.class);
		// The login screen shows the notice and clears the flag, which the next line checks.
		confirm("您的账号在其他手机客户端登录，如不是本人操作，请及时更改密码！");
		assertTrue(!LoginActivity.ortherLogin);
	}

	// what the login screen refuses
	@Test
	public void loginRefusesBadInput() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the login is refused on the device.
		click(login, R.id.btn_login);
		waitForToast("请填写账号或密码");
		// Ten digits are too short for a phone number, so no code is asked for.
		type(login, R.id.et_username, "1380000000");
		click(login, R.id.send_code);
		waitForToast("请输入正确的手机号");
		// a number that has no account gets no code
		type(login, R.id.et_username, "13900000000");
		click(login, R.id.send_code);
		waitForToast("登陆出错");
		// The server's outbox holds nothing for the number.
		assertEquals(null, server().lastSms("13900000000"));
		type(login, R.id.et_passwd, "123456");
		click(login, R.id.btn_login);
		waitForToast("该手机号尚未注册");
		// The failed attempt leaves the user unset, still null from the reset done before the
		// test.
		assertEquals(null, SingleManager.getInstance().getCurrentUser().getMobile());
	}

	// the session is in, but the user's figures can't be fetched: the login screen says so and drops its dialog
	@Test
	public void loginWithoutUserInfo() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "13800000001");
		click(login, R.id.send_code);
		type(login, R.id.et_passwd, smsCode("13800000001", null));
		// The call is cut off only after the code has been sent and read, so send_code and the
		// session login still reach the server and only the user-info fetch fails.
		unreachable("getUserInfo");
		click(login, R.id.btn_login);
		waitForToast("登陆出错");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	// a weak password, an unknown invite code and a wrong SMS code register nobody
	@Test
	public void registerRefusesWeakPasswordBadInviteAndWrongCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.et_phone, "13900000009");
		click(reg, R.id.bn_get_authorized);
		String code = smsCode("13900000009", null);
		type(reg, R.id.et_code, code);
		type(reg, R.id.et_pwd, "abcdefg");
		type(reg, R.id.et_pwdconfirm, "abcdefg");
		click(reg, R.id.bn_confirm);
		confirm("密码强度过低");

		type(reg, R.id.et_pwd, "abc123");
		type(reg, R.id.et_pwdconfirm, "abc123");
		type(reg, R.id.et_invite_code, "LY9999");
		click(reg, R.id.bn_confirm);
		confirm("邀请码不存在");

		// An empty invite code is allowed, so this try fails only on the wrong SMS code.
		type(reg, R.id.et_invite_code, "");
		type(reg, R.id.et_code, wrong(code));
		click(reg, R.id.bn_confirm);
		confirm("验证码错误");
		// None of the three tries created the account.
		assertTrue(!passwordWorks("13900000009", "abc123"));
	}

	// the forgotten-password screen wants a member's number and the code sent to it
	@Test
	public void resetRefusesNonMemberAndWrongCode() throws Exception {
		ForgetPasswardActivity forget = Robolectric.buildActivity(ForgetPasswardActivity.class).setup().get();
		type(forget, R.id.et_phone, "13900000000");
		click(forget, R.id.bn_get_authorized);
		confirm("您输入的手机号还不是会员！");
		assertEquals(null, server().lastSms("13900000000"));

		type(forget, R.id.et_phone, "13800000002");
		click(forget, R.id.bn_get_authorized);
		type(forget, R.id.et_code, wrong(smsCode("13800000002", null)));
		type(forget, R.id.et_newpwd, "Lucky88");
		type(forget, R.id.et_confirmpwd, "Lucky88");
		click(forget, R.id.bn_next);
		confirm("验证码错误");
		// The wrong code left the seeded password in place.
		assertTrue(passwordWorks("13800000002", "123456"));
	}

	// a wrong old password changes nothing and closes the screen
	@Test
	public void changeLoginRefusesWrongOldPassword() throws Exception {
		loggedIn("13800000001");
		UserSettingActivity settings = settings();
		click(settings, R.id.layout_change_login);
		ChangeLoginActivity change = next(settings, ChangeLoginActivity.class);
		type(change, R.id.old_passwd, "654321");
		type(change, R.id.new_passwd1, "abc2024");
		type(change, R.id.new_passwd2, "abc2024");
		click(change, R.id.btn_change_login_pwd);
		confirm("原密码错误");
		// A wrong old password closes the screen as well as telling the user.
		assertTrue(change.isFinishing());
		assertTrue(passwordWorks("13800000001", "123456"));
	}

	// a LOGIN push while this phone's session still holds tells nothing
	@Test
	public void loginPushWithLiveSessionTellsNothing() {
		loggedIn("13800000001");
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"LOGIN\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// No condition marks the push as handled, so the test runs the main looper for 1.5 s of
		// wall time, polling every 20 ms through waitFor, to give the receiver its chance before
		// it checks that nothing changed.
		final long until = System.currentTimeMillis() + 1500;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
		assertTrue(!LoginActivity.ortherLogin);
		assertEquals("13800000001", SingleManager.getInstance().getCurrentUser().getMobile());
	}
}
