/*
 * Builds the home tab: a banner carousel, a match carousel with a shared detail panel, a grid of
 * recommended market items, four shortcut menus, and user info written into MainActivity's header.
 * On creation it starts a sequential chain of POST requests (main/banner, main/lastBet,
 * main/recommendItems, user/info, then user/registrationStatus when a uid is set). Each request
 * runs on a new thread, and its result goes to a UI-thread Handler that parses it and then starts
 * the next request. The parse methods fill the slide arrays and bean lists that the pager
 * adapters, page listeners and click listeners later read by index. Two self-reposting handlers
 * advance the carousels every five seconds; they are started after parsing or in onResume and
 * stopped in onStop.
 */
package com.bribetia.vpgame.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MainActivity;
import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.HomeListAdapter;
import com.bribetia.vpgame.bean.HomeBean;
import com.bribetia.vpgame.bean.HomeGameBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.GroupGridView;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.SlideImageLayout;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.guess.GuessDetailActivity;
import com.bribetia.vpgame.market.MarketDetailActivity;
import com.bribetia.vpgame.mine.LoginActivity;
import com.bribetia.vpgame.news.NewsActivity;
import com.bribetia.vpgame.usercenter.MyGuessActivity;
import com.bribetia.vpgame.usercenter.MyTradingSecretaryActivity;
import com.bribetia.vpgame.usercenter.MyWantActivity;
import com.bribetia.vpgame.usercenter.WantSellActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnClickListener{
	/**
	 * Drawable ids for the match pages, one per entry of slideImages1; every entry is
	 * R.drawable.icon_bid.
	 */
	private int[] images;
	LinearLayout menu_1,menu_2,menu_3,menu_4;
	RelativeLayout rel_more;
	/**
	 * Holds the activity itself, so inner classes and anonymous listeners can pass a Context
	 * without qualifying HomeActivity.this.
	 */
	private Context context=this;
	/**
	 * Match beans from main/lastBet, in response order; page i of viewPager1 and the detail panel
	 * both read entry i, so the list and the pages must keep the same length and order.
	 */
	List<HomeGameBean> homeGameBeans;
	TextView tv_odds,tv_right_odds,tv_guess_result,tv_title,tv_time,tv_vs_name,tv_team_name,tv_right_team_name,tv_handicap;
	GroupGridView gridView;
	/**
	 * Recommended items shown in gridView; jsonDecodeb replaces it with a new list on each call.
	 */
	private List<HomeBean> homeLists;
	HomeListAdapter adapter;
	MyApplication application;
	CircularImage circle,circle1;
	HomeBean homeBean;
	ProgressDialog progressDialog;
	ImageView iv_guess_left,iv_guess_right;
	private HttpParams httpParams;
	//頂部輪播廣告Start;
	private ArrayList<View> imagePageViews = null;
	private ViewPager viewPager = null;
	private ArrayList<ImageView> imageList = null;
	private SlideImageAdapter slideImageAdapter =null;
	private SlideImageLayout slideLayout=null;// 轮播广告通用显示布局
	private int pageIndex = 0;// 当前的页数索引值
	/**
	 * Advances the banner pager: each what 1 message moves one page forward, wrapping to 0, then
	 * schedules the next message 5000 ms later, so a single message keeps the rotation going until
	 * onStop removes it.
	 */
	private final Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 获取当前页数
				int totalcount = slideImages.length;// 获取广告总数
				int cPageIndex=viewPager.getCurrentItem();
				// Example with 3 banners: from page 2, 2+1 equals 3, so the pager jumps back to
				// page 0; from page 0 it moves to 1.
				if((cPageIndex+1)==totalcount){
					cPageIndex=0;
				}else{
					cPageIndex=cPageIndex+1;
				}
				viewPager.setCurrentItem(cPageIndex, true);
				this.sendEmptyMessageDelayed(1, 5000);
				break;
			}
		}
	};
	
	/**
	 * Absolute banner image URLs filled by jsonDecode; their count is the page count the rotation
	 * wraps at, and null means no banner pager has been built.
	 */
	private String[] slideImages;
	/**
	 * Link targets, index-aligned with slideImages; ImageOnClickListener reads them through
	 * pageIndex.
	 */
	private String[] slideImagesUrl;
	private String[] slideImageId;
	private SlideImageAdapterOther slideImageAdapterother;
//頂部輪播廣告End;

	
//比赛
	//頂部輪播廣告Start;
	private ArrayList<View> imagePageViews1 = null;
	private ViewPager viewPager1 = null;
	private ArrayList<ImageView> imageList1 = null;
	private ViewGroup imageCircleView1 = null;
	private ImageView[] imageCircleViews1 = null;
	private SlideImageLayout slideLayout1=null;// 轮播广告通用显示布局
	private int pageIndex1 = 0;// 当前的页数索引值
	/**
	 * Same rotation as mHandler, but for the match pager, taking its page count from slideImages1.
	 */
	private final Handler mHandler1 = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 获取当前页数
				int totalcount = slideImages1.length;// 获取广告总数

				int cPageIndex=viewPager1.getCurrentItem();
				if((cPageIndex+1)==totalcount){
					cPageIndex=0;
				}else{
					cPageIndex=cPageIndex+1;
				}
				viewPager1.setCurrentItem(cPageIndex, true);
				this.sendEmptyMessageDelayed(1, 5000);
				break;
			}
		}
	};
	
	/**
	 * Sized to the number of matches by jsonDecodea; only its length and nullness are read in this
	 * class, and its entries are never assigned.
	 */
	private String[] slideImages1;
