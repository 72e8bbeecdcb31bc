/*
 * Shows the signed-in home screen: point and balance figures, a row of icons and an expandable
 * list of merchant groups, and sends taps to other screens. On each resume it first shows the
 * figures cached in static fields of JMTApplication, then starts two background loads, one for
 * user info and one for the list data. Each load finishes on the main thread and posts a code to
 * the shared handler. The handler updates the views and rewrites the static cache, so the next
 * resume starts from the latest values. The list data is held as a title-to-items map plus an
 * ordered title list, and the adapter and both click listeners index that list by group position.
 */
package com.galmevex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvoto.api.jjud.bean.FirstPageIcon;
import cn.melvoto.api.jjud.bean.FirstPagerButtom;
import cn.melvoto.api.jjud.result.FirstPagerButtomListResult;
import cn.melvoto.api.jjud.result.UserInfoResult;

import com.bumptech.glide.Glide;
import com.galmevex.CMPointInputActivity;
import com.galmevex.CloudShopActivity;
import com.galmevex.CloudShopDetailActivity;
import com.galmevex.FirstMoreActivity;
import com.galmevex.IntCountView;
import com.galmevex.IntegralExchangeActivity;
import com.galmevex.JMTApplication;
import com.galmevex.MemberCardActivity;
import com.galmevex.MonGoldExchangeActivity;
import com.galmevex.R;
import com.galmevex.RecomBusinessActivity;
import com.galmevex.RecomStoreDetailActivity;
import com.galmevex.VipStoreDetailActivity;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.User;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.CountView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment is the click listener for every fixed shortcut area registered in initView, and
 * onClick picks the action by view id.
 */
public class HomeLoginFragment extends BaseFragment implements View.OnClickListener {

    private ExpandableListView edb_buttomlist;

    private ScrollView scrl_body;
    private TextView tv_monthgold;

    private RelativeLayout rl_fraglogin_membercard;//会员卡
    private RelativeLayout rl_fraglogin_shop;//云店
    private RelativeLayout rl_fraglogin_business;//优选商家

    private RelativeLayout rl_myLeYuan;

    private LinearLayout ll_fraglogin_integralchamge;//积分商城
    private LinearLayout ll_fraglogin_goldchange;//当月乐圆
    private LinearLayout ll_fraglogin_integralchange;//当月积分

    private CountView tv_gold;
    private CountView tv_gold_zero;
    private IntCountView tv_integral;
    private TextView tv_monthintegral;
    /**
     * integral, userGold, monthGold, monthIntegral and goldMi are filled only by the handler's
     * user-info case, which copies them from user before showing and caching them.
     */
    private int integral;//积分

    private BigDecimal userGold;//用户的乐圆数
    private BigDecimal monthGold;// 当月乐圆
    private int monthIntegral;// 当月积分

    private String goldMi;
    private ImageView img_homeFragLogin;
    private ImageView iv_membercard_icon;

    private View view;
    private User user;

    private ButtomListAdapter buttomListAdapter;

    private LinearLayout ll_icons;

