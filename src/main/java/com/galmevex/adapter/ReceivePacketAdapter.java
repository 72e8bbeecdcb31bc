/*
 * Builds rows for received red packets and picks a layout per item: SEND items use a layout with a
 * message line and icon, and all others use the layout passed in. Every call inflates a new view
 * and ignores convertView. Each SEND row that is built overwrites the fields tv_content and
 * iv_packet_receive_msg. setImageVisiable then acts on whichever row set them last.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.ItemReceivePacket;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我收到的红包适配器
 */
public class ReceivePacketAdapter extends ArrayAdapter<ItemReceivePacket> {

    private Context context;
    private int resourceId;
    private PopupWindow popupWindow;
    private boolean tv_msg_state = false;
    private TextView tv_content;
    private ImageView iv_packet_receive_msg;


    public ReceivePacketAdapter(Context context, int resource, List<ItemReceivePacket> objects) {
        super(context,resource,objects);
        this.context = context;
        resourceId = resource;
    }



    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        final ItemReceivePacket itemReceivePacket =  getItem(position);
        View view;

            if ("SEND".equals(itemReceivePacket.getType())) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_packet_receive_send,null);
                    // These lookups must come before setImageVisiable, which reads the
                    // iv_packet_receive_msg set here for this row.
                    tv_content = (TextView) view.findViewById(R.id.tv_content);
                    iv_packet_receive_msg = (ImageView) view.findViewById(R.id.imv_receive_msg);

                   // Null or empty content blanks the text and makes the icon INVISIBLE, which
                   // keeps its space in the layout.
                   if("".equals(itemReceivePacket.getContent()) || itemReceivePacket.getContent() == null) {
                       tv_content.setText("");
                       setImageVisiable(false);
                   } else {
                       final String s = itemReceivePacket.getContent();
                       tv_content.setText(s);
                       setImageVisiable(true);
                   }
            } else {
                view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            }
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            TextView tv_createDate = (TextView) view.findViewById(R.id.tv_createDate);
            TextView tv_putOutName = (TextView) view.findViewById(R.id.tv_putOutName);
            ImageView imv_type = (ImageView) view.findViewById(R.id.imv_type);

            // The count is converted with Double.valueOf and formatted with grouping and two
            // decimals; in an English locale, 1234.5 becomes 1,234.50.
            tv_count.setText(new DecimalFormat("#,##0.00").format(Double.valueOf(itemReceivePacket.getCount())));
            tv_createDate.setText(itemReceivePacket.getCreateDate());
            tv_putOutName.setText(itemReceivePacket.getPutOutName());

           // Any type other than GRAB gets the sign drawable; SEND rows then hide this icon below.
           if("GRAB".equals(itemReceivePacket.getType())) {
               imv_type.setBackgroundResource(R.drawable.imv_grab);
           } else {
               imv_type.setBackgroundResource(R.drawable.imv_sign);
           }

            if("SEND".equals(itemReceivePacket.getType())) {
                imv_type.setVisibility(View.GONE);
            } else {
                imv_type.setVisibility(View.VISIBLE);
            }

        return view;
    }

    /**
     * Acts on the icon of the most recently inflated SEND row, so it is only meaningful right
     * after that row's views are looked up.
     */
    public void setImageVisiable(boolean visiable) {
        if(visiable) {
            iv_packet_receive_msg.setVisibility(View.VISIBLE);
        } else {
            iv_packet_receive_msg.setVisibility(View.INVISIBLE);
        }
    }

}
