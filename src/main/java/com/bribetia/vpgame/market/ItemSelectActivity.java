/*
 * onCreate wires up the list and starts MyThread. The thread waits one second, posts the token to
 * Host + path, and hands a non-null reply to MyHandler on the main thread. MyHandler keeps the raw
 * body array, fills list from it in the same order, and refreshes the adapter. The click handler
 * later reads both by the same position, so the two orders must stay matched. A reply whose status
 * isn't "200" shows its message. A null reply shows nothing and leaves the list empty.
 */
package com.bribetia.vpgame.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.AllTypeListAdapter;
import com.bribetia.vpgame.bean.SlotSelectListBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选项选择界面，英雄、部位、品质、稀有度、类型五个界面共用：从 Host+path 取列表，
 * 点击一项以结果码 2 返回 zh_name、en_name（英雄另有 npc），供 SelectActivty 读取。
 */
public abstract class ItemSelectActivity extends Activity {
	private Context context = this;
	private String path, title;
	MyApplication application;
	ListView listview;
	List<SlotSelectListBean> list = new ArrayList<SlotSelectListBean>();
	JSONArray body;
	AllTypeListAdapter adapter;
	private MyHandler myHandler;

	/**
	 * Package-private: only the subclasses here supply a path and title, through the public
	 * no-argument constructors the system uses to create them.
	 */
	ItemSelectActivity(String path, String title) {
		this.path = path;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_select);
		application = (MyApplication) getApplication();
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.rel_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new AllTypeListAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("zh_name", list.get(position).getName());
				intent.putExtra("en_name", list.get(position).getEn_name());
				// npc comes from the raw body row at the same index. optString gives an empty
				// string instead of throwing when a row has no npc, as on the non-hero screens.
				intent.putExtra("npc", body.optJSONObject(position).optString("npc"));
				// The caller checks for result code 2. Leaving through rel_fanhui finishes with no
				// result.
				setResult(2, intent);
				finish();
			}
		});
		myHandler = new MyHandler();
		new Thread(new MyThread()).start();
	}

	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				String response = HttpUtil.doPost(HttpUtil.Host + path, params);
				if (response != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, response));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				if (jsonObject.getString("status").equals("200")) {
					body = jsonObject.getJSONArray("body");
					for (int i = 0; i < body.length(); i++) {
						JSONObject item = body.getJSONObject(i);
						// The middle field is left empty; only zh_name and en_name come from the
						// row. A row missing either key throws and ends the loop before
						// notifyDataSetChanged().
						list.add(new SlotSelectListBean(item.getString("zh_name"), "", item.getString("en_name")));
					}
					adapter.notifyDataSetChanged();
				} else {
					Tools.showToast(jsonObject.getString("message"), context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
