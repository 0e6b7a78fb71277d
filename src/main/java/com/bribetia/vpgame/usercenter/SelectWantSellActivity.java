/*
 * Shows the user's backpack items in a grid so they can pick some and hand them back to the
 * calling screen. On create, a chain of background requests runs in order: item kinds, then
 * rarities, then qualities. Each reply is parsed on the main thread into a filter list, and the
 * chain ends with the first backpack page. The three filter labels open a drop-down built from
 * those lists, and a choice there, a search edit or a pull-down reloads from the first page. A
 * pull-up asks for the next page, using start_id as the cursor. Tapping an item toggles it in
 * selectStarIndex, and the confirm button returns that list with result code 1 after a size check
 * that depends on the "from" extra.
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
import com.bribetia.vpgame.bean.RarityListBean;
import com.bribetia.vpgame.bean.SelectWantSellGoods;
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
 * 选择要出售的东西
 * 
 */
public class SelectWantSellActivity extends Activity implements
		View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	/**
	 * The activity itself, used as the context for toasts, dialogs, adapters and the popup.
	 */
	private Context context = this;

	/**
	 * Which filter drop-down is open: 0 for kind, 1 for rarity, 2 for quality. onClick sets it
	 * before showWindowTwo, which reads it to pick a list, and the popup's item listener reads it
	 * again to pick the filter field.
	 */
	int index;
	/**
	 * Adapter over selectWantSellGoods; jsonDecode adds rows to it and MyHandler clears it.
	 */
	SelectWantSellListAdaapter adapter;
	GridView gridview;
	RelativeLayout rel_fanhui;
	RelativeLayout rel_ok;

	RelativeLayout linear_all_type;
	TextView tv_all_type;
	RelativeLayout linear_xiyoudu;
	TextView tv_xiyoudu;
	RelativeLayout linear_pinzhi;
	TextView tv_pinzhi;

	/**
	 * At most one popup at a time; showWindowTwo dismisses any earlier one before building a new
	 * one.
	 */
	private PopupWindow popupWindowTwo;

	ListView alltypeListView;// 全部分类里面的ListView
	AllTypeListAdapter allTypeAdapter;
	AllTypeListAdapter qualityAdapter;
	/**
	 * Row last chosen in the kind list, -1 until a choice. Each rebuilt popup marks it as selected
	 * again; rarityposition and qualityposition do the same for their lists.
	 */
	int alltypeposition = -1;
	/**
	 * Value of the "from" extra. "1" allows at most four selected items, "2" at most one, and any
	 * other value sets no limit.
	 */
	String from = "";

	/**
	 * Request filters sent by MyThread. An empty string means no filter on that field.
	 */
	String type = "";
	String rarity = "";
	String quality = "";
	String keyword = "";
	/**
	 * Item id of the last row of the last parsed page, sent as the paging cursor. An empty value
	 * asks for the first page, which MyHandler treats as a reload.
	 */
	String start_id = "";
	MyApplication application;
	/**
	 * The four handlers are created on the main thread in onCreate, so their handleMessage runs
	 * there and may touch views and shared lists.
	 */
	private MyHandler myHandler;
	private MyHandlera myHandlera;
	private MyHandlerb myHandlerb;
	private MyHandlerc myHandlerc;
	EditText edt_search;

	/**
	 * Filled by jsonDecodea with an "all" entry at index 0 followed by the server's entries. A
	 * list position therefore maps straight to the entry whose en_name is sent.
	 */
	List<SlotSelectListBean> slotSelectListBeans;
	List<RarityListBean> rarityListBeans;
	List<SlotSelectListBean> qualitySelectListBeans;
	private CharacterParser characterParser;

	RarityListAdapter rarityAdapter;
	int rarityposition = -1;
	int qualityposition = -1;

	/**
	 * Replaced by a new dialog on each drop-down choice. MyHandler cancels whichever dialog the
	 * field holds when a reply arrives.
	 */
	ProgressDialog progressDialog;

	/** 已选中的物品 */
	private List<SelectWantSellGoods> selectStarIndex = new ArrayList<SelectWantSellGoods>();

	/**
	 * Hosts the grid and drives header (pull-down) and footer (pull-up) refreshes through this
	 * activity's listener methods.
	 */
	PullToRefreshView mPullToRefreshView;
	/**
	 * Backing list shared with the adapter. addItem and clear change this same list, so its size
	 * in jsonDecode counts every loaded row.
	 */
	List<SelectWantSellGoods> selectWantSellGoods;

	/***
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_want_sell);
		application = (MyApplication) getApplication();
		characterParser = CharacterParser.getInstance();
		index = 0;

		Bundle extras = getIntent().getExtras(); 
		// The "from" extra decides the selection limit checked by the confirm button.
		from = extras.getString("from");
		
		//返回
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
			}
		});

		//确定
		rel_ok = (RelativeLayout) findViewById(R.id.rel_ok);
		rel_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With from "1", five selected items give a toast and the screen stays open, while
				// four or fewer are returned. The list is an ArrayList, which is Serializable, so
				// it can travel in the Intent.
				if(from.equals("1")){
					if(selectStarIndex.size()>4){
						Tools.showToast("竞猜押注只能选择4件物品", context);
					}else{
						Intent intent = new Intent();
						intent.putExtra("members", (java.io.Serializable) selectStarIndex);
						// Result code 1 with the "members" extra is how the caller receives the
						// picked items.
						setResult(1, intent);
						finish();
						overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
					}
				}else if(from.equals("2")){
					if(selectStarIndex.size()>1){
						Tools.showToast("发布出售只能选择1件物品", context);
					}else{
						Intent intent = new Intent();
						intent.putExtra("members", (java.io.Serializable) selectStarIndex);
						setResult(1, intent);
						finish();
						overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
					}
				}else{
					Intent intent = new Intent();
					intent.putExtra("members", (java.io.Serializable) selectStarIndex);
					setResult(1, intent);
					finish();
					overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
				}

			}
		});

		// The filter lists exist before the chain starts, so the handlers always have a list to
		// add into.
		slotSelectListBeans = new ArrayList<SlotSelectListBean>();
		rarityListBeans = new ArrayList<RarityListBean>();
		qualitySelectListBeans = new ArrayList<SlotSelectListBean>();

		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		myHandlerb = new MyHandlerb();
		myHandlerc = new MyHandlerc();
		// This starts the load chain: item kinds, then rarities, then qualities, then the first
		// backpack page. Each later request is started by the handler of the one before it. A
		// request that fails posts what 1, so the steps after it still start.
		MyThreada m = new MyThreada();
		new Thread(m).start();

		selectWantSellGoods = new ArrayList<SelectWantSellGoods>();
		myHandler = new MyHandler();

		// Stays up until MyHandler answers the first backpack request. That request only starts
		// after the three filter requests, and each request sleeps one second first, so it waits
		// at least about four seconds.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer stays hidden until jsonDecode sees more than 33 loaded rows.
		mPullToRefreshView.setfooterhidden();

		//物品列表
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new SelectWantSellListAdaapter(context, selectWantSellGoods);
		gridview.setAdapter(adapter);

		/** 初始化视图 */
		initView();
		/** 初始化物品列表 */
		initGridView();
	}

	/** 初始化物品列表和搜索框 */
	private void initGridView() {
		// 选中或取消选中物品
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long arg3) {
				// The row's bean comes from the adapter's getItem, which reads the shared list.
				final SelectWantSellGoods bean = (SelectWantSellGoods) parent.getItemAtPosition(position);
				// Locked items ("1") can't be picked; only a toast is shown.
				if(bean.getLocked().equals("1")){
					Tools.showToast("当前物品已被锁定，不能选择", context);
				}else{
					// A tap on an item already in the selection removes it, so each tap toggles.
					// The redraw shows or hides the selection overlay.
					if(selectStarIndex.contains(bean)){
						selectStarIndex.remove(bean);
						adapter.notifyDataSetChanged();
					}else{
						selectStarIndex.add(bean);
						adapter.notifyDataSetChanged();	
					}

				}

			}
		});

		edt_search = (EditText)findViewById(R.id.edt_search);


		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged( CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Each edit clears the three drop-down filters and the cursor, then reloads the
				// first page with the search text. An empty box sends an empty keyword, the same
				// as no search.
				rarity = "";
				quality = "";
				type = "";
				start_id = "";
				if(edt_search.getText().toString().equals("")){
					keyword = "";
				}else{
					keyword = edt_search.getText().toString();
				}
				// Every keystroke starts its own request thread, and no progress dialog is shown
				// for these.
				MyThread m = new MyThread();
				new Thread(m).start();

			}
		});

	}


	/** 初始化视图 */
	private void initView() {
		// Only the label texts listen for clicks; the row layouts around them are kept for
		// reference.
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

	/**
	 * Resets all three labels to black and highlights only the tapped one. index is set before the
	 * popup opens, because showWindowTwo reads it to choose which list to show.
	 */
	public void onClick(View v) {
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
		}
	}

	class MyHandlera extends Handler {
		/**
		 * what 0 carries the kinds reply; MyThreada sends what 1 on a null reply or an exception.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodea(jsonString);
			}
			// Starts the rarity request whatever the outcome, so a failed kinds request does not
			// stop the chain.
			MyThreadb m = new MyThreadb();
			new Thread(m).start();

		}
	}

	class MyHandlerb extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodeb(jsonString);
			}
			// Next step of the chain: the quality request.
			MyThreadc m = new MyThreadc();
			new Thread(m).start();
		}
	}

	class MyHandlerc extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodeac(jsonString);
			}
			// Last step of the chain: the first backpack page, with start_id still empty.
			MyThread m = new MyThread();
			new Thread(m).start();

		}
	}


	/**
	 * 解析json
	 * 
	 * @param jsonString
	 */
	private void jsonDecodea(String jsonString) {
		// A "status" of "200" means success, and the entries are in "body".
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				// The "all kinds" entry has sort letter "Q" and an empty en_name. It is only added
				// on success, so after a failed request the list stays empty.
				slotSelectListBeans.add(new SlotSelectListBean("全部分类", "Q", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
					String name = jsonObject2.getString("zh_name");
					String en_name = jsonObject2.getString("en_name");

					// The sort letter is the first letter of the name's pinyin, upper-cased, if it
					// is A to Z, and "#" otherwise. For example, pinyin "dao" gives "D".
					String pinyin = characterParser.getSelling(jsonObject2.getString("zh_name"));
					String sortString = "";
					String sortLetters  = "" ;
					if(pinyin.equals("")||pinyin==null){
						sortLetters = "#";
					}else{
						sortString = pinyin.substring(0, 1).toUpperCase();

						if (sortString.matches("[A-Z]")) {
							sortLetters = sortString.toUpperCase();
						} else {
							sortLetters = "#";
						}
					}
					slotSelectListBeans.add(new SlotSelectListBean(name, sortLetters, en_name));
				}
			} else {
				String message = jsonObject.getString("messsage");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the rarity filter list; each entry also keeps its rarity_color for the drop-down.
	 */
	private void jsonDecodeb(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				rarityListBeans.add(new RarityListBean("全部稀有度", "","Q", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
					// This local rarity shadows the field, so parsing never touches the rarity
					// filter.
					String rarity = jsonObject2.getString("zh_name");
					String rarity_color = jsonObject2.getString("rarity_color");
					String en_name = jsonObject2.getString("en_name");

					String pinyin = characterParser.getSelling(jsonObject2.getString("zh_name"));
					// This parser has no empty check. An empty pinyin makes substring throw, and
					// the catch stops the loop while keeping the rows added so far.
					String sortString = pinyin.substring(0, 1).toUpperCase();
					String sortLetters  = "" ;
					if (sortString.matches("[A-Z]")) {
						sortLetters = sortString.toUpperCase();
					} else {
						sortLetters = "#";
					}

					rarityListBeans.add(new RarityListBean(rarity,rarity_color, sortLetters,en_name));
				}
			} else {
				String message = jsonObject.getString("messsage");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds the quality filter list in the same way as the kinds list, with "全部品质" at index 0.
	 */
	private void jsonDecodeac(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				qualitySelectListBeans.add(new SlotSelectListBean("全部品质", "Q", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
					String name = jsonObject2.getString("zh_name");
					String en_name = jsonObject2.getString("en_name");
					String pinyin = characterParser.getSelling(jsonObject2.getString("zh_name"));
					String sortString = "";
					String sortLetters  = "" ;
					if(pinyin.equals("")||pinyin==null){
						sortLetters = "#";
					}else{
						sortString = pinyin.substring(0, 1).toUpperCase();

						if (sortString.matches("[A-Z]")) {
							sortLetters = sortString.toUpperCase();
						} else {
							sortLetters = "#";
						}
					}
					qualitySelectListBeans.add(new SlotSelectListBean(name,sortLetters, en_name));
				}
			} else {
				String message = jsonObject.getString("messsage");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 点击筛选条件出现的popWindow
	 */
	private void showWindowTwo(View parent) {
		// A fresh popup and adapter are built on every open. Each shows the current list contents
		// with the last chosen row marked.
		if (popupWindowTwo != null) {
			popupWindowTwo.dismiss();
			popupWindowTwo = null;
		}
		if (popupWindowTwo == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.all_type, null);
			alltypeListView = (ListView) view.findViewById(R.id.listview);

			popupWindowTwo = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// 需要设置一下此参数，点击外边可消失
			popupWindowTwo.setFocusable(true);
			// 设置点击窗口外边窗口消失
			popupWindowTwo.setOutsideTouchable(true);
			// 设置此参数获得焦点，否则无法点击
			popupWindowTwo.setBackgroundDrawable(new BitmapDrawable());
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

			// Drops down directly below the tapped label.
			popupWindowTwo.showAsDropDown(parent, 0, 0);

			if (index == 0) {
				allTypeAdapter = new AllTypeListAdapter(context,slotSelectListBeans);
				alltypeListView.setAdapter(allTypeAdapter);
				allTypeAdapter.setSelectedPosition(alltypeposition);
				allTypeAdapter.notifyDataSetChanged();
			} else if(index==1) {
				rarityAdapter = new RarityListAdapter(context, rarityListBeans);
				alltypeListView.setAdapter(rarityAdapter);
				rarityAdapter.setSelectedPosition(rarityposition);
				rarityAdapter.notifyDataSetChanged();
			}else{
				qualityAdapter = new AllTypeListAdapter(context,qualitySelectListBeans);
				alltypeListView.setAdapter(qualityAdapter);
				qualityAdapter.setSelectedPosition(qualityposition);
				qualityAdapter.notifyDataSetChanged();
			}
			alltypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// index is read at tap time, so the choice goes to the list that opened this
					// popup.
					if (index == 0) {
						// Position 0 is the "all" entry and clears the filter. Any other row sends
						// its en_name; for example, row 3 of the kind list sets type to
						// slotSelectListBeans.get(3).getEn_name().
						if (position == 0) {
							allTypeAdapter.setSelectedPosition(position);
							allTypeAdapter.notifyDataSetChanged();
							type="";
							alltypeposition = position;
						} else {
							allTypeAdapter.setSelectedPosition(position);
							allTypeAdapter.notifyDataSetChanged();
							type = slotSelectListBeans.get(position).getEn_name();
							alltypeposition = position;
						}
					}else if(index==1){
						if (position == 0) {
							rarityAdapter.setSelectedPosition(position);
							rarityAdapter.notifyDataSetChanged();
							rarity="";
							rarityposition = position;
						}else{
							rarityAdapter.setSelectedPosition(position);
							rarityAdapter.notifyDataSetChanged();
							rarity = rarityListBeans.get(position).getEn_name();
							rarityposition = position;
						}

					}else {
						if (position == 0) {
							qualityAdapter.setSelectedPosition(position);
							qualityAdapter.notifyDataSetChanged();
							quality="";
							qualityposition = position;
						}else{
							qualityAdapter.setSelectedPosition(position);
							qualityAdapter.notifyDataSetChanged();
							quality = qualitySelectListBeans.get(position).getEn_name();
							qualityposition = position;
						}
					}
					// The cursor is cleared so this request is a first-page load, and MyHandler
					// empties the grid before adding the filtered rows.
					popupWindowTwo.dismiss();
					start_id = "";
					MyThread m = new MyThread();
					new Thread(m).start();
					// A new dialog is shown for this load; MyHandler cancels it when the reply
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

	/**
	 * 解析json
	 * 
	 * @param jsonString
	 */
	private void jsonDecode(String jsonString) {
		// Parses one backpack page and appends its rows. Each element has an outer "id" and an
		// "item" object holding the item's fields.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					String id = jsonObject2.getString("id");
					JSONObject jsonObject3 = jsonObject2.getJSONObject("item");
					String item_id = jsonObject3.getString("id");
					String price = jsonObject3.getString("price");
					String image_url = jsonObject3.getString("image_url");
					String name = jsonObject3.getString("name");
					String hero = jsonObject3.getString("hero");
					String rarity = jsonObject3.getString("rarity");
					String slot = jsonObject3.getString("slot");
					String kind = jsonObject3.getString("kind");
					String quality = jsonObject3.getString("quality");
					String rarity_name = jsonObject3.getString("rarity_name");
					String rarity_color = jsonObject3.getString("rarity_color");
					String slod = jsonObject3.getString("rarity_name");
					String locked = jsonObject3.getString("locked");
					// The last element's item id, not the outer id, becomes the cursor for the
					// next page. An empty page leaves start_id unchanged.
					if (i == jsonArray.length() - 1) {
						start_id = jsonObject3.getString("id");
					}
					// A relative image path becomes ImaUrl + "crop/" + width + "x" + height + "/"
					// + path. For example, 300, 200 and "a.png" give ImaUrl +
					// "crop/300x200/a.png".
					if(!image_url.contains("http")){
						image_url = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+image_url;
					}
					adapter.addItem(new SelectWantSellGoods(id,item_id,price,image_url,name,hero,rarity,slot,kind,quality,rarity_name,rarity_color,slod,locked));
				}
				adapter.notifyDataSetChanged();
				// The footer for loading more is shown only above 33 loaded rows: 34 rows show it,
				// 33 hide it. When nothing is loaded, the whole pull view is hidden.
				if(selectWantSellGoods!=null&&selectWantSellGoods.size()>0){
					mPullToRefreshView.setVisibility(View.VISIBLE);
					if(selectWantSellGoods.size()>33){
						mPullToRefreshView.setfootervisible();
					}else{
						mPullToRefreshView.setfooterhidden();
					}
				}else{
					mPullToRefreshView.setVisibility(View.GONE);
				}

			} else {
				// On any other status, the server's message is shown as a toast and the grid is
				// left as it was.
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After one second on the main thread, a request starts with the current cursor, so the
		// next page is appended. The footer closes at once, without waiting for the reply.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyThread m = new MyThread();
				new Thread(m).start();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Clearing the cursor makes this a first-page reload, which MyHandler turns into
				// clear-then-fill.
				start_id = "";
				MyThread m = new MyThread();
				new Thread(m).start();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}


	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 is a reply; what 1, sent on a null reply or an exception, shows a network
			// error instead.
			if (msg.what == 0) {
				// arg1 1 marks a first-page load, so the old rows are dropped before the new ones
				// are added. The request's own cursor decides it, as an earlier reply may have
				// moved start_id. Otherwise the page is appended.
				if(msg.arg1==1){
					adapter.clear();
					adapter.notifyDataSetChanged();
				}

				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			}else{
				Tools.showNetworkError(context);
			}
			// The dialog is cancelled on both paths, so a failed load does not leave the spinner
			// up.
			progressDialog.cancel();
		}
	}

	/**
	 * 请求背包物品列表
	 */
	class MyThread implements Runnable {
		// The cursor is taken when the request is made, so a reply landing in the wait can't move it.
		String start = start_id;
		/**
		 * Sleeps one second on the background thread, then posts the request and hands the raw
		 * reply to myHandler.
		 */
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The filter fields are read here, on the background thread, when the request is
				// sent. A change made during the one-second wait is therefore
				// included.
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("rarity", rarity));
				params.add(new BasicNameValuePair("quality", quality));
				params.add(new BasicNameValuePair("keyword", keyword));
				params.add(new BasicNameValuePair("start_id", start));
				params.add(new BasicNameValuePair("is_bet", "1"));
				String path = HttpUtil.Host + "user/backpack";
				String jsonString3 = HttpUtil.doPost(path, params);
				if (jsonString3 != null) {
					// what 0 with arg1 1 when the captured cursor was empty (a first page),
					// otherwise arg1 0, and the reply text as obj.
					myHandler.sendMessage(myHandler.obtainMessage(0, start.equals("") ? 1 : 0, 0, jsonString3));
				} else {
					System.out
					.println("11111111111111111111111111111111111111111111111");
					// A null reply becomes what 1, which shows a network error toast.
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}
		}
	}

	class MyThreada implements Runnable {
		/**
		 * Requests the item kinds with no parameters and reports to myHandlera, which starts the
		 * next step.
		 */
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String path = HttpUtil.Host + "item/kind";
				String jsonString3 = HttpUtil.doPost(path, params);
				if (jsonString3 != null) {
					myHandlera.sendMessage(myHandlera.obtainMessage(0,
							jsonString3));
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

	class MyThreadb implements Runnable {
		/**
		 * Requests the rarities and reports to myHandlerb, which starts the quality request.
		 */
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String path = HttpUtil.Host + "item/rarity";
				String jsonString3 =HttpUtil.doPost(path, params);
				if (jsonString3 != null) {
					myHandlerb.sendMessage(myHandlerb.obtainMessage(0,
							jsonString3));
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

	class MyThreadc implements Runnable {
		/**
		 * Requests the qualities and reports to myHandlerc, which starts the first backpack load.
		 */
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String path = HttpUtil.Host + "item/quality";
				String jsonString3 = HttpUtil.doPost(path, params);
				if (jsonString3 != null) {
					myHandlerc.sendMessage(myHandlerc.obtainMessage(0,
							jsonString3));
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
	 * 物品适配器
	 * 
	 */
	public class SelectWantSellListAdaapter extends BaseAdapter {
		String[] titles;
		String[] content;
		Context context;
		private LayoutInflater mInflater;

		/**
		 * The same list object the activity passed in, so changes through addItem and clear show
		 * in selectWantSellGoods.
		 */
		private List<SelectWantSellGoods> listItems;

		//构造函数
		public SelectWantSellListAdaapter(Context context,
				List<SelectWantSellGoods> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.listItems = list;
		}

		/**
		 * Does not notify the view; jsonDecode notifies once after adding a whole page.
		 */
		public void addItem(SelectWantSellGoods bean) {
			listItems.add(bean);
		}

		public void clear() {
			listItems.clear();
		}


		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			// Inflates a row only when no recycled view is given, and keeps its child views in a
			// ListItemView tag so later calls skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.select_want_sell_item,
						null);

				listItemView = new ListItemView();
				listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				listItemView.iv_logo = (ImageView)convertView.findViewById(R.id.iv_logo);
				listItemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				listItemView.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				listItemView.iv_back = (ImageView) convertView.findViewById(R.id.iv_back);
				listItemView.iv_locked = (ImageView) convertView
						.findViewById(R.id.iv_locked);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			final SelectWantSellGoods bean = listItems.get(position);
			listItemView.tv_title.setText(bean.getRarity_name());
			try{
				// Color.parseColor throws on an unreadable color. The catch then leaves the title
				// with the color it already had, which on a recycled view is the previous row's
				// color.
				listItemView.tv_title.setTextColor(Color.parseColor(bean.getRarity_color()));
			}catch(Exception e){
				e.printStackTrace();
			}

			listItemView.tv_price.setText(bean.getPrice());
			// Price background alpha 100 out of 255.
			listItemView.tv_price.getBackground().setAlpha(100);
			try{
				ImageLoader.getInstance().displayImage(
						bean.getImage_url(),
						listItemView.iv_logo);
			}catch(Exception e){
				e.printStackTrace();
			}

			// Locked rows get the lock icon and a tinted overlay at alpha 200.
			if(bean.getLocked().equals("1")){
				listItemView.iv_locked.setVisibility(View.VISIBLE);
				listItemView.iv_back.setVisibility(View.VISIBLE);
				listItemView.iv_back.setBackgroundColor(context.getResources()
						.getColor(R.color.buxiou));
				listItemView.iv_back.getBackground().setAlpha(200);
			}else{
				listItemView.iv_locked.setVisibility(View.GONE);
				listItemView.iv_back.setVisibility(View.GONE);
			}	

			// 设置背景选中状态
			if (selectStarIndex.contains(listItems.get(position))) {
				listItemView.iv_back.setVisibility(View.VISIBLE);
				listItemView.iv_back.setBackgroundColor(context.getResources()
						.getColor(R.color.darkgrey));
				listItemView.iv_back.getBackground().setAlpha(200);
				listItemView.iv_select.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
			} else {
				if(bean.getLocked().equals("1")){
					listItemView.iv_locked.setVisibility(View.VISIBLE);
					listItemView.iv_back.setVisibility(View.VISIBLE);
					listItemView.iv_back.setBackgroundColor(context.getResources()
							.getColor(R.color.buxiou));
					listItemView.iv_back.getBackground().setAlpha(200);
				}else{
					listItemView.iv_locked.setVisibility(View.GONE);
					listItemView.iv_back.setVisibility(View.GONE);
				}	
				listItemView.iv_select.setVisibility(View.GONE);
				notifyDataSetChanged();
			}

			return convertView;
		}

		// view数据类
		class ListItemView {
			TextView tv_title;
			TextView tv_price;
			ImageView iv_logo;
			ImageView iv_select;
			ImageView iv_back;
			ImageView iv_locked;
		}
	}


}
