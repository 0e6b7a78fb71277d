/*
 * Shows the signed-in user's profile page. On create, after a pull-down refresh, or when the
 * profile editor returns result code 2, a background Runnable waits one second. It then fetches
 * user info over HTTP with the token and uid held by the application object, and posts the JSON
 * string (what 0) or a failure (what 1) to a Handler on the main thread. The handler fills the
 * name, level, gold and avatar views and cancels the loading dialog. Row clicks open other
 * settings screens, and the exit button clears stored preferences and the session before returning
 * to the main screen.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class MineActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Passed to intents, toasts and error helpers from inner classes.
	 */
	private Context context = this;
	RelativeLayout rel_per_info;
	RelativeLayout rel_message_set;
	RelativeLayout rel_secrec_set;
	RelativeLayout rel_about_us;

	PullToRefreshView mPullToRefreshView;
	MyApplication application;
	Button btn_exit;
	RelativeLayout rel_balance;
	CircularImage circle1;

	private MyHandler myHandler;
	ProgressDialog progressDialog;
	TextView tv_name;
	TextView tv_lever;
	TextView tv_totle_momey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine);

		application = ((MyApplication) getApplication());
		rel_balance = ((RelativeLayout) findViewById(R.id.rel_balance));
		// Alpha 100 out of 255 makes the balance area's background partly transparent.
		rel_balance.getBackground().setAlpha(100);
		initView();

		// Must be assigned before any MyThread starts, because the worker reads myHandler. Created
		// in onCreate, it is bound to the main thread's looper.
		myHandler = new MyHandler();
		MyThread mythread = new MyThread();
		new Thread(mythread).start();

		// The handler runs on the main thread only after onCreate returns, so cancel always
		// follows this show.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		// Back cannot dismiss the dialog; only the handler's cancel closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		mPullToRefreshView = ((PullToRefreshView) findViewById(R.id.main_pull_refresh_view));
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setfooterhidden();

		btn_exit = ((Button) findViewById(R.id.btn_exit));
		btn_exit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						MineActivity.this);
				alertDialog.setTitle("提示");
				alertDialog.setMessage("确定要退出登录吗？");
				alertDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// clear removes every key in the "vpgame" preferences file, not
								// just login data; commit writes synchronously.
								SharedPreferences sharedPre = MineActivity.this
										.getSharedPreferences("vpgame",
												MODE_PRIVATE);
								SharedPreferences.Editor editor;
								editor = sharedPre.edit();
								editor.clear();
								editor.commit();
								application.setToken("");
								application.setUid("");
								Intent intent = new Intent();
								intent.setClass(MineActivity.this,
										MainActivity.class);
								// Sets MainActivity's static tab id before the start, so it is in
								// place when the new screen reads it.
								MainActivity.mCurTabId = R.id.menu_1;
								MineActivity.this.startActivity(intent);
								MineActivity.this.finish();
							}
						});
				alertDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				alertDialog.show();
			}
		});

	}

	private void initView() {

		rel_per_info = (RelativeLayout) findViewById(R.id.rel_per_info);
		rel_per_info.setOnClickListener(this);
		rel_message_set = (RelativeLayout) findViewById(R.id.rel_message_set);
		rel_message_set.setOnClickListener(this);
		rel_secrec_set = (RelativeLayout) findViewById(R.id.rel_secrec_set);
		rel_secrec_set.setOnClickListener(this);
		rel_about_us = (RelativeLayout) findViewById(R.id.rel_about_us);
		rel_about_us.setOnClickListener(this);
		circle1 = (CircularImage) findViewById(R.id.circle1);
		tv_name = ((TextView) findViewById(R.id.tv_name));
		tv_lever = ((TextView) findViewById(R.id.tv_lever));
		tv_totle_momey = ((TextView) findViewById(R.id.tv_totle_momey));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			String jsonstr = null;
			// what 0 carries the JSON string in obj; any other value is treated as a network
			// error.
			if (msg.what == 0) {
				jsonstr = (String) msg.obj;
				jsonDecode(jsonstr);
			} else {
				Tools.showNetworkError(context);
			}
			// Runs on both paths, so the dialog closes on success or failure.
			progressDialog.cancel();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_per_info:
			Intent info = new Intent(context, MineInforActivity.class);
			// Request code 1 is checked in onActivityResult, where result code 2 triggers a
			// reload.
			startActivityForResult(info, 1);
			break;
		case R.id.rel_message_set:
			Intent message = new Intent(context, MessageSetActivity.class);
			startActivity(message);
			break;
		case R.id.rel_secrec_set:
			Intent secrec = new Intent(context, SecrecSetActivity.class);
			startActivity(secrec);
			break;
		case R.id.rel_about_us:
			Intent aboutus = new Intent(context, AboutUsActivity.class);
			startActivity(aboutus);
			break;
		}
	}

	/**
	 * 解析json
	 * 
	 * @param jsonString
	 */
	private void jsonDecode(String jsonString) {
		JSONObject jsomObject;
		try {
			jsomObject = new JSONObject(jsonString);

			String status = jsomObject.getString("status");
			if (status.equals("200")) {
				JSONObject body = jsomObject.getJSONObject("body");
				String nickname = body.getString("nickname");
				// These values are read but discarded. getString throws if any key is absent,
				// which skips the view updates below and lands in the outer catch.
				body.getString("realname");
				String level = body.getString("level");
				String gold = body.getString("gold");
				String avatar = body.getString("avatar");
				body.getString("email");
				body.getString("steam_id");
				body.getString("phone");
				body.getString("register_time");
				body.getString("register_ip");

				tv_name.setText(nickname);
				// A level of "5" shows as "LV5".
				tv_lever.setText("LV" + level);
				tv_totle_momey.setText(gold);
				// An empty avatar leaves the image view as it was.
				if (!(avatar.equals("")) && avatar != null) {
					if (!avatar.contains("http")) {

						// A relative path gets a crop URL sized to the screen. With width 720,
						// height 1280 and avatar "a.jpg", this gives ImaUrl +
						// "crop/720x1280/a.jpg".
						avatar = HttpUtil.ImaUrl + "crop/"
								+ application.getWidth() + "x"
								+ application.getHeight() + "/" + avatar;
					}
					// A failed image load is only logged; the text fields are already set.
					try {
						ImageLoader.getInstance().displayImage(avatar, circle1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Any status other than "200" shows the server's message as a toast.
				String message = jsomObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads nothing; the footer is hidden and only closes after 1000 ms.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000L);
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				// Marks the header refresh complete right after starting the fetch, without
				// waiting. New data arrives later through the handler, which also cancels the
				// existing dialog.
				MyThread mythread = new MyThread();
				new Thread(mythread).start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000L);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == 2) {
				MyThread mythread = new MyThread();
				new Thread(mythread).start();
				// Replaces the field, so the handler's next cancel closes this new dialog.
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("数据加载中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs off the main thread because HttpUtil.getRequest blocks on the network.
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				// Each fetch waits one second before sending the request.
				Thread.sleep(1000);

				// Resulting path: Host + "user/info/token/<token>/uid/<uid>".
				String url = HttpUtil.Host + "user/info" + "/token/"
						+ application.getToken() + "/uid/"
						+ application.getUid();

				String jsonStr = HttpUtil.getRequest(url);

				// A null response is reported as failure (what 1).
				if (jsonStr != null) {

					Message message = myHandler.obtainMessage(0, jsonStr);
					myHandler.sendMessage(message);

				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including an interrupted sleep, also sends what 1, so the dialog
				// still closes.
				myHandler.sendEmptyMessage(1);
			}
		}
	}
}