//頂部輪播廣告End;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.home);
	        application = (MyApplication)getApplication();
	        // All five response handlers are created here on the UI thread, so their handleMessage
	        // calls run on the main looper; they must exist before startMainAvtivity, whose
	        // threads post to them.
	        myHandler = new MyHandler();
	        myHandlera = new MyHandlera();
	        myHandlerb = new MyHandlerb();
	        myHandlerc = new MyHandlerc();
	        myHandlerab = new MyHandlerab();
	        // Starts the request chain; because responses are handled on this same thread, none
	        // can be processed before onCreate returns, by which time initView has bound the
	        // views.
	        startMainAvtivity();
	        progressDialog = new ProgressDialog(context);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage("数据加载中，请稍后....");
	        progressDialog.setIndeterminate(false);
	        // The user cannot dismiss this dialog. It is only closed in MyHandlerb, after the
	        // recommendItems request has succeeded or failed.
	        progressDialog.setCancelable(false);
	        progressDialog.show();
	        initView();
	    }

	 /**
	  * Waits 1000 ms on the UI thread, then runs the banner request on a new background thread;
	  * with MyThread's own sleep, the first response comes at least two seconds after creation.
	  */
	 private void startMainAvtivity(){
	    	new Handler().postDelayed(new Runnable() {

	    		@Override
	    		public void run() {
	    			MyThread m = new MyThread();
	    			new Thread(m).start();
	    		}
	    	}, 1000);
	    }
	 /**
	  * Builds the match pager once main/lastBet has been parsed: one page per match, all showing
	  * the same drawable, plus the indicator dots, then fills the shared detail panel with match
	  * 0. Requires homeGameBeans to be non-empty, which jsonDecodea checks before calling.
	  */
	 private void initViewPagerTwo() {

			viewPager1=(ViewPager)findViewById(R.id.vwpImage2);
			imageList1=new ArrayList<ImageView>();
			imagePageViews1=new ArrayList<View>();
			int length2=slideImages1.length;
			imageCircleViews1 = new ImageView[length2];
			imageCircleView1 = (ViewGroup) findViewById(R.id.imgPointLayout);
			slideLayout1 = new SlideImageLayout(this, imageCircleView1);
			slideLayout1.setCircleImageLayout(length2);// 设置圆点图片，一共有几个图片，对应有几个圆点
			images = new int[slideImages1.length];
			for (int i = 0; i < slideImages1.length; i++) {
				images[i] = R.drawable.icon_bid;
			}
			for (int i = 0; i < length2; i++) {
				imagePageViews1.add(getSlideImageLayoutother(images[i]));
			}
			slideImageAdapterother = new SlideImageAdapterOther();
			viewPager1.setAdapter(slideImageAdapterother);
			viewPager1.setOnPageChangeListener(new ImagePageChangeListenerOther());	
			viewPager1.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Stops ancestors from intercepting the gesture so horizontal swipes reach the
					// pager; returning false lets the pager still handle the event itself.
					arg0.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			// onPageSelected does not fire for the initial page, so match 0 is rendered here by
			// hand with the same steps the listener uses.
			String ico =  homeGameBeans.get(0).getIco();
			// A relative icon path becomes a crop URL sized by the application's width and height;
			// for example, 720, 1280 and a.png give HttpUtil.ImaUrl + crop/720x1280/a.png. Values
			// that already contain http are used as they are.
			if(!homeGameBeans.get(0).getIco().contains("http")){
				ico = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+ico;
			}
			// Image loading failures are only logged, so the text fields below are still filled.
			try {
				ImageLoader.getInstance().displayImage(ico, circle1);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			tv_vs_name.setText(homeGameBeans.get(0).getName());
			tv_time.setText(homeGameBeans.get(0).getStatus());
			tv_title.setText(homeGameBeans.get(0).getRound());
			// A 0 : 0 score counts as not yet played and shows an empty result; any other pair
			// shows as, for example, 2 : 1.
			if(homeGameBeans.get(0).getTeam_a_score().equals("0")&&homeGameBeans.get(0).getTeam_b_score().equals("0")){
				tv_guess_result.setText("");
			}else{
				tv_guess_result.setText(homeGameBeans.get(0).getTeam_a_score()+" : "+
						homeGameBeans.get(0).getTeam_b_score());

			}
			// The odds are shown after a fixed prefix, using the raw string from the response, for
			// example 1.85.
			tv_odds.setText("1 赔 "+homeGameBeans.get(0).getTeam_a_item_oldds());
			tv_right_odds.setText("1 赔 "+homeGameBeans.get(0).getTeam_b_item_oldds());
			tv_team_name.setText(homeGameBeans.get(0).getTeam_a_name());
			tv_right_team_name.setText(homeGameBeans.get(0).getTeam_b_name());
			tv_handicap.setText(homeGameBeans.get(0).getHandicap());
			try {
				ImageLoader.getInstance().displayImage(homeGameBeans.get(0).getTeam_a_log(), iv_guess_left);
			} catch (Exception e) {
				e.printStackTrace();
			}try {
				ImageLoader.getInstance().displayImage(homeGameBeans.get(0).getTeam_b_log(), iv_guess_right);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	    /**
	     * Binds the menu, grid and match panel views and their click listeners; it must run before
	     * any response handler, because the parse methods write into these fields.
	     */
	    private void initView(){
	      	 menu_1=(LinearLayout)findViewById(R.id.menu_1);
	       	 menu_1.setOnClickListener(this);
	       	 menu_2=(LinearLayout)findViewById(R.id.menu_2);
	     	 menu_2.setOnClickListener(this);
	     	 menu_3=(LinearLayout)findViewById(R.id.menu_3);
	     	 menu_3.setOnClickListener(this);
	     	 
	     	 menu_4=(LinearLayout)findViewById(R.id.menu_4);
	     	 menu_4.setOnClickListener(this);
	     	 rel_more=(RelativeLayout)findViewById(R.id.rel_more);
	     	 rel_more.setOnClickListener(this);
	     	 findViewById(R.id.newsLayout).setOnClickListener(this);
	     	 circle = (CircularImage)findViewById(R.id.circle);
	     	 gridView=(GroupGridView)findViewById(R.id.gridView);
	     	// Clicking a recommended item opens MarketDetailActivity with that bean's getId() as
	     	// the id extra; the bean comes from the adapter at the clicked position.
	     	gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					HomeBean bean= (HomeBean)arg0.getItemAtPosition(position);
				    Bundle b = new Bundle();
				    b.putString("id", bean.getId());
					Intent intent=new Intent();
					intent.setClass(context, MarketDetailActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
	 
	     	 tv_odds = (TextView)findViewById(R.id.tv_odds);
	     	 tv_right_odds = (TextView)findViewById(R.id.tv_right_odds);
	     	tv_guess_result = (TextView)findViewById(R.id.tv_guess_result);
	     	tv_title = (TextView)findViewById(R.id.tv_title);
	     	tv_time = (TextView)findViewById(R.id.tv_time);
	     	tv_vs_name = (TextView)findViewById(R.id.tv_vs_name);
	     	tv_team_name= (TextView)findViewById(R.id.tv_team_name);
	     	tv_right_team_name= (TextView)findViewById(R.id.tv_right_team_name);
	     	circle1 = (CircularImage)findViewById(R.id.circle1);
	     	iv_guess_left=(ImageView)findViewById(R.id.iv_guess_left);
	     	iv_guess_right=(ImageView)findViewById(R.id.iv_guess_right);
	     	tv_handicap= (TextView)findViewById(R.id.tv_handicap);
	     }
	    
	    /**************Start初始化轮播图片**************/
		/**
		 * 初始化viewPager
		 */
		private void initViewPager() {
			// Builds the banner pager from slideImages, one page and one indicator dot per URL;
			// jsonDecode calls it only when at least one banner was parsed.
			imageList=new ArrayList<ImageView>();
			imagePageViews=new ArrayList<View>();
			viewPager=(ViewPager)findViewById(R.id.vwpImage);
			viewPager.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Same touch handling as the match pager, so swipes are not taken by a
					// scrolling parent.
					arg0.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			// slideImages must be set before this point; its length sets both the dot count and
			// the page count.
			int length=slideImages.length;
			slideLayout = new SlideImageLayout(this, (ViewGroup) findViewById(R.id.bannerPointLayout));
			slideLayout.setCircleImageLayout(length);// 设置圆点图片，一共有几个图片，对应有几个圆点
			for (int i = 0; i < length; i++) {
				imagePageViews.add(getSlideImageLayout(slideImages[i]));//此方法里面有通过ImageLoader.getInstance().displayImage赋值，图片得到大小适应
			}
			slideImageAdapter = new SlideImageAdapter();
			viewPager.setAdapter(slideImageAdapter);
			viewPager.setOnPageChangeListener(new ImagePageChangeListener());	
		}	
	/**
	 * Banner response handler. It starts the lastBet request whatever the message code, but it
	 * first shows a toast for what 1, which MyThread sends when its request fails.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				String jsonString=(String)msg.obj;
				jsonDecode(jsonString);
			}else{
				Tools.showNetworkError(context);
			}
			// Runs after both outcomes, so a failed banner request does not stop the later
			// sections from loading.
			MyThreada ma=new MyThreada();
			new Thread(ma).start();
		}
	}
	private MyHandler myHandler;

	/**
	 * Posts the token to main/banner after a 1000 ms sleep and forwards the body to MyHandler as
	 * what 0.
	 */
	class MyThread implements Runnable{

		public void run() {
			try {
		     	 // Adds to the activity-level params list declared below onClick, not to a local
		     	 // list as the other request threads do.
		     	 params.add(new BasicNameValuePair("token", application.getToken()));
				Thread.sleep(1000);
				String path=HttpUtil.Host+"main/banner";
				String jsonString=HttpUtil.doPost(path, params);
				// On a null response or an exception, what 1 is sent, so the rest of the chain
				// still runs.
				if(jsonString!=null){
					myHandler.sendMessage(myHandler.obtainMessage(0,jsonString ));
				}else{
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * Handles main/lastBet: on what 0 it parses the matches, otherwise it shows a network error,
	 * and in both cases it continues with the recommended-items request.
	 */
	class MyHandlera extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				String jsonString=(String)msg.obj;
				jsonDecodea(jsonString);
			}else{
				Tools.showNetworkError(context);
			}
			MyThreadb ma=new MyThreadb();
			new Thread(ma).start();
		}
	}
	private MyHandlera myHandlera;
	/**
	 * Background request for the latest matches; a null body or an exception is reported as what
	 * 1, so MyHandlera still moves the chain on.
	 */
	class MyThreada implements Runnable{
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("token", application.getToken()));
					Thread.sleep(1000);
					String path=HttpUtil.Host+"main/lastBet";
					String jsonString=HttpUtil.doPost(path, params);
					if(jsonString!=null){
						myHandlera.sendMessage(myHandlera.obtainMessage(0,jsonString ));
					}else{
						System.out.println("11111111111111111111111111111111111111111111111");
						myHandlera.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandlera.sendEmptyMessage(1);
				}
			
		}
	}
	
	/**
	 * Last link of the chain: only a what 0 message is acted on, and nothing is started
	 * afterwards.
	 */
	class MyHandlerab extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				String jsonString=(String)msg.obj;
				jsonDecodeab(jsonString);
			}
		}
	}
	
	private MyHandlerab myHandlerab;
	/**
	 * Fetches the check-in state for the logged-in uid; unlike the other threads it sends nothing
	 * on failure, so a failed request leaves the check-in label as it was.
	 */
	class MyThreadab implements Runnable{
		@Override
		public void run() {
			try {
			Thread.sleep(1000);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", application.getToken()));
			params.add(new BasicNameValuePair("uid", application.getUid()));
			String path=HttpUtil.Host+"user/registrationStatus";
			String jsonString=HttpUtil.doPost(path, params);
			if(jsonString!=null){
				myHandlerab.sendMessage(myHandlerab.obtainMessage(0,jsonString ));
			}else{
				System.out.println("11111111111111111111111111111111111111111111111");
			}
		} catch (Exception e) {
			e.printStackTrace();
		  }
		}
	}
	/**
	 * Handles main/recommendItems. The loading dialog shown in onCreate stays up until this point,
	 * covering the banner and match requests too; it is cancelled after success or failure, before
	 * user/info is requested.
	 */
	class MyHandlerb extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				String jsonString=(String)msg.obj;
				jsonDecodeb(jsonString);
			}else{
				Tools.showNetworkError(context);
			}
			 progressDialog.cancel();
			 MyThreadc ma=new MyThreadc();
			 new Thread(ma).start();
		}
	}
	private MyHandlerb myHandlerb;
	/**
	 * Background request for recommended items, using the same what 0 for success and what 1 for
	 * failure as the other request threads.
	 */
	class MyThreadb implements Runnable{

		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				Thread.sleep(1000);
				String path=HttpUtil.Host+"main/recommendItems";
				String jsonString=HttpUtil.doPost(path, params);
				if(jsonString!=null){
					myHandlerb.sendMessage(myHandlerb.obtainMessage(0,jsonString ));
				}else{
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandlerb.sendEmptyMessage(1);
				}
		} catch (Exception e) {
			e.printStackTrace();
			myHandlerb.sendEmptyMessage(1);
		}
	}
}
	/**
	 * Handles user/info, then requests the check-in status only when a non-empty uid is set, so
	 * for guests the chain ends here.
	 */
	class MyHandlerc extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				String jsonString=(String)msg.obj;
				jsonDecodec(jsonString);
			}else{
				Tools.showNetworkError(context);
			}
			if(application.getUid()!=null&&!application.getUid().equals("")){
				MyThreadab m = new MyThreadab();
				new Thread(m).start();
			}

		}
	}
	private MyHandlerc myHandlerc;
	/**
	 * Requests user info with the token and uid; it runs even when no uid is set, and jsonDecodec
	 * acts only if the server still answers with status 200.
	 */
	class MyThreadc implements Runnable{

		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				String path=HttpUtil.Host+"user/info";
				String jsonString=HttpUtil.doPost(path, params);
				if(jsonString!=null){
					myHandlerc.sendMessage(myHandlerc.obtainMessage(0,jsonString ));
				}else{
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandlerc.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlerc.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * Shared parameter list, used only by MyThread.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	int height = 80;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

	
		case R.id.menu_1:
			// A uid counts as logged in only when it is non-null and non-empty; otherwise a dialog
			// offers to open LoginActivity.
			if(application.getUid()!=null&&!application.getUid().equals("")){
				 Intent intent=new Intent(context,MyGuessActivity.class);
                 startActivity(intent);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        	    builder.setTitle("提示");
	        	    builder.setMessage("您还未登录，请先登录");
	        	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        	    		@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        	    			Intent intent=new Intent();
	        		    		intent.setClass(HomeActivity.this, LoginActivity.class);
	        		    		Bundle b =new Bundle();
	        		    		// LoginActivity receives from = 1; all four menu dialogs send the
	        		    		// same extra.
	        		    		b.putString("from", "1");
	        		    		intent.putExtras(b);
	        		    		startActivity(intent);
	        				}
	        			});

	        		// The empty negative listener only lets the dialog close.
	        		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				
	        			}
	        		});
	        		builder.show();
			}
			break;
		case R.id.menu_2:
			if(application.getUid()!=null&&!application.getUid().equals("")){
				 Intent intent=new Intent(context,MyTradingSecretaryActivity.class);
                 startActivity(intent);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        	    builder.setTitle("提示");
	        	    builder.setMessage("您还未登录，请先登录");
	        	    // Unlike the other three menus, this dialog takes its button labels from
	        	    // string resources.
	        	    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	        	    		@Override
							public void onClick(DialogInterface dialog, int which) {
	        	    			Intent intent=new Intent();
	        	    			Bundle b =new Bundle();
	        		    		b.putString("from", "1");
	        		    		intent.putExtras(b);
	        		    		intent.setClass(HomeActivity.this, LoginActivity.class);
	        		    		startActivity(intent);
	        				}
	        			});

	        		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				
	        			}
	        		});
	        		builder.show();
			}
			break;
		case R.id.menu_3:
			if(application.getUid()!=null&&!application.getUid().equals("")){
				Intent intent2 = new Intent();
				intent2.setClass(context, WantSellActivity.class);
				startActivity(intent2);
				// Only menu_3 adds a slide-in-from-bottom transition.
				overridePendingTransition(R.anim.anim_infrombottom, R.anim.anim_old);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        	    builder.setTitle("提示");
	        	    builder.setMessage("您还未登录，请先登录");
	        	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        	    		@Override
							public void onClick(DialogInterface dialog, int which) {
	        	    			Intent intent=new Intent();
	        	    			Bundle b =new Bundle();
	        		    		b.putString("from", "1");
	        		    		intent.putExtras(b);
	        		    		intent.setClass(HomeActivity.this, LoginActivity.class);
	        		    		startActivity(intent);
	        				}
	        			});

	        		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				
	        			}
	        		});
	        		builder.show();
			}
			
			
		

		
			break;
		case R.id.menu_4:
			if(application.getUid()!=null&&!application.getUid().equals("")){
				Intent intent1 =new Intent(context,MyWantActivity.class);
		     	startActivity(intent1);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        	    builder.setTitle("提示");
	        	    builder.setMessage("您还未登录，请先登录");
	        	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        	    		@Override
							public void onClick(DialogInterface dialog, int which) {
	        	    			Intent intent=new Intent();
	        	    			Bundle b =new Bundle();
	        		    		b.putString("from", "1");
	        		    		intent.putExtras(b);
	        		    		intent.setClass(HomeActivity.this, LoginActivity.class);
	        		    		startActivity(intent);
	        				}
	        			});

	        		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				
	        			}
	        		});
	        		builder.show();
			}
			
	     	
			break;
		case R.id.newsLayout:
			startActivity(new Intent(context, NewsActivity.class));
			break;
		case R.id.rel_more:
			
			// Switches MainActivity's static tab host to the market tab and restyles its bottom
			// bar directly, highlighting tab 4 and resetting tabs 1, 2 and 5; this needs
			// MainActivity's static views to be initialised.
			MainActivity.mTabHost.setCurrentTabByTag("market");
			MainActivity.mBut4.setImageResource(R.drawable.market_select);
			MainActivity.mCateText4.setTextColor(context.getResources().getColor(R.color.title));
			MainActivity.mCurTabId = R.id.menu_4;

			MainActivity.mBut1.setImageResource(R.drawable.home);
			MainActivity.mBut2.setImageResource(R.drawable.guess);
			MainActivity.mBut5.setImageResource(R.drawable.mine);
			MainActivity.mCateText1.setTextColor(context.getResources().getColor(R.color.main_dibu_zi));
			MainActivity.mCateText2.setTextColor(context.getResources().getColor(R.color.main_dibu_zi));
			MainActivity.mCateText5.setTextColor(context.getResources().getColor(R.color.main_dibu_zi));
			break;
		default:
			break;
		} 
	}
	
	/**
	 * 轮播图片适配器
	 *
	 */
	private class SlideImageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Pages are the prebuilt views in imagePageViews, so the count is fixed once
			// initViewPager has run.
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return arg0==arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(imagePageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imagePageViews.get(position));
			// Each view is created once in getSlideImageLayout and is only attached and detached
			// here, never rebuilt.
			return imagePageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the adapter adds nothing to saved state.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}
	/**
	 * 
	 * 轮播图片监听器
	 * 
	 *
	 */
	private class ImagePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// pageIndex, not the clicked view, is what ImageOnClickListener uses to pick the link.
			pageIndex = index;
			//imagePageViews滚动位置
			slideLayout.setPageIndex(index);
		}

	}
	
	/*****END初始化轮播图片*************/
