/*
 * Backs a message list in which tapping a row expands or collapses its content panel. getView
 * fills each row from a MyMessageBean and paints alternating background colors. It shows the
 * content panel only when the row is the selected position and its bean's isselect flag is true.
 * The click listener attached to each row records that row as selected, asks the list to redraw
 * and flips the bean's flag, so the expand state lives partly in selectedPosition and partly in
 * the beans. addListener reads the shared holder field, so it must run right after getView has set
 * that field for the same row.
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
import com.bribetia.vpgame.bean.MyMessageBean;

import java.util.List;

/**
 * 我的消息
 * */
public class MyMessageListAdapter extends BaseAdapter {
	/**
	 * Holder of the row most recently bound by getView; it is kept as a field so addListener can
	 * reach the row that was just filled.
	 */
	ViewHolder holder;
	private List<MyMessageBean> list;
	private Context context; 
	/**
	 * Row last tapped; -1 matches no position, so every row starts collapsed.
	 */
	private int selectedPosition = -1;
	
	public MyMessageListAdapter(Context context, List<MyMessageBean> list2
			) {
		super();
		this.context = context;
		this.list = list2;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 public void addItem(MyMessageBean dbf){
		   list.add(dbf);
	   }
	   public void clear(){
			list.clear();
			   }

	@SuppressLint("NewApi") 
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// 获取条目布局的视图

		if (convertView == null) {
			// A null convertView means no recycled row is available, so a fresh one is inflated
			// and its views cached in the tag; otherwise the cached holder is reused without
			// findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_message_item, null);

			// 获取控件对象
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.tv_time = (TextView)convertView. findViewById(R.id.tv_time);
			holder.rel = (RelativeLayout)convertView. findViewById(R.id.rel);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.rel_content = (RelativeLayout)convertView. findViewById(R.id.rel_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyMessageBean mmb=list.get(position);
		holder.tv_time.setText(mmb.getTime());//时间
		holder.tv_title.setText(mmb.getContent());//标题
		holder.tv_content.setText(mmb.getContent());//内容
		
		//背景色
		if(position%2==0){
			holder.rel.setBackgroundColor(context.getResources().getColor(R.color.main_dibu));
		}else{
			holder.rel.setBackgroundColor(context.getResources().getColor( R.color.white));
		}
		
		//是否展开
		if (selectedPosition == position) {
			// An expanded row swaps the flat color for a drawable, and collapsed or unselected
			// rows fall back to the alternating colors. For example, tapping row 3 once sets its
			// flag true, giving shape_my_message_select_two and a visible panel; tapping row 3
			// again sets the flag false and hides the panel.
			if(list.get(position).getIsselect()){
			if(position%2==0){
				holder.rel.setBackgroundResource( R.drawable.shape_my_message_select);
			}else{
				holder.rel.setBackgroundResource(R.drawable.shape_my_message_select_two);
			}
			holder.rel_content.setVisibility(View.VISIBLE);

			}else{
				//背景色
				if(position%2==0){
					holder.rel.setBackgroundColor(context.getResources().getColor(R.color.main_dibu));
				}else{
					holder.rel.setBackgroundColor(context.getResources().getColor( R.color.white));
				}
				holder.rel_content.setVisibility(View.GONE);
			}
		} else {
			
			//背景色
			if(position%2==0){
				holder.rel.setBackgroundColor(context.getResources().getColor(R.color.main_dibu));
			}else{
				holder.rel.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			holder.rel_content.setVisibility(View.GONE);
		}
		
		// A new listener is made on each bind so it captures this position, since a recycled row
		// view can show a different item each time.
		addListener(position);
		return convertView;
	}

	private void addListener(int position) { 
		//条目点击展开/收起
		holder.rel.setOnClickListener(new MyOnClickListener(position));
	}
	
	 public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	static class ViewHolder{ 
		TextView tv_title,tv_content,tv_time;
		RelativeLayout rel,rel_content;
	}
	
	class MyOnClickListener implements android.view.View.OnClickListener{
		private int position;
		public MyOnClickListener(int position) {
			super();
			this.position = position;
		}
		@Override
		public void onClick(View v) { 
			// Only the row container gets this listener, so the R.id.rel case is the one that
			// fires.
			switch (v.getId()) {
			case R.id.rel:
				setSelectedPosition(position);
				notifyDataSetChanged();
				if(list.get(position).getIsselect()){
					list.get(position).setIsselect(false);
				}else{
					list.get(position).setIsselect(true);
				}
				break;
			
			default:
				break;
			}
			
		}
	}
}
