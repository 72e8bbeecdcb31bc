/*
 * First step of resetting the payment password: it shows the logged-in user's mobile number, asks
 * the service to send an SMS code to that number, and passes the code the user types to
 * SetPasswdActivity. A tap on the authorize button starts a sixty-second TimeCount and the SMS
 * request together. While the count runs, the button stays unclickable and shows the seconds left;
 * when it ends, the button is restored. The inner TimeCount and the click handlers share the view
 * fields set in init, so init must run before any tap or tick.
 */
package com.galmevex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.galmevex.utils.SingleManager;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("ResourceAsColor")
public class FindPayPwdActivity extends Activity {
	// 获取授权码
	private LinearLayout bn_get_authorized;
	// 验证码
	private Button send_code;
	// 返回
	private LinearLayout back;
	private EditText et_code;
	private Button timeCount;
	// 下一步
	private Button bn_next;
	public static final int SHOWERROR = 1;
	private TextView et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_pay_pwd);
		init();

	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	};

	boolean isFinish = false;
	private TimeCount time;

	private void init() {
		bn_get_authorized = (LinearLayout) findViewById(R.id.bn_get_authorized);
		send_code = (Button) findViewById(R.id.send_code);
		et_phone = (TextView) findViewById(R.id.et_phone);
		// Requires a logged-in user: the chain dereferences getCurrentUser() and reads its mobile
		// number.
		et_phone
				.setText("登录手机号    "
						+ SingleManager.getInstance().getCurrentUser()
								.getMobile());

		back = (LinearLayout) findViewById(R.id.ll_goback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});
		et_code = (EditText) findViewById(R.id.et_code);
		timeCount = (Button) findViewById(R.id.timeCount);
		bn_next = (Button) findViewById(R.id.bn_next);
		bn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindPayPwdActivity.this,
						SetPasswdActivity.class);
				String code = et_code.getText().toString().trim();
				// Trimming means a code of only spaces is rejected too; the code is not checked
				// against the server here, only passed on as the "code" extra.
				if (code.equals("")) {
					Toast.makeText(FindPayPwdActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					intent.putExtra("code", code);
					startActivity(intent);
					// Finishing removes this screen, so going back from SetPasswdActivity skips
					// it.
					finish();
				}
			}
		});
		// 60000 ms in total with a tick every 1000 ms; the same timer object is reused on later
		// taps.
		time = new TimeCount(1000 * 60, 1000);
		bn_get_authorized.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Click callbacks already run on the main thread, so runOnUiThread runs this
				// Runnable at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The countdown starts before the request and whatever its result, so the
						// button is locked even if sending fails.
						time.start();// 开始计时
						new AsyncTask<Void, Void, ActionResult>() {

							@Override
							protected ActionResult doInBackground(
									Void... params) {
								ActionResult result = null;
								try {
									JMTApplication s = (JMTApplication) getApplication();
									// The SMS goes to the stored user's mobile, the same number
									// shown in et_phone.
									result = s.getJjudService().sendSmsForgetPasswd(SingleManager
											.getInstance().getCurrentUser()
											.getMobile());
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								}catch (UndeclaredThrowableException e) {
									// Code 8082 makes the handler below show the task_error toast.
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
									}
								}
							}
						}.execute();
					}
				});
			}
		});
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8082:
				Toast.makeText(FindPayPwdActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * An inner class so the countdown callbacks can reach the activity's buttons and resources.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// At the end, both views get the white color again, the label changes to "重新验证", taps
			// are allowed and the seconds counter is hidden.
			send_code.setBackgroundColor(getResources().getColor(
					R.color.title_text_white));
			timeCount.setBackgroundColor(getResources().getColor(
					R.color.title_text_white));
			send_code.setText("重新验证");
			bn_get_authorized.setClickable(true);
			timeCount.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bn_get_authorized.isEnabled();
			// Applied on every tick, so the button stays locked for the whole countdown.
			bn_get_authorized.setClickable(false);
			timeCount.setVisibility(View.VISIBLE);
			send_code.setBackgroundColor(getResources().getColor(R.color.text_gray));
			timeCount.setBackgroundColor(getResources().getColor(R.color.text_gray));
			// Integer division drops the fraction: for example, 59400 ms left shows "59秒".
			timeCount.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
