/*
 * Runs a phone-number login that uses an SMS code. Tapping the send-code button checks the number,
 * starts a 60-second countdown on that button and asks the service for a code in the background.
 * Tapping login sends the phone and code; on success it sets the user agent, push alias, login
 * flag and mobile, then getData loads the profile and posts message 0 so the handler opens
 * MainActivity. Background tasks report failures through handler messages LOGIN_FAILED and
 * LOGIN_ERROR, and the handler shows them as toasts on the main thread.
 */
package com.galmevex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.result.UserInfoResult;
import cn.jpush.android.api.JPushInterface;

import com.galmevex.JMTApplication;
import com.galmevex.LoginChecker;
import com.galmevex.MainActivity;
import com.galmevex.R;
import com.galmevex.bean.User;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.jjudAlertDialog;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 登录界面
 */
@SuppressLint({"HandlerLeak", "ShowToast"})
public class LoginActivity extends Activity implements OnClickListener {

    // 登录失败
    public static final int LOGIN_FAILED = 1;
    // Request code passed to startActivityForResult for RegisterActivity and matched again in
    // onActivityResult.
    private static final int REGISTER = 2;

    // Static flag read once in onCreate: when it is true at creation, a warning dialog is shown
    // and the flag is reset, so later creations do not show it again.
    public static boolean ortherLogin = false;

