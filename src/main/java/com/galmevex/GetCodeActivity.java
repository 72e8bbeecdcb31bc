/*
 * Lets the current user request an SMS verification code for their mobile number, then submit the
 * typed code and open ChangePayPasswdActivity with it when the service reports success. Tapping
 * bn_get_authorized starts a 60-second TimeCount and a background send. If the send fails or
 * returns null, the countdown is cancelled and reset at once. btn_next starts unclickable and is
 * made clickable when a send is requested. UndeclaredThrowableException from either background
 * call is posted to alerHandler, so its toast is shown on the UI thread.
 */
package com.galmevex;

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
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.ui.ChangePayPasswdActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class GetCodeActivity extends Activity {
	private LinearLayout bn_get_authorized;// 获取验证码
	private EditText et_code;// 请输入验证码
	private Button timeCount;// 倒计时秒数显示
	private Button send_code;// 重新发送按钮
	private Button btn_next;// 下一步
	private LinearLayout ll_goback;//返回按钮
	/**
	 * Replaced on each messageCheck call. The send task's onPostExecute reads this field, so it is
	 * assigned before that task starts.
	 */
	private TimeCount time;
	/**
	 * Kept in a field so the dialog's own click listener can dismiss it.
	 */
	private jjudAlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getcode);
		initView();
	}

	public void initView() {
		//初始化控件
		bn_get_authorized = (LinearLayout) findViewById(R.id.bn_get_authorized);
		et_code = (EditText) findViewById(R.id.et_code);
		timeCount = (Button) findViewById(R.id.timeCount);
		send_code = (Button) findViewById(R.id.send_code);

		bn_get_authorized.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes the next step available once a code has been requested. messageCheck turns
				// it back off if the send fails.
				btn_next.setClickable(true);
				messageCheck();
			}
		});
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setClickable(false);
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smsCodeOK(et_code.getText().toString());
			}
		});
		
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		//返回
		ll_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		
	}

	public static final int SHOWERROR = 0x01;
	// UI线程接收消息，网络连接错误
	private Handler alerHandler = new Handler() {
		// Message code 8082, posted from the background tasks, and SHOWERROR both show the same
		// error toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8082:
			case SHOWERROR:
				Toast.makeText(GetCodeActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};
	
	/**
	 * 下一步（验证发送的验证码）
	 */
	public void smsCodeOK(final String code) {
		AsyncTask<Void, Void, ActionResult> task = new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				// This runs off the UI thread. IOException and XmlPullParserException are only
				// printed and leave result null.
				JMTApplication s = ((JMTApplication) getApplication());
				ActionResult result = null;
				try {
					result = s.getJjudService().codeEffect(code);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch(UndeclaredThrowableException e){
					Message message = new Message();
					message.what = 8082;
					alerHandler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				// A null result, from any caught exception, is ignored here. Only the 8082 path
				// has already shown a toast.
				if (result != null) {
					if (result.isSuccess()) {
						Intent intent = new Intent(GetCodeActivity.this, ChangePayPasswdActivity.class);
						// The verified code goes to the next screen under the "code" extra.
						intent.putExtra("code", code);
						startActivity(intent);
						finish();
					} else {
						dialog = new jjudAlertDialog(GetCodeActivity.this, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, false, "验证码错误，请重新填写！", R.drawable.dialog_lost, "确认");
						dialog.show();
						// Clears the field so the user types the code again after closing the
						// dialog.
						et_code.setText("");
					}
				}
			}
		};
		task.execute();
	}
	
	/**
	 * 发送短信验证码并开始倒计时
	 */
	public void messageCheck() {
		// 60000 ms in total with 1000 ms ticks. onTick floors the remaining time to whole seconds,
		// so 42500 ms shows as 42.
		time = new TimeCount(60000, 1000);
		time.start();
		AsyncTask<Void, Void, ActionResult> task = new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				JMTApplication s = ((JMTApplication) getApplication());
				ActionResult result = null;
				try {
					// Sends to the mobile number of the user currently held by SingleManager.
					result = s.getJjudService().sendSmsForgetPasswd(SingleManager.getInstance().getCurrentUser().getMobile());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch(UndeclaredThrowableException e){
					Message message = new Message();
					message.what = 8082;
					alerHandler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				if (result == null || !result.isSuccess()) {
					// cancel stops further ticks. onFinish is then called directly, so the buttons
					// and countdown view reset now rather than after the full 60 s.
					time.cancel();
					time.onFinish();
					btn_next.setClickable(false);
				}
			}

		};

		task.execute();
		send_code.setText("重新发送");
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Undoes what onTick set: bn_get_authorized becomes clickable again and the countdown
			// label is hidden.
			timeCount.setBackgroundColor(getResources().getColor(R.color.title_text_white));
			send_code.setText("重新发送");
			bn_get_authorized.setClickable(true);
			timeCount.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bn_get_authorized.isEnabled();
			// Reapplied on every tick so no second send can start while the countdown runs.
			bn_get_authorized.setClickable(false);
			send_code.setBackgroundColor(getResources().getColor(R.color.text_gray));
			timeCount.setBackgroundColor(getResources().getColor(R.color.text_gray));
			timeCount.setVisibility(View.VISIBLE);
			timeCount.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
