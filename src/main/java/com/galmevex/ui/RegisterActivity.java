/*
 * Runs the sign-up screen, where a phone number is checked on the server, an SMS code is sent, and
 * the account is created and logged in. Pressing the SMS button first asks the server whether the
 * number may register. If it may, messageCheck starts a 60-second countdown and sends the SMS. The
 * confirm button validates the form, checks password strength and equality, calls doRegister, and
 * after the success dialog calls login to open MainActivity. Background errors reach the UI
 * through alerHandler, and every dialog is held in the shared dialog field.
 */
package com.galmevex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.result.SysConfigResult;
import cn.jpush.android.api.JPushInterface;

import com.galmevex.JMTApplication;
import com.galmevex.LoginChecker;
import com.galmevex.MainActivity;
import com.galmevex.R;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Every server call runs in an anonymous AsyncTask through application.getJjudService(). Each
 * result is then handled in onPostExecute on the UI thread.
 */
@SuppressLint("ResourceAsColor")
public class RegisterActivity extends Activity {
    private EditText et_phone, et_pwdconfirm, et_code, et_pwd, et_invite_code;
    private Button bn_confirm;
    private TextView timeCount, tv_getGold, send_code;
    private LinearLayout bn_get_authorized, back;
    /**
     * Recreated each time messageCheck runs, so every SMS request gets a fresh 60-second
     * countdown.
     */
    private TimeCount time;
    /**
     * Kept as fields, not locals, because the background register task and the success dialog's
     * login call read them after the click handler has returned.
     */
    private String pwd1 = "", pwd2 = "", inviteCode = "";
    private String beinvitedCount;
    /**
     * Holds only the most recently created dialog. Each button listener calls dialog.dismiss()
     * through this field, so it acts on whichever dialog was assigned last.
     */
    private jjudAlertDialog dialog;
    private JMTApplication application;
    /**
     * The what code for a failure dialog; message.obj may carry the text to show.
     */
    public static final int SHOWERROR = 1;
    private String phone = "";


