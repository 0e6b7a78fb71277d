/*
 * Lists the user's messages in pages with pull-to-refresh. start_id is the shared cursor: when it
 * is empty, the list is fetched from the start. After each decode it holds the id of the last item
 * received, and it is sent with the next request. MyThread posts token, uid and start_id after a
 * one-second pause and hands the reply to MyHandler on the main thread. MyHandler clears the
 * adapter when the cursor is empty, then appends the decoded page and toggles the empty-result
 * text and the load-more footer. A header pull resets the cursor, and a footer pull reuses it.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.MyMessageListAdapter;
import com.bribetia.vpgame.bean.MyMessageBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyMessageActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	MyApplication application;
	private Context context = MyMessageActivity.this;
	RelativeLayout rel_fanhui;
	private MyHandler myHandler;
	ProgressDialog progressDialog;//加载中...
	ListView listview;
	List<MyMessageBean> messageBeans;
	MyMessageListAdapter adapter;
	PullToRefreshView mPullToRefreshView;//上拉和下拉
	/**
	 * Empty asks for the first page; otherwise it holds the id of the last message decoded.
	 */
	private String start_id = "";//开始获取处的消息id
	TextView tv_result;//无结果提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_message);
		application = (MyApplication)getApplication();

		rel_fanhui = (RelativeLayout)findViewById(R.id.rel_fanhui);
		//top左侧返回按钮
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				finish();
			}
		});
		
		tv_result = (TextView)findViewById(R.id.tv_result);
		
		messageBeans = new ArrayList<MyMessageBean>();
		// Must be created before the thread starts, because the worker replies through it.
		myHandler = new MyHandler();
	
		//-----------1 获取消息-------------
		MyThread thread = new MyThread();
		// The reply is handled only after onCreate returns, so the adapter and views set up below
		// are ready when it arrives.
		new Thread(thread).start();

		
		//-----------1 加载中-------------
		progressDialog = new ProgressDialog(context);  
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
        progressDialog.setMessage("数据加载中，请稍后....");  
        progressDialog.setIndeterminate(false);    
        progressDialog.setCancelable(false);    
        progressDialog.show();
		
		//---1 上拉 下拉-----
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
				
		listview = (ListView)findViewById(R.id.listview);
		adapter = new MyMessageListAdapter(context,messageBeans);
		listview.setAdapter(adapter);	
	}

	//解析json
	private void jsonDecode(String jsonString){
		try {
			
			JSONObject jsonObject = new JSONObject(jsonString);
			// Any other status leaves the list and its visibility untouched.
			if(jsonObject.getString("status").equals("200")){	
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
				
					String id = jsonItem.getString("id");
					String content = jsonItem.getString("content");
					String time = jsonItem.getString("time");

					// Only the last item moves the cursor, so an empty page leaves start_id
					// unchanged and the next footer pull sends the same id.
					if (i==jsonArray.length()-1) {//最后一个id
						start_id = id;
					}
					
					// The check below reads messageBeans, the list this adapter was built with.
					adapter.addItem(new MyMessageBean(false, id, content, time));//添加 
				}
	
				adapter.notifyDataSetChanged();//刷新listview
				
				if (messageBeans != null && messageBeans.size() > 0){
					tv_result.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					// The load-more footer appears only past 12 messages: 12 keeps it hidden, and
					// 13 shows it.
					if (messageBeans.size() > 12){
						mPullToRefreshView.setfootervisible();					
					}else {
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
		
		// After one second on the UI thread, this starts a fetch with the current start_id and
		// ends the footer animation at once, before the reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	//上拉获取更多消息
        		MyThread thread = new MyThread();
        		new Thread(thread).start();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }
	
	@Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Reset before the thread starts, so the request asks from the beginning and
            	// MyHandler clears the old list when the reply comes.
            	start_id = "";
        		//下拉从头获取消息
        		MyThread thread = new MyThread();
        		new Thread(thread).start();
        		
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			if (msg.what==0) {
				
				// Clears only on a fresh load; a footer page keeps the cursor set and is appended
				// to the list.
				if(start_id.equals("")){
					adapter.clear();//清空消息
					adapter.notifyDataSetChanged();
				}
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			} else {
				Tools.showNetworkError(context);
			}

			// Called on every reply, refreshes included, not only after the first load.
			progressDialog.cancel();
		}
	}
	
	//获取消息
	class MyThread implements Runnable{
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("token", application.getToken()));
				pairs.add(new BasicNameValuePair("uid", application.getUid()));
				// Read on the worker thread when the request is built, so it carries whatever
				// cursor the last decode or header reset left.
				pairs.add(new BasicNameValuePair("start_id", start_id));	

				String path = HttpUtil.Host+"user/message";
					
				//获取服务器数据
				String jsonString = null;
				jsonString = HttpUtil.doPost(path,pairs);
				if(jsonString != null){
					myHandler.sendMessage(myHandler.obtainMessage(0, jsonString));
				}else {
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
