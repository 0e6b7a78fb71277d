/*
 * Runs the login screen: it checks that both fields are filled, then posts the credentials, a
 * device id and a network-provider location from a background MyThread, and shows a spinner until
 * MyHandler gets the reply. MyHandler runs jsonDecode on the main thread, stores token and uid in
 * MyApplication and closes the screen, or shows the server's error. The "from" extra decides what
 * happens after a successful login. The location listener registered in getlocation stays active
 * until onDestroy removes it.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.DeviceUuidFactory;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.MyAlertDialog;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 
 * 用户登陆界面
 */
public class LoginActivity extends Activity {

	private Context context = LoginActivity.this;
	
	Button btn_login;
	
	TextView tv_find_pass;
	
	TextView tv_regist;
	
	MyApplication application;
	
	private HttpParams httpParams;
	
	RelativeLayout rel_fanhui;
	
	ProgressDialog progressDialog;
	
	private MyHandler myHandler;
	
	EditText edt_number;
	
	EditText edt_pass;
	
	String uuid = "";
	
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	//经度
	private double longitude;
	//纬度
	private double latitude;
	//用来定位服务
	LocationManager locationManager; 
	//位置信息
	Location location;
	// 位置监听，在onDestroy里注销
	LocationListener locationListener;
	
	String from = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// Callers must start this screen with a "from" extra; jsonDecode treats "0" and "2"
		// specially, and any other value takes the plain finish branch.
		from = getIntent().getExtras().getString("from");
		
		application = (MyApplication)getApplication();
		
		initView();
		
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		
		rel_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				LoginActivity.this.finish();
				
