/*
 * Collects a six-digit payment password through six single-character boxes, asks for it twice, and
 * sends it with the intent's "code" extra to the service's resetPaymentPasswd call. mTextWatcher
 * appends each filled box to pwd and moves focus along `current`. The bn_next listener moves the
 * step counter `index` from 2 to 3, compares the two entries and starts the request. Results come
 * back through two Handlers: handler for success or a request failure, and alerHandler for errors
 * reported by the server.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.fragment.ChangeSuccessDIalogFragment;
import com.galmevex.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设置密码的界面
 */
public class SetPasswdActivity extends Activity {
	private Button bn_next;
	/**
	 * Digits typed in the current pass, one character per box; the watcher stops appending once it
	 * holds six characters.
	 */
	private String pwd = "";
	/**
	 * Index into pwd_transfers of the box the watcher examines. While typing forward it also
	 * equals the number of digits kept in pwd, which the delete handler uses to truncate pwd.
	 */
	private int current = 0;
	private int[] pwdlength = new int[6];
	/**
	 * Step counter: 1 while the first entry is typed, 2 once the sixth box has filled the first
	 * time, 3 after bn_next has cleared the boxes for the confirming entry.
	 */
	private int index = 1;
	private EditText et_pwd6_transfer;
	private EditText et_pwd5_transfer;
	private EditText et_pwd4_transfer;
	private EditText et_pwd3_transfer;
	private EditText et_pwd2_transfer;
	private EditText et_pwd1_transfer;
	private EditText[] pwd_transfers;
	private TextView tv_tip;
	/**
	 * First complete entry, saved when the sixth box fills during step 1 and compared with pwd at
	 * step 3.
	 */
	private String pwd_fst = "";
	private LinearLayout ll_goback;
	public final static int SHOWERROR = 1;
	public final static int SUCCESS = 2;
	ChangeSuccessDIalogFragment changeSuccessDIalogFragment;
	/**
	 * Receives what the request posts: SUCCESS shows the success dialog, and 8082 shows a
	 * task-error toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				changeSuccessDIalogFragment = new ChangeSuccessDIalogFragment();
				changeSuccessDIalogFragment.show(getFragmentManager(),
						"ChangeLoginSuccess");
				// finish() runs on a separate thread after a 2-second sleep, so the dialog stays
				// visible for that long before the screen closes.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						finish();
					}
				}).start();

				break;
			// 8082 is posted from doInBackground when the service call throws
			// UndeclaredThrowableException; result then stays null, so onPostExecute adds nothing
			// further.
			case 8082:
				Toast.makeText(SetPasswdActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/** 用来显示错误界面 */
	private Handler alerHandler = new Handler() {
		// Shows the server's message in a dialog; confirming it rebuilds this activity and also
		// opens FindPayPwdActivity.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case SHOWERROR:
				new AlertDialog.Builder(SetPasswdActivity.this)
						.setMessage((String) msg.obj)
						.setPositiveButton("我知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										recreate();
										startActivity(new Intent(
												SetPasswdActivity.this,
												FindPayPwdActivity.class));
									}
								}).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_passwd);
		init();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	public void init() {
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		bn_next = (Button) findViewById(R.id.bn_next);
		bn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Step 2: the first entry is already in pwd_fst, so the boxes are cleared for the
				// confirming entry and index moves to 3.
				if (index == 2) {
					pwd = "";
					bn_next.setText("完成");
					tv_tip.setText("请再次填写以确认");
					current = 0;
					// current advances in step with i, so the watcher fired by each setText("")
					// inspects the box just emptied, sees empty text and appends nothing.
					for (int i = 0; i < pwd_transfers.length; i++) {
						pwd_transfers[i].setText("");
						current++;

					}
					current = 0;
					et_pwd1_transfer.setFocusable(true);
					et_pwd1_transfer.setFocusableInTouchMode(true);
					et_pwd1_transfer.requestFocus();
					for (int i = 0; i < pwd_transfers.length; i++) {
						pwd_transfers[i].addTextChangedListener(mTextWatcher);
						pwd_transfers[i].setInputType(InputType.TYPE_CLASS_PHONE);
						pwd_transfers[i]
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());// 密文
					}
					et_pwd1_transfer.setFocusable(true);
					et_pwd1_transfer.setFocusableInTouchMode(true);
					et_pwd1_transfer.requestFocus();
					// The soft keyboard is requested from a timer thread 500 ms later, after focus
					// has been requested on the first box.
					Timer timerr = new Timer();
					timerr.schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) et_pwd1_transfer
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(et_pwd1_transfer, 0);
						}
					}, 500);
					index++;
					return;
				} else if (index == 3) {
					getIntent().getStringExtra("code");
					if (pwd.equals(pwd_fst)) {
						getIntent().getStringExtra("code").toString();
						new AsyncTask<Void, Void, ActionResult>() {
							@Override
							protected ActionResult doInBackground(Void... params) {
								// result stays null on IOException, XmlPullParserException or
								// UndeclaredThrowableException, and a null result makes
								// onPostExecute do nothing.
								ActionResult result = null;
								try {
									JMTApplication app = (JMTApplication) getApplication();
									result = app.getJjudService()
											.resetPaymentPasswd(pwd, getIntent().getStringExtra("code"));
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
										message.what = SUCCESS;
										handler.sendMessage(message);
									} else {
										// The dialog text is the first action error if there is
										// one, otherwise the first message under the first
										// field-error key; if neither exists, msg.obj stays null.
										Message msg = new Message();
										if (result.getActionErrors() != null
												&& result.getActionErrors()
														.size() > 0) {
											msg.obj = result.getActionErrors()
													.get(0);
										} else if (result.getFieldErrors() != null
												&& result.getFieldErrors()
														.keySet().size() > 0) {
											msg.obj = ((List) result.getFieldErrors()
													.get(result.getFieldErrors()
															.keySet().iterator()
															.next())).get(0);
										}
										msg.what = SHOWERROR;
										alerHandler.sendMessage(msg);
									}
								}
							}
						}.execute();
					} else {
						// On a mismatch everything returns to step 1: both stored entries are
						// emptied, the texts are reset, and the boxes are cleared the same way as
						// at step 2.
						Toast.makeText(SetPasswdActivity.this, "两次输入密码不一致",
								Toast.LENGTH_SHORT).show();
						index = 1;
						pwd_fst = "";
						pwd = "";
						current = 0;
						current = 0;
						bn_next.setText("下一步");
						tv_tip.setText("请设置交易密码");
						for (int i = 0; i < pwd_transfers.length; i++) {
							pwd_transfers[i].setText("");
							current++;
						}
						current = 0;
						et_pwd1_transfer.setFocusable(true);
						et_pwd1_transfer.setFocusableInTouchMode(true);
						et_pwd1_transfer.requestFocus();
						for (int i = 0; i < pwd_transfers.length; i++) {
							pwd_transfers[i].addTextChangedListener(mTextWatcher);
							pwd_transfers[i].setInputType(InputType.TYPE_CLASS_PHONE);
							pwd_transfers[i]
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());// 密文
						}
						et_pwd1_transfer.setFocusable(true);
						et_pwd1_transfer.setFocusableInTouchMode(true);
						et_pwd1_transfer.requestFocus();
						Timer timerr = new Timer();
						timerr.schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager inputManager = (InputMethodManager) et_pwd1_transfer
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(et_pwd1_transfer, 0);
							}
						}, 500);

					}
				}

			}
		});
		et_pwd1_transfer = (EditText) findViewById(R.id.et_pwd1_transfer);
		et_pwd2_transfer = (EditText) findViewById(R.id.et_pwd2_transfer);
		et_pwd3_transfer = (EditText) findViewById(R.id.et_pwd3_transfer);
		et_pwd4_transfer = (EditText) findViewById(R.id.et_pwd4_transfer);
		et_pwd5_transfer = (EditText) findViewById(R.id.et_pwd5_transfer);
		et_pwd6_transfer = (EditText) findViewById(R.id.et_pwd6_transfer);
		pwd_transfers = new EditText[] { et_pwd1_transfer, et_pwd2_transfer,
				et_pwd3_transfer, et_pwd4_transfer, et_pwd5_transfer,
				et_pwd6_transfer };
		pwd = "";
		current = 0;
		for (int i = 0; i < pwd_transfers.length; i++) {
			pwd_transfers[i].addTextChangedListener(mTextWatcher);
			pwd_transfers[i].setInputType(InputType.TYPE_CLASS_PHONE);
			pwd_transfers[i]
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());// 密文
		}
		et_pwd1_transfer.setFocusable(true);
		et_pwd1_transfer.setFocusableInTouchMode(true);
		et_pwd1_transfer.requestFocus();
		/** 弹出键盘 */
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_pwd1_transfer
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_pwd1_transfer, 0);
			}
		}, 500);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});

	}

	public void data() {

	}

	/**
	 * Drives typing across the boxes. Every box shares this one watcher, so it reads the box at
	 * `current` rather than the Editable it is handed.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty box, left by clearing or deleting, is ignored, so only typed characters are
			// appended.
			if (!pwd_transfers[current].getText().toString().equals("")) {
				if (pwd.length() < 6) {
					pwd += pwd_transfers[current].getText().toString();
				}
				// When the sixth box fills during step 1, the entry moves to pwd_fst and focus
				// returns to the first box. In later steps the sixth digit is only appended, and
				// the user must press bn_next.
				if (current == pwd_transfers.length - 1) {
					if (index == 1) {
						pwd_fst = pwd;
						pwd = "";
						current = 0;
						et_pwd1_transfer.setFocusable(true);
						et_pwd1_transfer.setFocusableInTouchMode(true);
						et_pwd1_transfer.requestFocus();
						for (int i = 0; i < pwd_transfers.length; i++) {
							pwd_transfers[i].addTextChangedListener(mTextWatcher);
							pwd_transfers[i].setInputType(InputType.TYPE_CLASS_PHONE);
							pwd_transfers[i]
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());// 密文
						}
						et_pwd1_transfer.setFocusable(true);
						et_pwd1_transfer.setFocusableInTouchMode(true);
						et_pwd1_transfer.requestFocus();
						Timer timerr = new Timer();
						timerr.schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager inputManager = (InputMethodManager) et_pwd1_transfer
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(et_pwd1_transfer, 0);
							}
						}, 500);
						index = 2;
						return;
					}
				} else {
					// For any earlier box, focus moves to the next box, which also gets a
					// delete-key listener.
					if (current < (pwd_transfers.length - 1))
						current++;
					pwd_transfers[current].setFocusable(true);
					pwd_transfers[current].setFocusableInTouchMode(true);
					pwd_transfers[current].requestFocus();
					pwd_transfers[current].setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (KeyEvent.KEYCODE_DEL == keyCode
									&& event.getAction() == KeyEvent.ACTION_DOWN) {

								// Delete steps back one box. For example, after three digits
								// current is 3; delete makes it 2, clears the third box and keeps
								// the first 2 characters of pwd. At the first box the key is
								// consumed and nothing changes.
								if (current > 0) {
									current--;
									pwd_transfers[current].setText("");
									pwd_transfers[current].setFocusable(true);
									pwd_transfers[current]
											.setFocusableInTouchMode(true);
									pwd_transfers[current].requestFocus();
									pwd = pwd.substring(0, current);
								}
								return true;
							}
							return false;
						}
					});
				}
			}

		}
	};

	/**
	 * Posts the first message of each key's array in the "errors" object to alerHandler, giving
	 * one dialog per non-empty message.
	 */
	private void showErrorMessage(JSONObject json) {
		JSONObject errors = null;
		try {
			errors = json.getJSONObject("errors");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Iterator<String> it = errors.keys();
		String key = "";
		String errormessage = "";
		while (it.hasNext()) {
			key = it.next();
			errormessage = errors.optJSONArray(key).optString(0);
			if (!StringUtils.isEmpty(errormessage)) {
				Message message = new Message();
				message.what = SHOWERROR;
				message.obj = (String) errormessage;
				alerHandler.sendMessage(message);
			}
		}
	}

}
