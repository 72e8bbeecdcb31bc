/*
 * Exchanges a chosen count of points to a phone number, guarded by an SMS code. The top shows the
 * goldMi balance, formatted as on the guide screen, and the plus and minus buttons adjust the
 * count shown in tv_count. Send code validates the phone, starts a 120-second TimeCount that locks
 * the phone field and stepper, and calls sendCode, whose successful reply stores orderId. Confirm
 * validates the phone again and runs initData, which sends the phone, count, orderId and typed
 * code. Results reach the main-thread handler as message codes that open CMPointResultActivity or
 * show a toast.
 */
package com.galmevex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.result.CmOrderResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.bean.User;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.CountView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class CMPointInputActivity extends BaseActivity {

    private CountView tv_money;
    private CountView tv_zero;
    private LinearLayout ll_findly, ll_goback;
    private EditText et_phone;
    private TextView tv_count;
    private ImageView iv_guide, iv_confirm;
    private ImageButton ib_minus, ib_plus, ib_clear;
    private EditText et_code;
    private Button btn_code;
    private String countString;
    /**
     * count starts from the number the layout puts in tv_count. The plus and minus handlers keep
     * it in step with that text.
     */
    private int count;
    private boolean flag = true;
    private BigDecimal tv_home_money_count;
    /**
     * Set by a successful sendCode and sent with the exchange in initData. It stays null until a
     * code request succeeds.
     */
    private String orderId;
    private String inputPhone;
    private User user;
    private jjudAlertDialog alertDialog;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmpoint_input);

        user = SingleManager.getInstance().getCurrentUser();
        tv_home_money_count = new BigDecimal(user.getGoldMi());
        initView();

    }

    @Override
    public void initView() {
        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        tv_money = (CountView) findViewById(R.id.tv_money);
        tv_zero = (CountView) findViewById(R.id.tv_zero);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_count = (TextView) findViewById(R.id.tv_count);
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        ib_minus = (ImageButton) findViewById(R.id.ib_minus);
        ib_plus = (ImageButton) findViewById(R.id.ib_plus);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        ll_findly = (LinearLayout) findViewById(R.id.ll_findly);
        countString = tv_count.getText().toString();
        // Integer.valueOf throws NumberFormatException unless the layout text of tv_count is a
        // plain integer, so that starting text must stay numeric.
        count = Integer.valueOf(countString);
        ib_clear = (ImageButton) findViewById(R.id.ib_clear);


        DecimalFormat df = new DecimalFormat("#,##0");
        DecimalFormat dfs = new DecimalFormat("00");
        String str2, str3;

        // Same formatting as the guide screen: above 10000 the value shows in 万 with one truncated
        // decimal, and otherwise as a grouped integer plus a two-digit fraction.
        if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue() > 1) {
            str2 = tv_home_money_count.divide(new BigDecimal(10000)).intValue() + "" + '.' + tv_home_money_count.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000)).intValue();
            str3 = "万";
        } else {
            str2 = df.format(tv_home_money_count.intValue()) + '.';
            str3 = dfs.format(tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue());
            if (flag) {
                flag = false;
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


        //	点击前往充值按钮
        ll_findly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {

                    alertDialog = new jjudAlertDialog(getApplicationContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();
                        }
                    }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                    alertDialog.show();
                } else {
                    startActivity(new Intent(getApplicationContext(), PayWebActivity.class));
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }

            }
        });

//		点击魅点攻略
        iv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CMPointInputActivity.this, CMPointGuideActivity.class));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }


        });


//		点击加减号运算
        ib_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any press re-enables minus, which may have been disabled at count 1.
                count++;
                tv_count.setText(count + "");
                ib_minus.setEnabled(true);
            }
        });
        ib_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count never drops below 1 here. From 2, a press goes to 1 with the button still
                // enabled, and the next press at 1 only disables minus.
                if (count < 2) {
                    ib_minus.setEnabled(false);
                } else {
                    count--;
                    tv_count.setText(count + "");
                }
            }
        });

//		点击手机号输入框的X修改手机号
        ib_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_phone.setText("");
            }
        });

//		点击确认按钮
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is validated here, while initData reads the field again and strips
                // spaces before sending.
                inputPhone = et_phone.getText().toString();
                if ("".equals(inputPhone) || inputPhone.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isMobile(inputPhone)) {
                    Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    initData();
                }
            }
        });

