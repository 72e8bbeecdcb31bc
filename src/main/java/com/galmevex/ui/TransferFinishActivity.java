/*
 * Shows the result screen after a transfer. It takes the recipient name and the amount from the
 * launching Intent and displays them. The finish button refreshes the balance through UpDateMoney
 * and then opens MainActivity.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galmevex.MainActivity;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.utils.UpDateMoney;

import java.text.DecimalFormat;
import java.text.ParseException;

//恭喜完成转账
public class TransferFinishActivity extends BaseActivity {
	/** 结束*/
	private Button btn_finish;
	/** 用户名*/
	private TextView tv_finish_name;
	/** 转账金额*/
	private TextView tv_money_count;
	private String userName;
	private String transfer_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, because a window feature cannot be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_transfer_success);
		
		// Both extras are read before initView, which writes them straight into the views.
		transfer_count = getIntent().getStringExtra("transfer_count");
		userName = getIntent().getStringExtra("userName");
		
		initView();
	}
	
	@Override
	protected void onPause() {
        overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);//返回动画
		super.onPause();
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initView() {
		tv_finish_name = (TextView) findViewById(R.id.tv_finish_name);
		tv_money_count = (TextView) findViewById(R.id.tv_money_count);
		
		tv_finish_name.setText(userName);
		// parse strips the grouping separators and returns a Number, so "1,234.50" shows as
		// 1234.5, and "1,234.00" shows as 1234 because whole values come back as a Long.
		DecimalFormat df = new DecimalFormat("#,##0.00");
		try {
			tv_money_count.setText(df.parse(transfer_count).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The balance refresh runs before navigation, and this activity is not finished,
				// so it stays on the back stack.
				UpDateMoney.updateMoney(TransferFinishActivity.this);
				Intent intent = new Intent(TransferFinishActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
