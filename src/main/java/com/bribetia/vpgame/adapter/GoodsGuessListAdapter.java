/*
 * Binds each GoodsGuess to a row showing the user's avatar, the name, a "guessed" label after the
 * friendly time, and a nested grid of the guessed items drawn by GoodsGuessPictureGridAdapter. The
 * caller's list is held by reference. addItem and clear change it without notifying, so the caller
 * must call notifyDataSetChanged afterwards.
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
import com.bribetia.vpgame.bean.GoodsGuess;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsGuessListAdapter extends BaseAdapter {
	String[] titles;
	Context context;
	private LayoutInflater mInflater;
	private List<GoodsGuess> listItems;
	ListView listView;
	MyApplication application;

	public GoodsGuessListAdapter(Context context, List<GoodsGuess> list, ListView listView) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listItems = list;
		this.listView=listView;
		// The context must be an Activity whose application is MyApplication, or these casts throw
		// ClassCastException. The application supplies the screen size used in crop URLs.
		this.application = (MyApplication) ((Activity) context).getApplication();
	}
	public void addItem(GoodsGuess item) {
		listItems.add(item);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_guess_item, null);
			holder = new ListItemView();
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_time = (TextView) convertView.findViewById(R.id.user_time);
			holder.user_logo = (CircularImage) convertView.findViewById(R.id.user_logo);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}
		GoodsGuess bean = listItems.get(position);
		String ima = bean.getUserlogo();
		// Relative paths become crop URLs: on a 1080x1920 screen, "u/a.png" turns into
		// HttpUtil.ImaUrl + "crop/1080x1920/u/a.png". Any value that contains "http" anywhere is
		// used as it is.
		if(ima!=null&&!ima.equals("")){
			if (!ima.contains("http")) {
				ima = HttpUtil.ImaUrl + "crop/"+application.getWidth() + "x" +application.getHeight() + "/" + ima;
			}
			ImageLoader.getInstance().displayImage(ima, holder.user_logo);
		} else {
			// An empty uri clears the picture that a recycled row showed and stops its load.
			ImageLoader.getInstance().displayImage(ima, holder.user_logo);
		}
		holder.user_name.setText(bean.getUsername());
		holder.user_time.setText(bean.getFriendTime()+" 竞猜了");
		// A fresh grid adapter on each bind replaces whatever grid a recycled row held with this
		// item's pictures.
		GoodsGuessPictureGridAdapter adapter = new GoodsGuessPictureGridAdapter(context, bean.getPiclist());
		holder.gridView.setAdapter(adapter);
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		CircularImage user_logo;
		TextView user_name;
		TextView user_time;
		TextView tv_title;
		TextView tv_content;
		MyGridView gridView;

	}
}
