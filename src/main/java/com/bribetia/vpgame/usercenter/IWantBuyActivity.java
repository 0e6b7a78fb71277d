/*
 * A form that publishes a buy request. The user picks an item in SelectGoods, enters a price, a
 * number and a remark, and sets a day count with the minus and plus buttons. Publishing runs
 * MyThread, which waits one second, posts the form to user/buy_sell with type "buy", and hands the
 * reply to MyHandler on the main thread. jsonDecode closes the screen with result code 2 on status
 * 200, or shows the server message. id stays empty until onActivityResult fills it, and the
 * publish check relies on that.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class IWantBuyActivity extends Activity {

	private Context context = this;
	MyApplication application;
	RelativeLayout rel_fanhui;
	ImageView iv_logo;
	TextView tv_name;
	Button btn_publish;
	ImageView btn_reduce;
	ImageView btn_add;
	TextView tv_time;
	EditText edt_price;
	EditText edt_number;
	EditText edt_remark;
	/**
	 * The day count, stepped by two between 1 and 7, so it only takes 1, 3, 5 or 7.
	 */
	int time;
	String id = "";
	private MyHandler myHandler;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_want_to_buy);
		application = (MyApplication) getApplication();
		time = 1;
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		edt_price = (EditText) findViewById(R.id.edt_price);
		edt_number = (EditText) findViewById(R.id.edt_number);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				IWantBuyActivity.this.finish();
				overridePendingTransition(R.anim.anim_old,
						R.anim.anim_outtotop);
			}
		});
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_logo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, SelectGoods.class);
				// Request code 1 is what onActivityResult checks before it reads the chosen item.
				IWantBuyActivity.this.startActivityForResult(intent, 1);
			}
		});
		btn_reduce = (ImageView) findViewById(R.id.btn_reduce);
		btn_reduce.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Steps down by two unless already at 1. For example 5 becomes 3, then 1, then
				// stays 1. The plus button mirrors this with 7 as its limit.
				if (time != 1) {
					time = time - 2;
				}
				tv_time.setText(time + "");
			}
		});
		btn_add = (ImageView) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (time != 7) {
					time = time + 2;
				}
				tv_time.setText(time + "");
			}
		});
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Checked in this order: item, price, number. Only the first failing check toasts,
				// and the remark may be left empty.
				if (id.equals("")) {
					Tools.showToast("请选择物品", context);
				} else if (edt_price.getText().toString().equals("")) {
					Tools.showToast("请输入价格", context);
				} else if (edt_number.getText().toString().equals("")) {
					Tools.showToast("请输入数量", context);
				} else {
					// The handler is created before the thread starts because MyThread posts to
					// it. Creating it on this click thread binds it to the main thread.
					myHandler = new MyHandler();
					MyThread m = new MyThread();
					new Thread(m).start();
					progressDialog = new ProgressDialog(context);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("数据加载中，请稍后....");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		});
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			// Cancelled after either branch, so a failed request still closes the spinner shown on
			// publish.
			progressDialog.cancel();
		}
	}

	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {
				Tools.showToast("求购发布成功", context);
				Intent intent = new Intent();
				IWantBuyActivity.this.setResult(2, intent);
				IWantBuyActivity.this.finish();
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request 1 returning result code 2. Any other result, such as a back press,
		// leaves id, the name and the logo unchanged.
		if (requestCode == 1 && resultCode == 2) {
			id = data.getExtras().getString("id");
			tv_name.setText(data.getExtras().getString("name"));
			try {
				ImageLoader.getInstance().displayImage(
						data.getExtras().getString("logo"), iv_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class MyThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				// The selected item's id is sent under the key "items".
				params.add(new BasicNameValuePair("items", id));
				params.add(new BasicNameValuePair("number", edt_number.getText()
						.toString()));
				params.add(new BasicNameValuePair("price", edt_price.getText()
						.toString()));
				params.add(new BasicNameValuePair("type", "buy"));
				// The day sent is tv_time's text, not the time field. The two match only after a
				// minus or plus press, because onCreate never writes time into tv_time.
				params.add(new BasicNameValuePair("day", tv_time.getText()
						.toString()));
				params.add(new BasicNameValuePair("description", edt_remark
						.getText().toString()));
				String path = HttpUtil.Host + "user/buy_sell";
				String response = HttpUtil.doPost(path, params);
				if (response != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, response));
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

}
