/*
 * Lists help topics fetched from the server and opens one in HelpDetailActivity when tapped.
 * onCreate wires the views, starts MyThread in the background and shows a non-cancellable spinner.
 * The thread requests help/list for the application's language and passes the body or a failure to
 * MyHandler, which runs jsonDecode on the main thread and dismisses the spinner. jsonDecode fills
 * helpListBeans, which the item click handler reads by position to pass the topic id on. The
 * feedback button opens FeedBackActivity.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.HelpListAdapter;
import com.bribetia.vpgame.bean.HelpListBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.ListViewForScrollView;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends Activity {
	RelativeLayout rel_fanhui;
	Button btn_mine_help_feedback;
	ListViewForScrollView listview;
	MyApplication application;
	private Context context = this;
	private MyHandler myHandler;
	HelpListAdapter adapter;
	ProgressDialog progressDialog;
	/**
	 * Replaced on each decode and null until the first response arrives. Item positions index into
	 * it, so it must be the same list the adapter was given.
	 */
	List<HelpListBean> helpListBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		application = (MyApplication) getApplication();
		myHandler = new MyHandler();
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				HelpActivity.this.finish();
				HelpActivity.this.overridePendingTransition(R.anim.anim_infromleft, R.anim.anim_outtoright);

			}
		});
		initView();
		MyThread thread = new MyThread();
		new Thread(thread).start();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void initView() {

		listview = (ListViewForScrollView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, HelpDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen reads this value back under the same key, id, and builds its
				// page address from it.
				bundle.putString("id", helpListBeans.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_infromright, R.anim.anim_outtoleft);
			}
		});

		btn_mine_help_feedback = (Button) findViewById(R.id.btn_mine_help_feedback);
		btn_mine_help_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FeedBackActivity.class);
				startActivity(intent);
				// Opens the feedback form with a from-bottom entry instead of the side slide used
				// for topic details.
				overridePendingTransition(R.anim.anim_infrombottom, R.anim.anim_old);
			}
		});
	}

	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				// The language segment comes from the application; a language value of en gives
				// host + help/list/language/en.
				String path = HttpUtil.Host + "help/list" + "/language/" + application.getLanguage();
				String sb = HttpUtil.getRequest(path);
				if (sb != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, sb));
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

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String sb = (String) msg.obj;
				jsonDecode(sb);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}

	private void jsonDecode(String sb) {
		try {
			JSONObject jsonObject = new JSONObject(sb);
			String status = jsonObject.getString("status");
			helpListBeans = new ArrayList<HelpListBean>();
			// Only a status string of 200 fills the list. Otherwise the server's message is shown
			// as a toast, and parse errors are just logged. In both cases the handler still
			// dismisses the spinner afterwards.
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
					String id = jsonObject2.getString("id");
					String title = jsonObject2.getString("title");
					// Each body entry contributes only its id and title; the other three
					// constructor arguments are passed as null.
					helpListBeans.add(new HelpListBean(id, title, null, null, null));
				}
				// A new adapter is set on each successful decode rather than updating the old one.
				adapter = new HelpListAdapter(context, helpListBeans);
				listview.setAdapter(adapter);
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
