/*
 * Resets a forgotten login password by phone. Tapping the code button checks the number with the
 * service; on a non-success reply it starts a 60-second TimeCount and requests an SMS code.
 * Tapping next validates the phone, code and both password fields in order, then checks strength
 * and equality before updatePwd sends all four values. The phone, code, password and confirmPasswd
 * fields are written on clicks and read later by background tasks. Results reach the user through
 * handler: code 1 shows an error dialog with msg.obj, 2 a success dialog that finishes the
 * activity, and 8082 a task-error toast.
 */
package com.galmevex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("ResourceAsColor")
public class ForgetPasswardActivity extends Activity {
	/**
	 * These hold the same values as the literal codes 2 and 1 that handler switches on.
	 */
	public static final int SUCCESS = 0x02; // 成功
	public static final int SHOWERROR = 0x01; // 错误
	private Button bn_next;
	private TextView send_code;
	private EditText et_phone;
	private EditText et_code;
	private EditText et_newpwd;
	private EditText et_confirmpwd;
	/**
	 * Holds the most recently shown alert; each branch replaces it, and its button listener
	 * dismisses through this field, so it closes the latest dialog.
	 */
	jjudAlertDialog jjudDialog;
	private LinearLayout back;

	/**
	 * Starts empty rather than null so updatePwd's equals check cannot throw; it is overwritten
	 * from the trimmed phone field on every next or get-code tap.
	 */
	private String phone = "";
	private String code;
	private String password;
	private String confirmPasswd;

	private Boolean isPhone;

	// 获得验证码
	private LinearLayout bn_get_authorized;
	private TextView timeCount;

