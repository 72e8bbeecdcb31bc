/*
 * Animates a number counting up from 0. ObjectAnimator drives the float property "number" through
 * setNumber. Each frame, the integer part, with grouping commas and a trailing dot, goes into this
 * view, and the two-digit fraction goes into the TextView passed in.
 */
package com.galmevex.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CountView extends TextView {

	float number;
	TextView front;

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showNumberWithAnimation(float number, TextView front) {
		this.front = front;
		// ObjectAnimator finds setNumber by the property name "number". front must be assigned
		// before start, because every frame writes to it.
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "number", 0.0f, number);
		if (number > 1000) {
			anim.setDuration(2000);
		} else if (number > 100){
			anim.setDuration(1500);
		} else {
			anim.setDuration(1000);
		}
		anim.start();
	}

	public float getNumber() {
		return number;
	}

	public void setNumber(float number) {

		DecimalFormat df=new DecimalFormat("#,##0");
		DecimalFormat dfs=new DecimalFormat("00");
		BigDecimal count = new BigDecimal(String.valueOf(number));
		setText(df.format(count.intValue()) + ".");
		// For example, 1234.56 shows "1,234." here and "56" in front; 5.0 shows "5." and "00".
		front.setText(dfs.format(count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue()));
	}
}
