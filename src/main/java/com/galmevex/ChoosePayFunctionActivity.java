/*
 * Offers two scan-based payment options, which both open ScanActivityCopy and differ only in the
 * FUNCTION extra, GOLD or CARD. Before starting the scan, each option probes the camera with
 * isCameraCanuse. If the probe fails, a dialog asks the user to allow camera access in the system
 * settings, and no scan is started.
 */
package com.galmevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevex.base.BaseActivity;
import com.galmevex.utils.zxing.ScanActivityCopy;

/**
 * 选择付款功能类
 *
 */
public class ChoosePayFunctionActivity extends BaseActivity{
	
	private ImageButton ib_back;
	private ImageView iv_goldpay;
	private ImageView iv_cardpay;
	
	private String function;
	/**
	 * Holds the most recently shown camera-denied dialog so that its button listener can dismiss
	 * it; both options reuse this field.
	 */
	private AlertDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweepcode_choose);
		initView();
	}
	
	@Override
	public void initView() {
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		
		iv_goldpay = (ImageView)findViewById(R.id.iv_goldpay);
		iv_cardpay = (ImageView)findViewById(R.id.iv_cardpay);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		iv_goldpay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The probe runs on every tap, so access granted later in the settings takes
				// effect without reopening this screen.
				if(!isCameraCanuse()){
					mDialog = new AlertDialog.Builder(ChoosePayFunctionActivity.this).setTitle("提示")
					.setMessage("您的手机禁止积极优兑使用摄像头，所以无法使用扫一扫功能，请您在系统设置中将摄像头设置为允许开启！")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.dismiss();
						}
					}).show();
				}else{
					Intent intent = new Intent(ChoosePayFunctionActivity.this,ScanActivityCopy.class);
					// This value is the only difference from the card option below, which sends
					// "CARD".
					intent.putExtra("FUNCTION", "GOLD");
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			}
		});
		
		iv_cardpay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isCameraCanuse()){
					mDialog = new AlertDialog.Builder(ChoosePayFunctionActivity.this).setTitle("提示")
					.setMessage("您的手机禁止积极优兑使用摄像头，所以无法使用扫一扫功能，请您在系统设置中将摄像头设置为允许开启！")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.dismiss();
						}
					}).show();
				}else{
					Intent intent = new Intent(ChoosePayFunctionActivity.this,ScanActivityCopy.class);
					intent.putExtra("FUNCTION", "CARD");
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			}
		});
	}

	/**
	 * Nothing to load; all setup happens in initView.
	 */
	@Override
	public void initData() {
		
	}
	
	/**
	 * 扫描前检验相机权限
	 */
	public static boolean isCameraCanuse() {  
	    // Counts the camera as usable only if opening it and writing its parameters back both
	    // succeed. Any exception yields false. On a device without a back-facing camera,
	    // Camera.open returns null, the next call throws, and the result is also false.
	    boolean canUse = true;  
	    Camera mCamera = null;  
	    try {
	        mCamera = Camera.open();  
	        mCamera.setDisplayOrientation(90);  
	        Camera.Parameters mParameters = mCamera.getParameters();  
	        mCamera.setParameters(mParameters);    
        } catch (Exception e) {  
	        canUse = false;  
	    }  
	    // Releases the camera whenever it was opened, even if a later step failed, so the scan
	    // screen can open it again.
	    if(mCamera != null){  
	        mCamera.release();  
	    }  
	    return canUse;  
	}

}
