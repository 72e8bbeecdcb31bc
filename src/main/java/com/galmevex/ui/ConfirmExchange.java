/*
 * Shows a read-only confirmation of an exchange built from the intent extras "takeDate",
 * "goldCount", "intergralCount" and "company_name". onCreate calls init, which fills the views and
 * wires two buttons. Finish calls UpDateMoney.updateMoney and then closes; back only closes.
 * initView and initData are left empty.
 */
package com.galmevex.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.utils.UpDateMoney;

public class ConfirmExchange extends BaseActivity {
	private TextView tv_confirm_exchange_date;
	private TextView tv_confirm_exchange_money;
	private TextView tv_confirm_exchange_price;
	private TextView compName;
	/** 完成按钮 */
	private Button imbtn_finish_bottom;

	/** 返回键 */
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无title
		setContentView(R.layout.activity_confirm_exchange);
		init();
	}

	@Override
	protected void onPause() {
		// Applies the back transition whenever the screen pauses, including when it finishes.
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	private void init() {
		tv_confirm_exchange_date = (TextView) findViewById(R.id.tv_confirm_exchange_date);
		tv_confirm_exchange_money = (TextView) findViewById(R.id.tv_confirm_exchange_money);
		tv_confirm_exchange_price = (TextView) findViewById(R.id.tv_confirm_exchange_price);
		compName = (TextView) findViewById(R.id.compName);
		imbtn_finish_bottom = (Button) findViewById(R.id.imbtn_finish_bottom);
		back = (LinearLayout) findViewById(R.id.ll_goback);
		tv_confirm_exchange_date.setText(getIntent().getStringExtra("takeDate"));
		// 金卷个数
		tv_confirm_exchange_money.setText(""+(int) getIntent().getIntExtra("goldCount", 0) +".");
		// 消耗积分
		tv_confirm_exchange_price.setText(getIntent().getIntExtra("intergralCount", 0) + "积分");
		compName.setText(getIntent().getStringExtra("company_name"));
		imbtn_finish_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called before finish(), so it runs for the finish button only and not for back.
				UpDateMoney.updateMoney(ConfirmExchange.this);
				finish();
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
