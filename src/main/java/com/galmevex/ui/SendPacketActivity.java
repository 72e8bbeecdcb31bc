/*
 * Lets the signed-in user send an amount to another user by mobile number, with an optional
 * message. The amount field is filtered as it is typed, and its value is shown formatted in
 * tv_leyuan. The send button checks for a payment password and validates the input, then calls the
 * inherited showPasswdPopWindow. When the inherited isInputFinish sees index reach 6, sendPacket
 * checks the input again and sends it on an AsyncTask. Outcomes reach handler on the main thread
 * as SEND_SUCCESS, SEND_FAILED or NET_ERROR, and every case calls resetPaymentParams.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.GetCodeActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.PaymentActivity;
import com.galmevex.fragment.PaySuccessDialogFragment;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.UpDateMoney;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.xmlpull.v1.XmlPullParserException;

public class SendPacketActivity extends PaymentActivity implements
		OnClickListener {

	private EditText et_mobile;
	private EditText et_count;
	private Button btn_send_gold_rice;
	private EditText et_message;
	private TextView tv_leyuan;
	/**
	 * count and mobile are read from the fields by onClick and again by sendPacket.
	 */
	private String count;
	private String mobile;
	/**
	 * Set only in onClick, so a send uses the message from the last button press.
	 */
	private String content;
	jjudAlertDialog dialog;
	// 发送成功
	public static final int SEND_SUCCESS = 1;
	// 发送失败
	public static final int SEND_FAILED = 2;
	PaySuccessDialogFragment paySuccessDialogFragment;
	private LinearLayout ll_goback;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_packet);
		context = this;
		initView();
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SendPacketActivity.this.finish();
				SendPacketActivity.this.overridePendingTransition(
						R.anim.trans_backin, R.anim.trans_backout);
			}
		});
	}

	@Override
	protected void onPause() {
		this.overridePendingTransition(R.anim.trans_backin,
				R.anim.trans_backout);
		super.onPause();
	}

	
	@Override
	public void initView() {
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		et_count = (EditText) this.findViewById(R.id.et_count);
		// Each edt.delete edits the same Editable, and Android then calls afterTextChanged again
		// on the shorter text.
		et_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				// Empty text is left alone, so tv_leyuan keeps the last figure it showed.
				if (!("").equals(temp)) {
					int posDot = temp.indexOf(".");
					// A leading zero followed by a digit is dropped, so "05" becomes "5"; "0" and
					// "0.5" stay as they are.
					if (temp.indexOf("0") == 0 && temp.length() == 2
							&& posDot == -1) {
						edt.delete(0, 1);
					} else if (posDot == 0) {
						// A leading dot is removed, so ".5" becomes "5".
						edt.delete(0, 1);
					} else {
						// In "1.2." the text after the first dot holds another dot, so the last
						// character is cut, giving "1.2".
						if (temp.length() > 2 && posDot >= 0) {
							int posDotSec = temp.substring(posDot + 1,
									temp.length()).indexOf(".");
							if (posDotSec >= 0) {
								edt.delete(temp.length() - 1, temp.length());
								return;
							}
						}
						// posDot is -1 here because 0 was handled above. Whole numbers are capped
						// at six digits, so "1234567" loses index 6 and becomes "123456".
						if (posDot <= 0) {
							if (temp.length() > 6) {
								Toast.makeText(SendPacketActivity.this,
										"支付金额过大！", Toast.LENGTH_SHORT).show();
								edt.delete(6, 7);
								return;
							}
						} else if (temp.length() - posDot - 1 > 2) {
							// Keeps at most two decimals: for "12.345", posDot is 2 and 6-2-1=3,
							// so index 5 is cut, leaving "12.34".
							edt.delete(posDot + 3, posDot + 4);
							return;
						}
						try {
							// Shown with grouping and two decimals, e.g. "1234.5" as "1,234.50".
							double countTempLong = Double.valueOf(temp);
							tv_leyuan.setText(new DecimalFormat("#,###,##0.00")
									.format(countTempLong));
						} catch (NumberFormatException e) {
							Toast.makeText(SendPacketActivity.this, "输入的数字不正确",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		btn_send_gold_rice = (Button) this.findViewById(R.id.btn_send_gold_rice);
		btn_send_gold_rice.setOnClickListener(this);
		et_message = (EditText) this.findViewById(R.id.et_message);
		tv_leyuan = (TextView) this.findViewById(R.id.tv_leyuan);
		// Only digits and the dot can be typed.
		et_count.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8','9', '0', '.' };
				return numberChars;
			}
		});

	}

	@Override
	public void initData() {
	}

	// 发送红包
	private void sendPacket() {
		// 判断输入内容
		mobile = et_mobile.getText().toString().trim();
		// The fields are read again because their text may have changed since the button press.
		count = et_count.getText().toString().trim();
		if (!("").equals(mobile) && !("").equals(count)) {// 号码金额不为空
			if (!StringUtils.isMobile(mobile)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Text such as "." throws NumberFormatException and is caught below; amounts
					// above 100000 are refused here.
					Float f = Float.valueOf(count);
					if (f > 100000) {
						Toast.makeText(this, "转账数额过大！", Toast.LENGTH_SHORT)
								.show();
					} else {
						new AsyncTask<Void, Void, ActionResult>() {

							@Override
							protected ActionResult doInBackground(Void... params) {
								ActionResult result = null;
								try {
									JMTApplication app = (JMTApplication) getApplication();
									// BigDecimal.valueOf uses the double's shortest decimal
									// string, so "12.34" is sent as exactly 12.34.
									result = app.getJjudService().doSendPacket(
											mobile, BigDecimal.valueOf(Double
													.valueOf(count)),
											paymentPwd, content);
								} catch (IOException e) {
									// These two exceptions leave result null, so onPostExecute
									// does nothing and no reset message is posted.
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (UndeclaredThrowableException e) {
									// This runs on the worker thread, but handler belongs to the
									// main thread, so NET_ERROR is handled there.
									Message message = new Message();
									message.what = NET_ERROR;
									handler.sendMessage(message);
								}
								return result;
							}

							protected void onPostExecute(ActionResult result) {
								if (result != null) {
									if (result.isSuccess()) {
										paySuccessDialogFragment = new PaySuccessDialogFragment();
										paySuccessDialogFragment.show(
												getFragmentManager(),
												"PaySuccessDialogFragment");
										UpDateMoney.updateMoney(SendPacketActivity.this);
										Message message = new Message();
										message.what = SEND_SUCCESS;
										// The 2000 ms delay keeps the success dialog visible
										// before handler resets the state and finishes the
										// activity.
										handler.sendMessageDelayed(message, 2000);
									} else {
										Message message = new Message();
										if (result.getActionErrors() != null
												&& result.getActionErrors().size() > 0) {
											// The first action error is used; failing that, the
											// first message of whichever field-error key the map
											// yields first. If there is neither, obj stays null
											// and the default failure text is shown.
											message.obj = result
													.getActionErrors().get(0);
										} else if (result.getFieldErrors() != null
												&& result.getFieldErrors().keySet()
														.size() > 0) {
											message.obj = result.getFieldErrors()
													.get(result.getFieldErrors()
															.keySet().iterator()
															.next()).get(0);
										}
										message.what = SEND_FAILED;
										handler.sendMessage(message);
									}
								}
							}
						}.execute();
					}
				} catch (NumberFormatException e) {
					Toast.makeText(this, "输入的金额格式不正确", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			Toast.makeText(this, "请填写账号或金额", Toast.LENGTH_SHORT).show();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_SUCCESS:
				resetPaymentParams();
				finish();
				break;
			case SEND_FAILED:
				Toast.makeText(SendPacketActivity.this, msg.obj != null ? msg.obj.toString() : "发送失败",
						Toast.LENGTH_SHORT).show();
				resetPaymentParams();
				break;
			case NET_ERROR:
				Toast.makeText(SendPacketActivity.this, R.string.task_error,
						Toast.LENGTH_SHORT).show();
				resetPaymentParams();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_gold_rice:
			// Without a payment password, no input is checked: a dialog offers to open
			// GetCodeActivity with request code 1.
			if (!SingleManager.getInstance().getCurrentUser().isHasPaymentPwd()) {
				dialog = new jjudAlertDialog(this, 
						new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(SendPacketActivity.this,
									GetCodeActivity.class),1);
							overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
							dialog.dismiss();
						}
					}, true, "还未设置交易密码",
					R.drawable.dialog_lost, "去设置");
				dialog.show();
				break;
			}
			mobile = et_mobile.getText().toString().trim();
			count = et_count.getText().toString().trim();
			// 校验金额格式、余额及收款号码
			try {
				// The amount is parsed first, so an empty or malformed amount goes to the catch
				// below. The empty check that follows therefore only catches an empty mobile
				// number.
				Float.valueOf(Float.parseFloat(count));
				
				if (("").equals(mobile) || ("").equals(count)) {
					et_count.setText("");
					et_mobile.setText("");
					Toast.makeText(this, "请填写账号或金额", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!StringUtils.isMobile(mobile)) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
					et_mobile.setText("");
					break;
				}
				// The balance is parsed from getGoldMi, and non-numeric text there also ends in
				// the catch. An amount of 0 passes this check and is stopped by the next one.
				if (Float.parseFloat(count) > Float.parseFloat(SingleManager.getInstance().getCurrentUser().getGoldMi())) {
					et_count.setText("");
					tv_leyuan.setText("0.00");
					Toast.makeText(this, "账户余额不足", Toast.LENGTH_SHORT).show();
					break;
				}
				if (Float.parseFloat(count) <= 0) {
					Toast.makeText(this, "请输入不小于0的乐圆数", Toast.LENGTH_SHORT)
							.show();
					et_count.setText("");
					tv_leyuan.setText("0.00");
					break;
				}
				if (mobile.equals(SingleManager.getInstance().getCurrentUser().getMobile())) {// 不能给自己转账
					Toast.makeText(this, "不能给自己转账", Toast.LENGTH_SHORT).show();
					et_mobile.setText("");
					break;
				}
			} catch (NumberFormatException e) {
				et_count.setText("");
				tv_leyuan.setText("0.00");
				Toast.makeText(this, "填写的金额格式有误", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only a completely empty message gets the default greeting; whitespace is sent as
			// typed.
			if (("").equals(et_message.getText().toString())) {
				content = "恭喜发财,大吉大利!";
			} else {
				content = et_message.getText().toString();
			}
			if (("").equals(mobile) && ("").equals(count)
					|| !StringUtils.isMobile(mobile)) {
				break;
			} else {
				showPasswdPopWindow();
			}
			break;
		}
	}

	@Override
	public void isInputFinish(String position) {
		super.isInputFinish(position);
		// index comes from the base class. The send starts only when it equals 6 after
		// super.isInputFinish.
		if (index == 6) {
			sendPacket();
		}
	}

}
