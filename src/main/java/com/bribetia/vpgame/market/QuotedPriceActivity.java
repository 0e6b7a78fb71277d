/*
 * onCreate reads id and fee from the extras, then recomputes the shown total and fee on each edit
 * of the unit price. Submit starts MyThread and shows a progress dialog that can't be cancelled.
 * The thread waits a second, posts token, uid, id and the typed price to market/offer, and passes
 * the reply to MyHandler. MyHandler closes the dialog, then either finishes with result 2 or shows
 * the server's message.
 */
package com.bribetia.vpgame.market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 对求购报价：输入单价，显示总价（每件）和成交后扣除的手续费（fee 为费率，向上取整，不足 1 V 为 0），
 * 提交 market/offer，成功后以结果码 2 返回，求购详情随之刷新。
 */
public class QuotedPriceActivity extends Activity {
	private Context context = this;
	MyApplication application;
	EditText edt_unit_price;
	TextView edt_total_price, deducting_fees;
	/**
	 * fee is the rate as a decimal string, read once from the extras; id names the request being
	 * quoted.
	 */
	String id, fee;
	ProgressDialog progressDialog;
	private MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_quoted_price);
		application = (MyApplication) getApplication();
		id = getIntent().getExtras().getString("id");
		fee = getIntent().getExtras().getString("fee");
		myHandler = new MyHandler();
		findViewById(R.id.rel_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edt_total_price = (TextView) findViewById(R.id.edt_total_price);
		deducting_fees = (TextView) findViewById(R.id.deducting_fees);
		edt_unit_price = (EditText) findViewById(R.id.edt_unit_price);
		edt_unit_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String price = "0";
				int a = 0;
				try {
					// An empty field counts as price 0 and shows "0V". Text that isn't a number
					// jumps to the catch, leaving a at 0 and price as typed.
					price = s.length() < 1 ? "0" : s.toString();
					float f = Float.valueOf(fee) * Float.valueOf(price);
					// With fee 0.05, a price of 30 gives 1.5, shown as 2 V. A price of 10 gives
					// 0.5, which is below 1, so it shows 0.
					a = f < 1 ? 0 : (int) Math.ceil(f);
				} catch (Exception e) {
					e.printStackTrace();
				}
				edt_total_price.setText(price + "V");
				deducting_fees.setText("成交后扣除 " + a + " V币手续费");
			}
		});
		findViewById(R.id.rel_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is refused here; the price is sent as typed, so any other
				// check is left to the server.
				if (edt_unit_price.getText().toString().equals("")) {
					Tools.showToast("请输入单价", context);
					return;
				}
				// The thread sleeps a second before posting, so progressDialog is set by the time
				// MyHandler cancels it.
				new Thread(new MyThread()).start();
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("提交中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));
				// The field is read on this background thread at send time, after the one-second
				// wait.
				params.add(new BasicNameValuePair("price", edt_unit_price.getText().toString()));
				String response = HttpUtil.doPost(HttpUtil.Host + "market/offer", params);
				// A null response is still sent. Parsing it fails in MyHandler, which then shows
				// remote_call_failed.
				myHandler.sendMessage(myHandler.obtainMessage(0, response));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.cancel();
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				if (jsonObject.getString("status").equals("200")) {
					Tools.showToast("报价成功", context);
					// Result code 2 tells the caller the quote went through.
					setResult(2);
					finish();
				} else {
					Tools.showToast(jsonObject.getString("message"), context);
				}
			} catch (Exception e) {
				Tools.showToast(getString(R.string.remote_call_failed), context);
			}
		}
	}
}
