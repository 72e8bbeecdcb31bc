/*
 * Runs a camera-based QR scanner screen and sends each decoded code either to a follow-up screen
 * or to a server call. The lifecycle methods open the camera once a preview surface exists and
 * create a CaptureActivityHandler, which calls back into handleDecode with the decoded text.
 * handleDecode tests the text in a fixed order: empty, a SCAN_GOLD_PAY method, two web page paths,
 * a PAY: prefix, and finally a DES-decrypted payload whose method selects one of four background
 * server calls. Failures reach the user through alerHandler, which shows a dialog and then either
 * recreates or finishes the activity.
 */
package com.galmevex.utils.zxing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.GoldPayActionResult;
import cn.melvoto.api.jjud.result.PacketActionResult;
import cn.melvoto.api.jjud.result.ScanActionResult;
import cn.melvoto.api.jjud.result.SweepCodeResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galmevex.InputMoneyActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.GetPacketInfo;
import com.galmevex.bean.Pay;
import com.galmevex.ui.ConfirmExchange;
import com.galmevex.ui.ConfirmPayActivity;
import com.galmevex.ui.ConfirmScore;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.GoldRiceRedPagActivity;
import com.galmevex.ui.MyParkDetail;
import com.galmevex.ui.ScanGoldPayActivity;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.UpDateMoney;
import com.galmevex.utils.decode.DES;
import com.galmevex.utils.decode.DecodeUtil;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.utils.zxing.camera.CameraManager;
import com.galmevex.utils.zxing.decoding.CaptureActivityHandler;
import com.galmevex.utils.zxing.decoding.InactivityTimer;
import com.galmevex.utils.zxing.view.ViewfinderView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ScanActivityCopy extends BaseActivity  implements SurfaceHolder.Callback {
	public static final int SCAN_ERROR=3;
	private static final float BEEP_VOLUME = 0.10f;  
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * True means the next tap on the light button switches the light on. Each tap flips it and
	 * swaps the button icon to match.
	 */
	private boolean lightSate=true;
	public ImageButton imbtn_open_light;
	
	Context context;

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to choose between
	 * opening the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Read from the FUNCTION intent extra in onCreate. It is passed unchanged to getCodeResult and
	 * forwarded to InputMoneyActivity as the "function" extra.
	 */
	private String function;
	public static final int SHOWERROR=1;
	/**
	 * Shared text for the SHOWERROR and SHOWINTEGRALERROR dialogs. showErrorMessage writes it
	 * before posting the message, so it must be set before either case is handled.
	 */
	private String error;
	
	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so it
	 * binds to the main looper. Messages posted from onPostExecute are therefore shown on the UI
	 * thread.
	 */
	private Handler alerHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case SHOWERROR:
					// Drops two characters from each end of error, which strips the bracket and
					// quote of a one-element JSON array: ["Bad code"] (12 chars) becomes
					// substring(2,10) = Bad code. error needs at least 4 characters for these
					// indexes to be valid.
					new AlertDialog.Builder(ScanActivityCopy.this)
					.setMessage(error.substring(2, error.length()-2))
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Restarting the activity runs onCreate again, so the scanner starts
							// fresh for another attempt.
							recreate();
						}
					}).show();
					break;
				case SHOWINTEGRALERROR:
					new AlertDialog.Builder(ScanActivityCopy.this)
					.setMessage(error)
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							recreate();
						}
					}).show();
					break;
				// Shows the text carried in msg.obj. Pressing OK closes the scanner rather than
				// restarting it.
				case SCAN_ERROR:
					new AlertDialog.Builder(ScanActivityCopy.this)
					.setMessage(msg.obj.toString())
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					}).show();
					break;
				// Only shows a short toast. The scanner stays open.
				case NET_ERROR://系统异常
				Toast.makeText(ScanActivityCopy.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public static final int SHOWINTEGRALERROR=2;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        context=ScanActivityCopy.this;

        // May be null if the launching intent has no FUNCTION extra.
        function = this.getIntent().getStringExtra("FUNCTION");
        
        // Sets the static frame limits before CameraManager.init runs, so the sizes are already in
        // place when initCamera later opens the driver.
        setScanWidthHeight();
        
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        
        
        //返回按钮
        ImageButton mButtonBack = ((ImageButton) findViewById(R.id.button_back));
        mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // onActivity is called on every decode, and shutdown is called in onDestroy.
        inactivityTimer = new InactivityTimer(this);
        
        imbtn_open_light=((ImageButton) findViewById(R.id.imbtn_open_light));
        imbtn_open_light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is flipped after each call, so the button alternates between openLight
				// and offLight.
				if(lightSate){
					CameraManager.openLight();
					imbtn_open_light.setImageDrawable(getResources().getDrawable(R.drawable.open_light));
					lightSate=false;
				}else{
					CameraManager.offLight();
					imbtn_open_light.setImageDrawable(getResources().getDrawable(R.drawable.close_light));
					lightSate=true;
				}
			}
		});
    }
	@Override
	public void initView() {
		
	}
	@Override
	public void initData() {
		
	}
	
	/**
	 * 初始化二维码扫描区域宽高
	 */
	private void setScanWidthHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The shorter screen side is used so the square scan frame fits in both portrait and
		// landscape.
		int min = Math.min(width, height);
		// Falls back to 320 if the metrics report a non-positive size, which gives a 192 px frame.
		min = min<=0?320:min;
		// Integer arithmetic runs min*3 first and then divides by 5. For a 1080x1920 screen this
		// gives 3240/5 = 648. Equal min and max values fix the frame at exactly that square size.
		CameraManager.MIN_FRAME_WIDTH = (int) (min * 3/5);
		CameraManager.MIN_FRAME_HEIGHT = (int) (min * 3/5);
        CameraManager.MAX_FRAME_WIDTH = (int) (min * 3/5);
        CameraManager.MAX_FRAME_HEIGHT = (int) (min * 3/5);
	}

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface already exists (for example, resuming after a pause), the camera opens
        // now. Otherwise this activity registers as the holder callback and opens it in
        // surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and nulled before the driver closes. initCamera then builds a fresh
        // handler on the next resume, because it only creates one when the field is null.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }
    

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the driver fails to open, the method returns before any handler exists, so no
        // decoding starts and no error is shown.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        float x = event.getX();  
        float y = event.getY();  
        
        if (isInCircle(x,y)) {  
        }  
        return super.onTouchEvent(event);  
    }  
    
    /**
     * Tests whether the touch falls inside a square hot zone. The zone is centred horizontally,
     * and vertically at rect.top+rect.bottom from the camera's framing rect.
     */
    private boolean isInCircle(float x,float y){  
        DisplayMetrics dm=getResources().getDisplayMetrics();  
        Rect rect = CameraManager.get().getFramingRect();
        
        // Half-width of the zone is 1/12 of the screen width. For a 1080 px width this is 90, so
        // left = 450 and right = 630.
        int touchRange = dm.widthPixels/12;
        int left = dm.widthPixels/2 - touchRange;
        int right = dm.widthPixels/2 + touchRange;
        // Uses the sum of top and bottom, not their average, as the vertical centre. The bounds
        // are strict, so a touch exactly on an edge returns false.
        int top = rect.bottom+rect.top-touchRange;
        int bottom = rect.bottom+rect.top+touchRange;
        // 检测手指按下的X、Y坐标是否在该矩形内  
        return  (x > left && x < right && y > top  
                && y < bottom);  
    }  

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera only once per surface, even if the callback fires again while
        // hasSurface is already true.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface instead of opening the
        // camera on a destroyed one.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null after onPause and before the camera is next initialised.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }
    
	private String decodeString;
	private jjudAlertDialog dialog;
	/**
	 * Formats server dates for intent extras. It is only used inside onPostExecute, which runs on
	 * the UI thread.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Called with each decoded code and handles it in the first branch that matches. Every
	 * server-backed branch runs its request in an AsyncTask. On success it starts the next screen,
	 * or sets a result, and finishes. On a server-reported failure it posts SCAN_ERROR to
	 * alerHandler.
	 */
	public void handleDecode(final Result result, Bitmap barcode) {
		// Opens the raw sound resource on every decode. The player itself is built only on the
		// first call.
		initBeepSound(getResources().openRawResourceFd(R.raw.ding));
        inactivityTimer.onActivity();
        final String resultString = result.getText();  
		// Splits the raw text on colons so that "PAY:123" gives pay[0] = "PAY" and pay[1] = "123".
		// The PAY branch needs at least one colon for pay[1] to exist.
		final String[]pay = (resultString.split(":"));
		System.out.println("二维码结果：" + DecodeUtil.getMethod(resultString));
		if(resultString.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        }else if("SCAN_GOLD_PAY".equals(DecodeUtil.getMethod(resultString))){
        	
        	// The text before the first '&' must parse as a long. For "1024&..." the qrcodeId
        	// extra becomes "1024". A missing '&' or a non-numeric prefix throws.
        	int index = resultString.indexOf("&");
        	String ss = resultString.substring(0, index);
        	
        	startActivity(new Intent(ScanActivityCopy.this,ScanGoldPayActivity.class).putExtra("qrcodeId", String.valueOf(Long.parseLong(ss))).putExtra("companyName", DecodeUtil.getComName(resultString)));
        	finish();
        }else if(resultString.indexOf("/r/apps/h5/index.html#/phaseGoodsDetail")>0){
        	String itemId = resultString.split("/")[8];
			startActivity(new Intent(ScanActivityCopy.this, MyParkDetail.class).putExtra("id", itemId));
			finish();
			
        }else if(resultString.indexOf("/r/apps/h5/index.html#/ExchangeGoodsDetail")>0){
        	String itemId = resultString.split("/")[8];
			startActivity(new Intent(ScanActivityCopy.this, ExchangeGoodsDetailActivity.class).putExtra("goodsId", itemId));
			finish();
			
        }else if("PAY".equals(pay[0])){
        	
        	new AsyncTask<Void, Void, SweepCodeResult>(){

    			@Override
    			protected SweepCodeResult doInBackground(Void... params) {
    					// Stays null if any listed exception is caught. onPostExecute then does
    					// nothing, and no screen or dialog follows.
    					SweepCodeResult result = null;
    					try {
    						JMTApplication app = (JMTApplication)getApplication();
    						result= app.getJjudService().getCodeResult(function,pay[1]);
    					} catch (IOException e) {
    						e.printStackTrace();
    					} catch (XmlPullParserException e) {
    						e.printStackTrace();
    					}catch (UndeclaredThrowableException e){
    						Message message = new Message();
							message.what = NET_ERROR;
							handler.sendMessage(message);
    					}

    				return result;
    			}

    			@Override
    			protected void onPostExecute(SweepCodeResult result) {
    				// A null result or an unsuccessful one is ignored here, without any error
    				// dialog.
    				if (result!=null) {
    					if (result.isSuccess()) {
    						long compId = result.getCompId();
    						String compName = result.getCompName();
    						BigDecimal validCount = result.getValidCount();
				        	
				        	
				        	// validCount is passed as its string form through concatenation.
				        	// imageId carries the company id returned by the server.
				        	startActivity(new Intent(ScanActivityCopy.this,InputMoneyActivity.class)
				        	.putExtra("imageId", compId)
				        	.putExtra("compName", compName)
				        	.putExtra("validCount", validCount+"")
				        	.putExtra("function", function)
				        	.putExtra("vip", "scan"));
	
				    		//Activity进入的动画
				    		overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				    		finish();
    					}
    				}
    			}
    		}.execute();
        }else {
			try {
				// Decryption is used only to choose the branch. Every request below sends the
				// original scanned text from result.getText(), not decodeString.
				decodeString=DES.decryptDES(resultString, DES.defaultEncryptKey2);
			} catch (Exception e) {
				// Any decryption exception shows a dialog whose button finishes the activity.
				// Execution still continues to the emptiness check below.
				dialog=new jjudAlertDialog(ScanActivityCopy.this, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						finish();
						dialog.dismiss();
					}
					
				}, false, "不是积积乐的二维码", R.drawable.dialog_fail, "确认");
				dialog.show();
			}
		
			// decodeString is a field, so its value from this point decides whether any of the
			// four method branches runs.
			if(!StringUtils.isEmpty(decodeString)) {
				if("CONSUME".equals(DecodeUtil.getMethod(decodeString))){
				
					new AsyncTask<Void, Void, ScanActionResult>(){
		
						@Override
						protected ScanActionResult doInBackground(Void... params) {
								ScanActionResult resultGoldPay = null;
								try {
									JMTApplication app = (JMTApplication)getApplication();
									resultGoldPay=  app.getJjudService().intergralTakeGold(result.getText());
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								}catch (UndeclaredThrowableException e){
									Message message = new Message();
									message.what = NET_ERROR;
									handler.sendMessage(message);
			    				}
		
							return resultGoldPay;
						}
		
						@Override
						protected void onPostExecute(ScanActionResult resultGoldPay) {
							// Success opens ConfirmScore with the scan log's date, gold count and
							// price, each cast to int where numeric.
							if (resultGoldPay!=null) {
								if (resultGoldPay.isSuccess()) {
									Intent intent = new Intent(ScanActivityCopy.this,ConfirmScore.class);
									intent.putExtra("takeDate", formatter.format(resultGoldPay.getScanLog().getTakeDate()));
									intent.putExtra("goldCount", (int)resultGoldPay.getScanLog().getGoldCount());
									intent.putExtra("price", (int)resultGoldPay.getScanLog().getPrice());
									intent.putExtra("company_name", resultGoldPay.getCompanyName());
									startActivity(intent);
									finish();
								}else {
		        	        		// Picks the first action error if there is one. Otherwise it
		        	        		// takes the first message listed under the first key of the
		        	        		// field-error map.
		        	        		Message message = new Message();
		        	        		message.what= SCAN_ERROR;        	        		
		        	        		if (resultGoldPay.getActionErrors().size()>0) {
		        	        			message.obj = resultGoldPay.getActionErrors().get(0);
		        					}else if (resultGoldPay.getFieldErrors().keySet().size()>0) {
		        						message.obj = ((List) resultGoldPay.getFieldErrors().get((resultGoldPay.getFieldErrors().keySet().iterator().next()))).get(0);
		        					}
		        					alerHandler.sendMessage(message);
								}
							}
						}
					}.execute();
				}else if("INTERGRAL".equals(DecodeUtil.getMethod(decodeString))){
						
							// Makes the same intergralTakeGold request as the CONSUME branch. It
							// differs only in opening ConfirmExchange and sending an integral
							// count instead of a price.
							new AsyncTask<Void, Void, ScanActionResult>(){
			
								@Override
								protected ScanActionResult doInBackground(Void... params) {
										ScanActionResult resultGoldPay = null;
										try {
											JMTApplication app = (JMTApplication)getApplication();
											resultGoldPay=  app.getJjudService().intergralTakeGold(result.getText());
										} catch (IOException e) {
											e.printStackTrace();
										} catch (XmlPullParserException e) {
											e.printStackTrace();
										}catch (UndeclaredThrowableException e){
											Message message = new Message();
											message.what = NET_ERROR;
											handler.sendMessage(message);
					    				}
			
									return resultGoldPay;
								}
			
								@Override
								protected void onPostExecute(ScanActionResult resultGoldPay) {
									if (resultGoldPay!=null) {
										if (resultGoldPay.isSuccess()) {
											Intent intent = new Intent(ScanActivityCopy.this,ConfirmExchange.class);
											intent.putExtra("takeDate", formatter.format(resultGoldPay.getScanLog().getTakeDate()));
											intent.putExtra("goldCount", (int)resultGoldPay.getScanLog().getGoldCount());
											intent.putExtra("intergralCount", (int)resultGoldPay.getScanLog().getIntergralCount());
											intent.putExtra("company_name", resultGoldPay.getCompanyName());
											startActivity(intent);
											finish();
										}else {
				        	        		Message message = new Message();
				        	        		message.what= SCAN_ERROR;        	        		
				        	        		if (resultGoldPay.getActionErrors().size()>0) {
				        	        			message.obj = resultGoldPay.getActionErrors().get(0);
				        					}else if (resultGoldPay.getFieldErrors().keySet().size()>0) {
				        						message.obj = ((List) resultGoldPay.getFieldErrors().get((resultGoldPay.getFieldErrors().keySet().iterator().next()))).get(0);
				        					}
				        					alerHandler.sendMessage(message);
										}
									}
								}
							}.execute();	
				}else if("PACKET".equals(DecodeUtil.getMethod(decodeString))){//领取红包  
					new AsyncTask<Void, Void, PacketActionResult>(){
			
						@Override
						protected PacketActionResult doInBackground(Void... params) {
							PacketActionResult resultGoldPay = null;
								try {
									JMTApplication app = (JMTApplication)getApplication();
									resultGoldPay=  app.getJjudService().packetTakeGold(result.getText());
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								}catch (UndeclaredThrowableException e){
									Message message = new Message();
									message.what = NET_ERROR;
									handler.sendMessage(message);
			    				}
								
							return resultGoldPay;
						}
			
						@Override
						protected void onPostExecute(PacketActionResult resultPacket) {
							if (resultPacket!=null) {
								if (resultPacket.isSuccess()) {
									// 获取用户积币余额修改页面余额显示
									UpDateMoney.updateMoney(ScanActivityCopy.this);
									Intent intent = new Intent(ScanActivityCopy.this,GoldRiceRedPagActivity.class);
									GetPacketInfo packetinfo = new GetPacketInfo();
									packetinfo.setCompanyName(resultPacket.getCompany().getName());
									packetinfo.setLogo1(resultPacket.getCompany().getLogo());
									packetinfo.setCount(resultPacket.getPecketLog().getCount().toString());
									packetinfo.setPreTakedDate(formatter.format(resultPacket.getPecketLog().getCreateDate()));
									packetinfo.setType(resultPacket.getPecketLog().getType());
									intent.putExtra("packetinfo", packetinfo);
									// Returns the packet details to the caller through setResult
									// instead of starting a new screen. The caller receives
									// packetinfo in its activity result.
									setResult(RESULT_OK,intent);
									finish();									
								}else {
		        	        		Message message = new Message();
		        	        		message.what= SCAN_ERROR;        	        		
		        	        		if (resultPacket.getActionErrors().size()>0) {
		        	        			message.obj = resultPacket.getActionErrors().get(0);
		        					}else if (resultPacket.getFieldErrors().keySet().size()>0) {
		        						message.obj = ((List) resultPacket.getFieldErrors().get((resultPacket.getFieldErrors().keySet().iterator().next()))).get(0);
		        					}
		        					alerHandler.sendMessage(message);
								}
							}
						}
					}.execute();
				}else if("GOLD_PAY".equals(DecodeUtil.getMethod(decodeString))){//个人向企业支付
					new AsyncTask<Void, Void, GoldPayActionResult>(){
						
						@Override
						protected GoldPayActionResult doInBackground(Void... params) {
							GoldPayActionResult resultGoldPay = null;
								try {
									JMTApplication app = (JMTApplication)getApplication();
									resultGoldPay=  app.getJjudService().goldPayInfo(result.getText());
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								}catch (UndeclaredThrowableException e){
									Message message = new Message();
									message.what = NET_ERROR;
									handler.sendMessage(message);
			    				}
								
							return resultGoldPay;
						}
			
						@Override
						protected void onPostExecute(GoldPayActionResult resultGoldPay) {
							if (resultGoldPay!=null) {
								if (resultGoldPay.isSuccess()) {
									Intent intent = new Intent(ScanActivityCopy.this,ConfirmPayActivity.class);
									// The gold-pay log id fills both payId and payOrderId. The pay
									// type is a fixed label.
									Pay pays = new Pay();
									pays.setPayMoeny(resultGoldPay.getGoldPayLog().getCount().toString());
									pays.setPayId(String.valueOf(resultGoldPay.getGoldPayLog().getId()));
									pays.setPayType("乐圆支付");
									pays.setTime(formatter.format(resultGoldPay.getGoldPayLog().getCreateDate()));
									pays.setPayToPeople(resultGoldPay.getGoldPayLog().getCompName());
									pays.setPayOrderId(String.valueOf(resultGoldPay.getGoldPayLog().getId()));
									intent.putExtra("pay", pays);
									startActivity(intent);
									finish();
								}else {
		        	        		Message message = new Message();
		        	        		message.what= SCAN_ERROR;        	        		
		        	        		if (resultGoldPay.getActionErrors().size()>0) {
		        	        			message.obj = resultGoldPay.getActionErrors().get(0);
		        					}else if (resultGoldPay.getFieldErrors().keySet().size()>0) {
		        						message.obj = ((List) resultGoldPay.getFieldErrors().get((resultGoldPay.getFieldErrors().keySet().iterator().next()))).get(0);
		        					}
		        					alerHandler.sendMessage(message);
								}
							}
						}
					}.execute();
				}
			}
        }
        
		
	}

	/**
	 * Forces playBeep on and vibrate off on every call. The player is created once and reused
	 * while the mediaPlayer field stays set.
	 */
	public void initBeepSound(AssetFileDescriptor file) {
		playBeep=true;
		vibrate=false;
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(),file.getLength());
				// The descriptor is closed once setDataSource has taken it, before the player is
				// prepared.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
	            mediaPlayer.prepare();
            } catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
    

    /**
     * Chooses between errorMessages and fieldErrors, stores the chosen text in error, and posts
     * the matching dialog message. Exceptions are caught and logged, and the message is still
     * sent.
     */
    private void showErrorMessage(JSONObject json){
    	Message message = new Message();
    	try {
	    		// optString returns the JSON text of the array, which is "[]" when it is empty.
	    		// Any non-empty array keeps SHOWERROR, which strips the brackets later.
	    		error = json.optString("errorMessages");
				message.what = SHOWERROR;
			if(!"[]".equals(error) && error != null){//如果'errorMessages'存在数据
				if("[]".equals(error) || error == null ){
				   JSONObject errObj = json.optJSONObject("errors");
				   for(Iterator<String> ite = errObj.keys();ite.hasNext();){
					   String key = ite.next();
					   JSONArray msgArray = errObj.optJSONArray(key);
					   error = msgArray.optString(0);
				   }
				   message.what = SHOWINTEGRALERROR;
				}
			}else{
				// When errorMessages is empty, each fieldErrors key is visited in turn, so error
				// ends up as the first message of the last key iterated.
				error = json.optString("fieldErrors");
				   JSONObject errObj = json.optJSONObject("fieldErrors");
				   for(Iterator<String> ite = errObj.keys();ite.hasNext();){
					   String key = ite.next();
					   JSONArray msgArray = errObj.optJSONArray(key);
					   error = msgArray.optString(0);
				   }
				   message.what = SHOWINTEGRALERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		alerHandler.sendMessage(message);
	}

    
    /**
     * Posts one SHOWINTEGRALERROR message for each key under "errors" whose first message is
     * non-empty.
     */
    private void showErrorMessageIntegral(JSONObject json){
    	JSONObject errObj = null;
		try {
			errObj = json.getJSONObject("errors");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		   for(Iterator<String> ite = errObj.keys();ite.hasNext();){
			   String key = ite.next();
			   JSONArray msgArray = errObj.optJSONArray(key);
			   String errormessage = msgArray.optString(0);
			   if(!StringUtils.isEmpty(errormessage)){
				   Message message = new Message();
				   message.what = SHOWINTEGRALERROR;
				   message.obj = errormessage;
				   alerHandler.sendMessage(message);
			   }
		   }
	
	}
    
    /**
     * Rewinds the player after each play so the next start begins from the top of the sound.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {  
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {  
			mediaPlayer.seekTo(0);  
		}  
	};  
}
