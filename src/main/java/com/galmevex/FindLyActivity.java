/*
 * Shows the current user's balance split into a main part and a suffix across two CountView
 * widgets, and opens other screens from its menu rows. onCreate reads the balance once from
 * SingleManager's current user, treating a null value as zero. initView then wires the click
 * listeners, and initData formats the number. Three of the rows open FindLyListActivity, each with
 * a different serachType extra.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmevex.bean.User;
import com.galmevex.utils.SingleManager;
import com.galmevex.view.CountView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FindLyActivity extends Activity implements View.OnClickListener {
    private LinearLayout ll_integral,ll_spend,ll_shopping,ll_deposit,ll_cmpoint;
    /**
     * Balance read once in onCreate; initData formats it, and nothing in this class updates it
     * afterwards.
     */
    private BigDecimal tv_home_money_count;
    private boolean flag = true;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findly);
		User user = SingleManager.getInstance().getCurrentUser();
		tv_home_money_count = user.getGoldMi() == null ? BigDecimal.ZERO : new BigDecimal(user.getGoldMi()); // 未登录时为 0
		initView();
		initData();

	}

	private void initData() {
		CountView tv_home_money = (CountView) findViewById(R.id.tv_home_money);
        CountView tv_home_zero = (CountView) findViewById(R.id.tv_home_zero);
        DecimalFormat df = new DecimalFormat("#,##0");
        DecimalFormat dfs = new DecimalFormat("00");
        String moneyText;
        String zeroText;
        // Values strictly above 10000 are shown in units of 万 with one truncated decimal. For
        // 123456, the quotient 12.3456 gives "12", and the remainder 3456 divided by 1000 gives
        // "3", so the widgets show "12.3" and "万". Exactly 10000 gives 1.0, which is not above 1,
        // so it takes the else branch.
        if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue() > 1) {
             moneyText = tv_home_money_count.divide(new BigDecimal(10000)).intValue() + "." + tv_home_money_count.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000)).intValue();
             zeroText = "万";
        } else {
            // Shows the grouped whole part followed by a dot, with the two-digit cents as the
            // suffix. For 1234.56 this gives "1,234.", and 123456.00 mod 100 = 56 gives "56". A
            // balance of 10000 shows "10,000." and "00".
            moneyText = df.format(tv_home_money_count.intValue()) + ".";
            zeroText = dfs.format(tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue());
            if (flag) {
                flag = false;
            }
        }
        tv_home_money.setText(moneyText);
        tv_home_zero.setText(zeroText);
	}

	private void initView() {
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		ll_integral = (LinearLayout) findViewById(R.id.ll_integral);
		ll_integral.setOnClickListener(this);
		
		ll_cmpoint = (LinearLayout) findViewById(R.id.ll_cmpoint);
		ll_cmpoint.setOnClickListener(this);
		
		ll_spend = (LinearLayout) findViewById(R.id.ll_spend);
		ll_spend.setOnClickListener(this);
		
		ll_shopping = (LinearLayout) findViewById(R.id.ll_shopping);
		ll_shopping.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		// The integral, spend and shopping rows open the same list screen, told apart only by the
		// serachType extra.
		case R.id.ll_integral:
			Intent intent = new Intent(FindLyActivity.this, FindLyListActivity.class);
			intent.putExtra("serachType", "INTERGRAL");
			startActivity(intent);
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		// This forward navigation uses the back-transition animations, unlike the list-screen
		// entries.
		case R.id.ll_cmpoint:
			startActivity(new Intent(this,CMPointInputActivity.class));
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.ll_spend://CONSUME
			Intent intent2 = new Intent(FindLyActivity.this, FindLyListActivity.class);
			intent2.putExtra("serachType", "CONSUME");
			startActivity(intent2);
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.ll_shopping:
			Intent intent3 = new Intent(FindLyActivity.this, FindLyListActivity.class);
			intent3.putExtra("serachType", "PACKET");
			startActivity(intent3);
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		}
	}
}
