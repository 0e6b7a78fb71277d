/*
 * onCreate reads the URL array once and builds an inline PagerAdapter over it. Each page is a new
 * ImageView that ImageLoader fills. The view is added to the container when instantiated and
 * removed when destroyed, so the pager keeps only nearby pages alive. The start page is chosen
 * after the adapter is set, because ViewPager ignores setCurrentItem while it has no adapter.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetia.vpgame.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the "imageslist" pictures large, one page each, opening at "position".
 */
public class BigGoods extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_goods);
		final String[] imageslist = getIntent().getExtras().getStringArray("imageslist");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageslist.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the key, so an identity check
				// suffices.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(BigGoods.this);
				ImageLoader.getInstance().displayImage(imageslist[position], iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getExtras().getInt("position"));
	}
}
