/*
 * Shows one of the user's want-to-buy posts with the offers made against it, and lets the user
 * accept an offer. onCreate reads the post id from the intent and starts MyThread, which posts to
 * user/buyDetail on a background thread and hands the JSON to MyHandler on the UI thread.
 * jsonDecode then fills the header views and refills the shared offer list. Tapping an offer's
 * accept button runs MyOfferThread against user/payOffer, and a "200" reply reloads the detail.
 * The sort headers rewrite the shared sort and sequence fields, which the next MyThread reads when
 * it runs.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.MyWantDetaiListBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.ListViewForScrollView;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyWantDetailActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener{
	private Context context=this;
	ListViewForScrollView listview;	
	MyWantDetailListAdapter adapter;		
	TextView tv_price,tv_number,tv_time,tv_name,tv_hero,tv_type,tv_rarity,tv_quality,tv_buy_price,
	tv_buy_name,tv_published_time,tv_validity,tv_want_num,tv_remark,tv_popularity;
	ImageView iv_number,iv_time,iv_price;
	RelativeLayout linear_price,linear_number,linear_time,rel_fanhui,rel_want;
	ProgressDialog progressDialog;	
	private MyHandler myHandler;
	private MyOfferHandler myOfferHandler;
	/**
	 * Post id taken from the intent's "id" extra and sent as the "id" parameter of every detail
	 * request.
	 */
	String id="";
	PullToRefreshView mPullToRefreshView;
	/**
	 * sort and sequence are read by MyThread only after its one-second sleep, so they must be set
	 * before the thread is started; the defaults send sort "id" with sequence "1".
	 */
	String sort="id";
	 String sequence="1";
	/**
	 * Per-header toggle state that decides which sequence the next tap on that header sends.
	 */
	boolean isprice,istime,isnum;
	/**
	 * The adapter holds this same list object, so its addItem and clear change this list directly.
	 */
	List<MyWantDetaiListBean> myWantDetaiListBeans;
	ImageView iv_logo;
	MyApplication application;
	ScrollView sc;
	/**
	 * Id of the offer being accepted; set by the row click listener and read later by
	 * MyOfferThread.
	 */
	String list_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_want_detail);
		
		application=(MyApplication)getApplication();
		// getExtras() must carry an "id" string, or the request is sent with a null id.
		id=getIntent().getExtras().getString("id");
		// istime starts true, so the first tap on the time header sends sequence "0", while the
		// first tap on price or number sends "1".
		istime=true;
		isnum=false;
		isprice=false;
		iv_time=(ImageView)findViewById(R.id.iv_time);
		iv_number=(ImageView)findViewById(R.id.iv_number);
		iv_price=(ImageView)findViewById(R.id.iv_price);
		rel_fanhui=(RelativeLayout)findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		rel_want=(RelativeLayout)findViewById(R.id.rel_want);		
		myWantDetaiListBeans=new ArrayList<MyWantDetaiListBean>();
		// The no-argument Handler binds to the looper of the creating thread, so handleMessage
		// runs on the main thread and may touch views.
		myHandler = new MyHandler();
		// The request starts before the views below are bound, but the reply is handled as a
		// main-thread message, which only runs after onCreate returns.
		MyThread m=new MyThread();
		new Thread(m).start();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");		
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);		
		progressDialog.show();		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // With the footer hidden, onFooterRefresh only completes the footer and never loads more
        // rows.
        mPullToRefreshView.setfooterhidden();
        listview=(ListViewForScrollView)findViewById(R.id.listview);
        adapter=new MyWantDetailListAdapter(context, myWantDetaiListBeans,listview);
        listview.setAdapter(adapter);
        
        
        iv_logo=(ImageView)findViewById(R.id.iv_logo);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_hero=(TextView)findViewById(R.id.tv_hero);
        tv_type=(TextView)findViewById(R.id.tv_type);
        tv_rarity=(TextView)findViewById(R.id.tv_rarity);
        tv_quality=(TextView)findViewById(R.id.tv_quality);
        tv_buy_price=(TextView)findViewById(R.id.tv_buy_price);
        tv_buy_name=(TextView)findViewById(R.id.tv_buy_name);
        tv_published_time=(TextView)findViewById(R.id.tv_published_time);
        tv_validity=(TextView)findViewById(R.id.tv_validity);
        tv_want_num=(TextView)findViewById(R.id.tv_want_num);
        tv_remark=(TextView)findViewById(R.id.tv_remark);
        tv_popularity=(TextView)findViewById(R.id.tv_popularity);
        // Focus goes to the logo image and the list is made unfocusable; the same steps are
        // repeated in onHeaderRefresh and onResume.
        iv_logo.setFocusable(true);
        iv_logo.setFocusableInTouchMode(true);
        iv_logo.requestFocus();
        listview.setFocusable(false);
        initView();
        sc=(ScrollView)findViewById(R.id.sc);
        sc.smoothScrollTo(0, 0);
	}

	private void initView() {
		linear_price=(RelativeLayout)findViewById(R.id.linear_price);
		linear_price.setOnClickListener(this);
		linear_number=(RelativeLayout)findViewById(R.id.linear_number);
		linear_number.setOnClickListener(this);
		linear_time=(RelativeLayout)findViewById(R.id.linear_time);
		linear_time.setOnClickListener(this);
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_number=(TextView)findViewById(R.id.tv_number);
		tv_time=(TextView)findViewById(R.id.tv_time);
	}
	public class MyWantDetailListAdapter extends BaseAdapter {
		Context context;
		private List<MyWantDetaiListBean> listItems;
		private LayoutInflater mInflater;
		private ListView listView;
		/**
		 * Holder of the row most recently bound in getView; addListener reads this field, so it
		 * must run after getView sets it.
		 */
		ListItemView listItemView = null;
		public MyWantDetailListAdapter(Context context,
				List<MyWantDetaiListBean> SmsList,ListView SmsListview
			) {
			this.context=context;
			this.mInflater = LayoutInflater.from(context);
			this.listView=SmsListview;
			this.listItems = SmsList;
	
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
		
			return position;
		}
		public void addItem(MyWantDetaiListBean bean) {
			listItems.add(bean);
		}
		public void clear(){
			listItems.clear();
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder comes from a freshly inflated row or from the tag of a recycled one, and
			// every field is rebound either way.
			listItemView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_want_detail_item,
						null);
				listItemView = new ListItemView();				
	            listItemView.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
	            listItemView.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
	            listItemView.iv_logo=(CircularImage)convertView.findViewById(R.id.circle1);
	            listItemView.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
	            listItemView.tv_accept_the_offer=(TextView)convertView.findViewById(R.id.tv_accept_the_offer);
	            listItemView.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
		
			
	
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			MyWantDetaiListBean bean=listItems.get(position);
				listItemView.tv_name.setText(bean.getOfferNickName());
				try{
					ImageLoader.getInstance().displayImage(bean.getOfferPic(), listItemView.iv_logo);
				}catch(Exception e){
					e.printStackTrace();
				}
				listItemView.tv_time.setText(bean.getPublishTime());
				// Price and count get unit suffixes: a price "30" shows "30V" and a num "2" shows
				// "2件".
				listItemView.tv_price.setText(bean.getPrice()+"V");
				listItemView.tv_num.setText(bean.getNum()+"件");
				
				// Only status "0" hides the accept button; any other status shows it.
				if(bean.getStatus().equals("0")){
					
					listItemView.tv_accept_the_offer.setVisibility(View.GONE);
				}else{
					listItemView.tv_accept_the_offer.setVisibility(View.VISIBLE);
				}
				// A new listener is attached on every bind, so a recycled row always carries the
				// position it now shows.
				addListener(position);
	
			return convertView;

		}
		

		private void addListener(int position) {
			listItemView.tv_accept_the_offer.setOnClickListener(new MyOnClickListener(position));		
		}
		/**
		 * Captures the row position and looks the bean up in listItems only when clicked, so it
		 * uses whatever the list holds at that moment.
		 */
		class MyOnClickListener implements View.OnClickListener{
			private int position;
			
			public MyOnClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.tv_accept_the_offer:
			
					// list_id is set before the thread starts; MyOfferThread reads it after its
					// one-second sleep.
					list_id=listItems.get(position).getId();
					myOfferHandler = new MyOfferHandler();
					MyOfferThread m=new MyOfferThread();
					new Thread(m).start();
					// Replaces the shared progressDialog field; MyOfferHandler cancels whichever
					// dialog the field holds when the reply arrives.
					progressDialog = new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("数据加载中，请稍后....");		
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);		
					progressDialog.show();
					
					break;

				
				}
			}
		}
		class ListItemView {
			CircularImage iv_logo;
			TextView tv_name,tv_time,tv_price,tv_accept_the_offer,tv_num;		
			
		}

	}
	/**
	 * what 0 carries the response string in obj; any other value shows a network error. The dialog
	 * is cancelled in both cases.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Clearing before decoding makes a reload replace the rows rather than append to
				// them; if decoding then fails, the list stays empty.
				adapter.clear();
				adapter.notifyDataSetChanged();
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			
				
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}
	/**
	 * Handles the accept reply the same way as MyHandler but leaves the offer list untouched.
	 */
	class MyOfferHandler extends Handler {

		public MyOfferHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				
				String jsonString = (String) msg.obj;
				jsonDecodeOffer(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}
	

	/**
	 * Expects status "200" with body.buy, body.buy.item and body.list. A missing key makes
	 * getString or getJSONObject throw into the final catch, so views set before that key keep
	 * their new values and later ones keep the old. Any other status shows the server's message as
	 * a toast.
	 */
	private void jsonDecode(String jsonString) {
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String sta = jsonObject.getString("status");

			if (sta.equals("200")) {
			
				JSONObject jsonBody=jsonObject.getJSONObject("body");
				
				JSONObject jsonBuy=jsonBody.getJSONObject("buy");
			
				String day=jsonBuy.getString("day");
				String num=jsonBuy.getString("num");
				String id=jsonBuy.getString("id");
				String price=jsonBuy.getString("price");
				String description=jsonBuy.getString("description");
				String publishTime=jsonBuy.getString("publishTime");
				String status=jsonBuy.getString("status");
				String statusName=jsonBuy.getString("statusName");
				JSONObject jsonItem=jsonBuy.getJSONObject("item");
				String item_id=jsonItem.getString("id");
				String item_price=jsonItem.getString("price");
				String image_url=jsonItem.getString("image_url");
				String name=jsonItem.getString("name");
				String hero=jsonItem.getString("hero");
				String rarity=jsonItem.getString("rarity");
				String quality=jsonItem.getString("quality");
				String slot=jsonItem.getString("slot");
				String kind=jsonItem.getString("kind");
				String rarity_name=jsonItem.getString("rarity_name");
				String rarity_color=jsonItem.getString("rarity_color");
				// A relative path becomes a cropped image URL: "a.png" with application width 720
				// and height 1280 becomes HttpUtil.ImaUrl + "crop/720x1280/a.png".
				if(!image_url.contains("http"))
					image_url=HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+image_url;
					
				
				ImageLoader.getInstance().displayImage(image_url,iv_logo);
				tv_name.setText(name);
				tv_buy_price.setText(price+"V");
				tv_hero.setText(hero);
				tv_type.setText(kind);
				tv_rarity.setText(rarity_name);
				
				  // Color.parseColor throws on a string it cannot parse; the local catch leaves
				  // the default color and lets the remaining fields still be set.
				  try{ tv_rarity.setTextColor(Color.parseColor(rarity_color)); }
				  catch(Exception e){ e.printStackTrace(); }
				 
				tv_quality.setText(quality);
				tv_published_time.setText(publishTime);
				// The validity shows days with a suffix, so "7" becomes "7天".
				tv_validity.setText(day+"天");
				tv_remark.setText(description);
				tv_want_num.setText(num+"件");
		
			// An empty array skips adding rows and the refresh below, and the list cleared in
			// MyHandler is shown empty.
			JSONArray jsonArray = jsonBody.getJSONArray("list");
			if (jsonArray != null && jsonArray.length() > 0) {
			
				for (int i = 0; i < jsonArray.length(); i++) {

					// Each element is cast to JSONObject; its keys are read the same strict way,
					// so one malformed offer stops the rest from being added.
					JSONObject jsonObject0 = (JSONObject) jsonArray.opt(i);

					String offerNickName= jsonObject0.getString("offerNickName");
					String offerPic=jsonObject0.getString("offerPic");
					String num1=jsonObject0.getString("num");
					String id1=jsonObject0.getString("id");
					String price1=jsonObject0.getString("price");
					String publishTime1=jsonObject0.getString("publishTime");
					String status1=jsonObject0.getString("status");
					String statusName1=jsonObject0.getString("statusName");
					if(!offerPic.contains("http"))
						offerPic=HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+offerPic;
				
			adapter.addItem(new MyWantDetaiListBean(num1, price1, offerNickName, offerPic, id1, publishTime1, statusName1, status1));

					}

				// Notifies once after all rows are added, rather than once per row.
				adapter.notifyDataSetChanged();
			
				if(jsonArray == null && jsonArray.length() < 1){
					mPullToRefreshView.setVisibility(View.GONE);
				}else{
					mPullToRefreshView.setVisibility(View.VISIBLE);
				}
				}

			} else {

				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}

		} catch (Exception e) {		
			e.printStackTrace();
		}

	}
	/**
	 * On status "200" the success toast is shown and a fresh detail load starts with its own
	 * spinner, so the accepted offer's new status comes from the server.
	 */
	private void jsonDecodeOffer(String jsonString) {
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String sta = jsonObject.getString("status");

			if (sta.equals("200")) {
			Tools.showToast("接受成功", context);
			progressDialog.cancel();
			MyThread m=new MyThread();
			new Thread(m).start();
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");		
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);		
			progressDialog.show();
			adapter.notifyDataSetChanged();

			} else {

				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}

		} catch (Exception e) {		
			e.printStackTrace();
		}

	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A zero delay still posts the completion to the message queue, so it runs after this
		// callback returns.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {			
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 0);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		sc.smoothScrollTo(0, 0);
		 // After one second the detail is reloaded; the header is marked complete as soon as the
		 // thread starts, not when the reply arrives.
		 mPullToRefreshView.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                // Do work to refresh the list here.	
	                
	            	iv_logo.setFocusable(true);
	                iv_logo.setFocusableInTouchMode(true);
	                iv_logo.requestFocus();
	                listview.setFocusable(false);
            		MyThread m=new MyThread();
            		new Thread(m).start();
              
	           
	                mPullToRefreshView.onHeaderRefreshComplete();
	            }
	        }, 1000);
		
	}
	/**
	 * Re-applies the focus setup each time the screen returns to the foreground.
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
	 * All three header labels are reset to black and only the tapped one is highlighted. Each
	 * header keeps its own flag: two taps on price send sort "price" with sequence "1" and then
	 * "0", switching the icon from icon_xiaobiao to icon_shangbiao.
	 */
	@Override
	public void onClick(View v) {
		tv_price.setTextColor(getResources().getColor(R.color.black));
		tv_number.setTextColor(getResources().getColor(R.color.black));
		tv_time.setTextColor(getResources().getColor(R.color.black));
		MyThread m=new MyThread();
		switch(v.getId()){
		case R.id.linear_price:
			sort="price";
			tv_price.setTextColor(getResources().getColor(R.color.title));
			if(!isprice){
				 sequence="1";
				isprice=true;
				iv_price.setImageResource(R.drawable.icon_xiaobiao);
			}else{
				sequence="0";
				isprice=false;
				iv_price.setImageResource(R.drawable.icon_shangbiao);
			}
			
			new Thread(m).start();
			
			break;
		case R.id.linear_number:
			if(!isnum){
				 sequence="1";
				isnum=true;
				iv_number.setImageResource(R.drawable.icon_xiaobiao);
			}else{
				sequence="0";
				isnum=false;
				iv_number.setImageResource(R.drawable.icon_shangbiao);
			}
	
			// sort is assigned after the sequence branch, but both are set before the thread
			// starts, which is all MyThread needs.
			sort="num";
			new Thread(m).start();
			tv_number.setTextColor(getResources().getColor(R.color.title));
			break;
		case R.id.linear_time:
			sort="time";
			if(istime){
				sequence="0";
				istime=false;
				iv_time.setImageResource(R.drawable.icon_shangbiao);
			}else{
				sequence="1";
				istime=true;
				iv_time.setImageResource(R.drawable.icon_xiaobiao);
			}
			
			new Thread(m).start();
			tv_time.setTextColor(getResources().getColor(R.color.title));
			break;
		}
		
	}
	/**
	 * Builds the detail request from token, uid, sort, sequence and id, and reports the result to
	 * myHandler as message 0 with the response or message 1.
	 */
	class MyThread implements Runnable {
		
		public MyThread() {
			
		}
		
		@Override
		public void run() {
					
			try {
				// The sort and sequence fields are read only after this one-second pause, so their
				// values at that point are the ones sent.
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("sort", sort));
				params.add(new BasicNameValuePair("sequence", sequence));				
				params.add(new BasicNameValuePair("id", id));
				String path = HttpUtil.Host+"user/buyDetail";
				
				String response = HttpUtil.doPost(path, params);
				// A null response or a failure sends message 1, which MyHandler shows as a network error.
				if(response != null){
					myHandler.sendMessage(myHandler.obtainMessage(0, response));	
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
	/**
	 * Posts token, uid and list_id as "id" to user/payOffer and reports to myOfferHandler with the
	 * same 0 or 1 message codes as MyThread.
	 */
	class MyOfferThread implements Runnable {
		
		public MyOfferThread() {
			
		}
		
		@Override
		public void run() {
					
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", list_id));
			
				String path = HttpUtil.Host+"user/payOffer";
				
				String response = HttpUtil.doPost(path, params);
				// A null response sends message 1, which MyOfferHandler shows as a network error.
				if(response != null){
					myOfferHandler.sendMessage(myOfferHandler.obtainMessage(0, response));	
				}else{
					
					System.out.println("11111111111111111111111111111111111111111111111");
					myOfferHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myOfferHandler.sendEmptyMessage(1);
			} 

		}

	}
}
