/*
 * Shows and edits the signed-in user's profile (nickname, gender, avatar, mobile, default address
 * and the goldMi value) and opens the other account screens, including logout. onCreate first
 * paints values cached in SharedPrefUtils when "firstset" is false. initData then refetches them
 * through getJjudService on a background AsyncTask, rewrites the cache and refreshes the views; it
 * runs on every onResume and after child screens return. An avatar change passes from the camera
 * or gallery through cropPhoto and onActivityResult request 3 to saveCropAvator, which writes a
 * JPEG and uploads it. Background tasks report UndeclaredThrowableException and upload outcomes by
 * posting codes to handler, so toasts appear on the main thread.
 */
package com.galmevex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Gender;
import cn.melvoto.api.jjud.bean.UserInfo;
import cn.melvoto.api.jjud.result.SysConfigResult;
import cn.melvoto.api.jjud.result.UserInfoResult;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.galmevex.GetCodeActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.utils.LogcatHelper;
import com.galmevex.utils.SharedPrefUtils;
import com.galmevex.utils.SingleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the single click listener for every row registered in initView, dispatching on the view
 * id in onClick.
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for ChangeNameActivity; a RESULT_OK return triggers initData so the new name is
	 * fetched from the server.
	 */
	public static final int CHANGENAMECODE = 4;
	/**
	 * Request code for ManageAddress; onActivityResult reloads via initData on any non-cancelled
	 * return.
	 */
	public static final int CHANGEADDRESSCODE = 5;
	/**
	 * Handler code posted after a successful avatar upload; its case toasts and reruns initData so
	 * the new icon path is fetched and cached.
	 */
	public static final int UPDATEVIEW = 3;
	public static final int CHANGEFAILED = 6;
	/**
	 * Used both as the camera request code in showAvatarPop and onActivityResult and as a handler
	 * code; the two uses never meet, since one arrives as requestCode and the other as msg.what.
	 */
	private static final int SUCCESS_PHOTO = 1;
	/**
	 * Likewise the gallery-pick request code as well as a handler code for a failed change.
	 */
	private static final int FAIL_PHOTO = 2;
	/**
	 * Result code compared for CHANGEADDRESSCODE; initData runs whichever way the comparison goes.
	 */
	public static final int RESULT = 9;

	private String changeTips = null;
	private ImageView headImage = null;
	private RelativeLayout layout_head,layout_change_name, layout_change_sex,
			layout_manage_address, layout_change_login,
			layout_change_pay_passwd, layout_about, layout_exit,layout_my_invite;
	private LinearLayout ll_goback, layout_all;
	private TextView tv_nickName, tv_sex, tv_mobile, tv_address, tv_goldMi;
	private boolean flag = false;

	/**
	 * Filled only by initData's two tasks once they succeed; mobile, inviteCount and
	 * beinvitedCount are forwarded to UserInviteCodeActivity, and stay null until those tasks
	 * finish.
	 */
	private String nickName, sex, mobile, address, goldMi,iconImg,beinvitedCount,inviteCount;

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there; doInBackground bodies post codes here instead of showing Toasts from a worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATEVIEW:
				
				Toast.makeText(UserSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// Reloads the profile so the just-uploaded avatar's new path is displayed and
				// written to the cache.
				initData();
				break;
			case NET_ERROR:
				Toast.makeText(UserSettingActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;

			case FAIL_PHOTO:
				Toast.makeText(UserSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;

			case CHANGEFAILED:
				Toast.makeText(UserSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;

			case SUCCESS_PHOTO:
				Toast.makeText(UserSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};
	boolean isFromCamera = false;// 区分拍照旋转
	int degree = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; the platform rejects window feature requests once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_user_setting);
		
		initView();
		// Cached values written by the last successful initData; each read defaults to an empty
		// string when the key is absent.
		String img = SharedPrefUtils.getString(getApplicationContext(), "img", "");
		String goldMi = SharedPrefUtils.getString(getApplicationContext(), "goldMi", "");
		String nickName = SharedPrefUtils.getString(getApplicationContext(), "nickName", "");
		String sex = SharedPrefUtils.getString(getApplicationContext(), "sex", "");
		String mobile = SharedPrefUtils.getString(getApplicationContext(), "mobile", "");
		String address = SharedPrefUtils.getString(getApplicationContext(), "address", "");
		// Defaults to true, so when no fetch has ever stored the flag the cached branch is skipped
		// and the server is asked instead.
		boolean firstset = SharedPrefUtils.getBoolean(getApplicationContext(), "firstset", true);
		// onResume also calls initData right after onCreate, so a fetch happens either way; the
		// else branch only gives an immediate display from cache.
		if(firstset){
			initData();
		}else{
		// The cached image value is a relative path appended to a fixed host prefix; on load
		// failure Glide shows img_temp.
		Glide.with(getApplicationContext()).load("https://www.shop.example"+img).error(R.drawable.img_temp).into(headImage);
		tv_goldMi.setText(goldMi);
		tv_nickName.setText(nickName);
		// The cache holds the raw code ("M" or "W"), which getsex turns into a label.
		tv_sex.setText(getsex(sex));
		tv_mobile.setText(mobile);
		tv_address.setText(address);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.ll_goback:
			finish();
			// Must follow finish so the back animation replaces the default exit transition.
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		// 点击头像修改头像
		case R.id.imageView:
			showAvatarPop();
			break;

		// 点击修改名称
		case R.id.layout_change_name:
			// Seeds the editor with the name currently shown, which may be the generated fallback
			// from initData rather than a stored nickname.
			startActivityForResult(
					new Intent(UserSettingActivity.this,
							ChangeNameActivity.class).putExtra("nickName",
							tv_nickName.getText().toString()),
					CHANGENAMECODE);
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;

		// 点击选择性别
		case R.id.layout_change_sex:
			showSex();
			break;
		//点击邀请码
		case R.id.layout_my_invite:
			// These extras are null until initData's sys-config task succeeds; the row stays
			// disabled until then, so a click normally arrives only after they are set.
			startActivity(new Intent(UserSettingActivity.this, UserInviteCodeActivity.class)
			.putExtra("userPhone", mobile).putExtra("inviteCount", inviteCount)
			.putExtra("beinvitedCount", beinvitedCount));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		// 点击管理地址
		case R.id.layout_manage_address:
			startActivityForResult(new Intent(UserSettingActivity.this,
							ManageAddress.class), CHANGEADDRESSCODE);
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;

		// 点击修改登录密码
		case R.id.layout_change_login:
			startActivity(new Intent(UserSettingActivity.this,
					ChangeLoginActivity.class));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;

		// 点击修改支付密码
		case R.id.layout_change_pay_passwd:
			// The pay-password row opens GetCodeActivity rather than a password screen directly.
			startActivity(new Intent(this, GetCodeActivity.class));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;

		// 点击关于我们
		case R.id.layout_about:
			startActivity(new Intent(UserSettingActivity.this,
					AboutWebViewActivity.class).putExtra("url",
							"https://www.shop.example"+getResources().getString(R.string.about_url)));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;

		// 点击退出登录
		case R.id.layout_exit:
			// Kept in a field so the anonymous button listeners below can dismiss it.
			alertDialog = new AlertDialog.Builder(UserSettingActivity.this)
					.setMessage("\n是否退出？\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							
							// The logout call runs off the main thread; result stays null on
							// IOException or XmlPullParserException, and also after the NET_ERROR
							// post.
							new AsyncTask<Void, Void, ActionResult>() {
								@Override
								protected ActionResult doInBackground(Void... arg0) {
									 ActionResult result = null;
									
						        	    try {
						        	   
						        	    	if(getApplication()!=null){
						        	    		JMTApplication s=(JMTApplication)getApplication();
											      result=s.getJjudService().loginOut();
						        	    	}
								        } catch (IOException e) {
								          // connection error 
									      e.printStackTrace();
								        } catch (XmlPullParserException e) {
								          // illegal server response 
									      e.printStackTrace();
								        } catch (UndeclaredThrowableException e) {
								          // server error 
								        	Message message = new Message();
											message.what = NET_ERROR;
											handler.sendMessage(message);
								        }
						        	    return result;
								}
								
								@Override  
					            protected void onPostExecute(ActionResult result) {
					                                       
					            	
					            	// Local state is cleared only on a non-null successful result;
					            	// otherwise the dialog is already gone and the user stays
					            	// signed in on this screen.
					            	if(result!=null){
					            		if(result.isSuccess()){				
					            			// Blanks the mobile of the user held by SingleManager
					            			// alongside the cached prefs below.
					            			SingleManager.getInstance().getCurrentUser().setMobile("");
					            			SharedPrefUtils.setString(getApplicationContext(), "img", "");
					            			SharedPrefUtils.setString(getApplicationContext(), "goldMi", "");
					            			SharedPrefUtils.setString(getApplicationContext(), "nickName", "");
					            			SharedPrefUtils.setString(getApplicationContext(), "sex", "");
					            			SharedPrefUtils.setString(getApplicationContext(), "mobile", "");
					            			SharedPrefUtils.setString(getApplicationContext(), "address", "");
					            			// Sets firstset false, so a later onCreate takes the
					            			// cached branch and paints the just-cleared empty
					            			// values until its fetch returns.
					            			SharedPrefUtils.setBoolean(getApplicationContext(), "firstset", false);
					            			// An empty alias with a null callback unbinds this
					            			// device from the user's push alias.
					            			JPushInterface.setAlias(UserSettingActivity.this, "", null);
					            			finish();
					            	}
				               }
					               
								}
					        }.execute(); 
							          
						} })
					.setNegativeButton("取消", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
						}
						
					})
					.create();
			alertDialog.show();
			break;

		}
	}

	@Override
	public void initView() {
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_goldMi = (TextView) findViewById(R.id.goldMi);
		
		headImage = (ImageView) findViewById(R.id.imageView);
		headImage.setOnClickListener(this);

		layout_all = (LinearLayout) findViewById(R.id.layout_all);

		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		layout_head.setOnClickListener(this);
		
		layout_change_name = (RelativeLayout) findViewById(R.id.layout_change_name);
		layout_change_name.setOnClickListener(this);
		layout_change_sex = (RelativeLayout) findViewById(R.id.layout_change_sex);
		layout_change_sex.setOnClickListener(this);
		layout_manage_address = (RelativeLayout) findViewById(R.id.layout_manage_address);
		layout_manage_address.setOnClickListener(this);
		layout_my_invite = (RelativeLayout) findViewById(R.id.layout_my_invite);
		layout_my_invite.setOnClickListener(this);
		// Disabled until the sys-config task in initData succeeds and re-enables it, which keeps
		// the invite screen from opening with null counts.
		layout_my_invite.setEnabled(false);
		layout_change_login = (RelativeLayout) findViewById(R.id.layout_change_login);
		layout_change_login.setOnClickListener(this);
		layout_change_pay_passwd = (RelativeLayout) findViewById(R.id.layout_change_pay_passwd);
		layout_change_pay_passwd.setOnClickListener(this);
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_about.setOnClickListener(this);
		layout_exit = (RelativeLayout) findViewById(R.id.layout_exit);
		layout_exit.setOnClickListener(this);

		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		
		initData();	
		
		super.onResume();
		
	}


	private AlertDialog alertDialog;

	@Override
	public void initData() {
		new AsyncTask<Void, Void, UserInfoResult>() {
			@Override
			protected UserInfoResult doInBackground(Void... arg0) {
				 UserInfoResult result = null;
				 try {

	        	    	    JMTApplication s=(JMTApplication)getApplication();
					    // Runs on a worker thread; an IOException leaves result null silently, and
					    // onPostExecute then skips all updates.
					    result=s.getJjudService().getUserInfo();
			        } catch (IOException e) {
				        // connection error 
				    } catch (XmlPullParserException e) {
				        // illegal server response 
					    e.printStackTrace();
				    } catch (UndeclaredThrowableException e) {
				        // server error 
				        	Message message = new Message();
							message.what = NET_ERROR;
							handler.sendMessage(message);
				    }
	        	    return result;
			}
			
			@Override  
            protected void onPostExecute(UserInfoResult result) {
                                       
            	
	            	if(result!=null){
	            		if(result.isSuccess()){				
	            			UserInfo user=result.getUserInfo();
	            			iconImg=user.getIconImg();
	            			// getGoldMi and getSex are stringified; the sex string is what getsex
	            			// compares against "M"/"W" and what changeSex parses with
	            			// Gender.valueOf.
	            			goldMi=user.getGoldMi().toString();
	            			nickName=user.getNickName().trim();
	            			sex=user.getSex().toString();
	            			mobile=user.getMobile();
	            			address=user.getAddress();
	            			
	            			// Refreshes the cache that onCreate reads, and firstset false below
	            			// enables that cached path on the next launch.
	            			SharedPrefUtils.setString(getApplicationContext(), "img", iconImg);
	            			SharedPrefUtils.setString(getApplicationContext(), "goldMi", goldMi);
	            			SharedPrefUtils.setString(getApplicationContext(), "nickName", nickName);
	            			SharedPrefUtils.setString(getApplicationContext(), "sex", sex);
	            			SharedPrefUtils.setString(getApplicationContext(), "mobile", mobile);
	            			SharedPrefUtils.setString(getApplicationContext(), "address", address);
	            			SharedPrefUtils.setBoolean(getApplicationContext(), "firstset", false);
	            			
	            			tv_goldMi.setText(goldMi);
	            			tv_mobile.setText(mobile);
	            			// An empty icon path shows the bundled default avatar; any other value
	            			// is loaded from the host prefix like in onCreate.
	            			if("".equals(iconImg)){
	            				headImage.setImageResource(R.drawable.icon_userdefault);
	            			}else{
	            				Glide.with(getApplicationContext()).load("https://www.shop.example"+iconImg).error(R.drawable.img_temp).into(headImage);
	            			}
	            			// An empty address shows a prompt text in place of a value; the cached
	            			// copy above stays empty.
	            			if(address.equals("")) tv_address.setText("请添加默认地址");
	            			else 
	            				tv_address.setText(address);
	            			// An empty nickname is shown as a fixed prefix plus the last four
	            			// characters of mobile, e.g. a mobile ending in 5678 displays the
	            			// prefix followed by 5678.
	            			if(nickName.equals("")) tv_nickName.setText("积客-"+(String) mobile.subSequence(mobile.length()-4, mobile.length()));
	            			else 
	            				tv_nickName.setText(nickName);
	            			// An empty sex shows a choose-gender prompt; otherwise getsex maps the
	            			// code to its label.
	            			if(sex.equals("")) tv_sex.setText("请选择性别");
	            			else 
	            				tv_sex.setText(getsex(sex));
	            	}
               }
              
			}
		
        }.execute(); 
        
        
        //获取邀请人数和被邀请人数
        	new AsyncTask<Void, Void, SysConfigResult>() {
    			// Fetches the invite and invited counts shown on the invite screen.
    			@Override
    			protected SysConfigResult doInBackground(Void... arg0) {
    				SysConfigResult result = null;
    				    try {
    				    	JMTApplication s=(JMTApplication)getApplication();						      
					        result = s.getJjudService().sysConfig(); 
    				    } catch (IOException e) {
					      // connection error 
    				    	e.printStackTrace();
					    } catch (XmlPullParserException e) {
					      // illegal server response 
    				    	e.printStackTrace();
					    } catch (UndeclaredThrowableException e) {
					        // server error 
					    	Message message = new Message();
							message.what = NET_ERROR;
							handler.sendMessage(message);
					    }  	
    				  return result;

    			}
    			
    			@Override  
                protected void onPostExecute(SysConfigResult result) {
                                     
                	
    				if(result!=null){
	    				if(result.isSuccess()){
	    					inviteCount=result.getInviteCount();
	    					beinvitedCount=result.getBeinvitedCount();
	    					// Only a successful result enables the invite row; a failed or null
	    					// result leaves it disabled as initView set it.
	    					layout_my_invite.setEnabled(true);
    					  }
    				}
                }
    			
            }.execute();
	}
	/**
	 * Maps "M" and "W" to display labels; any other value, including null, gives an empty string
	 * since the literal is the receiver of equals.
	 */
	private String getsex(String s) {
		if("M".equals(s)) return "男";
		else if("W".equals(s)) return "女";
		else return "";
	}
	
	/**
	 * Sends only the gender to setUserInfo (the other two arguments are null); on success it
	 * updates the label in place without calling initData, so the cache keeps the old code until
	 * the next fetch.
	 */
	private void changeSex(final String sex){
		new AsyncTask<Void, Void, ActionResult>() {
			
			@Override
			protected ActionResult doInBackground(Void... arg0) {
				 ActionResult result = null;
				 try {

	        	    	    JMTApplication s=(JMTApplication)getApplication();
					    // Gender.valueOf needs sex to equal a Gender constant name exactly;
					    // showSex passes only "M" or "W".
					    result=s.getJjudService().setUserInfo(Gender.valueOf(sex),null,null);
			        } catch (IOException e) {
				        // connection error 
				    } catch (XmlPullParserException e) {
				        // illegal server response 
					    e.printStackTrace();
				    } catch (UndeclaredThrowableException e) {
				        // server error 
				        	Message message = new Message();
							message.what = NET_ERROR;
							handler.sendMessage(message);
				    }
	        	    return result;
			}
			
			@Override  
            protected void onPostExecute(ActionResult result) {
                                       
            	
	            	if(result!=null){
	            		if(result.isSuccess()){				
	            			changeTips = "修改成功";
	            			Toast.makeText(UserSettingActivity.this, changeTips, Toast.LENGTH_SHORT).show();
	            			tv_sex.setText(getsex(sex));
	            	}
	            	else{
	            		changeTips = "修改失败";
	            	}
               }
              
			}
		
        }.execute(); 
	}
	private RelativeLayout layout_male, layout_female, layout_cancel_sex;
	PopupWindow sexPop;
	/**
	 * Builds a new bottom-anchored popup on each call and stores it in sexPop, which the row
	 * listeners dismiss.
	 */
	private void showSex() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_show_sex,
				null);
		layout_male = (RelativeLayout) view.findViewById(R.id.layout_male);
		layout_female = (RelativeLayout) view.findViewById(R.id.layout_female);
		layout_cancel_sex = (RelativeLayout) view
				.findViewById(R.id.layout_cancel_sex);
		layout_cancel_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexPop.dismiss();
			}
		});
		layout_male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// changeSex only starts the async request, so the popup closes right away without
				// waiting for the server.
				changeSex("M");
				sexPop.dismiss();
			}
		});

		layout_female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeSex("W");
				sexPop.dismiss();
			}
		});
		// 创建一个PopuWidow对象
		sexPop = new PopupWindow(view, mScreenWidth, 600);

		// 上面这个pop点击屏幕任一处便会消失
		sexPop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE arrives because setOutsideTouchable is true below; returning true
				// consumes the touch after dismissing.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					sexPop.dismiss();
					return true;
				}
				return false;
			}
		});

		// 使其聚集
		sexPop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		sexPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		sexPop.setTouchable(true);
		sexPop.setFocusable(true);
		sexPop.setOutsideTouchable(true);
		// A non-null background lets PopupWindow react to outside touches and the back key on
		// older platform versions.
		sexPop.setBackgroundDrawable(new BitmapDrawable());
		sexPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// Anchored to layout_all at the bottom edge, with GrowFromBottom as its animation.
		sexPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 对图片进行选择操作对话框
	 */
	PopupWindow avatorPop;

	/**
	 * Builds the avatar popup; its rows start the camera or gallery, and the result flows into
	 * onActivityResult under SUCCESS_PHOTO or FAIL_PHOTO.
	 */
	private void showAvatarPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_showavator,
				null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_take_photo = (RelativeLayout) view
				.findViewById(R.id.layout_take_photo);
		layout_cancel = (RelativeLayout) view.findViewById(R.id.layout_cancel);
		layout_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "android.media.action.IMAGE_CAPTURE"
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to a fixed file on external storage;
				// onActivityResult rebuilds the same path to read it back.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, 
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "user_cameraImg.jpg")));
				startActivityForResult(intent2, SUCCESS_PHOTO);
			}
		});

		layout_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// Lets the user pick any image from the external media store; the chosen URI comes
				// back in data.getData().
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, FAIL_PHOTO);	
			}
		});

		layout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				avatorPop.dismiss();
			}
		});

		// 创建一个PopuWidow对象
		avatorPop = new PopupWindow(view, mScreenWidth, 600);

		// 上面这个pop点击屏幕任一处便会消失
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});

		// 使其聚集
		avatorPop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		avatorPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);

	}

	private RelativeLayout layout_take_photo, layout_choose, layout_cancel;

	/**
	 * 结果发回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled return skips every case, including name and address edits, although onResume
		// still reruns initData afterwards.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case FAIL_PHOTO:

				// The popup may still be open when the picker returns, so it is closed here before
				// cropping.
				if (avatorPop != null) {
					avatorPop.dismiss();
				}
				if (data != null) {
					// Only RESULT_OK starts cropping; any other non-cancelled code shows a
					// failed-to-get-photo toast.
					if (resultCode == RESULT_OK) {
						cropPhoto(data.getData());
					}else {
						ShowToast("照片获取失败");
					}
				}
				break;
			// 如果是调用相机拍照时
			case SUCCESS_PHOTO:
				if (resultCode == RESULT_OK) {
					// Same directory and file name as the camera intent's EXTRA_OUTPUT, so the
					// crop reads the photo just taken.
					File temp = new File(Environment.getExternalStorageDirectory() + "/user_cameraImg.jpg");
					cropPhoto(Uri.fromFile(temp));
				}
				break;
			// 取得裁剪后的图片
			case 3:
				if (avatorPop != null) {
					avatorPop.dismiss();
				}
				// 放弃裁剪时 data 可能为空
				if (data != null) {
					try {
						// An IOException from saving is printed, and no upload or toast follows
						// it.
						saveCropAvator(data);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;

			case CHANGENAMECODE:
				if (resultCode == RESULT_OK) {
					initData();
				} else {
					ShowToast("更改失败");
				}

				break;
			case CHANGEADDRESSCODE:
				if (resultCode == RESULT) {
					initData();
				} else {
					initData();
				}
				break;
			default:
				break;
			}
		}
	}

	/***
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// Asks the system crop activity for a 1:1 square scaled to 150 by 150 pixels, with
		// return-data true so the bitmap comes back in the "data" extra that saveCropAvator reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// The result arrives in onActivityResult under case 3.
		startActivityForResult(intent, 3);
	}

	Bitmap newBitmap;

	/***
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 * @throws IOException
	 */
	private void saveCropAvator(Intent data) throws IOException {
        // With return-data requested, the cropped bitmap travels in the extras; if extras are null
        // nothing is saved or uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            
            int time = (int) (System.currentTimeMillis() / 10000);
            // A fixed file name under LogcatHelper.PATH_LOGCAT, so each crop overwrites the
            // previous upload file.
            File mFile = new File(LogcatHelper.PATH_LOGCAT,"/user_uploadImg.jpg");
            
            try {
                FileOutputStream fos = new FileOutputStream(mFile);
               
                // Writes the bitmap as JPEG at quality 50 before the upload task starts, so the
                // file is complete when read.
                photo.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            // The upload reads mFile on a worker thread; its outcome is reported to handler rather
            // than handled here.
            new AsyncTask<Void, Void, ActionResult>() {
    			
    			@Override
    			protected ActionResult doInBackground(Void... arg0) {
    				 ActionResult result = null;
    				 try {

    	        	    	    JMTApplication s=(JMTApplication)getApplication();
    					    // Only the file argument is non-null, so this call changes the avatar
    					    // alone, as changeSex changes only the gender.
    					    result=s.getJjudService().setUserInfo(null,null,mFile);
    			        } catch (IOException e) {
    				        // connection error 
    				    } catch (XmlPullParserException e) {
    				        // illegal server response 
    					    e.printStackTrace();
    				    } catch (UndeclaredThrowableException e) {
    				        // server error 
    				        	Message message = new Message();
    							message.what = NET_ERROR;
    							handler.sendMessage(message);
    				    }
    	        	    return result;
    			}
    			
    			@Override  
                protected void onPostExecute(ActionResult result) {
                                           
                	
    	            	// Success posts UPDATEVIEW (toast plus initData) and a non-success result
    	            	// posts CHANGEFAILED; a null result from IO or parse errors posts nothing.
    	            	if(result!=null){
    	            		if(result.isSuccess()){				
    	            			Message message = new Message();
    							message.what = UPDATEVIEW;
    							handler.sendMessage(message);
    	            	}else{
    	            		Message message = new Message();
							message.what = CHANGEFAILED;
							handler.sendMessage(message);
    	            	}
                   }                  
    			}
    		
            }.execute(); 
            
           
        }
        
       
      }
}
