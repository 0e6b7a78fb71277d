/*
 * Lists, page by page, the item-type guesses of the user named by the application's token and uid,
 * as a tab inside MyGuessActivity. Each load runs MyThread off the main thread, which posts type
 * item and the start_id cursor to user/guessList. MyHandler receives the reply and clears the
 * adapter when start_id is empty (a first page). jsonDecode then appends the entries and moves
 * start_id to the last id received. Becoming visible or pulling the header resets start_id;
 * pulling the footer keeps it to fetch the next page; every reply or failure cancels the host's
 * static progressDialog.
 */
package com.bribetia.vpgame.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.MyGoodsGuessListAdapter;
import com.bribetia.vpgame.bean.GoodsGuessPiclist;
import com.bribetia.vpgame.bean.MyGoodsGuessBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyGoodsGuessActivity extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	MyGoodsGuessListAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	List<MyGoodsGuessBean> myGoodsGuessBeans;
	List<GoodsGuessPiclist> goodsPiclists;
	ListView listview;
	TextView tv_result;
	
	
	private MyHandler myHandler;
	MyApplication application;
	Animation animation1,animation2;
	
	/**
	 * Plain factory; MyGuessActivity sets the arguments after creating it.
	 */
	static MyGoodsGuessActivity newInstance() {
		MyGoodsGuessActivity myFragment = new MyGoodsGuessActivity();
		return myFragment;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the switch to visible starts a load; being hidden starts none.
		if (isVisibleToUser) {
			// 初始化异步加载数据操作
			
			
			/* 线程通信 */
			// Each return to the tab reloads the first page.
			start_id = "";
			myHandler = new MyHandler();
			MyThread t = new MyThread();
			new Thread(t).start();
			
			
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.score_business_query_enter);
		animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.score_business_query_exit);
		View view = inflater.inflate(R.layout.my_goods_guess, container, false);
		application=(MyApplication) getActivity().getApplication();
		
		tv_result=(TextView) view. findViewById(R.id.tv_result);
		
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview=(ListView) view.findViewById(R.id.listview);
		// The adapter is built on myGoodsGuessBeans, and jsonDecode reads that list's size to
		// choose between showing the list and showing tv_result.
		goodsPiclists=new ArrayList<GoodsGuessPiclist>();
		myGoodsGuessBeans=new ArrayList<MyGoodsGuessBean>();
		adapter = new MyGoodsGuessListAdapter(getActivity(),myGoodsGuessBeans);
		listview.setAdapter(adapter);

		return view;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay on the view's thread, fetches the page after start_id. The
		// footer is marked complete at once, before the reply arrives. The reply is appended as
		// long as start_id holds a last id.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				MyThread t = new MyThread();
				new Thread(t).start();
				
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resetting the cursor makes the handler clear the list before the first page is
				// decoded.
				start_id = "";
				MyThread t = new MyThread();
				new Thread(t).start();

				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Empty means a first-page load; jsonDecode sets it to the last entry's id of each non-empty
	 * reply. It is written on the main thread and read by MyThread's background thread.
	 */
	private String start_id = "";// 从哪一条开始显示数据

	/**
	 * 数据发送线程
	 * 
	 * 
	 */
	class MyThread implements Runnable {

		public void run() {
			try {
				// 让现实滚动条出现一会
				Thread.sleep(1000);

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("token",application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application
						.getUid()));
				params.add(new BasicNameValuePair("type","item"));
				// Sends whatever start_id holds when the thread runs, not what it held when the
				// thread was started.
				params.add(new BasicNameValuePair("start_id", start_id));

				String url = HttpUtil.Host + "user/guessList";
				String response = HttpUtil.doPost(url, params);

				if (response != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, response));
				} else {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}
		}

	};

	/**
	 * 消息收发处理
	 * 
	 * 
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Checked before jsonDecode moves the cursor, so only a first-page reply replaces
				// the list; later pages are appended to it.
				if (start_id.equals("")) {
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
				String result = (String) msg.obj;
				jsonDecode(result);
			} else {
				Tools.showNetworkError(application);
			}
			// The dialog is a static field of the host activity, so this fragment closes the
			// spinner that MyGuessActivity opened.
			MyGuessActivity.progressDialog.cancel();
		}
	}

	/**
	 * Only a "200" status is handled; any other status changes nothing but the spinner, which
	 * MyHandler closes regardless. Each body entry becomes a MyGoodsGuessBean with its own
	 * GoodsGuessPiclist list built from its item array. A missing key throws, is printed, and ends
	 * decoding at that entry.
	 */
	private void jsonDecode(String result) {
		try {

			JSONObject jsonObject = new JSONObject(result);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {
				JSONArray body = jsonObject.getJSONArray("body");
				for(int i=0;i<body.length();i++){
					
					JSONObject guessObject = (JSONObject) body.opt(i);
					String id = guessObject.getString("id");
					String ico = guessObject.getString("ico");
					String spinach_name = guessObject.getString("spinach_name");
					String spinach_status = guessObject.getString("spinach_status");
					String team_name = guessObject.getString("team_name");
					String tips=guessObject.getString("tips");
					String result1=guessObject.getString("result");
					String bet=guessObject.getString("bet");
					
					// The last entry's id becomes the cursor, and an empty body leaves start_id
					// unchanged; for example, ids 31, 27, 22 leave start_id "22" for the next
					// footer pull.
					if(i==body.length()-1)
					{
						start_id=id;
					}
					
					JSONArray item=guessObject.getJSONArray("item");
					// A new list for each guess, so beans never share an item list.
					goodsPiclists=new ArrayList<GoodsGuessPiclist>();
					for(int j=0;j<item.length();j++){
						JSONObject itemObject = (JSONObject) item.opt(j);
						String items_id = itemObject.getString("id");
						String items_price = itemObject.getString("price");
						String image_url = itemObject.getString("image_url");
						String items_name = itemObject.getString("name");
						String hero = itemObject.getString("hero");
						String rarity = itemObject.getString("rarity");
						String quality = itemObject.getString("quality");
						String slot=itemObject.getString("slot");
						String kind=itemObject.getString("kind");
						String rarity_name=itemObject.getString("rarity_name");
						String rarity_color=itemObject.getString("rarity_color");
						String type=itemObject.getString("type");
						GoodsGuessPiclist goodsGuessPiclist=new GoodsGuessPiclist(items_id,items_price,image_url, items_name, hero, rarity, slot, kind, quality, rarity_name, rarity_color, null, type);
						goodsPiclists.add(goodsGuessPiclist);
					}
					
					MyGoodsGuessBean myGoodsGuessBean=new MyGoodsGuessBean(id,ico, spinach_name,spinach_status,team_name,tips, result1, bet,goodsPiclists,false);
					adapter.addItem(myGoodsGuessBean);
					
				}
				
				adapter.notifyDataSetChanged();
			
				// More than 8 entries shows the footer for loading more, 1 to 8 hides it, and none
				// hides the pull view and shows tv_result. For example, a first page of exactly 8
				// hides the footer, so no further page can be pulled.
				if(myGoodsGuessBeans!=null&&myGoodsGuessBeans.size()>0){
					
					mPullToRefreshView.setVisibility(View.VISIBLE);
					tv_result.setVisibility(View.GONE);
					if(myGoodsGuessBeans.size()>8){
						mPullToRefreshView.setfootervisible();
					}else{
						mPullToRefreshView.setfooterhidden();
					}
					
				}else{
					tv_result.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.GONE);
				}
				

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	
}
