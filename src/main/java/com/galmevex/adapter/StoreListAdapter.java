/*
 * Binds store entries to list rows that show the store's name, logo, three feature badges, a
 * follower count, a 乐圆 amount and its distance from the user. The distance is computed
 * asynchronously: getDis geocodes the store address with a new Baidu GeoCoder on each bind. Its
 * callback measures from the coordinates kept in JMTApplication and writes into the row's TextView
 * only if that view still carries the same address tag. Rows are reused through the ViewHolder
 * tag.
 */
package com.galmevex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.bean.ItemStoreList;
import com.galmevex.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

import net.grobas.view.PolygonImageView;

/**
 * 门店列表适配器Adapter
 */
public class StoreListAdapter extends BaseAdapter {
    /**
     * Stored as given rather than copied, so changes the caller makes show up in getCount and
     * getView once notifyDataSetChanged is called.
     */
    private List<ItemStoreList.mcomps> list;
    /**
     * Must be an Activity whose getApplication() is a JMTApplication, because the geocode callback
     * casts it to that type.
     */
    private Activity context;

    public StoreListAdapter(Activity context, List<ItemStoreList.mcomps> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ItemStoreList.mcomps comps = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.store_listview_item, null);
            holder.iv_logo = (PolygonImageView) convertView
                    .findViewById(R.id.iv_tupian);
            holder.storename = (TextView) convertView
                    .findViewById(R.id.storename);
            holder.imv_ji = (ImageView) convertView.findViewById(R.id.imv_ji);
            holder.imv_xiao = (ImageView) convertView
                    .findViewById(R.id.imv_xiao);
            holder.imv_hong = (ImageView) convertView
                    .findViewById(R.id.imv_hong);
            holder.textView1 = (TextView) convertView
                    .findViewById(R.id.textView1);
            holder.tv_gold_count = (TextView) convertView
                    .findViewById(R.id.tv_gold_count);
            holder.tv_distance = (TextView) convertView
                    .findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.storename.setText(comps.companyName);
        // Each badge flag is a string, and only the exact value "1" shows its badge; these fields
        // must be non-null because equals is called on them. Every branch sets visibility
        // explicitly, so a recycled row never keeps a badge from its previous store.
        if (comps.card_temp.equals("1")) {
            holder.imv_ji.setVisibility(View.VISIBLE);
        } else {
            holder.imv_ji.setVisibility(View.GONE);
        }
        if (comps.pay_for_gold.equals("1")) {
            holder.imv_xiao.setVisibility(View.VISIBLE);
        } else {
            holder.imv_xiao.setVisibility(View.GONE);
        }
        if (comps.packet.equals("1")) {
            holder.imv_hong.setVisibility(View.VISIBLE);
        } else {
            holder.imv_hong.setVisibility(View.GONE);
        }
        // skipMemoryCache(true) makes Glide skip its memory cache for these logos, so each bind
        // loads from the disk cache or the network.
        Glide.with(context).load("https://www.shop.example" + comps.logo1).dontAnimate()
                .placeholder(R.drawable.icon_default).skipMemoryCache(true)
                .error(R.drawable.img_temp).into(holder.iv_logo);
        holder.textView1.setText(comps.fav_count + "人");
        holder.tv_gold_count.setText(StringUtils.getJMTNum(comps.send_mi)
                + "乐圆");
        // Starts the asynchronous lookup; getDis clears the distance text first, and the callback
        // fills it in later.
        getDis(comps.address, holder.tv_distance);
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 根据地址获取距离
    public void getDis(final String address, final TextView tv) {

        // Tagging the TextView with this exact String lets the callback tell whether the row was
        // rebound to another store before the result arrived.
        tv.setTag(address);
        tv.setText("");
        // A new GeoCoder is created for each call; the city is fixed and only the address varies.
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.geocode(new GeoCodeOption().city("秦皇岛").address(address));
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // The tag check compares references, so it passes only while the view still holds
                // the same String object passed in this call. A row rebound to another store, a
                // null result or a result without a location returns here and leaves the text
                // empty.
                if (tv.getTag() != address || result == null || result.getLocation() == null) {
                    return;
                }
                JMTApplication app = (JMTApplication) context.getApplication();
                // Distance in meters from the latitude and longitude stored in the app to the
                // geocoded point.
                double distance = DistanceUtil.getDistance(new LatLng(app.latitude,app.longitude),
                        result.getLocation());
                // Formats to one decimal place with grouping; for example 850 gives "850.0m", 2500
                // gives "2.5km" and 1234567 gives "1,234.6km".
                DecimalFormat df = new DecimalFormat("#,###,###,##0.0");
                // A distance of exactly zero, such as when the stored location equals the geocoded
                // point, hides the distance view instead of showing a value.
                if (distance == 0) {
                    tv.setVisibility(View.GONE);
                } else if (distance < 1000) {
                    tv.setText(df.format(distance) + "m");
                } else {
                    tv.setText(df.format(distance / 1000) + "km");
                }
            }
        });
    }

    /**
     * Child views of one row, kept in the row's tag.
     */
    static class ViewHolder {
        private TextView storename, textView1, tv_gold_count, tv_distance;
        private ImageView imv_ji, imv_xiao, imv_hong;
        private PolygonImageView iv_logo;
    }
}
