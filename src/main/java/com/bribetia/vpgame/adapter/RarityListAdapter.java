/*
 * Shows rarity choices as goods_type_list rows, each with a name and a check image. At most one
 * position counts as selected: its check is visible and its name uses the title color. Every other
 * row hides the check and uses darkwhite.
 */
package com.bribetia.vpgame.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.RarityListBean;

import java.util.List;

/**
 * 商品稀有度列表
 * */
public class RarityListAdapter extends BaseAdapter {
	private List<RarityListBean> list;
	private Context context;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	
	public RarityListAdapter(Context context, List<RarityListBean> list2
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


	@SuppressLint("NewApi") 
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// 获取条目布局的视图
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_type_list, null);

			// 获取控件对象
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.iv_select = (ImageView)convertView. findViewById(R.id.iv_select);
			holder.type_name = (TextView)convertView. findViewById(R.id.type_name);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.type_name.setText(list.get(position).getRarity());//分类名称
		
		//选中效果
		if (selectedPosition == position) {
			holder.iv_select.setVisibility(View.VISIBLE);
			holder.type_name.setTextColor(context.getResources().getColor(R.color.title));
		}else{
			holder.iv_select.setVisibility(View.GONE);
			holder.type_name.setTextColor(context.getResources().getColor(R.color.darkwhite));
		}
		
		return convertView;
	}
	

	 /**
	  * Only records the index; the caller must call notifyDataSetChanged for rows already on
	  * screen to repaint. For example, setting 2 and then refreshing shows the check on row 2, and
	  * the previously selected row loses it.
	  */
	 public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	
	static class ViewHolder{
		ImageView iv_select;
		TextView type_name;
	}

}
