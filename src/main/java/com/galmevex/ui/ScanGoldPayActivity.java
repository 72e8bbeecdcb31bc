/*
 * Pays a merchant in 乐圆 after a QR code scan. qrcodeId and companyName arrive as intent extras,
 * the user types an amount, and the password popup from GoldPaymentActivity collects the payment
 * password. Confirm checks the amount and opens the popup. Once isInputFinish sees index at 6 it
 * runs pay(). On success pay() opens PaySuccessActivity with a Pay receipt; on failure it reaches
 * handler as an error toast. count carries the accepted amount from onClick into pay().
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.bean.Pay;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.UpDateMoney;
import com.galmevex.utils.ResultErrors;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 扫商家收款码，输入金额后用乐圆支付
 */
public class ScanGoldPayActivity extends GoldPaymentActivity implements View.OnClickListener {
	private LinearLayout ll_goback;
	private TextView tv_compname, tv_balance;
	private EditText et_count;
	private Button bn_confirmPay;
	private String qrcodeId;
	private String companyName;
	private String count;

	public static final int SHOWERROR = 2;

	/**
	 * Both error paths call resetPaymentParams after the toast. A null msg.obj shows the default
	 * 支付失败 text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWERROR:
				Toast.makeText(ScanGoldPayActivity.this, msg.obj == null ? "支付失败" : msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				resetPaymentParams();
				break;
			case NET_ERROR:
				Toast.makeText(ScanGoldPayActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				resetPaymentParams();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scan_gold_pay);
		context = this;
		qrcodeId = getIntent().getStringExtra("qrcodeId");
		companyName = getIntent().getStringExtra("companyName");
		initView();
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
		tv_compname = (TextView) findViewById(R.id.tv_compname);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		et_count = (EditText) findViewById(R.id.et_count);
		bn_confirmPay = (Button) findViewById(R.id.bn_confirmPay);
		bn_confirmPay.setOnClickListener(this);
		tv_compname.setText(companyName);
		// The balance string stored on the current user is shown as it is.
		tv_balance.setText(SingleManager.getInstance().getCurrentUser().getGoldMi());
	}

	@Override
	public void initData() {
	}

	/** 发送支付请求 */
	private void pay() {
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					// onClick already accepted count with new BigDecimal, so the exact decimal
					// typed is sent, such as "12.50". qrcodeId is parsed to a long here.
					result = s.getJjudService().scanGoldPay(Long.parseLong(qrcodeId), new BigDecimal(count), paymentPwd);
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
				// A null result comes from a caught exception; the network-error case was already
				// posted to handler from the background thread.
				if (result == null)
					return;
				if (result.isSuccess()) {
					resetPaymentParams();
					UpDateMoney.updateMoney(ScanGoldPayActivity.this);
					// 支付成功，显示支付凭证
					Pay pay = new Pay();
					pay.setPayMoeny(count);
					pay.setPayType("乐圆支付");
					pay.setPayToPeople(companyName);
					// The receipt time is the device's local clock when the reply is handled.
					// qrcodeId fills both the order id and the pay id.
					pay.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					pay.setPayOrderId(qrcodeId);
					pay.setPayId(qrcodeId);
					startActivity(new Intent(ScanGoldPayActivity.this, PaySuccessActivity.class).putExtra("pay", pay));
					// Finishing takes this screen off the back stack, so Back from the receipt
					// does not return to the payment form.
					finish();
				} else {
					Message msg = new Message();
					msg.obj = ResultErrors.first(result);
					msg.what = SHOWERROR;
					handler.sendMessage(msg);
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			finish();
			break;
		case R.id.bn_confirmPay:
			// When hasPaymentPwd returns false nothing more happens, and the amount is not
			// checked.
			if (!hasPaymentPwd()) {
				break;
			}
			count = et_count.getText().toString().trim();
			try {
				// BigDecimal accepts forms such as "0.5" or "1e2", which is 100. "0", "0.00" and
				// negatives have signum ≤ 0 and are refused. Empty or non-numeric text throws and
				// clears the field.
				if (new BigDecimal(count).signum() <= 0) {
					Toast.makeText(this, "请输入大于0的乐圆数", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (NumberFormatException e) {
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
		// The check runs after super.isInputFinish, so it sees index as that call leaves it.
		if (index == 6) {// 密码输入完成
			pay();
		}
	}
}
