/*
 * Shows the detail of one purchase order and lets the user confirm receipt or request a refund for
 * it. Each of the three network calls is a Runnable on its own thread. It posts token, uid and the
 * order id to a user endpoint and hands the raw reply to a matching Handler: MyThread goes to
 * MyHandler for the detail, MyThreadb to MyHandlerb for receipt, and MyThreada to MyHandlera for
 * refund. The Handlers run on the main thread, pass successful replies to jsonDecode, jsonDecodeb
 * or jsonDecodea, and close the shared progress dialog. The detail reply fills the views and picks
 * the action buttons; a successful action sets result code 2 and closes the screen.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 购买订单详情
 *
 */
public class SecretaryBuyDetailActivity extends Activity {

	/**
	 * Set when the instance is built, so it is the activity itself; the worker threads and
	 * handlers use it for toasts and dialogs.
	 */
	private Context context = SecretaryBuyDetailActivity.this;

	MyApplication application;
	ProgressDialog progressDialog;// 进度框
	RelativeLayout rel_fanhui;
	LinearLayout lin_time;
	ImageView iv_logo;
	TextView tv_name;
	TextView tv_buy_price;
	TextView tv_buy_name;
	TextView tv_send_time;
	TextView tv_status;
	TextView tv_hero;
	TextView tv_type;
	TextView tv_rarity;
	TextView tv_quality;
	TextView tv_want_num;
	TextView tv_filming_time;
	TextView tv_01;
	TextView tv_4;
	/**
	 * Each handler is created in onCreate on the main thread, so its handleMessage runs on that
	 * thread and may touch views.
	 */
	private MyHandler myHandler;
	private MyHandlera myHandlera;
	private MyHandlerb myHandlerb;
	Button btn_ok;
	Button btn_ok2;
	int status;
	String id="";
	String actionName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secretary_buy_detail);

		application = (MyApplication) getApplication();

		// The launching Intent must carry extras with an "id" string; without extras, getExtras
		// returns null and this line throws before anything is shown.
		id=getIntent().getExtras().getString("id");

		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		myHandlerb = new MyHandlerb();
		// 加载
		MyThread m = new MyThread();
		// Starting the load before the views are looked up still works: the reply is delivered
		// through myHandler on the main looper, so it is handled only after onCreate has returned
		// and every field below is assigned.
		new Thread(m).start();

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// 结束Activity
				finish();
				// Called after finish so the closing screen slides out to the right instead of
				// using the default transition.
				overridePendingTransition(R.anim.anim_infromleft,
						R.anim.anim_outtoright);
			}
		});

		initView();
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_buy_price = (TextView) findViewById(R.id.tv_buy_price);
		tv_buy_name = (TextView) findViewById(R.id.tv_buy_name);
		tv_send_time = (TextView) findViewById(R.id.tv_send_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_hero = (TextView) findViewById(R.id.tv_hero);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_rarity = (TextView) findViewById(R.id.tv_rarity);
		tv_quality = (TextView) findViewById(R.id.tv_quality);
		tv_want_num = (TextView) findViewById(R.id.tv_want_num);
		tv_filming_time = (TextView) findViewById(R.id.tv_filming_time);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		lin_time = (LinearLayout) findViewById(R.id.lin_time);

	}

	private void initView() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// Confirms receipt through MyThreadb, which reports to myHandlerb and jsonDecodeb.
		btn_ok.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// 确认收货
				MyThreadb m = new MyThreadb();
				new Thread(m).start();

				// Replaces the field, so the handler that answers this request cancels this new
				// dialog.
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("数据加载中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();

			}
		});

		btn_ok2 = (Button) findViewById(R.id.btn_ok2);
		// Requests a refund through MyThreada, which reports to myHandlera and jsonDecodea.
		btn_ok2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// 申请退款
				MyThreada m = new MyThreada();
				new Thread(m).start();

				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("数据加载中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();

			}
		});
	}

	/**
	 * Parses the offerDetail reply and writes it into the views; it runs on the main thread
	 * through MyHandler. Any failed getString or getJSONObject throws, is caught below, and leaves
	 * the views updated only up to that point.
	 */
	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {

				JSONObject jsonObject2 = jsonObject.getJSONObject("body");

				JSONObject jsonObject3 = jsonObject2.getJSONObject("item");

				// The results of these reads are discarded, but each still throws if its key is
				// absent, which stops the rest of the update.
				jsonObject3.getString("id");
				jsonObject3.getString("price");
				String image_url = jsonObject3.getString("image_url");
				String name = jsonObject3.getString("name");
				String hero=jsonObject3.getString("hero");
				jsonObject3.getString("rarity");
				String quality=jsonObject3.getString("quality");
				jsonObject3.getString("slot");
				String kind = jsonObject3.getString("kind");
				String rarity_name = jsonObject3.getString("rarity_name");
				String rarity_color = jsonObject3.getString("rarity_color");

				// A relative path is turned into a crop request sized to the application's stored
				// width and height. For example, width 720, height 1280 and "a.png" become ImaUrl
				// + "crop/720x1280/a.png".
				if (!image_url.contains("http"))
					image_url = HttpUtil.ImaUrl + "crop/" + application.getWidth()
							+ "x" + application.getHeight() + "/" + image_url;

				ImageLoader.getInstance().displayImage(image_url, iv_logo);

				tv_name.setText(name);

				String num=jsonObject2.getString("num");
				jsonObject2.getString("id");
				String price = jsonObject2.getString("price");
				String fromUser=jsonObject2.getString("fromUser");
				jsonObject2.getString("titleStatus");
				String publishTime = jsonObject2.getString("publishTime");
				jsonObject2.getString("status");
				jsonObject2.getString("logistics");
				jsonObject2.getString("refund");
				String statusName= jsonObject2.getString("statusName");
				jsonObject2.getString("statusKey");
				String showTimeStatus=jsonObject2.getString("showTimeStatus");

				// "1" shows the time row but hides its label and send time. "0" makes the row
				// INVISIBLE, so it keeps its space, and hides both. Any other value shows all
				// three.
				if(showTimeStatus.equals("1")){
					lin_time.setVisibility(View.VISIBLE);
					tv_01.setVisibility(View.GONE);
					tv_send_time.setVisibility(View.GONE);
				}else if(showTimeStatus.equals("0")){
					lin_time.setVisibility(View.INVISIBLE);
					tv_01.setVisibility(View.GONE);
					tv_send_time.setVisibility(View.GONE);
				}else{
					lin_time.setVisibility(View.VISIBLE);
					tv_01.setVisibility(View.VISIBLE);
					tv_send_time.setVisibility(View.VISIBLE);
				}

				// The same publishTime fills both tv_send_time and tv_filming_time.
				tv_buy_price.setText(price+"V");
				tv_buy_name.setText("发货人    "+fromUser);
				tv_status.setText(statusName);
				tv_send_time.setText(publishTime);
				tv_hero.setText(hero);
				tv_type.setText(kind);
				tv_rarity.setText(rarity_name);
				tv_filming_time.setText(publishTime);
				try{
					// parseColor throws on a string it cannot read; catching it here keeps the
					// default text color and lets the rest of the update go on.
					tv_rarity.setTextColor(Color.parseColor(rarity_color));
				}catch(Exception e){
					e.printStackTrace();
				}
				tv_quality.setText(quality);
				tv_want_num.setText(num+"件");




				JSONObject jsonObject4 = jsonObject2.getJSONObject("todo");

				String actionStatus =jsonObject4.getString("actionStatus");
				actionName =jsonObject4.getString("actionName");
				// actionName is matched by substring, so one value containing both keywords shows
				// both buttons. A button whose keyword is absent keeps the visibility it already
				// had.
				if(actionStatus.equals("1")){//展示确认按钮

					if(actionName.contains("logisticSuccess")){
						btn_ok.setVisibility(View.VISIBLE);
						btn_ok.setText("确认收货");
						btn_ok.setBackgroundResource(R.drawable.shape_mine_help_feedback);
					}
					if(actionName.contains("applyRefund")){
						btn_ok2.setVisibility(View.VISIBLE);
						btn_ok2.setText("申请退款");
						btn_ok2.setBackgroundResource(R.drawable.shape_mine_exit);
					}

				}else{
					// Any actionStatus other than "1" hides both actions, even if actionName names
					// them.
					btn_ok.setVisibility(View.GONE);
					btn_ok2.setVisibility(View.GONE);
				}

			} else {
				// The server's message is shown as is for any status other than "200"; the screen
				// stays open.
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the applyRefund reply. On "200" it toasts success, returns result code 2 with an
	 * empty Intent to the caller, and closes; otherwise it toasts the server message.
	 */
	private void jsonDecodea(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {
				Tools.showToast("申请成功", context);

				Intent intent = new Intent();
				setResult(2, intent);

				finish();
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles the logisticSuccess reply the same way as jsonDecodea, including result code 2,
	 * differing only in the success toast.
	 */
	private void jsonDecodeb(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {
				Tools.showToast("收货成功", context);

				Intent intent = new Intent();
				setResult(2, intent);

				finish();
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送Handler消息来更新数据
	 *
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 carries the reply string in obj and is sent only when doPost returned
			// non-null.
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;

				jsonDecode(jsonString);

			} else {
				Tools.showNetworkError(context);
			}
			// The dialog is cancelled for any message; what 1 is a failed request.
			progressDialog.cancel();
		}
	}

	/**
	 * 发送Handler消息来更新数据
	 *
	 */
	class MyHandlera extends Handler {
		public MyHandlera() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Same protocol as MyHandler: what 0 holds the reply, any other value is a failed
			// request.
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;

				jsonDecodea(jsonString);

			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}
	/**
	 * 发送Handler消息来更新数据
	 *
	 */
	class MyHandlerb extends Handler {
		public MyHandlerb() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Same protocol as MyHandler: what 0 holds the reply, any other value is a failed
			// request.
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;

				jsonDecodeb(jsonString);

			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}

	/**
	 * Runs off the main thread, so it must not touch views; it only builds the request and posts
	 * the result to myHandler.
	 */
	class MyThread implements Runnable {
		/** The run() method of the thread */
		@Override
		public void run() {
			try {
				// Waits one second before sending; an interrupt here throws and is reported as
				// what 1 like any other failure.
				Thread.sleep(1000);
				// 提交参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 添加参数
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));

				String path2 = HttpUtil.Host
						+ "user/offerDetail";

				// Form parameters are token and uid from the application plus the order id read in
				// onCreate.
				String result2 = HttpUtil.doPost(path2, params);

				// A null reply counts as a network failure and is sent as what 1, which shows the
				// network error and closes the dialog.
				if (result2 != null) {

					myHandler.sendMessage(myHandler.obtainMessage(0, result2));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a parse or connection failure inside doPost, still
				// sends a message so the non-cancelable dialog is closed.
				myHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Same request shape as MyThread but posts to user/applyRefund and reports to myHandlera.
	 */
	class MyThreada implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				// 提交参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 添加参数
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));

				String path2 = HttpUtil.Host
						+ "user/applyRefund";

				String result2 = HttpUtil.doPost(path2, params);

				if (result2 != null) {

					myHandlera.sendMessage(myHandlera.obtainMessage(0, result2));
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
	 * Same request shape as MyThread but posts to user/logisticSuccess and reports to myHandlerb.
	 */
	class MyThreadb implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				// 提交参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 添加参数
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));

				String path2 = HttpUtil.Host
						+ "user/logisticSuccess";

				String result2 = HttpUtil.doPost(path2, params);

				if (result2 != null) {

					myHandlerb.sendMessage(myHandlerb.obtainMessage(0, result2));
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
}
