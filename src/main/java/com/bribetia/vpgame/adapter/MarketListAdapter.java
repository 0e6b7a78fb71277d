/*
 * Shows market rows of two kinds. Buy requests, marked by a non-null offers value, and sell
 * listings are each inflated from their own layout. getViewTypeCount and getItemViewType report
 * the two kinds to the list view, so a recycled row comes back only for an item of the same kind,
 * and getView then sets the captions and quote count to suit that kind. addItem and clear change
 * the backing list in place, and the caller must call notifyDataSetChanged afterwards for the list
 * to redraw. Relative image paths become cropped-image URLs sized by the application's width and
 * height.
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
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.MarketBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MarketListAdapter extends BaseAdapter
{
	Context context;
	private List<MarketBean> listItems;
	private LayoutInflater mInflater;
	private ListView listView;
	/**
	 * Cast from the context's activity, so the constructor needs an Activity context; any other
	 * context throws ClassCastException.
	 */
	MyApplication application;
	int index;
	public MarketListAdapter(Context context,List<MarketBean> SmsList) { 
		this.context=context;
		mInflater = LayoutInflater.from(context);
		listItems=SmsList;
		this.index=index;
		application=(MyApplication) ((Activity)context).getApplication();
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
	public int getViewTypeCount() {
		// Two kinds, matching the values 0 and 1 that getItemViewType returns.
		return 2;
	}

	// The kind that picks the layout in getView, so a recycled row only serves an item of its own kind.
	@Override
	public int getItemViewType(int position) {
		return listItems.get(position).getOffers()!=null ? 0 : 1;
	}
	/**
	 * Appends without notifying; call notifyDataSetChanged after a batch of adds.
	 */
	public void addItem(MarketBean bean) {
		this.listItems.add(bean);
	}
	public void clear() {
		
		this.listItems.clear();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ListItemView listItemView;
		if (convertView == null) {
					
			
			// Same test as getItemViewType: non-null offers selects the buy layout. Both branches
			// fill the same holder fields, so the binding code below works with either layout.
			if(listItems.get(position).getOffers()!=null){
				//求购条目
				convertView = mInflater.inflate(R.layout.market_buy_item, null);
	            listItemView = new ListItemView();
	            listItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	            listItemView.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
	            listItemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
	            listItemView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
	            listItemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
	            listItemView.tv_quoted_num = (TextView) convertView.findViewById(R.id.tv_quoted_num);
	            listItemView.tv_sell_num = (TextView) convertView.findViewById(R.id.tv_sell_num);
	            listItemView.tv = (TextView) convertView.findViewById(R.id.tv);
	            listItemView.tv1 = (TextView) convertView.findViewById(R.id.tv1);
	            listItemView.tv3 = (TextView) convertView.findViewById(R.id.tv3);
           
	            convertView.setTag(listItemView);
			}else{
				//出售条目
				convertView = mInflater.inflate(R.layout.market_sell_item, null);
	            listItemView = new ListItemView();
	            listItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	            listItemView.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
	            listItemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
	            listItemView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
	            listItemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
	            listItemView.tv_sell_num = (TextView) convertView.findViewById(R.id.tv_sell_num);
	            listItemView.tv_quoted_num = (TextView) convertView.findViewById(R.id.tv_quoted_num);
	            listItemView.tv = (TextView) convertView.findViewById(R.id.tv);
	            listItemView.tv1 = (TextView) convertView.findViewById(R.id.tv1);
	            listItemView.tv3 = (TextView) convertView.findViewById(R.id.tv3);
	            convertView.setTag(listItemView);
			}
		}else {
			listItemView = (ListItemView)convertView.getTag(); 
		}
	  MarketBean bean=listItems.get(position); 
	  // Binding adds a non-empty check to the non-null test used to pick the layout, so an item
	  // whose offers is "" gets the sell captions.
	  if(listItems.get(position).getOffers()!=null&&!listItems.get(position).getOffers().equals("")){
		listItemView.tv_num.setText(bean.getNum());
		listItemView.tv_sell_num.setText(bean.getSold());
		listItemView.tv.setText("求购价");
		listItemView.tv1.setText("求购数量");
		  // Offers is compared as a string: "0" shows a no-quotes message, and any other value,
		  // such as "3", shows "3" followed by a quote-count suffix.
		  if(!bean.getOffers().equals("0")){
			  //有报价
			  listItemView.tv_quoted_num.setVisibility(View.VISIBLE);
			  listItemView.tv_quoted_num.setText(bean.getOffers()+"个报价");
		  }else{
			  listItemView.tv_quoted_num.setText("还没人报价");
			  listItemView.tv_quoted_num.setVisibility(View.VISIBLE);
		  }
	  }else{
		  listItemView.tv.setText("最低价");
		  listItemView.tv1.setText("库存");
		  // Sell rows hide the quote count with GONE, so it takes no space in the row.
		  listItemView.tv_quoted_num.setVisibility(View.GONE);
		  listItemView.tv_num.setText(bean.getNum());
		  listItemView.tv_sell_num.setText(bean.getSold());
		
	  }
	  listItemView.tv_name.setText(bean.getItem_name());
	  listItemView.tv_style.setText(bean.getRarity_name());
	  try {
			listItemView.tv_style.setTextColor(Color.parseColor(bean.getRarity_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	  // A price of "25" shows as "25V".
	  listItemView.tv_price.setText(bean.getPrice()+"V");
	  String img=bean.getImage_url();
		// A path without "http" counts as relative: with width 200 and height 150, "a.png" becomes
		// ImaUrl + "crop/200x150/a.png". A null path passes unchanged to the loader.
		if(img!=null&&!img.contains("http")){
			img=HttpUtil.ImaUrl + "crop/"+
					 application.getWidth()+"x"+
					 application.getHeight()+"/"+img;
		}	
		// Loader exceptions are caught and printed, so one bad image does not stop the row from
		// being returned.
		try {
			ImageLoader.getInstance().displayImage(img, listItemView.iv_logo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ListItemView { 
		TextView tv_quoted_num,tv_name,tv,tv1,tv3,tv_style,tv_num,tv_price,tv_sell_num;
		ImageView iv_logo;
	}
 
}
