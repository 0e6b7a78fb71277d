/*
 * Shows the signed-in user's backpack goods in a grid that can be filtered by kind, rarity,
 * quality and keyword, with pull-to-refresh paging. At startup, worker threads load the three
 * filter lists in turn and then the first goods page. Each thread posts its reply to a handler
 * created on the main thread, which decodes the JSON into shared lists and, for the filter lists,
 * starts the next step. The filter strings and the paging cursor start_id are shared fields: UI
 * callbacks set them and the request threads read them. Changing a filter, typing in the search
 * box or pulling down clears start_id, so the reply replaces the grid, while pulling up keeps it,
 * so the reply is appended.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.AllTypeListAdapter;
import com.bribetia.vpgame.adapter.RarityListAdapter;
import com.bribetia.vpgame.adapter.SelectGoodsListAdaapter;
import com.bribetia.vpgame.bean.GoodsPiclist;
import com.bribetia.vpgame.bean.RarityListBean;
import com.bribetia.vpgame.bean.SlotSelectListBean;
import com.bribetia.vpgame.common.CharacterParser;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyGoodsActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	SelectGoodsListAdaapter adapter;
	GridView gridview;
	private PopupWindow popupWindowTwo;
	ProgressDialog progressDialog;
	private Context context = this;
	RelativeLayout linear_all_type, linear_pinzhi, linear_xiyoudu;
	TextView tv_all_type, tv_pinzhi, tv_xiyoudu;
	private MyHandler myHandler;
	private MyHandlera myHandlera;
	private MyHandlerb myHandlerb;
	private MyHandlerc myHandlerc;
	/**
	 * Tells which dropdown is open: 0 for kinds, 1 for rarities and 2 for qualities. Both
	 * showWindowTwo and its item listener read it to choose the list, the adapter and the saved
	 * position.
	 */
	int index;
	/**
	 * The grid adapter is built over this list. The item click reads image URLs from it, and
	 * jsonDecode checks its size after adding a page.
	 */
	private List<GoodsPiclist> goodsPiclists;
	List<SlotSelectListBean> slotSelectListBeans;
	ListView alltypeListView;
	List<RarityListBean> rarityListBeans;
	RarityListAdapter rarityAdapter;
	AllTypeListAdapter allTypeAdapter;
	/**
	 * A saved position per dropdown, so that reopening it highlights the last choice. The value -1
	 * means nothing has been picked yet.
	 */
	int alltypeposition = -1;
	int rarityposition = -1;
	int qualityposition = -1;
	AllTypeListAdapter qualityAdapter;
	RelativeLayout rel_fanhui;
	/**
	 * An empty filter string means no filter. Each value is sent as it stands in every backpack
	 * request.
	 */
	String from = "";
	String type = "";
	String rarity = "";
	String quality = "";
	String keyword = "";
	EditText edt_search;
	/**
	 * Paging cursor. Empty asks for the first page; otherwise jsonDecode sets it to the nested
	 * item id of the last entry in the latest page.
	 */
	private String start_id = "";
	MyApplication application;
	private CharacterParser characterParser;

	List<SlotSelectListBean> qualitySelectListBeans;
	TextView tv_result;
	RelativeLayout rel_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_goods);
		index = 0;
		application = (MyApplication) this.getApplication();
		characterParser = CharacterParser.getInstance();
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		from = getIntent().getExtras().getString("from");
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				MyGoodsActivity.this.overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);

			}
		});
		// The lists and handlers must exist before MyThreada starts, because the replies are
		// decoded into these lists through these handlers.
		slotSelectListBeans = new ArrayList<SlotSelectListBean>();
		rarityListBeans = new ArrayList<RarityListBean>();
		qualitySelectListBeans = new ArrayList<SlotSelectListBean>();
		goodsPiclists = new ArrayList<GoodsPiclist>();
		// The handlers are created here on the main thread, so each worker thread's reply is
		// handled on the UI thread, where views and adapters may be changed.
		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		myHandlerb = new MyHandlerb();
		myHandlerc = new MyHandlerc();
		// Startup runs a chain: this thread loads kinds, MyHandlera then starts the rarity load,
		// MyHandlerb the quality load, and MyHandlerc the backpack load. Each request sleeps one
		// second first, so the first goods page arrives after at least four seconds. A failed
		// step posts what 1, and the chain goes on without it.
		MyThreada m = new MyThreada();
		new Thread(m).start();
		tv_result = (TextView) findViewById(R.id.tv_result);
		// This non-cancelable dialog blocks the screen through the whole startup chain. Only
		// MyHandler cancels it, after the goods reply or a failed goods request.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer stays hidden until jsonDecode finds more than 33 goods.
		mPullToRefreshView.setfooterhidden();
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new SelectGoodsListAdaapter(context, goodsPiclists);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Builds one URL per tile so BigGoods can page through all of them, starting at
				// the tapped position. A relative path gets the crop prefix: "a.png" on a 720 by
				// 1280 screen becomes HttpUtil.ImaUrl + "crop/720x1280/a.png".
				String[] imageslist = new String[goodsPiclists.size()];
				for (int i = 0; i < goodsPiclists.size(); i++) {
					String ima = goodsPiclists.get(i).getImage_url();
					if (!ima.contains("http")) {
						ima = HttpUtil.ImaUrl + "crop/" + application.getWidth() + "x" + application.getHeight() + "/"
								+ ima;
					}
					imageslist[i] = ima;
				}
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putStringArray("imageslist", imageslist);
				b.putInt("position", position);
				intent.putExtras(b);
				intent.setClass(context, BigGoods.class);
				startActivity(intent);
			}

		});
		edt_search = (EditText) findViewById(R.id.edt_search);
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				rarity = "";
				quality = "";
				type = "";
				start_id = "";
				if (edt_search.getText().toString().equals("")) {
					keyword = "";
				} else {
					keyword = edt_search.getText().toString();
				}
				MyThread m = new MyThread();
				new Thread(m).start();
			}
		});
		initView();
	}

	/**
	 * Only the three labels get click listeners; the surrounding layouts are looked up but not
	 * wired.
	 */
	private void initView() {
		linear_all_type = (RelativeLayout) findViewById(R.id.linear_all_type);
		tv_all_type = (TextView) findViewById(R.id.tv_all_type);
		tv_all_type.setOnClickListener(this);
		linear_xiyoudu = (RelativeLayout) findViewById(R.id.linear_xiyoudu);
		tv_xiyoudu = (TextView) findViewById(R.id.tv_xiyoudu);
		tv_xiyoudu.setOnClickListener(this);
		linear_pinzhi = (RelativeLayout) findViewById(R.id.linear_pinzhi);
		tv_pinzhi = (TextView) findViewById(R.id.tv_pinzhi);
		tv_pinzhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All labels are reset to black before the tapped one is highlighted, so only one label
		// shows the title color. index is set before showWindowTwo because that method picks its
		// list by index.
		tv_all_type.setTextColor(getResources().getColor(R.color.black));
		tv_xiyoudu.setTextColor(getResources().getColor(R.color.black));
		tv_pinzhi.setTextColor(getResources().getColor(R.color.black));
		switch (v.getId()) {
		case R.id.tv_all_type:
			index = 0;
			showWindowTwo(tv_all_type);
			tv_all_type.setTextColor(getResources().getColor(R.color.title));
			break;
		case R.id.tv_xiyoudu:
			index = 1;
			showWindowTwo(tv_xiyoudu);
			tv_xiyoudu.setTextColor(getResources().getColor(R.color.title));
			break;
		case R.id.tv_pinzhi:
			index = 2;
			showWindowTwo(tv_pinzhi);
			tv_pinzhi.setTextColor(getResources().getColor(R.color.title));

			break;

		default:
			break;
		}
	}

	/**
	 * Decodes the kind list. On status 200 it puts an "all kinds" entry with an empty en_name at
	 * position 0, so that dropdown position 0 means no filter. Each entry's sort letter is the
	 * uppercased first letter of the pinyin of zh_name: a pinyin "dao" gives "D", while a first
	 * character outside A to Z, or an empty pinyin, gives "#". Entries are appended, not replaced.
	 * A parse error is printed and keeps whatever was added before it.
	 */
	private void jsonDecodea(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.getString("status").equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				slotSelectListBeans.add(new SlotSelectListBean("全部分类", "Q", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.get(i);
					String name = item.getString("zh_name");
					String en_name = item.getString("en_name");
					String pinyin = characterParser.getSelling(item.getString("zh_name"));
					String sortLetters;
					if (pinyin.equals("") || pinyin == null) {
						sortLetters = "#";
					} else {
						String sortString = pinyin.substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							sortLetters = sortString.toUpperCase();
						} else {
							sortLetters = "#";
						}
					}
					slotSelectListBeans.add(new SlotSelectListBean(name, sortLetters, en_name));
				}
			} else {
				// For any other status, the server's message is shown as a toast and the list
				// stays empty.
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the rarity list in the same way as the kinds, and also keeps each entry's
	 * rarity_color for the rarity adapter. An empty pinyin makes substring throw, and the catch
	 * then ends decoding with only the entries added so far.
	 */
	private void jsonDecodeb(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.getString("status").equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				// Position 0 is the "all rarities" entry with an empty en_name, which the dropdown
				// listener turns into no rarity filter.
				rarityListBeans.add(new RarityListBean("全部稀有度", "", "Q", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.get(i);
					String rarity = item.getString("zh_name");
					String rarity_color = item.getString("rarity_color");
					String en_name = item.getString("en_name");
					String pinyin = characterParser.getSelling(item.getString("zh_name"));
					String sortLetters;
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						sortLetters = sortString.toUpperCase();
					} else {
						sortLetters = "#";
					}
					rarityListBeans.add(new RarityListBean(rarity, rarity_color, sortLetters, en_name));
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
	 * 品质json解析
	 * 
	 * @param jsonString
	 */
	private void jsonDecodeac(String jsonString) {
		// Same rules as the kind decoder, but the entries fill the quality list, which opens with
		// an "all qualities" entry at position 0.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.getString("status").equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				qualitySelectListBeans.add(new SlotSelectListBean("全部品质", "Q", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.get(i);
					String name = item.getString("zh_name");
					String en_name = item.getString("en_name");
					String pinyin = characterParser.getSelling(item.getString("zh_name"));
					String sortLetters;
					if (pinyin.equals("") || pinyin == null) {
						sortLetters = "#";
					} else {
						String sortString = pinyin.substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							sortLetters = sortString.toUpperCase();
						} else {
							sortLetters = "#";
						}
					}
					qualitySelectListBeans.add(new SlotSelectListBean(name, sortLetters, en_name));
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
	 * Adds one tile per entry of a backpack page through the adapter. A first-page reply has
	 * already been cleared by MyHandler, so a later page is appended. A non-200 status shows the
	 * server message and changes neither the views nor the cursor.
	 */
	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.opt(i);
					String id = item.getString("id");
					JSONObject itemObject = item.getJSONObject("item");
					String item_id = itemObject.getString("id");// 物品ID
					String image_url = itemObject.getString("image_url");// 图片链接
					String price = itemObject.getString("price");// 价格
					String name = itemObject.getString("name");// 名称
					String hero = itemObject.getString("hero");// 英雄ID
					String rarity = itemObject.getString("rarity");// 稀有
					String quality = itemObject.getString("quality");// 品质
					String kind = itemObject.getString("kind");// 类型
					String slot = itemObject.getString("slot");// 位置
					String rarity_name = itemObject.getString("rarity_name");// 稀有名称
					String rarity_color = itemObject.getString("rarity_color");// 稀有颜色
					String locked = itemObject.getString("locked");// 0可买（无锁定）
																	// 1不可买（锁定）
					if (i == jsonArray.length() - 1) {
						start_id = itemObject.getString("id");
					}
					adapter.addItem(new GoodsPiclist(image_url, id, item_id, price, name, hero, rarity, quality, slot,
							kind, null, rarity_name, rarity_color, locked));

				}
				adapter.notifyDataSetChanged();
				// An empty grid after decoding hides the pull view and shows tv_result instead.
				if (goodsPiclists != null && goodsPiclists.size() > 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					tv_result.setVisibility(View.GONE);
					// Paging is offered only past 33 goods: a first page of 34 shows the footer,
					// while one of 20 hides it.
					if (goodsPiclists.size() > 33) {
						mPullToRefreshView.setfootervisible();
					} else {
						mPullToRefreshView.setfooterhidden();
					}
				} else {
					tv_result.setVisibility(View.VISIBLE);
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
	 * 全部分类，稀有度，品质
	 * 
	 * @param parent
	 */
	private void showWindowTwo(View parent) {
		// Rebuilds the popup on every call, dismissing any open one, so exactly one dropdown shows
		// at a time and each is built fresh over the current list.
		if (popupWindowTwo != null) {
			popupWindowTwo.dismiss();
			popupWindowTwo = null;
		}
		if (popupWindowTwo == null) {
			View view;
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.all_type, null);
			alltypeListView = (ListView) view.findViewById(R.id.listview);
			popupWindowTwo = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focus, outside touch and a background drawable together let a tap outside the popup
			// close it.
			popupWindowTwo.setFocusable(true); // 此处须设置焦点
			popupWindowTwo.setOutsideTouchable(true);
			BitmapDrawable dw1 = new BitmapDrawable();
			popupWindowTwo.setBackgroundDrawable(dw1);
			WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			popupWindowTwo.showAsDropDown(parent, 0, 0);
			// A new adapter is created on each open and marked with the saved position, so the
			// last choice stays highlighted; -1 marks no row.
			if (index == 0) {
				allTypeAdapter = new AllTypeListAdapter(context, slotSelectListBeans);
				alltypeListView.setAdapter(allTypeAdapter);
				allTypeAdapter.setSelectedPosition(alltypeposition);
				allTypeAdapter.notifyDataSetChanged();
			} else if (index == 1) {
				rarityAdapter = new RarityListAdapter(context, rarityListBeans);
				alltypeListView.setAdapter(rarityAdapter);
				rarityAdapter.setSelectedPosition(rarityposition);
				rarityAdapter.notifyDataSetChanged();
			} else {
				qualityAdapter = new AllTypeListAdapter(context, qualitySelectListBeans);
				alltypeListView.setAdapter(qualityAdapter);
				qualityAdapter.setSelectedPosition(qualityposition);
				qualityAdapter.notifyDataSetChanged();
			}
			// Position 0 is the "all" entry and clears that filter. Any other position takes the
			// entry's en_name: choosing rarity row 2 sets rarity to
			// rarityListBeans.get(2).getEn_name(). The other two dropdown filters and the keyword
			// are kept and sent along with it.
			alltypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (index == 0) {
						if (position == 0) {
							allTypeAdapter.setSelectedPosition(position);
							allTypeAdapter.notifyDataSetChanged();
							type = "";
							alltypeposition = position;
						} else {
							allTypeAdapter.setSelectedPosition(position);
							allTypeAdapter.notifyDataSetChanged();
							type = slotSelectListBeans.get(position).getEn_name();
							alltypeposition = position;
						}
					} else if (index == 1) {
						if (position == 0) {
							rarityAdapter.setSelectedPosition(position);
							rarityAdapter.notifyDataSetChanged();
							rarity = "";
							rarityposition = position;
						} else {
							rarityAdapter.setSelectedPosition(position);
							rarityAdapter.notifyDataSetChanged();
							rarity = rarityListBeans.get(position).getEn_name();
							rarityposition = position;
						}
					} else {
						if (position == 0) {
							qualityAdapter.setSelectedPosition(position);
							qualityAdapter.notifyDataSetChanged();
							quality = "";
							qualityposition = position;
						} else {
							qualityAdapter.setSelectedPosition(position);
							qualityAdapter.notifyDataSetChanged();
							quality = qualitySelectListBeans.get(position).getEn_name();
							qualityposition = position;
						}
					}
					popupWindowTwo.dismiss();
					// Clearing the cursor makes the request ask for the first page and mark its
					// reply with arg1 1, so the grid is replaced under the new filter.
					start_id = "";
					MyThread m = new MyThread();
					new Thread(m).start();
					// The new dialog replaces the field, so MyHandler cancels this one when the
					// reply arrives.
					progressDialog = new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("数据加载中，请稍后....");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();

				}
			});
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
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
				start_id = "";
				MyThread m = new MyThread();
				new Thread(m).start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Handles goods replies: what 0 carries the JSON, and any other value shows a network error.
	 * The dialog is cancelled in both cases.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {// 从网上获得json
				// arg1 1 marks a first-page request, so the old list is dropped before decoding.
				// The request's own cursor decides it, as an earlier reply may have moved start_id.
				if (msg.arg1 == 1) {
					adapter.clear();
				}
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}

	/**
	 * Handles the kind reply, then starts the rarity request even if this step failed.
	 */
	class MyHandlera extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {// 从网上获得json
				String jsonString = (String) msg.obj;
				jsonDecodea(jsonString);
			}
			MyThreadb m = new MyThreadb();
			new Thread(m).start();
		}

	}

	/**
	 * Handles the rarity reply, then starts the quality request even if this step failed.
	 */
	class MyHandlerb extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {// 从网上获得json
				String jsonString = (String) msg.obj;
				jsonDecodeb(jsonString);
			}
			MyThreadc m = new MyThreadc();
			new Thread(m).start();
		}

	}

	/**
	 * Last link of the startup chain: after the quality reply, it requests the first goods page.
	 * start_id is still empty at that point, so the reply is marked as a first page.
	 */
	class MyHandlerc extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {// 从网上获得json
				String jsonString = (String) msg.obj;
				jsonDecodeac(jsonString);
			}
			MyThread m = new MyThread();
			new Thread(m).start();
		}

	}

	/**
	 * 获取数据
	 * 
	 */
	class MyThread implements Runnable {
		// The cursor when the request was made: a reply that lands during the sleep may move start_id.
		String start = start_id;

		@Override
		public void run() {
			try {
				// The filter strings are read after this sleep, so a filter changed during the
				// wait is the one that gets sent.
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("rarity", rarity));
				params.add(new BasicNameValuePair("quality", quality));
				params.add(new BasicNameValuePair("keyword", keyword));
				// Sends the captured cursor, not the current start_id.
				params.add(new BasicNameValuePair("start_id", start));
				String path = HttpUtil.Host + "user/backpack";
				String response = HttpUtil.doPost(path, params);
				if (response == null) {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				} else {
					// A reply is marked as a first page (arg1 1) only when it was requested with
					// an empty cursor, for example "" gives 1 and "15" gives 0.
					myHandler.sendMessage(myHandler.obtainMessage(0, start.equals("") ? 1 : 0, 0, response));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including an interrupted sleep, is reported as what 1. MyHandler
				// then shows a network error and cancels the dialog.
				myHandler.sendEmptyMessage(1);
			}

		}

	}

	/**
	 * 获取数据
	 * 
	 */
	class MyThreada implements Runnable {
		/**
		 * Fetches the kind list with no parameters and posts the raw JSON, or what 1 on failure,
		 * to MyHandlera.
		 */
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String path = HttpUtil.Host + "item/kind";
				String response = HttpUtil.doPost(path, params);
				if (response == null) {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandlera.sendEmptyMessage(1);
				} else {
					myHandlera.sendMessage(myHandlera.obtainMessage(0, response));
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlera.sendEmptyMessage(1);
			}

		}

	}

	/**
	 * 获取数据
	 * 
	 */
	class MyThreadb implements Runnable {
		/**
		 * Fetches the rarity list with no parameters for MyHandlerb; a null reply or an exception
		 * posts what 1.
		 */
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String path = HttpUtil.Host + "item/rarity";
				String response = HttpUtil.doPost(path, params);
				if (response == null) {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandlerb.sendEmptyMessage(1);
				} else {
					myHandlerb.sendMessage(myHandlerb.obtainMessage(0, response));
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlerb.sendEmptyMessage(1);
			}

		}

	}

	/**
	 * 获取数据
	 * 
	 */
	class MyThreadc implements Runnable {
		/**
		 * Fetches the quality list with no parameters for MyHandlerc, whose handling starts the
		 * first goods request.
		 */
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String path = HttpUtil.Host + "item/quality";
				String response = HttpUtil.doPost(path, params);
				if (response == null) {
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandlerc.sendEmptyMessage(1);
				} else {
					myHandlerc.sendMessage(myHandlerc.obtainMessage(0, response));
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlerc.sendEmptyMessage(1);
			}

		}

	}
}