/**
 *生成广告页面的控件
 * @param path 广告图片的路径
 */
public View getSlideImageLayout(String path){
	// Wraps one ImageView in a full-size LinearLayout with weight 1; the image is loaded from path
	// through ImageLoader and cropped to fill, and a click on it is resolved through pageIndex.
	LinearLayout imageLinerLayout=new LinearLayout(this);
	LayoutParams imageLinerLayoutParames=
		 new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1.0f);
		 ImageView iv=new ImageView(this);
		 ImageLoader.getInstance().displayImage(path, iv);
		 iv.setScaleType(ScaleType.CENTER_CROP);
		 iv.setOnClickListener(new ImageOnClickListener());
		 imageLinerLayout.addView(iv,imageLinerLayoutParames);
		 // imageList keeps the ImageViews in page order.
		 imageList.add(iv);
		 return imageLinerLayout;
}

@Override
protected void onResume() {
	super.onResume();
	// On the first resume slideImages is still null, because the banner response arrives later, so
	// at that point only jsonDecode starts the rotation; after returning from another activity,
	// this restarts the rotation that onStop stopped.
	if(slideImages!=null&&slideImages.length>0){
		mHandler.sendEmptyMessageDelayed(1, 5000);
	}
	if(slideImages1!=null&&slideImages1.length>0){
		mHandler1.sendEmptyMessageDelayed(1, 5000);
	}
}