    /**
     * Limits the balance count-up animation to the first user-info refresh of this fragment
     * instance; the handler clears it after that refresh.
     */
    private boolean flag = true;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.frag_login_home, null);
        // user is captured once here and mutated in place by the user-info task, so the handler
        // reads the refreshed values through this same reference.
        user = SingleManager.getInstance().getCurrentUser();
        // Arms a single scroll-to-top: the first user-info refresh after the view is built raises
        // this counter past 1 and scrolls the body up.
        JMTApplication.firstInit = 1;
        tv_integral = (IntCountView) view.findViewById(R.id.tv_integral);
        tv_gold = (CountView) view.findViewById(R.id.tv_gold);
        tv_gold_zero = (CountView) view.findViewById(R.id.tv_gold_zero);
        tv_monthgold = (TextView) view.findViewById(R.id.tv_monthgold);
        tv_monthintegral = (TextView) view.findViewById(R.id.tv_monthintegral);
        img_homeFragLogin = (ImageView) view.findViewById(R.id.img_homeFragLogin);
        iv_membercard_icon = (ImageView) view.findViewById(R.id.iv_membercard_icon);

        rl_myLeYuan = (RelativeLayout) view.findViewById(R.id.rl_myLeYuan);
        rl_myLeYuan.setOnClickListener(this);

        ll_icons = (LinearLayout) view.findViewById(R.id.ll_icons);

        scrl_body = (ScrollView) view.findViewById(R.id.scrl_body);
        ll_fraglogin_integralchamge = (LinearLayout) view
                .findViewById(R.id.ll_fraglogin_integralchamge);
        ll_fraglogin_integralchamge.setOnClickListener(this);
        ll_fraglogin_goldchange = (LinearLayout) view
                .findViewById(R.id.ll_fraglogin_goldchange);
        ll_fraglogin_goldchange.setOnClickListener(this);
        ll_fraglogin_integralchange = (LinearLayout) view
                .findViewById(R.id.ll_fraglogin_integralchange);
        ll_fraglogin_integralchange.setOnClickListener(this);
        rl_fraglogin_membercard = (RelativeLayout) view
                .findViewById(R.id.rl_fraglogin_membercard);
        rl_fraglogin_membercard.setOnClickListener(this);
        rl_fraglogin_business = (RelativeLayout) view
                .findViewById(R.id.rl_fraglogin_business);
        rl_fraglogin_business.setOnClickListener(this);
        rl_fraglogin_shop = (RelativeLayout) view
                .findViewById(R.id.rl_fraglogin_shop);
        rl_fraglogin_shop.setOnClickListener(this);
        edb_buttomlist = (ExpandableListView) view.findViewById(R.id.edb_buttomlist);
        // No divider, no group arrow and a transparent selector, so rows show only their own
        // drawable backgrounds.
        edb_buttomlist.setDivider(null);
        edb_buttomlist.setGroupIndicator(null);
        edb_buttomlist.setSelector(new ColorDrawable(0));
        buttomListAdapter = new ButtomListAdapter();
        edb_buttomlist.setAdapter(buttomListAdapter);

        // Expands any groups that are already loaded, for example when the view is rebuilt while
        // the fragment keeps its lists; on a fresh fragment the title list is empty and message 2
        // expands the groups later.
        for (int i = 0; i < buttomlisttitle.size(); i++) {
            edb_buttomlist.expandGroup(i);
        }

        edb_buttomlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // The topic id is taken from the group's first child, so the group must have at
                // least one item; returning true consumes the tap, so the group never collapses.
                long topic_id = buttomlist.get(buttomlisttitle.get(groupPosition)).get(0).getTopic_id();
                Intent intent = new Intent(ct, FirstMoreActivity.class);
                intent.putExtra("topic_id", topic_id);
                intent.putExtra("name", buttomlisttitle.get(groupPosition));
                startActivity(intent);

                return true;
            }
        });

        edb_buttomlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                final FirstPagerButtom pagerButtom = buttomlist.get(buttomlisttitle.get(groupPosition)).get(childPosition);

                // Routing: cloud-shop items with interface "0" or "1" open the VIP store detail
                // (id and name) for VIP items, or the cloud-shop detail (id only) otherwise.
                // Interface "2" opens the point-input screen for either kind. Ordinary items open
                // the recommended-store detail only for "0". Any other combination does nothing
                // but still consumes the tap.
                if ("1".equals(pagerButtom.getComp_yunVip())) {//是否云店
                    if ("0".equals(pagerButtom.getComp_interface())) {
                        if (pagerButtom.isVip()) {
                            startActivity(new Intent(ct, VipStoreDetailActivity.class).putExtra("compId", pagerButtom.getCompany_id()).putExtra("compName", pagerButtom.getCompany_name()));
                            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        } else {
                            startActivity(new Intent(ct, CloudShopDetailActivity.class).putExtra("compId", pagerButtom.getCompany_id()));
                            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        }
                    } else if ("1".equals(pagerButtom.getComp_interface())) {
                        if (pagerButtom.isVip()) {
                            startActivity(new Intent(ct, VipStoreDetailActivity.class).putExtra("compId", pagerButtom.getCompany_id()).putExtra("compName", pagerButtom.getCompany_name()));
                            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        } else {
                            startActivity(new Intent(ct, CloudShopDetailActivity.class).putExtra("compId", pagerButtom.getCompany_id()));
                            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        }
                    } else if ("2".equals(pagerButtom.getComp_interface())) {
                        startActivity(new Intent(ct, CMPointInputActivity.class));
                        getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    }
                } else {//普通
                    if ("0".equals(pagerButtom.getComp_interface())) {
                        startActivity(new Intent(ct, RecomStoreDetailActivity.class).putExtra("compId", pagerButtom.getCompany_id()));
                        getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    } else if ("2".equals(pagerButtom.getComp_interface())) {
                        startActivity(new Intent(ct, CMPointInputActivity.class));
                        getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    }
                }

                return true;
            }
        });
        return view;
    }

    /**
     * Cached numbers are painted before the network results arrive, so the screen never shows
     * empty fields while both tasks run.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**
         * 当月积分和当月乐圆
         * */
        tv_monthintegral.setText(JMTApplication.old_monthIntegral + "");
        tv_monthgold.setText(JMTApplication.old_monthGold + "");

        /**
         * 当前积分
         * */
        tv_integral.setText(JMTApplication.old_integral + "");

        /**
         * 当前乐圆
         * */
        tv_gold.setText(JMTApplication.old_str1);
        tv_gold_zero.setText(JMTApplication.old_str2);

        // The two loads run independently and may finish in either order, because each one updates
        // views only through its own handler code.
        initData();

        initButtomListData();
    }

    @Override
    public void initData() {

        new AsyncTask<Void, Void, UserInfoResult>() {


            @Override
            protected UserInfoResult doInBackground(Void... arg0) {
                UserInfoResult result = null;
                try {
                    // If the fragment is detached, getActivity() returns null; the resulting
                    // NullPointerException is caught below and the task returns null.
                    JMTApplication app = (JMTApplication) getActivity().getApplication();
                    result = app.getJjudService().getUserInfo();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = 8082;
                    handler.sendMessage(message);
                } catch (NullPointerException e) {
                    e.printStackTrace();

                }
                return result;
            }

            // Runs on the main thread; a null or unsuccessful result changes nothing, so the views
            // keep the cached figures shown in onResume.
            protected void onPostExecute(UserInfoResult result) {
                if (result != null && result.isSuccess()) {
                    // The payment-password flag is written through SingleManager's current user,
                    // while the remaining fields are written into the user captured in initView.
                    SingleManager.getInstance().getCurrentUser().setHasPaymentPwd(result.getUserInfo().isHasPayPassWd());
                    user.setGoldMi(result.getUserInfo().getGoldMi().toString());
                    user.setIconImg(result.getUserInfo().getIconImg());
                    user.setLevel(result.getUserInfo().getLevel());
                    // The nickname is trimmed before storing, which requires the server to return
                    // a non-null nickname.
                    user.setName(result.getUserInfo().getNickName().trim());
                    user.setMobile(result.getUserInfo().getMobile());
                    user.setIntegral(result.getUserInfo().getIntegral());
                    user.setMonthIntegral(result.getUserInfo().getMonthIntegral());
                    user.setMonthGold(result.getUserInfo().getMonthGold());
                    user.setQrCode(result.getUserInfo().getQrCode());

                    // The badge image is shown only for VIP users and hidden otherwise, which
                    // resets it after a status change.
                    if (result.getUserInfo().isVip()) {
                        img_homeFragLogin.setVisibility(View.VISIBLE);
                    } else {
                        img_homeFragLogin.setVisibility(View.GONE);
                    }

                    // Code 1 hands the figure updates to the handler, which reads them back from
                    // user.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            }
        }.execute();

    }

    /**
     * Maps each group title to its child items; the adapter looks children up by the title at a
     * group position.
     */
    Map<String, List<FirstPagerButtom>> buttomlist = new HashMap<String, List<FirstPagerButtom>>();

    /**
     * Ordered group titles; a title's index here is its group position, so this list must hold
     * exactly the keys of buttomlist.
     */
    List<String> buttomlisttitle = new ArrayList<String>();

    /**
     * Codes: 8082 shows a network toast, 1 applies refreshed user figures, and 2 redraws and
     * expands the bottom list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8082:
                    ShowToast("请检查网络");
                    break;
                case 1:// 用户信息已更新
                    goldMi = user.getGoldMi();
                    integral = user.getIntegral();
                    monthIntegral = user.getMonthIntegral();
                    monthGold = user.getMonthGold();

                    // The points counter animates only when the value differs from the cached one;
                    // the cache is then overwritten, so the next resume shows the new value at
                    // once.
                    if (JMTApplication.old_integral != integral) {
                        tv_integral.showNumberWithAnimation(integral);
                    }
                    JMTApplication.old_integral = integral;
                    JMTApplication.old_monthIntegral = monthIntegral;
                    JMTApplication.old_monthGold = monthGold;
                    tv_integral.setText(integral + "");
                    tv_monthintegral.setText(monthIntegral + "");
                    tv_monthgold.setText(monthGold + "");
                    // Balance is split across two views: whole part with grouping plus a trailing
                    // dot, then a two-digit part or a unit suffix.
                    DecimalFormat df = new DecimalFormat("#,##0");//整数部分
                    DecimalFormat dfs = new DecimalFormat("00");//小数部分
                    userGold = new BigDecimal(user.getGoldMi());
                    String str1 = "";
                    String str2 = "";
                    // Balances above 10000 are shown in units of ten thousand with one truncated
                    // decimal. Example: 12345.67 / 10000 = 1.234567 → "1"; remainder 2345.67 /
                    // 1000 = 2.34 → "2"; so "1.2" and suffix "万". Exactly 10000 gives 1, which is
                    // not greater than 1, so it takes the other branch.
                    if (userGold.divide(new BigDecimal(10000)).floatValue() > 1) {
                        str1 = userGold.divide(new BigDecimal(10000)).intValue() + "." + (userGold.remainder(new BigDecimal(10000)).divide(new BigDecimal(1000))).intValue();
                        str2 = "万";
                    } else {
                        // Example 1234.5: int part 1234 → "1,234."; 1234.5 × 100 = 123450 mod 100
                        // = 50 → "50". For 5.07, 507 mod 100 = 7 → "07".
                        str1 = df.format(userGold.intValue()) + ".";
                        str2 = dfs.format((userGold.multiply(new BigDecimal(100)).remainder(new BigDecimal(100))).intValue());
                        // On the first refresh the count-up runs only if both the cached whole
                        // part and the cached cents differ from the new strings; balances above
                        // 10000 never animate.
                        if (flag == true) {
                            if (!JMTApplication.old_str1.equals(str1) && !JMTApplication.old_str2.equals(str2)) {
                                tv_gold.showNumberWithAnimation(userGold.floatValue(), tv_gold_zero);
                            }
                            flag = false;
                        }
                    }
                    // Cached so onResume can paint the formatted balance immediately next time.
                    JMTApplication.old_str1 = str1;
                    JMTApplication.old_str2 = str2;
                    tv_gold.setText(str1);
                    tv_gold_zero.setText(str2);

                    // Scrolls to the top once per built view; later refreshes leave the scroll
                    // position alone.
                    if (JMTApplication.firstInit == 1) {
                        JMTApplication.firstInit = JMTApplication.firstInit + 1;
                        scrl_body.fullScroll(ScrollView.FOCUS_UP);
                    }
                    break;

                // Expanding every group after each reload keeps all children visible, because
                // group taps are consumed and cannot expand them.
                case 2:
                    buttomListAdapter.notifyDataSetChanged();
                    for (int i = 0; i < buttomlisttitle.size(); i++) {
                        edb_buttomlist.expandGroup(i);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Group positions come from buttomlisttitle and children from the map entry for that title, so
     * both collections must change together before notifyDataSetChanged.
     */
    private class ButtomListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int parentPos, int childPos) {
            return buttomlist.get(buttomlisttitle.get(parentPos)).get(childPos);
        }


        /**
         * Counts map entries, which equals the title count because the titles are built from the
         * map's keys.
         */
        @Override
        public int getGroupCount() {
            return buttomlist.size();
        }

        @Override
        public int getChildrenCount(int parentPos) {
            return buttomlist.get(buttomlisttitle.get(parentPos)).size();
        }

        @Override
        public Object getGroup(int parentPos) {
            return buttomlisttitle.get(parentPos);
        }

        /**
         * Ids are plain positions and hasStableIds is false, so the list rebinds by position after
         * each reload.
         */
        @Override
        public long getGroupId(int parentPos) {
            return parentPos;
        }

        @Override
        public long getChildId(int parentPos, int childPos) {
            return childPos;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int parentPos, boolean isExpanded, View view, ViewGroup viewGroup) {
            FatherViewHolder fatherViewHolder = null;
            // A new row is inflated only when no view is recycled; the holder stored as the tag
            // avoids repeated findViewById on reuse.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_firstbutlist_parent, null);
                fatherViewHolder = new FatherViewHolder();
                fatherViewHolder.tv_parent_title = (TextView) view.findViewById(R.id.tv_parent_title);
                fatherViewHolder.rt_parent_body = (RelativeLayout) view.findViewById(R.id.rt_parent_body);
                view.setTag(fatherViewHolder);
            } else {
                fatherViewHolder = (FatherViewHolder) view.getTag();
            }
            fatherViewHolder.tv_parent_title.setText(buttomlisttitle.get(parentPos));

            // Yellow is set first so a recycled row never keeps a colour from its old position.
            // Backgrounds then cycle by position mod 3: 0 yellow, 1 red, 2 blue; position 4 gives
            // red.
            fatherViewHolder.rt_parent_body.setBackgroundResource(R.drawable.firstpager_yellow_top_bg);

            if (parentPos % 3 == 1) {
                fatherViewHolder.rt_parent_body.setBackgroundResource(R.drawable.firstpager_red_top_bg);
            } else if (parentPos % 3 == 2) {
                fatherViewHolder.rt_parent_body.setBackgroundResource(R.drawable.firstpager_blue_top_bg);
            }

            return view;
        }

        @Override
        public View getChildView(int parentPos, int childPos, boolean isLastChild, View view, ViewGroup viewGroup) {
            ChildViewHolder childViewHolder = null;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_firstbutlist_child, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
                childViewHolder.tv_vip_privilege = (TextView) view.findViewById(R.id.tv_vip_privilege);
                childViewHolder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
                childViewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                childViewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
                childViewHolder.ll_isVip = (LinearLayout) view.findViewById(R.id.ll_isVip);

                childViewHolder.ll_child_body = (LinearLayout) view.findViewById(R.id.ll_child_body);
                childViewHolder.iv_line = (View) view.findViewById(R.id.iv_line);
                childViewHolder.ll_item_child = (LinearLayout) view.findViewById(R.id.ll_item_child);
                view.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) view.getTag();
            }
            // Image and logo URLs are built by prefixing a fixed host to the item's relative
            // paths, with rounded-corner transforms of 2 and 3.
            FirstPagerButtom buttom = buttomlist.get(buttomlisttitle.get(parentPos)).get(childPos);
            Glide.with(ct).load("https://www.shop.example" + buttom.getCompany_image()).transform(new OrderFragment.GlideRoundTransform(ct, 2)).into(childViewHolder.iv_image);
            childViewHolder.tv_vip_privilege.setText(buttom.getVip_privilege());
            Glide.with(ct).load("https://www.shop.example" + buttom.getCompany_logo()).transform(new OrderFragment.GlideRoundTransform(ct, 3)).into(childViewHolder.iv_logo);
            childViewHolder.tv_name.setText(buttom.getCompany_name());
            // Store count is shown in brackets, e.g. 12 becomes "(12家)".
            childViewHolder.tv_count.setText("(" + buttom.getStored_count() + "家)");
            // Visibility is reset to visible before hiding it for non-VIP items, because a
            // recycled row may carry a hidden state.
            childViewHolder.ll_isVip.setVisibility(View.VISIBLE);
            if (!buttom.isVip()) {
                childViewHolder.ll_isVip.setVisibility(View.GONE);
            }

            // Only the last child of a group gets the closing background and no divider line, so
            // each group renders as one card.
            if (isLastChild) {
                childViewHolder.ll_child_body.setBackgroundResource(R.drawable.firstpager_end_bg);
                childViewHolder.iv_line.setVisibility(View.GONE);
            } else {
                childViewHolder.ll_child_body.setBackgroundResource(R.drawable.firstpager_middle_bg);
                childViewHolder.iv_line.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Holds a group row's views for reuse through the view tag.
     */
    static class FatherViewHolder {
        TextView tv_parent_title;
        RelativeLayout rt_parent_body;
    }

    /**
     * Holds a child row's views for reuse through the view tag.
     */
    static class ChildViewHolder {
        ImageView iv_image;
        ImageView iv_logo;
        TextView tv_vip_privilege;
        TextView tv_name;
        TextView tv_count;
        LinearLayout ll_child_body;
        View iv_line;
        LinearLayout ll_item_child;
        LinearLayout ll_isVip;
    }

    /**
     * Loads the icon row and the grouped merchant list, then posts code 2; it runs from every
     * onResume.
     */
    public void initButtomListData() {

        new AsyncTask<Void, Void, FirstPagerButtomListResult>() {

            @Override
            protected FirstPagerButtomListResult doInBackground(Void... arg0) {
                FirstPagerButtomListResult result = null;
                try {
                    JMTApplication app = (JMTApplication) getActivity().getApplication();
                    result = app.getJjudService().getFirstPagerButtomMap();
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (XmlPullParserException e) {
                    e.printStackTrace();

                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = 8082;
                    handler.sendMessage(message);
                } catch (NullPointerException e) {
                    e.printStackTrace();

                }
                return result;
            }

            protected void onPostExecute(FirstPagerButtomListResult result) {
                Message msg = new Message();
                // Old data is cleared only on success, so a failed reload keeps the previous list
                // on screen.
                if (result != null && result.isSuccess()) {
                    buttomlisttitle.clear();
                    buttomlist.clear();

                    // The icon row is filled only while it is empty, so repeated resumes do not
                    // append duplicate icons.
                    if (ll_icons.getChildCount() <= 0) {
                        DisplayMetrics dm = ct.getResources().getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        List<FirstPageIcon> firstPageIcons = result.getfirstPageIcons();
                        for (int i = 0; i < firstPageIcons.size(); i++) {
                            ImageView imageView = new ImageView(ct);
                            // Each icon is a square one ninth of the screen width: on a 1080 px
                            // wide screen that is 120 × 120 px, with a 15 px left margin.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
                            layoutParams.setMargins(15, 0, 0, 0);
                            imageView.setLayoutParams(layoutParams);
                            Glide.with(ct).load("https://www.shop.example" + firstPageIcons.get(i).getCore_logo()).into(imageView);
                            ll_icons.addView(imageView);
                        }

                    }

                    // The field now refers to the map from the result, and the titles are rebuilt
                    // from its keys.
                    buttomlist = result.getFirstPagerButtomMap();
                    // Group order follows the map's key iteration order, which depends on the map
                    // implementation returned by the service.
                    Iterator it = buttomlist.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        buttomlisttitle.add(key);
                    }
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }.execute();

    }

    /**
     * Kept in a field so the dialog's own confirm listener can dismiss it after starting the login
     * screen.
     */
    private jjudAlertDialog alertDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_myLeYuan:
                // A null or empty mobile number counts as not signed in and shows a confirm dialog
                // offering login; otherwise the payment web screen opens.
                if (SingleManager.getInstance().getCurrentUser().getMobile() == null || "".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                    alertDialog = new jjudAlertDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();
                        }
                    }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                    alertDialog.show();
                } else {
                    startActivity(new Intent(ct, PayWebActivity.class));
                    getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
                break;

            case R.id.ll_fraglogin_integralchamge:
                startActivity(new Intent(ct, IntegralExchangeActivity.class));
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.ll_fraglogin_goldchange:
                // Both monthly shortcuts open the same exchange screen and differ only in the
                // TITLE and TYPE extras ("GOLD" or "INTEGRAL").
                Intent goldIntent = new Intent(ct, MonGoldExchangeActivity.class);
                goldIntent.putExtra("TITLE", "当月乐圆兑换");
                goldIntent.putExtra("TYPE", "GOLD");
                startActivity(goldIntent);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.ll_fraglogin_integralchange:
                Intent integralIntent = new Intent(ct, MonGoldExchangeActivity.class);
                integralIntent.putExtra("TITLE", "当月积分");
                integralIntent.putExtra("TYPE", "INTEGRAL");
                startActivity(integralIntent);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_fraglogin_membercard:
                startActivity(new Intent(ct, MemberCardActivity.class));
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_fraglogin_business:
                startActivity(new Intent(ct, RecomBusinessActivity.class));
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_fraglogin_shop:
                startActivity(new Intent(ct, CloudShopActivity.class));
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            default:
                break;
        }
    }

    /**
     * Orders objects by their string form in descending order; for example "b" sorts before "a".
     */
    @SuppressWarnings("rawtypes")
    class MyCompartor implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return o2.toString().compareTo(o1.toString());
        }
    }
}