    /**
     * Created on the main thread with the no-argument constructor, so it binds to the main looper.
     * Background threads can therefore post here to show UI safely.
     */
    private Handler alerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWERROR:
                    dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming a server-side validation failure clears both the phone
                            // and password fields, so the user starts again.
                            et_phone.setText("");
                            et_pwd.setText("");
                            dialog.dismiss();

                        }
                    }, false, msg.obj != null ? msg.obj.toString() : "验证失败", R.drawable.dialog_fail, "确认");
                    dialog.show();
                    break;
                // Every catch of UndeclaredThrowableException in this class sends code 8082, which
                // shows a short task-error toast.
                case 8082:
                    Toast.makeText(RegisterActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置没有title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        application = (JMTApplication) getApplication();
        // init must run before register, because register uses bn_confirm, which init looks up.
        init();
        register();
        // Loads the invite-reward text in the background; it does not block the rest of the setup.
        initSysConfig();
        et_phone.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPause() {
        // Setting the transition here applies the reverse slide whenever the screen is left, not
        // only through the back button.
        overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
        super.onPause();
    }

    private void init() {
        bn_get_authorized = (LinearLayout) findViewById(R.id.bn_get_authorized);
        bn_get_authorized.isEnabled();
        bn_get_authorized.setClickable(false);
        send_code = (TextView) findViewById(R.id.send_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwdconfirm = (EditText) findViewById(R.id.et_pwdconfirm);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
        // Shows a phone-number keyboard for the number field.
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);

        back = (LinearLayout) findViewById(R.id.ll_goback);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Plays the same back animation as onPause when this button closes the screen.
                overridePendingTransition(R.anim.trans_backin,
                        R.anim.trans_backout);
            }
        });
        tv_getGold = (TextView) findViewById(R.id.tv_getGold);
        et_code = (EditText) findViewById(R.id.et_code);
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        bn_confirm = (Button) findViewById(R.id.bn_confirm);
        bn_confirm.isEnabled();
        bn_confirm.setClickable(false);
        timeCount = (TextView) findViewById(R.id.timeCount);
        // SMS request flow: the phone is checked for empty, then with StringUtils.isMobile, then
        // for length 11, then sent to the server. Only a successful server check goes on to
        // messageCheck.
        bn_get_authorized.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stored in the field phone, because the background task below reads it after this
                // method has returned.
                phone = et_phone.getText().toString().trim();
                if (phone.equals("")) {
                    dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            et_phone.setFocusable(true);
                            et_phone.requestFocus();
                        }
                    }, false, "手机号不能为空！", R.drawable.dialog_fail, "确认");
                    dialog.show();
                } else if (!StringUtils.isMobile(phone)) {
                    dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, false, "手机号码不正确！", R.drawable.dialog_fail, "确认");
                    dialog.show();
                } else if (phone.length() == 11) {
                    new AsyncTask<Void, Void, ActionResult>() {
                        @Override
                        protected ActionResult doInBackground(Void... params) {
                            ActionResult result = null;
                            try {
                                // 验证手机号码是否已注册
                                result = application.getJjudService().checkMobileExistRegister(phone);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (UndeclaredThrowableException e) {
                                Message message = new Message();
                                message.what = 8082;
                                alerHandler.sendMessage(message);
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(ActionResult result) {
                            // A null result is ignored, with no dialog.
                            if (result != null) {
                                // Only a successful check goes on to start the countdown and send
                                // the SMS.
                                if (result.isSuccess()) {
                                    messageCheck();
                                } else {
                                    Message message = new Message();
                                    // The error text is the first action error if there is one.
                                    // Otherwise it is the first message under the first
                                    // field-error key. If neither exists, obj stays null and the
                                    // handler shows its fallback text.
                                    if (result.getActionErrors() != null && result.getActionErrors().size() > 0) {
                                        message.obj = result.getActionErrors().get(0);
                                    } else if (result.getFieldErrors() != null && result.getFieldErrors().keySet().iterator().hasNext()) {
                                        message.obj = result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0);
                                    }
                                    message.what = SHOWERROR;
                                    alerHandler.sendMessage(message);
                                }
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Starts the resend countdown, then sends the SMS in the background. The timer starts before
     * the request, so the button stays locked for 60 seconds even if sending fails. When the send
     * succeeds, register is called again and reinstalls the confirm listener.
     */
    public void messageCheck() {
        // Gives 60 000 ms in total with a 1 000 ms step, so onTick fires about once a second for
        // one minute.
        time = new TimeCount(60000, 1000);
        // Called from onPostExecute, which is already on the UI thread, so runOnUiThread runs the
        // block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                time.start();
                // Reads the phone text again instead of using the field phone, so an edit made
                // after the check is what gets the SMS.
                final String text = et_phone.getText().toString().trim();
                new AsyncTask<Void, Void, ActionResult>() {
                    @Override
                    protected ActionResult doInBackground(Void... params) {
                        ActionResult result = null;
                        try {
                            // 发送短信验证
                            result = application.getJjudService().sendSmsRegister(text);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (UndeclaredThrowableException e) {
                            Message message = new Message();
                            message.what = 8082;
                            alerHandler.sendMessage(message);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(ActionResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                register();
                            }
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * Makes the confirm button live and sets its listener. The checks run in a fixed order, and
     * the first failure shows its own dialog and stops: empty phone, invalid phone, empty code,
     * empty password, empty confirmation, then strength, then a match between the two passwords.
     */
    public void register() {
        bn_confirm.setClickable(true);
        bn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String mobile = et_phone.getText().toString().trim();
                final String smsCode = et_code.getText().toString().trim();
                // Both passwords are trimmed, so leading and trailing spaces are never part of the
                // password sent.
                pwd1 = et_pwd.getText().toString().trim();
                pwd2 = et_pwdconfirm.getText().toString().trim();
                // An empty invite code is passed through as an empty string, not left out.
                inviteCode = et_invite_code.getText().toString().trim();
                if (mobile.equals("")) {
                    dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            et_phone.setFocusable(true);
                            et_phone.requestFocus();
                        }
                    }, false, "手机号不能为空！", R.drawable.dialog_fail, "确认");
                    dialog.show();
                } else if (!StringUtils.isMobile(mobile)) {
                    dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, false, "手机号码不正确！", R.drawable.dialog_fail, "确认");
                    dialog.show();
                } else if (smsCode.equals("")) {
                    dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            et_code.setFocusable(true);
                            et_code.requestFocus();
                        }
                    }, false, "验证码不能为空！", R.drawable.dialog_fail, "确认");
                    dialog.show();
                } else if (pwd1.equals("")) {
                    dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            et_pwd.setFocusable(true);
                            et_pwd.requestFocus();
                        }
                    }, false, "密码不能为空！", R.drawable.dialog_fail, "确认");
                    dialog.show();
                } else if (pwd2.equals("")) {
                    dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            et_pwdconfirm.setFocusable(true);
                            et_pwdconfirm.requestFocus();
                        }
                    }, false, "确认密码不能为空！", R.drawable.dialog_fail, "确认");
                    dialog.show();
                } else if (!et_code.getText().toString().equals("")) {
                    pwd1 = et_pwd.getText().toString().trim();
                    // The strength score counts how many character classes appear: digits, lower
                    // case, upper case and non-word characters. For example, "abc123" scores 2 and
                    // passes, while "abcdef" scores 1 and fails.
                    int i = 0;
                    // matches() must match the whole string, and the lazy .*? on both sides let it
                    // do so whenever one character of the class appears anywhere.
                    if (pwd1.matches(".*?[0-9]+.*?")) {
                        i++;
                    }
                    if (pwd1.matches(".*?[a-z]+.*?")) {
                        i++;
                    }
                    if (pwd1.matches(".*?[A-Z]+.*?")) {
                        i++;
                    }
                    // \W is any character that is not a letter, digit or underscore, so an
                    // underscore does not count as a special character.
                    if (pwd1.matches(".*?[\\W]+.*?")) {
                        i++;
                    }
                    // Two classes are the minimum. A weak password clears both password fields and
                    // puts the focus back on the first one.
                    if (i < 2) {
                        dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                et_pwd.setText("");
                                et_pwd.setFocusable(true);
                                et_pwd.requestFocus();
                                et_pwdconfirm.setText("");
                                dialog.dismiss();
                            }
                        }, false, "密码强度过低，应包含数字，大写字母，小写字母，以及特殊符号至少两种！", R.drawable.dialog_fail, "确认");
                        dialog.show();
                    } else if (pwd1.equals(pwd2)) {
                        new AsyncTask<Void, Void, ActionResult>() {
                            @Override
                            protected ActionResult doInBackground(Void... params) {
                                ActionResult result = null;
                                try {
                                    // Sends both the password and its confirmation, together with
                                    // the code and the invite code captured at click time.
                                    result = application.getJjudService().doRegister(mobile, smsCode, pwd1, pwd2, inviteCode);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (XmlPullParserException e) {
                                    e.printStackTrace();
                                } catch (UndeclaredThrowableException e) {
                                    Message message = new Message();
                                    message.what = 8082;
                                    alerHandler.sendMessage(message);
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(ActionResult result) {
                                // A null result from a network or parse exception ends silently.
                                if (result != null) {
                                    if (result.isSuccess()) {
                                        // After success, the dialog's button logs in with the same
                                        // mobile number and the current pwd1.
                                        dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                login(mobile, pwd1);
                                            }
                                        }, false, "恭喜您，注册成功！", R.drawable.dialog_success, "确认");
                                        dialog.show();
                                    } else if (result.getActionErrors() != null && result.getActionErrors().size() > 0) {
                                        dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        }, false, result.getActionErrors().get(0), R.drawable.dialog_fail, "确认");
                                        dialog.show();
                                    } else if (result.getFieldErrors() != null && result.getFieldErrors().keySet().size() > 0) {
                                        dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        }, false, result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0), R.drawable.dialog_fail, "确认");
                                        dialog.show();
                                    }
                                }
                            }
                        }.execute();
                    } else {
                        // A mismatch clears both fields and the pwd1/pwd2 fields, and sets a hint
                        // that repeats the strength rule.
                        dialog = new jjudAlertDialog(RegisterActivity.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                pwd1 = "";
                                pwd2 = "";
                                et_pwd.setText("");
                                et_pwd.setFocusable(true);
                                et_pwd.requestFocus();
                                et_pwdconfirm.setText("");
                                et_pwd.setHint("包含数字,大写字母,小写字母,特殊符号任意两种");
                            }
                        }, false, "两次输入密码不一致，请重新输入！", R.drawable.dialog_fail, "确认");
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Logs in the newly registered user. Any exception is swallowed and leaves result null, and a
     * failed or null result does nothing, so the user stays on this screen. On success it sets the
     * user agent, the push alias, the login flag and the current user's mobile, then opens
     * MainActivity and closes this screen.
     */
    public void login(final String user, final String pass) {
        new AsyncTask<Void, Void, ActionResult>() {
            @Override
            protected ActionResult doInBackground(Void... params) {
                ActionResult result = null;
                try {
                    result = application.getJjudService().login(user, pass);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(ActionResult result) {
                if ((result != null) && (result.isSuccess())) {
                    PackageManager packageManager = getPackageManager();
                    // Stays 0 if the package lookup fails, so the user agent still gets built.
                    int versionCode = 0;
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        versionCode = packageInfo.versionCode;
                    } catch (NameNotFoundException e) {
                    }
                    // Builds a string such as "mobile=<user>   version=12", with three spaces
                    // between the parts.
                    application.setUserAgent("mobile=" + user + "   " + "version=" + versionCode);

                    // Uses the mobile number as the push alias, with no callback for the result.
                    JPushInterface.setAlias(RegisterActivity.this, user, null);//设置别名
                    // 登陆成功后设置标志
                    LoginChecker.setLogin(true);
                    // Assumes SingleManager already holds a current user object to update.
                    SingleManager.getInstance().getCurrentUser().setMobile(user);
                    Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }.execute();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * During the countdown the SMS button is locked and the seconds left are shown. At the end it
     * unlocks and the label changes to "重新发送" (resend).
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Resets the timer's background and hides it, so only the resend label stays visible.
            timeCount.setBackgroundColor(getResources().getColor(R.color.title_text_white));
            send_code.setText("重新发送");
            bn_get_authorized.setClickable(true);
            timeCount.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick sets the button unclickable again, so the lock holds for the whole
            // countdown.
            bn_get_authorized.isEnabled();
            bn_get_authorized.setClickable(false);
            send_code.setBackgroundColor(getResources().getColor(R.color.text_gray));
            timeCount
                    .setBackgroundColor(getResources().getColor(R.color.text_gray));
            timeCount.setVisibility(View.VISIBLE);
            // Integer division cuts off the fraction, so 45 800 ms left shows as "45秒".
            timeCount.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    /**
     * Fetches the system config to show how much an invite code is worth. If the call fails or is
     * unsuccessful, tv_getGold keeps its layout text.
     */
    public void initSysConfig() {
        new AsyncTask<Void, Void, SysConfigResult>() {
            @Override
            protected SysConfigResult doInBackground(Void... params) {
                SysConfigResult result = null;
                try {
                    result = application.getJjudService().sysConfig();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = 8082;
                    alerHandler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(SysConfigResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        // For example, a beinvited count of 5 gives "输入好友推荐的邀请码，您就可以获得5乐圆！".
                        tv_getGold.setText("输入好友推荐的邀请码，您就可以获得"+result.getBeinvitedCount()+"乐圆！");
                    }
                }
            }
        }.execute();
    }

}
