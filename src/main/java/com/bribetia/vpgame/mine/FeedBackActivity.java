/*
 * Collects a feedback ticket (short description, QQ contact, detail text and a category) and posts
 * it to the server. Submit checks the fields, then starts MyThread on a background thread and
 * shows a non-cancellable spinner. The thread posts to user/ticket and hands the body or a failure
 * to MyHandler on the main thread, which parses it in jsonDecode and dismisses the spinner. The
 * category picker stores a server-side code in the shared type field that the thread sends.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.MMAlert;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedBackActivity extends Activity {
	RelativeLayout rel_fanhui;
	MyApplication application;
	private Context context = this;
	private MyHandler myHandler;
	ProgressDialog progressDialog;
	/**
	 * Empty until a category is picked. Submit refuses to run while it is empty, so a request
	 * always carries one of the seven codes set in the picker.
	 */
	String type = "";
	EditText etd_short_description, etd_qq, etd_problem_detail;
	TextView etd_orders_problem;
	/**
	 * Order matters: the picker's returned index selects both the label shown and the type code in
	 * the switch below. For example, index 4 shows the fifth label and sets auction.
	 */
	String[] item = { "订单问题", "充值问题", "菠菜问题", "饰品交换问题", "竞拍问题", "游戏问题", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		application = (MyApplication) getApplication();
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
				FeedBackActivity.this.overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);

			}
		});
		etd_short_description = (EditText) findViewById(R.id.etd_short_description);
		etd_qq = (EditText) findViewById(R.id.etd_qq);
		etd_problem_detail = (EditText) findViewById(R.id.etd_problem_detail);
		myHandler = new MyHandler();
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first empty field, so only one toast appears
				// even if several fields are blank. The text is not trimmed, so input made only of
				// spaces passes.
				if (etd_short_description.getText().toString().equals("")) {
					Tools.showToast("请简单描述问题", getApplicationContext());
					return;
				}
				if (etd_qq.getText().toString().equals("")) {
					Tools.showToast("请输入您的联系QQ", getApplicationContext());
					return;
				}
				if (etd_problem_detail.getText().toString().equals("")) {
					Tools.showToast("请输入详细问题描述", getApplicationContext());
					return;
				}
				if (type.equals("")) {
					Tools.showToast("请选择类型", getApplicationContext());
					return;
				}
				// The request starts before the dialog is created. The reply is handled on the
				// main thread only after this click handler returns, so progressDialog is already
				// set when MyHandler cancels it.
				MyThread thread = new MyThread();
				new Thread(thread).start();
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("数据加载中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});

		etd_orders_problem = (TextView) findViewById(R.id.etd_orders_problem);
		etd_orders_problem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MMAlert.showAlertIOS(context, null, item, null, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// The index equal to item.length is the cancel entry
						if (whichButton != item.length) {
							etd_orders_problem.setText(item[whichButton]);
							switch (whichButton) {
							case 0:
								type = "order";
								break;
							case 1:
								type = "recharge";
								break;
							case 2:
								type = "spinach";
								break;
							case 3:
								type = "exchange";
								break;
							case 4:
								type = "auction";
								break;
							case 5:
								type = "game";
								break;
							case 6:
								type = "other";
								break;

							default:
								break;
							}

						}
					}
				});
			}
		});
	}

	private void jsonDecode(String sb) {
		try {
			JSONObject jsonObject = new JSONObject(sb);
			String status = jsonObject.getString("status");
			// Status is compared as a string. Only 200 counts as success and closes the screen.
			// Any other value shows the server's message and leaves the form filled for another
			// try. A body that is not JSON or lacks these keys is only logged.
			if (status.equals("200")) {
				Tools.showToast("提交成功", getApplicationContext());
				finish();
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, getApplicationContext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in onCreate, so it runs on the main thread. what 0 carries the raw response body,
	 * what 1 a failed request, and the dialog is cancelled for every message received.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String sb = (String) msg.obj;
				jsonDecode(sb);
			} else {
				Tools.showNetworkError(getApplicationContext());
			}
			progressDialog.cancel();
		}
	}

	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("title", etd_short_description.getText().toString()));
				params.add(new BasicNameValuePair("qq", etd_qq.getText().toString()));
				params.add(new BasicNameValuePair("content", etd_problem_detail.getText().toString()));
				// Waits one second before posting, so the spinner stays visible for at least that
				// long.
				Thread.sleep(1000);
				String path = HttpUtil.Host + "user/ticket";
				String sb = HttpUtil.doPost(path, params);
				// A null body and any thrown exception both become message 1, so the user sees the
				// network error toast in either case.
				if (sb != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, sb));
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
}
