/*
 * Feeds a ListView with buy records from the caller's list of TradingSecretaryBuyBean, one row per
 * element in list order. The constructor keeps that list by reference, so getCount and getView
 * always read its current contents. getView inflates trading_secretary_buy_item only when no
 * recycled row is offered, caches the row's subviews in a ListItemView stored as the row's tag,
 * and takes them back from the tag on reuse. It then writes only the bean's status into the row.
 */
package com.bribetia.vpgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.TradingSecretaryBuyBean;

import java.util.List;

public class TradingSecretaryBuyListAdapter extends BaseAdapter {
	// 填充数据的list
	private List<TradingSecretaryBuyBean> listItems;
	// 上下文
	Context context;
	// 视图构造器
	private LayoutInflater mInflater;
	private ListView listView;

	// 自定义控件集合
	static class ListItemView {
		TextView tv_name;
		TextView tv_style;
		TextView tv_price;
		TextView tv_num;
		ImageView iv_logo;
		TextView tv_sell_status;
		TextView tv_sell_time;
		
	}

	public TradingSecretaryBuyListAdapter(Context context,
			List<TradingSecretaryBuyBean> SmsList, ListView SmsListview) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listView = SmsListview;
		this.listItems = SmsList;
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
		// The id is just the position, so it does not follow a bean when items are inserted,
		// removed or reordered.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.trading_secretary_buy_item,
					null);
			// 获取自定义控件
			listItemView = new ListItemView();
			listItemView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			listItemView.tv_style = (TextView) convertView
					.findViewById(R.id.tv_style);
			listItemView.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			listItemView.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			listItemView.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			listItemView.tv_sell_status = (TextView) convertView
					.findViewById(R.id.tv_sell_status);
			listItemView.tv_sell_time = (TextView) convertView
					.findViewById(R.id.tv_sell_time);
			convertView.setTag(listItemView);
		} else {
			// The cast holds because every row this adapter inflates gets its ListItemView tag
			// before it is returned.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置文字
		TradingSecretaryBuyBean bean = listItems.get(position);
		// Only the status text is rewritten for each position; every other view keeps what the
		// layout or an earlier item left in it.
		listItemView.tv_sell_status.setText(bean.getStatus());

		return convertView;
	}

}
