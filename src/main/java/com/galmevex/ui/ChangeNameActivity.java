/*
 * Lets the user edit their nickname. The field is prefilled from the "nickName" intent extra, and
 * every edit is passed through stringFilter, which keeps only Latin letters, digits and CJK
 * ideographs. The save button trims the text into name_now, which the background AsyncTask reads
 * when it sends the nickname to the application's service. onPostExecute turns the result into a
 * Message for the shared handler. The handler shows a toast, and on success it sets RESULT_OK and
 * finishes; the back control sets RESULT_CANCELED instead.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParserException;

/********************************************************
 * @description 修改昵称界面
 ********************************************************/

public class ChangeNameActivity extends Activity {
	// 控件
	private LinearLayout ll_goback; // 顶部back返回键
	private EditText et_username_change; // 更改昵称输入框
	private ImageButton delete_name; // 删除按钮
	private Button btn_save_change; // 更改完成按钮
	// 常量
	private final int SUCCESS = 1;
	private final int FAIL = 2;
	// 参数
	private String username_before;
	private String name_now;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无title
		setContentView(R.layout.activity_change_name);

		bindWidget();

		btn_save_change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从输入框中获取新昵称
				name_now = et_username_change.getText().toString().trim();
				// 判断用户昵称是否为空
				if (name_now.equals("")) {
					// An empty or whitespace-only name is rejected here, so no request is sent.
					Toast.makeText(ChangeNameActivity.this, "昵称不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					// doInBackground runs off the UI thread and reads name_now, which is assigned
					// just before execute(), so each task sends the name that was current when
					// save was pressed.
					new AsyncTask<Void, Void, ActionResult>() {
						@Override
						protected ActionResult doInBackground(Void... params) {
							ActionResult actionResult = null;
							try {
								JMTApplication application = (JMTApplication) getApplication();
								// Only the nickname argument is filled; the other two fields are
								// passed as null.
								actionResult = application.getJjudService()
										.setUserInfo(null,
												name_now, null);
							} catch (IOException e) {
							}catch (UndeclaredThrowableException e) {
								// Posted from the worker thread; the handler is created with the
								// activity on the main thread, so the toast is shown there.
								Message message = new Message();
								message.what = 8082;
								handler.sendMessage(message);
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
							// Stays null when IOException or XmlPullParserException is caught, and
							// also after the 8082 message, so onPostExecute then sends nothing
							// more.
							return actionResult;
						}

						@Override
						protected void onPostExecute(ActionResult actionResult) {
							if (actionResult != null) {
								if (actionResult.isSuccess()) {
									Message message = new Message(); // 修改成功
									message.what = SUCCESS;
									handler.sendMessage(message);

								} else {
									Message msg = new Message(); // 修改失败
									msg.what = FAIL;
									handler.sendMessage(msg);
								}

							}
						}
					}.execute();
				}
			}

		});

	}

	// 绑定控件
	private void bindWidget() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		et_username_change = (EditText) findViewById(R.id.et_username_change);
		et_username_change.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Reads the whole field, not just the changed span. Example: typing "!" after "ab"
				// gives "ab!", which filters to "ab" and is written back.
				String str = et_username_change.getText().toString();
				String p = stringFilter(str.toString());
				if (!str.equals(p)) {
					// setText fires this watcher again, but the second pass sees already-filtered
					// text, so str equals p and the loop stops.
					et_username_change.setText(p);
					// setText puts the cursor at the start, so it is moved back to the end.
					et_username_change.setSelection(p.length());
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		btn_save_change = (Button) findViewById(R.id.btn_save_change);
		delete_name = (ImageButton) findViewById(R.id.delete_name);
		delete_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_username_change.setText("");
			}
		});
		username_before = getIntent().getStringExtra("nickName");
		// The watcher is attached above, so the prefilled name is filtered as well.
		et_username_change.setText(username_before);
		name_now = "";

		// 点击顶部back返回键
		ll_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(ChangeNameActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				// Tells the caller the nickname changed so it can refresh what it shows.
				setResult(RESULT_OK);
				finish();
				break;
			case FAIL:
				Toast.makeText(ChangeNameActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 8082:
				Toast.makeText(ChangeNameActivity.this, R.string.task_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}
	/**
	 * 用正则表达式去掉字母、数字、汉字以外的字符
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Matches any single character outside a-z, A-Z, 0-9 and U+4E00–U+9FA5; replaceAll deletes
		// each match. Example: "Tom_99 好" becomes "Tom99好".
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 只包括字母、数字、汉字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
}
