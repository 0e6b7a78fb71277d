/*
 * Lists a user's guess records, and each row shows a game icon, title, team, tips, status, bet and
 * result, with a nested grid of the record's pictures. Tapping a row's layout stores its position
 * as selected, refreshes the list and flips that record's isselect flag. getView shows the grid
 * and the select color only for the selected position whose flag is true, and every other row is
 * collapsed with white and main_dibu stripes. The holder is an adapter field overwritten by each
 * getView call and read by addListener right afterwards, so the two must run in that order within
 * one call.
 */
package com.bribetia.vpgame.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.MyGoodsGuessBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGoodsGuessListAdapter extends BaseAdapter
{
	private Context context;
	private List<MyGoodsGuessBean> list;
	/**
	 * -1 means no row is selected, since no position equals -1.
	 */
	private int selectedPosition = -1;	
	/**
	 * Set by each getView call and read by addListener within the same call.
	 */
	ViewHolder holder;
	MyApplication application;
	public MyGoodsGuessListAdapter(Context context,List<MyGoodsGuessBean> list) { 
		this.context=context;
		this.list=list;
		// Used for the crop size of icon URLs; the cast requires an Activity context.
		application=(MyApplication) ((Activity)context).getApplication();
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
	
	/**
	 * Appends without notifying; call notifyDataSetChanged after adding.
	 */
	public void addItem(MyGoodsGuessBean bean) {
		this.list.add(bean);
	}
	public void clear() {
		
		this.list.clear();
	}
	
	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.my_goods_guess_item, null);
			holder=new ViewHolder();
			// The tag is set before the lookups, which is fine because the same holder object is
			// filled right after.
			convertView.setTag(holder);
			holder.game_logo=(CircularImage) convertView.findViewById(R.id.game_logo);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.rel=(RelativeLayout) convertView.findViewById(R.id.rel);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_screenings=(TextView) convertView.findViewById(R.id.tv_screenings);
			holder.tv_settled=(TextView) convertView.findViewById(R.id.tv_settled);
			holder.tv_guess_amount=(TextView) convertView.findViewById(R.id.tv_guess_amount);
			holder.tv_game_resul=(TextView) convertView.findViewById(R.id.tv_game_resul);
			
			holder.gridview=(MyGridView) convertView.findViewById(R.id.gridview);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MyGoodsGuessBean bean=list.get(position);
		if(bean.getIco()!=null&&!bean.getIco().equals("")){
			String ima=bean.getIco();
			// A relative icon path is expanded the same way as in the grid: with width 80 and
			// height 80, "g.png" becomes ImaUrl + "crop/80x80/g.png".
			if(!ima.contains("http")){
				ima=	HttpUtil.ImaUrl + "crop/"+
						 application.getWidth()+"x"+
						 application.getHeight()+"/"+ima;
			}
			try {
				ImageLoader.getInstance().displayImage(ima,holder.game_logo); 
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}	
		holder.tv_title.setText(bean.getSpinach_name());
		holder.tv_screenings.setText(bean.getTeam_name());
		holder.tv_time.setText(bean.getTips());
		holder.tv_settled.setText(bean.getSpinach_status());
		holder.tv_guess_amount.setText(bean.getBet());
		holder.tv_game_resul.setText(bean.getResult());
		if(position%2==0){
			holder.rel.setBackgroundColor(context.getResources().
					 getColor(R.color.white));	
		}else{
			holder.rel.setBackgroundColor(context.getResources().
					 getColor(R.color.main_dibu));			
		}
		// A new grid adapter is built for this record's pictures on every bind, so a reused row
		// always shows the current record's grid.
		holder.gridview.setAdapter(new MyGoodsGuessGridAdapter(context, bean.getPiclist()));
		
		// Example: position 3 was tapped, so selectedPosition is 3. If its isselect is true, the
		// grid shows and the select color is used; if not, position 3 is odd, so it gets main_dibu
		// and the grid is hidden.
		if (selectedPosition == position) {
			if(list.get(position).getIsselect()){
				holder.gridview.setVisibility(View.VISIBLE);
				holder.rel.setBackgroundColor(context.getResources().
						 getColor(R.color.my_goods_guess_select));
			}else{
				holder.gridview.setVisibility(View.GONE);
				if(position%2==0){
					holder.rel.setBackgroundColor(context.getResources().
							 getColor(R.color.white));	
				}else{
					holder.rel.setBackgroundColor(context.getResources().
							 getColor(R.color.main_dibu));			
				}
			}
		} else {
			if(position%2==0){
				holder.rel.setBackgroundColor(context.getResources().
						 getColor(R.color.white));	
			}else{
				holder.rel.setBackgroundColor(context.getResources().
						 getColor(R.color.main_dibu));			
			}
			holder.gridview.setVisibility(View.GONE);
		}
		// A new listener is attached on each bind and captures this position, so a reused view
		// reports the row it shows now.
		addListener(position);
		return convertView;
	}

	/**
	 * Depends on holder having just been set by getView for the same row.
	 */
	private void addListener(int position){
		holder.rel.setOnClickListener( new MyOnClickListener(position) );
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition=position;
	}
	
	class MyOnClickListener implements View.OnClickListener{
		private int position;
		public MyOnClickListener(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// This listener is attached only to rel views, so the rel case is the one that runs.
			switch (v.getId()) {
			case R.id.rel:
				setSelectedPosition(position);
				// The list rebinds its rows on a later layout pass, after this handler returns, so
				// getView sees the flag already flipped by the lines below.
				notifyDataSetChanged();
				// Tapping the same row twice toggles it: the first tap sets true and shows the
				// grid, the second sets false and collapses it. Tapping another row moves the
				// selection; the earlier row keeps its flag but is drawn collapsed because it is
				// no longer selected.
				if(list.get(position).getIsselect()){
					list.get(position).setIsselect(false);
				}else{
					list.get(position).setIsselect(true);
				}
				break;
			}
		}
		
	}
	

	/**
	 * Caches one row's views; the instance in use lives in the adapter's holder field as well as
	 * in the row's tag.
	 */
	static class ViewHolder {
		CircularImage game_logo;
		TextView tv_title,tv_screenings,tv_time;
		TextView tv_guess_amount,tv_settled,tv_game_resul;
		RelativeLayout rel;
		MyGridView gridview;

	}
 
}
