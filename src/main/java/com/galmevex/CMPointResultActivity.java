/*
 * Shows the outcome of an exchange. onCreate reads the current user's gold balance and the boolean
 * "result" extra (false when absent), then initView picks the success or failure text, image and
 * button actions. Both branches end in initData, which writes the balance into two CountView
 * parts. On success, the continue button calls CMPointInputActivity.fishTime() and closes this
 * screen, and the shopping button broadcasts "CM_RECEIVER" before opening MainActivity. On
 * failure, the continue button is hidden and the shopping button simply closes the screen.
 */
package com.galmevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;
import com.galmevex.bean.User;
import com.galmevex.utils.SingleManager;
import com.galmevex.view.CountView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 兑换结果页面
 */
public class CMPointResultActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private CountView tv_money;
	private CountView tv_zero;
	private TextView tv_hint;
	private ImageView img;
	private ImageButton ib_continue;
	private ImageButton ib_shopping;

	private boolean flag = true;

	/**
	 * Balance kept as a BigDecimal so that the ten-thousand split and the fraction digits in
	 * initData use exact decimal arithmetic.
	 */
	private BigDecimal tv_home_money_count;
	private boolean result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cmpoint_result);
		User user = SingleManager.getInstance().getCurrentUser();
		tv_home_money_count = new BigDecimal(user.getGoldMi());
		result = getIntent().getBooleanExtra("result", false);
		initView();
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		tv_money = (CountView) findViewById(R.id.tv_money);
		tv_zero = (CountView) findViewById(R.id.tv_zero);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		img = (ImageView) findViewById(R.id.img);
		ib_continue = (ImageButton) findViewById(R.id.ib_continue);
		ib_shopping = (ImageButton) findViewById(R.id.ib_shopping);
		ll_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		if (result) {
			tv_hint.setText("兑换成功！");
			img.setImageDrawable(getResources().getDrawable(R.drawable.cm_success));
			ib_continue.setVisibility(View.VISIBLE);
			ib_continue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CMPointInputActivity.fishTime();
					finish();
					overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
				}
			});
			ib_shopping.setImageDrawable(getResources().getDrawable(R.drawable.cm_goshop));
			ib_shopping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent receiverIntent = new Intent();
					receiverIntent.setAction("CM_RECEIVER");
					CMPointResultActivity.this.sendBroadcast(receiverIntent);
					startActivity(new Intent(CMPointResultActivity.this, MainActivity.class));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			});
			initData();
		} else {
			tv_hint.setText("兑换失败！");
			img.setImageDrawable(getResources().getDrawable(R.drawable.cm_failed));
			ib_continue.setVisibility(View.INVISIBLE);
			ib_shopping.setImageDrawable(getResources().getDrawable(R.drawable.cm_backbtn));
			ib_shopping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
				}
			});
			initData();
		}
	}

	@Override
	public void initData() {
		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormat dfs = new DecimalFormat("00");
		String home_value;
		String zero;
		// Balances above 10000 are shown as ten-thousands with one truncated decimal, and the unit
		// slot reads 万. For example, 123456 gives 12, and 3456/1000 truncated gives 3, so the
		// display is "12.3" and "万". Exactly 10000 divides to 1, which is not above 1, so it takes
		// the other branch.
		if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue() > 1) {
			home_value = tv_home_money_count.divide(new BigDecimal(10000)).intValue() + "."
					+ tv_home_money_count.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000)).intValue();
			zero = "万";
		} else {
			// Smaller balances show the grouped whole part followed by a point, and the unit slot
			// carries two fraction digits. For example, 9876.5 gives "9,876.", and 987650 mod 100
			// = 50 gives "50".
			home_value = df.format(tv_home_money_count.intValue()) + ".";
			zero = dfs.format(tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100))
					.intValue());
			if (flag) {
				flag = false;
			}
		}
		tv_money.setText(home_value);
		tv_zero.setText(zero);
	}
}
