/*
 * Shows an untitled dialog with a transparent background that names the company whose red packet
 * was grabbed, using the GetPacketInfo passed as the "packet" argument, which the caller must
 * supply. Tapping the open area dismisses the dialog and starts GoldRiceRedPagActivity with the
 * same object under "packetinfo".
 */
package com.galmevex.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.GetPacketInfo;
import com.galmevex.ui.GoldRiceRedPagActivity;

/**
 * 抢到红包弹出页面
 */
public class OpenRedPagDialogFragment extends DialogFragment {

	private View view;

	private TextView tv_companyName;
	private LinearLayout layout_open_packet;
	private ImageView imv_open_redpag;

	private GetPacketInfo getPacketInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Colour 0 is fully transparent, so only the layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Neither the back key nor a tap outside closes the dialog; the open-packet tap is the
		// only exit.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		view = inflater.inflate(R.layout.dialog_fragment_redpag, container);

		// 抢到的红包信息在弹出框中显示
		getPacketInfo = (GetPacketInfo) this.getArguments().getSerializable(
				"packet");
		tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
		tv_companyName.setText(getPacketInfo.getCompanyName() + "的红包");

		// 点击拆开红包时跳转到红包详情界面
		layout_open_packet = (LinearLayout) view
				.findViewById(R.id.layout_open_packet);
		layout_open_packet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						GoldRiceRedPagActivity.class);
				intent.putExtra("packetinfo", getPacketInfo);
				// Dismissed first so the dialog is gone when the user comes back from the detail
				// screen.
				getDialog().dismiss();
				startActivity(intent);
			}
		});
		return view;
	}
}