@Override
protected void onStop() {
	super.onStop();
	// Removing what 1 stops both carousels while the screen is hidden, since each rotation is a
	// chain of single delayed messages.
	mHandler.removeMessages(1);
	mHandler1.removeMessages(1);
}

/**
 * 
 * 广告界面点击操作
 * 
 *
 */
private class ImageOnClickListener implements OnClickListener {

@Override
public void onClick(View arg0) {
	// The link for the current page opens only if it contains http; otherwise a no-link toast is
	// shown.
	if(slideImagesUrl[pageIndex].equals("")||slideImagesUrl[pageIndex]==null){
		Tools.showToast("当前暂无链接", context);
	  }else{
		  if(slideImagesUrl[pageIndex].contains("http")){
			  Tools.getIntent(slideImagesUrl[pageIndex], HomeActivity.this);
		  }else{
			Tools.showToast("当前暂无链接", context);
		  }

	  }
	}
}

private class ImageOnClickListenerOther implements OnClickListener {

	@Override
	public void onClick(View arg0) {

				// Opens GuessDetailActivity for the match on the current page; the pages were
				// built one per bean, in order, so pageIndex1 indexes homeGameBeans directly.
				Intent intent=new Intent();
				intent.setClass(context, GuessDetailActivity.class);
				Bundle b= new Bundle();
				b.putString("id", homeGameBeans.get(pageIndex1).getId());
				intent.putExtras(b);
				startActivity(intent);
		}
	}
