/*
 * Shows the gold balance and item count for the user named by the application's token and uid.
 * onCreate wires the back button and two menu rows, starts a background MyThread that posts token
 * and uid to user/golds, and shows a spinner that cannot be cancelled. MyThread hands the raw
 * reply (what 0) or a failure (what 1) to MyHandler. MyHandler runs on the main thread, fills the
 * two text views through jsonDecode or shows a network error, and then closes the spinner.
 * Returning from the recharge screen with result code 2 runs the same fetch again.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.mine.RechargeCenterActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyBackpackActivity extends Activity implements
		View.OnClickListener {
	private Context context = this;
	TextView tv_balance, tv_my_goods;
	RelativeLayout rel_account_funding, rel_my_goods, rel_fanhui;
	MyApplication application;
	private MyHandler myHandler;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_backpack);
		application = (MyApplication) getApplication();
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_infromleft,
						R.anim.anim_outtoright);
			}
		});
		
		
		initView();

		/* 线程通信 */
		myHandler = new MyHandler();
		MyThread t = new MyThread();
		new Thread(t).start();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 这个是创建一个无确定值的滚动圈圈
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// Not cancelable, so the screen stays blocked until MyHandler cancels it after a reply or
		// a failure.
		progressDialog.show();
	}

	private void initView() {

	

		rel_account_funding = (RelativeLayout) findViewById(R.id.rel_account_funding);
		rel_account_funding.setOnClickListener(this);
		rel_my_goods = (RelativeLayout) findViewById(R.id.rel_my_goods);
		rel_my_goods.setOnClickListener(this);

		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_my_goods = (TextView) findViewById(R.id.tv_my_goods);
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opened for a result with request code 1, which onActivityResult checks before reloading
		// the balance.
		case R.id.rel_account_funding:
			Intent intent = new Intent(context,
					RechargeCenterActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.anim_infrombottom,
					R.anim.anim_old);
			break;
			
		case R.id.rel_my_goods://我的物品
			
			Intent intent1 = new Intent(context,
					MyGoodsActivity.class);
			Bundle b = new Bundle();
			b.putString("from","0");
			intent1.putExtras(b);
			startActivity(intent1);
			overridePendingTransition(R.anim.anim_infrombottom,
					R.anim.anim_old);
			break;
		default:
			break;
		}

	}
	

	/**
	 * Reloads only when request code is 1 and result code is 2; any other return leaves the shown
	 * balance as it was. A fresh dialog replaces the field, so MyHandler cancels the newest one.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1&&resultCode==2){
			MyThread t = new MyThread();
			new Thread(t).start();
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 这个是创建一个无确定值的滚动圈圈
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 数据发送线程
	 * 
	 * 
	 */
	class MyThread implements Runnable {

		public void run() {
			try {
				// 让现实滚动条出现一会
				Thread.sleep(1000);

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));

				// Runs off the main thread, so HttpUtil.doPost may block here; no view is touched
				// in this method.
				String url = HttpUtil.Host + "user/golds";
				String response = HttpUtil.doPost(url, params);

				// A null response or a thrown request posts what 1, so the dialog still closes.
				if (response != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, response));
				} else {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}
		}

	};

	/**
	 * 消息收发处理
	 * 
	 * 
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 carries the response string in obj; any other what, such as the 1 sent on
			// failure, shows the network error.
			if (msg.what == 0) {
				String result = (String) msg.obj;
				jsonDecode(result);
			} else {
				Tools.showNetworkError(context);
			}
			// Runs for every message, so each reply or failure closes the current dialog.
			progressDialog.cancel();
		}
	}
	

	/**
	 * Expects an object with status. On "200" the body's gold and item strings go straight into
	 * the two text views; otherwise the reply's message is toasted. Bad JSON or a missing key is
	 * caught and printed, and the views keep their old text.
	 */
	private void jsonDecode(String result) {
		

		try {
			

			JSONObject jsonObject = new JSONObject(result);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {
				JSONObject body = jsonObject.getJSONObject("body");
			String gold=body.getString("gold");
			String item=body.getString("item");
			
			tv_balance.setText(gold);
			tv_my_goods.setText(item);
			} else {
				String message=jsonObject.getString("message");
				Tools.showToast(message, context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
