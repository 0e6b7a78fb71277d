/*
 * Fills a side menu with rows that show an icon, taken from a drawable resource id, and a name,
 * using the main left item layout. Rows are recycled through a holder stored as the view tag. The
 * message-count view gets a visibility per position, and a final call then makes it invisible for
 * every row.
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
import com.bribetia.vpgame.bean.MainLeftBean;

import java.util.List;

public class MainLeftListAdapter extends BaseAdapter
{
	Context context;
	private List<MainLeftBean> listItems;
	private LayoutInflater mInflater;
	private ListView listView;
	
	public MainLeftListAdapter(Context context,List<MainLeftBean> SmsList,ListView SmsListview) { 
		this.context=context;
		mInflater = LayoutInflater.from(context);
		listView=SmsListview;
		listItems=SmsList;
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
		
		final ListItemView listItemView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_left_item, null);
            listItemView = new ListItemView();
            listItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            listItemView.tv_message_num = (TextView) convertView.findViewById(R.id.tv_message_num);
            listItemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag(); 
		}
	  // The bean's logo is a drawable resource id, passed directly to setImageResource.
	  MainLeftBean bean=listItems.get(position); 
	  listItemView.tv_name.setText(bean.getName());
	  listItemView.iv_logo.setImageResource(bean.getLogo());
	  if(position==0){
		  listItemView.tv_message_num.setVisibility(View.VISIBLE);  
	  }else{
		  listItemView.tv_message_num.setVisibility(View.INVISIBLE);  
	  }
	  // This runs after the position check, so the count is invisible for every position;
	  // INVISIBLE keeps the view's space in the layout, unlike GONE.
	  listItemView.tv_message_num.setVisibility(View.INVISIBLE); 
		return convertView;
	}

	static class ListItemView { 
		TextView tv_message_num,tv_name;
		ImageView iv_logo;
	}
 
}
