/*
 * Fills one grid cell for each Piclist with its picture and its rarity name, coloured with the
 * rarity colour sent for that item. Like the list adapter, it needs an Activity context whose
 * application is MyApplication, which supplies the screen size for crop URLs.
 */
package com.bribetia.vpgame.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.Piclist;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsGuessPictureGridAdapter extends BaseAdapter {
	String[] titles;
	String[] content;
	Context context;
	private LayoutInflater mInflater;
	private List<Piclist> listItems;
	MyApplication application;

	public GoodsGuessPictureGridAdapter(Context context, List<Piclist> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listItems = list;
		this.application = (MyApplication) ((Activity) context).getApplication();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_guess_gridview_item, null);
			holder = new ListItemView();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}
		Piclist bean = listItems.get(position);
		String ima = bean.getImage_url();
		// image_url must be non-null here. Any value without "http" gets the HttpUtil.ImaUrl +
		// "crop/WIDTHxHEIGHT/" prefix.
		if (!ima.contains("http")) {
			ima = HttpUtil.ImaUrl + "crop/"+application.getWidth() + "x" +application.getHeight() + "/" + ima;
		}
		// A failure in displayImage is only logged, and the cell still gets its title and colour.
		try {
			ImageLoader.getInstance().displayImage(ima, holder.iv_logo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_title.setText(bean.getRarity_name());
		// parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name. A bad or null
		// value throws, the error is logged, and the text keeps its current colour.
		try {
			holder.tv_title.setTextColor(Color.parseColor(bean.getRarity_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		ImageView iv_logo;
		TextView tv_title;

	}
}
