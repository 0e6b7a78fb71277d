/*
 * Hosts the app's main screen: four tab activities inside a TabHost, a custom bottom bar that
 * switches tabs, and a left drawer listing seven user-center entries. onCreate starts a background
 * version check, builds the tab intents and tabs, wires the bottom bar, inflates the drawer view
 * and finally attaches MenuDrawer with the TabHost as its content. The check's JSON reply goes
 * through MyHandler to jsonDecode on the UI thread. Login state comes from MyApplication's uid and
 * token: drawer rows, the avatar area, the Mine tab and the sign-in button show a login prompt or
 * toast when these are empty. Sign-in takes the same thread-then-handler path through MyThreadc,
 * MyHandlerc and jsonDecodec; many views are static, so they hold whatever the last instance to
 * run onCreate assigned.
 */
package com.bribetia.vpgame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vpgame.adapter.MainLeftListAdapter;
import com.bribetia.vpgame.bean.MainLeftBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.ListViewForScrollView;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.common.UpdateManager;
import com.bribetia.vpgame.guess.GuessActivity;
import com.bribetia.vpgame.home.HomeActivity;
import com.bribetia.vpgame.market.MarketActivity;
import com.bribetia.vpgame.mine.LoginActivity;
import com.bribetia.vpgame.mine.MineActivity;
import com.bribetia.vpgame.usercenter.MyBackpackActivity;
import com.bribetia.vpgame.usercenter.MyGuessActivity;
import com.bribetia.vpgame.usercenter.MyIncomeActivity;
import com.bribetia.vpgame.usercenter.MyMessageActivity;
import com.bribetia.vpgame.usercenter.MyShelfActivity;
import com.bribetia.vpgame.usercenter.MyTradingSecretaryActivity;
import com.bribetia.vpgame.usercenter.MyWantActivity;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity  implements View.OnClickListener  {

	/**
	 * Tags given to newTabSpec in setupIntent; onClick and setCurrentTabByTag select tabs by these
	 * same strings, so they must match.
	 */
	public static final String TAB_HOME = "home";
	public static final String TAB_GUESS = "guess";
	public static final String TAB_MARKET = "market";
	public static final String TAB_MINE = "mine";

	/**
	 * Static and assigned in setupIntent from getTabHost; setCurrentTabByTag dereferences it, so
	 * it needs an instance to have run onCreate first.
	 */
	public static TabHost mTabHost;

	private Context context=this;
	public static CircularImage circle1;
	public static Intent mHome, mMine, mGuess, mMarket;
	public static ImageView mBut1, mBut2, mBut4, mBut5;
	public static TextView mCateText1, mCateText2, mCateText4, mCateText5;
	public static int mCurTabId = R.id.menu_1;
	/**
	 * Working value set by each onClick branch and then copied into the shared mCurTabId.
	 */
	public int checkedId = R.id.menu_1;
	LinearLayout menu_1, menu_2, menu_4, menu_5;
	/**
	 * Zero at start, so the first back press always gets the toast, because the current time minus
	 * 0 is far above 2000.
	 */
	long mExitTime;//双击退出程序
	/**
	 * names and logos are parallel arrays indexed by drawer position; the onCreate loop reads
	 * indexes 0 to 6 from both, and onItemClick maps the same positions to activities.
	 */
	String[] names={"我的背包","我的竞猜","我的出售","我的求购","求购秘书","我的收益","我的信息"};
	int[] logos = {R.drawable.icon_left_backpack,R.drawable.icon_left_guess,R.drawable.icon_left_shelf,R.drawable.icon_left_buy,R.drawable.icon_left_trading_secretary,
			R.drawable.icon_left_income,R.drawable.icon_left_message};
	private MenuDrawer mDrawer;	
	LinearLayout linear_registration;
	ListViewForScrollView listview;
	MainLeftListAdapter adapter;
	MainLeftBean mainLeftBean;
	List<MainLeftBean> mainLeftBeans;
	MyApplication application;
	public static TextView tv_lever,tv_name,tv_registration;
	MyHandler myHandler;
	private MyHandlerc myHandlerc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		application = (MyApplication) getApplication();
		// Resets the shared static tab id to Home, matching the first tab that setupIntent adds.
		mCurTabId = checkedId;
		// Both handlers are built here on the UI thread, so they bind to its Looper and
		// handleMessage runs there; myHandler must exist before MyThread starts because its run
		// posts to it.
		myHandler = new MyHandler();
		myHandlerc = new MyHandlerc();
		MyThread m = new MyThread();
		new Thread(m).start();
		// Order matters: setupIntent reads the intents prepareIntent creates, and prepareView
		// looks up bottom-bar views in activity_main, which was set above.
		prepareIntent();
		setupIntent();
		prepareView();
		// Inflated with no parent; it is given to MenuDrawer as the menu view at the end of
		// onCreate, and the drawer views below are looked up inside it, not in the activity.
		View mView_home_set = LayoutInflater.from(this).inflate(
				R.layout.main_left, null);
		FrameLayout layout = (FrameLayout) mView_home_set.findViewById(R.id.home_set_lin);
		listview = (ListViewForScrollView) mView_home_set.findViewById(R.id.listview);
		//头像
		circle1 = (CircularImage) mView_home_set.findViewById(R.id.circle1);
		//等级
		tv_lever=(TextView) mView_home_set.findViewById(R.id.tv_lever);
		//名字
		tv_name=(TextView) mView_home_set.findViewById(R.id.tv_name);
		// One bean per drawer row; the id is the index as a string, and every row gets the same
		// message count "99".
		mainLeftBeans = new ArrayList<MainLeftBean>();
		for (int i = 0; i < 7; i++) {
			mainLeftBean = new MainLeftBean();
			mainLeftBean.setId(i + "");
			mainLeftBean.setLogo(logos[i]);
			mainLeftBean.setMessages_num("99");
			mainLeftBean.setName(names[i]);
			mainLeftBeans.add(mainLeftBean);
		}
		adapter = new MainLeftListAdapter(context, mainLeftBeans, listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows open only when a uid is set; the position picks the activity in names
				// order, e.g. tapping the third row (position 2) opens MyShelfActivity with a
				// slide-in from the right.
				if(!application.getUid().equals("") && !application.getUid().equals("")){
					switch (position) {
					case 0:
						//我的背包
						Intent intent=new Intent(context,MyBackpackActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_infromright,R.anim.anim_outtoleft);
						break;
					case 1:
						//我的竞猜
						Intent intent_guess =new Intent(context,MyGuessActivity.class);
						startActivity(intent_guess);
						overridePendingTransition(R.anim.anim_infromright,R.anim.anim_outtoleft);
						break;
					case 2:
						//我的出售
						Intent intent_shelf=new Intent(context,MyShelfActivity.class);
						startActivity(intent_shelf);
						overridePendingTransition(R.anim.anim_infromright,R.anim.anim_outtoleft);						
						break;
					case 3:
						//我的求购
						Intent intent_my_want =new Intent(context,MyWantActivity.class);
						startActivity(intent_my_want);
						overridePendingTransition(R.anim.anim_infromright,R.anim.anim_outtoleft);	
						break;
					case 4:
						//求购秘书 
						Intent intent_my_trading_secretary =new Intent(context,MyTradingSecretaryActivity.class);
						startActivity(intent_my_trading_secretary);
						overridePendingTransition(R.anim.anim_infromright,R.anim.anim_outtoleft);	
						break;
					case 5:
						//我的收益
						Intent intent_my_income =new Intent(context,MyIncomeActivity.class);
						startActivity(intent_my_income);
						overridePendingTransition(R.anim.anim_infromright,R.anim.anim_outtoleft);	
						break;
					case 6:
						//我的信息
						Intent intent_my_message =new Intent(context,MyMessageActivity.class);
						startActivity(intent_my_message);
						overridePendingTransition(R.anim.anim_infromright,R.anim.anim_outtoleft);	
						break;						
					default:
						break;
					}
				}else{
					// Not logged in: the dialog offers LoginActivity, and the cancel button only
					// dismisses.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
				    builder.setMessage("您还未登录，请先登录");
				    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()  {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The "from" extra marks the entry point: "2" here and from the avatar
							// area, "0" from the Mine tab.
							Intent intent = new Intent();
							Bundle b = new Bundle();
							b.putString("from", "2");
							intent.putExtras(b);
							intent.setClass(MainActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					});
				    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				    builder.show();
				}
			}
		});
		// Unlike the drawer views, this is found in activity_main; the drawer opens only when both
		// uid and token are non-empty.
		LinearLayout face_layout=(LinearLayout) findViewById(R.id.face_layout);
		face_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!application.getUid().equals("") && !application.getToken().equals("")){
					mDrawer.openMenu();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
				    builder.setMessage("您还未登录，请先登录");
				    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()  {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							Bundle b = new Bundle();
							b.putString("from", "2");
							intent.putExtras(b);
							intent.setClass(MainActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					});
				    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				    builder.show();					
				}
			}
		});
		//签到
		//签到布局
	    linear_registration=(LinearLayout)mView_home_set.findViewById(R.id.linear_registration);
	    //签到
	    tv_registration=(TextView)mView_home_set.findViewById(R.id.tv_registration);
	    // Needs a token; if the app already records today's sign-in as "1" it only shows a toast,
	    // otherwise it starts MyThreadc on a new thread.
	    linear_registration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(application.getToken().equals("") || application.getToken().equals("")){
					Toast.makeText(context, "您还未登录，不能签到", Toast.LENGTH_SHORT).show();
				}else{
					if(application.getIsregistration().equals("1")){
						Tools.showToast("今日已签到", context);
					}else{
						MyThreadc m = new MyThreadc();
						new Thread(m).start();
					}
				}
			}
		});
		// Runs last because mTabHost must already exist from setupIntent; the tabs become the
		// content and the inflated drawer view becomes the overlay menu on the left.
		mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,Position.LEFT);
        mDrawer.setContentView(mTabHost);
        mDrawer.setMenuView(mView_home_set);
        mDrawer.setDropShadowEnabled(false);
        mDrawer.setDrawerIndicatorEnabled(true);
		
	}

	/**
	 * Caches the four bottom-bar icons, labels and containers in fields and routes their clicks to
	 * this activity's onClick.
	 */
	private void prepareView() {

		mBut1 = (ImageView) findViewById(R.id.menu_1_img);
		mBut2 = (ImageView) findViewById(R.id.menu_2_img);
		mBut4 = (ImageView) findViewById(R.id.menu_4_img);
		mBut5 = (ImageView) findViewById(R.id.menu_5_img);

		mCateText1 = (TextView) findViewById(R.id.menu_1_text);
		mCateText2 = (TextView) findViewById(R.id.menu_2_text);
		mCateText4 = (TextView) findViewById(R.id.menu_4_text);
		mCateText5 = (TextView) findViewById(R.id.menu_5_text);

		menu_1 = (LinearLayout) findViewById(R.id.menu_1);
		menu_2 = (LinearLayout) findViewById(R.id.menu_2);
		menu_4 = (LinearLayout) findViewById(R.id.menu_4);
		menu_5 = (LinearLayout) findViewById(R.id.menu_5);
		menu_1.setOnClickListener(this);
		menu_2.setOnClickListener(this);
		menu_4.setOnClickListener(this);
		menu_5.setOnClickListener(this);

	}

	/**
	 * Each tab intent carries FLAG_ACTIVITY_CLEAR_TOP and is used as tab content by buildTabSpec.
	 */
	private void prepareIntent() {
		mHome = new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mGuess = new Intent(this, GuessActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mMarket = new Intent(this, MarketActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mMine = new Intent(this, MineActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * Tabs are added in the order Home, Guess, Market, Mine; the first one added becomes current,
	 * which matches mCurTabId being reset to menu_1.
	 */
	private void setupIntent() {
		mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec(TAB_HOME, R.string.home, R.drawable.home, mHome));
		mTabHost.addTab(buildTabSpec(TAB_GUESS, R.string.guess, R.drawable.guess, mGuess));
		mTabHost.addTab(buildTabSpec(TAB_MARKET, R.string.market, R.drawable.market, mMarket));
		mTabHost.addTab(buildTabSpec(TAB_MINE, R.string.mine, R.drawable.mine, mMine));
	}

	/**
	 * Label text and icon come from resources, and the intent is the tab's content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}


	/**
	 * Static, so it can be called without an instance; it does not update the bottom-bar icons or
	 * mCurTabId.
	 */
	public static void setCurrentTabByTag(String tab) {

		mTabHost.setCurrentTabByTag(tab);
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already current does nothing. mCurTabId is static, so it keeps
		// its value across every instance of this activity; onCreate sets it back to checkedId, menu_1.
		if (mCurTabId != v.getId()) {
			switch (v.getId()) {

			// Each case selects its tab, gives its own icon the _select image and its label the
			// title color, and resets the other three to the normal image and color.
			case R.id.menu_1:
				mTabHost.setCurrentTabByTag(TAB_HOME);
				mBut1.setImageResource(R.drawable.home_select);
				mCateText1.setTextColor(getResources().getColor(R.color.title));

				mBut2.setImageResource(R.drawable.guess);
				mBut4.setImageResource(R.drawable.market);
				mBut5.setImageResource(R.drawable.mine);
				
				mCateText2.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				mCateText4.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				mCateText5.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				checkedId = v.getId();
				break;
				
			case R.id.menu_2:
				mTabHost.setCurrentTabByTag(TAB_GUESS);
				mBut2.setImageResource(R.drawable.guess_select);
				mCateText2.setTextColor(getResources().getColor(R.color.title));
				
				mBut1.setImageResource(R.drawable.home);
				mBut4.setImageResource(R.drawable.market);
				mBut5.setImageResource(R.drawable.mine);
				
				mCateText1.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				mCateText4.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				mCateText5.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				checkedId = v.getId();
				break;
			case R.id.menu_4:
				mTabHost.setCurrentTabByTag(TAB_MARKET);
				mBut4.setImageResource(R.drawable.market_select);
				mCateText4.setTextColor(getResources().getColor(R.color.title));
				
				mBut1.setImageResource(R.drawable.home);
				mBut2.setImageResource(R.drawable.guess);
				mBut5.setImageResource(R.drawable.mine);
				
				mCateText1.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				mCateText2.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				mCateText5.setTextColor(getResources().getColor(R.color.main_dibu_zi));
				checkedId = v.getId();
				break;
			case R.id.menu_5:
				// Mine needs only a non-null, non-empty uid; unlike the avatar area, the token is
				// not checked here.
				if(application.getUid()!=null && !application.getUid().equals("")){
					mBut1.setImageResource(R.drawable.home);
					mBut2.setImageResource(R.drawable.guess);
					mBut4.setImageResource(R.drawable.market);
					mCateText1.setTextColor(getResources().getColor(R.color.main_dibu_zi));
					mCateText2.setTextColor(getResources().getColor(R.color.main_dibu_zi));
					mCateText4.setTextColor(getResources().getColor(R.color.main_dibu_zi));
					mTabHost.setCurrentTabByTag(TAB_MINE);
					mBut5.setImageResource(R.drawable.mine_select);
					mCateText5.setTextColor(getResources().getColor(R.color.title));
					checkedId = v.getId();
				    break;
				}else{
					checkedId = mCurTabId;
					// Opens login sliding in from the bottom with from=0; no tab change or
					// highlight change happens.
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					Bundle b = new Bundle();
					b.putString("from", "0");
					intent.putExtras(b);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_infrombottom,R.anim.anim_old);
				}
				break;
			}
			// The tab only counts as switched when checkedId changed. A logged-out tap on menu_5
			// takes checkedId from mCurTabId (Home's "more" sets only that), so the tab shown stays current and highlighted.
			mCurTabId = checkedId;
		}
	}
	
	
	//双击退出程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes every back key event, both down and up; only a first down with no repeat
		// counts, so holding back down does not count as a second press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				openQiutDialog();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void openQiutDialog() {

		// Example: a first press at t=10000 with mExitTime 0 shows the toast and stores 10000; a
		// press at 11500 is within 2000 ms and finishes, while one at 12500 shows the toast again.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			
			finish();
			
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			}
		}
	}
	
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				// GET URL built on HttpUtil.Url with the app code, this build's version from
				// Tools.getVersion and ispublish=1.
				String path = new StringBuilder(String.valueOf(HttpUtil.Url)).append("interface.aspx?op=CheckVersionForAndroid")
						.append("&appcode=VPGame").append("&appversion=")
						.append(Tools.getVersion(MainActivity.this))
						.append("&ispublish=1").toString();
				// If the request throws, the catch only logs it and no message is sent, so no
				// update check runs.
				String jsonResult = HttpUtil.getRequest(path);
				// 更新主界面
				myHandler.sendMessage(myHandler.obtainMessage(0, jsonResult));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Any status other than "0" starts UpdateManager.checkUpdate on this activity; a missing
	 * status or bad JSON throws and is only logged.
	 */
	private void jsonDecode(String jsonContent) {
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			String status = jsonObject.getString("status");
			if (!status.equals("0")) {
				UpdateManager manager = new UpdateManager(MainActivity.this);
				manager.checkUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same pattern as MyHandler, but for the sign-in response posted by MyThreadc.
	 */
	class MyHandlerc extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodec(jsonString);
			}
		}
	}

	private void jsonDecodec(String jsonString) {
		try {
			JSONObject jsonObject=new JSONObject(jsonString);
			// Status "200" counts as success: toast, recolor and relabel the sign-in text, and
			// store "1" so later taps only show a toast; any other status stores "0".
			if (jsonObject.getString("status").equals("200")) {
				Tools.showToast("签到成功", context);
				tv_registration.setTextColor(context.getResources().getColor(R.color.jixiang));
				tv_registration.setText("今日已签到");
				application.setIsregistration("1");
			}else {
				Tools.showToast("签到失败", context);
				application.setIsregistration("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class MyThreadc implements Runnable {
		@Override
		public void run() {
			try {
				// Sleeps one second on the worker thread, then POSTs token and uid to
				// user/registration under HttpUtil.Host.
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				String path = new StringBuilder(String.valueOf(HttpUtil.Host)).append("user/registration").toString();
				String jsonResult = HttpUtil.doPost(path,params);
				// A null result sends no message, so neither the success nor the failure toast
				// appears.
				if (jsonResult!=null) {
					myHandlerc.sendMessage(myHandlerc.obtainMessage(0, jsonResult));
				}else{
					System.out.println("11111111111111111111111111111111111111111111111");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
