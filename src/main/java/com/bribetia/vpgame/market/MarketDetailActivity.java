/*
 * Shows one market item's details with its list of sell offers, and lets the user re-sort the
 * offers and buy one. MyThread sends a GET request built from the shared id, token, sort and
 * sequence fields. It posts the response to MyHandler on the main thread, which clears the shared
 * list and refills the header views and rows through jsonDecode. A buy tap opens a confirm dialog;
 * confirming stores the row id in buyid and starts MyThreada, which sends it by POST, and
 * MyHandlera shows a success dialog or the server message. The progress dialog is shown in
 * onCreate and on each confirmed buy, and the handler that answers cancels it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.MarketDetailListBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.ListViewForScrollView;
import com.bribetia.vpgame.common.MyAlertDialog;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.vpgame.common.PullToRefreshView.OnHeaderRefreshListener;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.mine.LoginActivity;
import com.bribetia.vpgame.usercenter.MyGoodsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own listener for the pull-to-refresh header and footer and for the three sort
 * headers.
 */
public class MarketDetailActivity extends Activity implements
		OnHeaderRefreshListener, OnFooterRefreshListener,OnClickListener {
	private Context context = this;
	PullToRefreshView mPullToRefreshView;

	ListViewForScrollView listview;
	MarketDetailListAdapter adapter;
	RelativeLayout rel_fanhui;

	TextView tv_name, tv_price, tv_low_price, tv_hero, tv_type, tv_rarity,
			tv_quality, tv_has_sold, tv_popularity,   tv_number,tv_time,tv_bidder;
	ImageView iv_logo;
	ProgressDialog progressDialog;

	List<MarketDetailListBean> list;
	MyApplication application;
	/**
	 * Read from the launching intent's "id" extra and inserted into every detail URL; onCreate
	 * throws if the intent carries no extras bundle.
	 */
	String id = "";

	private MyHandler myHandler;
	private MyHandlera myHandlera;
	
	RelativeLayout linear_price, linear_number, linear_time;
	ImageView iv_price, iv_number, iv_time;
	/**
	 * Per-header direction toggles: false means the next tap on that header sends sequence 1 with
	 * the icon_xiaobiao drawable, and true means it sends 0 with icon_shangbiao. Only istime
	 * starts true, matching the default sort.
	 */
	boolean istime, isnum, isprice;
	/**
	 * MyThread reads sort and sequence when it builds the URL, so they have to be set before a
	 * fetch thread starts.
	 */
	String sort = "time";// 默认 是最新的
	String sequence = "1";
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.market_detail);
		istime = true;
		isnum = false;
		isprice = false;
		iv_time = (ImageView) findViewById(R.id.iv_time);
		iv_number = (ImageView) findViewById(R.id.iv_number); 
		iv_price = (ImageView) findViewById(R.id.iv_price);
		
		id = this.getIntent().getExtras().getString("id");
		application = (MyApplication) getApplication();
		
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				MarketDetailActivity.this.finish();
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// With the footer hidden, onFooterRefresh only ends the footer animation and never loads
		// more rows.
		mPullToRefreshView.setfooterhidden();
		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		// The list must exist before the adapter wraps it. The fetch starts before the adapter is
		// built, but its result is handled on the main thread only after onCreate returns, so by
		// then adapter is set.
		list = new ArrayList<MarketDetailListBean>();
		MyThread m = new MyThread();
		new Thread(m).start();
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// jsonDecode writes into these views, so initView must run before any response can be
		// decoded.
		initView();
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		// The adapter keeps a reference to this same list object, so adapter.clear and addItem
		// change the activity's list.
		adapter = new MarketDetailListAdapter(context, list, listview);
		listview.setAdapter(adapter);

		listview.setFocusable(false);

	}

	private void initView() {

		linear_price = (RelativeLayout) findViewById(R.id.linear_price);
		linear_price.setOnClickListener(this);
		linear_number = (RelativeLayout) findViewById(R.id.linear_number);
		linear_number.setOnClickListener(this);
		linear_time = (RelativeLayout) findViewById(R.id.linear_time);
		linear_time.setOnClickListener(this);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_number = (TextView) this.findViewById(R.id.tv_number);
		tv_time = (TextView) this.findViewById(R.id.tv_time);

		iv_logo = (ImageView) this.findViewById(R.id.iv_logo);

		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_low_price = (TextView) this.findViewById(R.id.tv_low_price);
		tv_hero = (TextView) this.findViewById(R.id.tv_hero);
		tv_type = (TextView) this.findViewById(R.id.tv_type);
		tv_rarity = (TextView) this.findViewById(R.id.tv_rarity);
		tv_quality = (TextView) this.findViewById(R.id.tv_quality);
		tv_has_sold = (TextView) this.findViewById(R.id.tv_has_sold);
		tv_popularity = (TextView) this.findViewById(R.id.tv_popularity);

	}
	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// A zero delay ends the footer state on a later pass of the message queue rather than
		// inside the listener callback.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 0);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// After one second this restarts a full fetch with the current sort and sequence. It marks
		// the header complete at once without waiting for the reply, which arrives later through
		// MyHandler.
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

	/**
	 * Built in onCreate on the main thread, so handleMessage runs there and may touch views. For
	 * what 0, the old rows are cleared before decoding, so a response that fails to decode leaves
	 * an empty list; any other what shows a network error. Sort taps and header pulls do not
	 * reshow the progress dialog.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {

				adapter.clear();
				String info = (String) msg.obj;
				jsonDecode(info);
				adapter.notifyDataSetChanged();
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();

		}

	}

	/**
	 * Handles the buy reply only. It leaves the offer list as it is, so a bought row stays on
	 * screen until the next fetch.
	 */
	class MyHandlera extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {

				String info = (String) msg.obj;
				jsonDecodea(info);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}

	}

	/**
	 * Waits one second, then requests the detail URL. It reads sort and sequence at that moment,
	 * so a sort tap made during the wait changes what an earlier pending request asks for.
	 */
	class MyThread implements Runnable {

		public void run() {
			String info = "";
			try {

				Thread.sleep(1000);
				
				// Example: with id 12, sort price and sequence 0, the path after HttpUtil.Host is
				// market/sellDetail/id/12/token/<token>/sort/price/sequence/0.
				String url=HttpUtil.Host + "market/sellDetail" + "/id/" + id +
						"/token/" +application.getToken() +"/sort/"+ sort +"/sequence/" + sequence;
				
				info = HttpUtil.getRequest(url);
				if (info != null) { 

					// A null result or an exception posts what 1, which closes the dialog too.
					myHandler.sendMessage(myHandler.obtainMessage(0, info));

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
	 * Sends token, buyid and uid as form fields to market/buy after a one-second wait. The confirm
	 * button sets buyid just before starting this thread.
	 */
	class MyThreada implements Runnable {

		public void run() {
			String info = "";
			try {

				Thread.sleep(1000);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("token", application.getToken()));
				// Reads the activity field rather than a copy, so it uses whatever the latest
				// confirm stored at the moment this line runs.
				params.add(new BasicNameValuePair("id", buyid));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				String url=HttpUtil.Host + "market/buy" ;
				
				info = HttpUtil.doPost(url, params);
				if (info != null) { 

					myHandlera.sendMessage(myHandlera.obtainMessage(0, info));

				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandlera.sendEmptyMessage(1);
				}

			} catch (Exception e) {

				e.printStackTrace();
				myHandlera.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Runs on every return to this screen, including back from LoginActivity or MyGoodsActivity.
	 * It gives focus to the logo and keeps the list unfocusable.
	 */
	@Override
	protected void onResume() {

		iv_logo.setFocusable(true);
		iv_logo.setFocusableInTouchMode(true);
		iv_logo.requestFocus();
		listview.setFocusable(false);

		super.onResume();
	}

	/**
	 * Expects status and message, plus a body holding sold, hot, price, item and list. Only status
	 * "200" fills the views; any other status toasts message. A missing key throws and is caught
	 * below, so fields and rows set before the failing key stay set.
	 */
	private void jsonDecode(String info) {
		try {

			JSONObject jsona = new JSONObject(info);
			String status = jsona.getString("status");
			if (status.equals("200")) {

				
				JSONObject job = jsona
						.getJSONObject("body");
				String sold = job.getString("sold");
				String hot = job.getString("hot");
				// The body-level price feeds tv_low_price; the item's own price is not used for
				// it.
				String price = job.getString("price");
				JSONObject joa = job.getJSONObject("item");
				String i_price = joa.getString("price");
				String image_url = joa.getString("image_url");
				String name = joa.getString("name");
				String hero = joa.getString("hero");
				String rarity = joa.getString("rarity");
				String quality = joa.getString("quality");
				String kind = joa.getString("kind");
				String rarity_name = joa.getString("rarity_name");
				String rarity_color = joa.getString("rarity_color");


				// A relative path becomes a crop URL sized from the application's width and
				// height. For example, 720 and 1280 give ImaUrl + "crop/720x1280/" + path. A value
				// containing "http" is used as it is.
				if (!image_url.contains("http")) {
					image_url = HttpUtil.ImaUrl + "crop/"
							+ application.getWidth() + "x"
							+ application.getHeight() + "/" + image_url;
				}

				tv_name.setText(name);
				tv_low_price.setText(price+"V");
				tv_hero.setText(hero);
				tv_type.setText(kind);
				tv_rarity.setText(rarity_name);
				
				// Color.parseColor throws on an unrecognised string. Catching it here lets the
				// rest of the header and all the rows still be filled.
				try {
					tv_rarity.setTextColor(Color.parseColor(rarity_color));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				tv_quality.setText(quality);
				tv_has_sold.setText(sold+"件");
				tv_popularity.setText(hot);

				ImageLoader.getInstance().displayImage(image_url, iv_logo);
				JSONArray ja = job.getJSONArray("list");

				// Each entry becomes one row: user is the shown name, avator is the logo, and id
				// is what a later buy sends. The local id hides the activity field inside this
				// loop.
				for (int i = 0; i < ja.length(); i++) {

					JSONObject json = (JSONObject) ja.opt(i);
					String id = json.getString("id");
					String list_name = json.getString("name");
					String user = json.getString("user");
					String num = json.getString("num");  
					String logo = json.getString("avator");
					String list_price = json.getString("price");
					String create_time = json.getString("create_time");
					 
					
					adapter.addItem(new MarketDetailListBean(id, list_name,
							create_time, logo, num, list_price, user));
				}
				// MyHandler calls notifyDataSetChanged again after this returns, which also
				// refreshes the list on the paths that throw.
				adapter.notifyDataSetChanged();
			} else {

				String message = jsona.getString("message");
				Tools.showToast(message, context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On status "200" it shows a success dialog. Its OK button opens MyGoodsActivity with from "0"
	 * and then closes the dialog, and its cancel button only closes it. Any other status toasts
	 * the server message.
	 */
	private void jsonDecodea(String info) {
		try {

			JSONObject jsona = new JSONObject(info);
			String status = jsona.getString("status");
			if (status.equals("200")) {
				
				final MyAlertDialog dialog = new MyAlertDialog(this, R.style.MyDialogStyle);
				View contentView = LayoutInflater.from(context).inflate(
						R.layout.trading_success, null);
				dialog.setContentView(contentView);
				dialog.show();
				Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
				btn_ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setClass(context, MyGoodsActivity.class);
						Bundle b = new Bundle();  
						b.putString("from", "0");
						intent.putExtras(b);
						startActivity(intent);

						dialog.cancel();
					}
				});

				Button btn_cancle = (Button) contentView
						.findViewById(R.id.btn_cancle);
				btn_cancle.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						dialog.cancel();
					}
				});

			} else {
				String message = jsona.getString("message");
				Tools.showToast(message, context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MarketDetailListAdapter extends BaseAdapter {

		Context context;
		private LayoutInflater mInflater;
		private List<MarketDetailListBean> listItems;
		/**
		 * Shared scratch holder: getView sets it for the row being bound and addListener reads it.
		 * That means addListener only works when called from getView after this is set.
		 */
		ListItemView listItemView = null;
		private ListView listView;

		public MarketDetailListAdapter(Context context,
				List<MarketDetailListBean> SmsList, ListView SmsListview) {

			this.context = context;
			mInflater = LayoutInflater.from(context);
			listView = SmsListview;
			listItems = SmsList;
		}

		public int getCount() {

			return listItems.size();
		}

		public Object getItem(int position) {

			return listItems.get(position);
		}

		public long getItemId(int position) {

			// The id is just the position, so it changes whenever the list is refilled in a
			// different order.
			return position;
		}

		public void addItem(MarketDetailListBean bean) {

			listItems.add(bean);
		}

		public void clear() {

			listItems.clear();
		}

		/**
		 * Inflates and caches the child views in a ListItemView tag only when there is no recycled
		 * view. A new listener is attached on every bind, so a recycled buy button always points
		 * at its current position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			listItemView = null;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.market_detail_item, null);

				listItemView = new ListItemView();

				listItemView.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				listItemView.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time); 
				listItemView.iv_logo = (CircularImage) convertView
						.findViewById(R.id.circle1);

				listItemView.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				listItemView.tv_buy = (TextView) convertView
						.findViewById(R.id.tv_buy);
				listItemView.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			final MarketDetailListBean bean = listItems.get(position);
			listItemView.tv_name.setText(bean.getUser()); 
			String ima = bean.getLogo();
			// getLogo must not be null here. The same crop rule as the header image turns a
			// relative path into a sized URL.
			if (!bean.getLogo().contains("http")) {
				ima = HttpUtil.ImaUrl +"crop/"+application.getWidth() +"x"+
						application.getHeight()+"/"+ ima;
			}
			
			try { 
			    ImageLoader.getInstance().displayImage(ima, listItemView.iv_logo);
			} catch (Exception e) {
			    e.printStackTrace();
			}

			listItemView.tv_price.setText(bean.getPrice()+"V");
			listItemView.tv_time.setText(bean.getTime());
			listItemView.tv_num.setText(bean.getNum()+"件");
			
			addListener(position);
			return convertView;
		}

		private void addListener(final int position) {

			listItemView.tv_buy.setOnClickListener(new MyOnClickListener(
					position));
		}

		class ListItemView {

			CircularImage iv_logo; 
			TextView tv_name;
			TextView tv_buy;
			TextView tv_price;
			TextView tv_num;
			TextView tv_time;;   

		}

		/**
		 * Keeps the row position from bind time. With no uid (null or empty), a buy tap offers a
		 * login dialog that opens LoginActivity with from "1" and no purchase. With a uid, it
		 * shows a confirm dialog priced from that row.
		 */
		class MyOnClickListener implements OnClickListener {
			private int position;

			public MyOnClickListener(int position) {
				this.position = position;
			}

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_buy:
					
					if(application.getUid() == null || application.getUid().equals("")){

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示");
						builder.setMessage("您还未登录，请先登录");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int i) {
								Intent intent = new Intent();
								Bundle b = new Bundle();  
								b.putString("from", "1");
								intent.putExtras(b);
								intent.setClass(getApplicationContext(), LoginActivity.class);
								startActivity(intent);
							} });
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {}
						});
						builder.show();
						
						break;
					}
					final MyAlertDialog builder = new MyAlertDialog(MarketDetailActivity.this,R.style.MyDialogStyle);

					View textEntryView = LayoutInflater.from(context).inflate(
							R.layout.market_detail_confirm_buy, null);
					builder.setContentView(textEntryView);
					builder.show();

					TextView tv_balance = (TextView) textEntryView
							.findViewById(R.id.tv_balance);
					tv_balance.setText(listItems.get(position).getPrice()+"V");
					// The row id is taken now, so confirming buys the row that was tapped even if
					// the list is refilled while the dialog is open.
					final String rowid = listItems.get(position).getId();
					
					builder.setCanceledOnTouchOutside(true);

					Button btn_ok = (Button) textEntryView
							.findViewById(R.id.btn_ok);
					btn_ok.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							// buyid is set before the thread starts. A new progress dialog
							// replaces the field, so MyHandlera cancels this one.
							buyid = rowid;
							MyThreada m = new MyThreada();
							new Thread(m).start();
							progressDialog = new ProgressDialog(context);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setMessage("数据加载中，请稍后....");
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);
							progressDialog.show();
							
							builder.cancel();
						}
					});

					Button btn_cancle = (Button) textEntryView
							.findViewById(R.id.btn_cancle);
					btn_cancle.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							builder.cancel();
						}
					});
				default:
					break;
				}
			}
		}
	}
 

	/**
	 * Id of the offer being bought. The confirm button writes it on the main thread and MyThreada
	 * reads it on its worker thread.
	 */
	String buyid = "";

	/**
	 * All three header labels are reset to black, then the tapped one is coloured and its toggle
	 * flipped. The other headers keep their toggles, so each remembers its own direction. For
	 * example, a first tap on price sends sort=price&sequence=1, and a second tap sends 0.
	 */
	@Override
	public void onClick(View v) {
		tv_price.setTextColor(getResources().getColor(R.color.black));
		tv_number.setTextColor(getResources().getColor(R.color.black));
		tv_time.setTextColor(getResources().getColor(R.color.black));

		MyThread m = new MyThread();
		
		switch (v.getId()) {

		case R.id.linear_price:
			sort = "price";
			tv_price.setTextColor(getResources().getColor(R.color.title));
			if (!isprice) {
				sequence = "1";
				isprice = true;
				iv_price.setImageResource(R.drawable.icon_xiaobiao);
			} else {
				sequence = "0";

				isprice = false;
				iv_price.setImageResource(R.drawable.icon_shangbiao);
			}
			new Thread(m).start();
			
			break;
		case R.id.linear_number:

			if (!isnum) {
				sequence = "1";
				isnum = true;
				iv_number.setImageResource(R.drawable.icon_xiaobiao);
			} else {
				sequence = "0";
				isnum = false;
				iv_number.setImageResource(R.drawable.icon_shangbiao);
			}
			sort = "num";
			tv_number.setTextColor(getResources().getColor(R.color.title));
			new Thread(m).start();
			
			break;
		case R.id.linear_time:

			// Because istime starts true, the first tap on time sends sequence 0, the reverse of
			// the sequence 1 the screen first loaded with.
			sort = "time";
			if (istime) {
				sequence = "0";

				istime = false;
				iv_time.setImageResource(R.drawable.icon_shangbiao);
			} else {
				sequence = "1";
				istime = true;
				iv_time.setImageResource(R.drawable.icon_xiaobiao);
			}
			new Thread(m).start();
			tv_time.setTextColor(getResources().getColor(R.color.title));
			
			break;
		default:
			break;
		}
		
	}
  
}
