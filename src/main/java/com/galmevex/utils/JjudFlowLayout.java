/*
 * Subclass of FlowLayout that adds no behaviour; it only forwards the code constructor and the XML
 * inflation constructor.
 */
package com.galmevex.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.galmevex.view.FlowLayout;

/** 搜索历史的流式布局（同 com.galmevex.view.FlowLayout） */
public class JjudFlowLayout extends FlowLayout {

	public JjudFlowLayout(Context context) {
		super(context);
	}

	public JjudFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
