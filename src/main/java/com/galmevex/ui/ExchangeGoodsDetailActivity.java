/*
 * Shows the detail of one exchangeable goods item named by the "goodsId" intent extra, and lets a
 * logged-in user add it to the cart or buy it with a balance. onCreate registers a broadcast
 * receiver, binds the header and bottom buttons, then starts a background request. The request's
 * result is copied into exchangeGoodsDetail, its items are sorted, and their specs are grouped by
 * spec type name into maps and title; then SHOWVIEW is posted so showView can build the two snap
 * pages and fill them. The add-to-cart and buy buttons open a popup built by showBuy, with one
 * radio group per spec type; haveSelect matches the checked option names against each goods item
 * to set goodsItemId, price and stock. Buying then fetches the user's balance in getUserGoldMi,
 * and opens order confirmation only when the balance covers quantity times unit price.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.result.ExchangeGoodsDetailResult;
import cn.melvoto.api.jjud.result.UserInfoResult;

import com.bumptech.glide.Glide;
import com.galmevex.BigImgGroupActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.StoreAllActivity;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ExchangeGoodsDetail;
import com.galmevex.bean.ItemsGoods;
import com.galmevex.bean.User;
import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.FlowRadioGroup;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.McoyProductContentPage;
import com.galmevex.view.McoyProductDetailInfoPage;
import com.galmevex.view.McoyScrollView;
import com.galmevex.view.McoySnapPageLayout;
import com.galmevex.view.TouchWebView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 兑换商品详情界面
 */
public class ExchangeGoodsDetailActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
    private McoySnapPageLayout mcoySnapPageLayout = null;// 上下翻页布局
    private McoyProductContentPage bottomPage = null; // 底部webview
    private McoyProductDetailInfoPage topPage = null; // 上部主界面
    private LinearLayout goback; // 返回
    private RelativeLayout share; // 分享
    /**
     * Raw value of the "goodsId" extra. It is parsed with Long.valueOf for the detail request, and
     * passed as text in the share link and to the evaluation screen.
     */
    private String goodId;
    // 上部界面相关资源
    private TextView tv_distance; // 距离
    private TextView tv_name; // 名称
    private TextView tv_subtitle; // 副标题
    private TextView tv_favExchangeCounts; // 兑换价格
    private TextView tv_buyedCount; // 已兑数量
    private TextView tv_companyName; // 商家名字
    private ImageView iv_logo; // 商家图标
    private TextView tv_allgoods; // 商家所有商品
    private TextView fav_count; // 商家收藏数量
    private ImageButton ib_storedetail; // 图标跳转商家所有商品
    private TextView tv_address; // 商家地址
    private ViewGroup addresmap; // 跳转到地图
    private ViewPager pager; // 轮播图片
    /**
     * Reused on every pass of showBuy's inner loop, so after the loops it holds the params of the
     * last option button created. Each group is also added to its list layout with these params.
     */
    private ViewGroup.MarginLayoutParams params;
    /**
     * Relative image paths taken from goodsImg, in order. The pager adapter shows them, and a
     * tapped slide sends the whole array as "exImgs".
     */
    private String[] imgurl; // 图片信息
    private TextView tv_user_name; // 评论用户名字
    private TextView tv_evaluate; // 评价
    private TextView tv_date; // 评价时间
    private TextView tv_specName; // 确定规格
    private TextView tv_pingJiaCount; // 评价条数
    private RatingBar rat_bar; // 评分星星
    private Button btn_buy_now; // 加入购物车
    private PolygonImageView usericon; // 评价者图片
    private LinearLayout layout_pingjia; // 评价
    private RelativeLayout layout_evaluate; // 更多评价
    // 底部界面相关资源
    private TouchWebView web;
    // 用户相关
    private User user;
    // 选择商品的弹出框相关
    private FlowRadioGroup nomeGroup; // 商品规格选择
    /**
     * One FlowRadioGroup per spec type, indexed the same way as title.
     */
    private RadioGroup[] mGroups;
    /**
     * Indexed as [spec type index][option index], matching title and maps. It is set to null after
     * a buy confirm or add-to-cart, so haveSelect returns false until showBuy builds it again.
     */
    private RadioButton[][] mrRadioButtons;
    private RadioButton nomeButton; // 商品规格选择
    private int[] selected;
    private Button btn_confirm;// 在购买界面中的确定按钮，有购物车和马上购买两种。
    private TextView tv_select_title_pop; // 弹出选择框中的标题
    private ImageView imv_head; // 弹出框中的的head
    private TextView tv_stock; // 库存
    private LinearLayout layout_all, layout_select; // 布局选择和全部（包含确定按钮）
    private TextView tv_gold_count, tv_select_title, tv_count; // 购买数量
    private Button addshop2;// 下方立即购买
    private ImageButton imbtn_jia; // 按钮(+)
    private ImageButton imbtn_jian; // 按钮(-)
    /**
     * Spec type names in the iteration order of maps' key set. Index i here is the same i used for
     * the popup groups, for the button tags and for the i*100+j button ids.
     */
    private List<String> title;
    /**
     * Maps a spec type name to its distinct options. Each option is built from the first item,
     * after sorting, that carries that spec id.
     */
    private Map<String, List<ItemsGoods>> maps;
    private RelativeLayout layout_buy; // 购买
    private LinearLayout ll_choose;
    private ImageView imv_show_buy_dismiss;
    private TextView tv_choose;
    private ImageView[] tips; // 轮播图片的指示点
    private McoyScrollView product_scrollview;
    private String compLogo; // 店铺LOGO
    private ExchangeGoodsDetail exchangeGoodsDetail = new ExchangeGoodsDetail();
    /**
     * Spec type names, each followed by two spaces. It is empty when no item has specs, and then
     * showBuy hides tv_choose.
     */
    private String selecttitle = "";
    private LinearLayout exchangeGoodsDetail_ll;
    /**
     * Quantity chosen in the popup. showBuy resets it to 1, and so does each buy attempt or stock
     * alert; the minus button never takes it below 1.
     */
    private int count = 1;
    /**
     * Set by haveSelect to the id of the goods item whose specs match the checked options. It is
     * sent to the cart request and to the order screen.
     */
    private String goodsItemId = "";
    public String goodsItemName = "";
    public String goodsSprice = "";
    // 收藏的广播
    FollowStoreReceiver followStoreReceiver;
    /**
     * Stock of the item matched by haveSelect, parsed from its count string. It is compared with
     * count before the balance is requested.
     */
    int goodsItemsCount = 0;
    jjudAlertDialog alertDialog;
    /**
     * Balance read in getUserGoldMi and compared with count multiplied by goodsSprice.
     */
    public BigDecimal userGoldMi; // 用户所有米粒
    PopupWindow buyPop;

    public static final int SHOWVIEW = 0;
    /**
     * Created without a Looper argument on the UI thread, so its messages run on the main thread;
     * this lets background code report errors to the views. Messages 1 and 2 carry the add-to-cart
     * outcome, and they dismiss buyPop, which exists because addshop is only reached from the
     * popup.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWVIEW:
                    // Every case hides the loading layout, so a request that finishes in any way,
                    // success or failure, clears it.
                    showView();
                    exchangeGoodsDetail_ll.setVisibility(View.GONE);
                    break;
                case 1:
                    exchangeGoodsDetail_ll.setVisibility(View.GONE);
                    Toast.makeText(ExchangeGoodsDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    buyPop.dismiss();
                    break;
                case 2:
                    exchangeGoodsDetail_ll.setVisibility(View.GONE);
                    Toast.makeText(ExchangeGoodsDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    buyPop.dismiss();
                    break;
                case NET_ERROR:
                    exchangeGoodsDetail_ll.setVisibility(View.GONE);
                    Toast.makeText(ExchangeGoodsDetailActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData, because initData makes exchangeGoodsDetail_ll
        // visible and initView is what looks that view up.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exchange_detail);
        goodId = getIntent().getStringExtra("goodsId");
        user = SingleManager.getInstance().getCurrentUser();
        IntentFilter filter = new IntentFilter();
        // Broadcasts with this action carry a "favCount" long, which FollowStoreReceiver writes
        // into fav_count. onDestroy unregisters the receiver registered here.
        filter.addAction("FOLLOWSTORE_RECEIVER");
        followStoreReceiver = new FollowStoreReceiver();
        registerReceiver(followStoreReceiver, filter);
        initView();
        initData();
    }

    @Override
    public void initData() {
        // The loading layout stays visible until SHOWVIEW, an unsuccessful result or NET_ERROR
        // hides it.
        exchangeGoodsDetail_ll.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, ExchangeGoodsDetailResult>() {

            @Override
            protected ExchangeGoodsDetailResult doInBackground(Void... params) {
                ExchangeGoodsDetailResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // IOException, XmlPullParserException and UndeclaredThrowableException each
                    // post NET_ERROR and leave result null, so onPostExecute then does nothing.
                    result = s.getJjudService().exchangeGoodsDetail(Long.valueOf(goodId));
                } catch (IOException | XmlPullParserException e) {
                    handler.sendEmptyMessage(NET_ERROR);
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ExchangeGoodsDetailResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        // The fields read from here on, and in showView (goods, goodsItems,
                        // goodsImg, pingJia, pingJiaCount), are all read from exchangeGoodsDetail
                        // after this call.
                        exchangeGoodsDetail.transforGoods(result);
                        compLogo = result.getCompany().getLogo();
                        List<ExchangeGoodsDetail.mgoodsItems> mgooditem = exchangeGoodsDetail.goodsItems;
                        // The items are sorted by specTypeString first, so the groupId stored for
                        // each option is that of the first item, in this order, that carries it.
                        Collections.sort(mgooditem, new MyComparetor());
                        title = new ArrayList<String>();
                        maps = new HashMap<String, List<ItemsGoods>>();
                        // 按规格类型名称把规格分组，同一规格只保留一次
                        for (int i = 0; i < mgooditem.size(); i++) {
                            for (int j = 0; j < mgooditem.get(i).specs.size(); j++) {
                                // Example: item A (red, S) and item B (red, M), under the types
                                // Color and Size, give Color→[red from A] and Size→[S from A, M
                                // from B]. B's red is skipped because isHave finds the same spec
                                // id already listed.
                                if (maps.containsKey(mgooditem.get(i).specs.get(j).specType.name)) {
                                    // isHave returns true only when no option in the group has
                                    // this spec id yet, so each spec id appears at most once per
                                    // type.
                                    if (isHave(maps.get(mgooditem.get(i).specs.get(j).specType.name), mgooditem.get(i).specs.get(j).id + "")) {
                                        ItemsGoods itemsGoods = new ItemsGoods();
                                        itemsGoods.buttonName = mgooditem.get(i).specs.get(j).name;
                                        itemsGoods.enable = mgooditem.get(i).specs.get(j).specType.enable;
                                        itemsGoods.groupId = mgooditem.get(i).id;
                                        itemsGoods.buttonId = mgooditem.get(i).specs.get(j).id + "";
                                        itemsGoods.groupName = mgooditem.get(i).specs.get(j).specType.name;
                                        maps.get(mgooditem.get(i).specs.get(j).specType.name).add(itemsGoods);
                                    }
                                } else {
                                    List<ItemsGoods> list1 = new ArrayList<ItemsGoods>();
                                    ItemsGoods itemsGoods = new ItemsGoods();
                                    itemsGoods.buttonName = mgooditem.get(i).specs.get(j).name;
                                    itemsGoods.enable = mgooditem.get(i).specs.get(j).specType.enable;
                                    itemsGoods.groupId = mgooditem.get(i).id;
                                    itemsGoods.buttonId = mgooditem.get(i).specs.get(j).id + "";
                                    itemsGoods.groupName = mgooditem.get(i).specs.get(j).specType.name;
                                    list1.add(itemsGoods);
                                    maps.put(mgooditem.get(i).specs.get(j).specType.name, list1);
                                }
                            }
                        }
                        // HashMap key order is unspecified, so the popup's group order and the
                        // header text follow that order. title and selecttitle are built in the
                        // same pass, so their order agrees.
                        for (String key : maps.keySet()) {
                            selecttitle = selecttitle + key + "  ";
                            title.add(key);
                        }
                        // onPostExecute already runs on the UI thread. Posting the message delays
                        // showView until this callback has returned.
                        Message message = new Message();
                        message.what = SHOWVIEW;
                        handler.sendMessage(message);
                    } else {
                        exchangeGoodsDetail_ll.setVisibility(View.GONE);
                    }
                }
            };
        }.execute();
    }

    /**
     * Returns false on the first option whose buttonId equals id, and true when none does,
     * including for an empty list. The caller adds the option only on true.
     */
    public boolean isHave(List<ItemsGoods> list, String id) {
        boolean z;

        for (ItemsGoods itemsGoods : list) {
            if (itemsGoods.buttonId.equals(id)) {
                z = false;
                return z;
            }
        }
        return true;
    }

    private void showView() {
        // exchangeGoodsDetail is set when the field is declared, so only a missing goods object
        // leads to the toast.
        if (exchangeGoodsDetail == null || exchangeGoodsDetail.goods == null) {
            Toast.makeText(this, "商品数据不存在", Toast.LENGTH_SHORT).show();
        } else {
            mcoySnapPageLayout = (McoySnapPageLayout) findViewById(R.id.products_layout);
            // getcontentview binds the top-page views used by the setText calls below and reads
            // goodsImg to size the pager, so it has to run after the detail has loaded and before
            // those calls.
            topPage = new McoyProductDetailInfoPage(this, getcontentview());
            // getdetailview creates the WebView that the HTML is loaded into further down.
            bottomPage = new McoyProductContentPage(this, getdetailview());
            mcoySnapPageLayout.setSnapPages(topPage, bottomPage);

            // 更新上部数据和下部数据
            tv_name.setText(exchangeGoodsDetail.goods.name);
            tv_subtitle.setText(exchangeGoodsDetail.goods.subTitle);
            tv_favExchangeCounts.setText(exchangeGoodsDetail.goods.price);
            tv_buyedCount.setText(exchangeGoodsDetail.goods.buyedCount + "人已兑");
            tv_companyName.setText(exchangeGoodsDetail.goods.companyName);
            tv_address.setText(exchangeGoodsDetail.goods.address);
            fav_count.setText(exchangeGoodsDetail.goods.compFavCount + "");
            tv_allgoods.setText(exchangeGoodsDetail.goods.compAllGoods + "");

            Glide.with(getApplicationContext()).load("https://www.goods-mall.example" + compLogo).dontAnimate().placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(iv_logo);

            // pingJiaCount is a string parsed as an int. When it is nonzero, only the first review
            // is shown, so pingJia needs at least one entry.
            if (Integer.parseInt(exchangeGoodsDetail.pingJiaCount) == 0) {
                layout_pingjia.setVisibility(View.GONE);
            } else {
                // A null or empty avatar path falls back to the bundled default user icon.
                if (exchangeGoodsDetail.pingJia.get(0).imgs == null || "".equals(exchangeGoodsDetail.pingJia.get(0).imgs)) {
                    Glide.with(getApplicationContext()).load(R.drawable.icon_userdefault).dontAnimate().skipMemoryCache(true).into(usericon);
                } else {
                    Glide.with(getApplicationContext()).load("https://www.goods-mall.example" + exchangeGoodsDetail.pingJia.get(0).imgs).dontAnimate().skipMemoryCache(true).into(usericon);
                }
                tv_user_name.setText(exchangeGoodsDetail.pingJia.get(0).winMobile);
                tv_evaluate.setText(exchangeGoodsDetail.pingJia.get(0).content);
                tv_date.setText(exchangeGoodsDetail.pingJia.get(0).createDate);
                tv_specName.setText(exchangeGoodsDetail.pingJia.get(0).specName);
                rat_bar.setMax(5);
                // The score string is parsed as a float against a maximum of 5, so "4.5" shows
                // four and a half stars.
                rat_bar.setRating(Float.parseFloat(exchangeGoodsDetail.pingJia.get(0).score));
            }
            tv_pingJiaCount.setText("(" + exchangeGoodsDetail.pingJiaCount + "条)");

            
            // Wraps the server's content HTML in a page whose viewport meta turns off zoom, and
            // whose onload script sets every img to 100% width so pictures fit the WebView.
            String html = "<!doctype html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"format-detection\" content=\"telephone=no\" /><meta name=\"msapplication-tap-highlight\" content=\"no\" /><meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1, " +
            "maximum-scale=1, minimum-scale=1, width=device-width, height=device-height, target-densitydpi=device-dpi\" /><meta name=\"viewport\"" +
            "content=\"target-densitydpi=device-dpi\"/><script>\n   " +
            " window.onload=function()\n\t{\n\t\tvar aImg=document.getElementsByTagName('img');\n\t\t for(var i=0;i<aImg.length;i++){\n\t\t\t\t " +
            "aImg[i].style.width=100+\"%\";\n\t\t\t }\n\t   \t\n   }\n</script></head><body style=\"background-color: #fff;\">" + exchangeGoodsDetail.goods.content +
            "</body></html>";
            // loadDataWithBaseURL below gets a null base URL, so image paths with this prefix are
            // made absolute by prepending the same host used for the other images.
            html=html.replace("/r/_1ZHUOWANG_IMGS/imgs", "https://www.goods-mall.example"+"/r/_1ZHUOWANG_IMGS/imgs");
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links tapped in the content load inside this same WebView; returning true
                    // stops the default handling.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load on any certificate error.
                    handler.cancel();
                }
            });
            web.loadDataWithBaseURL(null, html, "text/html",  "utf-8", null);
            getDis(exchangeGoodsDetail.goods.address, tv_distance);

        }
    }

    /**
     * Binds only the views in the activity's own layout; the top and bottom page views are bound
     * later, in getcontentview and getdetailview.
     */
    @Override
    public void initView() {
        exchangeGoodsDetail_ll = (LinearLayout) findViewById(R.id.exchangeGoodsDetail_ll);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        goback = (LinearLayout) findViewById(R.id.ll_goback);
        goback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ExchangeGoodsDetailActivity.this.overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
            }
        });
        share = (RelativeLayout) findViewById(R.id.share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is built from goodId. Its title and image, the first entry of
                // goodsImg, come from the loaded detail.
                showShare("https://www.goods-mall.example" + "/r/apps/h5/index.html#/ExchangeGoodsDetail/" + goodId, exchangeGoodsDetail.goods.name,"https://www.goods-mall.example" +exchangeGoodsDetail.goodsImg.get(0).img, true);
            }
        });
        // The view with id add_cart is stored as btn_buy_now; its clicks go to the add_cart case
        // in onClick, which opens the popup in ADDSHOPCART mode.
        btn_buy_now = (Button) findViewById(R.id.add_cart);
        btn_buy_now.setOnClickListener(this);
        addshop2 = (Button) findViewById(R.id.buy_now);
        addshop2.setOnClickListener(this);
    }

    /**
     * 显示购买窗口
     */
    private void showBuy(String key) {// key,购物车or购买
        // maps stays null until a successful detail load. It is set just before SHOWVIEW is
        // posted, which is also when the views used below get bound.
        if (maps == null) {
            Toast.makeText(this, "商品数据不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The quantity starts again at 1 each time the popup opens.
        count = 1;
        View view = LayoutInflater.from(this).inflate(R.layout.pop_select_goods_detail, null);
        layout_select = (LinearLayout) view.findViewById(R.id.layout_select);
        imbtn_jia = (ImageButton) view.findViewById(R.id.imbtn_jia);
        imbtn_jian = (ImageButton) view.findViewById(R.id.imbtn_jian);
        // 标题部分
        tv_gold_count = (TextView) view.findViewById(R.id.tv_gold_count);
        tv_gold_count.setText(exchangeGoodsDetail.goods.price);
        tv_select_title_pop = (TextView) view.findViewById(R.id.tv_select_title_pop);
        tv_select_title_pop.setText(selecttitle);
        imv_show_buy_dismiss = (ImageView) view.findViewById(R.id.imv_show_buy_dismiss);
        imv_head = (ImageView) view.findViewById(R.id.imv_head); // 头像
        tv_stock = (TextView) view.findViewById(R.id.tv_stock); // 库存
        // The popup header image is the first goods image.
        Glide.with(getApplicationContext()).load("https://www.goods-mall.example" + exchangeGoodsDetail.goodsImg.get(0).img).error(R.drawable.img_temp).into(imv_head);
        product_scrollview = (McoyScrollView) view.findViewById(R.id.product_scrollview); // 滚动条
        tv_choose = (TextView) view.findViewById(R.id.tv_choose);
        ll_choose = (LinearLayout) view.findViewById(R.id.ll_choose);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm); // 确定
        // Shows the first item's stock until haveSelect matches an item and replaces it.
        tv_stock.setText("库存：" + exchangeGoodsDetail.goodsItems.get(0).count + "件");
        if (selecttitle.equals("")) {
            tv_choose.setVisibility(View.GONE);
        }
        if ("CHOOSE".equals(key)) {
            ll_choose.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.INVISIBLE);
        } else {
            btn_confirm.setVisibility(View.VISIBLE);
            ll_choose.setVisibility(View.INVISIBLE);
            if ("ADDSHOPCART".equals(key)) {
                btn_confirm.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (haveSelect() == true) {
                            addshop();
                        } else {
                            Toast.makeText(ExchangeGoodsDetailActivity.this, "请选择商品参数", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if ("BUYNOW".equals(key)) {
                // If the popup is open, this closes it and clears mrRadioButtons, then checks
                // stock. Zero stock, or count above stock, shows an alert that resets count. For
                // example, stock 3 with count 5 names 3 in the alert. Otherwise the balance check
                // runs. If the popup is already closed, the tap opens it again.
                btn_confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (haveSelect() == true) {
                            if (buyPop.isShowing()) {
                                buyPop.dismiss();
                                mrRadioButtons = null;
                                if (goodsItemsCount == 0) {
                                    alertDialog = new jjudAlertDialog(ExchangeGoodsDetailActivity.this, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            count = 1;
                                            alertDialog.dismiss();
                                        }
                                    },false,  "对不起！库存数量为0,请您重新选择！", R.drawable.dialog_fail, "确定");
                                    alertDialog.show();
                                } else if (goodsItemsCount < count) {
                                    alertDialog = new jjudAlertDialog(ExchangeGoodsDetailActivity.this, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            count = 1;
                                            alertDialog.dismiss();
                                        }
                                    },false,  "对不起！库存数量为" + goodsItemsCount + ",请您重新选择！", R.drawable.dialog_fail, "确定");
                                    alertDialog.show();
                                } else if (goodsItemsCount < count) {
                                    alertDialog = new jjudAlertDialog(ExchangeGoodsDetailActivity.this, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            count = 1;
                                            alertDialog.dismiss();
                                        }
                                    },false, "对不起！库存数量为" + goodsItemsCount + ",请您重新选择！", R.drawable.dialog_fail, "确定");
                                    alertDialog.show();
                                } else {
                                    // getUserGoldMi reads the quantity from tv_count, so resetting
                                    // count here does not change the amount it checks.
                                    getUserGoldMi();
                                    count = 1;
                                }

                            } else {
                                showBuy("BUYNOW");
                            }
                        } else {
                            Toast.makeText(ExchangeGoodsDetailActivity.this, "请选择商品参数", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        // These views share the activity's onClick, which tells them apart by view id.
        imv_show_buy_dismiss.setOnClickListener(this);
        imbtn_jia.setOnClickListener(this);
        imbtn_jian.setOnClickListener(this);
        Button button = (Button) view.findViewById(R.id.maddshop);
        button.setOnClickListener(this);
        Button button2 = (Button) view.findViewById(R.id.mbtn_buy_now);
        button2.setOnClickListener(this);
        tv_count = (TextView) view.findViewById(R.id.tv_count);

        // The arrays are sized by the number of spec types. With no types they are empty, and
        // haveSelect skips straight to its item matching.
        mrRadioButtons = new RadioButton[maps.keySet().size()][];
        selected = new int[maps.keySet().size()];
        mGroups = new RadioGroup[maps.keySet().size()];

        if (maps.keySet().size() > 0) {
        }
        // Each spec type gets a vertical block holding a title TextView and a FlowRadioGroup of
        // its options.
        for (int i = 0; i < maps.keySet().size(); i++) {
            mrRadioButtons[i] = new RadioButton[maps.get(title.get(i)).size()];
            final LinearLayout listLayout = new LinearLayout(this);
            listLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listLayout.setOrientation(LinearLayout.VERTICAL);

            final TextView nomeTextView = new TextView(this);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(10, 10, 10, 10);
            nomeTextView.setLayoutParams(layoutParams1);
            nomeTextView.setText(title.get(i));
            nomeTextView.setTextColor(Color.parseColor("#333534"));
            nomeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nomeGroup = new FlowRadioGroup(this);
            nomeGroup.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mGroups[i] = nomeGroup;

            for (int j = 0; j < maps.get(title.get(i)).size(); j++) {
                nomeButton = new RadioButton(this);
                nomeButton.setChecked(false);
                nomeButton.setOnCheckedChangeListener(this);
                // The tag holds the group index of the button.
                nomeButton.setTag(i);
                nomeButton.setButtonDrawable(android.R.color.transparent);
                nomeButton.setLeft(20);
                nomeButton.setBackgroundResource(R.drawable.ouka_detail_radio);
                // The id encodes group and option, for example group 2, option 3 → 203. Ids stay
                // distinct as long as no group has 100 or more options.
                nomeButton.setId(i * 100 + j);
                // Each option is enabled or disabled by the enable flag of its own spec type.
                nomeButton.setEnabled(maps.get(title.get(i)).get(j).enable);
                nomeButton.setText(maps.get(title.get(i)).get(j).buttonName);
                nomeButton.setGravity(Gravity.CENTER);
                nomeButton.setPadding(dip2px(this, 10), 0,dip2px(this, 10), 0);
                nomeButton.setTextColor(getResources().getColor(R.drawable.spectxt_selector));
                nomeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Tapping an option runs haveSelect, so price and stock update as soon as every
                // group has a choice.
                nomeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        haveSelect();
                    }
                });
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 10, 0, 0);
                nomeButton.setLayoutParams(params);
                nomeGroup.addView(nomeButton, params);
                // The listener is set again for each option of the group; each copy does the same
                // work. It grays every button, then gives the checked one the highlight color.
                nomeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton radioButton2 = (RadioButton) group.getChildAt(i);
                            radioButton2.setTextColor(getResources().getColor(R.color.text_gray));
                            if (group.getCheckedRadioButtonId() == radioButton2.getId()) {
                                radioButton2.setTextColor(getResources().getColor(R.color.back_color_noclick));
                            }
                        }
                    }
                });

                // Stored so haveSelect can walk every option, group by group.
                mrRadioButtons[i][j] = nomeButton;
            }
            listLayout.addView(nomeTextView);
            listLayout.addView(nomeGroup, params);
            layout_select.addView(listLayout);
        }
        // 设置PopupWindow显示层的大小
        buyPop = new PopupWindow(view, mScreenWidth, 600);
        buyPop.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup's content dismisses it and consumes the event.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    buyPop.dismiss();
                    return true;
                }
                return false;
            }
        });
        buyPop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        buyPop.setWidth(LayoutParams.MATCH_PARENT);
        buyPop.setHeight(LayoutParams.MATCH_PARENT);
        // 设置Popup是否可触摸;
        buyPop.setTouchable(true);
        // 设置Popup是否获取焦点;
        buyPop.setFocusable(true);
        // 设置Popup外部是否可触摸;
        buyPop.setOutsideTouchable(true);
        // 设置Popup将要显示的背景图片;
        buyPop.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow弹出窗体动画效果;
        buyPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
        // Anchored to layout_buy in the top page, at the top of the window.
        buyPop.showAtLocation(layout_buy, Gravity.TOP, 0, 0);
    }

    /**
     * Inflates the top page and binds its views. It reads goodsImg, so it can only run once the
     * detail has loaded.
     */
    private View getcontentview() {
        View view = getLayoutInflater().inflate(R.layout.activity_exchange_detail_top, null);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        tv_favExchangeCounts = (TextView) view.findViewById(R.id.tv_favExchangeCounts);
        tv_buyedCount = (TextView) view.findViewById(R.id.tv_buyedCount);
        tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        tv_allgoods = (TextView) view.findViewById(R.id.tv_allgoods);
        fav_count = (TextView) view.findViewById(R.id.fav_count);
        ib_storedetail = (ImageButton) view.findViewById(R.id.ib_storedetail);
        ib_storedetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExchangeGoodsDetailActivity.this, StoreAllActivity.class).putExtra("id", Long.valueOf(exchangeGoodsDetail.goods.compId)));
                ExchangeGoodsDetailActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }
        });
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        addresmap = (ViewGroup) view.findViewById(R.id.addresmap);
        tv_select_title = (TextView) view.findViewById(R.id.tv_select_title);
        tv_pingJiaCount = (TextView) view.findViewById(R.id.tv_pingJiaCount);
        usericon = (PolygonImageView) view.findViewById(R.id.usericon);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        rat_bar = (RatingBar) view.findViewById(R.id.rat_bar);
        tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_specName = (TextView) view.findViewById(R.id.tv_specName);
        layout_evaluate = (RelativeLayout) view.findViewById(R.id.layout_evaluate); // 更多评价
        layout_evaluate.setVisibility(View.GONE);
        layout_evaluate.setOnClickListener(this);
        layout_buy = (RelativeLayout) view.findViewById(R.id.layout_buy); // 购买内容
        btn_buy_now.setOnClickListener(this);
        layout_pingjia = (LinearLayout) view.findViewById(R.id.layout_pingjia);
        // Reviews stay hidden unless showView finds a nonzero review count.
        layout_pingjia.setVisibility(View.GONE);
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
        imgurl = new String[exchangeGoodsDetail.goodsImg.size()];
        for (int i = 0; i < exchangeGoodsDetail.goodsImg.size(); i++) {
            imgurl[i] = exchangeGoodsDetail.goodsImg.get(i).img;
        }
        // A single image hides the indicator dots. With no images the array is empty and no dots
        // are added.
        if (exchangeGoodsDetail.goodsImg.size() == 1) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
        }
        tips = new ImageView[imgurl.length];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(
                    getApplicationContext(), 5), DensityUtil.dip2px(getApplicationContext(), 5));
            // Only the dots after the first get a left gap, so the row has no leading margin.
            if (i > 0) {
                params.leftMargin = 10;
            }
            params.bottomMargin = 10;
            imageView.setLayoutParams(params);
            tips[i] = imageView;
            // The first dot starts focused, to match the pager's initial page 0.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.goodspager_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }
            group.addView(tips[i]);
        }
        view.setTag(tips);
        pager.setAdapter(new ImagePagerAdapter(this, imgurl));
        pager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setImageBackground(tips, arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        return view;
    }

    /**
     * Gives the focused background only to index selectItems; every other dot gets the normal one.
     * For example, with 3 dots and page 1, only the second dot is focused.
     */
    private void setImageBackground(ImageView[] tips2, int selectItems) {
        for (int i = 0; i < tips2.length; i++) {
            if (i == selectItems) {
                tips2[i].setBackgroundResource(R.drawable.goodspager_focused);
            } else {
                tips2[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }
        }
    }

    /**
     * Inflates the bottom page, which holds a WebView that is set up for wide-viewport,
     * overview-mode layout and does not use the cache.
     */
    private View getdetailview() {
        View view = getLayoutInflater().inflate(R.layout.activity_exchange_detail_bottom, null);
        web = (TouchWebView) view.findViewById(R.id.webview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Returning false leaves the gesture with the WebView; the listener only decides whether
        // the snap layout may intercept it.
        web.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int y = web.getScrollY();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 网页滚动到顶部时才允许父布局拦截滑动
                        if (y == 0) {
                            // When the page is scrolled to the top (getScrollY is 0), the snap
                            // layout may take the drag and flip back to the top page. Otherwise
                            // the WebView keeps scrolling its own content.
                            mcoySnapPageLayout.requestDisallowInterceptTouchEvent(false);
                        } else {
                            mcoySnapPageLayout.requestDisallowInterceptTouchEvent(true);
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * ClickListener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_cart: // 点击购物车按钮。
                // A null or empty mobile number on the current user counts as not logged in. The
                // dialog's confirm button opens LoginActivity.
                if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                    alertDialog = new jjudAlertDialog(this, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ExchangeGoodsDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();
                        }
                    },true,  "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                    alertDialog.show();
                } else {
                    showBuy("ADDSHOPCART");
                }
                break;
            case R.id.buy_now:
                if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                    alertDialog = new jjudAlertDialog(this, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ExchangeGoodsDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();
                        }
                    }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                    alertDialog.show();
                } else {
                    showBuy("BUYNOW");
                }
                break;
            // Opens the review list for this goods id.
            case R.id.layout_evaluate:
                Intent intent = new Intent(ExchangeGoodsDetailActivity.this, EvaluateActivity.class);
                intent.putExtra("goodsId", goodId);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);

                break;
            case R.id.maddshop:
                if (haveSelect() == true) {
                    addshop();
                } else {
                    Toast.makeText(this, "请选择商品参数", Toast.LENGTH_SHORT).show();
                }
                break;

            // Same stock-then-balance flow as the BUYNOW confirm button built in showBuy.
            case R.id.mbtn_buy_now:
                if (haveSelect() == true) {
                    if (buyPop.isShowing()) {
                        buyPop.dismiss();
                        mrRadioButtons = null;
                        if (goodsItemsCount == 0) {
                            alertDialog = new jjudAlertDialog(this, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    count = 1;
                                    alertDialog.dismiss();
                                }
                            },false, "对不起！库存数量为0,请您重新选择！", R.drawable.dialog_fail, "确定");
                            alertDialog.show();
                        } else if (goodsItemsCount < count) {
                            alertDialog = new jjudAlertDialog(this, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    count = 1;
                                    alertDialog.dismiss();
                                }
                            },false, "对不起！库存数量为" + goodsItemsCount + ",请您重新选择！", R.drawable.dialog_fail, "确定");
                            alertDialog.show();
                        } else if (goodsItemsCount < count) {
                            alertDialog = new jjudAlertDialog(this, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    count = 1;
                                    alertDialog.dismiss();
                                }
                            },false, "对不起！库存数量为" + goodsItemsCount + ",请您重新选择！", R.drawable.dialog_fail, "确定");
                            alertDialog.show();
                        } else {
                            getUserGoldMi();
                            count = 1;
                        }

                    } else {
                        showBuy("BUYNOW");
                    }
                } else {
                    Toast.makeText(this, "请选择商品参数", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imv_show_buy_dismiss:
                buyPop.dismiss();
                break;
            case R.id.imbtn_jian:
                // Only decrements while count is above 1, so count stays at 1 or more and the
                // check below is never true from here.
                if (count > 1) {
                    count--;
                    tv_count.setText(count + "");
                }
                if (count == 0) {
                    imbtn_jian.setEnabled(false);
                }
                break;
            case R.id.imbtn_jia:
                // There is no upper limit here; stock is checked only when buying.
                count++;
                tv_count.setText(count + "");
                imbtn_jian.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Sends goodsItemId and count to the cart request. A successful result posts 1 and an
     * unsuccessful one posts 2; either message dismisses the popup.
     */
    public void addshop() {
        new AsyncTask<Void, Void, ActionResult>() {

            @Override
            protected ActionResult doInBackground(Void... params) {
                ActionResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().addGoodsCart(Long.valueOf(goodsItemId), count);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }



            @Override
            protected void onPostExecute(ActionResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        // 成功
                        handler.sendEmptyMessage(1);
                    } else {
                        // 失败
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }.execute();
        // Cleared right after the task starts, so until showBuy runs again haveSelect returns
        // false.
        mrRadioButtons = null;
    }

    /**
     * 检查每组规格是否都已选中，并按所选规格找出对应的商品项
     */
    public boolean haveSelect() {
        List<String> checkedlist;
        // null before any popup is built, and after a confirm or add-to-cart.
        if (mrRadioButtons != null) {
            checkedlist = new ArrayList<String>();
            // Returns false as soon as some spec group has no checked button. The trimmed text of
            // each checked button is collected.
            for (int i = 0; i < mrRadioButtons.length; i++) {
                boolean mflag = false;
                for (int j = 0; j < mrRadioButtons[i].length; j++) {
                    if (mrRadioButtons[i][j].isChecked()) {
                        mflag = true;
                        checkedlist.add(mrRadioButtons[i][j].getText().toString().trim());
                    }
                }
                if (!mflag) {
                    return false;
                }
            }
            // next counts how many of the current item's spec names are among the checked names.
            // Matching is by name, and the first item whose every spec name is checked wins.
            int next = 0;
            boolean z = false;
            for (int i = 0; i < exchangeGoodsDetail.goodsItems.size(); i++) {
                for (int j = 0; j < exchangeGoodsDetail.goodsItems.get(i).specs.size(); j++) {
                    if (checkedlist.contains(exchangeGoodsDetail.goodsItems.get(i).specs.get(j).name)) {
                        next++;
                    } else {
                        z = false;
                    }
                    if (next == exchangeGoodsDetail.goodsItems.get(i).specs.size()) {
                        goodsItemId = exchangeGoodsDetail.goodsItems.get(i).id;
                        goodsItemName = exchangeGoodsDetail.goodsItems.get(i).specTypeString;
                        goodsSprice = exchangeGoodsDetail.goodsItems.get(i).price;
                        tv_gold_count.setText(exchangeGoodsDetail.goodsItems.get(i).price);
                        tv_stock.setText("库存：" + exchangeGoodsDetail.goodsItems.get(i).count + "件");
                        // The stock arrives as a string and is parsed here; buying compares this
                        // value with count.
                        goodsItemsCount = Integer.valueOf(exchangeGoodsDetail.goodsItems.get(i).count);
                        return true;
                    }
                }
                next = 0;
            }
            // Used when the first item has no specs: that item is chosen, at the goods-level
            // price. goodsItems must have at least one entry.
            if (exchangeGoodsDetail.goodsItems.get(0).specs.size() == 0) {
                goodsItemId = exchangeGoodsDetail.goodsItems.get(0).id;
                goodsItemName = exchangeGoodsDetail.goodsItems.get(0).specTypeString;
                goodsSprice = exchangeGoodsDetail.goods.price;
                tv_gold_count.setText(exchangeGoodsDetail.goods.price);
                tv_stock.setText("库存：" + exchangeGoodsDetail.goodsItems.get(0).count + "件");
                goodsItemsCount = Integer.valueOf(exchangeGoodsDetail.goodsItems.get(0).count);
                z = true;
            }
            return z;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ViewPage 图片的适配器 定义了 ImagePagerAdapter，该适配器主要实现了 PagerAdapter 中的如下方法 1.isViewFromObject(View view, Object
     * object) 只有 view == object 才能够被加载时显示会 ViewPage 中 2.instantiateItem(ViewGroup container, int position)
     * 获取显示在 container 中指定位置 position 的图片 3.destroyItem(ViewGroup container, int position, Object object) 销毁 container
     * 中指定位置的窗口 4.getCount() 获取 Viewpage 的条数 5.restoreState(Parcelable state, ClassLoader loader) 6.saveState()
     * 7.startUpdate(View container) 8.finishUpdate(View container)
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private String[] urls;
        private LayoutInflater inflater;
        private ImageView imageView;

        ImagePagerAdapter(Context context, String[] urls) {
            inflater = ((Activity) context).getLayoutInflater();
            this.urls = urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {
            // A fresh layout is inflated for each page, loaded by path, and added to the pager.
            // The same layout is returned as the page key that isViewFromObject compares against.
            final View imageLayout = inflater.inflate(R.layout.util_main_gridview_item, view, false);
            imageView = (ImageView) imageLayout.findViewById(R.id.main_gridView_item_photo);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Opens the full-size image viewer at the tapped position, with every
                        // image path.
                        final Intent intent = new Intent(ExchangeGoodsDetailActivity.this, BigImgGroupActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("exImgs", imgurl);
                        startActivity(intent);
                }
            });
            Glide.with(getApplicationContext()).load("https://www.goods-mall.example" + urls[position]).error(R.drawable.img_temp).into(imageView);
            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
    public class FollowStoreReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (("FOLLOWSTORE_RECEIVER").equals(intent.getAction())) {
                // A missing "favCount" extra counts as 0.
                long faveCount = intent.getLongExtra("favCount", 0);
                fav_count.setText(faveCount+"");
            }
            onResume();
        }
    }

    /**
     * Orders goods items by specTypeString in ascending order, which needs specTypeString to be
     * non-null on every item. The cast assumes every element is an
     * ExchangeGoodsDetail.mgoodsItems.
     */
    class MyComparetor implements Comparator {
        public int compare(Object d1, Object d2) {
            ExchangeGoodsDetail.mgoodsItems sdto1 = (ExchangeGoodsDetail.mgoodsItems) d1;
            ExchangeGoodsDetail.mgoodsItems sdto2 = (ExchangeGoodsDetail.mgoodsItems) d2;
            return sdto1.specTypeString.compareTo(sdto2.specTypeString);
        }

    }
    //获取用户粮票数量
    public void getUserGoldMi(){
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
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(UserInfoResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        // 成功
                        userGoldMi =new BigDecimal(result.getUserInfo().getGoldMi().toString());
                        // The quantity is read again from the popup's text, not from count, which
                        // the caller has already reset to 1.
                        count = Integer.valueOf(tv_count.getText().toString());
                        if (userGoldMi.doubleValue()>= new BigDecimal(count).multiply(new BigDecimal(goodsSprice)).doubleValue()) {
                            // Sends the matched item id, quantity, first image, spec name, unit
                            // price, goods name and favExchangeCounts to the order screen.
                            startActivity(new Intent(ExchangeGoodsDetailActivity.this, ConfirmOrderActivity.class).putExtra("goodsItemId", goodsItemId)
                                    .putExtra("count", count).putExtra("img", exchangeGoodsDetail.goodsImg.get(0).img)
                                    .putExtra("style", goodsItemName).putExtra("sprice", goodsSprice).putExtra("name", exchangeGoodsDetail.goods.name)
                                    .putExtra("favExchangeCounts", exchangeGoodsDetail.goods.favExchangeCounts));
                            overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        } else {
                            AlertDialog dlg = new AlertDialog.Builder(ExchangeGoodsDetailActivity.this).create();
                            dlg.setView(LayoutInflater.from(ExchangeGoodsDetailActivity.this).inflate(R.layout.dialog_noly, null));
                            Window window = dlg.getWindow();
                            // The dialog is shown before its window content is replaced, and it
                            // cannot be dismissed by back or by an outside tap; only its two
                            // buttons close it.
                            dlg.show();
                            dlg.setCancelable(false);
                            // 用window.setContentView替换整个对话框窗口的布局
                            window.setContentView(R.layout.dialog_noly);
                            WindowManager.LayoutParams params = window.getAttributes();
                            // 对话框的宽度
                            params.width = getWindowManager().getDefaultDisplay().getWidth();
                            window.setAttributes(params);
                            TextView cancle = (TextView) window.findViewById(R.id.cancle);
                            TextView confirm = (TextView) window.findViewById(R.id.confirm);
                            confirm.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    // Confirm opens PayWebActivity and closes the dialog; cancel
                                    // only closes it.
                                    ExchangeGoodsDetailActivity.this.startActivity(new Intent(ExchangeGoodsDetailActivity.this, PayWebActivity.class));
                                    ExchangeGoodsDetailActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                                    dlg.dismiss();
                                }
                            });
                            cancle.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    dlg.dismiss();
                                }
                            });
                        }
                    }
                }
            }

        }.execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(followStoreReceiver);

    }
}
