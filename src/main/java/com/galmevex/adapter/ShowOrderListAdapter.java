/*
 * Binds each goods entry of one ShowOrder to a list row that shows its name, its image and a
 * review-status message. getView reuses rows through the Hodler tag, hides all three status views,
 * then shows one of them based on shaiStatus. The reward amount in the messages is read from the
 * static MyShowOrderActivity.shaiGold each time a row is bound. getItem and getItemId both return
 * the position rather than the goods object.
 */
package com.galmevex.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.ShowOrder;
import com.galmevex.ui.MyShowOrderActivity;

import net.grobas.view.PolygonImageView;

/**
 * 晒单列表适配器Adapter
 * 
 */
public class ShowOrderListAdapter extends BaseAdapter {

    /**
     * Used for inflation, and as the Glide lifecycle owner while it is still alive.
     */
    private Activity mContext;
    /**
     * Holds the goods list, and getCount reads its size on every call, so it must be set before
     * the adapter is attached to a list.
     */
    private ShowOrder showOrder;

    public ShowOrderListAdapter(Activity context, ShowOrder shOrder) {
        this.mContext = context;
        this.showOrder = shOrder;
    }

    @Override
    public int getCount() {

        return showOrder.goods.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        Hodler hodler = null;


            // Read before the recycle check, so an out-of-range position throws here before any
            // view is touched.
            final ShowOrder.MGood good = showOrder.goods.get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.show_order_listview_item, null);
            hodler = new Hodler();
            hodler.name = (TextView) view.findViewById(R.id.storename);
            hodler.miaoshu=(TextView) view.findViewById(R.id.textView1);
            hodler.staone= (TextView) view.findViewById(R.id.prica);
            hodler.statwo= (TextView) view.findViewById(R.id.subing);
            hodler.stathree= (TextView) view.findViewById(R.id.next);
            hodler.imageView=(PolygonImageView) view.findViewById(R.id.iv_tupian);
            view.setTag(hodler);


        } else {
            hodler = (Hodler) view.getTag();
        }
        // All three status views start hidden because a recycled row may still show the one its
        // previous item needed; the branches below then show a single one.
        hodler.staone.setVisibility(View.GONE);
        hodler.statwo.setVisibility(View.GONE);
        hodler.stathree.setVisibility(View.GONE);
        hodler.name.setText(good.name);
        // Glide is bound to the activity only while it is neither finishing nor destroyed;
        // otherwise the application context is used, so the request is not tied to an activity
        // that is going away.
        if (!mContext.isFinishing()&&!mContext.isDestroyed()) {
            Glide.with(mContext).load("https://www.shop.example" + good.img).dontAnimate()
                    .placeholder(R.drawable.icon_default)
                    .error(R.drawable.img_temp).into(hodler.imageView);
        }else {
            Glide.with(mContext.getApplicationContext()).load("https://www.shop.example" + good.img).dontAnimate()
                    .placeholder(R.drawable.icon_default)
                    .error(R.drawable.img_temp).into(hodler.imageView);
        }
        // shaiStatus must be non-null since equals is called on it. An empty value shows staone
        // with a grey reward hint, "ACTIVE" shows stathree with the reward message in red,
        // "INACTIVE" shows stathree with a rejection note, and any other non-empty value shows
        // statwo with the awaiting-review message.
        if (good.shaiStatus.equals("")) {
            hodler.staone.setVisibility(View.VISIBLE);
            hodler.miaoshu.setText("晒单审核通过可获得"+ MyShowOrderActivity.shaiGold+"乐圆");
            hodler.miaoshu.setTextColor(Color.parseColor("#999999"));
        }else if (!good.shaiStatus.equals("") &&"ACTIVE".equals(good.shaiStatus)){
            hodler.miaoshu.setText("审核通过！恭喜您获得"+MyShowOrderActivity.shaiGold+"乐圆！谢谢您的参与");
            hodler.miaoshu.setTextColor(Color.parseColor("#f44236"));
            hodler.stathree.setVisibility(View.VISIBLE);
        }else if (!good.shaiStatus.equals("") &&"INACTIVE".equals(good.shaiStatus)){
            hodler.miaoshu.setText("审核未通过！");
            hodler.miaoshu.setTextColor(Color.parseColor("#999999"));
            hodler.stathree.setVisibility(View.VISIBLE);
        }else {
            hodler.statwo.setVisibility(View.VISIBLE);
            hodler.miaoshu.setText("提交成功！待审核通过可获得"+MyShowOrderActivity.shaiGold+"乐圆");
            hodler.miaoshu.setTextColor(Color.parseColor("#999999"));
        }
        return view;
    }

    /**
     * Caches the row's child views in the view tag, so findViewById runs only when a row is first
     * inflated.
     */
    private class Hodler {
        private TextView name;
        private TextView miaoshu;
        private TextView staone;
        private TextView statwo;
        private TextView stathree;
        private PolygonImageView imageView;
    }
}
