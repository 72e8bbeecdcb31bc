/*
 * Provides a full-screen popup number pad for entering a six-digit payment password and hands the
 * result to ConfirmPayActivity.sendPass. Each of the ten key views appends its own text to passwd,
 * shows it in slot current through updatePwd, and then advances current. The delete key blanks the
 * last filled slot through deletePwd and trims passwd. After every click, isInputFinish checks
 * whether current has reached 6. Lifting a finger above the tv_companyName view dismisses the
 * popup.
 */
package com.galmevex.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevex.R;
import com.galmevex.ui.ConfirmPayActivity;

public class KeyPopWin extends PopupWindow implements View.OnClickListener {

	private ConfirmPayActivity mContext;
	private View view;
	/**
	 * Holds the key texts in tap order; each delete removes one character from the end.
	 */
	private String passwd = "";// 定义一个密码
	private TextView tv_num1, tv_num2, tv_num3, tv_num4, tv_num5, tv_num6,
			tv_num7, tv_num8, tv_num9, tv_num0, tv_dele, tv_pwd1, tv_pwd2,
			tv_pwd3, tv_pwd4, tv_pwd5, tv_pwd6;
	private String nextPwd;
	/**
	 * Index of the next slot to fill, starting at 0, so it also counts the entries made.
	 */
	private int current;

	@SuppressWarnings("deprecation")
	public KeyPopWin(ConfirmPayActivity mContext, View.OnClickListener itemsOnClick) {
		view = LayoutInflater.from(mContext).inflate(R.layout.activity_exchange_type, null);// 引入pop布局
		this.mContext = mContext;
		// 点击事件初始化
		tv_num1 = (TextView) view.findViewById(R.id.exchangeNine_ll);
		tv_num2 = (TextView) view.findViewById(R.id.prg_exchangenine_body);
		tv_num3 = (TextView) view.findViewById(R.id.iv_exchangenine_default);
		tv_num4 = (TextView) view.findViewById(R.id.iv_exchangenine_nonet_bg);
		tv_num5 = (TextView) view.findViewById(R.id.bn_get_authorized);
		tv_num6 = (TextView) view.findViewById(R.id.send_code);
		tv_num7 = (TextView) view.findViewById(R.id.timeCount);
		tv_num8 = (TextView) view.findViewById(R.id.et_newpwd);
		tv_num9 = (TextView) view.findViewById(R.id.et_confirmpwd);
		tv_num0 = (TextView) view.findViewById(R.id.rl);
		tv_dele = (TextView) view.findViewById(R.id.ib_search);
		// These six display slots are filled left to right by updatePwd and cleared right to left
		// by deletePwd. They get no click listener.
		tv_pwd1 = (TextView) view.findViewById(R.id.tv_allgoods);
		tv_pwd2 = (TextView) view.findViewById(R.id.fav_count);
		tv_pwd3 = (TextView) view.findViewById(R.id.ll_into);
		tv_pwd4 = (TextView) view.findViewById(R.id.ib_storedetail);
		tv_pwd5 = (TextView) view.findViewById(R.id.grid);
		tv_pwd6 = (TextView) view.findViewById(R.id.ll_exchangenine_goback);
		tv_num1.setOnClickListener(this);
		tv_num2.setOnClickListener(this);
		tv_num3.setOnClickListener(this);
		tv_num4.setOnClickListener(this);
		tv_num5.setOnClickListener(this);
		tv_num6.setOnClickListener(this);
		tv_num7.setOnClickListener(this);
		tv_num8.setOnClickListener(this);
		tv_num9.setOnClickListener(this);
		tv_num0.setOnClickListener(this);
		tv_dele.setOnClickListener(this);
		// 设置 pop外部可点击
		this.setOutsideTouchable(true);
		// 点击键盘以上的区域时 pop消失
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The top of tv_companyName marks the keyboard's upper edge, and y is measured in
				// the same content view. Returning true consumes every touch on the content.
				int height = view.findViewById(R.id.tv_companyName).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		this.setContentView(view);// 设置pop的View
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);// 设置pop弹出窗体的高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);// 设置pop弹出窗体的宽
		this.setFocusable(true);// 设置pop弹出窗体可点击
		ColorDrawable dw = new ColorDrawable(0x0B000000);
		this.setBackgroundDrawable(dw);// 实例化一个ColorDrawable颜色为近乎透明的黑色
	}

	public void onClick(View v) {
		// current为当前输入位置 下标从0开始
		switch (v.getId()) {
		// Every digit case runs in the same order: it shows the digit at slot current, appends it,
		// and only then advances current, so the slot index is read before it changes.
		case R.id.exchangeNine_ll:
			nextPwd = tv_num1.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.prg_exchangenine_body:
			nextPwd = tv_num2.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.iv_exchangenine_default:
			nextPwd = tv_num3.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.iv_exchangenine_nonet_bg:
			nextPwd = tv_num4.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.bn_get_authorized:
			nextPwd = tv_num5.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.send_code:
			nextPwd = tv_num6.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.timeCount:
			nextPwd = tv_num7.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.et_newpwd:
			nextPwd = tv_num8.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.et_confirmpwd:
			nextPwd = tv_num9.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.rl:
			nextPwd = tv_num0.getText().toString();
			updatePwd(current, nextPwd);
			passwd += nextPwd;
			current++;
			break;
		case R.id.ib_search:
			// With current at 2, deletePwd(2, "") clears tv_pwd2, passwd keeps only its first
			// character, and current becomes 1. At 0, a toast reports that the password is empty.
			if (current > 0) {
				deletePwd(current, "");
				passwd = passwd.substring(0, current - 1);
				current--;
				System.out.println(current + "----------");
			} else {
				Toast.makeText(mContext, "密码已为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Runs after every click, delete included. Only a count of exactly 6 calls sendPass.
		isInputFinish(current);
	}

	/**
	 * Maps slot index 0 to 5 onto tv_pwd1 to tv_pwd6; any other index changes nothing.
	 */
	public void updatePwd(int current, String nextPwd) {
		switch (current) {
		case 0:
			tv_pwd1.setText(nextPwd);
			break;
		case 1:
			tv_pwd2.setText(nextPwd);
			break;
		case 2:
			tv_pwd3.setText(nextPwd);
			break;
		case 3:
			tv_pwd4.setText(nextPwd);
			break;
		case 4:
			tv_pwd5.setText(nextPwd);
			break;
		case 5:
			tv_pwd6.setText(nextPwd);
			break;
		}
	}

	/**
	 * Takes the count before removal, so n clears tv_pwd n, the last filled slot. At 0 it shows
	 * the empty toast, though onClick calls it only when current is above 0.
	 */
	public void deletePwd(int current, String nextPwd) {
		switch (current) {
		case 0:
			Toast.makeText(mContext, "密码已为空", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			tv_pwd1.setText(nextPwd);
			break;
		case 2:
			tv_pwd2.setText(nextPwd);
			break;
		case 3:
			tv_pwd3.setText(nextPwd);
			break;
		case 4:
			tv_pwd4.setText(nextPwd);
			break;
		case 5:
			tv_pwd5.setText(nextPwd);
			break;
		case 6:
			tv_pwd6.setText(nextPwd);
			break;
		}
	}

	/***
	 * 判断是否输入完毕
	 * 
	 * @param count
	 */
	public void isInputFinish(int count) {
		// Sends the whole accumulated passwd to the activity.
		if (count == 6) {
			mContext.sendPass(passwd);
		}
	}
}