/**
 * 轮播图片适配器
 *
 */
private class SlideImageAdapterOther extends PagerAdapter{

	@Override
	public int getCount() {
		// One prebuilt page per match.
		return imagePageViews1.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(imagePageViews1.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(imagePageViews1.get(position));
		return imagePageViews1.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}

}
/**
 * 
 * 轮播图片监听器
 * 
 *
 */
private class ImagePageChangeListenerOther implements OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// pageIndex1 feeds ImageOnClickListenerOther; the rest of this method refreshes the shared
		// detail panel for the newly selected match.
		pageIndex1 = index;
		slideLayout1.setPageIndex(index);
		// Only ico is turned into a crop URL at display time; the team logo URLs were already made
		// absolute in jsonDecodea.
		String ico = homeGameBeans.get(index).getIco();
		if(!homeGameBeans.get(index).getIco().contains("http")){
			ico =  HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+ico;
	}
		try {
			ImageLoader.getInstance().displayImage(ico, circle1);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
			tv_vs_name.setText(homeGameBeans.get(index).getName());
			tv_time.setText(homeGameBeans.get(index).getStatus());
			tv_title.setText(homeGameBeans.get(index).getRound());
		// Same 0 : 0 rule as in initViewPagerTwo.
		if(homeGameBeans.get(index).getTeam_a_score().equals("0")&&
						homeGameBeans.get(index).getTeam_b_score().equals("0")){

						tv_guess_result.setText("");

					}else{
						tv_guess_result.setText(homeGameBeans.get(index).getTeam_a_score()+" : "+
								homeGameBeans.get(index).getTeam_b_score());
					}

		tv_odds.setText("1 赔 "+homeGameBeans.get(index).getTeam_a_item_oldds());
		tv_right_odds.setText("1 赔 "+homeGameBeans.get(index).getTeam_b_item_oldds());
		tv_team_name.setText(homeGameBeans.get(index).getTeam_a_name());
		tv_right_team_name.setText(homeGameBeans.get(index).getTeam_b_name());
		tv_handicap.setText(homeGameBeans.get(index).getHandicap());
		try {
			ImageLoader.getInstance().displayImage(homeGameBeans.get(index).getTeam_a_log(), iv_guess_left);
	   } catch (Exception e) {
				e.printStackTrace();
			}
	try {
		ImageLoader.getInstance().displayImage(homeGameBeans.get(index).getTeam_b_log(), iv_guess_right);
		} catch (Exception e) {
				e.printStackTrace();
			}
	}

}
/**
 *生成比赛轮播页面的控件
 * @param index 背景图片的资源id
 */
