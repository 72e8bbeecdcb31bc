/*
 * Collects a six-digit payment password twice on an on-screen keypad and submits it together with
 * the "code" intent extra. Digit keys call isInputFinish, which appends to paymentPwd1 and masks
 * one of six display slots; the delete area removes the last digit. The next button works as a
 * two-step state machine keyed on its own label. On "下一步" it moves the first entry into
 * paymentPwd2 and asks for confirmation. On "完成" it either resets to the first step on mismatch or
 * calls updatePwd. updatePwd sends the password on an AsyncTask and reports through handler, which
 * shows an error toast or a success dialog.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.fragment.ChangeSuccessDIalogFragment;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class ChangePayPasswdActivity extends Activity {
	public static final int SHOWERROR = 1;
	/**
	 * Message codes read by handler; 8082 is posted directly when the service call throws
	 * UndeclaredThrowableException.
	 */
	public static final int SUCCESS = 2;
	public static final int ERROR = 3;
	private LinearLayout ll_goback;// 返回
	/**
	 * Verification value from the calling screen, sent unchanged with the new password.
	 */
	private String code;
	private TextView tv_change_login_pwd_tip;
	ChangeSuccessDIalogFragment changeSuccessDIalogFragment;
	private Button next;
	/**
	 * The six masked slots; index selects the next one to fill.
	 */
	private TextView[] tv_passwd = new TextView[6];// 密码数字
	/**
	 * Keypad keys; the key at position i types digit i.
	 */
	private TextView[] tv_passwdnum = new TextView[10];// 密码数字
	private RelativeLayout layout_passwd_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无title
		setContentView(R.layout.activity_change_pay_passwd);

		code = getIntent().getStringExtra("code");
		tv_change_login_pwd_tip = (TextView) findViewById(R.id.tv_change_login_pwd_tip);
		initKeyboard();
	}

	private void initKeyboard() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		// 顶部back
		ll_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});

		next = (Button) findViewById(R.id.next);
		next.setText("下一步");
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked first at both steps. A short entry clears only paymentPwd1 and its
				// slots, so on the "完成" step the first password and the label are kept.
				if (paymentPwd1.length() != 6) {
					Toast.makeText(ChangePayPasswdActivity.this, "交易密码为6位数字",
							Toast.LENGTH_SHORT).show();
					index = 0;
					paymentPwd1 = "";
					for (int i = 0; i < 6; i++) {
						tv_passwd[i].setText("");
					}
					// 下一步进行验证
				} else if ("下一步".equals(next.getText().toString())) {

					for (int i = 0; i < 6; i++) {
						tv_passwd[i].setText("");
					}
					index = 0;
					// The first entry is kept in paymentPwd2 so paymentPwd1 and the slots can be
					// reused for the confirmation.
					paymentPwd2 = paymentPwd1;
					paymentPwd1 = "";
					tv_change_login_pwd_tip.setText("请再确认新的交易密码");
					next.setText("完成");
				}
				// 完成动作
				else if ("完成".equals(next.getText().toString())) {

					// On a mismatch both entries are discarded and the screen returns to the first
					// step.
					if (!paymentPwd2.equals(paymentPwd1)) {
						for (int i = 0; i < 6; i++) {
							tv_passwd[i].setText("");
						}
						Toast.makeText(ChangePayPasswdActivity.this,
								"两次交易密码不一致请重新输入！", Toast.LENGTH_SHORT)
								.show();
						paymentPwd2 = "";
						paymentPwd1 = "";
						index = 0;

						next.setText("下一步");
						tv_change_login_pwd_tip.setText("请输入新的交易密码");
					} else {
						// Reached only when both entries are six digits and equal.
						updatePwd();
					}
				}

			}
		});
		tv_passwd[0] = (TextView) findViewById(R.id.tv_passwd_1);
		tv_passwd[1] = (TextView) findViewById(R.id.tv_passwd_2);
		tv_passwd[2] = (TextView) findViewById(R.id.tv_passwd_3);
		tv_passwd[3] = (TextView) findViewById(R.id.tv_passwd_4);
		tv_passwd[4] = (TextView) findViewById(R.id.tv_passwd_5);
		tv_passwd[5] = (TextView) findViewById(R.id.tv_passwd_6);
		tv_passwdnum[0] = (TextView) findViewById(R.id.tv_passwd_num_0);
		tv_passwdnum[1] = (TextView) findViewById(R.id.tv_passwd_num_1);
		tv_passwdnum[2] = (TextView) findViewById(R.id.tv_passwd_num_2);
		tv_passwdnum[3] = (TextView) findViewById(R.id.tv_passwd_num_3);
		tv_passwdnum[4] = (TextView) findViewById(R.id.tv_passwd_num_4);
		tv_passwdnum[5] = (TextView) findViewById(R.id.tv_passwd_num_5);
		tv_passwdnum[6] = (TextView) findViewById(R.id.tv_passwd_num_6);
		tv_passwdnum[7] = (TextView) findViewById(R.id.tv_passwd_num_7);
		tv_passwdnum[8] = (TextView) findViewById(R.id.tv_passwd_num_8);
		tv_passwdnum[9] = (TextView) findViewById(R.id.tv_passwd_num_9);
		tv_passwdnum[0].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("0");

			}
		});
		tv_passwdnum[1].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index >= 0 && index <= 5) {
					isInputFinish("1");
				}

			}
		});
		tv_passwdnum[2].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("2");

			}
		});
		tv_passwdnum[3].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("3");

			}
		});
		tv_passwdnum[4].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("4");

			}
		});
		tv_passwdnum[5].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("5");
			}
		});
		tv_passwdnum[6].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("6");

			}
		});
		tv_passwdnum[7].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("7");

			}
		});
		tv_passwdnum[8].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("8");

			}
		});
		tv_passwdnum[9].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("9");
			}
		});
		// 删除
		layout_passwd_delete = (RelativeLayout) findViewById(R.id.layout_passwd_delete);
		layout_passwd_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guarded by length so index never drops below 0. index is decremented first
				// because it points one past the last filled slot. Example: after "123", index
				// goes from 3 to 2, slot 2 is cleared, and paymentPwd1 becomes "12".
				if (paymentPwd1.length() > 0) {
					index--;
					tv_passwd[index].setText("");
					paymentPwd1 = paymentPwd1.substring(0, index);
				}

			}
		});

	}

	/**
	 * Kept equal to paymentPwd1.length() by isInputFinish, the delete key and every reset.
	 */
	private int index = 0;
	private String paymentPwd1 = "";
	private String paymentPwd2 = "";

	/**
	 * Caps input at six digits. Example: with index 5, pressing "7" fills slot 5 and makes index
	 * 6; further presses are ignored until a delete or reset.
	 */
	public void isInputFinish(String position) {
		if (index >= 0 && index <= 5) {
			// Shows a mask string from resources instead of the digit.
			tv_passwd[index].setText(getResources().getString(R.string.dian));
			index++;
			paymentPwd1 += position;

		}
	}

	private void updatePwd() {
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication application = (JMTApplication) getApplication();
					// Sends the confirmed password with code; at this point paymentPwd1 equals
					// paymentPwd2.
					result = application.getJjudService()
							.resetPaymentPasswd(paymentPwd1, code);
				} catch (IOException e) {
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				// Null after a caught exception, so onPostExecute shows nothing further for that
				// case.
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
						message.what = ERROR;
						// The first field error is the first list entry under the first key the
						// key set's iterator returns. Failing that, the first action error is
						// used. If neither exists, obj stays null and the handler falls back to
						// "修改失败".
						if (result.getFieldErrors() != null
								&& result.getFieldErrors().keySet().size() > 0) {

							// 输出第一个错误
							message.obj = result.getFieldErrors()
									.get(result.getFieldErrors().keySet()
											.iterator().next()).get(0)
									.toString();
						} else if (result.getActionErrors() != null
								&& result.getActionErrors().size() > 0) {
							// 输出第一个错误
							message.obj = result.getActionErrors().get(0)
									.toString();
						}
						handler.sendMessage(message);
					}
				}
			}
		}.execute();

	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 8082:
				Toast.makeText(ChangePayPasswdActivity.this,
						R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				jjudAlertDialog dialog = new jjudAlertDialog(
						ChangePayPasswdActivity.this, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The cached current user is marked as having a payment password
								// only when the success dialog's button is pressed, just before
								// closing.
								SingleManager.getInstance().getCurrentUser().setHasPaymentPwd(true);
								finish();

							}
						}, false, "交易密码修改成功", R.drawable.dialog_success, "确认");
				dialog.show();
				break;
			case ERROR:
				// Shows the server message chosen in onPostExecute when there is one.
				Toast.makeText(ChangePayPasswdActivity.this, msg.obj != null ? msg.obj.toString() : "修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
}
