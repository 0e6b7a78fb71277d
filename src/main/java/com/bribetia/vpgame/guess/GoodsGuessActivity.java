/*
 * Shows one match's guess detail and lets a logged-in user stake up to several held items on
 * either team. Becoming visible starts MyThread, which posts the fragment's "id" argument to
 * guess/detail off the UI thread and hands the JSON to MyHandler; jsonDecode then fills the
 * header, the share bars, the logos and the list of earlier guesses. Items are picked in
 * SelectWantSellActivity and kept on MyApplication as a slot list that onCreateView, jsonDecode,
 * MyThreada and the confirm button all read. Tapping a team sets team_id, and the confirm button
 * runs MyThreada, whose result goes through MyHandlera to jsonDecodea; on success that clears the
 * stored items and reloads the detail.
 */
package com.bribetia.vpgame.guess;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.GoodsGuessListAdapter;
import com.bribetia.vpgame.bean.GoodsGuess;
import com.bribetia.vpgame.bean.Piclist;
import com.bribetia.vpgame.bean.SelectGoodsListBean;
import com.bribetia.vpgame.bean.SelectWantSellGoods;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.GroupGridView;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.common.Utility;
import com.bribetia.vpgame.mine.LoginActivity;
import com.bribetia.vpgame.usercenter.SelectWantSellActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both pull-to-refresh callbacks and the team buttons come back to this fragment; fields below are
 * written by worker threads and read by the UI handlers, so most of the flow passes through them.
 */
