/*
 * Shows a fixed list of sale entries in a fragment with three tabs and pull-to-refresh.
 * onCreateView builds one bean per value in status and hands the list to
 * TradingSecretarySellListAdapter. Tapping a row opens SecretarySellDetailActivity with that
 * entry's status as an int. Tab clicks only change which tab looks selected. Both refresh gestures
 * just end their animation after one second, with no data loaded.
 */
package com.bribetia.vpgame.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.TradingSecretarySellListAdapter;
import com.bribetia.vpgame.bean.TradingSecretarySellBean;
import com.bribetia.vpgame.common.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the three tabs and as header and footer listener of the
 * pull-to-refresh view; onCreateView registers it for all of them.
 */
public class TradingSecretarySellActivity extends Fragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	List<TradingSecretarySellBean> tradingSecretarySellBeans;
	
	TradingSecretarySellListAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	ListView listView;
	TextView tv_new;
	TextView tv_price;
	TextView tv_shelf_status;
	private int page = 1;
	private String hasNext = "0";
	
	/**
	 * 新建一个Fragment实例
	 */
	static TradingSecretarySellActivity newInstance() {
		TradingSecretarySellActivity defaultView = new TradingSecretarySellActivity();
		return defaultView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trading_secretary_sell, container,
				false);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		tv_new = (TextView)view.findViewById(R.id.tv_new);
		tv_new.setOnClickListener(this);
		
		tv_price = (TextView)view.findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		
		tv_shelf_status = (TextView)view.findViewById(R.id.tv_shelf_status);
		tv_shelf_status.setOnClickListener(this);
		
		tradingSecretarySellBeans = new ArrayList<TradingSecretarySellBean>();
		listView = (ListView)view.findViewById(R.id.listview);
		
				
		// status is a field initialized when the fragment is constructed, so it already holds its
		// five values here even though it is declared below; the list gets one bean per value,
		// five rows in all.
		for(int i = 0; i< status.length; i++)
		{
			TradingSecretarySellBean tradingSecretarySellBean = new TradingSecretarySellBean();
			tradingSecretarySellBean.setSellstatus(status[i]);
			tradingSecretarySellBeans.add(tradingSecretarySellBean);			
		}
		
		adapter = new TradingSecretarySellListAdapter(getActivity(), tradingSecretarySellBeans, listView);		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					TradingSecretarySellBean t = (TradingSecretarySellBean)parent.getItemAtPosition(position);
					Intent intent=new Intent();
					Bundle b=new Bundle();
					// The detail screen receives the status as an int; Integer.valueOf throws
					// NumberFormatException if the bean's status is not a decimal integer string.
					b.putInt("status", Integer.valueOf(t.getSellstatus()));		
					intent.setClass(getActivity(),SecretarySellDetailActivity.class);
					intent.putExtras(b);
					startActivity(intent);
					// Called right after startActivity so the given enter and exit animations
					// replace the default transition.
					getActivity().overridePendingTransition(R.anim.anim_infromright,R.anim.anim_outtoleft);
				}
			});
		
        return view;

	}
	
	String[] status = {"0", "1", "2", "0", "1"};
	
	
	
	
	@Override
	public void onClick(View v) {
		// All three tabs are first reset to the unselected colour and background, so after the
		// switch only the clicked tab looks selected; a click from any other view leaves all three
		// unselected.
		tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_new.setBackgroundResource(R.drawable.shape_market_new);
		
		tv_price.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_price.setBackgroundResource(R.drawable.shape_market_price);
		
		tv_shelf_status.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_shelf_status.setBackgroundResource(R.drawable.shape_market_popularity);
		switch (v.getId()) {
		case R.id.tv_new:
			tv_new.setTextColor(getResources().getColor(R.color.white));
			tv_new.setBackgroundResource(R.drawable.shape_market_new_select);
			break;
		case R.id.tv_price:
			tv_price.setTextColor(getResources().getColor(R.color.white));
			tv_price.setBackgroundResource(R.drawable.shape_market_price_select);
			break;
		case R.id.tv_shelf_status:
			tv_shelf_status.setTextColor(getResources().getColor(R.color.white));
			tv_shelf_status.setBackgroundResource(R.drawable.shape_market_popularity_select);
			break;
			
		default:
			break;
		}

		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Nothing is loaded here: the runnable just ends the footer refresh after a 1000 ms delay,
		// and the list keeps its rows.
		mPullToRefreshView.postDelayed(new Runnable() {  
			@Override  
			public void run() {  
				mPullToRefreshView.onFooterRefreshComplete();
			}  
		}, 1000);  
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same as the footer case: the header refresh ends after 1000 ms without changing the
		// list.
		mPullToRefreshView.postDelayed(new Runnable() {  
			@Override  
			public void run() {  
				mPullToRefreshView.onHeaderRefreshComplete();
			}  
		}, 1000); 
	}
	
	
	
}
