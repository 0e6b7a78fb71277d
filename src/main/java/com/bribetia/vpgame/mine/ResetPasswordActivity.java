/*
 * Changes the signed-in user's password. The form is validated on the main thread: all three
 * fields must be filled and the confirmation must match the new password. A worker thread then
 * posts the old and new passwords, with the token and uid held by MyApplication, to the
 * user/changePassword endpoint. MyHandler shows the server's result or a network error and cancels
 * the progress dialog in either case.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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

/**
 * 重置密码
 *
 */
public class ResetPasswordActivity extends Activity {

	ProgressDialog progressDialog;
	/**
	 * The activity itself, used for toasts and as the progress dialog's owner.
	 */
	private Context context = ResetPasswordActivity.this;
	private MyHandler myHandler;
	RelativeLayout rel_fanhui;
	EditText edt_old_pass, edt_new_pass, edt_again_pass;
	RelativeLayout rel_selected;
	ImageView iv_select;
	boolean isselect;
	MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		application = (MyApplication) getApplication();
		// Created on the main thread, so handleMessage runs where the dialog and toasts can be
		// touched.
		myHandler = new MyHandler();

		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edt_old_pass = (EditText) findViewById(R.id.edt_old_pass);
		edt_new_pass = (EditText) findViewById(R.id.edt_new_pass);
		edt_again_pass = (EditText) findViewById(R.id.edt_again_pass);

		iv_select = (ImageView) findViewById(R.id.iv_select);
		isselect = false;
		rel_selected = (RelativeLayout) findViewById(R.id.rel_selected);
		rel_selected.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One tap toggles all three fields together and shows or hides the iv_select
				// checkmark to match.
				if (!isselect) {
					isselect = true;
					iv_select.setVisibility(View.VISIBLE);
					edt_old_pass
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					edt_new_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					edt_again_pass
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					isselect = false;
					iv_select.setVisibility(View.INVISIBLE);
					edt_old_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edt_new_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edt_again_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first problem; the match test is exact
				// string equality, so "abc1" and "abc1 " count as different.
				if (edt_old_pass.getText().toString().equals("")) {
					Tools.showToast("请输入原密码", context);
				} else if (edt_new_pass.getText().toString().equals("")) {
					Tools.showToast("请输入新密码", context);
				} else if (edt_again_pass.getText().toString().equals("")) {
					Tools.showToast("请确认新密码", context);
				} else if (!edt_again_pass.getText().toString()
						.equals(edt_new_pass.getText().toString())) {
					Tools.showToast("两次输入的密码不一致", context);
				} else {
					// The dialog is assigned after the thread starts, but MyHandler runs on this
					// main thread and cannot run before this click returns, so progressDialog is
					// set by then.
					MyThread mythread = new MyThread();
					Thread thread = new Thread(mythread);
					thread.start();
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

	// 在这个里面开启线程加载数据
	class MyThread implements Runnable {

		// 覆写run()方法
		public void run() {

			try {

				Thread.sleep(1000);
				// A fresh list per request, so nothing from earlier attempts carries over; the
				// confirmation field is checked only locally and is not sent.
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// token and uid come from MyApplication and identify the signed-in user to the
				// server.
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("old_password", edt_old_pass
						.getText().toString()));
				params.add(new BasicNameValuePair("new_password", edt_new_pass
						.getText().toString()));

				String path = HttpUtil.Host + "user/changePassword";
				// 发送该POST请求
				String content = HttpUtil.doPost(path, params);
				// A null response is reported as what 1, the same as a thrown exception.
				if (content != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, content));

				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Reported as a network error so the handler still cancels the dialog.
				myHandler.sendEmptyMessage(1);
			}
		}
	}

	private void jsonDecode(String content) {
		try {
			JSONObject jObject = new JSONObject(content);

			String status = jObject.getString("status");
			// status "200" confirms and closes the screen; any other status shows the server's
			// message text as is.
			if (status.equals("200")) {
				Tools.showToast("密码重置成功", context);
				finish();
			} else {
				String message = jObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			// A parse failure is only logged, but the handler still cancels the dialog afterwards.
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
			// Runs for both message kinds, so the non-cancelable dialog never stays open.
			progressDialog.cancel();
		}
	}
}
