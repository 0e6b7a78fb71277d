/*
 * Lists SlotSelectListBean names and highlights at most one row: the one whose position equals
 * selectedPosition gets the iv_select image and the title color. All other rows hide the image and
 * use darkwhite. The list is held by reference, and a selection change shows only after the caller
 * calls notifyDataSetChanged.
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
import com.bribetia.vpgame.bean.SlotSelectListBean;

import java.util.List;

public class AllTypeListAdapter extends BaseAdapter {

	private Context context;
	private List<SlotSelectListBean> list;
	//选择项
	private int selectedPosition = -1;// 选中的位置
	public AllTypeListAdapter(Context context,
			List<SlotSelectListBean> list) {
		super();
		this.context = context;
		this.list = list;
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_type_list, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 绑定数据
		holder.type_name.setText(list.get(position).getName());
		// Both branches set visibility and color because a recycled row may still show the
		// previous selection. The initial -1 matches no row.
		if (selectedPosition == position) {
			holder.iv_select.setVisibility(View.VISIBLE);
			holder.type_name.setTextColor(context.getResources().getColor(R.color.title));
		}else {
			holder.iv_select.setVisibility(View.GONE);
			holder.type_name.setTextColor(context.getResources().getColor(R.color.darkwhite));
		}
		return convertView;
	}

	/**
	 * ViewHolder 存放控件对象
	 * 
	 */
	static class ViewHolder {
		ImageView iv_select;
		TextView type_name;
	}
	/**
	 * Only stores the index, so nothing redraws until notifyDataSetChanged. Any index outside the
	 * list highlights nothing.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

}
