/*
 * Shows one goods phase, chosen by the "id" intent extra, and lets a signed-in user pick a
 * quantity and put that many units in for it. onCreate shows a progress dialog, binds the views
 * and starts getData. getData fetches the phase, copies it into the shared detail object through
 * transforData, then fetches the pickup address. Every screen update goes through mHandler by
 * message code: 1 renders, 2 reports success, 3 reports a failure, 4 shows the address, and
 * NET_ERROR shows a network toast. For a phase that is not LOTTERY with time left, a background
 * countdown thread lowers detail.publishDateOffset each second and posts to handler, which
 * refreshes the clock or reloads once it reaches zero.
 */
package com.galmevex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.LjAddressResult;
import cn.melvoto.api.jjud.result.PhaseGoodsDetailResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.LjAddressListActivity;
import com.galmevex.R;
import com.galmevex.StoreAllActivity;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ParkDetail;
import com.galmevex.bean.User;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.RoundProgressBar;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Views are bound once in init. The detail object is shared state: the load tasks, the click
 * handlers, both handlers and the countdown thread all read it.
 */
public class MyParkDetail extends BaseActivity implements OnClickListener {

    private ImageButton ib_back;
    private ImageButton ib_share;
    private TextView zongNum, nowNum, compny, counttext;
    private PolygonImageView image;
    private ViewGroup onesta, twosta, joinold, showold;
    /**
     * Starts as an empty ParkDetail, so clicks made before the first load finishes read its
     * default values. transforData overwrites it on each successful load. The countdown thread
     * also writes publishDateOffset from a background thread.
     */
    private ParkDetail detail = new ParkDetail();
    /**
     * pid is passed to Long.valueOf in getData, so the "id" extra must be a decimal number string.
     */
    private String pid, pName;
    private TextView time, zhuokeyong, zhuoyizhuo, zhuoma, num_join, num_shai, tv_juli, tv_allNum;
    private SeekBar mprogress;
    private ImageView iv_default;
    private ImageView iv_counticon;

    private TextView tv_percent, tv_parkcode, tv_nocode;

    private TextView tv_confirm;

    private RelativeLayout rl_store;
    private RelativeLayout rl_address;

    private RoundProgressBar rpb_level;
    private LinearLayout ll_progress;

    private ProgressDialog dialog;
    private TextView tv_address;

    /**
     * Set only by the address task on success and shown by message 4.
     */
    private String takeAddress;

    private User user;

    private LinearLayout ll_tc;
    private ImageButton minus, plus;
    private TextView tv_number;

    /**
     * Quantity chosen with plus and minus. It starts from tv_number's layout text and is echoed
     * back into tv_number, which the confirm click reads.
     */
    private int parkCount;
    private String countString;

