/*
 * Shows a paged list of guess entries fetched from the server, with two tabs that switch between
 * the default list and the "history" type. Each fetch runs MyThread on a background thread, which
 * posts the reply string to MyHandler on the main thread. MyHandler empties the adapter when
 * start_id is empty, then passes the JSON to jsonDecode, which appends rows and stores the last
 * row's id in start_id as the cursor for the next page. Tab clicks and pull-down reset start_id to
 * load the first page, while pull-up reuses the stored start_id to load the next one. The main
 * thread writes start_id and type, and the worker thread reads them. Tapping a row opens
 * GuessDetailActivity with that row's id.
 */
package com.bribetia.vpgame.guess;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.GuessListAdapter;
import com.bribetia.vpgame.bean.GuessListBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuessActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private Context context = this;
	MyApplication application;
	PullToRefreshView mPullToRefreshView;
	ProgressDialog progressDialog;
	
	// Tab buttons
	LinearLayout search_tab1, search_tab3;
	TextView tv_tab1, tv_tab3;
	View v_tab1, v_tab3;

	private MyHandler myHandler;
	ListView listview;
	GuessListAdapter adapter;
	
	List<GuessListBean> list;
	
	/**
	 * Paging cursor sent as "start_id": empty asks for the first page, otherwise it holds the id
	 * of the last row already received. For example, if a reply's last row has id "57", the next
	 * footer refresh asks from "57".
	 */
	String start_id = "";
	/**
	 * Empty for the first tab and "history" for the second; it is sent only when non-empty.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess);
		
		application = (MyApplication) getApplication();
		application.setSelectGoodsListBeans(null);
		application.setIsrefresh(null);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		initView();
		list = new ArrayList<GuessListBean>();
		myHandler = new MyHandler();
		// The worker's reply goes through MyHandler on the main looper, and that looper cannot
		// process it until onCreate returns. The adapter created below therefore exists before the
		// handler touches it.
		MyThread m = new MyThread();
		new Thread(m).start();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		listview = (ListView)findViewById(R.id.listview);
		// The adapter is given the same list object whose size jsonDecode checks after adding
		// rows.
		adapter = new GuessListAdapter(context, list,listview);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean comes back from the adapter by position, and only its id is passed on,
				// under the key "id".
				GuessListBean gb = (GuessListBean)parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(context, GuessDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("id", gb.getId());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
	private void initView() {
		search_tab1 = (LinearLayout) findViewById(R.id.search_tab1);
		search_tab1.setOnClickListener(this);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		v_tab1 = (View) findViewById(R.id.v_tab1);

		search_tab3 = (LinearLayout) findViewById(R.id.search_tab3);
		search_tab3.setOnClickListener(this);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		v_tab3 = (View) findViewById(R.id.v_tab3);

	}
	@Override
	public void onClick(View v) {
		// Both tabs are first reset to the unselected text and underline colors, and then the
		// tapped one is highlighted.
		tv_tab1.setTextColor(getResources().getColor(R.color.darkwhite));
		v_tab1.setBackgroundColor(getResources().getColor(R.color.main_dibu));

		tv_tab3.setTextColor(getResources().getColor(R.color.darkwhite));
		v_tab3.setBackgroundColor(getResources().getColor(R.color.main_dibu));
		
		MyThread m = new MyThread();
		
		switch (v.getId()) {
		case R.id.search_tab1:
			tv_tab1.setTextColor(getResources().getColor(R.color.title));
			v_tab1.setBackgroundColor(getResources().getColor(R.color.title));
			// With type empty, MyThread leaves the "type" parameter out of the request.
			type = "";
			// Clearing the cursor makes MyHandler drop the old rows when this request's reply
			// arrives, not right away.
			start_id = "";
			new Thread(m).start();
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// A new adapter is built over the same list, so rows from the previous tab stay
			// visible until the reply clears them.
			adapter = new GuessListAdapter(context, list,listview);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		case R.id.search_tab3:
			tv_tab3.setTextColor(getResources().getColor(R.color.title));
			v_tab3.setBackgroundColor(getResources().getColor(R.color.title));
			type = "history";
			start_id = "";
			new Thread(m).start();
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			adapter = new GuessListAdapter(context, list,listview);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		}		
	}
	/**
	 * 接受服务器端发送的返回值
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 0 carries the reply JSON in obj, and any other what shows a network error.
			// In both cases the current progress dialog is cancelled afterwards.
			if (msg.what == 0) {
				// start_id still holds the value this request was sent with, because only
				// jsonDecode advances it. Empty therefore means a first-page load, and the old
				// rows are removed before the new ones are appended.
				if(start_id.equals("")){
					adapter.clear();
				}
				String jsonString = (String) msg.obj;// 发送过来的数据
				jsonDecode(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}
	/**
	 * 解析JSON串
	 * 
	 * @param jsonString
	 *            JSON数据串
	 */
	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			// Only status "200" adds rows, and any other status shows the reply's "message" as a
			// toast. A missing key or malformed JSON throws and is only printed, so rows added
			// earlier from the same reply stay in the adapter.
			if (stat.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					String id = jsonObject2.getString("id");
					String category = jsonObject2.getString("category");
					String ico = jsonObject2.getString("ico");
					String name = jsonObject2.getString("name");
					String round = jsonObject2.getString("round");
					String a_team_name = jsonObject2.getString("a_team_name");
					String b_team_name = jsonObject2.getString("b_team_name");
					String a_team_logo = jsonObject2.getString("a_team_logo");
					String b_team_logo = jsonObject2.getString("b_team_logo");
					String a_team_id = jsonObject2.getString("a_team_id");
					String b_team_id = jsonObject2.getString("b_team_id");
					
					String game_time = jsonObject2.getString("game_time");
					String winer_team_id = jsonObject2.getString("winer_team_id");
					String a_team_odds = jsonObject2.getString("a_team_odds");
					String b_team_odds = jsonObject2.getString("b_team_odds");
					
					String status = jsonObject2.getString("status");
					String a_team_user = jsonObject2.getString("a_team_user");
					String b_team_user = jsonObject2.getString("b_team_user");
					
					String handicap = jsonObject2.getString("handicap");
					
					// Only the last row's id becomes the cursor; for example, a body of 10 rows
					// stores the id at index 9. An empty body leaves start_id unchanged.
					if(i == jsonArray.length()-1){
						start_id = id;
					}
					adapter.addItem(new GuessListBean(id,category,ico,name,round,a_team_name,b_team_name,a_team_logo,b_team_logo,a_team_id,b_team_id,game_time,winer_team_id,a_team_odds,b_team_odds,status,a_team_user,b_team_user,handicap));					
				}
				adapter.notifyDataSetChanged();	
				// The pull view is hidden while the list is empty, and the load-more footer shows
				// only above two rows. For example, 2 rows hide the footer and 3 rows show it.
				if(list != null && list.size() > 0){
					mPullToRefreshView.setVisibility(View.VISIBLE);
					if(list != null && list.size() > 2){
						mPullToRefreshView.setfootervisible();
					}
					else{
						mPullToRefreshView.setfooterhidden();
					}
				}
				else{
					mPullToRefreshView.setVisibility(View.GONE);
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
	 * 线程 发送服务器请求
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				// start_id and type are read after this one-second pause, so a tab change made
				// during the pause alters what this request sends.
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid",application.getUid()));
				params.add(new BasicNameValuePair("start_id",start_id));
				
				// The first tab sends token, uid and start_id, and the history tab adds "type" as
				// a fourth parameter.
				if(!type.equals("")){
					params.add(new BasicNameValuePair("type",type));
				}
				String path2 = HttpUtil.Host + "guess/index";
				String jsonString3 = HttpUtil.doPost(path2, params);
				// A null reply or a failed request posts what 1, which the handler shows as a network error.
				if (jsonString3 != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0,
							jsonString3));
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
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay this starts a fetch with the current cursor, which appends the
		// next page. The footer is marked complete as soon as the thread starts, not when the
		// reply arrives.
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
				// Resetting the cursor makes the handler clear the list before the reply's
				// first-page rows are added.
				start_id = "";
				MyThread m = new MyThread();
				new Thread(m).start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

}