				LoginActivity.this.overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
			}
		});
		
		// Runs before any login can be sent, so the coordinates MyThread posts come only from this
		// call; with no last known fix they stay 0.0.
		openGPSSettings();
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(getApplicationContext());
		  try {
		    uuid = deviceUuidFactory.getDeviceUuid()+"";
		  } catch (Exception e) {
			e.printStackTrace();
		  }
		
		// Built on the main thread, so handleMessage also runs there and may touch views and the
		// dialog.
		myHandler = new MyHandler();
		
	}
	
	private void initView() {
		edt_number = (EditText) findViewById(R.id.edt_number);
		edt_pass = (EditText) findViewById(R.id.edt_pass);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (edt_number.getText().toString().equals("")) {
					showToast("请输入帐号");
				}else if (edt_pass.getText().toString().equals("")) {
					showToast("请输入密码");
				}else {
					// The dialog is assigned after the thread starts; MyThread sleeps one second
					// before posting anything, and MyHandler cancels this dialog whichever way the
					// request ends.
					MyThread myThread = new MyThread();
					new Thread(myThread).start();
					
					progressDialog = new ProgressDialog(LoginActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("数据加载中，请稍后....");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();	
				}
			}
		});
		
		tv_find_pass = (TextView) findViewById(R.id.tv_find_pass);
		tv_find_pass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final MyAlertDialog builder = new MyAlertDialog(LoginActivity.this,R.style.MyDialogStyle);		
				LayoutInflater inflater =  LayoutInflater.from(context);																	//获取弹出框的布局		
				View textEntryView = inflater.inflate(R.layout.login_find_pass, null);
				builder.setContentView(textEntryView);				
				builder.show();
				builder.setCanceledOnTouchOutside(true);
				Button btn_ok = (Button) textEntryView.findViewById(R.id.btn_find_pass);
				btn_ok.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View arg0) {
						Tools.getIntent("http://passport.site.example/login/forget.html", LoginActivity.this);
						builder.cancel();				
					}
				});
				
				Button btn_cancle = (Button) textEntryView.findViewById(R.id.btn_cancle);
				btn_cancle.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View arg0) {
						builder.cancel();				
					}
				});
			}
		});
		
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
				intent.setClass(context, RegistFirstActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Checks the network provider, not GPS. Only when it is enabled is locationManager assigned;
	 * otherwise it stays null, and onDestroy skips removing updates.
	 */
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			getlocation();
			
			return;
		}
		Toast.makeText(context, "当前未开启GPS定位，请开启GPS", Toast.LENGTH_SHORT).show();

	}
	
	private void getlocation() {
		// The listener only replaces the location field; latitude and longitude are set once,
		// below, from the last known fix.
		LocationListener  locationListener =new android.location.LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			   System.out.println("onStatusChanged:"+provider);
			   
			}
			
			@Override
			public void onProviderEnabled(String provider) {
			 System.out.println("onProviderEnabled");
			}
			
			@Override
			public void onProviderDisabled(String provider) {
			 System.out.println("onProviderDisabled");
			 
			}
			
			@Override
			public void onLocationChanged(Location newlocation) {
			 if (newlocation != null)
			 {
				 location = newlocation;
			 }
			 
			}
			};
			// Asks for updates at least 1000 ms apart with no minimum distance, on the provider
			// checked in openGPSSettings.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000, 0, locationListener);
			// Kept in the field so onDestroy can unregister the same listener.
			this.locationListener = locationListener;
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(location != null)
			{
			latitude = location.getLatitude(); //纬度
			longitude = location.getLongitude(); //经度
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the network provider was off at start, so no listener was registered.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Json解析从服务器获取的信息
	 * @param jsonString
	 */
	private void jsonDecode(String jsonString) {
		
		JSONObject object = null;
		try {
			object = new JSONObject(jsonString);
			// On status "200" the body must hold token, uid, nickname, gold and avator; a missing
			// key throws, lands in the catch, and nothing is stored. Only token and uid are saved.
			String status = object.getString("status");
			if (status.equals("200")) {
				JSONObject jsonObject = object.getJSONObject("body");
				String token = jsonObject.getString("token");
				String uid = jsonObject.getString("uid");
				String nickname = jsonObject.getString("nickname");
				String gold = jsonObject.getString("gold");
				String avator = jsonObject.getString("avator");
				
				// "0" switches MainActivity's static tab host to "mine", highlights tab 5 and
				// resets tabs 1, 2 and 4 to their plain icons and text colour before closing; "2"
				// opens MainActivity instead.
				if (from.equals("0")) {
					MainActivity.mTabHost.setCurrentTabByTag("mine");
					MainActivity.mBut5.setImageResource(R.drawable.mine_select);
					MainActivity.mCateText5.setTextColor(getResources().getColor(R.color.title));
					MainActivity.mCurTabId = R.id.menu_5;
					MainActivity.mBut1.setImageResource(R.drawable.home);
					MainActivity.mBut2.setImageResource(R.drawable.guess);
					MainActivity.mBut4.setImageResource(R.drawable.market);
					MainActivity.mCateText1.setTextColor(getResources().getColor(R.color.main_dibu_zi));
					MainActivity.mCateText2.setTextColor(getResources().getColor(R.color.main_dibu_zi));
					MainActivity.mCateText4.setTextColor(getResources().getColor(R.color.main_dibu_zi));
					
					application.setToken(token);
					application.setUid(uid);
					
					finish();
				}else if (from.equals("2")) {
					application.setToken(token);
					application.setUid(uid);
					
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					startActivity(intent);
					
					finish();
				}else {
					application.setToken(token);
					application.setUid(uid);
					finish();
				}
			}else {
				String string = object.getString("message");
				// If the message field is not itself JSON this throws, the catch logs it, and no
				// toast is shown.
				JSONObject jsonObject = new JSONObject(string);
				// The shown text begins two characters after the first "[" and ends before the
				// quote that closes it.
				string = string.substring(string.indexOf("[")+2, string.indexOf("]")-1);
				// For example, a message of {"e":["bad"]} yields bad, which is passed through
				// Tools.convert before display.
				Tools.showToast(Tools.convert(string), context);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示提示框
	 * @param str
	 */
	private void showToast(String str) {
		// Centred horizontally with a y offset of 100 pixels, so it differs from Tools.showToast
		// used for server errors.
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);   
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}
	
	class MyHandler extends Handler {
		
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            // What 0 carries the response string; any other code means the request failed or
            // threw.
            if(msg.what == 0){
            	String jsonString = (String) msg.obj;          	
            	jsonDecode(jsonString);
                
            } else {
            	Tools.showNetworkError(context);
            }
            // Runs on both branches, so the spinner shown on click always closes.
            progressDialog.cancel();
        }
    }
	
	class MyThread implements Runnable{

		@Override
		public void run() {
			
			// Reads the EditText contents off the main thread, at the moment the thread runs
			// rather than when the button was tapped.
			try {
				Build build = new Build();
				String  device=Build.DEVICE;
				String id=Build.ID;
				String sdk=Build.VERSION.SDK;
				String model=Build.MODEL;
				String release=Build.VERSION.RELEASE;
				
				// 每次登录只发送本次输入的参数
				params.clear();
				params.add(new BasicNameValuePair("username", edt_number.getText().toString()));
				params.add(new BasicNameValuePair("password", edt_pass.getText().toString()));
				params.add(new BasicNameValuePair("identification", uuid));
				params.add(new BasicNameValuePair("device", device));
				// The "os" value sent is Build.ID.
				params.add(new BasicNameValuePair("os", id));
				// Sent as "longitude,latitude", e.g. "116.4,39.9", or "0.0,0.0" when no fix was
				// found.
				params.add(new BasicNameValuePair("gps", longitude+","+latitude));
				
				Thread.sleep(1000);
				String path = HttpUtil.Host + "user/login";
								
				String strResult = HttpUtil.doPost(path, params);
				// A null result and a thrown exception both send what 1, which MyHandler shows as
				// a network error.
				if(strResult != null){
					myHandler.sendMessage(myHandler.obtainMessage(0, strResult));
				}else {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}			
		}
		
	}
	
}