	/**
	 * Created on each get-code tap and started by messageCheck, so it must be assigned before
	 * messageCheck runs.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_login_pwd);
		init();
	}

	@Override
	protected void onPause() {
		// Plays the back transition on every pause, not only when the back button is used.
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	private void init() {
		bn_get_authorized = (LinearLayout) findViewById(R.id.bn_get_authorized);
		bn_get_authorized.isEnabled();
		bn_get_authorized.setClickable(false);
		send_code = (TextView) findViewById(R.id.send_code);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);

		back = (LinearLayout) findViewById(R.id.ll_goback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				ForgetPasswardActivity.this.overridePendingTransition(
						R.anim.trans_backin, R.anim.trans_backout);
			}
		});

		et_code = (EditText) findViewById(R.id.et_code);
		et_code.setInputType(InputType.TYPE_CLASS_NUMBER);

		timeCount = (TextView) findViewById(R.id.timeCount);

		bn_next = (Button) findViewById(R.id.bn_next);
		bn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies all four fields into members before validating, because updatePwd's
				// background task reads the members rather than the views.
				phone = et_phone.getText().toString().trim();
				code = et_code.getText().toString().trim();
				password = et_newpwd.getText().toString().trim();
				confirmPasswd = et_confirmpwd.getText().toString().trim();
				// The checks run in a fixed order and stop at the first failure; each dialog's
				// button returns focus to the field that failed.
				if (TextUtils.isEmpty(phone)) {
					jjudDialog = new jjudAlertDialog(
							ForgetPasswardActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									jjudDialog.dismiss();
									et_phone.requestFocus();
								}
							}, false, "请您输入手机号！", R.drawable.dialog_fail, "确定");
					jjudDialog.show();
				} else if (StringUtils.isMobile(phone) == false) {
					jjudDialog = new jjudAlertDialog(
							ForgetPasswardActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									jjudDialog.dismiss();
									et_phone.requestFocus();
								}
							}, false, "请您输入正确的手机号！", R.drawable.dialog_fail,
							"确定");
					jjudDialog.show();
				} else if (TextUtils.isEmpty(code)) {
					jjudDialog = new jjudAlertDialog(
							ForgetPasswardActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									jjudDialog.dismiss();
									et_code.requestFocus();
								}
							}, false, "请您输入验证码！", R.drawable.dialog_fail, "确定");
					jjudDialog.show();
				} else if (TextUtils.isEmpty(password)) {
					jjudDialog = new jjudAlertDialog(
							ForgetPasswardActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									jjudDialog.dismiss();
									et_newpwd.requestFocus();
								}
							}, false, "请您输入密码！", R.drawable.dialog_fail, "确定");
					jjudDialog.show();
				} else if (TextUtils.isEmpty(confirmPasswd)) {
					jjudDialog = new jjudAlertDialog(
							ForgetPasswardActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									jjudDialog.dismiss();
									et_confirmpwd.requestFocus();
								}
							}, false, "请您输入确认密码！", R.drawable.dialog_fail, "确定");
					jjudDialog.show();
				} else {
					// Counts the character classes present: digit, lowercase, uppercase and \W
					// (non-word, so underscore does not count). For example "abc123" scores 2 and
					// passes, while "abcdef" scores 1 and is rejected. String.matches must cover
					// the whole input, which the surrounding .*? allow.
					int level = 0;
					if (password.matches(".*?[0-9]+.*?")) {
						level++;
					}
					if (password.matches(".*?[a-z]+.*?")) {
						level++;
					}
					if (password.matches(".*?[A-Z]+.*?")) {
						level++;
					}
					if (password.matches(".*?[\\W]+.*?")) {
						level++;
					}
					// Strength is checked before equality, so a weak password is rejected even
					// when both entries match; both failure dialogs clear the two password fields.
					if (level < 2) {
						jjudDialog = new jjudAlertDialog(
								ForgetPasswardActivity.this,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										et_newpwd.setText("");
										et_confirmpwd.setText("");
										jjudDialog.dismiss();
									}
								}, false,
								"密码强度过低，应包含数字，大写字母，小写字母，以及特殊符号至少两种！",
								R.drawable.dialog_fail, "确定");
						jjudDialog.show();
					} else if (confirmPasswd.equals(password)) {
						updatePwd();
					} else {
						jjudDialog = new jjudAlertDialog(
								ForgetPasswardActivity.this,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										et_newpwd.setText("");
										et_confirmpwd.setText("");
										jjudDialog.dismiss();
									}
								}, false, "两次输入密码不一致,请您重新输入！",
								R.drawable.dialog_fail, "确定");
						jjudDialog.show();
					}
				}
			}
		});

		bn_get_authorized.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				if (StringUtils.isMobile(phone)) {
					// Runs the registration check off the main thread. IOException and
					// XmlPullParserException leave result null, so onPostExecute shows nothing,
					// while UndeclaredThrowableException posts 8082 for a toast.
					new AsyncTask<Void, Void, ActionResult>() {
						@Override
						protected ActionResult doInBackground(Void... params) {
							ActionResult result = null;
							try {
								JMTApplication s = (JMTApplication) getApplication();
								result = s.getJjudService()
										.checkMobileExistRegister(phone);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (UndeclaredThrowableException e) {
								Message message = new Message();
								message.what = 8082;
								handler.sendMessage(message);
							}
							return result;
						}

						@Override
						protected void onPostExecute(ActionResult result) {
							if (result != null) {
								// A non-success reply from checkMobileExistRegister is the case
								// that goes on to send the code; a success reply shows the
								// not-a-member dialog through message 1.
								if (result.isSuccess() == false) {
									messageCheck();
								} else {
									Message message = new Message();
									message.obj = "您输入的手机号还不是会员！";
									message.what = 1;
									handler.sendMessage(message);
								}
							}
						}

					}.execute();
				} else {
					// An invalid number gets only a toast, and no request is made.
					Toast.makeText(ForgetPasswardActivity.this, "请输入正确的手机号码", 0)
							.show();
				}
				// onPostExecute runs on the main thread after this listener returns, so time is
				// assigned before messageCheck calls start. 60000 ms with 1000 ms ticks gives a
				// one-minute countdown in whole seconds.
				time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			}
		});

	}

	/**
	 * Sends phone, password, confirmPasswd and code to resetPasswd in the background and reports
	 * the outcome through handler messages 2, 1 or 8082.
	 */
	private void updatePwd() {
		et_phone.getText().toString().trim();

		if (phone.equals("")) {
			jjudDialog = new jjudAlertDialog(ForgetPasswardActivity.this,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							jjudDialog.dismiss();
						}
					}, false, "请先获取验证码！", R.drawable.dialog_success, "确定");
			jjudDialog.show();
		}
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().resetPasswd(phone, password,
							confirmPasswd, code);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					} else {
						Message msg = new Message();
						// Picks the most specific server message: the first action error,
						// otherwise the first error under the first field-error key, otherwise a
						// generic reset-failed text.
						if (result.getActionErrors() != null
								&& result.getActionErrors().size() > 0) {
							msg.obj = result.getActionErrors().get(0);
						} else if (result.getFieldErrors() != null
								&& result.getFieldErrors().keySet().size() > 0) {
							msg.obj = result
									.getFieldErrors()
									.get(result.getFieldErrors().keySet()
											.iterator().next()).get(0)
									.toString();
						} else {
							msg.obj = "密码重置失败！";
						}
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}

		}.execute();
	}

	/**
	 * Created during construction on the main thread, so messages sent from doInBackground are
	 * still handled on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				jjudDialog = new jjudAlertDialog(ForgetPasswardActivity.this,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								jjudDialog.dismiss();
							}
						}, false, msg.obj.toString(), R.drawable.dialog_fail,
						"确定");
				jjudDialog.show();
				break;
			case 2:
				// Uses a local dialog whose button finishes the activity, instead of going through
				// the shared jjudDialog field.
				jjudAlertDialog jjudDialog1 = new jjudAlertDialog(
						ForgetPasswardActivity.this, new OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						}, false, "登录密码修改成功！", R.drawable.dialog_success, "确定");
				jjudDialog1.show();
				break;
			case 8082:
				Toast.makeText(ForgetPasswardActivity.this, R.string.task_error,
						0).show();
				break;
			}
		}
	};

	boolean isFinish = false;

	/**
	 * Called from onPostExecute, which is already on the main thread, so runOnUiThread runs the
	 * body at once. The countdown starts before the SMS request is sent, and that request's result
	 * is not examined.
	 */
	public void messageCheck() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				time.start();
				new AsyncTask<Void, Void, ActionResult>() {
					@Override
					protected ActionResult doInBackground(Void... params) {
						ActionResult result = null;
						try {
							JMTApplication s = (JMTApplication) getApplication();
							result = s.getJjudService().sendSmsForgetPasswd(
									phone);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (UndeclaredThrowableException e) {
							Message message = new Message();
							message.what = 8082;
							handler.sendMessage(message);
						}
						return result;
					}
				}.execute();
			}
		});
	}

	/**
	 * Counts down the wait before the code button can be used again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown finishes, the button becomes clickable again, its label changes
			// to resend, and the countdown text is hidden.
			timeCount
					.setBackgroundColor(getResources().getColor(
							R.color.title_text_white));
			send_code.setText("重新发送");
			bn_get_authorized.setClickable(true);
			timeCount.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bn_get_authorized.isEnabled();
			// Keeps the code button unclickable on every tick of the countdown.
			bn_get_authorized.setClickable(false);
			send_code.setBackgroundColor(getResources().getColor(
					R.color.text_gray));
			timeCount.setBackgroundColor(getResources().getColor(
					R.color.text_gray));
			timeCount.setVisibility(View.VISIBLE);
			// Whole seconds come from integer division; for example, 45200 ms left shows "45秒".
			timeCount.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
