/*
 * Shows a goods picker screen: a grid of goods backed by goodsPiclists, plus three filter headers.
 * Tapping a header turns it to the title color, and the first two also open a drop-down
 * PopupWindow with a list under the header. Choosing a row in that list stores its position in
 * alltypeposition and closes the popup. Back finishes without setting a result, while OK sets
 * result code 1 with an empty Intent, and both use the same exit animation. The position fields
 * start at -1 before any row is chosen.
 */
package com.bribetia.vpgame.guess;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.AllTypeListAdapter;
import com.bribetia.vpgame.adapter.RarityListAdapter;
import com.bribetia.vpgame.adapter.SelectGoodsListAdaapter;
import com.bribetia.vpgame.bean.AllTypeBean;
import com.bribetia.vpgame.bean.GoodsPiclist;
import com.bribetia.vpgame.bean.RarityListBean;
import com.bribetia.vpgame.bean.SlotSelectListBean;
import com.bribetia.vpgame.common.CharacterParser;

import java.util.ArrayList;
import java.util.List;

public class SelectGoodsActivity extends Activity implements View.OnClickListener{

	private Context context = SelectGoodsActivity.this;
	MyApplication application;
	
	RelativeLayout rel_ok,linear_all_type,linear_xiyoudu,linear_pinzhi;
	TextView tv_all_type,tv_xiyoudu,tv_pinzhi;
	EditText edt_search;
	ListView alltypeListView;
	GridView gridview;
	
	ProgressDialog progressDialog;
	
	RelativeLayout rel_fanhui;
	SelectGoodsListAdaapter adapter;
	AllTypeListAdapter allTypeAdapter,qualityAdapter;
	
	private List<GoodsPiclist> goodsPiclists;//商品集合
	List<AllTypeBean> allTypeBeans;
	List<SlotSelectListBean> slotSelectListBeans,qualitySelectListBeans;
	List<RarityListBean> rarityListBeans;
	
	private PopupWindow popupWindow;
	
	int index;
	
	/**
	 * This is the row last tapped in the popup list. When the popup reopens, it is passed to
	 * allTypeAdapter if that adapter exists, so the earlier pick is highlighted again.
	 */
	int alltypeposition = -1;
	String from = "";
	String type = "";
	
	String rarity = "";
	int rarityposition = -1;
	String quality = "";
	int qualityposition = -1;
	
	RarityListAdapter rarityAdapter;
	
	String keyword = "";

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private String start_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_goods);
		index = 0;
		application = (MyApplication)getApplication();
		characterParser = CharacterParser.getInstance();
		
		rel_fanhui =(RelativeLayout)findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
			}
		});
		
		rel_ok =(RelativeLayout)findViewById(R.id.rel_ok);
		rel_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The result is code 1 with an Intent carrying no extras. The back button finishes
				// without calling setResult, so the caller receives the default canceled result.
				setResult(1, intent);
				finish();
				overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
			}
		});
		
		
		initView();
		
		gridview = (GridView)findViewById(R.id.gridview);
		
		goodsPiclists = new ArrayList<GoodsPiclist>();
		// The grid adapter starts over the empty goodsPiclists list.
		adapter = new SelectGoodsListAdaapter(context,goodsPiclists);
		gridview.setAdapter(adapter);
	}
	
	/**
	 * Initial views
	 */
	private void initView() {
			
		linear_all_type = (RelativeLayout) findViewById(R.id.linear_all_type);
		linear_all_type.setOnClickListener(this);
		tv_all_type = (TextView) findViewById(R.id.tv_all_type);

		linear_xiyoudu = (RelativeLayout) findViewById(R.id.linear_xiyoudu);
		linear_xiyoudu.setOnClickListener(this);
		tv_xiyoudu = (TextView) findViewById(R.id.tv_xiyoudu);
		
		linear_pinzhi = (RelativeLayout) findViewById(R.id.linear_pinzhi);
		linear_pinzhi.setOnClickListener(this);
		tv_pinzhi= (TextView) findViewById(R.id.tv_pinzhi);

	}
	
	@Override
	public void onClick(View v) {
		// All three labels go back to black, then the tapped one takes the title color. Only the
		// first two headers open the popup.
		tv_all_type.setTextColor(getResources().getColor(R.color.black));
		tv_xiyoudu.setTextColor(getResources().getColor(R.color.black));
		tv_pinzhi.setTextColor(getResources().getColor(R.color.black));
		switch (v.getId()) {
		case R.id.linear_all_type:
			tv_all_type.setTextColor(getResources().getColor(R.color.title));
			showWindow(v);
			break;
		case R.id.linear_xiyoudu:
			tv_xiyoudu.setTextColor(getResources().getColor(R.color.title));
			showWindow(v);
			break;
		case R.id.linear_pinzhi:
			tv_pinzhi.setTextColor(getResources().getColor(R.color.title));
			break;
		}
	}
	/**
	 * 显示弹出PopupWindow窗口
	 * 
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	private void showWindow(View parent) {

		// Any popup already open is dismissed and dropped first. The null check below is therefore
		// always true, and each call builds a fresh view, list and popup.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		if (popupWindow == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.all_type, null);
			alltypeListView = (ListView)view.findViewById(R.id.listview);
			
			// The list of type beans is reset to empty each time the popup opens.
			allTypeBeans = new ArrayList<AllTypeBean>();

			// The popup spans the full width, and its height wraps the list content.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// Setting focusable and outside-touchable lets a tap outside the popup close it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

			// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			// The popup is anchored directly below the tapped header with no offset.
			popupWindow.showAsDropDown(parent, 0, 0);

			// the type adapter is never created, so guard against it being missing
			if (allTypeAdapter != null) {
				allTypeAdapter.setSelectedPosition(alltypeposition);
				allTypeAdapter.notifyDataSetChanged();
			}
			
			alltypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					allTypeAdapter.setSelectedPosition(position);
					allTypeAdapter.notifyDataSetChanged();
					// The tapped position is saved so the next showWindow can restore the
					// highlight, and then the popup closes.
					alltypeposition = position;
					popupWindow.dismiss();
				}
			});
		}

	}

}
