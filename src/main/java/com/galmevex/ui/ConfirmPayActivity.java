/*
 * Shows a pending payment passed in through the starting intent and confirms it with a payment
 * password. onCreate reads the Pay object, fills the labels through setData and wires the confirm
 * button, which either offers to set a password first or opens the inherited password input. Once
 * a password is available, sendPass calls doGoldPay on a background task. Success forwards the
 * same Pay to PaySuccessActivity and finishes; server errors and network failures go through
 * handler, which shows a toast and resets the inherited payment state.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;

import com.galmevex.GetCodeActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.PaymentActivity;
import com.galmevex.bean.Pay;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DecimalFormat;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @class
 * @TODO 确认支付界面
 */
public class ConfirmPayActivity extends PaymentActivity {

    /*
     * 显示支付失败的错误信息
     */
    public static final int SHOWERROR = 2;

    private TextView payMeony;
    private TextView payTo;
    private TextView payType;
    private TextView payTime;
    private TextView payId;
    private LinearLayout ll_goback;
    private Button bn_confirmPay;
    /**
     * Read once in onCreate and never replaced; setData, sendPass and the success intent all
     * dereference it.
     */
    private Pay pay;// 存储支付信息的对象
    jjudAlertDialog dialog;

    private TextView tv_pointnum;// 半角数字角币

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_confirm_pay);

        context = this;
        // The caller must put a Pay under the key "pay", since setData below reads it without a
        // null check.
        pay = (Pay) getIntent().getSerializableExtra("pay");
        payMeony = (TextView) findViewById(R.id.tv_confirm_exchange_money);
        payTo = (TextView) findViewById(R.id.payto);
        payType = (TextView) findViewById(R.id.payType);
        payTime = (TextView) findViewById(R.id.payTime);
        payId = (TextView) findViewById(R.id.payId);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        tv_pointnum = (TextView) findViewById(R.id.tv_pointnum);

        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin,
                        R.anim.trans_backout);
            }
        });
        bn_confirmPay = (Button) findViewById(R.id.bn_confirmPay);
        bn_confirmPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果用户没有设置交易密码
                if (!SingleManager.getInstance().getCurrentUser()
                        .isHasPaymentPwd()) {
                    // Shown only when the current user has no payment password; its button opens
                    // GetCodeActivity with request code 1 and closes the dialog.
                    dialog = new jjudAlertDialog(ConfirmPayActivity.this,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(
                                            ConfirmPayActivity.this,
                                            GetCodeActivity.class), 1);
                                    overridePendingTransition(R.anim.trans_in,
                                            R.anim.trans_out);
                                    dialog.dismiss();
                                }
                            }, true, "\u8fd8\u672a\u8bbe\u7f6e\u4ea4\u6613\u5bc6\u7801", R.drawable.dialog_lost,
                            "\u53bb\u8bbe\u7f6e");
                    dialog.show();
                } else {
                    showPasswdPopWindow();
                }
            }
        });
        // Must run after every findViewById above, because setData writes into those views.
        setData();// 对各个控件设置数据
    }

    @Override
    protected void onPause() {
        // Applied on every pause, so leaving by any route uses the back animation, not only the
        // back button.
        overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
        super.onPause();
    }

    /**
     * @TODO 设置支付的相关信息到各组件上
     */
    public void setData() {
        // Always yields exactly two decimals, so the split below is stable: 1234.5 formats to
        // "1,234.50", giving "1,234." for payMeony (the dot stays there) and "50" for tv_pointnum.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        String str = df.format(Double.valueOf(pay.getPayMoeny()));
        payMeony.setText(str.substring(0, str.length() - 2));
        tv_pointnum.setText(str.substring(str.length() - 2, str.length()));

        payType.setText(pay.getPayType());
        payTo.setText(pay.getPayToPeople());
        payTime.setText(pay.getTime());
        payId.setText(pay.getPayOrderId());
    }

    /**
     * Created as a field on the UI thread, so messages sent from doInBackground are handled on
     * that thread, where toasts may be shown.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case SHOWERROR:
                // Falls back to a fixed text when no error message was attached to the message.
                Toast.makeText(ConfirmPayActivity.this, msg.obj != null ? msg.obj.toString() : "支付失败",
                        Toast.LENGTH_LONG).show();
                resetPaymentParams();
                break;
            case NET_ERROR:// 请求失败
                Toast.makeText(ConfirmPayActivity.this, R.string.task_error,
                        Toast.LENGTH_SHORT).show();
                resetPaymentParams();

                break;
            }
        };
    };

    /**
     * @TODO 发送交易密码
     */
    public void sendPass() {
        // paymentPwd is the inherited field set by sendPass(String) or by the inherited input
        // handling before this runs.
        new AsyncTask<Void, Void, ActionResult>() {

            @Override
            protected ActionResult doInBackground(Void... params) {
                ActionResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().doGoldPay(
                            Long.valueOf(pay.getPayId()), paymentPwd);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    // Only this exception reports a network error; IOException and
                    // XmlPullParserException leave result null, so onPostExecute returns without
                    // any message.
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ActionResult result) {
                if (result == null)
                    return;
                if (result.isSuccess()) {
                    // 确认支付成功，将支付信息传到支付成功界面
                    Intent intent = new Intent(ConfirmPayActivity.this,
                            PaySuccessActivity.class);
                    intent.putExtra("pay", pay);
                    startActivity(intent);
                    finish();
                } else {
                    Message msg = new Message();
                    // Field errors are checked after action errors and overwrite msg.obj, so when
                    // both exist the first message of the first field key is shown.
                    if (result.getActionErrors() != null
                            && result.getActionErrors().size() > 0) {
                        msg.obj = result.getActionErrors().get(0);
                    }
                    if (result.getFieldErrors() != null
                            && result.getFieldErrors().keySet().size() > 0)
                        msg.obj = ((List) result.getFieldErrors()
                                .get(result.getFieldErrors().keySet()
                                        .iterator().next())).get(0);
                    // Posted even when neither error collection has entries; then obj stays null
                    // and the fallback text is used.
                    msg.what = SHOWERROR;
                    handler.sendMessage(msg);
                }
            }
        }.execute();
    }

    /**
     * Stores the password in the inherited field first, because the task reads paymentPwd rather
     * than taking an argument.
     */
    public void sendPass(String passwd) {// KeyPopWin 输入的交易密码
        paymentPwd = passwd;
        sendPass();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void isInputFinish(String position) {
        super.isInputFinish(position);
        // Sends only when the inherited index equals 6; any other value just keeps collecting
        // digits through the superclass.
        if (index == 6) {// 密码输入完成
            sendPass();// 发送交易密码
        }
    }
}