    // Assigned only by configLog, which the send-code background task calls before it logs.
    private Logger gLogger;
    // Kept in a field so the dialog's own click listener can dismiss it.
    private jjudAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        if (ortherLogin) {
            dialog = new jjudAlertDialog(this, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, false, "您的账号在其他手机客户端登录，如不是本人操作，请及时更改密码！", R.drawable.dialog_question, "确认");
            dialog.show();
            ortherLogin = false;
        }
        // Must run after setContentView, because initView looks up views from that layout.
        initView();
    }

    /**
     * 弹出对话框，结束后关闭
     */
    private ProgressDialog progress;

    /**
     * 账号输入框
     */
    private EditText et_username;
    /**
     * 密码输入框
     */
    private EditText et_passwd;

    /**
     * 登陆按钮
     */
    private Button btn_login;
    private Button btn_register;
    private Button btn_forget_passwd;
    private ImageButton ib_back;
    // Current-user object taken from SingleManager in initView; getData writes the downloaded
    // profile into it.
    private User user;
    private Button send_code;
    // Recreated on every send-code request; it drives the label and clickability of send_code.
    private TimeCount time;

    // Binds the views and registers this activity as the click listener for back, login, register,
    // forget-password and send-code.
    private void initView() {
        user = SingleManager.getInstance().getCurrentUser();
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_forget_passwd = (Button) findViewById(R.id.btn_forgetpasswd);
        et_username = (EditText) findViewById(R.id.et_username);
        // Limits the phone field to the characters from StringUtils.getInputNumber(true) and asks
        // for a phone-style keyboard.
        et_username.setKeyListener(new NumberKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                return StringUtils.getInputNumber(true);
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        et_passwd = (EditText) findViewById(R.id.et_passwd);
        ib_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_forget_passwd.setOnClickListener(this);
        send_code = (Button) findViewById(R.id.send_code);
        send_code.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                // Runs after finish so the back animation applies to the closing screen.
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
                break;
            case R.id.send_code:


                // Trimmed, so a phone field with only spaces counts as empty.
                final String userPhone = et_username.getText().toString().trim();
                if (!"".equals(userPhone) && !userPhone.equals("")) {
                    // An invalid number shows a toast, clears the code field and breaks out of the
                    // switch before any timer or request starts.
                    if (!StringUtils.isMobile(userPhone)) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        et_passwd.clearFocus();
                        et_passwd.setText("");
                        break;
                    }
                    // 60000 ms in total with a tick every 1000 ms; for example, 42500 ms left
                    // shows "42 s" on the button through onTick.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    // Requests the SMS code off the main thread; any exception is printed and
                    // leaves the result null.
                    new AsyncTask<Void, Void, ActionResult>() {

                        @Override
                        protected ActionResult doInBackground(Void... params) {
                            ActionResult result = null;
                            try {
                                JMTApplication s = (JMTApplication) getApplication();
                                result = s.getJjudService().sendSmsLogin(userPhone);
                                // Logging is configured again on each request, so gLogger is set
                                // before the debug call that follows.
                                configLog();
                                // log
                                gLogger.debug(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("异常：" + e);
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(ActionResult result) {
                            // Only a result that explicitly reports failure posts LOGIN_ERROR,
                            // with no obj, so the handler shows its generic error text; a null
                            // result from an exception posts nothing.
                            if (result != null && !result.isSuccess()) {
                                final Message message = new Message();
                                message.what = LOGIN_ERROR;
                                handler.sendMessage(message);
                            }

                        }
                    }.execute();
                    // Set as soon as the request starts; the timer's ticks then replace it with
                    // the countdown.
                    send_code.setText("重新发送");
                } else {
                    Toast.makeText(getApplicationContext(), "手机号不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_login:
                // This local shadows the user field and holds the typed phone number, which is
                // used as the login name.
                final String user = et_username.getText().toString().trim();
                final String smsCode = et_passwd.getText().toString().trim();
                // Both the phone number and the SMS code must be non-empty after trimming.
                if (!"".equals(user) && !"".equals(smsCode)) {
                    if (!StringUtils.isMobile(user)) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        et_passwd.clearFocus();
                        et_passwd.setText("");
                        break;
                    }
                    // Shown before the request starts; the failure paths dismiss it, while on
                    // success it stays until the handler finishes the activity.
                    progress = new ProgressDialog(LoginActivity.this);
                    progress.setMessage("正在登录...");
                    progress.setCanceledOnTouchOutside(false);
                    progress.show();
                    new AsyncTask<Void, Void, ActionResult>() {

                        @Override
                        protected ActionResult doInBackground(
                                Void... params) {
                            ActionResult result = null;
                            try {
                                JMTApplication s = (JMTApplication) getApplication();
                                // An exception here posts LOGIN_ERROR from the background thread
                                // and leaves result null, so onPostExecute does nothing.
                                result = s.getJjudService().smsCodeLogin(user, smsCode);

                            } catch (Exception e) {
                                final Message message = new Message();
                                message.what = LOGIN_ERROR;
                                handler.sendMessage(message);
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(ActionResult result) {
                            if (result != null) {
                                if (result.isSuccess()) {
                                    // 登录成功
                                    JMTApplication s = (JMTApplication) getApplication();

                                    // 获取versionCode
                                    PackageManager packageManager = getPackageManager();
                                    // Stays 0 if the package lookup fails, and that 0 then goes
                                    // into the user agent.
                                    int versionCode = 0;
                                    try {
                                        PackageInfo packageInfo = packageManager
                                                .getPackageInfo(getPackageName(), 0);
                                        versionCode = packageInfo.versionCode;
                                    } catch (PackageManager.NameNotFoundException e) {
                                    }

                                    // 设置userAgent
                                    String userAgent = "mobile=" + user //
                                            + "   "//
                                            + "version=" + versionCode;
                                    s.setUserAgent(userAgent);
                                    // Sets the phone number as the push alias for this device.
                                    JPushInterface.setAlias(LoginActivity.this, user,
                                            null);
                                    LoginChecker.setLogin(true);
                                    SingleManager.getInstance().getCurrentUser().setMobile(user);

                                    // Login navigation waits until the profile fetch succeeds;
                                    // this branch does not post message 0 itself.
                                    getData();
                                } else {
                                    progress.dismiss();
                                    final Message message = new Message();
                                    message.what = LOGIN_FAILED;
                                    // The toast text is the first action error if there is one;
                                    // otherwise it is the first message under the first
                                    // field-error key; if neither exists, obj stays null and the
                                    // handler falls back to "登陆失败".
                                    if (result.getActionErrors() != null
                                            && result.getActionErrors().size() > 0) {
                                        message.obj = result.getActionErrors().get(
                                                0);
                                    } else if (result.getFieldErrors() != null
                                            && result.getFieldErrors().keySet().size() > 0) {
                                        message.obj = result.getFieldErrors().get(
                                                result.getFieldErrors().keySet()
                                                        .iterator().next()).get(0);
                                    }
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }.execute();
                } else {
                    Toast.makeText(this, "请填写账号或密码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                // The result comes back through onActivityResult under REGISTER.
                startActivityForResult(intent, REGISTER);
                break;
            case R.id.btn_forgetpasswd:
                startActivity(new Intent(this, ForgetPasswardActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REGISTER:
                if (resultCode == RESULT_OK) {
                    // When registration finishes with RESULT_OK, it returns the registered number
                    // in the "phone" extra, which is used to fill the phone field.
                    et_username.setText(data.getStringExtra("phone"));
                }
                break;

            default:
                break;
        }
    }

    private long mExitTime = 0;

    /**
     * 从服务器获取必要数据信息
     */
    private void getData() {
        new AsyncTask<Void, Void, UserInfoResult>() {
            @Override
            protected UserInfoResult doInBackground(Void... params) {
                UserInfoResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().getUserInfo();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    final Message message = new Message();
                    message.what = LOGIN_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(UserInfoResult result) {
                if (result != null && result.isSuccess()) {
                    // The payment-password flag is written through SingleManager's current user,
                    // while the remaining fields go through the user field captured in initView.
                    SingleManager.getInstance().getCurrentUser().setHasPaymentPwd(result.getUserInfo().isHasPayPassWd());
                    user.setGoldMi(result.getUserInfo().getGoldMi().toString());
                    user.setIconImg(result.getUserInfo().getIconImg());
                    user.setLevel(result.getUserInfo().getLevel());
                    // The nickname is trimmed before it is stored.
                    user.setName(result.getUserInfo().getNickName().trim());
                    user.setMobile(result.getUserInfo().getMobile());
                    user.setIntegral(result.getUserInfo().getIntegral());
                    user.setMonthIntegral(result.getUserInfo().getMonthIntegral());
                    user.setMonthGold(result.getUserInfo().getMonthGold());
                    user.setQrCode(result.getUserInfo().getQrCode());
                    final Message message = new Message();
                    // Code 0 tells the handler that login and profile loading both succeeded.
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }
        }.execute();
    }

    // Handler codes are 0 for success, LOGIN_FAILED (1) for a rejected login and LOGIN_ERROR (3)
    // for request errors.
    private static final int LOGIN_ERROR = 3;
    /**
     * 登陆操作、信息处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 登陆成功，跳转主页
                case 0:
                    // MainActivity.changePage is called statically before MainActivity is started.
                    MainActivity.changePage();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen, so Back from the main screen does not
                    // return to it.
                    finish();
                    break;
                // 登陆失败，给出错误提示
                case LOGIN_FAILED:
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    // A message without obj throws NullPointerException in toString, which shows
                    // the shorter "登陆失败" toast instead.
                    try {
                        Toast.makeText(LoginActivity.this, msg.obj.toString(),
                                Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e) {
                        Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Both branches clear the code field; only the branch for any other message
                    // also clears its focus.
                    if (msg.obj != null && "密码错误".equals(msg.obj.toString())) {
                        et_passwd.setText("");
                    } else {
                        et_passwd.clearFocus();
                        et_passwd.setText("");
                    }
                    break;
                // 网络请求的出错提示
                case LOGIN_ERROR:
                    // Any NullPointerException in this block, such as a missing obj or progress
                    // not yet created when the error comes from the send-code request, shows the
                    // generic "登陆出错" toast.
                    try {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        Toast.makeText(LoginActivity.this, msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Toast.makeText(LoginActivity.this, "登陆出错", Toast.LENGTH_SHORT)
                                .show();
                    }

                    break;
            }
        }
    };

    /**
     * 日志配置
     */
    public void configLog() {
        final LogConfigurator logConfigurator = new LogConfigurator();
        logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator
                + "demo_log4j.log");
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.ERROR);
        // Applies the settings to log4j as a whole, not only to gLogger.
        logConfigurator.configure();

        gLogger = Logger.getLogger("DemoLog4jTest");
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button gets the red background and the resend label
            // back and becomes clickable again.
            send_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.sendcode_red));
            send_code.setText("重新发送");
            send_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability and the grey background are set again on every tick, and the label
            // shows whole seconds rounded down.
            send_code.setClickable(false);
            send_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.sendcode_grey));
            send_code.setText(millisUntilFinished / 1000 + " s");
        }
    }
}
