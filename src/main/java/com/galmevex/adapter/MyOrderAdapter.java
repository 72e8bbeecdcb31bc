/*
 * Renders each order of an OrderListItem as a my_order_item row. The order's status and getType
 * choose the status label, whether the cancel button appears, and the text of a second action
 * button. Only status CREATED shows the cancel button; it opens a full-width confirmation dialog
 * whose confirm button passes the order to MyOrderActivity.canOrder. The second button, where
 * shown, opens MyOrderDetailActivity with the order's id, compId and goodsCount. Both buttons
 * carry the row position in their tag and look the order up in listItem.orderList when tapped.
 */
package com.galmevex.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.OrderListItem;
import com.galmevex.ui.MyOrderActivity;
import com.galmevex.ui.MyOrderDetailActivity;

import net.grobas.view.PolygonImageView;

public class MyOrderAdapter extends BaseAdapter {

	private MyOrderActivity mContext;
	private OrderListItem listItem;

	public MyOrderAdapter(MyOrderActivity myOrderActivity,
			OrderListItem listItem) {
		super();
		this.mContext = myOrderActivity;
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		return listItem.orderList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class Holder {
		TextView shopName;
		TextView miNum;
		TextView comName;// 公司名字
		PolygonImageView imageView;
		TextView status;// 订单状态
		TextView cancal_order;// 确定取消订单
		TextView tv_count;
		TextView dui_huan;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final Holder holder;
		final OrderListItem.Order order = listItem.orderList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_order_item, null);
			holder = new Holder();
			holder.comName = (TextView) convertView.findViewById(R.id.textView1);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.storename);
			holder.miNum = (TextView) convertView.findViewById(R.id.storead);
			holder.cancal_order = (TextView) convertView
					.findViewById(R.id.cancal_order);
			holder.imageView = (PolygonImageView) convertView
					.findViewById(R.id.iv_tupian);
			holder.dui_huan = (TextView) convertView.findViewById(R.id.dui_huan);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.shopName.setText(order.goodsName);
		holder.miNum.setText(order.goodsPrice + "");

		Glide.with(mContext)
				.load("https://www.shop.example" + order.goodsImg)
				.dontAnimate()
				.placeholder(R.drawable.icon_default)
				.error(R.drawable.img_temp) 
				.skipMemoryCache(true) 
				.into(holder.imageView);
		holder.comName.setText(order.companyName);
		holder.tv_count.setText("×" + order.goodsCount);
		String stuts = order.status;		
		// Delivery type, compared below against SELF, SEND and EXPRESS.
		String type = order.getType;
		int shai=order.shaiCount;

		// Defaults are reset on every bind, since a recycled row may carry visibility or a label
		// from an earlier order and each branch below changes only some of them.
		holder.dui_huan.setTag(position);
		holder.dui_huan.setVisibility(View.VISIBLE);
		holder.cancal_order.setVisibility(View.GONE);
		holder.status.setText("");
		// Branches are tried in order and only the first match applies; for example, PAYED with
		// type SEND shows the waiting-for-delivery label and hides both buttons.
		if ("CREATED".equals(stuts)) {// 待付订单可取消
			holder.cancal_order.setVisibility(View.VISIBLE);
			holder.cancal_order.setTag(position);
			holder.cancal_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// A new dialog is built on each tap, and both of its button handlers use it.
					final AlertDialog dlg = new AlertDialog.Builder(mContext)
							.create();
					dlg.setView(LayoutInflater.from(mContext).inflate(
							R.layout.dialog_deletecart, null));

					Window window = dlg.getWindow();

					dlg.show();
					// The custom layout is set after show, because showing an AlertDialog installs
					// its own content into the window, which would replace a layout set earlier.
					window.setContentView(R.layout.dialog_deletecart);
					WindowManager.LayoutParams params = window
							.getAttributes();
					// Widens the dialog to the width of the activity's default display.
					params.width = mContext.getWindowManager()
							.getDefaultDisplay().getWidth();
					window.setAttributes(params);

					
					// Looked up on the window, since the buttons live in the layout set just
					// above.
					TextView cancle = (TextView) window
							.findViewById(R.id.cancle);
					TextView confirm = (TextView) window
							.findViewById(R.id.confirm);
					TextView dia_title_msg = (TextView) window
							.findViewById(R.id.dia_title_msg);
					dia_title_msg.setText("您确定要取消订单吗?");
					// 设置自己的点击事件
					confirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Reads the position from the tapped cancel view, so the order passed
							// on is the one at that index of the list when confirm is pressed.
							int pos = (int) v.getTag();
							mContext.canOrder(listItem.orderList.get(pos));
							dlg.dismiss(); // 关闭dialog
						}

					});

					cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dlg.dismiss(); // 关闭dialog
						}

					});
				}
			});
			holder.status.setText("待付");
			holder.dui_huan.setVisibility(View.GONE);
		} else if ("PAYED".equals(stuts) && "SELF".equals(type)) {//自取订单
			holder.cancal_order.setVisibility(View.GONE);
			holder.status.setText("待领取");
			holder.dui_huan.setText("领取码");
		} else if ("PAYED".equals(stuts) && "SEND".equals(type)){//配送
			holder.cancal_order.setVisibility(View.GONE);
			holder.status.setText("等待卖家派送");
			holder.dui_huan.setVisibility(View.GONE);
		}else if ("PAYED".equals(stuts) && "EXPRESS".equals(type)){//邮寄
			holder.cancal_order.setVisibility(View.GONE);
			holder.status.setText("等待卖家快递");
			holder.dui_huan.setVisibility(View.GONE);
		} else if ("EXPRESSED".equals(stuts) && "EXPRESS".equals(type)) {//邮寄
			holder.cancal_order.setVisibility(View.GONE);
			holder.status.setText("待收货");
			holder.dui_huan.setText("确认收货");
		} else if ("SENDED".equals(stuts)) {//虽然订单类型不同，但是该状态下操作一致
			holder.cancal_order.setVisibility(View.GONE);
			holder.status.setText("待收货");
			holder.dui_huan.setText("确认收货");
		} else if ("FINISH".equals(stuts)) {//完成订单处于自取
			holder.cancal_order.setVisibility(View.GONE);
			holder.status.setText("已自取");
			// Only a shaiCount of exactly 1 shows the reviewed label; 0 shows not reviewed.
			if (shai==1) {
				holder.dui_huan.setText("已评价");
			}else{
				holder.dui_huan.setText("未评价");
			}
		}else if ("GETED".equals(stuts)) {//确认收货处于配送、快递、待收货
			holder.cancal_order.setVisibility(View.GONE);
			holder.status.setText("已收货");
			// Here any shaiCount of 1 or more counts as reviewed.
			if (shai>=1) {
				holder.dui_huan.setText("已评价");
			}else{
				holder.dui_huan.setText("未评价");
			}
		}
		

		// Whatever label the button shows, from pickup code to review state, the tap leads to the
		// same detail screen.
		holder.dui_huan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int postion = (int) arg0.getTag();
				Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
				intent.putExtra("orderId", listItem.orderList.get(postion).id);
				intent.putExtra("compId", listItem.orderList.get(postion).compId);
				intent.putExtra("goodsCount", listItem.orderList.get(postion).goodsCount);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
			}
		});

		return convertView;
	}

}
