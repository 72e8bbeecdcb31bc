/*
 * Sets a first payment password: the user types it into one field, types it again to confirm, and
 * updatePwd sends a matching pair to the service's setPaymentPasswdFirst call. The button listener
 * uses index to tell the two entries apart. The outcome reaches the screen through handler, on
 * success or when the call throws UndeclaredThrowableException, and through alerHandler when the
 * server reports an error.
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
import com.galmevex.utils.ResultErrors;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/** 
 * 
 * @Description: 设置支付密码
 */
public class SetPayPwdFirstActivity extends Activity {

	private Button btn_change_login_pwd;
	private TextView tv_change_login_pwd_tip_before;
	private EditText et_change_login_pwd_before;

	private String pwd_first;
	private String pwd_second;
	private String newPassword;
	private LinearLayout ll_goback;
	private String password;
	/**
	 * 1 while the first entry is awaited, 2 while the confirming entry is awaited.
	 */
	private int index = 1;
	public final static int SHOWERROR = 1;
	public final static int SUCCESS = 2;
	ChangeSuccessDIalogFragment changeSuccessDIalogFragment;

	/**
	 * On SUCCESS the current user is marked as having a payment password, and RESULT_OK goes back
	 * to the caller before the screen closes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Duration 0 is Toast.LENGTH_SHORT; 1 below is Toast.LENGTH_LONG.
				Toast.makeText(SetPayPwdFirstActivity.this, "设置成功", 0).show();
				SingleManager.getInstance().getCurrentUser().setHasPaymentPwd(true);
				setResult(RESULT_OK);
				SetPayPwdFirstActivity.this.finish();
				break;
			case 8082:
				Toast.makeText(SetPayPwdFirstActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/** 用来显示错误界面 */
	private Handler alerHandler = new Handler() {
		// Shows the server message; confirming it recreates the activity, which then starts again
		// at step 1 with an empty field.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case SHOWERROR:
				new AlertDialog.Builder(SetPayPwdFirstActivity.this).setMessage((String) msg.obj)
						.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								recreate();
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
		setContentView(R.layout.layout_set_pwd_first);
		initView();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	private void initView() {
		btn_change_login_pwd = (Button) findViewById(R.id.btn_change_login_pwd);
		tv_change_login_pwd_tip_before = (TextView) findViewById(R.id.tv_change_login_pwd_tip_before);
		et_change_login_pwd_before = (EditText) findViewById(R.id.et_change_login_pwd_before);
		btn_change_login_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (index) {
				case 1:
					pwd_first = et_change_login_pwd_before.getText().toString().trim();
					// The trimmed entry must be exactly six characters. For example, "12345"
					// leaves index at 1 and shows a toast.
					if (pwd_first.length() != 6) {
						Toast.makeText(SetPayPwdFirstActivity.this, "密码长度应为6位", 1).show();
						return;
					}
					tv_change_login_pwd_tip_before.setText("请再次填写以确认");
					et_change_login_pwd_before.setText("");
					btn_change_login_pwd.setText("完成");
					index++;
					break;
				case 2:
					pwd_second = et_change_login_pwd_before.getText().toString().trim();
					// A mismatch recreates the activity, which discards pwd_first and returns to
					// step 1.
					if (pwd_first.equals(pwd_second)) { // 相等
						newPassword = pwd_first;
						updatePwd();
					} else {
						Toast.makeText(SetPayPwdFirstActivity.this, "两次输入密码不一致", 0).show();
						recreate();
					}
					break;

				default:
					break;
				}
			}
		});
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
	}

	/** 修改密码 */
	private void updatePwd() {
		// Runs the service call off the UI thread. IOException and XmlPullParserException leave
		// result null, so nothing is shown; UndeclaredThrowableException also posts 8082 for the
		// task-error toast.
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().setPaymentPasswdFirst(newPassword);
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
						Message message = new Message();
						message.what = SHOWERROR;
						// The dialog text comes from ResultErrors.first(result) instead of being
						// picked here from action and field errors.
						message.obj = ResultErrors.first(result);
						alerHandler.sendMessage(message);
					}
				}
			}

		}.execute();
	}

	/**
	 * Posts the first message of each key's array in the "errors" object to alerHandler, so
	 * several failing fields produce several dialogs.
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
