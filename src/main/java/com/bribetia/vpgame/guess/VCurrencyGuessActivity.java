/*
 * Runs a match's virtual-coin wager screen as a fragment. It loads the match detail, splits a bar
 * between the two sides by backer count, lists existing wagers, shows the user's coin balance and
 * posts a wager on the chosen side. Each request runs on a new background thread that sleeps one
 * second, posts to guess/detail, user/golds or guess/money, and passes the response string to its
 * own Handler, which decodes it on the main thread. Loading is chained: the detail handler refills
 * the list and then starts the balance request, and an accepted wager starts the detail load
 * again. Team ids, odds, money_can_bet and team_id are written by the decoders and click handlers
 * and read later by the fee watcher, the buttons and the wager thread.
 */
package com.bribetia.vpgame.guess;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.VCurrencyGuessListAdapter;
import com.bribetia.vpgame.bean.VCurrencyGuessBean;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.PullToRefreshView;
import com.bribetia.vpgame.common.Tools;
import com.bribetia.vpgame.common.Utility;
import com.bribetia.vpgame.mine.LoginActivity;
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

public class VCurrencyGuessActivity extends Fragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	CircularImage circle1;
	TextView tv_vs_teams, tv_title, tv_time, tv_join_v_num, tv_join_accessories;
	TextView teame1_name, teame2_name, team2_odds, team1_odds, tv_handicap;
	ImageView team1_logo, team2_logo;
	LinearLayout linser_teame1_win, linser_teame2_win, linear_2;
	TextView tv_teame1_win, tv_teame2_win;
	View v_team1_odds, v_team2_odds;
	int width;
	LinearLayout linear_may_get, game_logo;
	ListView listview;
	List<VCurrencyGuessBean> vCurrencyGuesslist;
	VCurrencyGuessListAdapter adapter;
	private int page = 1;
	MyApplication application;
	TextView tv_left, tv_right, tv_fee;
	EditText edt_fee;
	Button btn_ok;
	ProgressDialog progressDialog;
	Animation animation1, animation2;
	/**
	 * A side flag set to true means that side is not selected, so the next tap selects it. isnow
	 * marks a load started by pull-down, so MyHandler knows to cancel the dialog that load opened.
	 */
	boolean isleftselect, isrightselect, isnow;
	// 上拉下拉刷新需要
	PullToRefreshView mPullToRefreshView;
	private MyHandler myHandler;
	private MyHandlera myHandlera;
	private MyHandlerb myHandlerb;
	private String hasNext = "0";

	/**
	 * No arguments are set here, but MyThread and MyThreadb read the match id with
	 * getArguments().getString("id"), so the caller has to attach a Bundle holding "id".
	 */
	static VCurrencyGuessActivity newInstance() {

		VCurrencyGuessActivity defaultView = new VCurrencyGuessActivity();
		return defaultView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This runs each time the fragment becomes visible, so every switch back to this page
		// reloads the detail. The handler is created here on the main thread, which is where
		// MyThread's messages get handled.
		if (isVisibleToUser) { // 加载数据
			myHandler = new MyHandler();
			MyThread task = new MyThread();
			new Thread(task).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	/**
	 * Holds the id of the selected side and is sent with the wager. It is an empty string while no
	 * side is selected.
	 */
	String team_id = "";
	String a_team_id = "", b_team_id = "";
	/**
	 * The odds start as "0", so a stake typed before the detail loads shows a payout of 0. A
	 * money_can_bet value of "0" means the match takes no coin wagers.
	 */
	String a_team_money_odds = "0", b_team_money_odds = "0", money_can_bet = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both flags start true, so no side is selected when the view is built.
		isleftselect = true;
		isrightselect = true;
		isnow = false;
		animation1 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.score_business_query_enter);
		animation2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.score_business_query_exit);
		View view = inflater
				.inflate(R.layout.v_currency_guess, container, false);
		linear_2 = (LinearLayout) view.findViewById(R.id.linear_2);

		game_logo = (LinearLayout) view.findViewById(R.id.game_logo);
		// Giving focus to the header container keeps it off the stake input when the page opens.
		// onResume repeats this.
		game_logo.setFocusable(true);
		game_logo.setFocusableInTouchMode(true);
		game_logo.requestFocus();
		tv_handicap = (TextView) view.findViewById(R.id.tv_handicap);

		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// No paging is done, so the footer stays hidden and onFooterRefresh only ends the gesture.
		mPullToRefreshView.setfooterhidden();
		application = (MyApplication) getActivity().getApplication();

		circle1 = (CircularImage) view.findViewById(R.id.circle1);

		tv_vs_teams = (TextView) view.findViewById(R.id.tv_vs_teams);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_join_v_num = (TextView) view.findViewById(R.id.tv_join_v_num);
		tv_join_accessories = (TextView) view
				.findViewById(R.id.tv_join_accessories);
		teame1_name = (TextView) view.findViewById(R.id.teame1_name);
		teame2_name = (TextView) view.findViewById(R.id.teame2_name);
		team2_odds = (TextView) view.findViewById(R.id.team2_odds);
		team1_odds = (TextView) view.findViewById(R.id.team1_odds);
		team1_logo = (ImageView) view.findViewById(R.id.team1_logo);
		team2_logo = (ImageView) view.findViewById(R.id.team2_logo);

		linser_teame1_win = (LinearLayout) view
				.findViewById(R.id.linser_teame1_win);
		linser_teame1_win.setOnClickListener(this);
		linser_teame2_win = (LinearLayout) view
				.findViewById(R.id.linser_teame2_win);
		linser_teame2_win.setOnClickListener(this);
		tv_teame1_win = (TextView) view.findViewById(R.id.tv_teame1_win);
		tv_teame2_win = (TextView) view.findViewById(R.id.tv_teame2_win);
		v_team1_odds = (View) view.findViewById(R.id.v_team1_odds);
		v_team2_odds = (View) view.findViewById(R.id.v_team2_odds);

		linear_may_get = (LinearLayout) view.findViewById(R.id.linear_may_get);
		listview = (ListView) view.findViewById(R.id.listview);
		// The adapter gets this list, and later rows are added through adapter.addItem.
		vCurrencyGuesslist = new ArrayList<VCurrencyGuessBean>();
		adapter = new VCurrencyGuessListAdapter(getActivity(),
				vCurrencyGuesslist, listview);
		listview.setAdapter(adapter);

		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_fee = (TextView) view.findViewById(R.id.tv_fee);
		// This format rounds to a whole number with DecimalFormat's default half-even rounding.
		// For example, a stake of 7 at odds 1.5 gives 10.5, which is shown as "10".
		final DecimalFormat decimalFormat = new DecimalFormat("0");
		edt_fee = (EditText) view.findViewById(R.id.edt_fee);
		edt_fee.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Each label reads "stake : payout" for its side. For example, a stake of 100 at
				// odds "1.2" shows "100 : 120". Clearing the field leaves the last labels as they
				// were.
				if (!edt_fee.getText().toString().equals("")) {
					tv_left.setText(edt_fee.getText().toString()
							+ " : "
							+ decimalFormat.format(Float.valueOf(edt_fee
									.getText().toString())
									* Float.valueOf(a_team_money_odds)));
					tv_right.setText(edt_fee.getText().toString()
							+ " : "
							+ decimalFormat.format(Float.valueOf(edt_fee
									.getText().toString())
									* Float.valueOf(b_team_money_odds)));
				}

			}
		});

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stake may not exceed the balance in tv_fee, which jsonDecodea fills from
				// user/golds. Both values are parsed as integers for the comparison.
				if (edt_fee.getText().toString().equals(""))
					Tools.showToast("请输入押注金额", getActivity());
				else if (Integer.valueOf(tv_fee.getText().toString()) < Integer
						.valueOf(edt_fee.getText().toString()))
					Tools.showToast("押注金额过大，您所有的金额不足", getActivity());
				else {
					// The handler is assigned before the thread starts because MyThreadb posts
					// through the myHandlerb field.
					myHandlerb = new MyHandlerb();
					MyThreadb task = new MyThreadb();
					new Thread(task).start();
					// The dialog can't be dismissed by the user. MyHandlerb cancels it whether the
					// request succeeds or fails.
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
	 * A status of "200" means the wager was accepted. A new MyThread then reloads the detail
	 * through myHandler, which also refreshes the balance. Any other status shows the server's
	 * message, and parse errors are only printed.
	 */
	private void jsonDecodeb(String response) {
		try {

			JSONObject json = new JSONObject(response);
			String sta = json.getString("status");
			if (sta.equals("200")) {

				Tools.showToast("竞猜成功", getActivity());
				MyThread task = new MyThread();
				new Thread(task).start();
			} else {
				String message = json.getString("message");
				Tools.showToast(message, getActivity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the match from body.spinach and the wager rows from body.moneys. Keys read here are
	 * required even when their value is discarded: getString throws on a missing key, which skips
	 * the rest of the decode and goes to the catch.
	 */
	private void jsonDecode(String response) {
		try {

			JSONObject json = new JSONObject(response);
			String sta = json.getString("status");
			if (sta.equals("200")) {

				JSONObject body = json.getJSONObject("body");
				JSONObject spinach = body.getJSONObject("spinach");
				spinach.getString("id");
				String name = spinach.getString("name");
				String a_team_name = spinach.getString("a_team_name");
				String b_team_name = spinach.getString("b_team_name");
				String ico = spinach.getString("ico");
				String items = spinach.getString("items");
				String money = spinach.getString("money");
				spinach.getString("users");
				// Kept in fields so the click handlers, the fee watcher and MyThreadb can read
				// them after this method returns.
				a_team_id = spinach.getString("a_team_id");
				b_team_id = spinach.getString("b_team_id");
				String round = spinach.getString("round");
				String a_team_logo = spinach.getString("a_team_logo");
				String b_team_logo = spinach.getString("b_team_logo");
				spinach.getString("a_team_item_odds");
				spinach.getString("b_team_item_odds");
				a_team_money_odds = spinach.getString("a_team_money_odds");
				b_team_money_odds = spinach.getString("b_team_money_odds");
				String game_time = spinach.getString("game_time");
				String item_can_bet = spinach.getString("item_can_bet");
				money_can_bet = spinach.getString("money_can_bet");
				String a_team_user = spinach.getString("a_team_user");
				String b_team_user = spinach.getString("b_team_user");
				String handicap = spinach.getString("handicap");
				tv_handicap.setText(handicap);

				// When money_can_bet is "0", both team buttons are hidden, so no side can be
				// picked.
				if (money_can_bet.equals("0")) {
					linser_teame2_win.setVisibility(View.GONE);

					linser_teame1_win.setVisibility(View.GONE);
				} else {
					linser_teame1_win.setVisibility(View.VISIBLE);

					linser_teame2_win.setVisibility(View.VISIBLE);
				}

				// Split the bar width between both teams by their user counts
				ViewGroup.LayoutParams lp = v_team1_odds.getLayoutParams();
				ViewGroup.LayoutParams lp2 = v_team2_odds.getLayoutParams();

				// Locale.US makes the decimal separator '.', so Float.valueOf can parse the
				// formatted ratio back. In a comma-decimal locale that parse would fail.
				DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
				// If one side has zero backers, the other side takes the full
				// application.getWidth(). If both have zero, both bars get width 0.
				if (a_team_user.equals("0")) {
					lp.width = 0;

					v_team1_odds.setLayoutParams(lp);

					if (b_team_user.equals("0")) {
						lp2.width = 0;
						v_team2_odds.setLayoutParams(lp2);
					}

					else {
						lp2.width = application.getWidth();
						v_team2_odds.setLayoutParams(lp2);
					}

				} else {
					if (b_team_user.equals("0")) {
						lp2.width = 0;

						v_team2_odds.setLayoutParams(lp2);

						lp.width = application.getWidth();

						v_team1_odds.setLayoutParams(lp);
					} else {
						// The ratio is rounded to one decimal place, so the split moves in steps
						// of one tenth. For example, 3 and 1 backers give 0.75, formatted
						// half-even as "0.8". With a width of 1080 that gives 864 for team 1 and
						// 216 for team 2.
						float atotal = Float.valueOf(a_team_user)
								+ Float.valueOf(b_team_user);
						float ratio = Float.valueOf(a_team_user) / atotal;

						float team1_width = Float.valueOf(application.getWidth())
								* Float.valueOf(decimalFormat.format(ratio));

						lp.width = (int) team1_width;
						v_team1_odds.setLayoutParams(lp);

						// The second width is found by subtraction, so the two bars add up to
						// exactly the full width even though the first one was truncated.
						lp2.width = application.getWidth() - ((int) team1_width);
						v_team2_odds.setLayoutParams(lp2);

					}
				}

				// A value without "http" is taken as a relative path and becomes a crop URL under
				// HttpUtil.ImaUrl sized to the application's width x height. Values containing
				// "http" are used as they are. The same rule applies to both team logos below.
				if (ico != null && !ico.equals("")) {
					if (!ico.contains("http")) {
						ico = HttpUtil.ImaUrl + "crop/"
								+ application.getWidth() + "x"
								+ application.getHeight() + "/" + ico;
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
				team1_odds.setText("1 赔 " + a_team_money_odds);
				team2_odds.setText("1 赔 " + b_team_money_odds);
				if (a_team_logo != null && !a_team_logo.equals("")) {
					if (!a_team_logo.contains("http")) {
						a_team_logo = HttpUtil.ImaUrl + "crop/"
								+ application.getWidth() + "x"
								+ application.getHeight() + "/" + a_team_logo;
					}
					ImageLoader.getInstance().displayImage(a_team_logo,
							team1_logo);
				}
				if (b_team_logo != null && !b_team_logo.equals("")) {
					if (!b_team_logo.contains("http")) {
						b_team_logo = HttpUtil.ImaUrl + "crop/"
								+ application.getWidth() + "x"
								+ application.getHeight() + "/" + b_team_logo;
					}
					ImageLoader.getInstance().displayImage(b_team_logo,
							team2_logo);
				}

				// Rows are appended. Because MyHandler clears the adapter before this decode, each
				// load replaces the list instead of adding to it.
				JSONArray jsonArray = body.getJSONArray("moneys");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.opt(i);
					String item_name = item.getString("name");
					String avatar = item.getString("avatar");
					String time = item.getString("time");
					String friendtime = item.getString("friendtime");
					String gold = item.getString("gold");
					String team = item.getString("team");
					VCurrencyGuessBean bean = new VCurrencyGuessBean(item_name,
							avatar, time, gold, team, friendtime);
					adapter.addItem(bean);
				}
				adapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(listview);

			} else {
				String message = json.getString("message");
				Tools.showToast(message, getActivity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the user's coin balance into tv_fee, which the confirm button compares against the
	 * stake. Any status other than "200" leaves the old balance shown, and the "item" key has to
	 * be present.
	 */
	private void jsonDecodea(String response) {
		try {

			JSONObject json = new JSONObject(response);
			String sta = json.getString("status");
			if (sta.equals("200")) {

				JSONObject body = json.getJSONObject("body");
				String gold = body.getString("gold");
				body.getString("item");
				tv_fee.setText(gold);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only ends the footer gesture. No further page is requested.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 0);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The runnable runs on the main thread after one second. MyHandler also runs on the main
		// thread, so it can't handle the response until this runnable returns, which means isnow
		// is always set in time even though it is assigned after the thread starts.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				MyThread task = new MyThread();
				new Thread(task).start();
				isnow = true;
				progressDialog = new ProgressDialog(getActivity());
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("数据加载中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				mPullToRefreshView.onHeaderRefreshComplete();

			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {

		// Both sides are first reset to the unselected look, and then only the tapped side is
		// toggled. This way a switch of sides never leaves two highlights.
		linser_teame1_win.setBackgroundResource(R.drawable.shape_goods_guess);
		tv_teame1_win.setTextColor(getResources().getColor(R.color.black));
		linser_teame2_win.setBackgroundResource(R.drawable.shape_goods_guess);
		tv_teame2_win.setTextColor(getResources().getColor(R.color.black));
		switch (v.getId()) {
		case R.id.linser_teame1_win:
			// An empty or null uid means the user is not logged in. The dialog's confirm button
			// opens LoginActivity with "from" set to "1".
			if (application.getUid() == null || application.getUid().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("提示");
				builder.setMessage("您还未登录，请先登录");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("from", "1");
								intent.putExtras(bundle);
								intent.setClass(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			} else {
				if (money_can_bet.equals("0"))
					Tools.showToast("当前比赛不接受V币竞猜", getActivity());
				else {

					// Selecting the left side highlights it, slides in the potential-win panel and
					// sets team_id to the left team. The right flag is set back to true because
					// its highlight was already cleared above. For example, tap left and then
					// right: team_id goes to a_team_id, then b_team_id, with isleftselect true
					// again.
					if (isleftselect) {
						linser_teame1_win
								.setBackgroundResource(R.drawable.shape_goods_guess_select);
						tv_teame1_win.setTextColor(getResources().getColor(
								R.color.red));

						linear_may_get.startAnimation(animation1);
						linear_may_get.setVisibility(View.VISIBLE);
						if (!isrightselect) {
							isrightselect = true;
						}
						isleftselect = false;
						team_id = a_team_id;
					} else {
						// A second tap on the selected side deselects it, hides the panel and
						// clears team_id.
						linser_teame1_win
								.setBackgroundResource(R.drawable.shape_goods_guess);
						tv_teame1_win.setTextColor(getResources().getColor(
								R.color.black));
						linear_may_get.startAnimation(animation2);
						linear_may_get.setVisibility(View.GONE);
						isleftselect = true;
						team_id = "";
						if (!isrightselect) {
							isrightselect = true;
						}

					}
				}
			}

			break;
		case R.id.linser_teame2_win:
			if (application.getUid() == null || application.getUid().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("提示");
				builder.setMessage("您还未登录，请先登录");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("from", "1");
								intent.putExtras(bundle);
								intent.setClass(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			} else {
				if (money_can_bet.equals("0"))
					Tools.showToast("当前比赛不接受V币竞猜", getActivity());
				else {
					// This mirrors the left side, using the right-hand highlight drawable and the
					// title colour.
					if (isrightselect) {
						linser_teame2_win
								.setBackgroundResource(R.drawable.shape_goods_guess_right_select);
						tv_teame2_win.setTextColor(getResources().getColor(
								R.color.title));
						linear_may_get.startAnimation(animation1);
						linear_may_get.setVisibility(View.VISIBLE);
						if (!isleftselect) {
							isleftselect = true;
						}
						isrightselect = false;
						team_id = b_team_id;
					} else {
						linear_may_get.startAnimation(animation2);
						linear_may_get.setVisibility(View.GONE);
						if (!isleftselect) {
							isleftselect = true;
						}
						isrightselect = true;
						team_id = "";
						linser_teame2_win
								.setBackgroundResource(R.drawable.shape_goods_guess);
						tv_teame2_win.setTextColor(getResources().getColor(
								R.color.black));
					}
				}
			}
			break;

		default:
			break;

		}

	}

	/**
	 * what 0 carries the response string, and any other value means the request failed. After
	 * either result this handler starts the balance request, so the balance is fetched even when
	 * the detail load fails.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The list is cleared before decoding, so a reload never duplicates rows.
				adapter.clear();
				adapter.notifyDataSetChanged();
				String response = (String) msg.obj;
				jsonDecode(response);
			} else {
				Tools.showNetworkError(getActivity());
			}
			if (isnow) {
				progressDialog.cancel();
				isnow = false;
			}

			// A new handler is created here on the main thread before each balance thread starts,
			// because MyThreada posts through the myHandlera field.
			myHandlera = new MyHandlera();
			MyThreada task = new MyThreada();
			new Thread(task).start();

		}
	}

	/**
	 * Failures are silent here because MyThreada never sends a failure message.
	 */
	class MyHandlera extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String response = (String) msg.obj;
				jsonDecodea(response);
			}

		}
	}

	/**
	 * Always cancels the dialog opened by the confirm button, after handling either result.
	 */
	class MyHandlerb extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String response = (String) msg.obj;
				jsonDecodeb(response);
			} else {
				Tools.showNetworkError(getActivity());
			}
			progressDialog.cancel();
		}
	}

	/**
	 * Sends the token and the match id to guess/detail after a one-second sleep. It reports what 0
	 * with the response, or what 1 on a null response or any exception.
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				Bundle args = getArguments();
				args.getString("id");
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("id", args.getString("id")));
				String requestURL = HttpUtil.Host + "guess/detail";
				String response = HttpUtil.doPost(requestURL, params);
				if (response != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0, response));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Sends the token and uid to user/golds. A null response or an exception is only printed, so
	 * MyHandlera then gets no message.
	 */
	class MyThreada implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));

				String requestURL = HttpUtil.Host + "user/golds";
				String response = HttpUtil.doPost(requestURL, params);
				if (response != null) {
					myHandlera
							.sendMessage(myHandlera.obtainMessage(0, response));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the stake text and team_id from this background thread when it runs, one second after
	 * the confirm tap. It posts them with the match id as spinach_id to guess/money.
	 */
	class MyThreadb implements Runnable {

		@Override
		public void run() {
			try {
				Bundle args = getArguments();
				args.getString("id");
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("spinach_id", args
						.getString("id")));
				params.add(new BasicNameValuePair("money", edt_fee.getText()
						.toString()));
				params.add(new BasicNameValuePair("team_id", team_id));
				String requestURL = HttpUtil.Host + "guess/money";
				String response = HttpUtil.doPost(requestURL, params);
				if (response != null) {
					myHandlerb.sendMessage(myHandlerb.obtainMessage(0, response));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandlerb.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlerb.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onResume() {
		game_logo.setFocusable(true);
		game_logo.setFocusableInTouchMode(true);
		game_logo.requestFocus();
		// Making the list non-focusable, along with the header request above, keeps focus on the
		// header when the page resumes.
		listview.setFocusable(false);
		super.onResume();

	}
}
