/*
 * Process-wide camera holder. init creates the single instance and get returns it; the scan screen
 * calls openDriver with a surface holder before startPreview. requestPreviewFrame sets a one-shot
 * callback, so each frame has to be requested again. getFramingRect computes the centred scan box
 * that the viewfinder draws, and the static light methods switch torch mode on the open camera.
 * closeDriver stops preview and releases the camera, so a later openDriver opens it again.
 */
package com.galmevex.utils.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理（单例）：打开/关闭后置相机、预览、取一帧预览数据、闪光灯，以及屏幕上的扫描框位置。
 */
public final class CameraManager {

	/** 扫描框的最小/最大宽高（像素），扫描界面按屏幕大小设置 */
	public static int MIN_FRAME_WIDTH = 240;
	public static int MIN_FRAME_HEIGHT = 240;
	public static int MAX_FRAME_WIDTH = 480;
	public static int MAX_FRAME_HEIGHT = 360;

	private static CameraManager cameraManager;
	/**
	 * Static, so the static flash methods can reach the open camera; null means no camera is open.
	 */
	private static Camera camera;

	private final Context context;
	private Camera.Size previewSize;
	/**
	 * Makes startPreview and stopPreview do nothing when repeated, and limits frame requests to
	 * while the preview runs.
	 */
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	/**
	 * Returns null until init has run.
	 */
	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns the first back-facing camera, or null when there is none, hence
			// the check.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			camera.setPreviewDisplay(holder);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Rotates only the on-screen preview, and only in portrait; the frame bytes given to
			// the preview callback are not rotated.
			if (dm.widthPixels < dm.heightPixels) {
				// 竖屏：预览画面转正
				camera.setDisplayOrientation(90);
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous picture focus is set only when the device supports it; otherwise the
			// default mode stays.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Read back after setParameters, so width and height describe the frames that
			// requestPreviewFrame passes on.
			previewSize = camera.getParameters().getPreviewSize();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Stopping first resets previewing and clears the one-shot callback before the camera
			// is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so no frame arrives after stopping.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** 取下一帧预览数据，发给 handler：what=message, arg1=宽, arg2=高, obj=byte[]（YUV） */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			final Camera.Size size = previewSize;
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/** 屏幕上的扫描框（居中） */
	public Rect getFramingRect() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For a 1080x1920 portrait screen, width = max(240, min(810, 480)) = 480 and height =
		// max(240, min(1440, 360)) = 360. Then left = 300 and top = 780, giving Rect(300, 780,
		// 780, 1140).
		int width = Math.max(MIN_FRAME_WIDTH, Math.min(dm.widthPixels * 3 / 4, MAX_FRAME_WIDTH));
		int height = Math.max(MIN_FRAME_HEIGHT, Math.min(dm.heightPixels * 3 / 4, MAX_FRAME_HEIGHT));
		int left = (dm.widthPixels - width) / 2;
		int top = (dm.heightPixels - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	public static void openLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public static void offLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private static void setFlashMode(String mode) {
		// Does nothing when no camera is open or the mode is not supported, for example on a
		// device without a flash.
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List<String> flashModes = parameters.getSupportedFlashModes();
			if (flashModes != null && flashModes.contains(mode)) {
				parameters.setFlashMode(mode);
				camera.setParameters(parameters);
			}
		}
	}
}
