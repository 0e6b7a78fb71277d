/*
 * Shows a grid of items fetched page by page from "user/itemList", lets the user tap one, and on
 * confirm returns its id, logo and name to the caller with result code 2. At startup, background
 * threads load three filter lists in turn (categories from "item/kind", rarities from
 * "item/rarity", qualities from "item/quality"), and only then the first page of items. Each
 * step's handler starts the next step. The three filter popups set the type, rarity and quality
 * strings and reload from the first page. Pull-down also reloads from the first page, and pull-up
 * fetches the page after start_id, which is the id of the last entry received. Worker threads only
 * post results; all lists and adapters are changed in handlers on the UI thread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.bribetia.vpgame.bean.RarityListBean;
import com.bribetia.vpgame.bean.SelectGoodsList;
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

/**
 * 选择物品
 * 
 */
public class SelectGoods extends Activity implements
		View.OnClickListener ,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	/**
	 * The activity itself, used for toasts, dialogs and adapters.
	 */
	private Context context = SelectGoods.this;
	/**
	 * Item id of the current pick. An empty string means nothing is picked, and the confirm button
	 * checks for that.
	 */
	String id = "";
	String name = "";
	String logo = "";
	/**
	 * Paging cursor sent as "start_id". An empty string asks for the first page. jsonDecode sets
	 * it to the outer "id" of the last entry in each reply, not to the nested item id.
	 */
	String start_id = "";
	RelativeLayout rel_fanhui, rel_ok,linear_all_type, linear_xiyoudu,linear_pinzhi;
	GridView gridview;
	ProgressDialog progressDialog;
	/**
	 * Backs the item grid. It keeps the list passed in rather than a copy, so addItem and clear
	 * change the activity's selectGoodsLists. jsonDecode relies on this when it checks that list's
	 * size.
	 */
	public class SelectGoodsListAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		private List<SelectGoodsList> listItems;
		/**
		 * Grid index of the highlighted cell. -1 means no cell is highlighted.
		 */
		private int selectedPosition = -1;

		public SelectGoodsListAdapter(Context context, List<SelectGoodsList> item) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.listItems = item;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		/**
		 * Neither addItem nor clear refreshes the grid. The caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void addItem(SelectGoodsList item) {
			listItems.add(item);
		}
		
		public void clear() {
			listItems.clear();
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the view-holder pattern: a new cell is inflated only when there is no recycled
		 * view. Every visible field is then set on each call, so a recycled cell never shows the
		 * previous item's data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.select_goods_item,
						null);
				listItemView = new ListItemView();
				listItemView.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				listItemView.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				listItemView.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				listItemView.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				listItemView.iv_back = (ImageView) convertView
						.findViewById(R.id.iv_back);

				convertView.setTag(listItemView);

			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			SelectGoodsList item = listItems.get(position);
			listItemView.tv_title.setText(item.getRarity_name());
			// Color.parseColor throws on a string it cannot read. The catch leaves the title in
			// whatever color it had, which on a recycled cell is the previous item's color.
			try {
				listItemView.tv_title.setTextColor(Color.parseColor(item.getRarity_color()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			listItemView.tv_price.setText(item.getPrice());
			// Alpha 100 of 255 makes the price label's background partly see-through.
			listItemView.tv_price.getBackground().setAlpha(100);
			try {
				ImageLoader.getInstance().displayImage(item.getImage_url(),
						listItemView.iv_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the selected cell shows the tick and the dark overlay (alpha 200 of 255). Both
			// are hidden again on every other cell, so recycled views do not keep them.
			if (selectedPosition == position) {
				listItemView.iv_select.setVisibility(View.VISIBLE);
				listItemView.iv_back.setVisibility(View.VISIBLE);
				listItemView.iv_back.setBackgroundColor(context.getResources().getColor(R.color.darkgrey));
				listItemView.iv_back.getBackground().setAlpha(200);
			} else {
				listItemView.iv_select.setVisibility(View.GONE);
				listItemView.iv_back.setVisibility(View.GONE);
			}
			return convertView;

		}

		/**
		 * Only stores the index. The caller must call notifyDataSetChanged for the grid to redraw.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		class ListItemView { // 自定义控件集合
			TextView tv_title, tv_price;
			ImageView iv_logo, iv_select, iv_back;
		}
	};
	 /**
	  * Category filter entries. jsonDecodea puts "全部分类" with an empty en_name at position 0, so
	  * row 0 means no type filter.
	  */
	 List<SlotSelectListBean> slotSelectListBeans; 
	 /**
	  * Used to get the romanised spelling of each zh_name, whose first letter becomes the entry's
	  * sort letter.
	  */
	 private CharacterParser characterParser;
	 /**
	  * Which filter popup is open: 0 category, 1 rarity, 2 quality. onClick sets it before
	  * showWindowTwo, and the popup's item listener reads it.
	  */
	 int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_good);
		application = (MyApplication) getApplication();
		index=0;
		characterParser = CharacterParser.getInstance();
		rel_fanhui = (RelativeLayout) this.findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectGoods.this.finish();
			}
		});
		selectGoodsLists = new ArrayList<SelectGoodsList>();
		slotSelectListBeans = new ArrayList<SlotSelectListBean>();
		rarityListBeans = new ArrayList<RarityListBean>();
		 qualitySelectListBeans = new ArrayList<SlotSelectListBean>();
		// The handlers are created here on the main thread, so their handleMessage runs on the UI
		// thread. That is the only place the adapter and the lists are touched.
		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		myHandlerb = new MyHandlerb();
		myHandlerc = new MyHandlerc();
		// Each step of the chain is started by the previous step's handler. A step whose request
		// fails posts what 1, so the steps after it still start.
		MyThreada m = new MyThreada();
		new Thread(m).start();
		// This dialog cannot be cancelled by the user. It is closed only by MyHandler, so it stays
		// up until the item page answers, after the three filter requests with their one-second
		// sleeps.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// 得到控件
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// 设置监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer stays hidden until jsonDecode finds more than 33 items in the list.
		mPullToRefreshView.setfooterhidden();
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new SelectGoodsListAdapter(context, selectGoodsLists);
		gridview.setAdapter(adapter);
		// A tap only highlights the cell and remembers id, name and logo. Nothing is returned
		// until the confirm button is pressed.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectGoodsList item = (SelectGoodsList) parent
						.getItemAtPosition(position);
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				SelectGoods.this.id = item.getItem_id();
				SelectGoods.this.name = item.getName();
				SelectGoods.this.logo = item.getImage_url();
			}
		});
		rel_ok = (RelativeLayout) this.findViewById(R.id.rel_ok);
		// Confirm needs a non-empty id. If one is set, it returns the extras "id", "logo" and
		// "name" with result code 2 and closes the screen.
		rel_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (id.equals("")) {
					Tools.showToast("请选择物品", context);
				} else {
					Intent in = new Intent();
					in.putExtra("id", id);
					in.putExtra("logo", logo);
					in.putExtra("name", name);
					setResult(2, in);
					SelectGoods.this.finish();
				}
			}
		});
		initView();
	}
	/**
	 * Connects the three filter labels to onClick. The RelativeLayouts found here get no listener
	 * of their own.
	 */
	private void initView()
	{
		linear_all_type=(RelativeLayout) this.findViewById(R.id.linear_all_type);
		tv_all_type=(TextView) this.findViewById(R.id.tv_all_type);
		tv_all_type.setOnClickListener(this);
		linear_xiyoudu=(RelativeLayout) this.findViewById(R.id.linear_xiyoudu);
		tv_xiyoudu=(TextView) this.findViewById(R.id.tv_xiyoudu);
		tv_xiyoudu.setOnClickListener(this);
		linear_pinzhi=(RelativeLayout) this.findViewById(R.id.linear_pinzhi);
		tv_pinzhi=(TextView) this.findViewById(R.id.tv_pinzhi);
		tv_pinzhi.setOnClickListener(this);
	}
	TextView tv_all_type, tv_xiyoudu,tv_pinzhi;
	/**
	 * Resets all three labels to black, then gives the tapped one the title color. index must be
	 * set before showWindowTwo because the popup chooses its list from it.
	 */
	@Override
	public void onClick(View v) {
		tv_all_type.setTextColor((getResources().getColor(R.color.black)));
		tv_xiyoudu.setTextColor((getResources().getColor(R.color.black)));
		tv_pinzhi.setTextColor((getResources().getColor(R.color.black)));
		switch (v.getId()) {
		case R.id.tv_all_type:
			index = 0;
			showWindowTwo(tv_all_type);
			tv_all_type.setTextColor((getResources().getColor(R.color.title)));
			break;
		case R.id.tv_xiyoudu:
			index = 1;
			showWindowTwo(tv_xiyoudu);
			tv_xiyoudu.setTextColor((getResources().getColor(R.color.title)));
			break;
		case R.id.tv_pinzhi:
			index = 2;
			showWindowTwo(tv_pinzhi);
			tv_pinzhi.setTextColor((getResources().getColor(R.color.title)));
			break;

		default:
			break;
		}
	}
	List<SelectGoodsList> selectGoodsLists;
	SelectGoodsListAdapter adapter;
	private MyHandler myHandler;
	private MyHandlera myHandlera;
	private MyHandlerb myHandlerb;
	private MyHandlerc myHandlerc;
	MyApplication application;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Handles item-page replies. what 0 carries the JSON in obj, and any other what shows a
	 * network error.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// arg1 1 means the first page was requested (startup, filter change or pull-down),
				// so the old items and the pick among them are dropped. Otherwise a further page
				// is appended.
				if (msg.arg1 == 1) {
					adapter.clear();
					adapter.setSelectedPosition(-1);
					id = "";
				}
				String result = (String) msg.obj;
				jsonDecode(result);
				break;
			default:
				Tools.showNetworkError(context);
				break;
			}
			// Cancels in the success case and in the error case alike. Since a filter change
			// replaces progressDialog, this cancels the most recently created dialog.
			progressDialog.cancel();
		}
	}
	/**
	 * Handles the category reply. Whether it succeeded or failed, it then starts the rarity
	 * request, so a failed step does not stop the chain.
	 */
	class MyHandlera extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				jsonDecodea(result);
				break;
			default:
				break;
			}
			MyThreadb m = new MyThreadb();
			new Thread(m).start();
		}
	}
	/**
	 * Handles the rarity reply, then starts the quality request whatever the outcome.
	 */
	class MyHandlerb extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				jsonDecodeb(result);
				break;
			default:
				break;
			}
			MyThreadc m = new MyThreadc();
			new Thread(m).start();
		}
	}
	/**
	 * Handles the quality reply, then starts the first item-page request. start_id is still empty
	 * at this point, so that reply clears the grid.
	 */
	class MyHandlerc extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				jsonDecodeac(result);
				break;
			default:
				break;
			}
			MyThread m = new MyThread();
			new Thread(m).start();
		}
	}
	
	
	/**
	 * Fetches one item page using the current filters and the cursor captured when the runnable
	 * was created.
	 */
	class MyThread implements Runnable {
		// The cursor when the request was made: a reply that lands during the sleep may move start_id.
		String start = start_id;

		public void run() {
			try {
				// Each request thread waits one second before posting.
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("start_id", start));
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("rarity", rarity));
				params.add(new BasicNameValuePair("quality", quality));
				params.add(new BasicNameValuePair("keyword", keyword));
				String result = HttpUtil.doPost(HttpUtil.Host + "user/itemList", params);
				if (result != null) {
					// arg1 tells the handler whether to replace the list or append to it. After a
					// filter change start_id is "", so arg1 is 1 and the grid is cleared. On a
					// pull-up with start_id "134", arg1 is 0 and the page is appended.
					myHandler.sendMessage(myHandler.obtainMessage(0, start.equals("") ? 1 : 0, 0, result));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					// A null reply and an exception are handled the same way: what 1 makes
					// MyHandler show a network error.
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}
		}

	}
	/**
	 * Fetches the category list with no parameters. This is the first step of the startup chain.
	 */
	class MyThreada implements Runnable {

		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String result = HttpUtil.doPost(HttpUtil.Host + "item/kind", params);
				if (result != null) {
					myHandlera.sendMessage(myHandlera.obtainMessage(0, result));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandlera.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlera.sendEmptyMessage(1);
			}
		}

	}
	/**
	 * Fetches the rarity list with no parameters. It is the second step, started by MyHandlera.
	 */
	class MyThreadb implements Runnable {

		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String result = HttpUtil.doPost(HttpUtil.Host + "item/rarity", params);
				if (result != null) {
					myHandlerb.sendMessage(myHandlerb.obtainMessage(0, result));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandlerb.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlerb.sendEmptyMessage(1);
			}
		}

	}
	/**
	 * Fetches the quality list with no parameters. It is the third step, started by MyHandlerb.
	 */
	class MyThreadc implements Runnable {

		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String result = HttpUtil.doPost(HttpUtil.Host + "item/quality", params);
				if (result != null) {
					myHandlerc.sendMessage(myHandlerc.obtainMessage(0, result));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandlerc.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlerc.sendEmptyMessage(1);
			}
		}

	}
	/**
	 * Parses one item page. status is compared as a string with "200". Each body entry has an
	 * outer id and a nested "item" object. A missing key makes getString throw, and the catch at
	 * the end ends the loop. Entries added before that stay in the list, but the notify and footer
	 * steps below are skipped.
	 */
	private void jsonDecode(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.opt(i);
					String id = object.getString("id");
					JSONObject objectitem = object.getJSONObject("item");
					String item_id = objectitem.getString("id");
					String price = objectitem.getString("price");
					String image_url = objectitem.getString("image_url");
					String name = objectitem.getString("name");
					String hero = objectitem.getString("hero");
					String rarity = objectitem.getString("rarity");
					String slot = objectitem.getString("slot");
					String kind = objectitem.getString("kind");
					String quality = objectitem.getString("quality");
					String rarity_name = objectitem.getString("rarity_name");
					String rarity_color = objectitem.getString("rarity_color");
					String slod = objectitem.getString("rarity_name");
					
					
					// The last entry's outer id becomes the cursor. For body ids 101 to 134,
					// start_id becomes "134", and the next pull-up asks for the items after it.
					if (i == jsonArray.length() - 1) {
						start_id = id;
					}
					// A URL that already contains "http", or an empty one, is used as is. Any
					// other value is a relative path and gets a crop prefix. With width 300 and
					// height 200, "a.png" becomes ImaUrl + "crop/300x200/a.png".
					if (image_url.contains("http") || image_url.equals("")) {
					} else {
						image_url = HttpUtil.ImaUrl
								+ "crop/"
								+ application.getWidth()
								+ "x"
								+ application.getHeight()
								+ "/"
								+ image_url;
					}
					SelectGoodsList selectGoodsList = new SelectGoodsList(id,
							item_id, price, image_url, name, hero, rarity,
							slot, kind, quality, rarity_name, rarity_color,slod);

					adapter.addItem(selectGoodsList);
				}
				adapter.notifyDataSetChanged();
				// An empty list hides the whole pull view. It becomes visible again only when a
				// later reply brings items.
				if (selectGoodsLists ==null || selectGoodsLists.size()<1) {
					mPullToRefreshView.setVisibility(View.GONE);
					return;
				}
				// The count is of the whole list, not just this page. With 34 items the footer
				// appears, and with 33 or fewer it is hidden.
				if (selectGoodsLists.size()>33) {
					mPullToRefreshView.setfootervisible();
				}else {
					mPullToRefreshView.setfooterhidden();
				}
				mPullToRefreshView.setVisibility(View.VISIBLE);
			} else {
				// For any status other than "200", the server's "message" is shown as a toast.
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the category list. The "全部分类" entry is added only when status is "200", and each call
	 * appends to the list. The startup chain runs once per onCreate, so the list is built once.
	 */
	private void jsonDecodea(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				slotSelectListBeans.add(new SlotSelectListBean("全部分类", "Q", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					
					String zh_name = object.getString("zh_name");
					String en_name = object.getString("en_name");
					// The sort letter is the first romanised letter in upper case, or "#" when it
					// is not A to Z. A spelling starting with "x" gives "X", and one starting with
					// a digit gives "#". An empty spelling gives "#".
					String pinyin = characterParser.getSelling(object.getString("zh_name"));
					String sortString;
					if (pinyin.equals("")||pinyin==null) {
						sortString ="#";
					}else {
						sortString = pinyin.substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							sortString = sortString.toUpperCase();
						} else {
							sortString = "#";
						}
					}

					slotSelectListBeans.add(new SlotSelectListBean(zh_name,
							sortString, en_name));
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
	 * Builds the rarity list. Its "全部稀有度" row is added before the status check, so it is also
	 * added on a non-200 reply, though not if the JSON cannot be parsed. There is no empty check
	 * on the spelling here: substring then throws, and the catch ends the loop with the rows added
	 * so far.
	 */
	private void jsonDecodeb(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			rarityListBeans.add(new RarityListBean("全部稀有度", "", "Q", ""));
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					String zh_name = object.getString("zh_name");
					String rarity_color = object.getString("rarity_color");
					String en_name = object.getString("en_name");
					String pinyin = characterParser.getSelling(object.getString("zh_name"));
					String sortString = pinyin.substring(0, 1).toUpperCase();
					
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						sortString = sortString.toUpperCase();
					} else {
						sortString = "#";
					}
					rarityListBeans.add(new RarityListBean(zh_name,rarity_color, sortString, en_name));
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
	 * Builds the quality list the same way as the category list, with "全部品质" at position 0.
	 */
	private void jsonDecodeac(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				qualitySelectListBeans.add(new SlotSelectListBean("全部品质", "Q", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					
					String zh_name = object.getString("zh_name");
					String en_name = object.getString("en_name");
					String pinyin = characterParser.getSelling(object.getString("zh_name"));
					String sortString;
					if (pinyin.equals("")||pinyin==null) {
						sortString ="#";
					}else {
						sortString = pinyin.substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							sortString = sortString.toUpperCase();
						} else {
							sortString = "#";
						}
					}

					qualitySelectListBeans.add(new SlotSelectListBean(zh_name,
							sortString, en_name));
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
	 * New adapters are created each time a popup opens, around the shared lists.
	 */
	AllTypeListAdapter allTypeAdapter,qualityAdapter;
	RarityListAdapter rarityAdapter;
	
	private PopupWindow popupWindowTwo;
	ListView alltypeListView;
	/**
	 * Rows last chosen in each popup, restored as the highlight when the popup reopens. -1 means
	 * none has been chosen yet.
	 */
	int alltypeposition =-1;
	List<SlotSelectListBean> qualitySelectListBeans; 
	
	/**
	 * Any open popup is dismissed first, so a fresh one is always built for the list that index
	 * selects.
	 */
	@SuppressWarnings("deprecation")
	private void showWindowTwo(View parent) {
		if (popupWindowTwo != null) {
			popupWindowTwo.dismiss();
			popupWindowTwo = null;
		}
		if (popupWindowTwo == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.all_type, null);
			alltypeListView = (ListView) view.findViewById(R.id.listview);
			
			popupWindowTwo = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindowTwo.setFocusable(true);
			popupWindowTwo.setOutsideTouchable(true);
			// A background drawable is what lets an outside touch or the back key dismiss a
			// PopupWindow on older Android versions.
			popupWindowTwo.setBackgroundDrawable(new BitmapDrawable());
			WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
			
			// Drops down below the tapped label, with no offset.
			popupWindowTwo.showAsDropDown(parent, 0, 0);
			
			if (index ==0) {
				allTypeAdapter = new AllTypeListAdapter(context, slotSelectListBeans);
				alltypeListView.setAdapter(allTypeAdapter);
				allTypeAdapter.setSelectedPosition(alltypeposition);
				allTypeAdapter.notifyDataSetChanged();
			}else if (index==1) {
				rarityAdapter = new RarityListAdapter(context, rarityListBeans);
				alltypeListView.setAdapter(rarityAdapter);
				rarityAdapter.setSelectedPosition(rarityposition);
				rarityAdapter.notifyDataSetChanged();
			}else {
				qualityAdapter = new AllTypeListAdapter(context, qualitySelectListBeans);
				alltypeListView.setAdapter(qualityAdapter);
				qualityAdapter.setSelectedPosition(qualityposition);
				qualityAdapter.notifyDataSetChanged();
			}
			alltypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row 0 is the "all" entry and clears that filter to "". Any other row sends
					// that entry's en_name. The chosen row is remembered so the highlight comes
					// back when the popup reopens.
					if (index ==0) {
						if (position==0) {
							allTypeAdapter.setSelectedPosition(position);
							allTypeAdapter.notifyDataSetChanged();
							type ="";
							alltypeposition = position;
						}else {
							allTypeAdapter.setSelectedPosition(position);
							allTypeAdapter.notifyDataSetChanged();
							type =slotSelectListBeans.get(position).getEn_name();
							alltypeposition = position;
						}
					}else if (index ==1) {
						if (position==0) {
							rarityAdapter.setSelectedPosition(position);
							rarityAdapter.notifyDataSetChanged();
							rarity ="";
							rarityposition = position;
						}else {
							rarityAdapter.setSelectedPosition(position);
							rarityAdapter.notifyDataSetChanged();
							rarity =rarityListBeans.get(position).getEn_name();
							rarityposition = position;
						}
					}else {
						if (position==0) {
							qualityAdapter.setSelectedPosition(position);
							qualityAdapter.notifyDataSetChanged();
							quality ="";
							qualityposition = position;
						}else {
							qualityAdapter.setSelectedPosition(position);
							qualityAdapter.notifyDataSetChanged();
							quality =qualitySelectListBeans.get(position).getEn_name();
							qualityposition = position;
						}
					}
					// After any pick: close the popup, reset the cursor, and reload the first
					// page. The other two filters keep their values, so filters combine.
					popupWindowTwo.dismiss();
					start_id = "";
					MyThread m = new MyThread();
					new Thread(m).start();
					// A new blocking dialog is shown. MyHandler cancels it when the reloaded page
					// arrives.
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
	int rarityposition =-1;
	int qualityposition =-1;
	List<RarityListBean> rarityListBeans; 
	/**
	 * Filter values sent with every item-page request. An empty string means that filter is not
	 * applied.
	 */
	String type = "";
	String rarity = "";
	String quality = "";
	String keyword = "";
	/**
	 * Waits one second, then fetches the page after the current start_id. The footer is marked
	 * complete at once, before the reply arrives, and MyThread itself adds another second.
	 */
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
	
	/**
	 * Resets the cursor before fetching, so the reply arrives with arg1 1 and replaces the grid,
	 * clearing the current pick.
	 */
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

}
