/*
 * Fills each row of a goods list from a GoodsPiclist: the rarity name tinted with its colour, the
 * price on a see-through background, a lock overlay for locked goods, and a picture loaded by
 * ImageLoader. Rows are reused through a ListItemView holder kept as the view's tag. addItem and
 * clear change the shared list directly, so the view only redraws after notifyDataSetChanged.
 */
package com.bribetia.vpgame.adapter;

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
import com.bribetia.vpgame.bean.GoodsPiclist;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectGoodsListAdaapter extends BaseAdapter {
	/**
	 * The caller's own list, not a copy, so addItem and clear change it for the caller too.
	 */
	private List<GoodsPiclist> listItems;// 数据集合
	private LayoutInflater mInflater;
	Context context;
	MyApplication application;

	public SelectGoodsListAdaapter(Context context, List<GoodsPiclist> list) {
		this.context = context;
		application = (MyApplication) context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		listItems = list;
	}

	public void addItem(GoodsPiclist bean) {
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
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		// Only a new row looks up its child views; a recycled row takes them from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_goods_item, null);
			listItemView = new ListItemView();
			listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			listItemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			listItemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			listItemView.iv_back = (ImageView) convertView.findViewById(R.id.iv_back);
			listItemView.iv_locked = (ImageView) convertView.findViewById(R.id.iv_locked);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		GoodsPiclist bean = listItems.get(position);
		listItemView.tv_title.setText(bean.getRarity_name());
		// Color.parseColor throws on a value it cannot read; the title then keeps whatever colour
		// the recycled row had.
		try {
			listItemView.tv_title.setTextColor(Color.parseColor(bean.getRarity_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		listItemView.tv_price.setText(bean.getPrice());
		// Alpha runs from 0 to 255, so 100 leaves the price background about 40% opaque.
		listItemView.tv_price.getBackground().setAlpha(100);
		// Both branches set the visibility, so a recycled row that showed a locked item does not
		// keep its overlay.
		if (bean.getLocked().equals("1")) {
			listItemView.iv_locked.setVisibility(View.VISIBLE);
			listItemView.iv_back.setVisibility(View.VISIBLE);
			listItemView.iv_back.setBackgroundColor(context.getResources().getColor(R.color.buxiou));
			listItemView.iv_back.getBackground().setAlpha(200);
		} else {
			listItemView.iv_locked.setVisibility(View.GONE);
			listItemView.iv_back.setVisibility(View.GONE);
		}
		String ima = bean.getImage_url();
		// A relative path becomes a crop URL; for example, a width of 200 and a height of 150 give
		// ImaUrl + "crop/200x150/" + ima.
		if (!ima.contains("http")) {
			ima = HttpUtil.ImaUrl + "crop/" + application.getWidth() + "x" + application.getHeight() + "/" + ima;
		}
		try {
			ImageLoader.getInstance().displayImage(ima, listItemView.iv_logo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	class ListItemView { // 自定义控件集合
		TextView tv_title;
		ImageView iv_logo;
		TextView tv_price;
		ImageView iv_back;
		ImageView iv_locked;
	}
}
