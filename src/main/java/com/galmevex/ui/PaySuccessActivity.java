/*
 * Shows the receipt for a completed payment from the Pay object passed in the intent under "pay",
 * plays a beep from a raw resource, and closes when the confirm button is pressed.
 */
package com.galmevex.ui;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.Pay;

import java.text.DecimalFormat;

public class PaySuccessActivity extends BaseActivity {
	private Button btn_confirm;
	private TextView payMeony, payTo, payTime, payId;
	Pay pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_pay_success);
		// initData must run before setData, which reads pay, and initView must run before the
		// listener is attached to btn_confirm.
		initData();
		initView();
		AssetFileDescriptor file = getResources().openRawResourceFd(
				R.raw.beep);
		initBeepSound(file);
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PaySuccessActivity.this.finish();

			}
		});
		setData();
	}

	@Override
	protected void onPause() {
		// Sets the back transition whenever the screen pauses, not only when the button closes it.
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	public void setData() {
		DecimalFormat format = new DecimalFormat("#,##0.00");
		// The amount string is parsed as a double and shown with grouping and two decimals, so
		// "1234.5" becomes 1,234.50 in a locale with comma grouping.
		payMeony.setText(format.format(Double.valueOf(pay.getPayMoeny())));
		payTo.setText(pay.getPayToPeople());
		payTime.setText(pay.getTime());
		payId.setText(pay.getPayOrderId());
	}

	@Override
	public void initView() {
		payMeony = (TextView) findViewById(R.id.payMeony);
		payTo = (TextView) findViewById(R.id.payto);
		payTime = (TextView) findViewById(R.id.payTime);
		payId = (TextView) findViewById(R.id.payId);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

	}

	@Override
	public void initData() {
		pay = (Pay) getIntent().getSerializableExtra("pay");
	}

}
