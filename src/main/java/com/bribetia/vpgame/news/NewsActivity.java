/*
 * Shows a paged list of articles and opens one when tapped. A background runnable builds a list
 * URL from the token, the language and the start_id cursor, fetches it, and hands the text or an
 * error code to MyHandler, which runs on the main thread. The handler clears the adapter when the
 * cursor is empty. jsonDecode then appends the parsed items, moves the cursor to the last id and
 * decides whether the pull-up footer shows. Pulling down resets the cursor to reload the first
 * page, and pulling up reuses it to fetch the next one.
 */
package com.bribetia.vpgame.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.NewsListAdapter;
import com.bribetia.vpgame.bean.NewsListBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	PullToRefreshView mPullToRefreshView;
	private Context context = this;
	private int page = 1;
	private String hasNext = "0";
	private HttpParams httpParams;
	List<NewsListBean> newsListBeans;
	NewsListAdapter adapter;
	ListView listview;
	ProgressDialog progressDialog;
	MyApplication application;
	private MyHandler myHandler;
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Empty means first page: the request URL ends in "/start_id/" and the handler replaces the
	 * list instead of appending to it.
	 */
	String start_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		application = (MyApplication) getApplication();

		newsListBeans = new ArrayList<NewsListBean>();

		// Created on the main thread, so handleMessage runs there too; it must exist before the
		// first worker starts, because the worker posts to it.
		myHandler = new MyHandler();
		MyThread m = new MyThread();
		new Thread(m).start();

		progressDialog = new ProgressDialog(context);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// Assigned before any reply is handled, since the main looper processes the handler's
		// messages only after onCreate returns.
		progressDialog.show();

		listview = (ListView) findViewById(R.id.listview);

		adapter = new NewsListAdapter(context, newsListBeans);
		listview.setAdapter(adapter);
		initView();

	}

	private void initView() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				NewsListBean bean = (NewsListBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("id", bean.getId());
				intent.setClass(context, NewsDetailActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");
			if (stat.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.get(i);
					String id = item.getString("id");
					String title = item.getString("title");
					String desc = item.getString("desc");
					String create_time = item.getString("create_time");
					String img = item.getString("img");
					// A path without "http" becomes a crop URL sized to the application's width
					// and height, e.g. "a.jpg" with 720 and 400 gives ImaUrl +
					// "crop/720x400/a.jpg".
					if (!img.contains("http")) {
						img = HttpUtil.ImaUrl + "crop/"
								+ application.getWidth() + "x"
								+ application.getHeight() + "/" + img;
					}
					// the last item's id is the cursor for the next page
					if (i == jsonArray.length() - 1) {
						start_id = id;
					}
					adapter.addItem(new NewsListBean(id, title, desc,
							create_time, img));
				}
				adapter.notifyDataSetChanged();

				if (newsListBeans != null && newsListBeans.size() > 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);

					// The size counts the whole list, not just this page: with 3 items in total
					// the footer is hidden, and at 5 or more it is shown.
					if (newsListBeans.size() < 5) {
						mPullToRefreshView.setfooterhidden();
						return;
					} else {
						mPullToRefreshView.setfootervisible();
					}
				} else {
					mPullToRefreshView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// A status other than "200" changes nothing here, but a parse error midway keeps the
			// items already added and skips notifyDataSetChanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay a fetch starts with the current cursor, and the footer is
		// marked complete at once, before the reply arrives.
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
				// Clearing the cursor both requests the first page and makes the handler empty the
				// adapter before the reply is decoded.
				start_id = "";
				MyThread m = new MyThread();
				new Thread(m).start();

				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Checked before jsonDecode moves the cursor, so only a first-page reply replaces
				// the list.
				if (start_id.equals("")) {
					adapter.clear();
				}
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			} else {
				Tools.showNetworkError(context);
			}

			// UI线程
			progressDialog.cancel();
		}
	}

	class MyThread implements Runnable {
		// 后台线程
		public void run() {
			try {
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				// Each fetch waits one second first, on top of the one-second delay before a pull
				// refresh starts it.
				Thread.sleep(1000);
				String url = HttpUtil.Host + "article/list";
				// With token T, language L and cursor 42, this gives Host +
				// "article/list/token/T/language/L/start_id/42".
				url = url + "/token/" + application.getToken() + "/language/"
						+ application.getLanguage() + "/start_id/" + start_id;
				// doGet
				String response = HttpUtil.getRequest(url);
				// On a null response or an exception what 1 is sent. The progress dialog is
				// cancelled only from the handler.
				if (response != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, response));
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
}
