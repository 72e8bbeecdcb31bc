/*
 * Confirms a completed exchange order: it shows the price from the "orderPrice" extra and asks
 * UpDateMoney to refresh the balance. The finish button and the back area share one listener that
 * closes the screen.
 */
package com.galmevex;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;
import com.galmevex.utils.UpDateMoney;

/**
 * 商品兑换(下单)成功界面
 */
public class OrderExchangeSuccessActivity extends BaseActivity {
	private TextView tv_money;
	private Button btn_finish;
	private LinearLayout ll_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android refuses window features once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_exchange_success);
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		// Applies the back animation on every pause, not only when the screen finishes.
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	@Override
	public void initView() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		btn_finish.setOnClickListener(close);
		ll_goback.setOnClickListener(close);
	}

	@Override
	public void initData() {
		// A missing extra shows "null乐圆", because string concatenation turns null into "null".
		tv_money.setText(getIntent().getStringExtra("orderPrice") + "乐圆");
		// 兑换消耗了乐圆，刷新余额
		UpDateMoney.updateMoney(this);
	}
}
