/*
 * Shows two on/off account switches and a link to password reset, loading the switch states from
 * the server on start and posting each change back. onCreate starts MyThread, which fetches the
 * settings; MyHandler then passes the reply to jsonDecode, which sets both switch images and
 * flags. Tapping a switch flips its flag and image and writes "1" or "0" into the shared profile
 * or backpack field. It then starts MyThreada or MyThreadb to POST that value. Each runnable
 * reports to its own Handler. That handler runs on the main thread and always cancels the shared
 * progressDialog.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SecrecSetActivity extends Activity {
	
	MyApplication application;
	
	RelativeLayout 	rel_fanhui,	//返回
					rel_reset_Password;	//重设密码
	RelativeLayout 	rel_open_perinfo,	//完善个人信息交易
					rel_open_backpack;	//白名单以外不能购买出售
	
	/**
	 * Kept so the inner listeners, handlers and runnables can reach the activity for dialogs,
	 * toasts and intents.
	 */
	private Context context = this;	
	private MyHandler myHandler;	//连接网络返回的结 handler
	private MyHandlera myHandlera;	//连接网络返回的结 handler
	private MyHandlerb myHandlerb;	//连接网络返回的结 handler
	ProgressDialog progressDialog;	//显示进度条的对象

	ImageView iv_open_perinfo,		//完善个人信息开关
			  iv_open_backpack;		//白名单以外的饰品不能买卖开关
	
	/**
	 * The click listeners decide the next state from these flags, so jsonDecode must set them as
	 * well as the images.
	 */
	boolean isopen_perinfo,	//判断完善个人信息开关是否打开
		    isopen_backpack;	//判断白名单以外的饰品不能买卖开关是否打开
	
	/**
	 * Written by a click listener just before it starts its runnable, which reads the value later
	 * on its own thread; empty only until the first tap.
	 */
	String		profile = "",		//是否打开完善个人信息交易，提交给服务器
				backpack = "";	//是否打开白名单以外的饰品不能买卖，提交给服务器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secrec_set);
		
		application = (MyApplication)getApplication();
		
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		//返回
		rel_fanhui.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SecrecSetActivity.this.finish();
			}
		});
		
		rel_open_perinfo = (RelativeLayout) findViewById(R.id.rel_open_perinfo);
		iv_open_perinfo = (ImageView) findViewById(R.id.iv_open_perinfo);
		// Treated as off until the fetched settings arrive and jsonDecode sets the real state.
		isopen_perinfo = false;
		//完善个人信息开关
		rel_open_perinfo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Example: flag false, so the image turns selected, the flag becomes true and
				// profile becomes "1" for the POST; a second tap sends "0". The switch changes
				// before the server answers.
				if (!isopen_perinfo) {
					iv_open_perinfo.setImageResource(R.drawable.icon_switch_select);
					isopen_perinfo = true;
					profile = "1";
				} else {
					iv_open_perinfo.setImageResource(R.drawable.icon_switch);
					isopen_perinfo = false;
					profile = "0";
				}			
				//将用户数据提交服务器
				MyThreada thread = new MyThreada();
				new Thread(thread).start();
				
				// Each start replaces the shared field; the handler cancels whatever dialog the
				// field holds when its reply arrives.
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
				progressDialog.setMessage("数据加载中，请稍后....");// 设置进度条的提示信息
				progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
				progressDialog.setCancelable(false);// 设置进度条是否按返回键取消
				progressDialog.show();
			}
		});
		
		rel_open_backpack = (RelativeLayout) findViewById(R.id.rel_open_backpack);
		iv_open_backpack = (ImageView) findViewById(R.id.iv_open_backpack);
		isopen_backpack = false;
		//白名单以外的饰品不能买卖开关
		rel_open_backpack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (!isopen_backpack) {
					iv_open_backpack.setImageResource(R.drawable.icon_switch_select);
					isopen_backpack = true;
					backpack = "1";
				} else {
					iv_open_backpack.setImageResource(R.drawable.icon_switch);
					isopen_backpack = false;
					backpack = "0";
				}
				//将用户数据提交服务器
				MyThreadb thread = new MyThreadb();
				new Thread(thread).start();
				
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
				progressDialog.setMessage("数据加载中，请稍后....");// 设置进度条的提示信息
				progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
				progressDialog.setCancelable(false);// 设置进度条是否按返回键取消
				progressDialog.show();
			}
		});

		rel_reset_Password = (RelativeLayout) findViewById(R.id.rel_reset_Password);
		//重设密码
		rel_reset_Password.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ResetPasswordActivity.class);
				startActivity(intent);	
			}
		});
		
		// Created on the main thread, so handleMessage runs there and may touch views; they must
		// exist before the first runnable starts, since each runnable calls them.
		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		myHandlerb = new MyHandlerb();
		//获取隐私设置
		MyThread thread = new MyThread();
		new Thread(thread).start();
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		progressDialog.setMessage("数据加载中，请稍后....");// 设置进度条的提示信息
		progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
		progressDialog.setCancelable(false);// 设置进度条是否按返回键取消
		progressDialog.show();
	}
	
	/**
	 * Sends a GET with token and uid as path segments, e.g. Host +
	 * "user/getSetting/token/T/uid/U", and hands the raw body to myHandler.
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			try { 			
				Thread.sleep(1000);				

				String urlString =HttpUtil.Host+"user/getSetting"+"/token/"
						+ application.getToken()+"/uid/"
						+ application.getUid();
				String json = HttpUtil.getRequest(urlString);
				// A non-null body reaches the handler as what 0, a failed request as what 1.
				if (json != null) { 
					myHandler.sendMessage(myHandler.obtainMessage(0, json));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}

		}

	}
	
	/**
	 * POSTs form fields token, uid and profile to Host + "user/setting" and reports to myHandlera:
	 * what 0 with the body, or what 1 on null or an exception.
	 */
	class MyThreada implements Runnable {

		@Override
		public void run() {

			try {

				Thread.sleep(1000);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				// The field is read when this line runs, so a newer tap made during the sleep
				// changes the value sent.
				params.add(new BasicNameValuePair("profile", profile));
						

				String urlString = HttpUtil.Host+"user/setting";
				String jsonResult = HttpUtil.doPost(urlString, params);
				if (jsonResult != null) {
					myHandlera.sendMessage(myHandlera.obtainMessage(0, jsonResult));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandlera.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlera.sendEmptyMessage(1);
			}

		}

	}
	
	/**
	 * Same as MyThreada, but sends the backpack field and reports to myHandlerb.
	 */
	class MyThreadb implements Runnable {

		@Override
		public void run() {

			try {

				Thread.sleep(1000);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("backpack", backpack));
						

				String urlString =HttpUtil.Host+"user/setting";
				String jsonResult = HttpUtil.doPost(urlString, params);
				if (jsonResult != null) {
					myHandlerb.sendMessage(myHandlerb.obtainMessage(0, jsonResult));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandlerb.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlerb.sendEmptyMessage(1);
			}

		}

	}
	
	/**
	 * what 0 carries the body to jsonDecode; anything else shows the network error.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String json = (String) msg.obj;
				jsonDecode(json);
				
			} else {
				Tools.showNetworkError(context);
			}
			// Runs on both paths, because the dialog cannot be cancelled by the user and only this
			// call closes it.
			progressDialog.cancel();
		}
	}
	
	/**
	 * Same shape as MyHandler, but decodes with jsonDecodea after a profile POST.
	 */
	class MyHandlera extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String json = (String) msg.obj;
				jsonDecodea(json);
				
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}
	
	/**
	 * Same shape again, for the backpack POST, decoding with jsonDecodeb.
	 */
	class MyHandlerb extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String json = (String) msg.obj;
				jsonDecodeb(json);
				
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}
	/**
	 * 解析隐私设置
	 */
	private void jsonDecode(String json) {
		// Only a status of exactly "200" applies the body; any other status shows the server's
		// message as a toast. Bad JSON or a missing key only prints a stack trace and leaves the
		// switches as they were.
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");//是否成功标志
			if (status.equals("200")) {
				JSONObject body = jsonObject.getJSONObject("body");
				String profile = body.getString("profile");//隐私设置
				String backpack = body.getString("backpack");//饰品购买设置
				// These locals hide the fields, so the fetched values update only the images and
				// flags, not profile or backpack. Example: profile "1" and backpack "0" give a
				// selected first switch and a plain second one; any value other than "1" counts as
				// off.
				if (profile.equals("1")) {
					iv_open_perinfo.setImageResource(R.drawable.icon_switch_select);
					isopen_perinfo = true;
				} else {
					iv_open_perinfo.setImageResource(R.drawable.icon_switch);
					isopen_perinfo = false;
				}
				if (backpack.equals("1")) {
					iv_open_backpack.setImageResource(R.drawable.icon_switch_select);
					isopen_backpack = true;
				} else {
					iv_open_backpack.setImageResource(R.drawable.icon_switch);
					isopen_backpack = false;
				}
			} else {
				String message = jsonObject.getString("message");//错误信息
				Tools.showToast(message,context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析
	 */
	private void jsonDecodea(String json) {
		// A body that is not JSON or has no status only prints a stack trace.
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");//是否成功标志
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析
	 */
	private void jsonDecodeb(String json) {
		// Same as jsonDecodea, for the reply to the backpack POST.
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");//是否成功标志
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
