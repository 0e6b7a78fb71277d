/*
 * Registers a new account: once the email, password and username fields are all non-empty, a
 * worker thread posts them to the server's user/register endpoint. The same request carries a
 * device identifier, device build fields and a network-provider location. onCreate wires the
 * views, starts the location lookup and creates MyHandler before initView, so the worker always
 * has a handler to report to. The worker sends what 0 with the response body or what 1 on failure.
 * MyHandler runs on the main thread, decodes the JSON or shows a network error, and cancels the
 * progress dialog in either case. The location listener registered in getlocation is removed in
 * onDestroy.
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
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.DeviceUuidFactory;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/*
 * 用户注册第一步
 */
public class RegistFirstActivity extends Activity {

	EditText edt_username, edt_pass, edt_email;
	Button btn_regist;
	ProgressDialog progressDialog;
	/**
	 * The activity itself, used for toasts, the loading dialog's owner and starting the agreement
	 * screen.
	 */
	private Context context = RegistFirstActivity.this;
	/**
	 * Stays empty if getDeviceUuid throws, in which case "identification" is sent as an empty
	 * string.
	 */
	String uuid = "";// 手机识别码
	/**
	 * Shared request list; MyThread clears it before each fill, so repeated taps on the register
	 * button do not pile up duplicate pairs.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	private HttpParams httpParams;
	MyApplication application;

	boolean isselect;
	ImageView iv_select;
	RelativeLayout selected, rel;
	TextView tv_server;

	LocationManager locationManager;
	Location location;
	// 位置监听，在onDestroy里注销
	LocationListener loclistener;

	/**
	 * Set only from the last known network location in getlocation; if none was known they stay
	 * 0.0 and "gps" is sent as "0.0,0.0".
	 */
	private double longitude;
	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_first);
		application = (MyApplication) getApplication();
		RelativeLayout rel_fanhui=(RelativeLayout)findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
       //检查网络定位是否可用并获取位置
		openGPSSettings();

		// 设备识别码
		DeviceUuidFactory device = new DeviceUuidFactory(
				getApplicationContext());
		try {
			// The string concatenation stores the UUID's text form; if the call throws, uuid keeps
			// its empty default.
			uuid = "" + device.getDeviceUuid();
		} catch (Exception e) {
			e.printStackTrace();
		}

		isselect = false;

		// Must come before initView, because the register button's worker thread posts to
		// myHandler; the no-argument Handler binds to this main thread's looper.
		myHandler = new MyHandler();
		initView();

		rel = (RelativeLayout) findViewById(R.id.rel);
		rel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap on rel flips isselect and switches edt_pass between visible text and
				// masked password input.
				if (!isselect) {
					isselect = true;
					edt_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					isselect = false;
					edt_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

			}
		});

		tv_server = (TextView) findViewById(R.id.tv_server);
		tv_server.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, UserAgreement.class);
				startActivity(intent);
			}
		});

	}

	private void initView() {

		edt_email = (EditText) findViewById(R.id.edt_email);
		edt_pass = (EditText) findViewById(R.id.edt_pass);
		edt_username = (EditText) findViewById(R.id.edt_username);

		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断各项信息是否已填写
				if (edt_email.getText().toString().equals("")) {
					Tools.showToast("请输入邮箱", context);
				} else if (edt_pass.getText().toString().equals("")) {
					Tools.showToast("请输入密码", context);
				} else if (edt_username.getText().toString().equals("")) {
					Tools.showToast("请输入用户名", context);
				} else {
					// The dialog is created after the thread starts, but MyHandler runs on this
					// same main thread, so handleMessage cannot run before this click returns and
					// progressDialog is assigned.
					MyThread mythread = new MyThread();
					Thread thread = new Thread(mythread);
					thread.start();
					progressDialog = new ProgressDialog(
							RegistFirstActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("数据加载中，请稍后....");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();

				}
			}
		});
	}

	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// A location is requested only when the network provider is enabled; otherwise a toast
		// asks for location to be turned on and latitude and longitude stay 0.0.
		if (alm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			getlocation();
			return;
		} else {

			Toast.makeText(context, "当前未开启GPS定位，请开启GPS", Toast.LENGTH_SHORT)
					.show();

		}
	}

	private void getlocation() {

		// This local listener is copied into the field after registration so onDestroy can
		// unregister the same instance.
		LocationListener loclistener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				System.out.println("onStatusChanged:" + provider);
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
			public void onLocationChanged(Location location) {
				// Only the location field is updated here; the latitude and longitude fields that
				// feed the request keep their earlier values.
				if (location != null) {
					RegistFirstActivity.this.location = location;

				}

			}
		};
		// Asks for network-provider updates at most every 1000 ms, with no minimum distance.
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 1000, 0, loclistener);
		this.loclistener = loclistener;
		location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {

			latitude = location.getLatitude();
			longitude = location.getLongitude();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationManager is assigned only when the network provider was enabled, so listener
		// removal happens only in that case.
		if (locationManager != null) {
			locationManager.removeUpdates(loclistener);
		}
	}

	private MyHandler myHandler;

	// 在这个里面开启线程加载数据
	class MyThread implements Runnable {

		// 覆写run()方法
		public void run() {

			try {

				Build bd = new Build();
				String device = Build.DEVICE;// 设备名字
				String os = Build.ID;// 系统构建号
				String sdk = Build.VERSION.SDK;
				String dname = Build.MODEL;// 获取设备名称
				String version = android.os.Build.VERSION.RELEASE;

				// 把网络访问的代码放在这里
				params.clear();
				params.add(new BasicNameValuePair("user_mail", edt_email
						.getText().toString()));
				params.add(new BasicNameValuePair("username", edt_username
						.getText().toString()));
				params.add(new BasicNameValuePair("password", edt_pass.getText()
						.toString()));
				params.add(new BasicNameValuePair("identification", uuid));
				params.add(new BasicNameValuePair("device", device));
				params.add(new BasicNameValuePair("os", os));
				// Longitude comes first, for example longitude 116.4 and latitude 39.9 give
				// "116.4,39.9".
				params.add(new BasicNameValuePair("gps", longitude + ","
						+ latitude));
				Thread.sleep(1000);

				String path = HttpUtil.Host + "user/register";

				// 发送该POST请求
				String content = HttpUtil.doPost(path, params);

				// A null response is treated like a network failure and reported as what 1.
				if (content != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, content));

				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or sending the request is also reported as what 1,
				// so the dialog still closes.
				myHandler.sendEmptyMessage(1);
			}
		}
	}

	private void jsonDecode(String content) {

		String error = "";
		String erroremail = "";
		String errorusername = "";
		JSONObject jObject;

		try {
			jObject = new JSONObject(content);

			String status = jObject.getString("status");
			// status is compared as the string "200"; on success the screen finishes after the
			// toast.
			if (status.equals("200")) {
				Tools.showToast("注册成功", context);
				finish();
			} else {
				String text=jObject.getString("message");
				// The message field holds a JSON object encoded as a string; if it does not parse,
				// the exception is caught below and no toast appears.
				JSONObject json=new JSONObject(text);
				
				// Keys are found by substring search over the serialized object, and the texts are
				// joined with no separator in the order password, email, username;
				// {"email":"A","username":"B"} shows "AB".
				if(json.toString().contains("password"))
				{
					error=json.getString("password");
				}
				
				if(json.toString().contains("password"))
				{
					error=json.getString("password");
				}
				if(json.toString().contains("email"))
				{
					erroremail=json.getString("email");
				}
				if(json.toString().contains("username"))
				{
					errorusername=json.getString("username");
				}
				
				
				
				Tools.showToast(error+erroremail+errorusername, context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String content = (String) msg.obj;
				jsonDecode(content);
			} else {
				Tools.showNetworkError(context);
			}

			// Runs for both message kinds, so the non-cancelable dialog is dismissed on every
			// outcome.
			progressDialog.cancel();
		}
	}

}
