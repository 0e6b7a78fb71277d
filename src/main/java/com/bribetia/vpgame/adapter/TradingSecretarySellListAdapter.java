/*
 * Feeds a ListView with sell records from the caller's TradingSecretarySellBean list, kept by
 * reference so getCount and getView read its current contents. getView builds a row from
 * trading_secretary_sell_item only when no recycled view is offered, caching its subviews in a
 * ListItemView held as the row's tag. It then turns the bean's sell status code into a label and
 * colour. Apart from that label, nothing from the bean is written into the row.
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
import com.bribetia.vpgame.bean.TradingSecretarySellBean;

import java.util.List;

public class TradingSecretarySellListAdapter extends BaseAdapter {
	// 填充数据的list
	private List<TradingSecretarySellBean> listItems;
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

	public TradingSecretarySellListAdapter(Context context,
			List<TradingSecretarySellBean> SmsList, ListView SmsListview) {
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
		// Ids equal positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.trading_secretary_sell_item, null);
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
			// The cast holds because each row this adapter inflates is given its ListItemView tag
			// before it is returned.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置文字
		TradingSecretarySellBean bean = listItems.get(position);
		// Status "0" gives the grey 已完成 label and "1" gives 确认收货 in the zhibao colour. Any other
		// code changes nothing, so a recycled row keeps the previous item's label and colour.
		// getSellstatus() must not return null, or equals throws NullPointerException.
		if (bean.getSellstatus().equals("0")) {
			listItemView.tv_sell_status.setText("已完成");
			listItemView.tv_sell_status.setTextColor(context.getResources().getColor(R.color.darkgrey1));
		} else if (bean.getSellstatus().equals("1")) {
			listItemView.tv_sell_status.setText("确认收货");
			listItemView.tv_sell_status.setTextColor(context.getResources().getColor(R.color.zhibao));
		}

		return convertView;
	}

}