public View getSlideImageLayoutother(int index){
	// Builds a match page whose only content is the given drawable as its background; no remote
	// image is loaded, and the match details appear in the separate panel.
	LinearLayout imageLinerLayout=new LinearLayout(this);
	LayoutParams imageLinerLayoutParames=
		 new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1.0f);
		 ImageView iv=new ImageView(this);
		 iv.setBackgroundResource(index);
		 iv.setScaleType(ScaleType.CENTER_CROP);
		 iv.setOnClickListener(new ImageOnClickListenerOther());
		 imageLinerLayout.addView(iv,imageLinerLayoutParames);
		 imageList1.add(iv);
		 return imageLinerLayout;
}
/**
 * Parses the banner response. Only status "200" is used, and slideImages[i] pairs with
 * slideImagesUrl[i]. getString throws on a missing key, so a bad entry aborts the parse and leaves
 * the arrays partly filled.
 * slideImages is then cleared, as no pager was built for onResume to turn.
 */
private void jsonDecode(String jsonContent){
	try {
		JSONObject jsonObject=new JSONObject(jsonContent);
		String status=jsonObject.getString("status");
		// On any other status the arrays keep their previous value, which is null on the first
		// load, so onResume starts no rotation.
		if(status.equals("200")){
			JSONArray jsonArray=jsonObject.getJSONArray("body");
			slideImages=new String[jsonArray.length()];
			slideImagesUrl=new String[jsonArray.length()];
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject3=(JSONObject)jsonArray.opt(i);
				String img=jsonObject3.getString("img");
				String url=jsonObject3.getString("url");

				// Relative image paths get the same screen-sized crop prefix as the other images
				// here.
				if(!img.contains("http")){
					img = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+img;
		    	}
				slideImages[i]=img;
				slideImagesUrl[i]=url;

			}
			// An empty body builds no pager; slideImages is then a zero-length array, which
			// onResume also skips.
			if(jsonArray.length()>0){
				initViewPager();
				mHandler.sendEmptyMessageDelayed(1, 5000);
			}
			
		}
	} catch (Exception e) {
		e.printStackTrace();
		slideImages=null;
	}
}
/**
 * Parses main/lastBet into one HomeGameBean per element of body, then builds the match pager if
 * any matches were found.
 */
