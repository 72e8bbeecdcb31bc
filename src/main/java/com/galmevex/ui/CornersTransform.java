/*
 * Glide bitmap transformation that redraws an image with 5dp rounded corners, the radius computed
 * from screen density once in the constructor. transform paints the source through a clamped
 * BitmapShader onto a same-size ARGB_8888 bitmap. It reuses a bitmap from Glide's pool when one is
 * returned and creates a new one otherwise.
 */
package com.galmevex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片
 */
public class CornersTransform extends BitmapTransformation {

	private float radius;

	public CornersTransform(Context context) {
		super(context);
		radius = context.getResources().getDisplayMetrics().density * 5;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		if (source == null) {
			return null;
		}
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		// The output keeps the source size and does not use outWidth or outHeight.
		canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		// The cache key includes the rounded pixel radius, so screens of different density cache
		// separately; density 2 gives a radius of 10.
		return getClass().getName() + Math.round(radius);
	}
}
