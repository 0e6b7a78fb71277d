/*
 * Shows the signed-in user's trading-secretary entries, either buy requests ("buy") or quotes
 * ("offer"), in a pull-to-refresh list with tabs that sort by newest, price or status. Each tab
 * switch, sort change, pull gesture or qualifying return from a detail screen starts a MyThread.
 * That thread posts token, uid, order, type and start_id to user/offerList and hands the reply to
 * MyHandler on the UI thread. MyHandler clears the list when start_id is empty and passes the JSON
 * to jsonDecode, which appends rows through the adapter and stores the last row's id in start_id.
 * The fields order, type and start_id are the request state that all these paths share and set
 * before starting a thread.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.TradingSecretaryBuyBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.vpgame.common.PullToRefreshView.OnHeaderRefreshListener;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的交易秘书
 * 
 */
public class MyTradingSecretaryActivity extends Activity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	/**
	 * The activity itself, used as the context for dialogs, intents and the adapter.
	 */
	private Context context = this;

	ProgressDialog progressDialog;

	PullToRefreshView mPullToRefreshView;// 下拉、上拉刷新

	RelativeLayout rel_fanhui;

	RelativeLayout rel_sell;
	TextView tv_sell;
	View v_sell;

	RelativeLayout rel_buy;
	TextView tv_buy;
	View v_buy;

	TextView tv_new;
	TextView tv_price;
	TextView tv_shelf_status;// 状态

	ListView listview;

	TextView tv_result;

	MyApplication application;

	private MyHandler myHandler;

	List<TradingSecretaryBuyBean> tradingSecretaryBuyBeans;

	TradingSecretaryBuyListAdapter adapter;

	String order = "id";// 排序：price<价格排序>,id<最新排序>,status<状态排序>
	String type = "";// buy购买offer报价
	/**
	 * Empty means "first page": MyHandler then clears the list before parsing. Otherwise it holds
	 * the id of the last parsed row, so a footer pull continues after it.
	 */
	String start_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_trading_secretary);
		application = (MyApplication) getApplication();
		// MyThread reads type when it builds the request, so it must be "buy" before the first
		// thread starts below.
		type = "buy";
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer stays hidden until jsonDecode finds at least five rows.
		mPullToRefreshView.setfooterhidden();
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyTradingSecretaryActivity.this.finish();
			}
		});
		tv_result = (TextView) findViewById(R.id.tv_result);
		// Every adapter built in this class wraps this same list. Items added through
		// adapter.addItem therefore land here, and the size checks in jsonDecode see them.
		tradingSecretaryBuyBeans = new ArrayList<TradingSecretaryBuyBean>();
		myHandler = new MyHandler();
		// The reply only reaches the UI through myHandler on the main thread, after onCreate has
		// finished. The thread also sleeps one second first, so the dialog and adapter below are
		// ready by then.
		MyThread m = new MyThread();
		new Thread(m).start();
		// 进度条
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		listview = (ListView) findViewById(R.id.listview);
		adapter = new TradingSecretaryBuyListAdapter(context,
				tradingSecretaryBuyBeans, listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TradingSecretaryBuyBean order = (TradingSecretaryBuyBean) parent
						.getItemAtPosition(position);
				String id_order = order.getId();
				// type is read at click time, so once the offer tab is chosen, a row opens the
				// sell detail screen instead.
				if(type.equals("buy")){
				Intent intent = new Intent();
				intent.setClass(context, SecretaryBuyDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", id_order);
				intent.putExtras(bundle);
				// Request code 1; onActivityResult reloads the list only when the detail screen
				// answers with result code 2.
				startActivityForResult(intent, 1);
				}else{
					Intent intent = new Intent();
					intent.setClass(context, SecretarySellDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", id_order);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		});

		initView();
	}

	private void initView() {

		rel_sell = (RelativeLayout) findViewById(R.id.rel_sell);
		rel_sell.setOnClickListener(this);
		tv_sell = (TextView) findViewById(R.id.tv_sell);
		v_sell = findViewById(R.id.v_sell);

		rel_buy = (RelativeLayout) findViewById(R.id.rel_buy);
		rel_buy.setOnClickListener(this);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		v_buy = findViewById(R.id.v_buy);

		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_new.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		tv_shelf_status = (TextView) findViewById(R.id.tv_shelf_status);
		tv_shelf_status.setOnClickListener(this);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		
		// One Runnable is built up front. Each case updates order or type and start_id before
		// starting it, because the thread reads those fields when it runs.
		MyThread m = new MyThread();
		switch (v.getId()) {
		case R.id.rel_sell:// 报价
			// Resetting start_id makes the reply replace the current rows instead of being
			// appended to them.
			type = "offer";
			start_id="";
			tv_sell.setTextColor(getResources().getColor(R.color.title));
			v_sell.setBackgroundColor(getResources().getColor(R.color.title));
			tv_buy.setTextColor(getResources().getColor(R.color.black));
			v_buy.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			new Thread(m).start();
			// 进度条
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			tv_result.setText("我还没有报价");
			break;
		case R.id.rel_buy:// 求购
			// tv_result holds the empty-state text that jsonDecode shows when no rows come back,
			// so each tab sets its own message.
			tv_result.setText("暂无交易");
			type = "buy";
			start_id="";
			tv_buy.setTextColor(getResources().getColor(R.color.title));
			v_buy.setBackgroundColor(getResources().getColor(R.color.title));
			tv_sell.setTextColor(getResources().getColor(R.color.black));
			v_sell.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			new Thread(m).start();
			// 进度条
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			break;
		case R.id.tv_new:// 最新
			order = "id";
			start_id = "";
			// 设置新控件被点击之后的样式
			tv_new.setTextColor(getResources().getColor(R.color.white));
			tv_new.setBackgroundResource(R.drawable.shape_market_new_select);
			// 设置价格控件点击之前的样式
			tv_price.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_price.setBackgroundResource(R.drawable.shape_market_price);

			tv_shelf_status.setTextColor(getResources()
					.getColor(R.color.darkwhite));
			tv_shelf_status
					.setBackgroundResource(R.drawable.shape_market_popularity);
			new Thread(m).start();
			// 进度条
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// A new adapter over the same shared list is attached, so the ListView redraws from
			// the top. The data itself is still tradingSecretaryBuyBeans.
			adapter = new TradingSecretaryBuyListAdapter(context,
					tradingSecretaryBuyBeans, listview);
			listview.setAdapter(adapter);
			break;
		case R.id.tv_price:// 价格
			order = "price";
			start_id = "";
			tv_price.setTextColor(getResources().getColor(R.color.white));
			tv_price.setBackgroundResource(R.drawable.shape_market_price_select);
			tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_new.setBackgroundResource(R.drawable.shape_market_new);
			tv_shelf_status.setTextColor(getResources()
					.getColor(R.color.darkwhite));
			tv_shelf_status
					.setBackgroundResource(R.drawable.shape_market_popularity);
			new Thread(m).start();
			// 进度条
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			adapter = new TradingSecretaryBuyListAdapter(context,
					tradingSecretaryBuyBeans, listview);
			listview.setAdapter(adapter);
			break;
		case R.id.tv_shelf_status:// 状态
			order = "status";
			start_id = "";
			tv_shelf_status.setTextColor(getResources().getColor(R.color.white));
			tv_shelf_status
					.setBackgroundResource(R.drawable.shape_market_popularity_select);
			tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_new.setBackgroundResource(R.drawable.shape_market_new);
			tv_price.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_price.setBackgroundResource(R.drawable.shape_market_price);
			new Thread(m).start();
			// 进度条
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			adapter = new TradingSecretaryBuyListAdapter(context,
					tradingSecretaryBuyBeans, listview);
			listview.setAdapter(adapter);
			break;
		}
	}

	// 接收数据并将其保存到List当中
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with what 0 carries the response string in obj. Any other value, which
			// MyThread sends as 1, reports a network error through Tools.
			if (msg.what == 0) {
				// Only a first-page request, with start_id empty, clears the list; a footer load
				// keeps the existing rows so new ones are appended.
				if (start_id.equals("")) {
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
				String getVolleyInfo = (String) msg.obj;
				// 解析返回的json数据
				jsonDecode(getVolleyInfo);
			} else {
				Tools.showNetworkError(context);
			}
			// Runs in both branches and cancels whichever dialog progressDialog refers to at that
			// moment.
			progressDialog.cancel();
		}
	}

	/**
	 * 请求网络线程
	 * 
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				// Every request waits one second before posting.
				Thread.sleep(1000);
				String response = "";
				List<NameValuePair> getData = new ArrayList<NameValuePair>();
				getData.add(new BasicNameValuePair("token", application
						.getToken()));
				getData.add(new BasicNameValuePair("uid", application.getUid()));
				getData.add(new BasicNameValuePair("order", order));
				getData.add(new BasicNameValuePair("type", type));
				getData.add(new BasicNameValuePair("start_id", start_id));
				String msgurl = HttpUtil.Host + "user/offerList";
				response = HttpUtil.doPost(msgurl, getData);
				// A null response or a failure sends message 1, a network error.
				if (!(response == null)) {
					myHandler.sendMessage(myHandler.obtainMessage(0,
							response));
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

	/**
	 * 解析返回的json数据
	 * 
	 * @param jsonString
	 */
	private void jsonDecode(String jsonString) {
		try {
			// An empty response body clears the list instead of parsing it.
			if (!jsonString.equals("")) {
				// 第一步匹配json对象<大框>
				JSONObject jsonObject = new JSONObject(jsonString);
				// 第二步在大框的基础上匹配数组body
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject bean = (JSONObject) jsonArray.opt(i);
					// getString and getJSONObject throw JSONException when a key is missing, and
					// the catch below only prints it. Rows added before that point stay, but the
					// refresh and visibility updates after the loop are skipped.
					String detailId = bean.getString("detailId");// 详细信息id
					String id = bean.getString("id");
					String num = bean.getString("num");
					String price = bean.getString("price");
					String status = bean.getString("status");
					String payTime = bean.getString("payTime");
					String create_time = bean.getString("create_time");
					String statusName = bean.getString("statusName");
					JSONObject itemObject = bean.getJSONObject("item");// 商品信息
					String item_id = itemObject.getString("id");
					String item_price = itemObject
							.getString("price");
					String image_url = itemObject
							.getString("image_url");
					String item_name = itemObject.getString("name");
					String hero = itemObject.getString("hero");
					String rarity = itemObject.getString("rarity");
					String quality = itemObject.getString("quality");
					String slot = itemObject.getString("slot");
					String kind = itemObject.getString("kind");
					String rarity_name = itemObject.getString("rarity_name");
					String rarity_color = itemObject.getString("rarity_color");
					// Example: rows with ids 30, 29 and 28 leave start_id set to "28", which the
					// next footer pull sends to the server.
					if (i == jsonArray.length() - 1) {
						start_id = id;
					}
					TradingSecretaryBuyBean tradingSecretaryBuyBean = new TradingSecretaryBuyBean(
							num, id, price, status, create_time, item_id,
							item_price, image_url, item_name, hero, rarity,
							quality, slot, kind, null, rarity_name,
							rarity_color,detailId,payTime,statusName);
					// Adding through the adapter appends to the shared tradingSecretaryBuyBeans
					// list, which the checks below read.
					adapter.addItem(tradingSecretaryBuyBean);
				}
				adapter.notifyDataSetChanged();
				// With no rows, the whole pull view is hidden and tv_result shows the message set
				// by the current tab.
				if (tradingSecretaryBuyBeans == null
						|| tradingSecretaryBuyBeans.size() < 1) {
					mPullToRefreshView.setVisibility(View.GONE);
					tv_result.setVisibility(View.VISIBLE);
				} else {
					tv_result.setVisibility(View.GONE);
					// Example: 4 rows in total hide the footer and 5 show it, so paging is offered
					// only once at least five rows are loaded.
					if (tradingSecretaryBuyBeans.size() >= 5) {
						mPullToRefreshView.setfootervisible();
					} else {
						mPullToRefreshView.setfooterhidden();
					}
					mPullToRefreshView.setVisibility(View.VISIBLE);
				}
			} else {
				adapter.clear();
				adapter.notifyDataSetChanged();
				listview.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// start_id is left at the last parsed id, so this reply is appended. The footer is marked
		// complete as soon as the thread starts, not when the data arrives.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				MyThread m = new MyThread();
				new Thread(m).start();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing start_id before the request makes MyHandler replace the list instead of
				// appending to it.
				start_id = "";
				MyThread m = new MyThread();
				new Thread(m).start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a detail screen opened with request code 1 that returns result code 2 triggers a
		// reload from the first page.
		if(requestCode==1&&resultCode==2){
			start_id = "";
			MyThread m = new MyThread();
			new Thread(m).start();
			// 进度条
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An inner class because getView reads the activity's type and application fields. All of its
	 * adapters wrap the activity's shared list, and addItem and clear modify that list directly.
	 */
	public class TradingSecretaryBuyListAdapter extends BaseAdapter {
		private List<TradingSecretaryBuyBean> listItems;
		private LayoutInflater mInflater;
		Context context;
		private ListView listView;

		class ListItemView { // 自定义控件集合
			 TextView tv_name;
			 TextView tv_style;
			 TextView tv_price;
			 TextView tv_num;
			 ImageView iv_logo;
			 TextView tv_sell_status;
			 TextView tv_sell_time;
			 TextView tv, tv3;
		}

		// 构造函数
		public TradingSecretaryBuyListAdapter(Context context,
				List<TradingSecretaryBuyBean> SmsList, ListView SmsListview) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			listView = SmsListview;
			listItems = SmsList;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position in the list.
			return position;
		}

		// 动态往list中填充数据
		public void addItem(TradingSecretaryBuyBean bean) {
			listItems.add(bean);
		}

		public void clear() {
			listItems.clear();
		}

		// 初始化数据并且将内容绑定到自定义控件中
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// A new row is inflated once, and its child views are cached in a ListItemView tag. A
			// recycled convertView reuses the cached views instead of looking them up again.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.trading_secretary_buy_item, null);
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
				listItemView.tv_sell_status = (TextView) convertView
						.findViewById(R.id.tv_sell_status);
				listItemView.tv_sell_time = (TextView) convertView
						.findViewById(R.id.tv_sell_time);
				listItemView.tv = (TextView) convertView.findViewById(R.id.tv);
				listItemView.tv3 = (TextView) convertView
						.findViewById(R.id.tv3);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			TradingSecretaryBuyBean bean = listItems.get(position);
			listItemView.tv_sell_status.setText(bean.getStatusName());
			String ima_url = bean.getImage_url();
			// A relative image path gets a crop prefix. Example: "a/b.png" with width 100 and
			// height 80 becomes HttpUtil.ImaUrl + "crop/100x80/a/b.png". A value containing "http"
			// is used as is, and an empty or null path loads no image.
			if (bean.getImage_url() != null && !bean.getImage_url().equals("")) {
				if (!bean.getImage_url().contains("http")) {
					ima_url = HttpUtil.ImaUrl + "crop/"
							+ application.getWidth() + "x"
							+ application.getHeight() + "/"
							+ bean.getImage_url();
				}
				try {
					ImageLoader.getInstance().displayImage(ima_url,
							listItemView.iv_logo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			listItemView.tv_name.setText(bean.getItem_name());
			listItemView.tv_style.setText(bean.getRarity_name());
			// Color.parseColor throws on a string it cannot parse. The style text then keeps
			// whatever color the reused row view already had.
			try {
				listItemView.tv_style.setTextColor(Color.parseColor(bean.getRarity_color()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The labels follow the current type at draw time, so rows redrawn after a tab switch
			// show the new tab's wording.
			if(type.equals("buy")){
				listItemView.tv.setText("价格");
				listItemView.tv3.setText("求购时间");
			}else{
				listItemView.tv.setText("获得");
				listItemView.tv3.setText("报价时间");
			}
			// The price gets a "V" suffix appended, for example "12.5" becomes "12.5V".
			listItemView.tv_price.setText(bean.getPrice()+"V");
			listItemView.tv_num.setText(bean.getNum());
			listItemView.tv_sell_time.setText(bean.getCreate_time());
			return convertView;
		}
	}
}
