/*
 * Abstract base activity that adds a six-digit payment password popup to BaseActivity.
 * showPasswdPopWindow clears the entry, inflates the popup, wires ten digit keys to isInputFinish
 * and a delete key that steps back one digit, then shows it at the bottom of the layout_all view.
 * index counts the digits typed and paymentPwd holds them as a string, each accepted digit filling
 * the next of six masked boxes. resetPaymentParams dismisses the popup and clears both. context is
 * not assigned here and must be set by the subclass before the forgot-password link is tapped.
 */
package com.galmevex.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevex.GetCodeActivity;
import com.galmevex.R;

public abstract class PaymentActivity extends BaseActivity {
	protected TextView forgetPwd;
	/**
	 * Digits entered, 0 to 6; also the position of the next empty box in tv_passwd.
	 */
	protected int index;
	protected View layout_all;
	protected PopupWindow showPasswd;
	protected ImageButton imbtn_pass_back;
	protected RelativeLayout layout_passwd_delete;
	/**
	 * Six masked boxes, filled left to right.
	 */
	protected TextView tv_passwd[];
	/**
	 * Keys for digits 0-9, indexed by the digit each one enters.
	 */
	protected TextView tv_passwdnum[];
	protected String paymentPwd = "";//支付密码
	protected Context context;

	/**
	 * 密码弹窗
	 */
	protected void showPasswdPopWindow() {
		// Reset before inflating, so reopening the popup always starts from an empty entry.
		index = 0;
		paymentPwd = "";
		layout_all = findViewById(R.id.layout_all);
		View view = LayoutInflater.from(this).inflate(R.layout.pop_show_passwd,
				null);
		imbtn_pass_back = (ImageButton) view
				.findViewById(R.id.imbtn_pass_back);
		forgetPwd = (TextView) view.findViewById(R.id.forgetPwd);
		forgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i =  new Intent(context,GetCodeActivity.class);
				startActivity(i);
				// Dismisses the popup and clears the entry once the code screen is launched.
				resetPaymentParams();
			}
		});

		imbtn_pass_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetPaymentParams();
			}
		});
		layout_passwd_delete = (RelativeLayout) view
				.findViewById(R.id.layout_passwd_delete);
		layout_passwd_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works only when a digit exists: step index back, blank that box and drop the
				// last character; "1234" with index 4 becomes "123" with index 3 and box 3
				// cleared.
				if (paymentPwd.length() > 0) {
					index--;
					tv_passwd[index].setText("");
					paymentPwd = paymentPwd.substring(0, index);
				}
			}
		});
		// Created after the delete listener is attached, but that listener reads them only on
		// click, by which time they are filled.
		tv_passwd = new TextView[6];
		tv_passwdnum = new TextView[10];
		tv_passwd[0] = (TextView) view.findViewById(R.id.tv_passwd_1);
		tv_passwd[1] = (TextView) view.findViewById(R.id.tv_passwd_2);
		tv_passwd[2] = (TextView) view.findViewById(R.id.tv_passwd_3);
		tv_passwd[3] = (TextView) view.findViewById(R.id.tv_passwd_4);
		tv_passwd[4] = (TextView) view.findViewById(R.id.tv_passwd_5);
		tv_passwd[5] = (TextView) view.findViewById(R.id.tv_passwd_6);
		tv_passwdnum[0] = (TextView) view.findViewById(R.id.tv_passwd_num_0);
		tv_passwdnum[1] = (TextView) view.findViewById(R.id.tv_passwd_num_1);
		tv_passwdnum[2] = (TextView) view.findViewById(R.id.tv_passwd_num_2);
		tv_passwdnum[3] = (TextView) view.findViewById(R.id.tv_passwd_num_3);
		tv_passwdnum[4] = (TextView) view.findViewById(R.id.tv_passwd_num_4);
		tv_passwdnum[5] = (TextView) view.findViewById(R.id.tv_passwd_num_5);
		tv_passwdnum[6] = (TextView) view.findViewById(R.id.tv_passwd_num_6);
		tv_passwdnum[7] = (TextView) view.findViewById(R.id.tv_passwd_num_7);
		tv_passwdnum[8] = (TextView) view.findViewById(R.id.tv_passwd_num_8);
		tv_passwdnum[9] = (TextView) view.findViewById(R.id.tv_passwd_num_9);
		tv_passwdnum[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("0");
			}
		});
		tv_passwdnum[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("1");
			}
		});
		tv_passwdnum[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("2");
			}
		});
		tv_passwdnum[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("3");
			}
		});
		tv_passwdnum[4].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("4");
			}
		});
		tv_passwdnum[5].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("5");
			}
		});
		tv_passwdnum[6].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("6");
			}
		});
		tv_passwdnum[7].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("7");
			}
		});
		tv_passwdnum[8].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("8");
			}
		});
		tv_passwdnum[9].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInputFinish("9");
			}
		});

		// Starts at screen width by 600 px; the width and height are then replaced by match-parent
		// and wrap-content below.
		showPasswd = new PopupWindow(view, mScreenWidth, 600);
		// A touch outside dismisses the popup without clearing index or paymentPwd; the next
		// showPasswdPopWindow call resets them.
		showPasswd.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					showPasswd.dismiss();
					return true;
				}
				return false;
			}
		});
		showPasswd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		showPasswd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		showPasswd.setTouchable(true);
		showPasswd.setFocusable(true);
		showPasswd.setOutsideTouchable(true);
		// On older platforms a popup needs a background drawable for outside touches and the back
		// key to dismiss it.
		showPasswd.setBackgroundDrawable(new BitmapDrawable());
		showPasswd.setAnimationStyle(R.style.Animations_GrowFromBottom);
		showPasswd.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}
	/**
	 *键盘点击监听
	 * @param position  键盘上点击的数字
	 */
	public void isInputFinish(String position) {
		// Accepts a digit only while fewer than six are entered, so a seventh press does nothing;
		// each accepted press shows the dot string in the next box and appends the digit.
		if (index >= 0 && index <= 5) {
			tv_passwd[index].setText(getResources().getString(R.string.dian));
			index++;
			paymentPwd = paymentPwd + position;
		}
	}

	protected void resetPaymentParams() {
		// Calls dismiss on showPasswd, so it must only run after showPasswdPopWindow has created
		// the popup.
		showPasswd.dismiss();
		index = 0;
		paymentPwd = "";
	}
}
