/*
 * Shows the current user's goldMi balance, read once in onCreate and split across two CountView
 * fields, and offers a top-up entry. Tapping ll_findly checks the current user's mobile: with
 * none, a dialog offers to open LoginActivity, and otherwise PayWebActivity opens with the
 * slide-in animation. ll_goback closes the screen with the reverse animation.
 */
package com.galmevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevex.base.BaseActivity;
import com.galmevex.bean.User;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.CountView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CMPointGuideActivity extends BaseActivity {

    private CountView tv_money;
    private CountView tv_zero;
    private LinearLayout ll_findly, ll_goback;
    private boolean flag = true;
    private BigDecimal tv_home_money_count;
    private jjudAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmpoint_guide);

        User user = SingleManager.getInstance().getCurrentUser();
        // tv_home_money_count must be set before initView, because initView formats it.
        tv_home_money_count = new BigDecimal(user.getGoldMi());
        initView();
    }

    @Override
    public void initView() {
        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        tv_money = (CountView) findViewById(R.id.tv_money);
        tv_zero = (CountView) findViewById(R.id.tv_zero);
        ll_findly = (LinearLayout) findViewById(R.id.ll_findly);

        ll_findly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty mobile is treated as not logged in.
                if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())){
                    alertDialog = new jjudAlertDialog(getApplicationContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();
                        }
                    },true,"您还未登录,是否登录",R.drawable.dialog_question, "确定");
                    alertDialog.show();
                }else {
                    startActivity(new Intent(getApplicationContext(), PayWebActivity.class));
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            }
        });
        // df groups thousands and drops decimals. dfs pads the two-digit fractional part, so 5
        // becomes "05".
        DecimalFormat df = new DecimalFormat("#,##0");
        DecimalFormat dfs = new DecimalFormat("00");
        String str2, str3;
        // Balances above 10000 are shown in 万 with one truncated decimal. For 25300, the quotient
        // is 2.53, which is > 1, so str2 is 2 + "." + (5300 / 1000 truncated to 5) = "2.5" and
        // str3 is "万". Exactly 10000 gives 1.0, which is not > 1, so it takes the other branch.
        if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue() > 1) {
            str2 = tv_home_money_count.divide(new BigDecimal(10000)).intValue() + "" + '.' + tv_home_money_count.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000)).intValue();
            str3 = "万";
        } else {
            // Otherwise the integer part is grouped and the cents go into tv_zero. For 1234.56,
            // str2 is "1,234." and 123456 mod 100 = 56, shown as "56".
            str2 = df.format(tv_home_money_count.intValue()) + '.';
            str3 = dfs.format(tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue());
            if (flag) {
                flag=false;
            }
        }
        tv_money.setText(str2);
        tv_zero.setText(str3);
        ll_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
            }
        });


    }

    @Override
    public void initData() {
    }
}
