/*
 * Lists goods offered for sale, each row showing the goods logo, its name, and a rarity title
 * coloured from the bean's colour string. The adapter keeps the caller's list by reference, and
 * addItem and clear change it in place, so the caller must refresh the ListView afterwards.
 * getView inflates want_sell_item only when no recycled row is offered, storing its image and text
 * views in a ListItemView tag. Logo paths without "http" are expanded into a cropped-image URL
 * under HttpUtil.ImaUrl, sized by the application's width and height.
 */
package com.bribetia.vpgame.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.WantSellBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WantSellListAdapter extends BaseAdapter {
	// 填充数据的list
	private List<WantSellBean> listItems;
	// 上下文
	private Context context;
	// 视图
	private LayoutInflater listContainer;
	private ListView listview;
	Bitmap bitmap;
	MyApplication application;

	public WantSellListAdapter(Context context, List<WantSellBean> GoodBeanlist,
			ListView GoodBeanListView) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = GoodBeanlist;
		this.listview = GoodBeanListView;
		// Requires an Activity context whose application is a MyApplication, or a cast throws
		// ClassCastException.
		this.application = (MyApplication) ((Activity) context)
				.getApplication();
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
	
	public void addItem(WantSellBean bean){
		listItems.add(bean);
	}
	
	public void clear(){
		listItems.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = View.inflate(this.context,
					R.layout.want_sell_item, null);

			listItemView.imageView = (ImageView) convertView
					.findViewById(R.id.goods_logo);
			listItemView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			listItemView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字和图片
		final WantSellBean GoodBean = listItems.get(position);
		listItemView.tv_name.setText(GoodBean.getGoodname());

		String ima = GoodBean.getGoodlogo();
		// The logo must not be null, since contains is called on it directly. A path containing
		// "http" anywhere is passed unchanged; otherwise "b.png" with width 300 and height 300
		// becomes ImaUrl + "crop/300x300/b.png".
		if (!GoodBean.getGoodlogo().contains("http")) {//不包含http
			ima=HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+ima;
		}
		// An exception from the image loader is printed and swallowed, so the rarity title below
		// is still set.
		try {
			ImageLoader.getInstance().displayImage(ima,
					listItemView.imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listItemView.tv_title.setText(GoodBean.getRarity_name());
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An unknown or null
		// string throws, the exception is printed, and the title keeps its earlier colour, which
		// on a recycled row is the previous item's.
		try {
			listItemView.tv_title
					.setTextColor(Color.parseColor(GoodBean.getRarity_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holder saved as each row's tag; as a non-static inner class, every instance keeps a
	 * reference to this adapter.
	 */
	public class ListItemView {
		public ImageView imageView;
		public TextView tv_name;
		public TextView tv_money;
		public TextView tv_price;
		public TextView tv_num;
		public TextView buy_reduce;
		public TextView buy_add;
		TextView tv_title;
	}
}
