/*
 * Fills a list of V-coin bets, one my_v_currency_guess_item row per MyVCurrencyGuessBean. getView
 * binds the game icon, game name, teams, date tip, settlement status, bet amount and result, then
 * paints alternating row colors. A relative icon path is expanded into a cropped-image URL using
 * the width and height kept by MyApplication. The constructor reaches MyApplication by casting the
 * context to an Activity.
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
import com.bribetia.vpgame.bean.MyVCurrencyGuessBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * V币 竞猜适配器
 * */
public class MyVCurrencyGuessListAdapter extends BaseAdapter {
	private List<MyVCurrencyGuessBean> list;
	private Context context;

	public MyVCurrencyGuessListAdapter(Context context,
			List<MyVCurrencyGuessBean> list2
			) {
		super();
		this.context = context;
		this.list = list2;
		
		// Throws ClassCastException unless the context is an Activity. The field is declared
		// further down but is set here, before any getView call can read it.
		application=((MyApplication) ((Activity) context).getApplication());
		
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
	
	 public void addItem(MyVCurrencyGuessBean dbf){
		   list.add(dbf);
	   }
	 public void clear(){
			list.clear();
	   }
	MyApplication application;

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// 获取条目布局的视图
		ViewHolder holder;

		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_v_currency_guess_item, null);

			// 获取控件对象
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.game_logo = (CircularImage)convertView. findViewById(R.id.game_logo);
			holder.tv_time = (TextView)convertView. findViewById(R.id.tv_time);
			holder.rel = (RelativeLayout)convertView. findViewById(R.id.rel);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_screenings = (TextView)convertView.findViewById(R.id.tv_screenings);
			holder.tv_settled = (TextView)convertView.findViewById(R.id.tv_settled);
			holder.tv_guess_amount = (TextView)convertView.findViewById(R.id.tv_guess_amount);
			holder.tv_game_resul = (TextView)convertView. findViewById(R.id.tv_game_resul);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyVCurrencyGuessBean mmb=list.get(position);
		
		//游戏图标
		if(mmb.getIco()!=null&&!mmb.getIco().equals("")){
			String ima=mmb.getIco();
			if(!ima.contains("http")){
				ima=HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+ima;
			}
			try{
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(ima, holder.game_logo);
			}catch (Exception e) {
				e.printStackTrace();
			} 
		}
		holder.tv_title.setText(mmb.getSpinach_name());//游戏名
		holder.tv_screenings.setText(mmb.getTeam_name());//vs
		holder.tv_time.setText(mmb.getTips());//日期
		holder.tv_settled.setText(mmb.getSpinach_status());//状态
		holder.tv_guess_amount.setText(mmb.getBet());//竞猜金额
		holder.tv_game_resul.setText(mmb.getResult());//是否赢了
		
		//背景色
		if(position%2==0){
			holder.rel.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			holder.rel.setBackgroundColor(context.getResources().getColor( R.color.main_dibu));
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		CircularImage game_logo;
		TextView tv_title,tv_time, tv_screenings,tv_settled,tv_guess_amount,tv_game_resul;
		RelativeLayout rel;
	}
}
