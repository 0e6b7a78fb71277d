/*
 * Hosts a two-page ViewPager for one guess entry, with two tab buttons and a sliding underline
 * under them. The id received from the list screen is placed, together with the screen width and
 * token, into one Bundle that both page fragments share. Tapping a tab moves the pager, and each
 * page change recolors the tab labels and slides the underline between the left and right halves
 * of the screen. InitTextView, InitWidth and InitViewPager run in onCreate and again in onResume.
 * InitWidth sets offset and position_one, which the page-change animation reads.
 */
package com.bribetia.vpgame.guess;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class GuessDetailActivity extends FragmentActivity {
	private Context context = this;
	private ArrayList<Fragment> fragmentsList;
	private Fragment tab1Fragment, tab2Fragment;

	private LinearLayout tab1, tab2;

	private LinearLayout searchBottomLine;// 底部条

	private ViewPager mPager;

	private Resources resources;

	private int bottomLineWidth; // 游标宽度
	private int currIndex = 0; // 当前页卡编号
	private int offset = 0; // 移动条图片的偏移量
	/**
	 * position_one is half the screen width and is the x position the underline slides to for page
	 * 1; for example, a 1080 px wide screen gives 540.
	 */
	private int position_one; // 移动条到中的偏移量
	private int position_two; // 移动条到最右的偏移量

	MyApplication application;

	TextView tv_tab1, tv_tab2;
	RelativeLayout rel_fanhui;
	/**
	 * The field is static, so it is shared by every instance, and each onCreate replaces it.
	 */
	static ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guess_detail);
		application = (MyApplication) getApplication();
		application.setSelectGoodsListBeans(null);

		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		resources = getResources();
		InitTextView(); // 初始按钮
		InitWidth();
		InitViewPager();// 初始化控件
		progressDialog = new ProgressDialog(
				context);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
	}

	private void InitTextView() {
		tab1 = (LinearLayout) findViewById(R.id.search_tab1);
		tab2 = (LinearLayout) findViewById(R.id.search_tab2);

		tab1.setOnClickListener(new MyOnClickListener(0));
		tab2.setOnClickListener(new MyOnClickListener(1));

		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
	}

	private void InitViewPager() {

		mPager = (ViewPager) findViewById(R.id.vPager7);

		fragmentsList = new ArrayList<Fragment>();
		getLayoutInflater();

		// Both fragments get the same Bundle holding width, token and id.
		tab1Fragment = GoodsGuessActivity.newInstance();
		tab2Fragment = VCurrencyGuessActivity.newInstance();

		Bundle b2 = new Bundle();
		b2.putInt("width", application.getWidth());
		b2.putString("token", application.getToken());
		// The starting Intent must carry an "id" extra, as GuessActivity supplies when a row is
		// tapped.
		b2.putString("id", getIntent().getExtras().getString("id"));
		
		tab1Fragment.setArguments(b2);
		tab2Fragment.setArguments(b2);

		fragmentsList.add(tab1Fragment);
		fragmentsList.add(tab2Fragment);

		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
		mPager.setOffscreenPageLimit(0);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// When the page actually changes, the pager also calls onPageSelected, which recolors
			// the labels again and animates the underline.
			mPager.setCurrentItem(index);

			tv_tab1.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_tab2.setTextColor(getResources().getColor(R.color.darkwhite));
			switch (index) {
			case 0:
				tv_tab1.setTextColor(getResources().getColor(R.color.title));
				break;
			case 1:
				tv_tab2.setTextColor(getResources().getColor(R.color.title));
				break;
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

			// The underline is animated only when moving between the two pages. Going from page 1
			// to page 0 slides it from position_one to 0, and going from 0 to 1 slides it from
			// offset to position_one. For example, on a 1080 px screen with bottomLineWidth 0,
			// both offset and position_one are 540.
			Animation animation = null;
			tv_tab1.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_tab2.setTextColor(getResources().getColor(R.color.darkwhite));
			switch (arg0) {
			case 0: {
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				}

				tv_tab1.setTextColor(getResources().getColor(R.color.title));
			}
				break;
			case 1: {
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
				}

				tv_tab2.setTextColor(getResources().getColor(R.color.title));

				break;
			}

			default: {
			}
				break;
			}

			// The new page is recorded so the next selection knows which direction to slide.
			currIndex = arg0;
			// With fill-after set, the underline stays at the end of the slide instead of jumping
			// back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			searchBottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private void InitWidth() {
		searchBottomLine = (LinearLayout) findViewById(R.id.search_by_kind_bottom_line);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen width in pixels, such as 1080, drives all the positions below.
		int screenW = wm.getDefaultDisplay().getWidth();

		// Half the screen minus bottomLineWidth also becomes the underline's width, so the line
		// spans one tab.
		offset = (int) ((screenW / 2.0) - bottomLineWidth);// 计算每个tab的宽度

		searchBottomLine.getLayoutParams().width = offset;

		position_one = (int) (screenW / 2.0);// 计算每个tab的宽度
		position_two = position_one * 2;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume repeats the full setup, which builds new fragments and a new pager adapter
		// and recalculates the underline width.
		resources = getResources();
		InitTextView(); // 初始按钮
		InitWidth();
		InitViewPager();// 初始化控件
	}

}
