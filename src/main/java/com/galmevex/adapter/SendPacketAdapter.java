/*
 * Builds one row per sent red packet, inflating a new view from the given layout on every call.
 * Each row shows the amount, date and name, plus the message and its icon only when a message is
 * present.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.ItemSendPacket;

import java.text.DecimalFormat;
import java.util.List;

/**
 *  我发出的红包适配器
 */
public class SendPacketAdapter extends ArrayAdapter<ItemSendPacket> {

    private int resourceId;


    public SendPacketAdapter(Context context,int resource,List<ItemSendPacket> objects) {
        super(context,resource,objects);
        resourceId = resource;
    }


    @Override
    public View getView(int position,View convertView, ViewGroup parent) {

        ItemSendPacket itemSendPacket = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        TextView tv_send_content = (TextView) view.findViewById(R.id.tv_send_content);
        ImageView imv_send_msg = (ImageView) view.findViewById(R.id.imv_send_msg);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        TextView tv_createDate = (TextView) view.findViewById(R.id.tv_createDate);
        TextView tv_putOutName = (TextView) view.findViewById(R.id.tv_putOutName);

        // The amount passes through Double.valueOf and the same grouped two-decimal format, so 50
        // becomes 50.00.
        tv_count.setText(new DecimalFormat("#,##0.00").format(Double.valueOf(itemSendPacket.getCount())));
        tv_createDate.setText(itemSendPacket.getCreateDate());
        tv_putOutName.setText(itemSendPacket.getPutOutName());

        // Content made only of whitespace counts as empty. In that case the icon is GONE, which
        // frees its space, and the text is set to an empty string.
        if(itemSendPacket.getContent() !=null && !"".equals(itemSendPacket.getContent().toString().trim())) {
            imv_send_msg.setVisibility(View.VISIBLE);
            tv_send_content.setText(itemSendPacket.getContent());
        } else {
            imv_send_msg.setVisibility(View.GONE);
            tv_send_content.setText("");
        }

        return view;
    }
}
