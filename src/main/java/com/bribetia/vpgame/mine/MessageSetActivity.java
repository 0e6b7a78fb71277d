/*
 * Shows message notification settings: onCreate starts MyThread to fetch the current "receive"
 * setting, and MyHandler applies it to the switch. Tapping the receive row flips its switch, sets
 * ismessage and starts MyThreadAlt to post the new value, whose reply goes to MyHandlerAlt. Both
 * flows share the one progressDialog field, and each handler cancels it. The voice and shock rows
 * only flip their icon and flag.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MessageSetActivity extends Activity {
	
	private Context context = this;
	
	RelativeLayout rel_fanhui;
	
	// 接受消息提示
	RelativeLayout rel_receive;
		
	private MyHandler myHandler;
	
	private MyHandlerAlt myHandlerAlt;
	
	ProgressDialog progressDialog;
	
	ImageView iv_receive;
	
	boolean isreceive;
	
	// 声音消息提示
	RelativeLayout rel_voice;
	
	ImageView iv_voice;
	
	boolean isvoice;
	
	// 振动消息提示
	RelativeLayout rel_shock;
	
	ImageView iv_shock;
	
	boolean isshock;
	
	MyApplication application;
	
	/**
	 * Holds "1" or "0", set on the main thread just before MyThreadAlt starts and read by that
	 * thread; empty until the first tap.
	 */
	String ismessage = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_set);
		
		application = (MyApplication)getApplication();
		
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
		rel_receive = (RelativeLayout) findViewById(R.id.rel_receive);
		
		iv_receive = (ImageView) findViewById(R.id.iv_receive);
		
		// Placeholder until jsonDecode sets the real value from the server.
		isreceive = false;
		
				rel_receive.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!isreceive) {
							iv_receive.setImageResource(R.drawable.icon_switch_select);
							isreceive = true;
							ismessage = "1";
						}else {
							iv_receive.setImageResource(R.drawable.icon_switch);
							isreceive = false;
							ismessage = "0";
						}
						 	// A new request and a new dialog on each tap; the dialog cannot be
						 	// cancelled by the user, so further taps are blocked until a handler
						 	// closes it.
						 	final  MyThreadAlt myThreadAlt = new MyThreadAlt();
							new Thread(myThreadAlt).start();
								
							progressDialog = new ProgressDialog(context);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setMessage("数据加载中，请稍后....");
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);
							progressDialog.show();
							
						}
				});
				
				// 声音消息提示
				rel_voice = (RelativeLayout) findViewById(R.id.rel_voice);
				
				iv_voice = (ImageView) findViewById(R.id.iv_voice);
				
				isvoice = false;
						
						// Voice and shock flags are only kept in memory; nothing in this class
						// sends or saves them.
						rel_voice.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (!isvoice) {
									iv_voice.setImageResource(R.drawable.icon_switch_select);
									isvoice = true;
								}else {
									iv_voice.setImageResource(R.drawable.icon_switch);
									isvoice = false;
								}
							}
						});
		
						// 振动消息提示
						rel_shock = (RelativeLayout) findViewById(R.id.rel_shock);
						
						iv_shock = (ImageView) findViewById(R.id.iv_shock);
						
						isshock = false;
								
								rel_shock.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (!isshock) {
											iv_shock.setImageResource(R.drawable.icon_switch_select);
											isshock = true;
										}else {
											iv_shock.setImageResource(R.drawable.icon_switch);
											isshock = false;
										}
									}
								});
		
		// Both handlers are created before any thread starts, because the threads post to them.
		myHandler = new MyHandler();
		myHandlerAlt = new MyHandlerAlt();
		MyThread myThread = new MyThread();
		new Thread(myThread).start();
		
		// Blocks the screen during the initial load; MyThread's one-second sleep happens before it
		// can post to MyHandler.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
	}
	
	class MyHandler extends Handler {
		
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            // What 0 carries the response body; any other code comes from a null result or an
            // exception.
            if(msg.what == 0){
            	String jsonString = (String) msg.obj;					
				jsonDecode(jsonString);
            } else {
            	Tools.showNetworkError(context);
            }
            progressDialog.cancel();
        }
    }
	
	class MyHandlerAlt extends Handler {
		
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            // The switch icon was already changed by the tap and stays as it is, whatever reply
            // arrives here.
            if(msg.what == 0){
            	String jsonString = (String) msg.obj;          	
				jsonDecodeAlt(jsonString);
                
            } else {
            	Tools.showNetworkError(context);
            }
            progressDialog.cancel();
        }
    }
	
	class MyThread implements Runnable{

		@Override
		public void run() {
			
			try {
				
				Thread.sleep(1000);
				// Token and uid are sent as path segments, e.g. Host +
				// "user/getSetting/token/abc/uid/42".
				String path = HttpUtil.Host + "user/getSetting/token/"+application.getToken()+"/uid/"+application.getUid();
								
				String strResult = HttpUtil.getRequest(path);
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
	
	class MyThreadAlt implements Runnable{
		
		@Override
		public void run() {
			
			try {
				
				Thread.sleep(1000);
				
				// Built fresh on each run, so repeated taps never accumulate parameters.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("token", application.getToken()));
				
				params.add(new BasicNameValuePair("uid", application.getUid()));
				
				params.add(new BasicNameValuePair("message", ismessage));
				
				String path = HttpUtil.Host + "user/setting";
				
				String strResult = HttpUtil.doPost(path, params);
				if(strResult != null){
					myHandlerAlt.sendMessage(myHandlerAlt.obtainMessage(0, strResult));
				}else {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandlerAlt.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlerAlt.sendEmptyMessage(1);
			}			
		}
		
	}
	
	private void jsonDecode(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			
			String status = jsonObject.getString("status");
			
			if (status.equals("200")) {
				
				JSONObject jsonObject2 = jsonObject.getJSONObject("body");
				String messageString = jsonObject2.getString("message");
				
				// Only "1" turns the switch on; any other value, including an empty one, shows it
				// off.
				if (messageString.equals("1")) {
					iv_receive.setImageResource(R.drawable.icon_switch_select);
					isreceive = true;
				}else {
					iv_receive.setImageResource(R.drawable.icon_switch);
					isreceive = false;
				}
				
			}else {
				
				// Unlike LoginActivity, the failure message is shown as is, without parsing it.
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void jsonDecodeAlt(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			// A reply that is not JSON or lacks status throws and is only logged; the screen is
			// not changed in either case.
			jsonObject.getString("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
