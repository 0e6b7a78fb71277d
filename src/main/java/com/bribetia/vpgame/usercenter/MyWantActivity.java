/*
 * Shows the user's own buy requests as a paged list that can be sorted by id, price or status.
 * MyThread posts the list request with the current sort and the start_id cursor, and MyHandler on
 * the UI thread clears the rows for a first page and lets jsonDecode append the rows and move
 * start_id to the last one. A long press offers delete: the chosen position and id go to
 * selectedPosition and item_id, MyDeleteThread posts the removal, and MyDeleteHandler drops that
 * row when the server answers "200". The buy button opens IWantBuyActivity for result, and result
 * code 2 reloads the first page. A spinner dialog shown at load, delete and reload is cancelled by
 * both handlers.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.MyWantListAdapter;
import com.bribetia.vpgame.bean.MyWantBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyWantActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	/**
	 * The activity itself, used for dialogs, intents, toasts and the adapter.
	 */
	private Context context = this;
	RelativeLayout rel_fanhui;
	RelativeLayout rel_buy;
	
	PullToRefreshView mPullToRefreshView;
	MyApplication application;

	ListView listview;
	MyWantListAdapter adapter;
	List<MyWantBean> myWantBeans;
	
	TextView tv_result;
	
	private MyDeleteHandler myDeleteHandler;
	
	private MyHandler myHandler;
	
	TextView tv_new;
	TextView tv_price;
	TextView tv_shelf_status;
	
	/**
	 * Sent as the sort parameter; the tabs in onClick set it to "id", "price" or "status".
	 */
	String sort = "id";
	
	ProgressDialog progressDialog;

	/**
	 * Id of the request chosen for deletion, set by onContextItemSelected and read by
	 * MyDeleteThread.
	 */
	String item_id = "";
	/**
	 * List position of the row chosen for deletion; -1 until a delete is chosen, and used by
	 * jsonDecodeDelete to remove that row.
	 */
	int selectedPosition = -1;
	
	/**
	 * Paging cursor as in the list request: empty means the first page, otherwise the id of the
	 * last row loaded.
	 */
	String start_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_want);
		
		application = (MyApplication) getApplication();	
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setfooterhidden();
		
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyWantActivity.this.finish();
				MyWantActivity.this.overridePendingTransition(R.anim.anim_infromleft, R.anim.anim_outtoright);
			}
		});
		
		initView();
		
		tv_result = (TextView) findViewById(R.id.tv_result);
		
		rel_buy = (RelativeLayout) findViewById(R.id.rel_buy);
		// Shows a confirm dialog first; only the positive button opens IWantBuyActivity, with
		// request code 1, which onActivityResult matches.
		rel_buy.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyWantActivity.this);
				builder.setTitle("提示").setMessage("每个用户最多只能发布3个求购")
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialoginterface, int i){
						
						Intent intent = new Intent();
						intent.setClass(context, IWantBuyActivity.class);
						startActivityForResult(intent, 1);
						MyWantActivity.this.overridePendingTransition(R.anim.anim_infrombottom, R.anim.anim_old);
					}
				}).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialoginterface, int i){
						
					}
				}).show();
			}
		});
	
		myWantBeans = new ArrayList<MyWantBean>();    	
    	
		// Both handlers are made here on the UI thread, before any worker that posts to them is
		// started.
		myHandler = new  MyHandler();	
    	myDeleteHandler = new MyDeleteHandler();
    	
    	MyThread m = new MyThread();
		new Thread(m).start();
		
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中，请稍后....");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        
    	listview = (ListView) findViewById(R.id.listview);
    	adapter = new MyWantListAdapter(context, myWantBeans, listview);
    	listview.setAdapter(adapter);
    	
    	// Opens the detail screen with the row's request id under the key "id".
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				MyWantBean bean = (MyWantBean) parent.getItemAtPosition(position);	
				
				Intent intent = new Intent();
				intent.setClass(context, MyWantDetailActivity.class);
				
				Bundle b = new Bundle();
				b.putString("id", bean.getId());
				intent.putExtras(b);		
				startActivity(intent);
			}
		});
    	
    	// The single menu entry has item id 0, the case onContextItemSelected handles.
    	listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View arg1,
					ContextMenu.ContextMenuInfo arg2) {

				menu.setHeaderTitle("我的求购管理");
				menu.add(0, 0, 0, "删除");
				
			}
		});
    	 	
	}

	/**
	 * For item 0, the long-pressed row's position and id are stored in the fields and the delete
	 * worker is started with a new spinner; other ids do nothing here, and in every case the
	 * result of the superclass call is returned.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
							
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    selectedPosition = info.position;
		   
		    MyWantBean bean = (MyWantBean) adapter.getItem(selectedPosition);		    
		    item_id = bean.getId();
		    
			MyDeleteThread ma = new MyDeleteThread();
			new Thread(ma).start();
			
			progressDialog=new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage("数据加载中，请稍后....");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setCancelable(false);
	        progressDialog.show();
			
			
			break;
			default:
	    		break;
		}
		
		return super.onContextItemSelected(item);
		
	}
	
	private void initView() {

		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_new.setOnClickListener(this);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);

		tv_shelf_status = (TextView) findViewById(R.id.tv_shelf_status);
		tv_shelf_status.setOnClickListener(this);
	}
	
	/**
	 * Same flow as the list handler: what 0 carries the reply and anything else shows a network
	 * error. The spinner is cancelled after either branch.
	 */
	class MyHandler extends Handler {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		if(msg.what == 0){
    			if(start_id.equals("")){
    				adapter.clear(); 
    				adapter.notifyDataSetChanged();
    				listview.invalidate();
    			}
    			
    			String jsonString = (String) msg.obj;
        		
        		jsonDecode(jsonString);
    		} else {
    			Tools.showNetworkError(context);
    		}
    		
    		progressDialog.cancel();
    	};
    };
    
    
    /**
     * Every tab is first reset to its unselected colour and background, then only the clicked one
     * is highlighted and its sort value set. For an id outside the three tabs, the styles are
     * still reset and start_id cleared, but no request is sent.
     */
    @Override
	public void onClick(View v) {
		tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_new.setBackgroundResource(R.drawable.shape_market_new);

		tv_price.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_price.setBackgroundResource(R.drawable.shape_market_price);

		tv_shelf_status.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_shelf_status.setBackgroundResource(R.drawable.shape_market_popularity);
		
		// Each tab reloads from the first page.
		start_id = "";
		MyThread m = new MyThread();
		switch (v.getId()) {
		case R.id.tv_new:
			sort = "id";
			tv_new.setTextColor(getResources().getColor(R.color.white));
			tv_new.setBackgroundResource(R.drawable.shape_market_new_select);
			
			new Thread(m).start();
			break;

		case R.id.tv_price:
			sort = "price";
			tv_price.setTextColor(getResources().getColor(R.color.white));
			tv_price.setBackgroundResource(R.drawable.shape_market_price_select);
			
			new Thread(m).start();
			break;

		case R.id.tv_shelf_status:
			sort = "status";
			tv_shelf_status.setTextColor(getResources().getColor(R.color.white));
			tv_shelf_status.setBackgroundResource(R.drawable.shape_market_popularity_select);
			
			new Thread(m).start();
			break;
		default:
			break;
		}

	}
    
    /**
     * what 0 passes the delete reply to jsonDecodeDelete; anything else shows a network error, and
     * the spinner is cancelled in both cases.
     */
    class MyDeleteHandler extends Handler {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		if(msg.what == 0){
    			String jsonString = (String) msg.obj;
        		
        		jsonDecodeDelete(jsonString);
    		} else {
    			Tools.showNetworkError(context);
    		}
    		
    		progressDialog.cancel();
    	};
    };
    
    
    
	/**
	 * Unlike the delete reply, status is not checked; the rows are read from body.list, and each
	 * entry must hold an inner "item" object with all the keys read below, or the catch stops the
	 * page part way.
	 */
	private void jsonDecode(String jsonString){

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			JSONObject body = jsonObject.getJSONObject("body");
			
			JSONArray jsonArray = body.getJSONArray("list");	
			
			for(int i = 0;i < jsonArray.length();i ++){
				JSONObject item = (JSONObject) jsonArray.opt(i);
				
				String id = item.getString("id");// 编号
				String num = item.getString("num");// 预期数量
				String price = item.getString("price");// 预期价格
				String offers = item.getString("offers");// 报价数量
				String publishTime = item.getString("publishTime");// 挂单时间
				String status = item.getString("status");// 状态
				String statusName = item.getString("statusName");// 状态名
				
				JSONObject item_inside = item.getJSONObject("item");

				// This local item_id shadows the field of the same name, so decoding a page never
				// changes the id chosen for deletion.
				String item_id = item_inside.getString("id");// 道具id
				String item_price = item_inside.getString("price");// 道具成交价
				String image_url = item_inside.getString("image_url");// 道具 图片地址
				String name = item_inside.getString("name");// 道具名
				String hero = item_inside.getString("hero");// 武将
				String rarity = item_inside.getString("rarity");// 稀有度
				String quality = item_inside.getString("quality");// 品质等级
				String slot = item_inside.getString("slot");
				String kind = item_inside.getString("kind");
				
				String rarity_color = item_inside.getString("rarity_color");// 装备稀有度颜色
				String rarity_name = item_inside.getString("rarity_name");// 装备稀有度颜色对应名字
				
				
				// A path without "http" is turned into a crop URL sized to the screen: with width
				// 720, height 1280 and "a.png" it becomes ImaUrl + "crop/720x1280/a.png".
				if (!image_url.contains("http")) {
					image_url = HttpUtil.ImaUrl + "crop/"
							+ application.getWidth() + "x"
							+ application.getHeight() + "/" + image_url;
				}
				
				// start_id takes the outer request id, not the inner item id.
				if(i == jsonArray.length() - 1){
					start_id = id;
				}
				// The inner item fields come first, null fills the tenth argument, and the outer
				// request fields and its price come last.
				adapter.addItem(new MyWantBean(item_id, item_price, image_url, 
						name, hero, rarity, quality, slot, kind, null, rarity_name,
						rarity_color, id, num, offers, publishTime, status, statusName, price));
			}
			adapter.notifyDataSetChanged();
			
			// This follows only this reply's list length, so a later page with no entries also
			// hides the list and shows tv_result.
			if(jsonArray == null || jsonArray.length() < 1){
				tv_result.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.GONE);
			}else{
				mPullToRefreshView.setVisibility(View.VISIBLE);
				tv_result.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On "200" the row at selectedPosition is removed; any other status shows the server's message
	 * field as a toast.
	 */
	private void jsonDecodeDelete(String jsonString){

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			String status = jsonObject.getString("status");
			
			if(status.equals("200")){
				Tools.showToast("删除成功", context);
				
				// Removes from the list given to the adapter, by the position recorded when the
				// menu was opened.
				myWantBeans.remove(selectedPosition);
				adapter.notifyDataSetChanged();
				listview.invalidate();
			}else{
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    

    
    @Override
	public void onFooterRefresh(PullToRefreshView view) {
    	
		// Leaves start_id as it is, so the request continues after the last row loaded; it is sent
		// about 2 s after the pull and the footer completes at once.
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
		// Clearing start_id makes MyHandler clear the rows before the first page is added.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				start_id = "";
				
				MyThread m = new MyThread();
				new Thread(m).start();
				
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	
	/**
	 * Only request code 1 with result code 2 reloads the first page with a spinner; any other pair
	 * is passed straight to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == 1 ){
			if(resultCode == 2){
				start_id = "";
				MyThread m = new MyThread();
				new Thread(m).start();
				
				progressDialog=new ProgressDialog(context);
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
	 * Worker that waits 1 s, then asks buyItemOffline to take down the request whose id is in
	 * item_id. A null reply or a failure sends message 1, a network error.
	 */
	class MyDeleteThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));		
				params.add(new BasicNameValuePair("uid", application.getUid()));	
				params.add(new BasicNameValuePair("id", item_id));	
				
				String url = HttpUtil.Host + "user/buyItemOffline";
		    	String response = HttpUtil.doPost(url, params);
		    	
		    	if(response != null){
		    		myDeleteHandler.sendMessage(
		    				myDeleteHandler.obtainMessage(0, response));
		    	}else{
		    		System.out.println("11111111111111111111111111111111111111111111111");
		    		myDeleteHandler.sendEmptyMessage(1);
		    	}
			} catch (Exception e) {
				e.printStackTrace();
				myDeleteHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Waits 1 s, posts the buy list request with the current sort and start_id, and passes the raw
	 * reply to myHandler as what 0; a null reply or an exception sends what 1.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));		
				params.add(new BasicNameValuePair("uid", application.getUid()));	
				// The sequence is fixed at "1", whichever tab is selected.
				params.add(new BasicNameValuePair("sort", sort));	
				params.add(new BasicNameValuePair("sequence", "1"));	
				params.add(new BasicNameValuePair("start_id", start_id));	
				
				String url = HttpUtil.Host + "user/buyList";
		    	String response = HttpUtil.doPost(url, params);
		    	
		    	if(response != null){
		    		myHandler.sendMessage(
		    				myHandler.obtainMessage(0, response));
		    	}else{
		    		System.out.println("11111111111111111111111111111111111111111111111");
		    		myHandler.sendEmptyMessage(1);
		    	}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}
		}
	}
	
}
