/*
 * Sets a new login password entered twice in the same field. With index 1, a click stores the
 * first entry and relabels the screen for confirmation. With index 2, the two entries are
 * compared: a match sends newPassword on an AsyncTask, and a mismatch rebuilds the activity
 * through recreate(). handler shows a success dialog and finishes after two seconds, or shows a
 * toast for code 8082. alerHandler shows server errors in a dialog whose button recreates the
 * activity.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.fragment.ChangeSuccessDIalogFragment;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class SetLoginPwdActivity extends Activity {
	private Button btn_change_login_pwd;
	private TextView tv_change_login_pwd_tip_before;
	private EditText et_change_login_pwd_before;
	private String password;
	private String pwd_first;
	private String pwd_second;
	private String newPassword;
	/**
	 * Step counter for the button, and it only rises. Starting over relies on recreate(), which
	 * builds a new instance with index back at 1 and both entries cleared.
	 */
	private int index = 1;
	ChangeSuccessDIalogFragment changeSuccessDIalogFragment;
	public static final int SHOWERROR = 1;
	public static final int SUCCESS = 2;
	private LinearLayout ll_goback;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_login_pwd);
		initView();
	}

	@Override
	protected void onPause() {
		this.overridePendingTransition(R.anim.trans_backin,
				R.anim.trans_backout);
		super.onPause();
	}

	private void initView() {
		btn_change_login_pwd = (Button) this
				.findViewById(R.id.btn_change_login_pwd);
		tv_change_login_pwd_tip_before = (TextView) this
				.findViewById(R.id.tv_change_login_pwd_tip_before);
		et_change_login_pwd_before = (EditText) this
				.findViewById(R.id.et_change_login_pwd_before);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SetLoginPwdActivity.this.finish();
				SetLoginPwdActivity.this.overridePendingTransition(
						R.anim.trans_backin, R.anim.trans_backout);
			}
		});

		btn_change_login_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (index) {
				case 1:
					// Entries are trimmed, so spaces around them never count; an empty entry is
					// compared like any other.
					pwd_first = et_change_login_pwd_before.getText()
							.toString().trim();
					tv_change_login_pwd_tip_before.setText("请再次填写以确认");
					et_change_login_pwd_before.setText("");
					btn_change_login_pwd.setText("完成");
					index++;
					break;
				case 2:
					pwd_second = et_change_login_pwd_before.getText()
							.toString().trim();
					// 两次输入密码是否一致
					if (pwd_first.equals(pwd_second)) {
						// Kept in a field because the background task in updatePwd reads it.
						newPassword = pwd_first;
						updatePwd();
					} else {
						// The dialog's button also calls recreate(), so both entries must be typed
						// again.
						new AlertDialog.Builder(SetLoginPwdActivity.this)
								.setMessage("两次输入密码不一致,请您重新输入！")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int i) {
												recreate();
											}
										}).show();
						recreate();
					}
					break;
				}
			}
		});
	}

	// 设置登录密码
	private void updatePwd() {
		new AsyncTask<Void, Void, ActionResult>() {

			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().resetPasswd("", newPassword);
				} catch (IOException e) {
					// These two exceptions only print, leaving result null, so onPostExecute shows
					// nothing.
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					// Posted from the worker thread; handler receives code 8082 on the main thread
					// and shows the network-error toast.
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(ActionResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						Message message = new Message();
						message.what = SUCCESS;
						handler.sendMessage(message);
					} else {
						// 错误提示
						Message msg = new Message();
						// The first action error is used; failing that, the first message of the
						// first field-error key the map yields. If there is neither, obj stays
						// null and the dialog falls back to its default text.
						if (result.getActionErrors() != null
								&& result.getActionErrors().size() > 0) {
							msg.obj = result.getActionErrors().get(0);
						} else if (result.getFieldErrors() != null
								&& result.getFieldErrors().keySet().size() > 0) {
							msg.obj = result.getFieldErrors()
									.get(result.getFieldErrors().keySet()
											.iterator().next()).get(0);
						}
						msg.what = SHOWERROR;
						// Server errors go to alerHandler, so they appear in a dialog rather than
						// a toast.
						alerHandler.sendMessage(msg);
					}

				}

			}
		}.execute();
	}

	// 网络更新处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更改成功
			case SUCCESS:
				changeSuccessDIalogFragment = new ChangeSuccessDIalogFragment();
				changeSuccessDIalogFragment.show(getFragmentManager(),
						"ChangeLoginSuccess");
				// The wait runs on a new thread so the main thread stays free while the dialog
				// shows. finish() is then called from that thread after 2000 ms, or sooner if the
				// thread is interrupted.
				new Thread(new Runnable() {
					@Override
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
			case 8082:
				Toast.makeText(SetLoginPwdActivity.this,
						R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	// 错误提示框
	private Handler alerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWERROR:
				new AlertDialog.Builder(SetLoginPwdActivity.this)
						.setMessage(msg.obj != null ? msg.obj.toString() : "设置失败")
						.setPositiveButton("我知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// Recreating the activity returns the screen to the first
										// entry.
										recreate();
									}
								}).show();
				break;
			}
		}
	};
}