    /**
     * Stays null until the first countdown starts. Once set, later renders do not start a second
     * ticking thread.
     */
    private runTimeService runTimeService;
    private jjudAlertDialog jjudDialog, alertDialog;
    /**
     * Kept in a field so the confirm dialog's button listeners can dismiss it.
     */
    AlertDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_zhuo);

        pid = getIntent().getStringExtra("id");
        pName = getIntent().getStringExtra("name");

        // 展示加载中
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载中..");
        dialog.show();

        // Cached here, but the confirm click reads the current user from SingleManager again, so a
        // login made on another screen is seen there.
        user = SingleManager.getInstance().getCurrentUser();
        // init has to bind the views before any handler message arrives, because mHandler writes
        // into them without null checks.
        init();
        getData();

    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls this after onCreate and whenever the screen returns. Data therefore
        // reloads after the pay, login, address or store screens close.
        getData();
    }

    /**
     * Builds two fresh AsyncTasks on every call, because an AsyncTask instance can execute only
     * once. Only the detail task is started here; the address task is chained from it.
     */
    private void getData() {
        // Reads detail.companyId, so it is started only from the detail task's onPostExecute,
        // after transforData has filled that field.
        final AsyncTask<Void, Void, LjAddressResult> LoadTask = new AsyncTask<Void, Void, LjAddressResult>() {

            @Override
            protected LjAddressResult doInBackground(Void... voids) {
                LjAddressResult result = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    // Requests the first page of up to 15 entries, using the inherited pageIndex.
                    // On any caught error the result stays null and the address text is left as it
                    // was.
                    result = app.getJjudService().getLjAddressList(detail.companyId, new Pager(pageIndex, 15));
                } catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(LjAddressResult result) {
                if (null != result) {
                    // takeAddress is updated and message 4 posted only on success. A failed reply
                    // leaves the progress dialog to the other messages.
                    if (result.isSuccess()) {
                        takeAddress = result.getTakeAddress();
                        Message msg = Message.obtain();
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        };

        AsyncTask<Void, Void, PhaseGoodsDetailResult> loadTask = new AsyncTask<Void, Void, PhaseGoodsDetailResult>() {

            @Override
            protected PhaseGoodsDetailResult doInBackground(Void... voids) {
                PhaseGoodsDetailResult result = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    // Long.valueOf throws NumberFormatException for a null or non-numeric pid, and
                    // this try does not catch that.
                    result = app.getJjudService().getPhaseGoodsInfo(Long.valueOf(pid));

                } catch (IOException e) {
                    e.printStackTrace();
                    // On a transport or parse failure the result stays null, so onPostExecute does
                    // nothing. Message 4 still dismisses the progress dialog and rewrites the
                    // address line with the current takeAddress, which is null on a first load.
                    mHandler.sendEmptyMessage(4);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(4);
                } catch (UndeclaredThrowableException e) {
                    // Becomes the network-error toast through mHandler.
                    Message message = new Message();
                    message.what = NET_ERROR;
                    mHandler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(PhaseGoodsDetailResult result) {
                if (null != result) {
                    if (result.isSuccess()) {
                        // transforData runs first so that both the address task and the render for
                        // message 1 see the new values.
                        transforData(result);// 将获取的数据转存到详情对象
                        LoadTask.execute();
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // An unsuccessful reply only dismisses the progress dialog via message 4;
                        // the views keep their previous content.
                        mHandler.sendEmptyMessage(4);
                    }
                }
            }
        };
        loadTask.execute();
    }

    /**
     * Copies the reply's phase goods into detail field by field. The long counts are narrowed to
     * int with plain casts, and the image list is copied into a new array of the same size.
     */
    public void transforData(PhaseGoodsDetailResult result) {

        detail.companyName = result.getPhaseGoods().getCompName();
        detail.companyId = result.getPhaseGoods().getCompId();
        detail.companyTakeAddress = result.getPhaseGoods().getTakeAddress();
        detail.goodsImg = result.getPhaseGoods().getImg();
        detail.goodsName = result.getPhaseGoods().getName();
        detail.goodsStatus = result.getPhaseGoods().getStatus();
        detail.joinCount = result.getPhaseGoods().getJoinCount();

        // A reply with no images gives an empty array. The share and image code test its length
        // before using index 0.
        detail.goodsImgs = new String[result.getPhaseGoods().getImgs().size()];
        for (int i = 0; i < result.getPhaseGoods().getImgs().size(); i++) {
            detail.goodsImgs[i] = result.getPhaseGoods().getImgs().get(i);
        }
        detail.maxCount = (int) result.getPhaseGoods().getMaxCount();
        detail.myCount = (int) result.getPhaseGoods().getMyCount();
        detail.myGoldMi = result.getPhaseGoods().getMyGoldMi().floatValue();
        detail.phaseCode = result.getPhaseGoods().getPhaseCode();
        detail.phaseCount = (int) result.getPhaseGoods().getPhaseCount();
        detail.phaseId = (int) result.getPhaseGoods().getId();
        detail.joinCount = result.getPhaseGoods().getJoinCount();
        detail.phasePrice = (int) result.getPhaseGoods().getPhasePrice();
        // With no publish date, detail.publishDate keeps whatever the previous load stored.
        if (result.getPhaseGoods().getPublishDate() != null) {
            detail.publishDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(result.getPhaseGoods().getPublishDate());
        }
        // Milliseconds remaining until publish. time() formats it as milliseconds, and the
        // countdown thread subtracts 1000 per second. Each reload overwrites it with the server's
        // value.
        detail.publishDateOffset = result.getPhaseGoods().getPublishDateOffset();
        detail.shaiCount = result.getPhaseGoods().getShaiCount();

    }

    private void init() {
        zongNum = (TextView) findViewById(R.id.allNum);
        nowNum = (TextView) findViewById(R.id.nowNum);
        compny = (TextView) findViewById(R.id.storename);
        image = (PolygonImageView) findViewById(R.id.iv_tupian);
        onesta = (ViewGroup) findViewById(R.id.jiexiao);
        twosta = (ViewGroup) findViewById(R.id.jinxing);
        time = (TextView) findViewById(R.id.time);
        zhuokeyong = (TextView) findViewById(R.id.tv_keyong);
        num_join = (TextView) findViewById(R.id.can_join);
        num_shai = (TextView) findViewById(R.id.can_shai);
        zhuoyizhuo = (TextView) findViewById(R.id.tv_yizhuo);
        zhuoma = (TextView) findViewById(R.id.zhuoma);
        tv_juli = (TextView) findViewById(R.id.juli);
        tv_allNum = (TextView) findViewById(R.id.allnum);
        joinold = (ViewGroup) findViewById(R.id.joinold);
        showold = (ViewGroup) findViewById(R.id.showold);
        iv_default = (ImageView) findViewById(R.id.iv_default);
        rpb_level = (RoundProgressBar) findViewById(R.id.rpb_level);
        ll_tc = (LinearLayout) findViewById(R.id.ll_tc);
        plus = (ImageButton) findViewById(R.id.plus);
        minus = (ImageButton) findViewById(R.id.minus);
        tv_nocode = (TextView) findViewById(R.id.tv_nocode);
        tv_parkcode = (TextView) findViewById(R.id.tv_parkcode);
        tv_number = (TextView) findViewById(R.id.tv_number);

        countString = tv_number.getText().toString();
        // tv_number's initial layout text must be an integer, or Integer.valueOf throws here while
        // the screen is being created.
        parkCount = Integer.valueOf(countString);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_share = (ImageButton) findViewById(R.id.ib_share);

        rl_store = (RelativeLayout) findViewById(R.id.rl_store);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);

        mprogress = (SeekBar) findViewById(R.id.mprogress);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);

        counttext = (TextView) findViewById(R.id.counttext);


        ib_back.setOnClickListener(this);
        ib_share.setOnClickListener(this);
        rl_store.setOnClickListener(this);
        image.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        joinold.setOnClickListener(this);
        showold.setOnClickListener(this);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
                break;
            case R.id.iv_tupian:
                Intent intent = new Intent(MyParkDetail.this, ZhuoShopDetailActivity.class);
                intent.putExtra("id", pid);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.ib_share:
                // Shares a page link built from pid, plus the first image with the host prefix
                // when there is one, or null when there are no images.
                showShare("https://www.shop.example/r/apps/h5/index.html#/phaseGoodsDetail/" + pid, pName,
                        detail.goodsImgs != null && detail.goodsImgs.length > 0 ? "https://www.shop.example" + detail.goodsImgs[0] : null, true);
                break;

            case R.id.rl_store:
                // companyId still holds ParkDetail's default if this is tapped before the first
                // load completes.
                startActivity(new Intent(MyParkDetail.this, StoreAllActivity.class).putExtra("id", detail.companyId));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_address:
                startActivity(new Intent(MyParkDetail.this, LjAddressListActivity.class).putExtra("compId", detail.companyId));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.joinold:
                Intent joinIntent = new Intent(MyParkDetail.this, MyParkRecordActivity.class);
                // Both values are passed as strings by concatenating them with an empty string.
                joinIntent.putExtra("id", detail.phaseId + "");
                joinIntent.putExtra("joinCount", detail.joinCount + "");
                startActivity(joinIntent);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.showold:

                Intent shaiIntent = new Intent(MyParkDetail.this, MyParkShowOrderActivity.class);
                shaiIntent.putExtra("id", detail.phaseId + "");
                startActivity(shaiIntent);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.minus:
                // minus never takes the count below 1. At 1 the click only disables minus; at 3 it
                // becomes 2. Either way plus is re-enabled, because there is room again.
                if (parkCount < 2) {
                    minus.setEnabled(false);
                } else {
                    parkCount -= 1;
                    tv_number.setText(parkCount + "");
                }

                plus.setEnabled(true);

                break;
            case R.id.plus:
                // The cap is the remaining amount, phasePrice minus phaseCount. With a price of
                // 100 and 97 already in, the cap is 3: from 3, a click disables plus instead of
                // incrementing. A button is disabled only by a click that hits its limit.
                if (parkCount >= (detail.phasePrice - detail.phaseCount)) {
                    plus.setEnabled(false);
                } else {
                    parkCount += 1;
                    tv_number.setText(parkCount + "");
                }

                minus.setEnabled(true);
                break;

            case R.id.tv_confirm:

                // Needs a non-empty mobile on the current user; otherwise the login prompt in the
                // outer else branch is shown.
                if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {

                    // The quantity is read back from the text view rather than from parkCount;
                    // plus and minus keep the two in step.
                    final int num = Integer.valueOf(tv_number.getText().toString());

                    // Compares the float balance with the int quantity. A balance too low opens
                    // the recharge dialog in the else branch.
                    if (detail.myGoldMi >= num) {
                        if (num == 0) {
                            // For a zero quantity, the at-limit message is shown instead of the
                            // zero message when myCount already equals maxCount.
                            if (detail.maxCount == detail.myCount) {
                                Toast.makeText(MyParkDetail.this, "您投入的数量已达上限，不能继续投入！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Toast.makeText(MyParkDetail.this, "投入的乐圆数量不能为0", Toast.LENGTH_SHORT).show();

                            break;
                        }


                        // Repeats the cap used by plus, because the typed or initial value never
                        // went through that button.
                        if (num > (detail.phasePrice - detail.phaseCount)) {
                            Toast.makeText(MyParkDetail.this, "投入的乐圆数量已超过剩余数量", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // The dialog is shown before its window's content is replaced. The layout
                        // passed to setView is not what appears, so the child views are looked up
                        // on the window, and the width is set to the full display width.
                        dlg = new AlertDialog.Builder(MyParkDetail.this).create();
                        View v1 = LayoutInflater.from(MyParkDetail.this).inflate(R.layout.confirm_zhuo_take, null);
                        dlg.setView(v1);
                        Window window = dlg.getWindow();
                        dlg.show();
                        // 设置内容区域
                        window.setContentView(R.layout.confirm_zhuo_take);
                        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
                        p.width = (int) (getWindowManager().getDefaultDisplay().getWidth()); // 宽度设置为屏幕的宽度
                        window.setAttributes(p); // 设置生效

                        TextView minfo = (TextView) window.findViewById(R.id.minfo);
                        minfo.setText(num + "乐圆");

                        TextView cancal = (TextView) window.findViewById(R.id.cancal);
                        TextView gook = (TextView) window.findViewById(R.id.gook);

                        cancal.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dlg.dismiss();
                            }
                        });

                        gook.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Dismisses first, then submits in the background. A second
                                // confirm can only start from a new tap on tv_confirm.
                                dlg.dismiss();
                                AsyncTask<Void, Void, ActionResult> task = new AsyncTask<Void, Void, ActionResult>() {
                                    @Override
                                    protected ActionResult doInBackground(Void... voids) {
                                        ActionResult result = null;
                                        try {
                                            JMTApplication application = (JMTApplication) getApplication();
                                            // On an IO or XML failure the result stays null and
                                            // onPostExecute shows nothing; only the stack trace is
                                            // printed.
                                            result = application.getJjudService().putGold(detail.phaseId, num);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (XmlPullParserException e) {
                                            e.printStackTrace();
                                        } catch (UndeclaredThrowableException e) {
                                            Message message = new Message();
                                            message.what = NET_ERROR;
                                            mHandler.sendMessage(message);
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(ActionResult result) {
                                        if (null != result) {
                                            if (result.isSuccess()) {
                                                // Message 2 reloads this screen. The RAFFLY_RECEIVER
                                                // broadcast carries the phase id as a Long, the
                                                // amount just added and a faved flag, for receivers
                                                // registered on that action.
                                                mHandler.sendEmptyMessage(2);
                                                Intent intent = new Intent();
                                                intent.setAction("RAFFLY_RECEIVER");
                                                intent.putExtra("phaseId", Long.valueOf(detail.phaseId));
                                                intent.putExtra("myCountBack", num);
                                                intent.putExtra("isFaved", true);
                                                sendBroadcast(intent);
                                            } else {
                                                Message msg = new Message();
                                                // The first action error is preferred; otherwise the
                                                // first error of the first field key is used. If
                                                // neither is present, obj stays null and message 3
                                                // falls back to its default text.
                                                if (result.getActionErrors() != null && result.getActionErrors().size() > 0) {
                                                    msg.obj = result.getActionErrors().get(0);
                                                } else if (result.getFieldErrors() != null && result.getFieldErrors().keySet().size() > 0) {
                                                    msg.obj = result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0);
                                                }
                                                msg.what = 3;
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                };
                                task.execute();
                            }
                        });

                        break;

                    } else {
                        // This local final dialog shadows the field, so its listeners dismiss this
                        // dialog. setCancelable(false) means only its two buttons can close it.
                        final AlertDialog dlg = new AlertDialog.Builder(MyParkDetail.this).create();
                        View v1 = LayoutInflater.from(MyParkDetail.this).inflate(R.layout.dialog_noly, null);
                        dlg.setView(v1);
                        Window window = dlg.getWindow();
                        dlg.show();
                        dlg.setCancelable(false);
                        // 设置内容区域
                        window.setContentView(R.layout.dialog_noly);
                        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
                        p.width = (int) (getWindowManager().getDefaultDisplay().getWidth()); // 宽度设置为屏幕的宽度
                        window.setAttributes(p); // 设置生效

                        TextView cancle = (TextView) window.findViewById(R.id.cancle);
                        TextView confirm = (TextView) window.findViewById(R.id.confirm);
                        confirm.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The confirm button opens the payment web screen. The balance is
                                // refreshed by onResume when the user returns.
                                Intent intent = new Intent(MyParkDetail.this, PayWebActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                                dlg.dismiss();
                            }
                        });
                        cancle.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();

                            }
                        });
                    }
                } else {


                    // The positive button opens LoginActivity and closes the prompt. The returned
                    // user is read again on the next confirm tap.
                    alertDialog = new jjudAlertDialog(MyParkDetail.this, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(MyParkDetail.this, LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();
                        }
                    }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                    alertDialog.show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 主线程内的handler，用于判断异步线程是否执行完成，在handler内执行UI线程操作
     */
    Handler mHandler = new Handler() {
        // Runs on the main thread, so the background tasks post here instead of touching views
        // themselves.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Both status groups are hidden first; exactly one of them is shown again
                    // below, depending on goodsStatus.
                    ll_progress.setVisibility(View.VISIBLE);
                    onesta.setVisibility(View.GONE);
                    twosta.setVisibility(View.GONE);
                    compny.setText("主办商家:" + detail.companyName);
                    num_join.setText("( " + detail.joinCount + " )");
                    num_shai.setText("( " + detail.shaiCount + " )");
                    tv_allNum.setText(StringUtils.getJMTNum(detail.phasePrice + ""));

                    zhuokeyong.setText(StringUtils.getJMTNum(detail.myGoldMi + ""));
                    zhuoyizhuo.setText(StringUtils.getJMTNum(detail.myCount + "") + "乐圆");
                    rpb_level.setMax(detail.phasePrice);

                    rpb_level.setProgress(detail.phaseCount);
                    // The participation code replaces the no-code text only once the user has put
                    // something in, that is, when myCount is not zero.
                    if (detail.myCount != 0) {
                        tv_parkcode.setText(detail.phaseCode);
                        tv_parkcode.setVisibility(View.VISIBLE);
                        tv_nocode.setVisibility(View.GONE);
                    }

                    /**
                     * 获取距离
                     * */
                    getDis(detail.companyTakeAddress, tv_juli);
                    // Tapping the distance opens the map with the take address. The listener is
                    // set again on every render, replacing the previous one.
                    tv_juli.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(MyParkDetail.this, MapActivity.class);
                            intent.putExtra("address", detail.companyTakeAddress);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        }
                    });
                    // Skips both a null reference and the literal text "null".
                    if (detail.phaseCode != null && !"null".equals(detail.phaseCode)) {
                        zhuoma.setText("云兑码 - " + detail.phaseCode);
                    }
                    // Prefers the main image. Otherwise it uses the first gallery image, and loads
                    // that one with the application context.
                    if (detail.goodsImg != null && !detail.goodsImg.equals("null")) {
                        Glide.with(MyParkDetail.this).load("https://www.shop.example" + detail.goodsImg).dontAnimate()
                                .placeholder(R.drawable.img_default)
                                .error(R.drawable.img_temp)
                                .into(image);
                    } else if (detail.goodsImgs != null && detail.goodsImgs.length > 0) {
                        Glide.with(getApplicationContext()).load("https://www.shop.example"
                                + detail.goodsImgs[0]).dontAnimate().placeholder
                                (R.drawable.img_default).error(R.drawable.img_temp).into(image);
                    }

                    // Reset before the branches, so a status change between loads does not leave a
                    // stale percentage.
                    mprogress.setProgress(0);
                    tv_percent.setText("0%");

                    // LOTTERY is the only status that leaves tv_confirm enabled and the progress
                    // area visible. Every other status greys out confirm and shows the countdown
                    // or finished state.
                    if ("LOTTERY".equals(detail.goodsStatus)) {
                        twosta.setVisibility(View.VISIBLE);


                        zongNum.setText(StringUtils.getJMTNum(detail.phaseCount + "") + "乐圆");

                        int nowcount = detail.phasePrice - detail.phaseCount;
                        nowNum.setText(StringUtils.getJMTNum(nowcount + "") + "乐圆");
                        /**设置进度显示*/
                        mprogress.setProgress((detail.phaseCount * 100) / detail.phasePrice);
                        mprogress.setEnabled(false);
                        tv_percent.setText((detail.phaseCount * 100) / detail.phasePrice + "%");
                        rpb_level.setProgress(detail.phaseCount);
                        rpb_level.setMax(detail.phasePrice);

                        // The default marker shows when myCount exceeds maxCount + 1, or when c is
                        // 1, that is, when myCount equals maxCount. With maxCount 10 and myCount
                        // 10, c is 1 and it shows; with myCount 4, c is 7 and it hides.
                        if (detail.maxCount + 1 < detail.myCount) {
                            iv_default.setVisibility(View.VISIBLE);
                        } else {
                            int c = detail.maxCount + 1 - detail.myCount;
                            if (c == 1) {
                                iv_default.setVisibility(View.VISIBLE);
                            } else {
                                if (c > nowcount) {
                                    iv_default.setVisibility(View.GONE);
                                } else {
                                    iv_default.setVisibility(View.GONE);
                                }
                            }

                        }

                    } else {

                        zongNum.setText(StringUtils.getJMTNum(detail.phaseCount + "") + "乐圆");
                        int nowcount = detail.phasePrice - detail.phaseCount;
                        nowNum.setText(StringUtils.getJMTNum(nowcount + "") + "乐圆");
                        // Outside LOTTERY the confirm button is disabled and greyed. It stays that
                        // way for the life of the activity, since the LOTTERY branch never
                        // re-enables it.
                        tv_confirm.setEnabled(false);
                        tv_confirm.setBackgroundColor(getResources().getColor(R.color.text_gray));
                        iv_default.setVisibility(View.VISIBLE);
                        /**设置进度显示*/
                        mprogress.setProgress((detail.phaseCount * 100) / detail.phasePrice);
                        mprogress.setEnabled(false);
                        tv_percent.setText((detail.phaseCount * 100) / detail.phasePrice + "%");

                        // INVISIBLE keeps the progress area's space in the layout while onesta is
                        // shown.
                        ll_progress.setVisibility(View.INVISIBLE);
                        onesta.setVisibility(View.VISIBLE);


                        try {

                            String ss = time(detail.publishDateOffset);
                            // time() returns null once the offset is zero or less, so the finished
                            // text is shown in grey and the countdown label is hidden.
                            if (ss == null) {
                                counttext.setVisibility(View.INVISIBLE);
                                time.setText("已揭晓");
                                time.setTextColor(Color.parseColor("#cccccc"));

                            } else {
                                // Only the first render with time left starts the ticking thread;
                                // later renders rely on that thread still running.
                                if (runTimeService == null) {
                                    counttext.setText("倒计时：");
                                    time.setText(ss);
                                    runTimeService = new runTimeService();
                                    // onBind is called directly on this instance to start the
                                    // ticking thread; the returned binder is ignored.
                                    runTimeService.onBind(new Intent());
                                }

                            }

                        } catch (ParseException e2) {
                            e2.printStackTrace();
                        }
                    }
                    break;
                case 2:

                    // The code shown comes from the last load; the getData call below refreshes
                    // counts, balance and code from the server.
                    Toast.makeText(MyParkDetail.this, "恭喜您参与成功！", Toast.LENGTH_SHORT).show();
                    tv_parkcode.setText(detail.phaseCode);
                    tv_parkcode.setVisibility(View.VISIBLE);
                    tv_nocode.setVisibility(View.GONE);
                    // Plays the beep resource through initBeepSound.
                    initBeepSound(getResources().openRawResourceFd(R.raw.beep));
                    getData();
                    break;
                case 3:

                    // Shows the server's message, or the default text when obj is null. Confirming
                    // closes the dialog and reloads the data.
                    jjudDialog = new jjudAlertDialog(MyParkDetail.this, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jjudDialog.dismiss();
                            getData();

                        }

                    }, false, msg.obj != null ? msg.obj.toString() : "参与失败", R.drawable.dialog_fail, "确认");
                    jjudDialog.show();
                    break;

                case 4:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Concatenates takeAddress as it is; a null value appears as the text "null".
                    tv_address.setText("领奖地址：" + takeAddress);

                    break;
                case NET_ERROR:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(MyParkDetail.this, R.string.task_error, Toast.LENGTH_SHORT).show();
                    break;
                // Any other code only closes the progress dialog.
                default:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }

        }
    };

    /**
     * Receives the countdown thread's ticks; the message code 10 is not checked. A positive offset
     * updates the clock text. When the offset has run out, the screen reloads so the new status is
     * shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Computed before the offset test; it is null whenever the offset is zero or less,
                // which is exactly the reload case.
                String ss = time(detail.publishDateOffset);
                if (detail.publishDateOffset > 0) {
                    if (ss == null) {

                        getData();
                    } else {
                        time.setText(ss);
                    }
                } else {
                    getData();
                }
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 将时间戳转化为时分秒
     * */
    public String time(long millis) throws ParseException {
        if (millis <= 0) {
            return null;
        } else {
            long hour = millis / (60 * 60 * 1000);
            long min = ((millis / (60 * 1000)) - hour * 60);
            long s = (millis / 1000 - hour * 60 * 60 - min * 60);

            String shour = "" + hour;
            String smin = "" + min;
            String ss = "" + s;


            if (shour.length() == 1) {
                shour = "0" + shour;
            }
            if (smin.length() == 1) {
                smin = "0" + smin;
            }
            if (ss.length() == 1) {
                ss = "0" + ss;
            }
            return shour + ":" + smin + ":" + ss;
        }
    }

    /**
     * 参与揭晓区定时器线程
     * */

    class runTimeService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {

            // Each call starts a new thread. The only caller is guarded by the runTimeService null
            // check, so one thread runs per activity.
            Thread t = new Thread(new MyThread());
            t.start();
            return null;
        }

        public class MyThread implements Runnable {
            @Override
            public void run() {
                // Loops while time remains. Each second it subtracts 1000, or sets zero when less
                // than 1000 is left, so 2500 ms ends after three ticks: 1500, 500, 0. It posts one
                // tick after every step, including the one that reaches zero.
                while (detail.publishDateOffset > 0) {
                    try {
                        Thread.sleep(1000);
                        // Both this thread and transforData on the main thread write
                        // publishDateOffset, so a reload can restart the count from the server's
                        // value.
                        if (detail.publishDateOffset >= 1000) {
                            detail.publishDateOffset = detail.publishDateOffset - 1000;
                        } else {
                            detail.publishDateOffset = 0;
                        }
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * 播放结束的响应事件
     */
    final public MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinds the player to the start after each playback, so the same MediaPlayer can play
        // the beep again.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

}
