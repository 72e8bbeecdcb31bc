/*
 * Lets the user pick who receives a transfer: it loads up to five recent transfers into a list and
 * watches the phone field, and an entry of exactly eleven characters starts a lookup. A number
 * equal to the current user's mobile is refused locally; otherwise the service checks it, and on
 * success TransferActivity opens with that user's realName, iconImg and mobile, or else a dialog
 * reports the number is not a member. Every result reaches handler as a message code, so view and
 * dialog changes happen on the main thread. Tapping a recent row writes its mobile into the field,
 * which runs the same watcher path.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.jjud.bean.GoldTransferLog;
import cn.melvoto.api.jjud.result.CheckMobileResult;
import cn.melvoto.api.jjud.result.RecentTransferLogResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.MyAccountAdapter;
import com.galmevex.bean.RcentTransfer;
import com.galmevex.bean.TransferUserInfo;
import com.galmevex.utils.SingleManager;
import com.galmevex.view.NonScrollListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class StartTransferActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private LinearLayout back;
	private EditText et_phonebun;
	private NonScrollListView lv_myexchange;
	private ImageButton imbn_phonenum_dele;
	/** 自定义对话框，提示非会员 */
	private AlertDialog dlg;
	/**
	 * Message codes for handler; the network-failure case uses the literal 8082.
	 */
	public static final int SHOWRECENT = 1;
	public static final int NOTUSER = 2;
	public static final int TOMYSELF = 3;
	private RcentTransfer.Mtransfers mtr;
	private String et_phone;
	private TextView phonenumber;
	private TextView tv_transfer_phone;
	/**
	 * Exact length that starts a lookup; it is compared against the untrimmed text, while the
	 * number sent is trimmed.
	 */
	private final int PhoneLenth = 11;
	private ImageView nonet_bg;
	private LinearLayout ll_main;
	private RcentTransfer receRcentTransfer = new RcentTransfer();
	private MyAccountAdapter myAccountAdapter;
	private List<GoldTransferLog> mRecentTransferList;
	private TransferUserInfo userInfo = new TransferUserInfo();

	/**
	 * How many recent transfers the service is asked for.
	 */
	private int limit = 5;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start_transfer);
		lv_myexchange = (NonScrollListView) findViewById(R.id.nslv_account);
		lv_myexchange.setOnItemClickListener(this);

		et_phonebun = (EditText) findViewById(R.id.et_phonenum);
		// Focus is given later, by the SHOWRECENT message once the recent list has loaded.
		et_phonebun.clearFocus();

		// Every setText in this class, including clears, also runs afterTextChanged.
		et_phonebun.addTextChangedListener(mTextWatcher);

		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		nonet_bg = (ImageView) findViewById(R.id.nonet_bg);

		back = (LinearLayout) findViewById(R.id.ll_goback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);

			}
		});

		imbn_phonenum_dele = (ImageButton) findViewById(R.id.imbn_phonenum_dele);

		imbn_phonenum_dele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also runs the watcher, which would hide this button as well.
				et_phonebun.setText("");
				imbn_phonenum_dele.setVisibility(View.INVISIBLE);
			}
		});

		initData();
	}

	/**
	 * Loads the recent transfers; on success it builds the adapter over
	 * receRcentTransfer.transfers, the same list onItemClick indexes, then posts SHOWRECENT.
	 */
	private void initData() {
		new AsyncTask<Void, Void, RecentTransferLogResult>() {

			@Override
			protected RecentTransferLogResult doInBackground(Void... params) {
				RecentTransferLogResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().getRecentTransferLogs(
							limit);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					// 8082: no network
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(RecentTransferLogResult result) {
				// On failure no adapter is set and the field is not focused.
				if (result == null || !result.isSuccess()) {
					return;
				}
				receRcentTransfer.TransfersList(result);
				myAccountAdapter = new MyAccountAdapter(
						StartTransferActivity.this,
						receRcentTransfer.transfers);
				lv_myexchange.setAdapter(myAccountAdapter);
				Message message = new Message();
				message.what = SHOWRECENT;
				handler.sendMessage(message);
			};

		}.execute();

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// Hides the main layout behind the no-network image; tapping it reloads the recent
			// list.
			case 8082:
				ll_main.setVisibility(View.INVISIBLE);
				nonet_bg.setVisibility(View.VISIBLE);
				nonet_bg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initData();
					}
				});
				break;

			// 最近转赠列表加载后，聚焦输入框并弹出键盘
			case SHOWRECENT: {
				et_phonebun.requestFocus();// 获得焦点
				et_phonebun.setSelected(true);

				// The keyboard is requested 100 ms later on the Timer's own thread, after the
				// focus request above.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_phonebun
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et_phonebun, 0);
					}
				}, 100);
			}
				break;

			// 如果不是会员显示该框，提示没注册
			case NOTUSER:
				// Shown for a number the service did not accept; the window's content is set after
				// show(), replacing the view given to setView, so the lookups below search
				// item_transfer_tip, and the width is stretched to the display's width.
				dlg = new AlertDialog.Builder(StartTransferActivity.this)
						.create();
				dlg.setView(LayoutInflater.from(StartTransferActivity.this)
						.inflate(R.layout.item_transfer_tip, null));

				dlg.show();
				Window window = dlg.getWindow();

				window.setContentView(R.layout.item_transfer_tip);
				phonenumber = (TextView) window
						.findViewById(R.id.tv_transfer_phone);

				phonenumber.setText(et_phonebun.getText().toString().trim());

				WindowManager.LayoutParams layparam = window.getAttributes();
				layparam.width = getWindowManager().getDefaultDisplay()
						.getWidth();

				window.setAttributes(layparam);
				window.findViewById(R.id.bn_transfer_ok).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Clearing the field through the watcher also hides the clear
								// button.
								dlg.dismiss();
								et_phonebun.setText("");
							}
						});
				break;

			// 不能给自己转赠
			case TOMYSELF:
				// Same-number entries are rejected here without any network call, and the field is
				// cleared.
				Toast.makeText(StartTransferActivity.this, "不能给自己转账",
						Toast.LENGTH_LONG).show();
				et_phonebun.setText("");
				break;
			}

		};

	};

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
			// Only the entry that reaches exactly 11 characters triggers the lookup; 10 or 12
			// characters do nothing here.
			if (et_phonebun.getText().length() == PhoneLenth) {
				if (et_phonebun
						.getText()
						.toString()
						.equals(SingleManager.getInstance().getCurrentUser()
								.getMobile())) {
					Message message = new Message();
					message.what = TOMYSELF;
					handler.sendMessage(message);
					return;
				}
				// Copied into a final local so the background task sends the number as it was when
				// typed.
				final String mobile = et_phonebun.getText().toString().trim();
				new AsyncTask<Void, Void, CheckMobileResult>() {

					@Override
					protected CheckMobileResult doInBackground(Void... params) {
						CheckMobileResult result = null;
						try {
							JMTApplication s = (JMTApplication) getApplication();
							result = s.getJjudService()
									.recentTransferCheckMobile(mobile);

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
					protected void onPostExecute(CheckMobileResult result) {
						// A null result, from a caught exception, does nothing here; only an
						// unsuccessful response shows the not-a-member dialog.
						if (result != null) {
							if (result.isSuccess()) {
								userInfo.transforUser(result.getCheckMobile());

								Intent inent = new Intent(
										StartTransferActivity.this,
										TransferActivity.class);

								// The checked user's realName, iconImg and mobile go to
								// TransferActivity as extras.
								inent.putExtra("realName",
										userInfo.user.realName);
								inent.putExtra("iconImg",
										userInfo.user.iconImg);
								inent.putExtra("mobile", userInfo.user.mobile);

								startActivity(inent);
								overridePendingTransition(R.anim.trans_in,
										R.anim.trans_out);

							} else {
								Message msg = new Message();
								msg.what = NOTUSER;
								handler.sendMessage(msg);
							}
						}
					}

				}.execute();

			}

			// The clear button is visible only while the field holds text.
			if (et_phonebun.getText().toString().isEmpty()) {
				imbn_phonenum_dele.setVisibility(View.INVISIBLE);
			} else {
				imbn_phonenum_dele.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing on stop means returning to this screen starts with an empty field and a hidden
		// clear button; an empty text never starts a lookup.
		et_phonebun.setText("");
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Writing the row's mobile runs the watcher, so an 11-character number starts the lookup
		// straight away and one tap can open TransferActivity.
		mtr = receRcentTransfer.transfers.get(position);
		et_phonebun.setText(mtr.userMobile);
	}

}
