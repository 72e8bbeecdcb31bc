/*
 * Draws a grey ring, and over it an orange arc running clockwise from the top that covers
 * progress/max of the circle. Both setters store the value and redraw through postInvalidate,
 * which also works off the UI thread.
 */
package com.galmevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** 圆环进度条：灰色圆环上按 progress/max 画一段彩色圆弧（从顶部顺时针） */
public class RoundProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRoundWidth;
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the oval, so the radius shrinks by half the stroke width to
		// keep the ring inside the view.
		float radius = Math.min(getWidth(), getHeight()) / 2f - mRoundWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(0xFFE5E5E5);
		canvas.drawOval(mOval, mPaint);
		if (max > 0 && progress > 0) {
			mPaint.setColor(0xFFFF9900);
			// Progress above max draws a full ring. For example, 25 of 100 sweeps 90 degrees.
			canvas.drawArc(mOval, -90, 360f * Math.min(progress, max) / max, false, mPaint);
		}
	}
}
