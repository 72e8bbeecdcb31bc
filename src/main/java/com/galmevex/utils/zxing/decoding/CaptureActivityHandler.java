/*
 * Runs the scan loop between this handler's thread and a dedicated decode thread. The constructor
 * sets up the reader, starts the decode thread, starts the preview and requests a frame. Each
 * frame is decoded on the decode thread, and either a retry or the result is posted back to this
 * handler. running gates new frame requests and result delivery, so the activity receives at most
 * one result; quitSynchronously stops the loop.
 */
package com.galmevex.utils.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galmevex.utils.zxing.ScanActivityCopy;
import com.galmevex.utils.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描界面的主线程Handler：开预览，把预览帧交给解码线程，解出结果后在主线程调用 activity.handleDecode，解不出就取下一帧。
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;

	private final ScanActivityCopy activity;
	private final MultiFormatReader multiFormatReader;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * Set in the constructor and cleared by the first delivered result or by quitSynchronously;
	 * decode itself never reads it.
	 */
	private boolean running;

	public CaptureActivityHandler(ScanActivityCopy activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// Without POSSIBLE_FORMATS the reader tries every format it supports.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		running = true;
		// CameraManager.init and openDriver must have run before construction, because preview and
		// frame requests go through CameraManager.get().
		CameraManager.get().startPreview();
		requestNextFrame();
		activity.drawViewfinder();
	}

	private void requestNextFrame() {
		if (running) {
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	/** 在解码线程执行 */
	private void decode(byte[] data, int width, int height) {
		// The whole frame is used, with offset 0,0 and full width and height, not the on-screen
		// framing rectangle, and without horizontal reversal.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result = null;
		try {
			result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 这一帧没有二维码
		} finally {
			// reset clears the reader state left by decodeWithState, whether or not this frame
			// decoded.
			multiFormatReader.reset();
		}
		if (result == null) {
			// The camera callback is one-shot, so a frame with no code must request the next one.
			// Posting here runs that request on this handler's thread, where running is checked.
			post(new Runnable() {
				@Override
				public void run() {
					requestNextFrame();
				}
			});
			return;
		}
		final Result decoded = result;
		// The thumbnail is built on the decode thread, so the posted runnable only hands over a
		// finished bitmap.
		final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		post(new Runnable() {
			@Override
			public void run() {
				// Checked again because a quit or an earlier result may have happened after this
				// runnable was posted.
				if (running) {
					running = false;
					activity.handleDecode(decoded, barcode);
				}
			}
		});
	}

	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		// quit ends the decode looper, and join waits at most 500 ms, so shutdown does not wait
		// longer on a decode in progress.
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Drops any retry or result runnables already posted, so none run after quitting.
		removeCallbacksAndMessages(null);
	}
}
