/*
 * Sends 乐圆 to another user identified by mobile number. realName, iconImg and mobile arrive as
 * intent extras and are shown at the top. The user types an amount and a message, which may be
 * empty. The next button checks the amount against the cached balance and opens the password popup
 * from GoldPaymentActivity. When isInputFinish sees index at 6, transfer() sends the request. Its
 * outcome returns through handler, which either opens TransferFinishActivity or shows a toast.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.UpDateMoney;
import com.galmevex.utils.ResultErrors;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 乐圆转账：填写金额和留言，输入交易密码后转出
 */
public class TransferActivity extends GoldPaymentActivity implements View.OnClickListener {
	private LinearLayout ll_goback;
	private ImageView iv_head;
	private TextView tv_name, tv_mobile;
	private EditText et_count, et_message;
	private Button btn_next;
	/**
	 * onClick captures count and message; transfer() and the success handler read them later.
	 */
	private String realName, iconImg, mobile, count, message;

	public static final int TRANSFER_SUCCESS = 1;
	public static final int TRANSFER_FAILED = 2;

	/**
	 * Every outcome calls resetPaymentParams. Success also passes the typed amount and the
	 * displayed name to TransferFinishActivity and closes this screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRANSFER_SUCCESS:
				resetPaymentParams();
				startActivity(new Intent(TransferActivity.this, TransferFinishActivity.class)
						.putExtra("transfer_count", count)
						.putExtra("userName", tv_name.getText().toString()));
				finish();
				break;
			case TRANSFER_FAILED:
				Toast.makeText(TransferActivity.this, msg.obj == null ? "转账失败" : msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				resetPaymentParams();
				break;
			case NET_ERROR:
				Toast.makeText(TransferActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				resetPaymentParams();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transfer);
		context = this;
		realName = getIntent().getStringExtra("realName");
		iconImg = getIntent().getStringExtra("iconImg");
		mobile = getIntent().getStringExtra("mobile");
		initView();
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_count = (EditText) findViewById(R.id.et_count);
		et_message = (EditText) findViewById(R.id.et_message);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		// The name line falls back to the mobile number when realName is null or empty.
		tv_name.setText(realName == null || "".equals(realName) ? mobile : realName);
		tv_mobile.setText(mobile);
		if (iconImg == null || "".equals(iconImg)) {
			iv_head.setImageResource(R.drawable.icon_userdefault);
		} else {
			Glide.with(getApplicationContext()).load("https://www.shop.example" + iconImg).dontAnimate()
					.error(R.drawable.icon_userdefault).into(iv_head);
		}
	}

	@Override
	public void initData() {
	}

	private void transfer() {
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// 参数顺序: 手机号, 金额, 交易密码, 留言
					result = app.getJjudService().doGoldTransfer(mobile, count, paymentPwd, message);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				// A null result comes from a caught exception; the network case was already posted
				// as NET_ERROR.
				if (result == null) {
					return;
				}
				Message msg = new Message();
				if (result.isSuccess()) {
					// The balance refresh starts before handler processes the success message.
					UpDateMoney.updateMoney(TransferActivity.this);
					msg.what = TRANSFER_SUCCESS;
				} else {
					msg.obj = ResultErrors.first(result);
					msg.what = TRANSFER_FAILED;
				}
				handler.sendMessage(msg);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			finish();
			break;
		case R.id.btn_next:
			if (!hasPaymentPwd()) {
				break;
			}
			// Both fields are trimmed. count is sent as the typed string, such as "12.50", not as
			// the parsed float.
			count = et_count.getText().toString().trim();
			message = et_message.getText().toString().trim();
			try {
				float f = Float.parseFloat(count);
				if (f <= 0) {
					Toast.makeText(this, "请输入大于0的乐圆数", Toast.LENGTH_SHORT).show();
					break;
				}
				String goldMi = SingleManager.getInstance().getCurrentUser().getGoldMi();
				// Commas are removed before parsing, so a balance of "1,250.50" compares as 1250.5
				// and an amount of 1300 is refused. A null balance skips this check. A balance
				// string that fails to parse also ends up in the catch below.
				if (goldMi != null && f > Float.parseFloat(goldMi.replace(",", ""))) {
					Toast.makeText(this, "账户余额不足", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (NumberFormatException e) {
				// Empty or non-numeric input such as "abc" clears the field and shows the format
				// toast.
				et_count.setText("");
				Toast.makeText(this, "填写的金额格式有误", Toast.LENGTH_SHORT).show();
				break;
			}
			hideSoftInputView();
			showPasswdPopWindow();
			break;
		}
	}

	@Override
	public void isInputFinish(String position) {
		super.isInputFinish(position);
		// index is compared after super.isInputFinish has run, so it is as that call leaves it.
		if (index == 6) {// 密码输入完成
			transfer();
		}
	}
}
