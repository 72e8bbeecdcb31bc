/*
 * Shows the outcome of a payment together with the current user's balance. onCreate reads the
 * boolean result extra and the user's balance from SingleManager before calling initView. initView
 * splits the balance into two CountView parts, sets the success or failure text and image, and
 * wires the back and return buttons. initData does nothing.
 */
package com.galmevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;
import com.galmevex.bean.User;
import com.galmevex.utils.SingleManager;
import com.galmevex.view.CountView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class TelFareResultActivity extends BaseActivity {
	private ImageButton ib_back;
	private CountView tv_home_money;
	private CountView tv_home_zero;
	private TextView tv_result;
	private ImageView iv_result;
	private ImageButton ib_return;
	private boolean payResult;

	private BigDecimal tv_home_money_count;
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telfare_result);
		payResult = getIntent().getBooleanExtra("result", false);
		User user = SingleManager.getInstance().getCurrentUser();
		// The balance must be loaded before initView, which formats it.
		tv_home_money_count = new BigDecimal(user.getGoldMi());
		initView();
	}

	@Override
	public void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_home_money = (CountView) findViewById(R.id.tv_home_money);
		tv_home_zero = (CountView) findViewById(R.id.tv_home_zero);
		tv_result = (TextView) findViewById(R.id.tv_result);
		iv_result = (ImageView) findViewById(R.id.iv_result);
		ib_return = (ImageButton) findViewById(R.id.ib_return);

		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormat dfs = new DecimalFormat("00");
		String integer = "";
		String decimal = "";

		// Balances above 10000 are shown in units of 万 with one decimal digit. For example, 25000
		// / 10000 = 2.5 > 1, and 25000 mod 10000 = 5000 with 5000 / 1000 = 5, giving "2.5" and 万.
		// Exactly 10000 gives 1.0, which is not above 1, so it takes the other branch.
		if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue() > 1) {
			integer = tv_home_money_count.divide(new BigDecimal(10000)).intValue() + "." + tv_home_money_count.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000)).intValue();
			decimal = "万";
		} else {
			// Below the threshold the whole part gets grouping separators, and the second part is
			// the first two decimals. For example, 1234.56 gives "1,234.", and 123456 mod 100 = 56
			// is shown as "56".
			integer = df.format(tv_home_money_count.intValue()) + ".";
			decimal = dfs.format(tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue());
			if (flag) {
				flag = false;
			}
		}

		tv_home_money.setText(integer);
		tv_home_zero.setText(decimal);

		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		// payResult defaults to false when the extra is missing, so the failure text and image
		// show.
		if (payResult) {
			tv_result.setText("支付成功");
			iv_result.setImageResource(R.drawable.telfare_suc);
		} else {
			tv_result.setText("支付失败");
			iv_result.setImageResource(R.drawable.telfare_failed);
		}
		ib_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Return opens MainActivity without finishing this activity.
				Intent intent = new Intent(TelFareResultActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
	}

	@Override
	public void initData() {
	}
}
