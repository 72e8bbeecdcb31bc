/*
 * Shows a confirmation of a completed exchange using values from the starting intent: a date, an
 * integer count, an integer price and a company name. The finish button and the back area both
 * close the screen, and onPause applies the back transition as well.
 */
package com.galmevex.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;

/**
 * @class ConfirmScore
 * @TODO 兑换角币成功页面
 */
public class ConfirmScore extends BaseActivity {

    private TextView tv_confirm_exchange_date, tv_confirm_exchange_money,
            tv_confirm_exchange_price;// 日期、兑换的半角币数量、兑换的金额
    private Button imbtn_finish_bottom;
    private TextView compName;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_confirm_score);

        init();

    }

    /**
     * Because the back transition is applied here, the finish button, which calls plain finish,
     * still leaves with the back animation.
     */
    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
        super.onPause();
    }

    /**
     * Both base hooks are left empty; all setup happens in init, which onCreate calls after
     * setContentView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    /**
     * init must run after setContentView, because every findViewById here looks up views in that
     * layout.
     */
    private void init() {
        // 获得控件
        tv_confirm_exchange_date = (TextView) findViewById(R.id.tv_confirm_exchange_date);
        tv_confirm_exchange_money = (TextView) findViewById(R.id.tv_confirm_exchange_money);
        tv_confirm_exchange_price = (TextView) findViewById(R.id.tv_confirm_exchange_price);
        compName = (TextView) findViewById(R.id.compName);
        imbtn_finish_bottom = (Button) findViewById(R.id.imbtn_finish_bottom);
        back = (LinearLayout) findViewById(R.id.ll_goback);
        // 为控件设置数据
        tv_confirm_exchange_date.setText(getIntent().getStringExtra("takeDate"));
        // getIntExtra falls back to 0 when a key is missing, so a missing count shows "0." and a
        // missing price shows 0 followed by the suffix string.
        tv_confirm_exchange_money.setText(getIntent().getIntExtra("goldCount",
                0) + ".");
        tv_confirm_exchange_price.setText(getIntent().getIntExtra("price", 0)
                + "\u5143");
        compName.setText(getIntent().getStringExtra("company_name"));
        // 为控件设置监听事件
        imbtn_finish_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only finish is called here; the exit animation comes from onPause.
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin,
                        R.anim.trans_backout);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
