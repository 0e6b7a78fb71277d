/*
 * Shows one market buy request and the offers made on it, and reloads them by sort column,
 * pull-down refresh or a finished bid. Each load runs MyThread on a new background thread: it
 * waits one second, requests the detail path built from id, token, sort and sequence, and posts
 * the reply to MyHandler on the main thread. MyHandler clears the adapter's list, lets jsonDecode
 * fill the header views and append each offer, then cancels the progress dialog. The activity and
 * MarketDetailListAdapter share one list instance, so addItem and clear act on the same data the
 * list view shows. The bid button opens QuotedPriceActivity for logged-in users, and its result
 * triggers a fresh load.
 */
package com.bribetia.vpgame.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.BuyMarketDetailListBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.ListViewForScrollView;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.vpgame.common.PullToRefreshView.OnHeaderRefreshListener;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.mine.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买市场明细界面
 *
 */
public class BuyMarketDetailActivity extends Activity implements
		OnHeaderRefreshListener, OnFooterRefreshListener,OnClickListener {
	/**
	 * The activity itself, used for dialogs, toasts, the adapter and intents.
	 */
	private Context context = BuyMarketDetailActivity.this;
	TextView tv_bidder,tv_price,tv_number,tv_time;
	ListViewForScrollView listview;
	List<BuyMarketDetailListBean> list;
	MarketDetailListAdapter adapter;
	private MarketDetailActivity.MyHandlera myHandlera;
	private MyHandler myHandler;
	ImageView iv_logo,iv_time,iv_number,iv_price;
	MyApplication application;
	
	TextView tv_name,tv_hero,tv_type,tv_quality,tv_published_time,tv_validity,tv_want_num,tv_remark,tv_buy_name,tv_buy_price;
	TextView tv_popularity,tv_rarity;
	RelativeLayout rel_fanhui,rel_bid,linear_price,linear_number,linear_time;
	PullToRefreshView mPullToRefreshView;
	/**
	 * id comes from the intent's "id" extra and goes into every request path and the bid screen;
	 * fee stays null until a successful decode, after which it is forwarded to
	 * QuotedPriceActivity.
	 */
	String id = "",fee;
	/**
	 * sort and sequence are sent with every request; onClick pairs sequence "1" with icon_xiaobiao
	 * and "0" with icon_shangbiao.
	 */
	String sort = "time";
	String sequence = "1";
	ProgressDialog progressDialog;
	/**
	 * One toggle per sort column, each kept on its own, so switching columns does not reset the
	 * other flags.
	 */
	boolean isnum,isprice,istime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_market_detail);
		// istime starts true to match the default sort "time" with sequence "1", so the first tap
		// on the time column sends "0".
		istime = true;isnum=false;isprice=false;
		iv_time = (ImageView) findViewById(R.id.iv_time);
		iv_number = (ImageView) findViewById(R.id.iv_number);
		iv_price = (ImageView) findViewById(R.id.iv_price);
		// getExtras() returns null when the starting intent carries no extras, so callers must
		// supply a bundle holding "id".
		id = this.getIntent().getExtras().getString("id");
		application = (MyApplication) getApplication();
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer stays hidden, and onFooterRefresh only ends the footer animation without
		// loading anything.
		mPullToRefreshView.setfooterhidden();
		myHandler = new MyHandler();
		list = new ArrayList<BuyMarketDetailListBean>();
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		// Although this starts before the adapter and views below are assigned, MyHandler runs on
		// the main thread and cannot handle the reply until onCreate returns, so those fields
		// exist by then.
		MyThread m = new MyThread();
		new Thread(m).start();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// The dialog cannot be cancelled by the user; MyHandler is the only place that closes it.
		progressDialog.show();
		// The adapter wraps the same list object created above, not a copy.
		adapter = new BuyMarketDetailActivity.MarketDetailListAdapter(context,
				list, listview);
		listview.setAdapter(adapter);
		initView();
	}
	private void initView() {
		linear_price = (RelativeLayout) findViewById(R.id.linear_price);
		linear_price.setOnClickListener(this);
		linear_number = (RelativeLayout) findViewById(R.id.linear_number);
		linear_number.setOnClickListener(this);
		linear_time = (RelativeLayout) findViewById(R.id.linear_time);
		linear_time.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rel_bid = (RelativeLayout) findViewById(R.id.rel_bid);
		rel_bid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A user counts as logged in when the uid is neither null nor empty.
				if(application.getUid()!=null&&!application.getUid().equals("")){
					Intent intent = new Intent();
					intent.setClass(context, QuotedPriceActivity.class);
					Bundle b = new Bundle();
					b.putString("id", id);
					b.putString("fee", fee);
					intent.putExtras(b);
					// Request code 1 pairs with onActivityResult, which reloads the data only when
					// result code 2 comes back.
					BuyMarketDetailActivity.this.startActivityForResult(intent, 1);
					BuyMarketDetailActivity.this.overridePendingTransition(R.anim.anim_infrombottom, R.anim.anim_old);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(context); 
					builder.setTitle("提示"); 
					builder.setMessage("您还未登录，请先登录"); 
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialoginterface, int i) { 
							Intent intent = new Intent();
							Bundle b = new Bundle();
							// Marks the login screen as opened from here through the "from" extra.
							b.putString("from", "1");
							intent.putExtras(b);
							intent.setClass(BuyMarketDetailActivity.this, LoginActivity.class);
							BuyMarketDetailActivity.this.startActivity(intent);
						} 
					}); 
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialoginterface, int i) { 
						} 
					}); 
					builder.show();
				}
			}
		});
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hero = (TextView) findViewById(R.id.tv_hero);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_rarity = (TextView) findViewById(R.id.tv_rarity);
		tv_quality = (TextView) findViewById(R.id.tv_quality);
		tv_buy_price = (TextView) findViewById(R.id.tv_buy_price);
		tv_buy_name = (TextView) findViewById(R.id.tv_buy_name);
		tv_published_time = (TextView) findViewById(R.id.tv_published_time);
		tv_validity = (TextView) findViewById(R.id.tv_validity);
		tv_want_num = (TextView) findViewById(R.id.tv_want_num);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_popularity = (TextView) findViewById(R.id.tv_popularity);
		// Gives the logo focus and makes the list unfocusable; the same four steps repeat in
		// onResume and in the header-refresh task.
		iv_logo.setFocusable(true);
		iv_logo.setFocusableInTouchMode(true);
		iv_logo.requestFocus();
		listview.setFocusable(false);
	}
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Posted with zero delay, so completion runs after the current callback returns.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 0);
	}
	@Override
	protected void onResume() {
		iv_logo.setFocusable(true);
		iv_logo.setFocusableInTouchMode(true);
		iv_logo.requestFocus();
		listview.setFocusable(false);
		super.onResume();
	}
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// After one second it starts a fetch and marks the header done right away, without waiting
		// for the reply; no progress dialog is shown, and the list changes later when MyHandler
		// gets the result.
		mPullToRefreshView.postDelayed(new Runnable() {
			  @Override
			  public void run() {
			   iv_logo.setFocusable(true);
			   iv_logo.setFocusableInTouchMode(true);
			   iv_logo.requestFocus();
			   listview.setFocusable(false);
			   MyThread m = new MyThread();
				new Thread(m).start();
			   mPullToRefreshView.onHeaderRefreshComplete();
			  }
			 }, 1000);
	}
	@Override
	public void onClick(View v) {
		// All three labels go back to black first, then only the tapped column is highlighted.
		tv_price.setTextColor(getResources().getColor(R.color.black));
		tv_number.setTextColor(getResources().getColor(R.color.black));
		tv_time.setTextColor(getResources().getColor(R.color.black));
		// One runnable is made per click but started only in the three column cases.
		MyThread m = new MyThread();
		switch (v.getId()) {
		case R.id.linear_price:
			sort = "price";
			tv_price.setTextColor(getResources().getColor(R.color.title));
			// Example: the first tap on price finds isprice false, sends "1" and sets it true; the
			// second tap sends "0" and sets it false.
			if(!isprice){sequence = "1";isprice=true;iv_price.setImageResource(R.drawable.icon_xiaobiao);}
			else{sequence = "0";isprice=false;iv_price.setImageResource(R.drawable.icon_shangbiao);}
			new Thread(m).start();
			break;
		case R.id.linear_number:
			if(!isnum){sequence = "1";isnum=true;iv_number.setImageResource(R.drawable.icon_xiaobiao);}
			else{sequence = "0";isnum=false;iv_number.setImageResource(R.drawable.icon_shangbiao);}
			sort = "num";
			tv_number.setTextColor(getResources().getColor(R.color.title));
			new Thread(m).start();
			break;
		case R.id.linear_time:
			sort = "time";
			if(istime){sequence = "0";istime = false;iv_time.setImageResource(R.drawable.icon_shangbiao);}
			else{sequence = "1";istime = true;iv_time.setImageResource(R.drawable.icon_xiaobiao);}
			new Thread(m).start();
			tv_time.setTextColor(getResources().getColor(R.color.title));
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 *@Description: 解析JSON
	 */
	private void jsonDecode(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The status is compared as the string "200"; any other value shows the server's
			// "message" as a toast.
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONObject body = jsonObject.getJSONObject("body");
				fee = body.getString("fee");
				String item_user = body.getString("user");
				body.getString("num");
				String item_create_time = body.getString("create_time");
				body.getString("end_time");
				String remark = body.getString("desc");
				String price = body.getString("price");
				JSONObject item = body.getJSONObject("item");
				item.getString("id");
				item.getString("price");
				String logo = item.getString("image_url");
				String item_name = item.getString("name");
				String hero = item.getString("hero");
				item.getString("rarity");
				String quality = item.getString("quality");
				String type = item.getString("kind");
				String rarity_name = item.getString("rarity_name");
				String rarity_color = item.getString("rarity_color");
				// A logo without "http" is a relative path, prefixed as ImaUrl + "crop/" + width +
				// "x" + height + "/"; with width 720 and height 1280, "a.png" becomes ImaUrl +
				// "crop/720x1280/a.png".
				if(!logo.contains("http")){
					logo = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+logo;
				}
				tv_name.setText(item_name);
				tv_buy_price.setText(price+"V");
				tv_hero.setText(hero);
				tv_type.setText(type);
				tv_rarity.setText(rarity_name);
				// parseColor throws on a color string it cannot read; catching here keeps the rest
				// of the header and the offers loading.
				try {
					tv_rarity.setTextColor(Color.parseColor(rarity_color));
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_quality.setText(quality);
				tv_published_time.setText(item_create_time);
				tv_buy_name.setText("求购人："+item_user);
				tv_remark.setText(remark);
				ImageLoader.getInstance().displayImage(logo, iv_logo);
				// Offers are only appended here; MyHandler has already cleared the list, so each
				// reply replaces the previous rows.
				JSONArray jsonArray = body.getJSONArray("offers");
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(j);
					String id = jsonObject2.getString("id");
					String user = jsonObject2.getString("user");
					String num = jsonObject2.getString("num");
					String plogo = jsonObject2.getString("avatar");
					String pprice = jsonObject2.getString("price");
					String time = jsonObject2.getString("create_time");
					adapter.addItem(new BuyMarketDetailListBean(id,time,plogo,num,pprice,user));
				}
				adapter.notifyDataSetChanged();
			}else{
				String message = jsonObject.getString("message");
				Tools.showToast(message,context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code only passes through to the superclass.
		if(requestCode==1&&resultCode==2){
			MyThread m = new MyThread();
			new Thread(m).start();
			// A new dialog replaces the field, so MyHandler cancels this one when the reload
			// answers.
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
	 * 请求网络数据子线程
	 *
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				// Every fetch, including the first, waits one second before the request.
				Thread.sleep(1000);
				// Example: id "5", token "t", sort "price", sequence "1" gives Host +
				// "market/buyDetail/id/5/token/t/sort/price/sequence/1".
				String path = HttpUtil.Host+"market/buyDetail"
						+"/id/"+id+"/token/"+application.getToken()+"/sort/"+sort+"/sequence/"+sequence;
				String response = HttpUtil.getRequest(path);
				// A null reply and any thrown exception both end as message 1, which shows the
				// network error.
				if (response != null) {
					// Message 0 carries the raw response string in obj.
					myHandler.sendMessage(myHandler.obtainMessage(
							0, response));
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
	 * 接收子线程数据
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Clearing first means a reply with a non-200 status, or one that fails to parse,
				// leaves the list empty.
				adapter.clear();
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
				// jsonDecode notifies only on status 200, so this call also redraws the emptied
				// list in the other cases.
				adapter.notifyDataSetChanged();
			} else {
				Tools.showNetworkError(context);
			}
			// Runs for every message, what 1 (a failed request) too. The
			// non-cancelable dialog is dismissed only here.
			progressDialog.cancel();
		}
	}
	
	/**
	 * Adapter over the activity's shared list; the activity changes it through addItem and clear
	 * and then calls notifyDataSetChanged.
	 */
	public class MarketDetailListAdapter extends BaseAdapter {
		Context context;
		/**
		 * Holder field reassigned on every getView call; it holds only the row currently being
		 * bound.
		 */
		ListItemView listItemView = null;
		private LayoutInflater mInflater;
		private List<BuyMarketDetailListBean> listItems;// 数据集合
		private ListView listView;

		public MarketDetailListAdapter(Context context,
				List<BuyMarketDetailListBean> SmsList, ListView SmsListview) {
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
			// The row's position doubles as its id.
			return position;
		}
		
		public void addItem(BuyMarketDetailListBean bean){
			listItems.add(bean);
		}
		
		public void clear(){
			listItems.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			listItemView = null;
			int i = position;
			// New rows are inflated and their views cached in a holder set as the tag; recycled
			// rows read the holder back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.buy_market_detail_item, null);
				// 获取控件对象
				listItemView = new ListItemView();
				listItemView.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				listItemView.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				listItemView.iv_logo = (CircularImage) convertView
						.findViewById(R.id.circle1);
				listItemView.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				listItemView.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			BuyMarketDetailListBean bean = listItems.get(position);
			listItemView.tv_name.setText(bean.getUser());
			String ima = bean.getLogo();
			// Same rule as the header logo: paths without "http" get the image host and crop size
			// prefix.
			if(!bean.getLogo().contains("http")){
				ima =HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+ima ;
			}
			// Image loading errors are caught so the row still gets its name, price, time and
			// count.
			try {
				ImageLoader.getInstance().displayImage(ima,
						listItemView.iv_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			listItemView.tv_price.setText(bean.getPrice()+"V");
			listItemView.tv_time.setText(bean.getTime());
			// The count is shown with the unit suffix "件", the price with "V".
			listItemView.tv_num.setText(bean.getNum()+"件");
			addListener(i);
			return convertView;
		}

		/**
		 * Holds the five views of one row so a recycled row skips the findViewById lookups.
		 */
		class ListItemView { // 自定义控件集合
			TextView tv_name, tv_time, tv_price, tv_num;
			CircularImage iv_logo;
		}

		class MyOnClickListener implements View.OnClickListener {
			private int position;

			public MyOnClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
			}
		}
		
		private void addListener(int position) {
		}
	}
}
