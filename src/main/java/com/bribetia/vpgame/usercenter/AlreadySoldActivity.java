/*
 * Shows one sold item. A worker thread posts the token, the uid and the "id" extra to the sellItem
 * endpoint, then sends the reply or an error code to MyHandler on the main thread. The handler
 * passes the JSON to jsonDecode, which fills the logo and the text fields from the body and from
 * the last entry of its items array, then cancels the progress dialog. The back bar finishes with
 * a slide-right animation, and the sell bar opens WantSellActivity on top.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class AlreadySoldActivity extends Activity {

	private Context context = this;
	RelativeLayout rel_fanhui, rel_sell;
	MyApplication application;
	String id = "";
	ImageView iv_logo;
	TextView tv_sell_price, tv_buy_name, tv_sell_time, tv_status, tv_hero,
			tv_type, tv_name, tv_rarity, tv_quality, tv_want_num,tv_send_time;

	ProgressDialog progressDialog;
	private MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.already_sold);

		application = (MyApplication) getApplication();

		// A missing extras bundle makes getExtras() return null, and this line then throws.
		id = this.getIntent().getExtras().getString("id");

		// Built on the main thread so handleMessage can touch views; it must exist before the
		// worker starts.
		myHandler = new MyHandler();
		MyThread m = new MyThread();
		new Thread(m).start();

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so the exit uses these slide animations instead of
				// the default.
				overridePendingTransition(R.anim.anim_infromleft,
						R.anim.anim_outtoright);
			}
		});

		rel_sell = (RelativeLayout) findViewById(R.id.rel_sell);
		rel_sell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WantSellActivity.class);
				startActivity(intent);
				// This activity stays underneath, so backing out of WantSellActivity returns here.
				overridePendingTransition(R.anim.anim_infrombottom,
						R.anim.anim_old);
			}
		});

		// Looked up after the worker starts but before any reply is handled, since the handler
		// runs only once onCreate returns.
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sell_price = (TextView) findViewById(R.id.tv_sell_price);
		tv_buy_name = (TextView) findViewById(R.id.tv_buy_name);
		tv_sell_time = (TextView) findViewById(R.id.tv_sell_time);
		tv_status = (TextView) findViewById(R.id.tv_sell_status);
		tv_hero = (TextView) findViewById(R.id.tv_hero);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_rarity = (TextView) findViewById(R.id.tv_rarity);
		tv_quality = (TextView) findViewById(R.id.tv_quality);
		tv_want_num = (TextView) findViewById(R.id.tv_want_num);
	}

	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			// Any other status leaves every field as it was.
			if (stat.equals("200")) {
				JSONObject body = jsonObject.getJSONObject("body");
				// The unused lookups still matter: getString throws for a missing key, which
				// aborts the whole decode, and nothing is shown.
				body.getString("id");
				String name = body.getString("name");
				String create_time = body.getString("create_time");
				String price = body.getString("price");
				String status = body.getString("status");
				body.getString("sold_out");
				JSONArray jsonArray = body.getJSONArray("items");

				// These stay null when items is empty.
				String image_url = null, hero = null, quality = null, kind = null, rarity_name = null, rarity_color = null, num = null;

				// the last item's values are the ones shown
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.opt(i);
					item.getString("id");
					item.getString("price");
					image_url = item.getString("image_url");
					item.getString("name");
					hero = item.getString("hero");
					item.getString("rarity");
					quality = item.getString("quality");
					item.getString("slot");
					kind = item.getString("kind");
					item.getString("slod");
					rarity_name = item.getString("rarity_name");
					rarity_color = item.getString("rarity_color");
					num = item.getString("num");
				}
				// With an empty items array image_url is still null here, so this throws and the
				// outer catch skips every setText below.
				if (!image_url.contains("http")) {
					image_url = HttpUtil.ImaUrl + "crop/"
							+ application.getWidth() + "x"
							+ application.getHeight() + "/" + image_url;
				}
				try {
					// Image loading is wrapped separately, so a failure there still lets the text
					// fields be filled.
					ImageLoader.getInstance().displayImage(image_url, iv_logo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A price of "120" shows as "120V".
				tv_sell_price.setText(price + "V");
				tv_status.setText(status);
				tv_name.setText(name);
				tv_hero.setText(hero);
				tv_type.setText(kind);
				tv_rarity.setText(rarity_name);
				try {
					// parseColor accepts forms like "#FF0000" and throws for anything else; the
					// catch lets the remaining fields still be set.
					tv_rarity.setTextColor(Color.parseColor(rarity_color));
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_quality.setText(quality);
				tv_want_num.setText(num);
				tv_sell_time.setText(create_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
			// Runs for both outcomes, so the dialog closes after success, a bad reply or a network
			// error.
			progressDialog.cancel();
		}
	}

	class MyThread implements Runnable {
		public void run() {
			try {
				// The one-second pause comes before the request, so the dialog shows for at least
				// that long.
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));
				String url = HttpUtil.Host + "user/sellItem";
				// On a null response or an exception what 1 is sent. The progress dialog is
				// cancelled only from the handler.
				String response = HttpUtil.doPost(url, params);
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
