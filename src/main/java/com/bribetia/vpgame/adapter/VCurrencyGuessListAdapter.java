/*
 * Shows guess entries in a ListView, each row holding the user's round logo, name, time with a
 * fixed suffix, price and team name. The adapter wraps the caller's list by reference, and addItem
 * and clear change that same list, so the ListView redraws only after notifyDataSetChanged is
 * called on the adapter. getView reuses rows through a ListItemView tag. For a logo path without
 * "http", it builds a cropped-image URL from HttpUtil.ImaUrl and the application's width and
 * height, then hands it to the shared ImageLoader.
 */
package com.bribetia.vpgame.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.VCurrencyGuessBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VCurrencyGuessListAdapter extends BaseAdapter {
	// 填充数据的list
	private List<VCurrencyGuessBean> listItems;
	// 上下文
	Context context;
	// 视图构造器
	private LayoutInflater mInflater;
	ListView listView;
	MyApplication application;

	// 自定义控件集合
	static class ListItemView { 
		CircularImage user_logo;
		TextView user_name;
		TextView user_time;
		TextView tv_price;
		TextView tv_team_name;

	}

	public VCurrencyGuessListAdapter(Context context,
			List<VCurrencyGuessBean> list,ListView listView) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listItems = list;
		this.listView = listView;
		// The context must be an Activity whose application is a MyApplication; any other context
		// makes these casts throw ClassCastException.
		this.application=(MyApplication) ((Activity) context).getApplication();
	}
	
	/**
	 * Appends to the caller's list itself; nothing is redrawn until the adapter is notified.
	 */
	public void addItem(VCurrencyGuessBean bean){
		listItems.add(bean);
	}
	
	public void clear(){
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
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.v_currency_guess_item,
					null);
			// 获取自定义控件
			listItemView = new ListItemView();
			listItemView.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			listItemView.user_time = (TextView) convertView
					.findViewById(R.id.user_time);
			listItemView.user_logo = (CircularImage) convertView
					.findViewById(R.id.user_logo);
			listItemView.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			listItemView.tv_team_name = (TextView) convertView
					.findViewById(R.id.tv_team_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字和图片
		VCurrencyGuessBean bean = listItems.get(position); 
		String ima= bean.getUserlogo();
		// A null or empty logo starts no load; the else below clears the row's old picture.
		if (ima!=null && !ima.equals("")) {
			// A logo containing "http" anywhere is used as given. Otherwise, with width 200,
			// height 200 and logo "a.jpg", the URL becomes ImaUrl + "crop/200x200/a.jpg".
			if(!ima.contains("http")){
				ima=HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+ima;
			}
			ImageLoader.getInstance().displayImage(ima,listItemView.user_logo);
		} else {
			// An empty uri clears the picture that a recycled row showed and stops its load.
			ImageLoader.getInstance().displayImage(ima,listItemView.user_logo);
		}
		listItemView.user_name.setText(bean.getUsername());
		// String concatenation turns a null friend time into the text "null 竞猜了".
		listItemView.user_time.setText(bean.getFriendtime()+" 竞猜了");
		listItemView.tv_price.setText(bean.getPrice());
		// With a null team name the view is left untouched, so a recycled row shows the team of
		// whatever entry it last displayed.
		if (bean.getTeanname()!=null) {
			listItemView.tv_team_name.setText(bean.getTeanname());
		}
		return convertView;
	}

}
