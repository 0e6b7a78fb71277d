/*
 * Binds each GuessListBean to a match row showing the round, time, handicap and game icon. Each
 * team gets its logo, its name and a "1 赔" odds label, and a win marker shows for the winner. Two
 * bars split the screen width by the number of users on each team. Row views are looked up once
 * per inflated row and kept in a ListItemView tag. addItem and clear change the caller's list in
 * place without notifying, so the caller must call notifyDataSetChanged; the context must be an
 * Activity whose application is MyApplication.
 */
package com.bribetia.vpgame.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.GuessListBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GuessListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	private ListView listView;
	private List<GuessListBean> listItems;
	/**
	 * Scratch holder for the current getView call only. It is reset at the start of each call, so
	 * it carries nothing between calls.
	 */
	ListItemView listItemView = null;
	MyApplication application;

	public GuessListAdapter(Context context, List<GuessListBean> SmsList, ListView SmsListview) {

		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listView = SmsListview;
		this.listItems = SmsList;
		this.application = (MyApplication) ((Activity) context).getApplication();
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
	public void addItem(GuessListBean item) {
		listItems.add(item);
	}
	public void clear() {
		listItems.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		listItemView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guess_item, null);
			listItemView = new ListItemView();
			listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			listItemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			listItemView.game_logo = (CircularImage) convertView.findViewById(R.id.game_logo);
			listItemView.tv_vs_teams = (TextView) convertView.findViewById(R.id.tv_vs_teams);
			listItemView.teame1_name = (TextView) convertView.findViewById(R.id.teame1_name);
			listItemView.teame2_name = (TextView) convertView.findViewById(R.id.teame2_name);
			listItemView.team1_logo = (ImageView) convertView.findViewById(R.id.team1_logo);
			listItemView.team2_logo = (ImageView) convertView.findViewById(R.id.team2_logo);
			listItemView.v_team1_odds = convertView.findViewById(R.id.v_team1_odds);
			listItemView.v_team2_odds = convertView.findViewById(R.id.v_team2_odds);
			listItemView.team1_odds = (TextView) convertView.findViewById(R.id.team1_odds);
			listItemView.team2_odds = (TextView) convertView.findViewById(R.id.team2_odds);
			listItemView.team1_win = (ImageView) convertView.findViewById(R.id.team1_win);
			listItemView.team2_win = (ImageView) convertView.findViewById(R.id.team2_win);
			listItemView.tv_handicap = (TextView) convertView.findViewById(R.id.tv_handicap);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		GuessListBean bean = listItems.get(position);
		listItemView.tv_handicap.setText(bean.getHandicap());
		String ico = bean.getIco();
		// The game icon loads only for a non-empty value. Relative paths get the same crop prefix
		// as the other images, and load errors are ignored.
		if(bean.getIco()!=null&&!bean.getIco().equals("")){
			if (!bean.getIco().contains("http")) {
				ico =  HttpUtil.ImaUrl + "crop/"+application.getWidth() + "x" +application.getHeight() + "/" + ico;
			}
			try {
				ImageLoader.getInstance().displayImage(ico, listItemView.game_logo);
			} catch (Exception e) {
			}
		}
		
		listItemView.tv_vs_teams.setText(bean.getName());
		listItemView.tv_time.setText(bean.getGame_time());
		listItemView.tv_title.setText(bean.getRound());
		
		// Team logos get the crop prefix only when they are non-empty and relative. displayImage
		// still runs for a null or empty value, so ImageLoader decides what an empty URI shows.
		String team1Ima = bean.getA_team_logo();
		if(team1Ima!=null&&!team1Ima.equals("")){
			if (!team1Ima.contains("http")) {
				team1Ima =  HttpUtil.ImaUrl + "crop/"+application.getWidth() + "x" +application.getHeight() + "/" + team1Ima;
			}
		}
		try {
			ImageLoader.getInstance().displayImage(team1Ima, listItemView.team1_logo);
		} catch (Exception e) {
		}
		listItemView.teame1_name.setText(bean.getA_team_name());
		listItemView.team1_odds.setText("1 赔 "+bean.getA_team_odds());

		String team2Ima = bean.getB_team_logo();
		if(team2Ima!=null&&!team2Ima.equals("")){
			if (!team2Ima.contains("http")) {
				team2Ima =  HttpUtil.ImaUrl + "crop/"+application.getWidth() + "x" +application.getHeight() + "/" + team2Ima;
			}
		}
		try {
			ImageLoader.getInstance().displayImage(team2Ima, listItemView.team2_logo);
		} catch (Exception e) {
		}
		listItemView.teame2_name.setText(bean.getB_team_name());
		listItemView.team2_odds.setText("1 赔 "+bean.getB_team_odds());
		
		// getWiner_team_id must be non-null. Empty means no result and hides both markers. An id
		// equal to team A's id marks team 1, and any other non-empty id marks team 2.
		if(!bean.getWiner_team_id().equals("")){
			if(bean.getWiner_team_id().equals(bean.getA_team_id())){
				listItemView.team1_win.setVisibility(View.VISIBLE);
				listItemView.team2_win.setVisibility(View.INVISIBLE);
			}else{
				listItemView.team2_win.setVisibility(View.VISIBLE);
				listItemView.team1_win.setVisibility(View.INVISIBLE);
			}
		}else{
			listItemView.team2_win.setVisibility(View.INVISIBLE);
			listItemView.team1_win.setVisibility(View.INVISIBLE);
		}

		// Bar widths come from the user counts, compared as strings against "0". If both are "0",
		// both bars are empty; if only one is "0", the other team gets the full width.
		ViewGroup.LayoutParams lp = listItemView.v_team1_odds.getLayoutParams();
		ViewGroup.LayoutParams lp2 = listItemView.v_team2_odds.getLayoutParams();
		// Locale.US fixes the decimal separator as ".", so Float.valueOf below can parse the
		// formatted ratio under locales that use a comma.
		DecimalFormat decimalFormat=new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));// 比例保留一位小数
		if(bean.getA_team_user().equals("0")){
			lp.width = 0;
			listItemView.v_team1_odds.setLayoutParams(lp);
			if(bean.getB_team_user().equals("0")){
				lp2.width = 0;
				listItemView.v_team2_odds.setLayoutParams(lp2);
			}else{
				lp2.width = application.getWidth();
				listItemView.v_team2_odds.setLayoutParams(lp2);
			}
		}else if(bean.getB_team_user().equals("0")){
			lp2.width = 0;
			listItemView.v_team2_odds.setLayoutParams(lp2);
			lp.width = application.getWidth();
			listItemView.v_team1_odds.setLayoutParams(lp);
		}else{
			// Team 1's share is rounded to one decimal place (half-even) before scaling. For
			// example, 3 and 1 users give 0.75, formatted as "0.8". On a 1080 px screen, team 1
			// gets 864 px and team 2 the remaining 216, so the two bars add up to the full width.
			float b = Float.valueOf(bean.getA_team_user())+Float.valueOf(bean.getB_team_user());
			float a = Float.valueOf(bean.getA_team_user())/b;
			int z = (int) (Float.valueOf(application.getWidth()) * Float.valueOf(decimalFormat.format(a)));
			lp.width = z;
			listItemView.v_team1_odds.setLayoutParams(lp);
			lp2.width = application.getWidth() - z;
			listItemView.v_team2_odds.setLayoutParams(lp2);
		}
		return convertView;
	}



	/**
	 * Non-static, so each holder also keeps a reference to this adapter.
	 */
	class ListItemView { // 自定义控件集合
		View v_team1_odds;
		View v_team2_odds;
		CircularImage game_logo;
		TextView tv_title;
		TextView tv_vs_teams;
		TextView tv_time;
		TextView tv_join_num;
		TextView teame1_name;
		TextView teame2_name;
		TextView team1_odds;
		TextView team2_odds;
		ImageView team1_logo;
		ImageView team2_logo;
		ImageView team1_win;
		ImageView team2_win;
		TextView tv_handicap;
	}

	

}