//		点击发送按钮
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                if ("".equals(phone) || phone.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isMobile(phone)) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request so the controls lock at once. A
                    // failed reply in sendCode ends it early.
                    time = new TimeCount(120000, 1000);
                    time.start();
                    sendCode();
                }
            }
        });

    }

    @Override
    public void initData() {

        pd = new ProgressDialog(this);
        pd.setMessage("正在加载中..");
        pd.show();

        // Values are read on the main thread before the task starts, because doInBackground must
        // not touch views. tv_count is parsed again here instead of using count, so the value sent
        // is whatever the field shows.
        final long finalCount = Long.valueOf(tv_count.getText().toString());
        final String security = et_code.getText().toString();
        final String finalPhone = et_phone.getText().toString().replace(" ", "").trim();

        new AsyncTask<Void, Void, ActionResult>() {
            @Override
            protected ActionResult doInBackground(Void... params) {

                ActionResult ar = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    // An exception here leaves ar null, so onPostExecute sends no result message
                    // and only dismisses the dialog. The NET_ERROR toast comes through handler
                    // instead.
                    ar = app.getJjudService().cmPointExchange(finalPhone, finalCount, orderId, security);

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = NET_ERROR;
                    handler.sendMessage(msg);
                }
                return ar;
            }

            @Override
            protected void onPostExecute(ActionResult ar) {
                if (ar != null) {
                    // Message 1 means success and 2 means failure. handler opens the result screen
                    // for both.
                    if (ar.isSuccess()) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);

                    }
                }
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }.execute();
    }

    /**
     * 发送验证码*
     */
    private void sendCode() {

        // getOrderId receives this phone and count. The exchange in initData sends the phone and
        // count read again at confirm time, and the countdown keeps those controls locked in
        // between.
        final long finalCount = Long.valueOf(tv_count.getText().toString());
        final String finalPhone = et_phone.getText().toString().replace(" ", "").trim();


        new AsyncTask<Void, Void, CmOrderResult>() {
            @Override
            protected CmOrderResult doInBackground(Void... params) {
                CmOrderResult mc = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    mc = app.getJjudService().getOrderId(finalPhone, finalCount);

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = NET_ERROR;
                    handler.sendMessage(msg);
                }
                return mc;
            }

            @Override
            protected void onPostExecute(CmOrderResult mc) {
                if (mc != null) {
                    if (mc.isSuccess()) {

                        orderId = mc.getOrderId();

                    } else {
                        //获取验证码失败，重置倒计时并提示错误信息
                        time.onFinish();
                        // Cancelling after the direct onFinish call stops later ticks, which would
                        // otherwise disable the controls again until the 120 seconds run out.
                        time.cancel();
                        Message msg = new Message();

                        // The toast text is the first action error if there is one. Otherwise it
                        // is the first message under the first field-error key the map's iterator
                        // returns, and otherwise a generic failure text. For example, no action
                        // errors and a field map with one key holding ["x"] gives "x".
                        if (mc.getActionErrors() != null && mc.getActionErrors().size() > 0) {
                            msg.obj = (mc.getActionErrors()).get(0);
                        } else if (mc.getFieldErrors() != null && mc.getFieldErrors().keySet().size() > 0) {
                            Map<String, List<String>> fieldErrors = mc.getFieldErrors();
                            msg.obj = fieldErrors.get(mc.getFieldErrors().keySet().iterator().next()).get(0);
                        } else {
                            msg.obj = "获取验证码失败";
                        }
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.execute();
    }

    /**
     * Created on the main thread when the activity is constructed, so messages posted from
     * doInBackground are handled on the main thread, where views and toasts may be used.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes: 1 means the exchange succeeded, 2 that it failed, 4 that the code request
            // failed with msg.obj as its text, and NET_ERROR that either request threw an
            // exception.
            switch (msg.what) {
                //兑换成功->跳转兑换成功页
                case 1:
                    Intent intenti = new Intent(CMPointInputActivity.this, CMPointResultActivity.class);
                    intenti.putExtra("result", true);
                    startActivity(intenti);
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    et_code.setText("");
                    // onFinish re-enables the send button and the locked controls once an exchange
                    // result arrives.
                    if (time != null) {
                        time.onFinish();
                    }
                    break;
                //兑换失败->跳转失败页
                case 2:
                    Intent intent = new Intent(CMPointInputActivity.this, CMPointResultActivity.class);
                    intent.putExtra("result", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    et_code.setText("");
                    if (time != null) {
                        time.onFinish();
                    }
                    break;
                //显示错误信息
                case 4:
                    Toast.makeText(CMPointInputActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                //网络异常
                case NET_ERROR:
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }


        }
    };


    /**
     * Static so that fishTime can reach the timer most recently created by any instance. Each
     * TimeCount still updates the views of the activity that created it.
     */
    static private TimeCount time;

    //	倒计时类
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the send button with the retry label and unlocks the phone field and
            // stepper. It is also called directly to end the lock early.
            btn_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.cm_codered));
            btn_code.setText("重新发送");
            btn_code.setClickable(true);
            ib_plus.setClickable(true);
            ib_clear.setClickable(true);
            ib_minus.setClickable(true);
            et_phone.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs about once a second while counting. It relocks the controls and shows whole
            // seconds left, so 119500 ms remaining shows 119 before the retry text.
            btn_code.setClickable(false);
            btn_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.cm_codegrey));
            btn_code.setText(millisUntilFinished / 1000 + " s后重新获取");
            ib_plus.setClickable(false);
            ib_clear.setClickable(false);
            ib_minus.setClickable(false);
            et_phone.setEnabled(false);
        }
    }

    /**
     * Lets other classes end the lock through the static timer. time is null until a send-code
     * press has created one.
     */
    public static void fishTime() {
        time.onFinish();
    }
}
