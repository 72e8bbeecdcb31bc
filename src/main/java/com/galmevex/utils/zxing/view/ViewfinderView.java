/*
 * Overlay drawn on top of the camera preview. Each onDraw reads the framing rectangle from
 * CameraManager, shades the area around it, and draws green corner marks and a moving scan line.
 * It then schedules a redraw of the frame area 30 ms later, which keeps the line moving. Sizes are
 * fixed in dp at construction.
 */
package com.galmevex.utils.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galmevex.utils.zxing.camera.CameraManager;

/** 盖在相机预览上的取景框：扫描框外半透明遮罩、四角和上下移动的扫描线 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;
	private final int laserStep;
	/**
	 * -1 lies above any frame, so the first draw starts the line at the frame top.
	 */
	private int laserY = -1;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Converts dp to pixels: at density 3.0 the corners are 48 px long and 9 px thick, and the
		// line moves 9 px per redraw.
		cornerLength = (int) (16 * density);
		cornerWidth = (int) (3 * density);
		laserStep = (int) (3 * density);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		// get returns null until CameraManager.init has run; in that case nothing is drawn.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		// Four rectangles cover the areas above, left of, right of and below the frame, leaving
		// the frame clear; alpha 0x60 is about 38% opacity.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(0xFF00CC00);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// With a frame from 780 to 1140 and a 9 px step, the line moves 780, 789 and so on. It is
		// last drawn at 1131 (bottom minus corner width), then restarts at 780.
		if (laserY < frame.top || laserY >= frame.bottom - cornerWidth) {
			laserY = frame.top;
		} else {
			laserY += laserStep;
		}
		// The line is cornerWidth / 2 + 1 thick, so 9 px corners give a 5 px line, inset by the
		// corner width on both sides.
		canvas.drawRect(frame.left + cornerWidth, laserY, frame.right - cornerWidth, laserY + cornerWidth / 2 + 1, paint);

		// Only the frame rectangle is marked for redraw, every 30 ms, and this repeats for as long
		// as onDraw keeps running.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Invalidates the whole view, unlike the frame-only redraw that drives the animation.
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