private void jsonDecodea(String jsonContent){
	try {
		// The list is replaced before parsing, so after an exception it holds only the matches
		// parsed before the failure.
		homeGameBeans = new ArrayList<HomeGameBean>();
		JSONObject jsonObject=new JSONObject(jsonContent);
		String status=jsonObject.getString("status");
		if(status.equals("200")){
			JSONArray jsonArray=jsonObject.getJSONArray("body");
			slideImages1=new String[jsonArray.length()];
	
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject3=(JSONObject)jsonArray.opt(i);
				// Each getString throws when its key is missing, which stops the whole parse and
				// goes to the catch below.
				String game_time=jsonObject3.getString("game_time");
				String status1 =jsonObject3.getString("status");
				String round =jsonObject3.getString("round");
				String id =jsonObject3.getString("id");
				String name =jsonObject3.getString("name");
				String tips =jsonObject3.getString("tips");
				String ico =jsonObject3.getString("ico");
				String team_a_support =jsonObject3.getString("team_a_support");
				String team_a_name =jsonObject3.getString("team_a_name");
				// The response keys are team_a_logo, team_b_logo, team_a_item_odds and
				// team_b_item_odds; the local names differ from them.
				String team_a_log  =jsonObject3.getString("team_a_logo");
				String team_a_item_oldds  =jsonObject3.getString("team_a_item_odds");
				String team_b_support =jsonObject3.getString("team_b_support");
				String team_b_item_oldds  =jsonObject3.getString("team_b_item_odds");
				String team_b_name =jsonObject3.getString("team_b_name");
				String team_b_log =jsonObject3.getString("team_b_logo");
				String team_a_score =jsonObject3.getString("team_a_score");
				String team_b_score =jsonObject3.getString("team_b_score");
				String handicap =jsonObject3.getString("handicap");
				// The logos are made absolute here, so the pager code passes them to ImageLoader
				// unchanged.
				if(!team_a_log.contains("http")){
					team_a_log = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+team_a_log;
				}
				if(!team_b_log.contains("http")){
					team_b_log = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+team_b_log;
				}

				homeGameBeans .add(new HomeGameBean( ico, id, name,
						 round, status1, game_time, tips,  team_a_name,
						 team_a_support, team_a_item_oldds,team_a_log,team_b_name,
						team_b_support, team_b_item_oldds,team_b_log,team_a_score,team_b_score,handicap));
				
			}
			// Building the pager also renders match 0, so this check is what keeps
			// initViewPagerTwo from reading an empty list.
			if(jsonArray.length()>0){
				initViewPagerTwo();
				mHandler1.sendEmptyMessageDelayed(1, 5000);
			}
			
		}
	} catch (Exception e) {
		e.printStackTrace();
		// Setting slideImages1 to null stops onResume from starting the match rotation after a
		// failed parse.
		slideImages1=null;
	}
}
/**
 * Parses main/recommendItems into HomeBean rows for the grid; the listing price and num come from
 * each outer element, and the item details come from its nested item object.
 */
