/*
 * Draws a progress outline along a fixed hexagon whose vertices run clockwise from (100,10) inside
 * a 200-pixel square. setProgress turns a ratio into a point on one edge, stores that edge and
 * point, then requests a redraw. onDraw reads those fields and draws each completed edge in full,
 * then the current edge up to the stored point.
 */
package com.galmevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像的六边形进度勋章
 * 
 */
public class UserIconHexagonView extends View {

	private final Context context;
	private final Paint paint;

	/**
	 * Scale of the whole outline: 600 units, 100 per edge.
	 */
	private int maxExp = 600;// 最大值,本等级下的最大阈值600
	private int nowExp = 0;// 已获得的经验值相对总经验值600的值
	/**
	 * Index 0 to 5 of the edge that holds the end point.
	 */
	private int lingNumber = 0;// 现在数值在第几条线上
	private int nowX = 0;// 当前线的终点X坐标
	private int nowY = 0;// 当前线的终点Y坐标

	public UserIconHexagonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
	}

	/**
	 * 重写绘图方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint rPaint=new Paint();
		rPaint.setColor(Color.BLUE);
		rPaint.setStyle(Paint.Style.STROKE);
		rPaint.setAntiAlias(true);
		rPaint.setStrokeWidth(15);
		
		// Each case first repeats the full edges before it. For example, case 2 draws edges 0 and
		// 1 whole, then draws from (190,130) to the stored point.
		switch (lingNumber) {
		case 0:
//			第一条直线
			canvas.drawLine(100, 10, nowX, nowY, rPaint);
			break;
		case 1:
//			第二条直线
			canvas.drawLine(100, 10, 190, 70, rPaint);
			canvas.drawLine(190, 70, nowX, nowY, rPaint);
			break;
		case 2:
//			第三条直线
			canvas.drawLine(100, 10, 190, 70, rPaint);
			canvas.drawLine(190, 70, 190, 130, rPaint);
			canvas.drawLine(190, 130, nowX, nowY, rPaint);
			break;
		case 3:
//			第四条直线
			canvas.drawLine(100, 10, 190, 70, rPaint);
			canvas.drawLine(190, 70, 190, 130, rPaint);
			canvas.drawLine(190, 130, 100, 190, rPaint);
			canvas.drawLine(100, 190, nowX, nowY, rPaint);
			break;
		case 4:
//			第五条直线
			canvas.drawLine(100, 10, 190, 70, rPaint);
			canvas.drawLine(190, 70, 190, 130, rPaint);
			canvas.drawLine(190, 130, 100, 190, rPaint);
			canvas.drawLine(100, 190, 10, 130, rPaint);
			canvas.drawLine(10, 130, nowX, nowY, rPaint);
			break;
		case 5:
//			第六条直线
			canvas.drawLine(100, 10, 190, 70, rPaint);
			canvas.drawLine(190, 70, 190, 130, rPaint);
			canvas.drawLine(190, 130, 100, 190, rPaint);
			canvas.drawLine(100, 190, 10, 130, rPaint);
			canvas.drawLine(10, 130, 10, 70, rPaint);
			canvas.drawLine(10, 70, nowX, nowY, rPaint);
			break;

		default:
			break;
		}

		super.onDraw(canvas);
	}

	/**
	 * 设置当前值
	 * 
	 * @param totalExp
	 *            ,即阈值
	 * @param myExp
	 *            现在拥有值
	 */
	public void setProgress(int totalExp, int myExp) {
		// Scales myExp onto 0..600 and caps the result at 600. Integer division truncates, and a
		// totalExp of zero throws ArithmeticException. For example, totalExp 1200 and myExp 450
		// give 225.
		nowExp = Math.min(maxExp * myExp / totalExp, maxExp);

		// The cap keeps a full 600 on edge 5 with mod 100 instead of an edge 6. A value of 225
		// gives edge 2 and mod 25.
		lingNumber = Math.min(nowExp / 100, 5);// 在第几条线
		int mod = nowExp - lingNumber * 100;// 上线的剩余进度

		// Each edge is interpolated from its start vertex at 90 px across and 60 px down or up per
		// 100 units. For edge 2 with mod 25, x = 190 - 22 = 168 and y = 145. At 600 the point
		// reaches (100,10), closing the outline.
		switch (lingNumber) {
		case 0:
//			第一条直线
			nowX = (100 + mod * 90 / 100);
			nowY = (10 + mod * 60 / 100);
			break;
		case 1:
//			第二条直线
			nowX = 190;
			nowY = (70 + mod * 60 / 100);
			break;
		case 2:
//			第三条直线
			nowX = (190 - mod * 90 / 100);
			nowY = (130 + mod * 60 / 100);
			break;
		case 3:
//			第四条直线
			nowX = (100 - mod * 90 / 100);
			nowY = (190 - mod * 60 / 100);
			break;
		case 4:
//			第五条直线
			nowX = 10;
			nowY = (130 - mod * 60 / 100);
			break;
		case 5:
//			第六条直线
			nowX = (10 + mod * 90 / 100);
			nowY = (70 - mod * 60 / 100);
			break;

		default:
			break;
		}
		invalidate();
	}

}
