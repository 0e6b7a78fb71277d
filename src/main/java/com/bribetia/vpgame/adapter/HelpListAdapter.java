/*
 * Feeds a list view with one row per help entry, showing the entry's title on a striped
 * background. Each row is inflated from the help item layout only when no reusable view is
 * offered, and its child views are cached in a holder kept as the view's tag, so later binds skip
 * the lookups.
 */
package com.bribetia.vpgame.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.HelpListBean;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class HelpListAdapter extends BaseAdapter
{
	/**
	 * Kept so getView can read color resources.
	 */
	Context context;
	List<HelpListBean>  listItems;
	private LayoutInflater mInflater;
	/**
	 * The list is held by reference, so later changes to it appear once the adapter is told the
	 * data changed.
	 */
	public HelpListAdapter(Context context,List<HelpListBean> list) { 
		this.context=context;
		mInflater = LayoutInflater.from(context);
		listItems=list;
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
		// The position serves as the id, so an id only matches its item while the list order stays
		// the same.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.help_item, null);
            listItemView = new ListItemView();
            listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            listItemView.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
            convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag(); 
		}
		listItemView.tv_title.setText(listItems.get(position).getTitle());
		// Even positions (0, 2, 4) get main_dibu and odd ones white; both branches set a color
		// because a reused row still carries the previous row's background.
		if(position%2==0){
			listItemView.rel.setBackgroundColor(context.getResources().
					 getColor(R.color.main_dibu));	
		}else{
			listItemView.rel.setBackgroundColor(context.getResources().
					 getColor(R.color.white));			
		}
		return convertView;
	}

	/**
	 * Stores the row's looked-up views and is kept as the row view's tag.
	 */
	static class ListItemView { 
		TextView tv_title;
		RelativeLayout rel;
	}
 
}
