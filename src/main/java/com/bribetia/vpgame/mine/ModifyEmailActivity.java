/*
 * Lets the user edit an email address and send it to the server. onCreate fills the field from the
 * "email" intent extra; the save button starts MyThread on a new thread, which posts token, uid
 * and the field's text to user/update, while a non-cancelable spinner covers the page. MyThread
 * reports to MyHandler with what 0 and the response text, or what 1 on no response or an
 * exception. MyHandler passes a response to jsonDecode, which on status "200" returns result code
 * 2 and closes the page, then dismisses the spinner.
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
import android.widget.EditText;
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
 * 修改邮箱页面
 *
 */
public class ModifyEmailActivity extends Activity {
	/**
	 * Created anew on the UI thread for each save, before the worker starts, so handleMessage runs
	 * where the UI may be touched.
	 */
	private MyHandler myHandler;
	RelativeLayout rel_fanhui;
	ProgressDialog progressDialog;
	MyApplication application;

	private Context context = this;

	EditText etd_email;
	String email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_email);
		application = (MyApplication) getApplication();

		Bundle bundle = getIntent().getExtras();
		email = bundle.getString("email");
		etd_email = (EditText)findViewById(R.id.etd_email);
		etd_email.setText(email);

		// 返回
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.anim_old,
						R.anim.anim_outtotop);
			}
		});
		
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only an empty field is rejected; whitespace or any other text is sent as typed.
				if(etd_email.getText().toString().equals(""))
				{
					Tools.showToast("请输入您的邮箱", context);
				}
				else
				{
					myHandler = new MyHandler();
					MyThread m = new MyThread();
					new Thread(m).start();

					// The user cannot dismiss this dialog; only MyHandler closes it once MyThread
					// reports back.
					progressDialog = new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("数据加载中，请稍后....");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		});
	}

	class MyHandler extends Handler {
		// 接收后台线程返回的数据
		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			super.handleMessage(msg);
			if (msg.what == 0) {
				String result = (String) msg.obj;
				//处理服务器返回数据（json），并显示到页面上
				jsonDecode(result);
			} else {
				Tools.showNetworkError(context);
			}
			// Runs after both branches, so the spinner closes on success, on a server error
			// message and on a network failure alike.
			progressDialog.cancel();
		}
	}

	class MyThread implements Runnable {
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();  
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("email", etd_email.getText().toString()));
				
				// The post is sent only after this one-second pause, so the spinner stays up at
				// least that long.
				Thread.sleep(1000);// 线程暂停1秒，单位毫秒

				String path2 = HttpUtil.Host+"user/update";
				String result = HttpUtil.doPost(path2, params);
				if (result != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, result));
				} else {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or sending the request ends the same way as a null
				// response, with what 1.
				myHandler.sendEmptyMessage(1);
			}
		}
	}
	
	
	//解析Json，并显示在页面上
	private void jsonDecode(String result)
	{
		try
		{
			JSONObject jo = new JSONObject(result);
			// Only the string "200" counts as success; other values show the server's message
			// field. Text that is not JSON or lacks a key throws, is only logged, and leaves the
			// page open.
			if(jo.getString("status").equals("200"))
			{
				Tools.showToast("修改成功", context);
				Intent intent = new Intent();   
		        intent.putExtra("phone", etd_email.getText().toString());  
		        //设置结果码和返回信息     
		        setResult(2, intent);     
		        finish();     
			}
			else		
			{
				String message = jo.getString("message");
				Tools.showToast(message, context);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
