/*
 * Binds finished participations from ParkTakeOver into rows showing company, goods name, total
 * price, the user's own stake, the goods image, and the winner's avatar and phone. Rows reuse
 * their views through a holder stored in the view tag. Each bind reads myPhaseGoodsBean directly,
 * so the rows show the list's current contents.
 */
package com.galmevex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galmevex.R;
import com.galmevex.bean.ParkTakeOver;
import com.galmevex.utils.StringUtils;
import com.galmevex.view.CircleImageView;

import net.grobas.view.PolygonImageView;

public class ParktakeNoneListAdapter extends BaseAdapter {
    private Activity mContext;
    private ParkTakeOver takeOver;

    public ParktakeNoneListAdapter(Activity context, ParkTakeOver parkTakeOver){
        this.mContext = context;
        this.takeOver = parkTakeOver;
    }


    @Override
    public int getCount() {
        return takeOver.myPhaseGoodsBean.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ParkOver entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParkTakeOver.ParkOver over = takeOver.myPhaseGoodsBean.get(position);
        Holder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_parktake_none_listview_item, null);
            holder = new Holder();
            holder.shopName = (TextView) convertView.findViewById(R.id.storename);
            holder.miNum = (TextView) convertView.findViewById(R.id.textView2);
            holder.comName = (TextView) convertView.findViewById(R.id.textView1);
            holder.allNum = (TextView) convertView.findViewById(R.id.all);
            holder.one = (CircleImageView) convertView.findViewById(R.id.userge);
            holder.phoneNum = (TextView) convertView.findViewById(R.id.phoneNum);
            holder.iv_mypian = (PolygonImageView) convertView.findViewById(R.id.iv_mypian);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        holder.comName.setText(over.companyName);
        holder.shopName.setText(over.goodsName);
        // Both amounts pass through StringUtils.getJMTNum as strings before the currency suffix is
        // appended.
        holder.allNum.setText(StringUtils.getJMTNum(over.goodsPrice + "") + "乐圆");
        holder.miNum.setText(StringUtils.getJMTNum(over.myGold + "")+ "乐圆");

        // Disk and memory caching are both disabled for the goods image, so it is fetched from the
        // network on every bind, including when a recycled row scrolls back into view.
        Glide.with(mContext).load("https://www.shop.example" + over.goodsImg).dontAnimate().
                placeholder(R.drawable.icon_default).
                error(R.drawable.img_temp).diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true)
                .into(holder.iv_mypian);

        // The winner avatar follows the same no-cache rule, showing the default user drawable
        // while loading and img_temp on failure.
        Glide.with(mContext).load("https://www.shop.example" + over.winnerImg).dontAnimate()
                .placeholder(R.drawable.icon_userdefault)
                .error(R.drawable.img_temp).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(holder.one);

        // winnerPhone is concatenated as is, so a null value prints as the text null.
        holder.phoneNum.setText("恭喜 " + over.winnerPhone  +" 中奖!");
        return convertView;
    }


    private class Holder{
        TextView shopName;
        TextView miNum;
        TextView comName;
        TextView allNum;
        CircleImageView one;
        PolygonImageView iv_mypian;
        TextView phoneNum;
    }
}
