/*
 * Fragment that lists buy entries with three sort tabs and pull-to-refresh. onCreateView inflates
 * the layout, registers this fragment as the header, footer and tab listener, and binds an adapter
 * to a list that starts empty. Tab clicks change only the tabs' colours and backgrounds, and each
 * refresh gesture ends its animation one second later.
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

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.TradingSecretaryBuyListAdapter;
import com.bribetia.vpgame.bean.TradingSecretaryBuyBean;
import com.bribetia.vpgame.common.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TradingSecretaryBuyActivity extends Fragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	ListView listView;
	TextView tv_new;
	TextView tv_price;
	TextView tv_shelf_status;

	List<TradingSecretaryBuyBean> tradingSecretaryBuyBeans;
	TradingSecretaryBuyListAdapter adapter;

	private MyGoodsActivity.MyHandler myHandler;

	PullToRefreshView mPullToRefreshView;
	MyApplication application;
	
	
	/**
	 * Creates the fragment with no arguments; all view setup happens in onCreateView.
	 */
	static TradingSecretaryBuyActivity newInstance() {
		TradingSecretaryBuyActivity defaultView = new TradingSecretaryBuyActivity();
		return defaultView;
	}

	/**
	 * activity是否为显示状态
	 */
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
		
		View view = inflater.inflate(R.layout.trading_secretary_buy, container, false);
		
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		tv_new = (TextView) view.findViewById(R.id.tv_new);
		tv_new.setOnClickListener(this);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		tv_shelf_status = (TextView) view.findViewById(R.id.tv_shelf_status);
		tv_shelf_status.setOnClickListener(this);


		// The adapter receives this list and the ListView, and the item click handler reads
		// entries back through getItemAtPosition.
		tradingSecretaryBuyBeans = new ArrayList<TradingSecretaryBuyBean>();
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new TradingSecretaryBuyListAdapter(getActivity(),
				tradingSecretaryBuyBeans, listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TradingSecretaryBuyBean tradingSecretaryBuyBean = (TradingSecretaryBuyBean) parent.getItemAtPosition(position);
				Intent intent = new Intent();
			}
		});
		
		
		return view;
	}
	/**
	 * All three tabs are first reset to the unselected colour and background, so after a click
	 * only the clicked tab looks selected.
	 */
	@Override
	public void onClick(View v) {
		tv_new.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_new.setBackgroundResource(R.drawable.shape_market_new);
		tv_price.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_price.setBackgroundResource(R.drawable.shape_market_price);
		tv_shelf_status
				.setTextColor(getResources().getColor(R.color.darkwhite));
		tv_shelf_status
				.setBackgroundResource(R.drawable.shape_market_popularity);

		// Each tab has its own selected drawable, which matches that tab's unselected shape.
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
			tv_shelf_status
					.setBackgroundResource(R.drawable.shape_market_popularity_select);
			break;
		}
	}
	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Called when the footer is pulled. The posted runnable runs on the view's thread after
		// 1000 ms and ends the footer animation.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same as the footer case: the header refresh animation ends 1000 ms after the pull.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

}
