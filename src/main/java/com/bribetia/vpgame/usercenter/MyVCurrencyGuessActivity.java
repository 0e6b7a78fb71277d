/*
 * Loads and shows the user's guess records of type "gold" as a paged list inside a fragment. Each
 * time the fragment becomes visible, or on a pull at the header, start_id is cleared and a
 * MyThread worker posts the list request; the reply goes to MyHandler on the UI thread, which
 * clears the rows when start_id is still empty and passes the JSON to jsonDecode. jsonDecode
 * appends the rows and keeps the last row's id in start_id, so a pull at the footer asks for the
 * rows after it. start_id is the only paging state shared by the visibility callback, the refresh
 * callbacks, the worker and the decoder.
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
import com.bribetia.vpgame.adapter.MyVCurrencyGuessListAdapter;
import com.bribetia.vpgame.bean.MyVCurrencyGuessBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyVCurrencyGuessActivity extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	
	MyApplication application;

	ListView listview;
	MyVCurrencyGuessListAdapter adapter;
	List<MyVCurrencyGuessBean> myVCurrencyGuessBeans;
	
	Animation animation1;
	Animation animation2;
	
	PullToRefreshView mPullToRefreshView;
	private MyHandler myHandler;
	
	TextView tv_result;
	private int page = 1;
	private String hasNext = "0";
	/**
	 * Paging cursor: empty means the first page; after each decoded page it holds the id of that
	 * page's last row.
	 */
	private String start_id = "";
	
	static MyVCurrencyGuessActivity newInstance() {
		MyVCurrencyGuessActivity defaultView = new MyVCurrencyGuessActivity();
		return defaultView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible, a new handler is made and the first page is
		// reloaded.
		if (isVisibleToUser) { 
			start_id = "";
			myHandler = new MyHandler();
			MyThread m = new MyThread();
			new Thread(m).start();
		}
	}
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		animation1 = AnimationUtils.loadAnimation(getActivity(), 
				R.anim.score_business_query_enter);
		animation2 = AnimationUtils.loadAnimation(getActivity(), 
				R.anim.score_business_query_exit);
		
		View view = inflater.inflate(R.layout.my_v_currency_guess, container, false);
		tv_result = (TextView) view.findViewById(R.id.tv_result);
		
		application = (MyApplication) getActivity().getApplication();
		
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer stays hidden until jsonDecode has more than 10 rows loaded.
		mPullToRefreshView.setfooterhidden();
		
		listview = (ListView) view.findViewById(R.id.listview);
    	// The adapter gets this list, but rows are added through the adapter while jsonDecode
    	// reads this list's size to choose what is visible.
    	myVCurrencyGuessBeans = new ArrayList<MyVCurrencyGuessBean>();
    	adapter = new MyVCurrencyGuessListAdapter(getActivity(), myVCurrencyGuessBeans);
    	listview.setAdapter(adapter);
		
		return view;
	}
	
	
	/**
	 * Created in setUserVisibleHint, so it handles messages on the thread that made it; what 0
	 * carries the reply string and any other value shows a network error.
	 */
	class MyHandler extends Handler {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		if(msg.what == 0){
    			// start_id is only set by jsonDecode, so it is still empty when this reply answers
    			// a first-page request, and the old rows are dropped before the new ones are
    			// added.
    			if(start_id.equals("")){
    				adapter.clear();
    				adapter.notifyDataSetChanged();
    			}
    			String jsonString = (String) msg.obj;
        		
        		jsonDecode(jsonString);
    		} else {
    			Tools.showNetworkError(application);
    		}
    	};
    };
	
	
    
	/**
	 * Acts only when status is "200"; any other status leaves the list and views as they were.
	 * Every element of body must have all eight keys, or getString throws, the catch swallows it,
	 * and the rest of that page is not added or notified.
	 */
	private void jsonDecode(String jsonString){

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			String stat = jsonObject.getString("status");
			
			if(stat.equals("200")){
				JSONArray jsonArray = jsonObject.getJSONArray("body");	
				
				for(int i = 0;i < jsonArray.length();i ++){
					JSONObject item = (JSONObject) jsonArray.opt(i);
					
					String id = item.getString("id");
					String ico = item.getString("ico");// 头像
					String spinach_name = item.getString("spinach_name");// 竞猜详情名
					String spinach_status = item.getString("spinach_status");// 竞猜详情状态
					String team_name = item.getString("team_name");// 投注队伍名
					String tips = item.getString("tips");
					String result = item.getString("result");// 中奖信息
					String bet = item.getString("bet");
					
					// For a page with ids 31, 30, 29, start_id ends as 29, which the next footer
					// pull sends.
					if(i == jsonArray.length() - 1){
						start_id = id;
					}
					adapter.addItem(new MyVCurrencyGuessBean(id, ico, spinach_name, spinach_status, team_name, 
							result, tips, bet));
				}
				adapter.notifyDataSetChanged();
				
				if(myVCurrencyGuessBeans != null && myVCurrencyGuessBeans.size() > 0){
					mPullToRefreshView.setVisibility(View.VISIBLE);
					tv_result.setVisibility(View.GONE);
					
					// Counts all loaded rows, not just this page: 10 rows keep the footer hidden,
					// 11 show it.
					if(myVCurrencyGuessBeans.size() > 10){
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
	
	

    @Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 1 s delay here plus the worker's own 1 s sleep puts the request about 2 s after the
		// pull, and the footer is marked complete as soon as the thread starts, before any reply.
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
				// Clearing the cursor makes the reply replace the rows instead of appending to
				// them.
				start_id = "";
				
				MyThread m = new MyThread();
				new Thread(m).start();
				
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	
	/**
	 * Worker that waits 1 s, posts the list request with start_id as it is at send time, and
	 * passes the raw reply to myHandler as what=0. A null reply or a failure sends what=1.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();	
				params.add(new BasicNameValuePair("token", application.getToken()));		
				params.add(new BasicNameValuePair("uid", application.getUid()));	
				params.add(new BasicNameValuePair("type", "gold"));		
				params.add(new BasicNameValuePair("start_id", start_id));	
				
				String url = HttpUtil.Host + "user/guessList";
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
