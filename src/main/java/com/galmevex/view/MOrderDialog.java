/*
 * Builds and shows an order dialog as soon as it is constructed, from a layout resource, an order
 * and a total price. The constructor creates a separate AlertDialog in dlg, shows it, and sets the
 * layout as the window content. It then widens the window to the display width and fills in the
 * goods name, total price and image. The pickup-success layout also gets the pickup address and
 * code from userOrder. dismissDlg closes dlg, which is the dialog actually on screen, not this
 * instance.
 */
package com.galmevex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.OrderListItem;
import com.galmevex.bean.UserOrder;

import java.math.BigDecimal;

import net.grobas.view.PolygonImageView;

public class MOrderDialog extends AlertDialog {

    private OrderListItem.Order order;
    private UserOrder userOrder;
    private AlertDialog dlg;
    /**
     * Static, so each construction overwrites it with the close button of the latest dialog.
     */
    public static ImageButton ib_close;
    private BigDecimal allprice;

    public MOrderDialog(Activity context, int layout, OrderListItem.Order order, UserOrder userOrder, BigDecimal allprice) {
        super(context);
        this.order = order;
        this.userOrder = userOrder;
        this.allprice = allprice;
        dlg = new AlertDialog.Builder(context).create();
        dlg.setView(LayoutInflater.from(context).inflate(layout, null));
        Window window = dlg.getWindow();// 调出dialog显示区域
        // The dialog is shown first, and then its window content is replaced by a fresh inflation
        // of layout. All findViewById calls below therefore search the window content, not the
        // view given to setView.
        dlg.show();// 显示对话框
        window.setContentView(layout);
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = context.getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕宽度
        window.setAttributes(params);

        TextView name = (TextView) window.findViewById(R.id.storename);
        TextView miNum = (TextView) window.findViewById(R.id.storead);
        PolygonImageView image = (PolygonImageView) window.findViewById(R.id.iv_tupian);

        name.setText(order.goodsName);
        // Concatenation uses BigDecimal's string form, so a total of 12.50 appears as "12.50".
        miNum.setText("" + allprice);
        // The image path is appended to a fixed host. The memory cache is skipped, icon_default
        // shows while loading and img_temp shows on failure.
        Glide.with(context.getApplicationContext())
                .load("https://www.shop-one.example" + order.goodsImg)
                .dontAnimate()
                .placeholder(R.drawable.icon_default)
                .error(R.drawable.img_temp)
                .skipMemoryCache(true)
                .into(image);

        ib_close = (ImageButton) window.findViewById(R.id.ib_close);
        if(layout == R.layout.dialog_myorder_lingma_suc) {
            TextView addres = (TextView) window.findViewById(R.id.addres);
            addres.setText("请凭借此领取码尽快到【" + userOrder.takeAddress + "】领取您的商品");
            TextView lingma = (TextView) window.findViewById(R.id.lingma);
            lingma.setText("领取码: " + userOrder.code);
        }
        // Taps outside do not close the dialog; dismissDlg closes it.
        dlg.setCanceledOnTouchOutside(false);
    }

    public void dismissDlg() {
        dlg.dismiss();
    }
}