private void jsonDecodeb(String jsonContent){
	try {
		JSONObject jsonObject=new JSONObject(jsonContent);
		String status=jsonObject.getString("status");
		// Created before the status check, so a non-200 response leaves an empty list but does not
		// replace the grid adapter.
		homeLists = new ArrayList<HomeBean>();
		if(status.equals("200")){
			JSONArray jsonArray=jsonObject.getJSONArray("body");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);	
				String id=	jsonObject2.getString("id");
				String price=	jsonObject2.getString("price");
				String num=	jsonObject2.getString("num");
				JSONObject jsonObject3= jsonObject2.getJSONObject("item");
				String item_id	=jsonObject3.getString("id");
				String item_price	=jsonObject3.getString("price");

			
				String image_url=	jsonObject3.getString("image_url");
				String name=	jsonObject3.getString("name");
				String hero=	jsonObject3.getString("hero");
				String rarity=	jsonObject3.getString("rarity");
				String quality=	jsonObject3.getString("quality");
				String slot=	jsonObject3.getString("slot");
				String kind=	jsonObject3.getString("kind");
				String rarity_name=	jsonObject3.getString("rarity_name");
				String rarity_color=	jsonObject3.getString("rarity_color");
			    if(!image_url.contains("http")){
					image_url = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+image_url;
				}
				homeLists.add(new HomeBean(name, id, image_url, price,null,item_id, item_price,
						hero, rarity, quality, slot,kind, rarity_name, rarity_color,num));
			}
			// A new adapter is built on every call and is given the application context, not the
			// activity.
			adapter = new HomeListAdapter(getApplicationContext(), homeLists);
	    	gridView.setAdapter(adapter);
	    	adapter.notifyDataSetChanged();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}
/**
 * Parses user/info and writes the nickname, level and avatar into MainActivity's static header
 * views and into this screen's circle.
 */
private void jsonDecodec(String jsonString){
	try {
		JSONObject jsonObject=new JSONObject(jsonString);
		String status =jsonObject.getString("status");
		if(status.equals("200")){
			JSONObject jsonObject2 =jsonObject.getJSONObject("body");
			// All ten keys are read with getString, so a body missing any of them throws before
			// the header is touched.
			String nickname =jsonObject2.getString("nickname");
			String realname =jsonObject2.getString("realname");
			String level =jsonObject2.getString("level");
			String gold =jsonObject2.getString("gold");
			String avatar =jsonObject2.getString("avatar");
			String email =jsonObject2.getString("email");
			String steam_id =jsonObject2.getString("steam_id");
			String phone =jsonObject2.getString("phone");
			String register_time =jsonObject2.getString("register_time");
			String register_ip =jsonObject2.getString("register_ip");
			MainActivity.tv_name.setText(nickname);
			// The level is shown with an LV prefix, for example LV3.
			MainActivity.tv_lever.setText("LV"+level);
			if(!avatar.equals("")&&avatar!=null){
				// A relative avatar path is turned into a crop URL the same way as the other
				// images.
				if(!avatar.contains("http")){
					avatar = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+avatar;
				}

				try {
					ImageLoader.getInstance().displayImage(avatar, circle);
					ImageLoader.getInstance().displayImage(avatar, MainActivity.circle1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}
/**
 * Reads the top-level checkin flag, not a field of body, and updates MainActivity's check-in label
 * and the application's registration flag.
 */
private void jsonDecodeab(String jsonString){
	try {
		JSONObject jsonObject=new JSONObject(jsonString);
		String status =jsonObject.getString("status");
		if(status.equals("200")){
			String checkin =jsonObject.getString("checkin");
			// The stored flag is the inverse of checkin: checkin 1 stores 0 and shows the daily
			// check-in prompt in white; any other value stores 1 and shows the already-checked-in
			// text in the jixiang colour.
			if(checkin.equals("1")){
				MainActivity.tv_registration.setTextColor(context.getResources().getColor(R.color.white));
				MainActivity.tv_registration.setText("每日签到");
				application.setIsregistration("0");
			}else {
				MainActivity.tv_registration.setTextColor(context.getResources().getColor(R.color.jixiang));
				MainActivity.tv_registration.setText("今日已签到");
				application.setIsregistration("1");
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
