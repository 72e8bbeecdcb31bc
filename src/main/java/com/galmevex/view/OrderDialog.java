/*
 * Shows an order dialog on construction, built like MOrderDialog but with the unit goods price and
 * a plain Glide load. An inner AlertDialog in dlg is created, shown, given the layout as its
 * window content and stretched to the display width. The goods name, price and image are then
 * filled in. For the membercard layout, the pickup address and code from userOrder are filled in
 * too. dismissDlg closes dlg.
 */
package com.galmevex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.OrderListItem;
import com.galmevex.bean.UserOrder;

import net.grobas.view.PolygonImageView;

public class OrderDialog extends AlertDialog {

	private OrderListItem.Order order;
	private UserOrder userOrder;
	private AlertDialog dlg;

	public OrderDialog(Activity context, int layout, OrderListItem.Order order, UserOrder userOrder) {
		super(context);
		this.order = order;
		this.userOrder = userOrder;
		dlg = new AlertDialog.Builder(context).create();
		dlg.setView(LayoutInflater.from(context).inflate(layout, null));
		Window window = dlg.getWindow();// 调出dialog显示区域
		dlg.show();// 显示对话框
		window.setContentView(layout);

		WindowManager.LayoutParams params = window.getAttributes(); 
        params.width = context.getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕宽度
        window.setAttributes(params); 
		
		TextView name = (TextView) window.findViewById(R.id.relativelayout);
		TextView miNum = (TextView) window.findViewById(R.id.rl_qq);
		PolygonImageView image = (PolygonImageView) window.findViewById(R.id.nonet_bg);

		name.setText(order.goodsName);
		// Appending "" converts the price to text in its default string form.
		miNum.setText(order.goodsPrice + "");
		// Glide is bound to the Activity itself, so the load follows that Activity's lifecycle.
		Glide.with(context)
				.load("http://www.shop-two.example" + order.goodsImg)
				.into(image);

		// Only this layout carries the address and code views, so other layouts skip this lookup.
		if (layout == R.layout.activity_membercard) {
			TextView addres = (TextView) window.findViewById(R.id.layout_all);
			addres.setText("请凭借此领取码尽快到【" + userOrder.getAddress + "】领取你的商品");
			TextView lingma = (TextView) window.findViewById(R.id.hint);
			lingma.setText("领取码: " + userOrder.code);
		}
	}

	public void dismissDlg() {
		dlg.dismiss();
	}
}
