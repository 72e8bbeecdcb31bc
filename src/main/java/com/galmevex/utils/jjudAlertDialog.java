/*
 * Shows a confirm/cancel dialog from the pop_noaddress layout and fills it in onCreate from fields
 * the constructors set. type picks the layout: 0 shows an image and the message text, and 1 hides
 * the image and shows the text in the tip view instead. cancel decides whether the cancel button
 * dismisses the dialog or is hidden, which leaves the confirm button alone with a single-button
 * background.
 */
package com.galmevex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;

public class jjudAlertDialog extends AlertDialog {
	private boolean cancel;
	private int dialogImg;
	private String text;
	private Context context;
	private String btnConfirmText;
	private View.OnClickListener confirmListener;
	/**
	 * Defaults to 0, so constructors that never set it get the image layout.
	 */
	private int type = 0;

	public jjudAlertDialog(Context context, View.OnClickListener confirmListener, boolean cancel) {
		super(context);
		this.context = context;
		this.confirmListener = confirmListener;
		this.cancel = cancel;
	}
	
	public jjudAlertDialog(Context context, View.OnClickListener confirmListener, boolean cancel,int type) {
		super(context);
		this.context = context;
		this.confirmListener = confirmListener;
		this.cancel = cancel;
	}
	
	public jjudAlertDialog(Context context,View.OnClickListener confirmListener, boolean cancel,String text,int dialogImg,String btnConfirmText){
		super(context);
		this.context = context;
		this.confirmListener = confirmListener;
		this.cancel = cancel;
		this.text = text;
		this.dialogImg = dialogImg;
		this.btnConfirmText = btnConfirmText;
		this.type = 0;
	}
	
	public jjudAlertDialog(Context context,View.OnClickListener confirmListener, boolean cancel,String text,String btnConfirmText,int type){
		super(context);
		this.context = context;
		this.confirmListener = confirmListener;
		this.cancel = cancel;
		this.text = text;
		this.btnConfirmText = btnConfirmText;
		this.type = type;
	}
	
	

	/**
	 * @param confirmListener the confirmListener to set
	 */
	public void setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setContentView(R.layout.pop_noaddress);

		ImageView dialog_image = (ImageView) window.findViewById(R.id.dialog_image);
		TextView v_text = (TextView) window.findViewById(R.id.v_text);
		TextView btn_confirm = (TextView) window.findViewById(R.id.btn_confirm);
		TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
		// Looked up through the dialog rather than the window, and used only when type is 1.
		TextView dialog_tishi = (TextView) findViewById(R.id.dialog_tishi);
		if(type ==0){
			dialog_image.setImageResource(dialogImg);
			v_text.setText(text);
			btn_confirm.setText(btnConfirmText);
		}else if(type == 1){
			dialog_image.setVisibility(View.GONE);
			dialog_tishi.setVisibility(View.VISIBLE);
			dialog_tishi.setText(text);
			btn_confirm.setText(btnConfirmText);
		}
		btn_confirm.setOnClickListener(confirmListener);
		
		if(cancel){
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});	
		}else{
			btn_cancle.setVisibility(View.GONE);
			btn_confirm.setBackgroundResource(R.drawable.single_confirm_button);
		}
		// Touches outside the window do not close the dialog, though the back key still can.
		setCanceledOnTouchOutside(false);
	}
}
