/*
 * Hosts the bottom tab bar and swaps four fragments in one container: home, shop, orders and
 * personal center. On creation it starts fetching the user's info. Only after that fetch finishes,
 * whether it succeeds or fails, does initData build the tabs, choosing the logged-in or logged-out
 * home fragment by whether the current user has a non-empty mobile number. The home fragment is
 * rebuilt each time its tab is selected, while the other three are created on first selection and
 * then hidden and shown. A broadcast receiver and the static changePage switch tabs by checking
 * radio buttons, which drives the same listener.
 */
package com.galmevex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.UserInfoResult;

import com.galmevex.base.BaseFragment;
import com.galmevex.bean.User;
import com.galmevex.fragment.FirstFragment;
import com.galmevex.fragment.HomeLoginFragment;
import com.galmevex.fragment.HomeUnLoginFragment;
import com.galmevex.fragment.MyCenterFragment;
import com.galmevex.fragment.OrderFragment;
import com.galmevex.ui.LoginActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends FragmentActivity {

    public static int REQUEST_CODE_PACKET = 1;
    private FragmentTransaction as;
    /**
     * Indexed by tab: 0 home, 1 shop, 2 orders, 3 personal center. Slots 1 to 3 stay null until
     * their tab is first chosen.
     */
    private BaseFragment[] fragments;
    /**
     * Radio button id of the selected tab, re-checked by handler.
     */
    private int currentItem = R.id.rb_firstpage;
    private RadioGroup main_radio;
    private static RadioButton rb_firstpage;
    private static RadioButton rb_shop;
    private static RadioButton rb_order;
    private int index = 0;
    /**
     * Slot in fragments currently shown; compared with index to decide whether to hide one
     * fragment and show another.
     */
    private int currentTabIndex = 0;
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long mExitTime;
    /**
     * Every message, whatever its what value, re-checks the remembered tab.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            main_radio.check(currentItem);
        }
    };
    private ImageButton ib_sweepcode;
    private User user;
    private int num = 0;
    private AlertDialog mDialog;
    private jjudAlertDialog alertDialog;
    /**
     * Each flag stays true until the fragment for tab 1, 2 or 3 respectively has been created and
     * added, so each is added only once.
     */
    boolean fragmentNumber1 = true;
    boolean fragmentNumber2 = true;
    boolean fragmentNumber3 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Started first, but its onPostExecute runs on the main thread after onCreate returns, so
        // main_radio and user are already assigned when initData runs from it.
        getData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CM_RECEIVER");
        cmReceiver = new CMReceiver();
        // Unregistered in onDestroy.
        registerReceiver(cmReceiver, filter);
        user = SingleManager.getInstance().getCurrentUser();
        main_radio = (RadioGroup) findViewById(R.id.main_group);
        rb_firstpage = (RadioButton) findViewById(R.id.rb_firstpage);
        rb_shop = (RadioButton) findViewById(R.id.rb_shop);
        rb_order = (RadioButton) findViewById(R.id.rb_order);

        init();
        ib_sweepcode = (ImageButton) findViewById(R.id.ib_sweepcode);
        ib_sweepcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty mobile number is how this class tells that no user is logged in.
                // That case shows a dialog leading to the login screen; otherwise it opens the
                // payment screen.
                if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                    alertDialog =  new jjudAlertDialog(MainActivity.this,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();
                        }
                    },true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                    alertDialog.show();
                } else {
                    startActivity(new Intent(MainActivity.this, ChoosePayFunctionActivity.class));
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            }
        });
    }

    /**
     * Checking shop first makes the following check of the home tab a real change even if home was
     * already selected. As a result, the listener removes and rebuilds the home fragment for the
     * current login state.
     */
    public static void changePage() {
        rb_shop.setChecked(true);
        rb_firstpage.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets the resources' configuration to defaults on every call, so device settings such as
     * font scale are replaced by default values for this activity.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }

    private void init() {
        mExitTime = 0;
    }

    private void initData() {
        if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
            // Only the home slot is filled now; the others are created lazily by the listener.
            fragments = new BaseFragment[]{new HomeUnLoginFragment(), null, null, null};
        } else {
            fragments = new BaseFragment[]{new HomeLoginFragment(), null, null, null};
        }
        as = getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragments[0]).show(fragments[0]);
        as.commit();
        // 默认选中首页
        main_radio.check(currentItem);
        // 监听底部切换事件
        main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_firstpage:
                        index = 0;
                        // The old home fragment is removed and a new one is added each time.
                        // Switching back to home therefore picks up a login or logout that
                        // happened meanwhile.
                        getSupportFragmentManager().beginTransaction().remove(fragments[0]).commitAllowingStateLoss();
                        if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                            fragments[0] = new HomeUnLoginFragment();
                            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragments[0]).commitAllowingStateLoss();
                        } else {
                            fragments[0] = new HomeLoginFragment();
                            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragments[0]).commitAllowingStateLoss();
                        }
                        num = 0;
                        break;
                    case R.id.rb_shop:
                        index = 1;
                        if (fragmentNumber1) {
                            fragmentNumber1=false;
                            fragments[1] = new FirstFragment();
                            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragments[1]).commitAllowingStateLoss();
                        }

                        break;
                    case R.id.rb_order:
                        index = 2;
                        num = 2;
                        if (fragmentNumber2) {
                            fragmentNumber2=false;
                            fragments[2] = new OrderFragment();
                            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragments[2]).commitAllowingStateLoss();
                        }
                        break;

                    case R.id.rb_my_center:
                        index = 3;
                        if (fragmentNumber3) {
                            fragmentNumber3=false;
                            fragments[3] = new MyCenterFragment();
                            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragments[3]).commitAllowingStateLoss();
                        }
                        break;

                }

                // Newly added fragments start visible, so the previous tab must be hidden here.
                // For example, moving from orders (2) to shop (1) hides fragments[2] and shows
                // fragments[1]. When the index has not changed, nothing is hidden.
                if (currentTabIndex != index) {
                    getSupportFragmentManager().beginTransaction().hide(fragments[currentTabIndex]).show(fragments[index]).commitAllowingStateLoss();
                }
                currentItem = checkedId;
                currentTabIndex = index;
            }
        });

        // Queues a message with no delay so the handler re-checks currentItem after this pass of
        // the message loop.
        handler.sendEmptyMessageDelayed(1, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The first press, or a press more than 2000 ms after the last toast, only warns and
            // records the time. A press within 2000 ms, such as 1500 ms later, sends the user to
            // the home screen instead of finishing this activity.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            }
            // Both branches consume the back press, so the default back action never runs here;
            // other keys return false.
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(cmReceiver);
    }

    /**
     * Tests camera availability by opening the camera and round-tripping its parameters. Any
     * exception reports false, and a camera that was opened is always released before returning.
     */
    public static boolean isCameraCanuse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            mCamera.release();
        }
        return isCanUse;
    }

    CMReceiver cmReceiver;

    /**
     * The CM_RECEIVER action checks the shop tab, which runs the tab listener just as a user tap
     * would.
     */
    public class CMReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getAction();
            if ("CM_RECEIVER".equals(cmd)) {
                main_radio.check(R.id.rb_shop);
            }
        }
    }

    private void getData() {
        new AsyncTask<Void, Void, UserInfoResult>() {

            @Override
            protected UserInfoResult doInBackground(Void... params) {
                // Stays null when the request throws, leaving the user's stored fields unchanged.
                UserInfoResult result = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    result = app.getJjudService().getUserInfo();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(UserInfoResult result) {
                // Skips all updates once the activity has been destroyed before the request
                // returned.
                if (getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                // On success the shared current user is updated in place, including the mobile
                // number that initData uses to pick the home fragment.
                if (result != null && result.isSuccess()) {
                    SingleManager.getInstance().getCurrentUser().setHasPaymentPwd(result.getUserInfo().isHasPayPassWd());
                    user.setGoldMi(result.getUserInfo().getGoldMi().toString());
                    user.setIconImg(result.getUserInfo().getIconImg());
                    user.setLevel(result.getUserInfo().getLevel());
                    user.setName(result.getUserInfo().getNickName().trim());
                    user.setMobile(result.getUserInfo().getMobile());
                }
                // Runs on success or failure, so the tabs are built either way.
                initData();
            }


        }.execute();
    }
}