public class GoodsGuessActivity extends Fragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	CircularImage circle1;
	TextView teame1_name, teame2_name, team1_odds, team2_odds, tv_time, tv_join_v_num, tv_join_accessories, tv_title,
			tv_vs_teams, tv_left, tv_right, tv_handicap;
	ImageView team1_logo, team2_logo;
	ListView listview;
	MyApplication application;
	List<GoodsGuess> goodsGuesses;
	GoodsGuessListAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	private MyHandler myHandler;
	private MyHandlera myHandlea;
	GroupGridView gridView;
	GoodsListAdapter goodsListAdapter;
	Button btn_ok;
	ProgressDialog progressDialog;
	/**
	 * Slot list shown in the grid; "-1" ids mark empty slots, and at least four entries are built
	 * whenever it is filled here.
	 */
	private List<SelectGoodsListBean> selectStarIndex;
	List<Piclist> piclists;
	LinearLayout game_logo, linear_2, linear_may_get, tab_one, linser_teame2_win, linser_teame1_win;
	/**
	 * Set only by onHeaderRefresh, so MyHandler knows the current progressDialog is the refresh
	 * one and must be closed.
	 */
	boolean isnow;
	/**
	 * Hold the item odds as strings from the detail response; "0" until jsonDecode runs, then
	 * parsed with Float.valueOf for the expected-return text.
	 */
	String a_team_item_odds = "0", b_team_item_odds = "0";
	TextView tv_price_two, tv_price_one, tv_price_four, tv_price_three, tv_teame1_win, tv_teame2_win;
	View v_team1_odds, v_team2_odds;
	/**
	 * True means the next tap on that side selects it; onClick keeps at most one of them false.
	 */
	boolean isleftselect, isrightselect;
	Animation animation1, animation2;
	String a_team_id = "", b_team_id = "";
	/**
	 * team_id is the chosen side sent to guess/item ("" when none); inventory_id is rebuilt by
	 * MyThreada; item_can_bet comes from the detail and "0" blocks item guesses.
	 */
	String team_id = "", inventory_id = "", item_can_bet = "";

	int width;

	/**
	 * Returns a fragment without arguments; MyThread and MyThreada read "id" from getArguments(),
	 * so a Bundle must be attached before the fragment is shown.
	 */
	static GoodsGuessActivity newInstance()
	{
		GoodsGuessActivity s = new GoodsGuessActivity();
		return s;
	}

	/**
	 * Created in setUserVisibleHint on the calling thread, so its messages run there; what 0
	 * carries the detail JSON as obj, any other what is a failure.
	 */
	class MyHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (msg.what == 0)
			{
				// Clearing the participant list first makes a reload replace rows instead of
				// appending to the previous ones.
				adapter.clear();
				adapter.notifyDataSetChanged();
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			}
			else
			{
				// A failed load also closes the host screen's dialog, which a decoded detail closes.
				Tools.showNetworkError(getActivity());
				GuessDetailActivity.progressDialog.cancel();
			}

			// Other paths leave isnow false, so this dialog is only closed for a pull-down refresh
			// and not for the submit dialog.
			if (isnow)
			{
				progressDialog.cancel();
				isnow = false;
			}

		}
	}

	/**
	 * This posts through myHandler, which only exists after setUserVisibleHint(true) has run. The
	 * arguments must carry "id". If they are missing, the exception is caught and what 1 is
	 * posted.
	 */
	class MyThread implements Runnable
	{

		public void run()
		{
			try
			{
				Bundle b = getArguments();
				b.getString("id");
				// The request runs on the worker thread one second after it starts, never on the
				// UI thread.
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("id", b.getString("id")));
				String path2 = HttpUtil.Host + "guess/detail";
				String jsonString3 = HttpUtil.doPost(path2, params);
				// When doPost returns null or throws, what 1 is posted so the handler closes the
				// dialogs and tells of the network error.
				if (jsonString3 != null)
				{
					// The response string travels as Message.obj and is cast back to String in
					// handleMessage.
					myHandler.sendMessage(myHandler.obtainMessage(0, jsonString3));
				}
				else
				{
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}

		}
	};

	/**
	 * Handles the guess/item response; the dialog opened by the confirm button is closed on both
	 * success and failure.
	 */
	class MyHandlera extends Handler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (msg.what == 0)
			{
				String jsonString = (String) msg.obj;
				jsonDecodea(jsonString);
			}
			else
			{
				Tools.showNetworkError(getActivity());
			}
			progressDialog.cancel();

		}
	}

	/**
	 * Builds the item list and the chosen side and posts them to guess/item; the result goes to
	 * myHandlea, which the confirm button creates before starting this.
	 */
	class MyThreada implements Runnable
	{

		public void run()
		{
			try
			{

				// Join the ids of the selected items, skipping empty ("-1") slots after the first
				if (application.getSelectGoodsListBeans() != null && application.getSelectGoodsListBeans().size() > 0)
				{
					// Example: slot ids "12", "-1", "30", "-1" give "12,30". When the stored list
					// is null or empty the previous inventory_id value is kept.
					inventory_id = application.getSelectGoodsListBeans().get(0).getId();
					for (int i = 1; i < application.getSelectGoodsListBeans().size(); i++)
					{
						if (!(application.getSelectGoodsListBeans().get(i).getId().equals("-1")))
						{
							inventory_id = inventory_id + "," + application.getSelectGoodsListBeans().get(i).getId();
						}
					}
				}

				Bundle b = getArguments();
				b.getString("id");
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				// The match is identified by the same "id" argument that MyThread sends to
				// guess/detail.
				params.add(new BasicNameValuePair("spinach_id", b.getString("id")));
				params.add(new BasicNameValuePair("inventory_id", inventory_id));
				params.add(new BasicNameValuePair("team_id", team_id));
				String path2 = HttpUtil.Host + "guess/item";
				String jsonString3 = HttpUtil.doPost(path2, params);
				if (jsonString3 != null)
				{
					myHandlea.sendMessage(myHandlea.obtainMessage(0, jsonString3));
				}
				else
				{
					System.out.println("11111111111111111111111111111111111111111111111");
					myHandlea.sendEmptyMessage(1);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				myHandlea.sendEmptyMessage(1);
			}

		}
	};

	/**
	 * Each time the page becomes visible the detail is reloaded; the handler must exist before the
	 * thread can post, so it is assigned first.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
		{
			// MyThread started later from onHeaderRefresh or jsonDecodea reuses this handler, so
			// those paths depend on this method having run once.
			myHandler = new MyHandler();
			MyThread m = new MyThread();
			new Thread(m).start();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Both flags true means neither team is selected when the view is built.
		isleftselect = true;
		isrightselect = true;
		isnow = false;
		animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.score_business_query_enter);
		animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.score_business_query_exit);

		View view = inflater.inflate(R.layout.goods_guess, container, false);
		application = (MyApplication) getActivity().getApplication();
		// game_logo takes focus here, in onHeaderRefresh and in onResume, while onResume makes the
		// list unfocusable, so focus stays on the header.
		game_logo = (LinearLayout) view.findViewById(R.id.game_logo);
		game_logo.setFocusable(true);
		game_logo.setFocusableInTouchMode(true);
		game_logo.requestFocus();
		linear_2 = (LinearLayout) view.findViewById(R.id.linear_2);

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setfooterhidden();
		circle1 = (CircularImage) view.findViewById(R.id.circle1);
		tv_vs_teams = (TextView) view.findViewById(R.id.tv_vs_teams);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_join_v_num = (TextView) view.findViewById(R.id.tv_join_v_num);
		tv_join_accessories = (TextView) view.findViewById(R.id.tv_join_accessories);
		teame1_name = (TextView) view.findViewById(R.id.teame1_name);
		teame2_name = (TextView) view.findViewById(R.id.teame2_name);
		team2_odds = (TextView) view.findViewById(R.id.team2_odds);
		team1_odds = (TextView) view.findViewById(R.id.team1_odds);
		team1_logo = (ImageView) view.findViewById(R.id.team1_logo);
		team2_logo = (ImageView) view.findViewById(R.id.team2_logo);
		tv_handicap = (TextView) view.findViewById(R.id.tv_handicap);
		linser_teame1_win = (LinearLayout) view.findViewById(R.id.linser_teame1_win);
		linser_teame1_win.setOnClickListener(GoodsGuessActivity.this);
		linser_teame2_win = (LinearLayout) view.findViewById(R.id.linser_teame2_win);
		linser_teame2_win.setOnClickListener(GoodsGuessActivity.this);
		tv_teame1_win = (TextView) view.findViewById(R.id.tv_teame1_win);
		tv_teame2_win = (TextView) view.findViewById(R.id.tv_teame2_win);
		v_team1_odds = (View) view.findViewById(R.id.v_team1_odds);
		v_team2_odds = (View) view.findViewById(R.id.v_team2_odds);
		linear_may_get = (LinearLayout) view.findViewById(R.id.linear_may_get);
		listview = (ListView) view.findViewById(R.id.listview);
		goodsGuesses = new ArrayList<GoodsGuess>();
		piclists = new ArrayList<Piclist>();
		// The adapter holds goodsGuesses; jsonDecode fills it through addItem and clears it
		// through MyHandler.
		adapter = new GoodsGuessListAdapter(getActivity(), goodsGuesses, listview);
		listview.setAdapter(adapter);
		selectgoods = new ArrayList<SelectWantSellGoods>();
		selectStarIndex = new ArrayList<SelectGoodsListBean>();
		gridView = (GroupGridView) view.findViewById(R.id.gridView);
		// Any slot opens the item picker with request code 2, which onActivityResult matches to
		// read the picked items.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectWantSellActivity.class);
				Bundle b = new Bundle();
				b.putString("from", "1");
				intent.putExtras(b);
				startActivityForResult(intent, 2);
				getActivity().overridePendingTransition(R.anim.anim_infrombottom, R.anim.anim_old);
			}
		});

		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		// Without stored items the grid shows four "-1" placeholders; otherwise it shows the
		// application's list itself, and selectStarIndex stays empty.
		if (application.getSelectGoodsListBeans() == null || application.getSelectGoodsListBeans().size() <= 0)
		{
			for (int i = 0; i < 4; i++)
			{
				selectStarIndex.add(new SelectGoodsListBean("-1", "", "", "", "", "", "", "", "", "", "", "", ""));
			}
			goodsListAdapter = new GoodsListAdapter(getActivity(), selectStarIndex);
			gridView.setAdapter(goodsListAdapter);
		}
		else
		{
			goodsListAdapter = new GoodsListAdapter(getActivity(), application.getSelectGoodsListBeans());
			gridView.setAdapter(goodsListAdapter);
		}

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// A cleared selection (set to null after a successful guess) or an empty list
				// stops the submit with a toast.
				if (application.getSelectGoodsListBeans() == null || application.getSelectGoodsListBeans().size() < 1)
				{
					Tools.showToast("请先选择押注物品", getActivity());

				}
				else
				{
					// A new MyHandlera is made on the UI thread before the worker starts, so the
					// worker's sendMessage lands on the UI thread.
					myHandlea = new MyHandlera();
					MyThreada m = new MyThreada();
					new Thread(m).start();
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("数据加载中，请稍后....");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();

				}
			}
		});
		return view;
	}

	/**
	 * Status "200" means the guess was stored; any other status shows the server's message. Parse
	 * errors are only printed, leaving the screen unchanged.
	 */
	private void jsonDecodea(String jsonString)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200"))
			{

				Tools.showToast("竞猜成功", getActivity());
				// Clearing the stored items makes the confirm button refuse a second submit until
				// new items are picked.
				application.setSelectGoodsListBeans(null);
				// Reloads the detail so totals and the participant list include the new guess;
				// isnow is false here, so MyHandler leaves progressDialog alone.
				MyThread m = new MyThread();
				new Thread(m).start();
				// Resets the grid to four empty placeholders to match the cleared selection.
				selectStarIndex = new ArrayList<SelectGoodsListBean>();
				for (int i = 0; i < 4; i++)
				{
					selectStarIndex.add(new SelectGoodsListBean("-1", "", "", "", "", "", "", "", "", "", "", "", ""));
				}
				goodsListAdapter = new GoodsListAdapter(getActivity(), selectStarIndex);
				gridView.setAdapter(goodsListAdapter);
			}
			else
			{
				String message = jsonObject.getString("message");
				Tools.showToast(message, getActivity());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads body.spinach for the match header and body.items for the participant rows, then closes
	 * the host screen's dialog. Any missing key or bad number throws, and the catch skips the rest
	 * of the update.
	 */
	private void jsonDecode(String jsonString)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			String sta = jsonObject.getString("status");
			if (sta.equals("200"))
			{

				JSONObject jsonObject2 = jsonObject.getJSONObject("body");
				JSONObject jsonObject3 = jsonObject2.getJSONObject("spinach");
				// Values read but not kept still have to be present, since getString throws when
				// the key is absent.
				jsonObject3.getString("id");
				String name = jsonObject3.getString("name");
				String a_team_name = jsonObject3.getString("a_team_name");
				String b_team_name = jsonObject3.getString("b_team_name");
				String ico = jsonObject3.getString("ico");
				String items = jsonObject3.getString("items");
				String money = jsonObject3.getString("money");
				jsonObject3.getString("users");
				a_team_id = jsonObject3.getString("a_team_id");
				b_team_id = jsonObject3.getString("b_team_id");
				String round = jsonObject3.getString("round");
				String a_team_logo = jsonObject3.getString("a_team_logo");
				String b_team_logo = jsonObject3.getString("b_team_logo");
				a_team_item_odds = jsonObject3.getString("a_team_item_odds");
				b_team_item_odds = jsonObject3.getString("b_team_item_odds");
				jsonObject3.getString("a_team_money_odds");
				jsonObject3.getString("b_team_money_odds");
				String game_time = jsonObject3.getString("game_time");
				item_can_bet = jsonObject3.getString("item_can_bet");
				jsonObject3.getString("money_can_bet");
				String a_team_user = jsonObject3.getString("a_team_user");
				String b_team_user = jsonObject3.getString("b_team_user");
				String handicap = jsonObject3.getString("handicap");
				tv_handicap.setText(handicap);

				// Hides both team buttons when items cannot be staked; onClick checks the same
				// value in case a tap still arrives.
				if (item_can_bet.equals("0"))
				{
					// 不接受饰品押注

					linser_teame2_win.setVisibility(View.GONE);
					linser_teame1_win.setVisibility(View.GONE);
				}
				else
				{
					linser_teame1_win.setVisibility(View.VISIBLE);
					linser_teame2_win.setVisibility(View.VISIBLE);
				}

				// Splits application.getWidth() between the two bars by each side's share of
				// users.
				ViewGroup.LayoutParams lp = v_team1_odds.getLayoutParams();
				ViewGroup.LayoutParams lp2 = v_team2_odds.getLayoutParams();
				// Locale.US fixes the decimal separator as a dot, so Float.valueOf can parse the
				// formatted ratio where the default locale uses a comma.
				DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
				float a, b;
				// A side with "0" users gets width 0 and the other side full width; both zero
				// gives two empty bars, and the division below is never reached with a zero sum.
				if (a_team_user.equals("0"))
				{
					lp.width = 0;
					v_team1_odds.setLayoutParams(lp);
					if (b_team_user.equals("0"))
					{
						lp2.width = 0;
						v_team2_odds.setLayoutParams(lp2);
					}
					else
					{
						lp2.width = application.getWidth();
						v_team2_odds.setLayoutParams(lp2);
					}

				}
				else
				{
					if (b_team_user.equals("0"))
					{
						lp2.width = 0;
						v_team2_odds.setLayoutParams(lp2);
						lp.width = application.getWidth();
						v_team1_odds.setLayoutParams(lp);
					}
					else
					{
						// Example: users "2" and "3" with width 1080 give a = 0.4, formatted
						// "0.4", so team 1 gets 432 and team 2 gets 648.
						b = Float.valueOf(a_team_user) + Float.valueOf(b_team_user);
						a = Float.valueOf(a_team_user) / b;

						float w = Float.valueOf(application.getWidth()) * Float.valueOf(decimalFormat.format(a));
						lp.width = (int) w;
						v_team1_odds.setLayoutParams(lp);
						lp2.width = application.getWidth() - (int) w;
						v_team2_odds.setLayoutParams(lp2);
					}

				}

				// A path without "http" is treated as relative and prefixed with the image host
				// and a crop size; for "a.png" on a 1080x1920 screen it becomes ImaUrl +
				// "crop/1080x1920/a.png".
				if (ico != null && !ico.equals(""))
				{
					if (!ico.contains("http"))
					{
						ico = HttpUtil.ImaUrl + "crop/" + application.getWidth() + "x" + application.getHeight() + "/"
								+ ico;
					}
					ImageLoader.getInstance().displayImage(ico, circle1);
				}

				tv_vs_teams.setText(name);
				tv_title.setText(round);
				tv_time.setText(game_time);
				tv_join_v_num.setText(money + "V币");
				tv_join_accessories.setText(items + "饰品");
				teame1_name.setText(a_team_name);
				teame2_name.setText(b_team_name);
				team1_odds.setText("1 赔 " + a_team_item_odds);
				team2_odds.setText("1 赔 " + b_team_item_odds);
				// Sums the prices of the first four slots, skipping empty prices, and shows stake
				// against stake times odds for each side.
				if (application.getSelectGoodsListBeans() != null && application.getSelectGoodsListBeans().size() > 0)
				{
					float c = 0;
					DecimalFormat df = new DecimalFormat("0.00");
					// Indexes 0 to 3 directly, so the stored list needs at least four entries,
					// which the lists built in onActivityResult have.
					for (int i = 0; i < 4; i++)
					{
						if (!(application.getSelectGoodsListBeans().get(i).getPrice().equals("")))
						{

							c = c + Float.valueOf(application.getSelectGoodsListBeans().get(i).getPrice());
						}
					}

					// Example: prices "10.5", "", "4", "" give c = 14.5; with odds "1.8" this
					// shows "14.50 : 26.10".
					tv_left.setText(df.format(c) + " : " + df.format(Float.valueOf(a_team_item_odds) * c));

					float d = 0;
					for (int i = 0; i < 4; i++)
					{
						if (!(application.getSelectGoodsListBeans().get(i).getPrice().equals("")))
						{

							d = d + Float.valueOf(application.getSelectGoodsListBeans().get(i).getPrice());
						}
					}
					tv_right.setText(df.format(d) + " : " + df.format(Float.valueOf(b_team_item_odds) * d));
				}

				if (a_team_logo != null && !a_team_logo.equals(""))
				{
					if (!(a_team_logo.contains("http")))
					{
						a_team_logo = HttpUtil.ImaUrl + "crop/" + application.getWidth() + "x" + application.getHeight()
								+ "/" + a_team_logo;
					}
					ImageLoader.getInstance().displayImage(a_team_logo, team1_logo);
				}
				if (b_team_logo != null && !b_team_logo.equals(""))
				{
					if (!(b_team_logo.contains("http")))
					{
						b_team_logo = HttpUtil.ImaUrl + "crop/" + application.getWidth() + "x" + application.getHeight()
								+ "/" + b_team_logo;
					}
					ImageLoader.getInstance().displayImage(b_team_logo, team2_logo);
				}

				// Each entry is one participant whose own nested "items" array becomes the
				// pictures in that row.
				JSONArray jsonArray = jsonObject2.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject4 = (JSONObject) jsonArray.opt(i);
					String item_name = jsonObject4.getString("name");
					String avatar = jsonObject4.getString("avatar");
					String time = jsonObject4.getString("time");
					String friendTime = jsonObject4.getString("friendTime");
					JSONArray jsonArray2 = jsonObject4.getJSONArray("items");
					// A fresh list per participant keeps each GoodsGuess from sharing the previous
					// row's pictures.
					piclists = new ArrayList<Piclist>();
					for (int j = 0; j < jsonArray2.length(); j++)
					{
						JSONObject jsonObject5 = (JSONObject) jsonArray2.opt(j);
						String items_id = jsonObject5.getString("id");
						String items_price = jsonObject5.getString("price");
						String image_url = jsonObject5.getString("image_url");
						String items_name = jsonObject5.getString("name");
						String hero = jsonObject5.getString("hero");
						String rarity = jsonObject5.getString("rarity");
						String quality = jsonObject5.getString("quality");
						String slot = jsonObject5.getString("slot");
						String kind = jsonObject5.getString("kind");
						String rarity_name = jsonObject5.getString("rarity_name");
						String rarity_color = jsonObject5.getString("rarity_color");
						Piclist piclist = new Piclist(items_id, items_price, image_url, items_name, hero, rarity,
								slot, kind, quality, rarity_name, rarity_color, null);
						piclists.add(piclist);
					}
					adapter.addItem(new GoodsGuess(item_name, avatar, time, piclists, friendTime));
				}

				// The host screen's dialog is closed only after a full decode with status "200".
				GuessDetailActivity.progressDialog.cancel();
				adapter.notifyDataSetChanged();
				// Row heights change with the new data, so the list height is recomputed from its
				// children after notifying.
				Utility.setListViewHeightBasedOnChildren(listview);
			}
			else
			{
				// A non-200 status only shows the server message; the fields above keep their
				// previous values.
				String message = jsonObject.getString("message");
				Tools.showToast(message, getActivity());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Row holder cached on each recycled view with setTag so getView skips findViewById.
	 */
	class ListItemView
	{
		ImageView iv_select;
		ImageView iv_logo;
		TextView tv_title;
		TextView tv_price;
	}

	/**
	 * Keeps a reference to the list it is given; addItem and clear change that same list.
	 */
	public class GoodsListAdapter extends BaseAdapter
	{

		Context context;
		private LayoutInflater mInflater;
		private List<SelectGoodsListBean> listItems;

		public GoodsListAdapter(Context context, List<SelectGoodsListBean> list)
		{
			this.context = context;
			mInflater = LayoutInflater.from(context);
			listItems = list;
		}

		public void addItem(SelectGoodsListBean bean)
		{
			listItems.add(bean);
		}

		public void clear()
		{
			listItems.clear();
		}

		@Override
		public int getCount()
		{
			return listItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ListItemView listItemView = null;

			// Inflates and caches a holder only for new views; recycled views reuse the holder
			// from their tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.select_guess_goods, null);

				listItemView = new ListItemView();
				listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

				listItemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				listItemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				convertView.setTag(listItemView);
			}
			else
			{
				listItemView = (ListItemView) convertView.getTag();
			}
			SelectGoodsListBean bean = listItems.get(position);

			// An id of "-1" marks an empty slot
			if (!(bean.getId().equals("-1")))
			{

				listItemView.tv_title.setVisibility(View.VISIBLE);
				listItemView.tv_title.setText(bean.getRarity_name());

				try
				{
					// parseColor throws on a malformed color string; the catch leaves the title in
					// its current color.
					listItemView.tv_title.setTextColor(Color.parseColor(bean.getRarity_color()));
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
				listItemView.tv_price.setVisibility(View.VISIBLE);
				listItemView.tv_price.setText(bean.getPrice());
				// Alpha 100 out of 255 makes the price background partly see-through.
				listItemView.tv_price.getBackground().setAlpha(100);
				try
				{
					ImageLoader.getInstance().displayImage(bean.getImage_url(), listItemView.iv_logo);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			return convertView;

		}
	}

	/**
	 * Items returned by SelectWantSellActivity under "members".
	 */
	private List<SelectWantSellGoods> selectgoods;

	/**
	 * Completes at once because there is no further page to load.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		mPullToRefreshView.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 0);

	}

	/**
	 * After one second, reloads the detail with a blocking dialog and ends the header animation
	 * without waiting for the response.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		mPullToRefreshView.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				game_logo.setFocusable(true);
				game_logo.setFocusableInTouchMode(true);
				game_logo.requestFocus();
				// Set before the thread starts so MyHandler closes this dialog when the response
				// arrives.
				isnow = true;
				MyThread m = new MyThread();
				new Thread(m).start();
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("数据加载中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();

				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Both buttons are reset to the unselected look first, so tapping one side visually drops the
	 * other before the tapped side is updated.
	 */
	@Override
	public void onClick(View v)
	{
		linser_teame1_win.setBackgroundResource(R.drawable.shape_goods_guess);
		tv_teame1_win.setTextColor(getResources().getColor(R.color.black));
		linser_teame2_win.setBackgroundResource(R.drawable.shape_goods_guess);
		tv_teame2_win.setTextColor(getResources().getColor(R.color.black));
		switch (v.getId())
		{
		case R.id.linser_teame1_win:

			// No uid means not logged in; the dialog offers LoginActivity with "from" set to "1".
			if (application.getUid() == null || application.getUid().equals(""))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("提示");
				builder.setMessage("您还未登录，请先登录");

				builder.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialoginterface, int i)
							{
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putString("from", "1");
								intent.putExtras(b);
								intent.setClass(getActivity(), LoginActivity.class);
								startActivity(intent);

							}
						});

				builder.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialoginterface, int i)
							{
							}
						});

				builder.show();
			}
			else
			{
				// Refuses a side choice while the match does not accept items.
				if (item_can_bet.equals("0"))
				{
					Tools.showToast("当前比赛不接受饰品竞猜", getActivity());
				}
				else
				{
					// isleftselect being true means the next tap on team 1 selects it. Selecting
					// one side sets the other side's flag back to true, so only one side shows as
					// chosen. team_id is assigned when a side is selected and emptied when it is deselected.
					if (isleftselect)
					{
						linser_teame1_win.setBackgroundResource(R.drawable.shape_goods_guess_select);
						tv_teame1_win.setTextColor(getResources().getColor(R.color.red));
						linear_may_get.startAnimation(animation1);
						linear_may_get.setVisibility(View.VISIBLE);
						if (!isrightselect)
						{
							isrightselect = true;
						}
						team_id = a_team_id;
						isleftselect = false;
					}
					else
					{
						linser_teame1_win.setBackgroundResource(R.drawable.shape_goods_guess);
						tv_teame1_win.setTextColor(getResources().getColor(R.color.black));
						linear_may_get.startAnimation(animation2);
						linear_may_get.setVisibility(View.GONE);
						isleftselect = true;
						team_id = "";
						if (!isrightselect)
						{
							isrightselect = true;
						}
					}
				}
			}

			break;
		case R.id.linser_teame2_win:
			if (application.getUid() == null || application.getUid().equals(""))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("提示");
				builder.setMessage("您还未登录，请先登录");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialoginterface, int i)
					{
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putString("from", "1");
						intent.putExtras(b);
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);

					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialoginterface, int i)
					{
					}
				});

				builder.show();
			}
			else
			{
				if (item_can_bet.equals("0"))
				{
					Tools.showToast("当前比赛不接受饰品竞猜", getActivity());
				}
				else
				{
					// Mirrors the team 1 branch with team 2's drawable, color and b_team_id.
					if (isrightselect)
					{
						linser_teame2_win.setBackgroundResource(R.drawable.shape_goods_guess_right_select);
						tv_teame2_win.setTextColor(getResources().getColor(R.color.title));
						linear_may_get.startAnimation(animation1);
						linear_may_get.setVisibility(View.VISIBLE);
						if (!isleftselect)
						{
							isleftselect = true;
						}
						isrightselect = false;
						team_id = b_team_id;
					}
					else
					{
						linear_may_get.startAnimation(animation2);
						linear_may_get.setVisibility(View.GONE);
						if (!isleftselect)
						{
							isleftselect = true;
						}
						isrightselect = true;
						team_id = "";
						linser_teame2_win.setBackgroundResource(R.drawable.shape_goods_guess);
						tv_teame2_win.setTextColor(getResources().getColor(R.color.black));
					}

				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Request 2 with result 1 comes from the item picker opened by a grid tap; the picked items
	 * become the stored slot list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 2 && resultCode == 1)
		{
			// The result's "members" extra is cast to a list of SelectWantSellGoods.
			selectgoods = (ArrayList<SelectWantSellGoods>) data.getExtras().getSerializable("members");
			if (selectgoods != null && selectgoods.size() > 0)
			{

				// Compares each picked item with each current slot using equals and removes
				// matches from the picked list.
				for (int i = 0; i < selectgoods.size(); i++)
				{
					if (selectStarIndex != null && selectStarIndex.size() > 0)
					{
						for (int j = 0; j < selectStarIndex.size(); j++)
						{
							if (selectgoods.get(i).equals(selectStarIndex.get(j)))
							{
								selectgoods.remove(i);
							}
						}
					}
				}
			}

			if (selectgoods != null && selectgoods.size() > 0)
			{
				selectStarIndex = new ArrayList<SelectGoodsListBean>();
				// More than three picks are copied without padding; three or fewer are copied and
				// then padded to four.
				if (selectgoods.size() > 3)
				{
					for (int i = 0; i < selectgoods.size(); i++)
					{
						String id = selectgoods.get(i).getId();
						String item_id = selectgoods.get(i).getItem_id();
						String price = selectgoods.get(i).getPrice();
						String image_url = selectgoods.get(i).getImage_url();
						String name = selectgoods.get(i).getName();
						String hero = selectgoods.get(i).getHero();
						String rarity = selectgoods.get(i).getRarity();
						String slot = selectgoods.get(i).getSlot();
						String kind = selectgoods.get(i).getKind();
						String quality = selectgoods.get(i).getQuality();
						String rarity_name = selectgoods.get(i).getRarity_name();
						String rarity_color = selectgoods.get(i).getRarity_color();
						String slod = selectgoods.get(i).getSlod();
						SelectGoodsListBean bean = new SelectGoodsListBean(id, item_id, price, image_url, name, hero,
								rarity, slot, kind, quality, rarity_name, rarity_color, slod);
						selectStarIndex.add(bean);
					}

				}
				else
				{
					for (int i = 0; i < selectgoods.size(); i++)
					{
						String id = selectgoods.get(i).getId();
						String item_id = selectgoods.get(i).getItem_id();
						String price = selectgoods.get(i).getPrice();
						String image_url = selectgoods.get(i).getImage_url();
						String name = selectgoods.get(i).getName();
						String hero = selectgoods.get(i).getHero();
						String rarity = selectgoods.get(i).getRarity();
						String slot = selectgoods.get(i).getSlot();
						String kind = selectgoods.get(i).getKind();
						String quality = selectgoods.get(i).getQuality();
						String rarity_name = selectgoods.get(i).getRarity_name();
						String rarity_color = selectgoods.get(i).getRarity_color();
						String slod = selectgoods.get(i).getSlod();
						SelectGoodsListBean bean = new SelectGoodsListBean(id, item_id, price, image_url, name, hero,
								rarity, slot, kind, quality, rarity_name, rarity_color, slod);
						selectStarIndex.add(bean);
					}
					// Example: two picks give two beans followed by two "-1" placeholders.
					for (int j = selectgoods.size(); j < 4; j++)
					{
						selectStarIndex
								.add(new SelectGoodsListBean("-1", "", "", "", "", "", "", "", "", "", "", "", ""));
					}
				}

				// Stored on the application so the confirm button, MyThreada and the next
				// jsonDecode see the new selection.
				application.setSelectGoodsListBeans(selectStarIndex);
				application.setIsrefresh("1");

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each resume moves focus back to the header and keeps the list unfocusable.
	 */
	@Override
	public void onResume()
	{
		game_logo.setFocusable(true);
		game_logo.setFocusableInTouchMode(true);
		game_logo.requestFocus();
		listview.setFocusable(false);
		super.onResume();
	}

}
