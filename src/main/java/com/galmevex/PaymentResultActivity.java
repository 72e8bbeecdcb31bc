/*
 * Shows the outcome screen after a payment or exchange, built entirely from the launching Intent's
 * extras in initView. The boolean extra "true" picks the success or failure look, and the
 * "function" and "type" extras then adjust the unit label, the reward line and the titles. The
 * company name is shown in either case. Both clickable views only close the screen with the back
 * animation.
 */
package com.galmevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;

/**
 * 支付结果界面
 */
public class PaymentResultActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton ib_back;
	private ImageView iv_iv;
	private TextView tv_title;
	private boolean isSuccess;
	private TextView tv_num;
	private TextView tv_count;
	private TextView tv_paymoney_true;
	private String gold;
	private TextView tv_cmp;
	private String cmpname;
	private TextView tv_text;
	private String integral;
	private String type;
	private TextView tv_top;
	private String function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_paymentresult);
		initView();
	}

	@Override
	public void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		iv_iv = (ImageView) findViewById(R.id.iv_iv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_paymoney_true = (TextView) findViewById(R.id.tv_paymoney_true);
		tv_paymoney_true.setOnClickListener(this);
		tv_cmp = (TextView) findViewById(R.id.tv_cmp);
		tv_top = (TextView) findViewById(R.id.tv_top);
		Intent intent = getIntent();
		// A missing "true" extra defaults to false, so a bare Intent shows the failure layout.
		isSuccess = intent.getBooleanExtra("true", false);
		gold = intent.getStringExtra("Gold");
		cmpname = intent.getStringExtra("cmpname");
		integral = intent.getStringExtra("integral");
		type = intent.getStringExtra("type");
		function = intent.getStringExtra("function");
		if (isSuccess) {
			iv_iv.setImageResource(R.drawable.payment_true);
			tv_title.setText("支付成功");
			tv_num.setTextColor(getResources().getColor(R.color.result_view));
			tv_num.setText(gold);
			tv_count.setTextColor(getResources()
					.getColor(R.color.result_view));
			// With a null "integral" extra, string concatenation prints the word null inside the
			// reward text.
			tv_text.setText("恭喜你，获得" + integral + "积分");
			// A card payment switches the unit to yuan and drops the reward line. A "vip" type
			// below also hides it and relabels the screen as an exchange, replacing the success
			// title just set.
			if("CARD".equals(function)){
				tv_count.setText("元");
				tv_text.setVisibility(View.GONE);
			}
			if ("vip".equals(type)) {
				tv_text.setVisibility(View.GONE);
				tv_top.setText("兑换结果");
				tv_title.setText("兑换成功");
			}
		} else {
			// In the failure branch, tv_num receives only a colour, not the gold value, and the
			// reward line is hidden whatever the function.
			if("CARD".equals(function)){
				tv_count.setText("元");
				tv_text.setVisibility(View.GONE);
			}
			iv_iv.setImageResource(R.drawable.payment_false);
			tv_title.setText("支付失败");
			tv_num.setTextColor(getResources().getColor(
					R.color.login_other_textcolor));
			tv_count.setTextColor(getResources().getColor(
					R.color.login_other_textcolor));
			tv_text.setVisibility(View.GONE);
		}
		tv_cmp.setText(cmpname);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Both handled views end the screen the same way. Calling overridePendingTransition right
		// after finish applies the back animation to this exit.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			this.overridePendingTransition(R.anim.trans_backin,
					R.anim.trans_backout);
			break;
		case R.id.tv_paymoney_true:
			finish();
			this.overridePendingTransition(R.anim.trans_backin,
					R.anim.trans_backout);
			break;
		default:
			break;
		}

	}

}
