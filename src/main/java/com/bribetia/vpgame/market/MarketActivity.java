/*
 * Shows a paged list of market listings with a sell tab and a buy tab, sort buttons, a keyword box
 * and a separate filter screen, and loads the signed-in user's avatar. Every reload starts a
 * MyThread worker, which builds a request URL from the current tab, filters, sort, keyword and
 * start_id cursor. MyThread posts the reply to MyHandler on the main thread. MyHandler empties the
 * rows for first-page replies, then passes the JSON to jsonDecode, which appends rows and moves
 * the cursor to the last row's id. When isok is empty, MyHandler then starts MyThreada, whose
 * reply reaches MyHandlera and jsonDecodea to fill circle1. Workers read the shared fields at the
 * moment they run, so each caller sets those fields before starting the thread.
 */
package com.bribetia.vpgame.market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.MarketListAdapter;
import com.bribetia.vpgame.bean.MarketBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MarketActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	/**
	 * The activity itself, used as the context for dialogs, adapters, intents and toasts.
	 */
	private Context context = MarketActivity.this;
	
	RelativeLayout rel_sell,rel_select,rel_buy;
	TextView tv_sell,tv_buy;
	ImageView iv_sell,iv_buy;
	View v_sell,v_buy;
	
	/**
	 * 1 selects the sell tab and 0 the buy tab. The value picks the URL type segment, the detail
	 * screen opened on a click, and whether "offers" is parsed.
	 */
	int index = 1;
	TextView tv_new,tv_sales,tv_popularity,tv_noresult;
	TextView tv_price;
	ListView listview;
	private MarketListAdapter adapter;
	private MyHandler myHandler;
	private MyHandlera myHandlera;
	PullToRefreshView mPullToRefreshView;
	EditText edt_content;
	ProgressDialog progressDialog;
	
	/**
	 * Filter values put straight into the URL path. An empty string leaves that path segment
	 * empty.
	 */
	String rarity = "";
	String quality = "";
	String hero = "";
	String npc = "";
	String slot = "";
	String kind = "";
	String sort = "new";
	String keyword = "";
	
	/**
	 * Paging cursor: the id of the last row decoded so far. An empty value asks for the first
	 * page, and MyHandler clears the list when that reply arrives.
	 */
	private String start_id ="";
	/**
	 * Empty means the next list reply also triggers an avatar fetch. Footer paging sets it to "0"
	 * so loading more rows does not fetch the avatar again.
	 */
	String isok;
	
	
	/**
	 * Passed to every adapter this activity creates. jsonDecode reads its size to pick the empty
	 * view and the footer state.
	 */
	List<MarketBean> marketBeans;
	MyApplication application ;
	CircularImage circle1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_market);
		
		index = 1;
		isok = "";
		start_id ="";
		application = (MyApplication) getApplication();
		
		marketBeans = new ArrayList<MarketBean>();
		circle1 = (CircularImage) findViewById(R.id.circle1);
		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		// The first page starts loading before the dialog is built. The worker waits a second
		// before its request, and MyHandler cancels whatever dialog the field holds when the reply
		// arrives.
		MyThread	task = new MyThread();
		new Thread(task).start();
		progressDialog = new ProgressDialog(context);  
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		progressDialog.setMessage("数据加载中，请稍后....");  
		progressDialog.setIndeterminate(false);  
		progressDialog.setCancelable(false);  
		progressDialog.show(); 
		
		listview = (ListView)findViewById(R.id.listview);
		tv_noresult=(TextView)findViewById(R.id.tv_noresult);
		adapter = new MarketListAdapter(context, marketBeans);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion,
					long arg3) {
				MarketBean bean = (MarketBean)arg0.getItemAtPosition(postion);
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				// The clicked row's id goes to MarketDetailActivity on the sell tab and to
				// BuyMarketDetailActivity on the buy tab.
				if(index == 1)//出售界面,获得物品详情，购买物品
				{
					Intent intent = new Intent();
					intent.setClass(context, MarketDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else
				{
					Intent intent = new Intent();
					intent.setClass(context, BuyMarketDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}});
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		initView();
		edt_content = (EditText) findViewById(R.id.edt_content);
		edt_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit drops every filter and the cursor, so a keyword search always starts
				// from the first page with no filters. isok is not reset here, so the avatar is
				// fetched only if it is still empty.
				hero="";
				npc="";
				rarity="";
				quality="";
				slot="";
				kind="";
				start_id="";
				if(edt_content.getText().toString().equals(""))
				{
					keyword = "";
				}else
				{
					keyword = edt_content.getText().toString();
				}
				MyThread task = new MyThread();
				new Thread(task).start();
				// A fresh adapter over the same marketBeans list is bound while the worker is
				// still waiting, so the reply is decoded into this adapter.
				adapter = new MarketListAdapter(context, marketBeans);
				listview.setAdapter(adapter);
			}
		});
		
	}

	/**
	 * Wires the tab and sort views to onClick. The filter entry opens SelectActivty with request
	 * code 1, and onActivityResult reads its answer.
	 */
	private void initView() {
		rel_sell = (RelativeLayout)findViewById(R.id.rel_sell);
		rel_sell.setOnClickListener(this);
		tv_sell = (TextView)findViewById(R.id.tv_sell);
		iv_sell = (ImageView)findViewById(R.id.iv_sell);
		v_sell = findViewById(R.id.v_sell);
		
		rel_buy = (RelativeLayout)findViewById(R.id.rel_buy);
		rel_buy.setOnClickListener(this);
		tv_buy = (TextView)findViewById(R.id.tv_buy);
		iv_buy = (ImageView)findViewById(R.id.iv_buy);
		v_buy = findViewById(R.id.v_buy);
		
		tv_new = (TextView)findViewById(R.id.tv_new);
		tv_new.setOnClickListener(this);
		tv_sales = (TextView)findViewById(R.id.tv_sales);
		tv_sales.setOnClickListener(this);
		tv_popularity  = (TextView)findViewById(R.id.tv_popularity);
		tv_popularity.setOnClickListener(this);
		
		rel_select = (RelativeLayout)findViewById(R.id.rel_select);
		rel_select.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
				intent.setClass(context, SelectActivty.class);
				startActivityForResult(intent, 1);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// One Runnable is built before the switch, and only the matching case starts it. An id
		// with no case starts no request.
		MyThread	task = new MyThread();
		switch (v.getId()) {
		// Switching tabs resets the cursor and isok, so the new tab loads from its first page
		// together with the avatar. The highlight colours move to the chosen tab.
		case R.id.rel_sell:
			index = 1;
			isok = "";
			start_id ="";
			tv_sell.setTextColor(getResources().getColor(R.color.title));
			iv_sell.setImageResource(R.drawable.icon_market_sell_select);
			v_sell.setBackgroundColor(getResources().getColor(R.color.title));
			
			tv_buy.setTextColor(getResources().getColor(R.color.black));
			iv_buy.setImageResource(R.drawable.icon_market_buy);
			v_buy.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			
			new Thread(task).start();
			
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			progressDialog.setMessage("数据加载中，请稍后....");  
			progressDialog.setIndeterminate(false);  
			progressDialog.setCancelable(false);  
			progressDialog.show(); 
			
			adapter = new MarketListAdapter(context, marketBeans);
			listview.setAdapter(adapter);
			
			break;

		case R.id.rel_buy:
			isok = "";
			index=0;
			start_id ="";
			
			tv_buy.setTextColor(getResources().getColor(R.color.title));
			iv_buy.setImageResource(R.drawable.icon_market_buy_select);
			v_buy.setBackgroundColor(getResources().getColor(R.color.title));
			
			tv_sell.setTextColor(getResources().getColor(R.color.black));
			iv_sell.setImageResource(R.drawable.icon_market_sell);
			v_sell.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			
			new Thread(task).start();
			
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			progressDialog.setMessage("数据加载中，请稍后....");  
			progressDialog.setIndeterminate(false);  
			progressDialog.setCancelable(false);  
			progressDialog.show(); 
			
			adapter = new MarketListAdapter(context, marketBeans);
			listview.setAdapter(adapter);
			break;


		// The sort buttons set sort to "new", "sale" or "hot", which goes into the sort path
		// segment. Each one restarts from the first page and highlights only itself.
		case R.id.tv_new:
			sort = "new";
			isok = "";
			start_id="";
			
			tv_new.setTextColor(getResources().getColor(R.color.white));
			tv_new.setBackgroundResource(R.drawable.shape_market_new_select);
			tv_sales.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_sales.setBackgroundResource(R.drawable.shape_market_sales);
			tv_popularity.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_popularity.setBackgroundResource(R.drawable.shape_market_popularity);
			
			new Thread(task).start();
			
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			progressDialog.setMessage("数据加载中，请稍后....");  
			progressDialog.setIndeterminate(false);  
			progressDialog.setCancelable(false);  
			progressDialog.show(); 
			
			adapter = new MarketListAdapter(context, marketBeans);
			listview.setAdapter(adapter);
		break;
			
		case R.id.tv_sales:
			isok = "";
			sort = "sale";
			start_id="";
			
			tv_sales.setTextColor(getResources().getColor(R.color.white));
			tv_sales.setBackgroundResource(R.drawable.shape_market_sales_select);
			tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_new.setBackgroundResource(R.drawable.shape_market_new);
			tv_popularity.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_popularity.setBackgroundResource(R.drawable.shape_market_popularity);
			
			new Thread(task).start();
			
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			progressDialog.setMessage("数据加载中，请稍后....");  
			progressDialog.setIndeterminate(false);  
			progressDialog.setCancelable(false);  
			progressDialog.show(); 
			
			adapter = new MarketListAdapter(context, marketBeans);
			listview.setAdapter(adapter);
		break;
			
		case R.id.tv_popularity:
			isok = "";
			sort = "hot";
			start_id="";
			
			tv_popularity.setTextColor(getResources().getColor(R.color.white));
			tv_popularity.setBackgroundResource(R.drawable.shape_market_popularity_select);
			tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_new.setBackgroundResource(R.drawable.shape_market_new);
			tv_sales.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_sales.setBackgroundResource(R.drawable.shape_market_sales);
			
			new Thread(task).start();
			
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			progressDialog.setMessage("数据加载中，请稍后....");  
			progressDialog.setIndeterminate(false);  
			progressDialog.setCancelable(false);  
			progressDialog.show(); 
			
			adapter = new MarketListAdapter(context, marketBeans);
			listview.setAdapter(adapter);
		break;

		case R.id.tv_price:

			start_id="";
			tv_price.setTextColor(getResources().getColor(R.color.white));
			tv_price.setBackgroundResource(R.drawable.shape_market_price_select);
			tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_new.setBackgroundResource(R.drawable.shape_market_new);
			tv_sales.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_sales.setBackgroundResource(R.drawable.shape_market_sales);
			tv_popularity.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_popularity.setBackgroundResource(R.drawable.shape_market_popularity);
			
			new Thread(task).start();
			
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			progressDialog.setMessage("数据加载中，请稍后....");  
			progressDialog.setIndeterminate(false);  
			progressDialog.setCancelable(false);  
			progressDialog.show(); 
			
			adapter = new MarketListAdapter(context, marketBeans);
			listview.setAdapter(adapter);
		break;
		
		default:
			break;

		}
	}
	
	/**
	 * Created in onCreate on the main thread, so messages are handled there and may touch views.
	 * what 0 carries the JSON in obj, and any other value means the request failed.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// arg1 is 1 when the request was sent with an empty cursor. The old rows are
				// removed before decoding, so a reload replaces the list instead of appending to
				// it.
				if(msg.arg1 == 1)
				{
					adapter.clear();  
					adapter.notifyDataSetChanged();
					listview.invalidate();
					marketBeans.removeAll(marketBeans);
					
				}
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
				
			} else {
				Tools.showNetworkError(context);
			}
			
			// Only loads that reset isok chain the avatar request after the list reply. Footer
			// pages skip it.
			if(isok.equals(""))
			{
				MyThreada task = new MyThreada();
				new Thread(task).start();
			}
			
			// Runs for success and failure alike, so the spinner never stays up after a reply.
			progressDialog.cancel();
		}
	}

	/**
	 * Expects status "200" with a body array. Each entry has top-level id, num, sold and price,
	 * plus a nested item object with the catalogue fields. Any missing key throws, and the catch
	 * only prints it, so rows added before that entry stay but the refresh and visibility steps
	 * below are skipped.
	 */
	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				
			
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.get(i);
					String id = item.getString("id");
					String num = item.getString("num");
					String sold = item.getString("sold");
					String price = item.getString("price");
					String offers = "";
					// Only buy-tab entries carry "offers". On the sell tab it stays empty.
					if(index == 0)//是寻购界面
					{
						offers =  item.getString("offers");//寻购
					}
					
					JSONObject item1 = item.getJSONObject("item");
					String item_id = item1.getString("id");
					String item_price = item1.getString("price");
					String image_url = item1.getString("image_url");
					String name = item1.getString("name");
					String hero = item1.getString("hero");
					String rarity = item1.getString("rarity");
					String quality = item1.getString("quality");
					String slot = item1.getString("slot");
					String kind = item1.getString("kind");
					String rarity_name = item1.getString("rarity_name");
					String rarity_color = item1.getString("rarity_color");
					// The last entry's id becomes the cursor for the next page. For example, ids
					// 31, 30, 29 leave start_id at "29", so the next request ends in /start_id/29.
					// An empty array leaves the cursor unchanged.
					if(i == jsonArray.length()-1)//最后一行
					{
						start_id = id;
					}
					
					adapter.addItem(new MarketBean(id,price,num,sold,offers,item_id,item_price,image_url,name,
							hero,rarity,quality,slot,kind,null,rarity_name,rarity_color));
					
				}
				adapter.notifyDataSetChanged();
				// An empty list swaps the pull view for the no-result text. Fewer than 4 rows
				// hides the footer, so a short list cannot be pulled for more.
				if (marketBeans != null && marketBeans.size() < 1) {
					mPullToRefreshView.setVisibility(View.GONE);
					tv_noresult.setVisibility(View.VISIBLE);
				} else {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					tv_noresult.setVisibility(View.GONE);
					if(marketBeans.size()<4)
					{
						mPullToRefreshView.setfooterhidden();
					}else
					{
						mPullToRefreshView.setfootervisible();
					}
				}
			} else {
				// For a non-200 status, the server's message field is shown as a toast and the
				// list is left as it was.
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads one page of listings for the current tab, filters, sort, keyword and cursor. Every
	 * failure path ends in message 1, which MyHandler shows as a network error.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				// The cursor as this request starts; a reply to a first-page request replaces the rows.
				String cursor = start_id;
				String type = "";
				if(index == 0)
				{
					type = "buy";
				}else
				{
					type = "sell";
				}
				Thread.sleep(1000);
				// Note that the hero path segment is filled from npc. URLEncoder writes spaces as
				// "+", and the replace turns them into %20 for the path, so "dark sword" becomes
				// "dark%20sword".
				String httpUrl = HttpUtil.Host + "market/list"
						+ "/type/"+type+"/rarity/"
						+ rarity + "/quality/" + quality + "/hero/"
						+ npc + "/slot/" + slot+"/kind/"+kind+"/sort/"+sort+"/keyword/"+URLEncoder.encode(keyword, "UTF-8").replace("+", "%20")+"/start_id/"+cursor;
				String resultString = HttpUtil.getRequest(httpUrl);
				if (resultString != null) {
					// what 0 marks success. arg1 is 1 for a first-page request (empty cursor),
					// otherwise 0. obj holds the raw reply.
					myHandler.sendMessage(myHandler.obtainMessage(0, cursor.equals("") ? 1 : 0, 0, resultString));
				} else {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}

		}
	}
	
	/**
	 * After a one-second delay, requests the next page from the current start_id with isok set to
	 * "0", so no avatar fetch follows. The footer animation ends right away without waiting for
	 * the reply.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isok="0";
				MyThread task = new MyThread();
				new Thread(task).start();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * After a one-second delay, clears the cursor and isok, so the first page and the avatar load
	 * again and the reply replaces the rows.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isok="";
				start_id="";
				MyThread task = new MyThread();
				new Thread(task).start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from the request-code-1 filter screen applies. Its six extras replace
		// the filters, the keyword is cleared, and loading restarts from the first page. isok and
		// the adapter are left as they are.
		if (requestCode == 1 && resultCode == 2) {
			hero = data.getExtras().getString("heroname");
			rarity = data.getExtras().getString("rarityname");
			quality = data.getExtras().getString("qualityname");
			slot = data.getExtras().getString("slotname");
			kind = data.getExtras().getString("typename");
			npc = data.getExtras().getString("npc");
			
			start_id="";
			keyword = "";
			
			MyThread task = new MyThread();
			new Thread(task).start();
			
			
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
	 * Waits a second, then posts the stored token and uid to user/avatar. A null reply is only
	 * printed, so no message is sent and the avatar keeps its previous image.
	 */
	class MyThreada implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				String httpUrl = HttpUtil.Host + "user/avatar";
				
				String resultString = HttpUtil.doPost(httpUrl, params);
				if (resultString != null) {
					myHandlera.sendMessage(myHandlera.obtainMessage(0, resultString));
				} else {
					System.out.println("11111111111111111111111111111111111111111111111");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Only successful replies (what 0) are decoded. MyThreada never sends any other code.
	 */
	class MyHandlera extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodea(jsonString);
			}
		}
	}
	
	/**
	 * Reads body.avator. A value without "http" is treated as a relative path and prefixed with
	 * the image host and a crop size taken from the application's width and height. For example,
	 * 720 by 1280 with "a/b.png" gives ImaUrl + "crop/720x1280/a/b.png".
	 */
	private void jsonDecodea(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONObject jsonObject1 = jsonObject.getJSONObject("body");
				String avator = jsonObject1.getString("avator");
				if(!avator.contains("http"))
				{
					avator = HttpUtil.ImaUrl + "crop/"+application.getWidth()+"x"+application.getHeight()+"/"+avator;
				}
				// Image loading has its own catch, so a load failure is only printed and does not
				// reach the outer handler.
				try {
					ImageLoader.getInstance().displayImage(avator, circle1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
