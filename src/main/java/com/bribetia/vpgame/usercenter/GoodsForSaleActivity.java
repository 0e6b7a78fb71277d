/*
 * Shows one item on sale, fetched by the id from the launching Intent, and lets the user take it
 * down. onCreate starts MyThread, which waits one second, posts token, uid and id to
 * user/sellItem, and hands the reply to MyHandler on the main thread. jsonDecode then fills the
 * header views and a GoodsForSaleAdapter list. Pressing btn_shelves runs the same pattern through
 * MyOfflineThread, MyOfflineHandler and jsonDecodeOffline against user/sellItemOffline, and closes
 * the screen with result code 2 on success. Both paths share the progressDialog field, which each
 * handler cancels whatever the outcome.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.GoodsForSaleBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.common.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsForSaleActivity extends Activity {

	RelativeLayout rel_fanhui;
	RelativeLayout rel_sell;
	TextView tv_name;
	TextView tv_price;
	TextView tv_num;
	Button btn_shelves;
	ListView listview;
	GoodsForSaleAdapter adapter;
	/**
	 * Kept as a field because inside the anonymous listeners and inner classes "this" is not the
	 * activity; dialogs, toasts and the adapter all take this reference.
	 */
	private Context context = this;
	ProgressDialog progressDialog;
	private MyHandler myHandler;
	/**
	 * Unlike myHandler, this one is only built when btn_shelves is pressed, just before its thread
	 * starts.
	 */
	private MyOfflineHandler offlineHandler;
	/**
	 * Empty until onCreate reads the Intent; both requests send whatever value it holds.
	 */
	String id = "";
	RelativeLayout rel_btn;
	MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_for_sale);
		application = (MyApplication) getApplication();
		// The launching Intent must carry extras with a string under "id", or this line throws
		// before any view is set up.
		id = this.getIntent().getExtras().getString("id");
		rel_btn = (RelativeLayout) findViewById(R.id.rel_btn);
		listview = (ListView) findViewById(R.id.listview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// Built before the thread starts because MyThread posts to it. A Handler made without a
		// Looper binds to the thread that creates it, here the main thread, so handleMessage may
		// touch views.
		myHandler = new MyHandler();
		MyThread m = new MyThread();
		new Thread(m).start();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// Shown after the thread starts, but the reply is handled on this same thread, which is
		// busy until onCreate returns, so cancel cannot run before show.
		progressDialog.show();
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GoodsForSaleActivity.this.finish();
				overridePendingTransition(R.anim.anim_infromleft,
						R.anim.anim_outtoright);
			}
		});
		rel_sell = (RelativeLayout) findViewById(R.id.rel_sell);
		rel_sell.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, WantSellActivity.class);
				GoodsForSaleActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.anim_infrombottom,
						R.anim.anim_old);
			}
		});
		btn_shelves = (Button) findViewById(R.id.btn_shelves);
		btn_shelves.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Replaces the field, so MyOfflineHandler cancels this new dialog rather than the
				// one from onCreate.
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("数据加载中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// Assigned before the thread starts, since MyOfflineThread reads offlineHandler as
				// soon as its wait ends.
				offlineHandler = new MyOfflineHandler();
				MyOfflineThread m = new MyOfflineThread();
				new Thread(m).start();
			}
		});
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 carries the reply string in obj; any other what, which the worker uses for
			// failures, only shows the network error.
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			// Runs on both branches, so the spinner closes even when the request failed.
			progressDialog.cancel();
		}
	}

	class MyOfflineHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodeOffline(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}

	class MyThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));
				// The request differs from MyOfflineThread only in this path; the parameters are
				// the same three.
				String path = HttpUtil.Host + "user/sellItem";
				String response = HttpUtil.doPost(path, params);
				// A null response or a thrown request posts what 1, so the dialog still closes.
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

	class MyOfflineThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));
				String path = HttpUtil.Host + "user/sellItemOffline";
				String response = HttpUtil.doPost(path, params);
				// Same success and failure messages as MyThread, but sent to offlineHandler so the
				// reply reaches jsonDecodeOffline.
				if (response != null) {
					offlineHandler.sendMessage(offlineHandler.obtainMessage(0,
							response));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					offlineHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				offlineHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Only status "200" changes the screen. Any other status, or a JSON error caught below, leaves
	 * the views as they were. Every getString here throws if its key is absent, which abandons the
	 * whole decode, so a reply missing one field shows nothing.
	 */
	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {
				JSONObject body = jsonObject.getJSONObject("body");
				body.getString("id");
				String name = body.getString("name");
				body.getString("create_time");
				String price = body.getString("price");
				body.getString("status");
				String sold_out = body.getString("sold_out");
				// A fresh list on each decode, so a repeated reply replaces the rows instead of
				// appending to them.
				goodsForSaleBeans = new ArrayList<GoodsForSaleBean>();
				JSONArray jsonArray = body.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject job = (JSONObject) jsonArray.opt(i);
					String id2 = job.getString("id");
					String price2 = job.getString("price");
					String image_url = job.getString("image_url");
					String name2 = job.getString("name");
					String hero = job.getString("hero");
					String rarity = job.getString("rarity");
					String quality = job.getString("quality");
					String slot = job.getString("slot");
					String kind = job.getString("kind");
					String rarity_name = job.getString("rarity_name");
					String rarity_color = job.getString("rarity_color");
					String num = job.getString("num");
					// Relative paths are turned into a sized crop URL. For example, with width
					// 300, height 200 and "a.png", the URL becomes ImaUrl + "crop/300x200/a.png".
					// Any value containing "http" is used unchanged.
					if (!image_url.contains("http")) {
						image_url = HttpUtil.ImaUrl + "crop/"
								+ application.getWidth() + "x"
								+ application.getHeight() + "/" + image_url;
					}
					goodsForSaleBeans.add(new GoodsForSaleBean(id2, price2,
							image_url, name2, hero, rarity, quality, slot,
							kind, null, rarity_name, rarity_color, num));
				}
				// The adapter keeps a reference to goodsForSaleBeans itself, so the activity field
				// and the adapter read the same list.
				adapter = new GoodsForSaleAdapter(context, goodsForSaleBeans);
				listview.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(listview);
				tv_name.setText(name);
				tv_price.setText(price + "V");
				// Shows how many entries the items array has, not the sum of their num fields.
				tv_num.setText(jsonArray.length()+"");
				// rel_btn is shown only when sold_out is exactly the string "true"; any other
				// value hides it.
				if(sold_out.equals("true")){
					rel_btn.setVisibility(View.VISIBLE);
				}else{
					rel_btn.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	List<GoodsForSaleBean> goodsForSaleBeans;

	/**
	 * Backs the ListView with the list passed in, and gives each position an id equal to its
	 * index.
	 */
	public class GoodsForSaleAdapter extends BaseAdapter {
		Context context;

		public GoodsForSaleAdapter(Context context, List<GoodsForSaleBean> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			listItems = list;
		}

		private LayoutInflater mInflater;
		private List<GoodsForSaleBean> listItems;

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * addItem and clear change the shared list directly, which is also the activity's
		 * goodsForSaleBeans.
		 */
		public void addItem(GoodsForSaleBean pb) {
			listItems.add(pb);
		}

		public void clear() {
			listItems.clear();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Inflates a row only when there is no recycled view to reuse, and stores the
			// looked-up child views in the tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.goods_for_sale_item,
						null);
				listItemView = new ListItemView();
				listItemView.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				listItemView.tv_style = (TextView) convertView
						.findViewById(R.id.tv_style);
				listItemView.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				listItemView.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				listItemView.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				listItemView.tv_kind = (TextView) convertView
						.findViewById(R.id.tv_kind);
				listItemView.tv_hero = (TextView) convertView
						.findViewById(R.id.tv_hero);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			GoodsForSaleBean gfs = listItems.get(position);
			listItemView.tv_name.setText(gfs.getName());
			listItemView.tv_style.setText(gfs.getRarity_name());
			// Color.parseColor throws on an unparseable string; catching it lets the row still
			// fill its remaining fields, keeping the current text color.
			try {
				listItemView.tv_style.setTextColor(Color.parseColor(gfs
						.getRarity_color()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			listItemView.tv_price.setText(gfs.getPrice() + "V");
			listItemView.tv_num.setText(gfs.getNum());
			listItemView.tv_hero.setText(gfs.getHero());
			listItemView.tv_kind.setText(gfs.getKind());
			// Failures from the image loader are caught so one bad image does not stop the row
			// from being returned.
			try {
				ImageLoader.getInstance().displayImage(gfs.getImage_url(),
						listItemView.iv_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ListItemView {
			TextView tv_name;
			TextView tv_style;
			TextView tv_price;
			TextView tv_num;
			ImageView iv_logo;
			TextView tv_kind;
			TextView tv_hero;
		}
	}

	/**
	 * Status "200" toasts, sets result code 2 and closes the screen. Any other status shows the
	 * server's message and keeps the screen open, and a reply with no "message" key ends in the
	 * catch with no toast.
	 */
	private void jsonDecodeOffline(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {
				Tools.showToast("下架成功", context);
				Intent intent = new Intent();
				GoodsForSaleActivity.this.setResult(2, intent);
				GoodsForSaleActivity.this.finish();
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
