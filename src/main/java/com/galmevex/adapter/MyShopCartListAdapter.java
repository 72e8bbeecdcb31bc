/*
 * Binds each ShopCart entry of a ShopCartGood into a cart row showing company, goods name, price,
 * count and image, using a view holder so recycled rows skip the view lookups. Each row sends
 * three taps back to the owning MyShopCartActivity: the row body opens the goods detail screen,
 * the delete label calls deleteCart, and the exchange label calls duiHuan. The goods list is read
 * on every call, so getCount and getView reflect whatever shopCartBean holds at that moment.
 */
package com.galmevex.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.ShopCartGood;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.MyShopCartActivity;

import net.grobas.view.PolygonImageView;

public class MyShopCartListAdapter extends BaseAdapter {

	private MyShopCartActivity mContext;
	private ShopCartGood goods;


	public MyShopCartListAdapter(MyShopCartActivity context,ShopCartGood shGood) {
		this.mContext = context;
		this.goods = shGood;
	}
	@Override
	public int getCount() {
		return goods.shopCartBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the cart entry, so callers that need the data
		// must read shopCartBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShopCartGood.ShopCart cart = goods.shopCartBean.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_shop_cart_list, null);
			holder = new Holder();
			holder.comName = (TextView) convertView.findViewById(R.id.comName);
			holder.shopName = (TextView) convertView.findViewById(R.id.storename);
			holder.miNum = (TextView) convertView.findViewById(R.id.storead);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.imageView = (PolygonImageView) convertView.findViewById(R.id.iv_tupian);
			holder.duihuan = (TextView) convertView.findViewById(R.id.duihuan);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.gonext = (ViewGroup) convertView.findViewById(R.id.gonext);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The row body's tag holds the cart id as a string. An id of 0 gives the tag "0", so the
		// tap shows a toast instead of opening the detail screen with goodsId.
		holder.gonext.setTag(cart.id + "");
		holder.gonext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				if("0".equals(id)){
					Toast.makeText(mContext, "商品已下架", Toast.LENGTH_SHORT).show();
				}else{
					// 跳转商品详情
					Intent intent = new Intent(mContext, ExchangeGoodsDetailActivity.class);
					intent.putExtra("goodsId", cart.goodsId + "");
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			}
		});

		holder.comName.setText(cart.companyName);
		holder.shopName.setText(cart.goodsName);
		holder.miNum.setText(cart.price + "");
		// The delete tag carries deleteId, which the click handler casts to String before passing
		// it to deleteCart.
		holder.delete.setTag(cart.deleteId);

		// 商品的数量
		holder.tv_number.setText("x " + String.valueOf(cart.count));
		// The exchange tag carries the row position as a string, so for the fourth row duiHuan
		// receives "3": an index into shopCartBean, not a goods id.
		holder.duihuan.setTag(position + "");
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				mContext.deleteCart(id);
			}
		});
		holder.duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String)v.getTag();
				mContext.duiHuan(id);

			}
		});
		// goodsImg is appended to the fixed host, so it must be a path. The placeholder shows
		// while the image loads and img_temp shows on failure.
		Glide.with(mContext).load("https://www.shop.example" + cart.goodsImg).dontAnimate().placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(holder.imageView);
		return convertView;
	}

	private class Holder {
		TextView comName;
		TextView shopName; // 商品名
        TextView miNum;    // 兑换乐米
		TextView delete;    // 删除
		ViewGroup gonext;
		TextView duihuan;   // 兑换
		TextView tv_number; // 数量
		PolygonImageView imageView;
	}

}
