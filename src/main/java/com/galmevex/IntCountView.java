/*
 * A TextView that counts up from 0 to a target integer by animating its "number" property, which
 * setNumber writes into the text.
 */
package com.galmevex;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字变化TextView
 */
public class IntCountView extends TextView {

	public IntCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Counts above 100 animate over 1500 ms and smaller ones over 1000 ms; e.g. 50 counts up in
	 * one second.
	 */
	public void showNumberWithAnimation(int number) {
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "number", 0,
				number);
		if(number > 1000){
			animator.setDuration(1500);
		}else if(number > 100){
			animator.setDuration(1500);
		}else{
			animator.setDuration(1000);
		}
		animator.start();
	}

	int number;

	public float getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
		setText(number + "");
	}

}
