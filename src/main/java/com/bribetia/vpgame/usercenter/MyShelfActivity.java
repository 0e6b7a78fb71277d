/*
 * Shows the user's listed items in a pull-to-refresh list that can be sorted by three tabs and is
 * paged by an id cursor. Each load builds a MyThread that captures start_id, sleeps a second,
 * posts token, uid, order and cursor to user/sellItems, and passes the reply to MyHandler on the
 * main thread. The handler clears the rows when the request was for the first page, then
 * jsonDecode appends rows and moves start_id to the last row's id. Header refresh, sort tabs and a
 * result of 2 from a child screen reset the cursor first, while footer refresh keeps it to fetch
 * the next page.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.MyShelfListAdapter;
import com.bribetia.vpgame.bean.MyShelfBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.vpgame.common.PullToRefreshView.OnHeaderRefreshListener;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyShelfActivity extends Activity implements OnClickListener,OnHeaderRefreshListener, OnFooterRefreshListener {

	ListView		listview;//适配器加载数据
	PullToRefreshView mPullToRefreshView;//拖动刷新
	MyShelfListAdapter adapter;
	private	MyHandler myHandler;
	private	Context context=this;//获取上下文
	ProgressDialog	progressDialog; //加载数据
	MyApplication application;
	List<MyShelfBean>	myShelfBeans;
	RelativeLayout	rel_fanhui,rel_sell;//返回
	/**
	 * Empty until a sort tab is tapped, so the load started from onCreate sends an empty order,
	 * and the chosen value stays set for later refreshes.
	 */
	String	order="";//排序方式
	TextView	tv_new,tv_price,tv_shelf_status,tv_result;//按时间，价格，热度等排序
	private String	start_id="";//分页起始id，为空时从头加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shelf);
		application=(MyApplication)getApplication();//全局变量
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.main_pull_refresh_view);//自定义下拉刷新
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		rel_fanhui=(RelativeLayout)findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {//返回点击事件

			@Override
			public void onClick(View v) {
				finish();//关闭当前页面
				overridePendingTransition(R.anim.anim_infromleft, R.anim.anim_outtoright);

			}
		});

		tv_result=(TextView)findViewById(R.id.tv_result);//结果
		initView();//实例化按钮
		myShelfBeans=new ArrayList<MyShelfBean>();//实例化集合
		// Created on the main thread before any worker starts, since every MyThread posts its
		// reply here and handleMessage must run where the views live.
		myHandler=new MyHandler();
		// Built while start_id is still empty, so the first request asks for the first page.
		MyThread  task=new MyThread();
		new Thread(task).start();
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条样式
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);//设置是否不确定进度项
		progressDialog.setCancelable(false);//设置按返回键是否取消
		progressDialog.show();
		listview = (ListView) findViewById(R.id.listview);
		// 加载适配器
		adapter = new MyShelfListAdapter(context, myShelfBeans, listview);
		listview.setAdapter(adapter);//设置适配器
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MyShelfBean	bean	=(MyShelfBean)parent.getItemAtPosition(position);
				Bundle	bundle=new Bundle();
				bundle.putString("id", bean.getId());

				// Items whose status equals the ended literal open AlreadySoldActivity and all
				// others open GoodsForSaleActivity, with only the id passed in the extras.
				Intent	intent =new Intent(context,bean.getStatus().equals("已结束")?AlreadySoldActivity.class:GoodsForSaleActivity.class);
				intent.putExtras(bundle);
				// Request code 1 pairs with onActivityResult, which reloads from the first page
				// when the child returns result code 2.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.anim_infromright, R.anim.anim_outtoleft);
			}
		});
		//点击我要卖出
		rel_sell=(RelativeLayout)findViewById(R.id.rel_sell);
		rel_sell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(context, WantSellActivity.class);//调转到交易界面
				// Uses the same request code 1, so a result of 2 from the sell screen triggers the
				// same reload.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.anim_infrombottom, R.anim.anim_old);

			}
		});

	}

	private void initView() {

		tv_new=(TextView)findViewById(R.id.tv_new);
		tv_new.setOnClickListener(this);

		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);

		tv_shelf_status=(TextView)findViewById(R.id.tv_shelf_status);
		tv_shelf_status.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// All three sort tabs are reset to the unselected look first, so only the tapped one ends
		// up highlighted. A tab loads from the first page, so the cursor is cleared before the
		// thread below takes it.
		start_id="";
		MyThread	task=new MyThread();
		tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_new.setBackgroundResource(R.drawable.shape_market_new);
		tv_price.setTextColor(this.getResources().getColor(R.color.darkwhite));
		tv_price.setBackgroundResource(R.drawable.shape_market_price);
		tv_shelf_status.setTextColor(this.getResources().getColor(R.color.darkwhite));
		tv_shelf_status.setBackgroundResource(R.drawable.shape_market_popularity);

		switch (v.getId()) {
		case R.id.tv_new://最新
			start_id="";
			order="new";
			tv_new.setTextColor(this.getResources().getColor(R.color.white));
			tv_new.setBackgroundResource(R.drawable.shape_market_new_select);
			new Thread(task).start();
			progressDialog.show();
			// The new adapter gets the same myShelfBeans list and listview, and its rows are
			// replaced when MyHandler sees the first-page reply.
			adapter = new MyShelfListAdapter(context, myShelfBeans, listview);
			listview.setAdapter(adapter);
			break;
		case R.id.tv_price://价格
			order="price";
			start_id="";
			tv_price.setTextColor(this.getResources().getColor(R.color.white));
			tv_price.setBackgroundResource(R.drawable.shape_market_price_select);
			new Thread(task).start();
			progressDialog.show();
			adapter = new MyShelfListAdapter(context, myShelfBeans, listview);
			listview.setAdapter(adapter);
			break;
		case R.id.tv_shelf_status://状态
			order="status";
			start_id="";
			tv_shelf_status.setTextColor(this.getResources().getColor(R.color.white));
			tv_shelf_status.setBackgroundResource(R.drawable.shape_market_popularity_select);
			new Thread(task).start();
			progressDialog.show();
			adapter = new MyShelfListAdapter(context, myShelfBeans, listview);
			listview.setAdapter(adapter);
			break;

		default:
			break;
		}

	}

	class MyHandler extends Handler{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// what 0 carries the response string in obj, and any other value comes from the
			// failure path in MyThread.
			if(msg.what==0){	
				// arg1 1 means this response is a first page, so the old rows are cleared before
				// decoding. The request's own cursor decides it, as a reply that came in meanwhile
				// may have moved start_id.
				if(msg.arg1==1){
					adapter.clear();
					adapter.notifyDataSetChanged();
					listview.invalidate();
				}
				String	jsonString=(String)msg.obj;
				jsonDecode(jsonString);
			}else{
				Tools.showNetworkError(context);
			}
			// Cancelled on both paths, including header and footer refreshes that never showed it.
			progressDialog.cancel();

		}
	}



	class MyThread implements Runnable{
			// The cursor when the thread is made: a late reply of an earlier request may move
			// start_id during the sleep.
			String start=start_id;

			@Override
			public void run() {

				// order is read after the one-second sleep, so it must already be set before the
				// thread is started.
				try
				{
					// 延迟1秒
					Thread.sleep(1000);
							// 提交post请求
							List<NameValuePair> params = new ArrayList<NameValuePair>();//请求参数
							params.add(new BasicNameValuePair("token", application.getToken()));
							params.add(new BasicNameValuePair("uid", application.getUid()));
							params.add(new BasicNameValuePair("order", order));
							params.add(new BasicNameValuePair("start_id", start));
							String url = HttpUtil.Host + "user/sellItems";//接口
							String response = HttpUtil.doPost(url, params);
							// A null response counts as a failure, the same as an exception.
							if (response != null)
							{
								// A failure posts what 1; handleMessage is the only place the
								// progress dialog is cancelled.
								myHandler.sendMessage(myHandler.obtainMessage(0, start.equals("")?1:0, 0, response));
							}else{
								System.out.println("11111111111111111111111111111111111111111111111");
								myHandler.sendEmptyMessage(1);
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
							myHandler.sendEmptyMessage(1);
						}

				}

		}


	private void jsonDecode(String jsonString)
	{
		try{
			JSONObject	jsonObject=new JSONObject(jsonString);
			String	stat=jsonObject.getString("status");//提示
			// Only status "200" is acted on; any other status, or a reply that is not a JSON
			// object, leaves the rows and start_id unchanged.
			if(stat.equals("200")){


				JSONArray jsonArray=jsonObject.getJSONArray("body");
				// Each element must carry all eight keys, and a missing one throws out of the
				// loop, keeping rows already added but skipping the notify and visibility update
				// below.
				for(int i=0;i<jsonArray.length();i++){

					JSONObject	item = (JSONObject)jsonArray.opt(i);
					String id=item.getString("id");
					String rarity=item.getString("rarity");
					String image_url=item.getString("image_url");
					String name=item.getString("name");
					String num=item.getString("num");
					String status=item.getString("status");
					String create_time=item.getString("create_time");
					String price=item.getString("price");

					// The last element's id becomes the next-page cursor: for ids 9, 7, 4,
					// start_id ends as "4" and the next footer refresh sends start_id=4. An empty
					// body leaves start_id as it was.
					if(i==jsonArray.length()-1){
						start_id=id;
					}

					MyShelfBean	bean=new MyShelfBean(id,rarity,image_url,name,num,status,create_time,price);
					adapter.addItem(bean);//添加数据

				}
				adapter.notifyDataSetChanged();
				// Reads myShelfBeans, the list given to the adapter; when it has rows the
				// empty-result text is hidden, otherwise that text shows and the list is hidden.
				if(myShelfBeans!=null&&myShelfBeans.size()>0){
					tv_result.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					// More than five rows shows the load-more footer, so six rows show it and five
					// hide it.
					if(myShelfBeans.size()>5){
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

		// The runnable runs on the main thread about a second later, and the thread then sleeps
		// another second, so a page arrives roughly two seconds after the pull.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// start_id is not cleared, so this task sends the cursor left by the last decoded
				// page and its reply is appended instead of replacing the rows.
				MyThread	task=new MyThread();
				new Thread(task).start();
				// The footer is marked complete as soon as the thread starts, before its reply
				// arrives.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared before the task is built, since MyThread copies the cursor at
				// construction; its reply then carries arg1 1 and replaces the rows.
				start_id="";
				MyThread	task=new MyThread();
				new Thread(task).start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 2 from either child started with request code 1 reloads the first page, and
		// any other result leaves the list as it is.
		if (requestCode == 1 && resultCode == 2)
		{
			start_id="";
			MyThread	task=new MyThread();
			new Thread(task).start();
			// A new dialog replaces the field, and MyHandler cancels whichever dialog the field
			// holds when the reply arrives.
			progressDialog=new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
