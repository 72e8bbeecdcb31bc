/*
 * Fills a grid with the phaseGoodsBean entries of one ZhuoShop, showing each item's name, price in
 * 乐圆, follower count and image. Each cell's ll_select area is wired to the hosting
 * ZhuoJiangShopActivity. A click passes the cell's phaseId to the activity's guan method, together
 * with a mode chosen from the item's myFav flag. Items with no image path get one of four fixed
 * backgrounds chosen by position.
 */
package com.galmevex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.ZhuoShop;
import com.galmevex.ui.ZhuoJiangShopActivity;
import com.galmevex.utils.StringUtils;

/**
 * 卓酱商家适配器
 *
 */
public class ZhuoShopAdapter extends BaseAdapter {
    /**
     * Typed as the concrete activity because the click handlers call its guan method.
     */
    private ZhuoJiangShopActivity content;
    private ZhuoShop zhuoShop;

    public ZhuoShopAdapter(ZhuoJiangShopActivity mcontext, ZhuoShop shop) {
        this.content = mcontext;
        this.zhuoShop = shop;
    }

    @Override
    public int getCount() {
        return zhuoShop.phaseGoodsBean.size();
    }

    @Override
    public Object getItem(int position) {
        return zhuoShop.phaseGoodsBean.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ZhuoShop.Shop shop = zhuoShop.phaseGoodsBean.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(content).inflate(
                    R.layout.zhuojiang_shop_gridview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.spname);
            holder.miNum = (TextView) convertView.findViewById(R.id.pinglun);
            holder.favNum = (TextView) convertView.findViewById(R.id.xiaoliang);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ic_image);
            holder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.favNum.setTag(shop.favCount + "人");

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(shop.goodsName);
        holder.favNum.setText(shop.favCount + "人");
        // The tag is replaced with the raw favCount on every bind, whether or not the row was just
        // inflated.
        holder.favNum.setTag(shop.favCount);
        holder.miNum.setText(StringUtils.getJMTNum(shop.phasePrice + "")
                + "乐圆");
        // phaseId is stored on the view so the click handler reads it back from v rather than from
        // the list, and converts it with String.valueOf.
        holder.ll_select.setTag(shop.phaseId);
        // A new listener is set on each bind, replacing the one left by the row's previous item;
        // it captures this binding's shop, so myFav is read from that object when the click
        // happens.
        holder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A myFav of 0 calls guan with 2, and any other value calls it with 1; for
                // example, phaseId 37 with myFav 0 becomes guan("37", 2).
                if (shop.myFav == 0) {
                    String id=String.valueOf(v.getTag());
                    content.guan(id, 2);
                } else {
                    String id=String.valueOf(v.getTag());
                    content.guan(id, 1);
                }
            }
        });
        // A null path and the literal string "null" both count as missing, and both fall back to
        // the local backgrounds.
        if (shop.goodsImg != null && !"null".equals(shop.goodsImg)) {
            Glide.with(content.getApplicationContext())
                    .load("https://www.shop.example" + shop.goodsImg)
                    .dontAnimate().placeholder(R.drawable.icon_default)
                    .error(R.drawable.img_temp).into(holder.imageView);
        }else{
            // Positions cycle through four drawables: position 0 gets bg1, 5 gets bg2 (5 % 4 = 1)
            // and 7 gets bg4. Positions are never negative, so the four cases cover every
            // remainder.
            switch (position % 4) {
                case 0:
                    holder.imageView.setImageResource(R.drawable.zhuo_shop_bg1);
                    break;
                case 1:
                    holder.imageView.setImageResource(R.drawable.zhuo_shop_bg2);
                    break;
                case 2:
                    holder.imageView.setImageResource(R.drawable.zhuo_shop_bg3);
                    break;
                case 3:
                    holder.imageView.setImageResource(R.drawable.zhuo_shop_bg4);
                    break;
            }
        }

        return convertView;
    }

    private class Holder {
        TextView name;
        TextView miNum;
        TextView favNum;
        ImageView imageView;
        LinearLayout ll_select;
    }
}
