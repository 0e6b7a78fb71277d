/*
 * Feeds a ViewPager from a fixed list of fragments: getCount returns the list size and getItem
 * returns the fragment at that index, so list order is page order.
 */
package com.bribetia.vpgame.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per fragment of the list.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept by reference, so later changes to the caller's list reach the pager.
	 */
	private List<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}
}
