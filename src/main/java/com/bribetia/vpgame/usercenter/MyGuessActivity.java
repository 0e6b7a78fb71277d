/*
 * Hosts two guess-list tabs in a ViewPager, MyGoodsGuessActivity first and
 * MyVCurrencyGuessActivity second, both given one bundle with width, token and uid. Tapping a
 * header or swiping selects a page; the selected header takes the title colour, a bottom line
 * moves between the two halves of the screen, and currIndex remembers the tab. onCreate shows the
 * static progressDialog that MyGoodsGuessActivity's handler cancels when its load ends. onResume
 * rebuilds headers, widths and pager, so on first launch they are built twice.
 */
package com.bribetia.vpgame.usercenter;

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

public class MyGuessActivity  extends FragmentActivity {
	private Context context = this;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList;
	private LinearLayout tab1, tab2;
	private int bottomLineWidth;
	private int currIndex = 0;// 当前页卡编号
	private int offset = 0;// 动画图片偏移量
	private int position_one;// 页卡1 -> 页卡2的偏移量

	private int position_two;// 页卡1 -> 页卡3的偏移量

	private LinearLayout searchBottomLine;// 动画图片
	private Fragment tab1Fragment,tab2Fragment;
	private Resources resources;
	TextView tv_tab1,tv_tab2;
	/**
	 * Static so the fragments can reach it as MyGuessActivity.progressDialog; it holds the dialog
	 * from the most recent onCreate.
	 */
	static ProgressDialog progressDialog;
	RelativeLayout rel_fanhui;
	MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_guess);
		application=(MyApplication) this.getApplication();
		rel_fanhui=(RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resources = getResources();
		InitTextView();

		InitWidth();
		InitViewPager();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 这个是创建一个无确定值的滚动圈圈
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// Shown only here, not in onResume, so a later return to this screen reloads the tabs
		// without a spinner.
		progressDialog.show();
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		
		tab1 = (LinearLayout) findViewById(R.id.search_tab1);
		tab2 = (LinearLayout) findViewById(R.id.search_tab2);
	
		// Indexes 0 and 1 match the order in which the fragments are added to fragmentsList.
		tab1.setOnClickListener(new MyOnClickListener(0));
		tab2.setOnClickListener(new MyOnClickListener(1));
		
		tv_tab1=(TextView) findViewById(R.id.tv_tab1);
		tv_tab2=(TextView) findViewById(R.id.tv_tab2);
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager7);
		fragmentsList = new ArrayList<Fragment>();
		getLayoutInflater();
		 tab1Fragment = MyGoodsGuessActivity.newInstance();
		 tab2Fragment = MyVCurrencyGuessActivity.newInstance();
		getIntent().getExtras();
		Bundle b1=new Bundle();
		b1.putInt("width", application.getWidth());
		b1.putString("token", application.getToken());
		b1.putString("uid", application.getUid());
		
		tab1Fragment.setArguments(b1);
		// The same Bundle object is set on both fragments.
		tab2Fragment.setArguments(b1);
		
		fragmentsList.add(tab1Fragment);
		fragmentsList.add(tab2Fragment);
	
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// ViewPager raises limits below 1 to 1, so with two pages both fragments stay created.
		mPager.setOffscreenPageLimit(0);
	}

	/**
	 * 初始化图片滚动动画图片宽度
	 */
	private void InitWidth() {
		searchBottomLine = (LinearLayout) findViewById(R.id.search_by_kind_bottom_line);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();

		// bottomLineWidth is never assigned in this class, so it stays 0 and offset is half the
		// screen width. On a 1080-pixel screen, offset and position_one are both 540 and
		// position_two is 1080. The underline is sized to offset, one tab wide.
		offset = (int) (((double) screenW / 2) - bottomLineWidth);// 计算偏移量
		searchBottomLine.getLayoutParams().width = offset;

		position_one = (int) (screenW / 2.0);

		position_two = position_one * 2;
	}

	

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		/**
		 * Resets both headers and then marks the clicked one; onPageSelected does the same when
		 * the page changes and also moves the underline.
		 */
		public void onClick(View v) {
	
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
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		}

		public void onPageSelected(int index) {
			Animation animation = null;
			tv_tab1.setTextColor(getResources().getColor(R.color.darkwhite));
			tv_tab2.setTextColor(getResources().getColor(R.color.darkwhite));
			

			switch (index) {
			case 0:
				// Moving back from tab 1 slides the line from position_one to 0, e.g. from 540 to
				// 0 on a 1080-pixel screen.
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);

				}
				tv_tab1.setTextColor(getResources().getColor(R.color.title));
				break;
			case 1:
				// Animates from offset to position_one; both equal half the screen width here, so
				// the line is drawn at the second half for the whole 300 ms.
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);

				}
				
				tv_tab2.setTextColor(getResources().getColor(R.color.title));
				break;
			}
			// Updated before the early return, so onResume restores the right page even when no
			// animation runs.
			currIndex = index;
			// The same tab again (as after the rebuild in onResume): the underline is already there.
			if (animation == null) return;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			searchBottomLine.startAnimation(animation);

		}
	}

	@Override
	protected void onResume() {
		// Each resume replaces the adapter with two new fragment instances and rewires both
		// headers.
		super.onResume();
		resources = getResources();
		InitTextView();

		InitWidth();
		InitViewPager();
		// The new adapter starts on the first page: go back to the tab that the headers show.
		mPager.setCurrentItem(currIndex);
	}


}
