/*
 * Screen for changing the login password: a button click reads three text fields, rejects empty
 * entries, a weak new password or a mismatched confirmation with focused alert dialogs, and
 * otherwise calls the service on a background thread. The click handler stores the old and new
 * passwords in fields that the background task later reads. The outcome is sent as a Message to
 * the handler, which shows a success or failure dialog that closes the screen, or a toast. One
 * shared dialog field holds whichever alert is showing, so each confirm listener dismisses the
 * latest one.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.fragment.ChangeSuccessDIalogFragment;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class ChangeLoginActivity extends Activity {
	/** 更改密码成功的标识 */
	public static final int SUCCESS = 2;
	/** 更改密码失败的标识 */
	public static final int SHOWERROR = 1;
	ChangeSuccessDIalogFragment changeSuccessDIalogFragment;
	private LinearLayout ll_goback;
	private Button btn_change_login_pwd;
	private EditText old_passwd;
	private EditText new_passwd1;
	private EditText new_passwd2;
	private String password;
	private String newPassword;
	jjudAlertDialog dialog;
	private int index = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_change_login_passwd);
		initView();

	}

	private void initView() {
		btn_change_login_pwd = (Button) findViewById(R.id.btn_change_login_pwd);
		old_passwd = (EditText) findViewById(R.id.old_passwd);
		new_passwd1 = (EditText) findViewById(R.id.new_passwd1);
		new_passwd2 = (EditText) findViewById(R.id.new_passwd2);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Applied right after finish so the closing screen uses the back animations
				// instead of the default transition.
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});

		btn_change_login_pwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Kept in fields because the background task in updatePwd reads them after this
				// listener returns.
				password = old_passwd.getText().toString();
				newPassword = new_passwd1.getText().toString();
				String pwd2 = new_passwd2.getText().toString();
				// Checks run in order (old, new, confirmation), so only the first empty field is
				// reported and focused.
				if (password.equals("")) {
					dialog = new jjudAlertDialog(ChangeLoginActivity.this,
							new OnClickListener() {
								public void onClick(View v) {
									old_passwd.setFocusable(true);
									old_passwd.requestFocus();
									dialog.dismiss();
								}
							}, false, "请输入原登录密码！", R.drawable.dialog_lost, "确认");
					dialog.show();
				} else if (newPassword.equals("")) {
					dialog = new jjudAlertDialog(ChangeLoginActivity.this,
							new OnClickListener() {
								public void onClick(View v) {
									new_passwd1.setFocusable(true);
									new_passwd1.requestFocus();
									dialog.dismiss();
								}
							}, false, "请输入新登录密码！", R.drawable.dialog_lost, "确认");
					dialog.show();
				} else if (pwd2.equals("")) {
					dialog = new jjudAlertDialog(ChangeLoginActivity.this,
							new OnClickListener() {
								public void onClick(View v) {
									new_passwd2.setFocusable(true);
									new_passwd2.requestFocus();
									dialog.dismiss();
								}
							}, false, "请输入确认密码！", R.drawable.dialog_lost, "确认");
					dialog.show();
				} else {
					// 密码强度：数字、小写字母、大写字母、特殊符号中包含的种类数
					int strength = 0;

					// 数字
					if (newPassword.matches(".*?[0-9]+.*?")) {
						strength++;
					} // 小写字母
					if (newPassword.matches(".*?[a-z]+.*?")) {
						strength++;
					} // 大写字母
					if (newPassword.matches(".*?[A-Z]+.*?")) {
						strength++;
					} // 特殊符号
					if (newPassword.matches(".*?[\\W]+.*?")) {
						strength++;
					}
					// Strength counts how many of four classes appear: digits, lowercase,
					// uppercase and non-word characters. Underscore is a word character, so it
					// adds nothing. For example, "abc123" scores 2 and passes, while "abcdef"
					// scores 1 and is rejected.
					if (strength < 2) {
						dialog = new jjudAlertDialog(ChangeLoginActivity.this,
								new OnClickListener() {
									public void onClick(View v) {
										// Both new-password fields are cleared so the user retypes
										// the pair together.
										new_passwd1.setText("");
										new_passwd1.setFocusable(true);
										new_passwd1.requestFocus();
										new_passwd2.setText("");
										dialog.dismiss();
									}
								}, false, "密码强度过低，密码中应包含数字，大写字母，小写字母，以及特殊符号至少两种！",
								R.drawable.dialog_lost, "确认");
						dialog.show();

					} else {
						// Confirmation is compared only after the strength check, so a weak
						// password that also mismatches reports the strength problem.
						if (pwd2.equals(newPassword)) {
							updatePwd();
						} else {
							dialog = new jjudAlertDialog(
									ChangeLoginActivity.this,
									new OnClickListener() {

										public void onClick(View v) {
											new_passwd1.setText("");
											new_passwd1.setFocusable(true);
											new_passwd1.requestFocus();
											new_passwd2.setText("");
											dialog.dismiss();
										}
									}, false, "两次密码不一致，请重新输入",
									R.drawable.dialog_lost, "确认");
							dialog.show();

						}
					}

				}
			}

		});
	}

	/**
	 * 修改登陆密码
	 */
	private void updatePwd() {
		// The service call runs in doInBackground, off the main thread. onPostExecute then runs on
		// the main thread with the result.
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// If an IOException or XmlPullParserException is thrown, result stays null and
					// onPostExecute does nothing, leaving the screen as it was.
					result = app.getJjudService().resetPasswd(password,
							newPassword);
				} catch (IOException e) {
				} catch (UndeclaredThrowableException e) {
					// This case posts code 8082, which the handler turns into a toast. Result is
					// still null here.
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						Message message = new Message();
						message.what = SUCCESS;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						if (result.getActionErrors() != null
								&& result.getActionErrors().size() > 0) {
							// The first action error wins. Otherwise the first message of
							// whichever field key the key set yields first is used. If neither is
							// present, obj stays null and the handler shows its default failure
							// text.
							message.obj = result.getActionErrors().get(0);
						} else if (result.getFieldErrors() != null
								&& result.getFieldErrors().keySet().size() > 0) {
							message.obj = result.getFieldErrors()
									.get(result.getFieldErrors().keySet()
											.iterator().next()).get(0);
						}
						message.what = SHOWERROR;
						handler.sendMessage(message);
					}

				}
			}
		}.execute();

	}

	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		// The handler is created while the activity is built on the main thread, so handleMessage
		// runs there and may show dialogs.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/** 修改登陆密码失败提醒 */
			case SHOWERROR:
				// On failure, confirming the dialog also closes the screen rather than letting the
				// user retry.
				dialog = new jjudAlertDialog(ChangeLoginActivity.this,
						new OnClickListener() {
							public void onClick(View v) {
								finish();
								overridePendingTransition(R.anim.trans_backin,
										R.anim.trans_backout);
								dialog.dismiss();
							}
						}, false, msg.obj != null ? msg.obj.toString() : "修改失败", R.drawable.dialog_fail,
						"确认");
				dialog.show();
				break;
			case SUCCESS:
				dialog = new jjudAlertDialog(ChangeLoginActivity.this,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
								overridePendingTransition(R.anim.trans_backin,
										R.anim.trans_backout);
								dialog.dismiss();
							}
						}, false, "密码修改成功！", R.drawable.dialog_success, "确认");
				dialog.show();
				break;
			// Matches the code posted from doInBackground when the call throws
			// UndeclaredThrowableException.
			case 8082:
				Toast.makeText(ChangeLoginActivity.this,
						R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
