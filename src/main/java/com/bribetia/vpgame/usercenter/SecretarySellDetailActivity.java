/*
 * Shows one of the user's sale orders and lets them confirm shipment or answer a refund request.
 * onCreate reads the order id from the launching Intent, starts a background request for the order
 * detail and shows a blocking progress dialog. Each network call runs on its own Thread and posts
 * its reply to a Handler created on the main thread; that Handler parses the JSON and cancels the
 * dialog. The detail reply fills the views and decides which of the two action buttons appear,
 * while a successful ship or refund reply closes the screen with result code 2. The progressDialog
 * field is shared: each new request replaces it, and the next reply cancels whichever dialog it
 * then holds.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SecretarySellDetailActivity extends Activity {

	RelativeLayout rel_fanhui;//返回

	ProgressDialog progressDialog;
	private Context context = this;

	MyApplication application;

	/**
	 * Each Handler is created in onCreate on the main thread, so handleMessage runs there and may
	 * touch views; the worker threads only send messages to them.
	 */
	private DetailHandler detailHandler;
	private RefundHandler refundHandler;
	private LogisticHandler logisticHandler;

	ImageView iv_logo;//商品图片
	TextView tv_name;//商品名称
	TextView tv_buy_price;//购买价格
	TextView tv_buy_name;//买家名称
	TextView tv_status;//状态
	TextView tv_want_num;//件数

	TextView tv_hero;//英雄
	TextView tv_type;//类型
	TextView tv_rarity;//品级
	TextView tv_quality;//品质
	TextView tv_filming_time;//摄影时间
	TextView tv_remark;//备注

	LinearLayout lin_time;
	Button btn_ok;//确认发货
	Button btn_ok2;//处理退款

	/**
	 * Order id taken from the Intent extras and sent as the "id" parameter by all three requests.
	 */
	String id = "";
	String actionName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secretary_sell_detail);

		rel_fanhui=(RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_infromleft, R.anim.anim_outtoright);
			}
		});

		application = (MyApplication) getApplication();



		// The launching Intent must carry extras, because getExtras() returns null otherwise and
		// this line throws.
		id = this.getIntent().getExtras().getString("id");



		detailHandler = new DetailHandler();
		refundHandler =new RefundHandler();
		logisticHandler =new LogisticHandler();

		// 开一个线程来获取详情
		DetailThread detailThread = new DetailThread();
		// The request starts before the views below are looked up; its reply is handled on the
		// main thread only after onCreate returns, so the fields are assigned by the time
		// jsonDecode uses them.
		new Thread(detailThread).start();

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the user cannot dismiss it; only a Handler reply closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		initView();

		iv_logo=(ImageView) findViewById(R.id.iv_logo);//商品图片
		tv_name =(TextView) findViewById(R.id.tv_name);//商品名称
		tv_buy_price =(TextView) findViewById(R.id.tv_buy_price);//购买价格
		tv_buy_name =(TextView) findViewById(R.id.tv_buy_name);//买家名称
		tv_status =(TextView) findViewById(R.id.tv_status);//状态
		tv_want_num =(TextView) findViewById(R.id.tv_want_num);//件数

		tv_hero=(TextView) findViewById(R.id.tv_hero);//英雄
		tv_type=(TextView) findViewById(R.id.tv_type);//类型
		tv_rarity=(TextView) findViewById(R.id.tv_rarity);//品级
		tv_quality=(TextView) findViewById(R.id.tv_quality);//品质
		tv_filming_time=(TextView) findViewById(R.id.tv_filming_time);//摄影时间
		tv_remark=(TextView) findViewById(R.id.tv_remark);//备注
		lin_time=(LinearLayout) findViewById(R.id.lin_time);
	}

	private void initView() {
		btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm shipment: runs LogisticThread against user/logisticSend for this id, and
				// LogisticHandler reads the reply.
				LogisticThread logisticThread = new LogisticThread();
				new Thread(logisticThread).start();

				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("数据加载中，请稍后....");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});

		btn_ok2=(Button) findViewById(R.id.btn_ok2);
		btn_ok2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refund choice: the positive button sends status "success" and the negative
				// button sends "reject" to user/handleRefund.
				AlertDialog.Builder builder = new AlertDialog.Builder(SecretarySellDetailActivity.this);
				builder.setTitle("提示");
				builder.setMessage("退款处理");
				builder.setPositiveButton("同意",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {

								// The status field has to be set before the thread starts, because
								// RefundThread reads it when it builds its parameters.
								status="success";
								RefundThread refundThread = new RefundThread();
								new Thread(refundThread).start();

								progressDialog = new ProgressDialog(context);
								progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setMessage("数据加载中，请稍后....");
								progressDialog.setIndeterminate(false);
								progressDialog.setCancelable(false);
								progressDialog.show();
							}

						});
				builder.setNegativeButton("拒绝",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								status="reject";
								RefundThread refundThread = new RefundThread();
								new Thread(refundThread).start();

								progressDialog = new ProgressDialog(context);
								progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setMessage("数据加载中，请稍后....");
								progressDialog.setIndeterminate(false);
								progressDialog.setCancelable(false);
								progressDialog.show();
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * Fetches the order detail in the background. It waits one second, posts token, uid and id to
	 * user/offerDetail, then sends what 0 with the reply text, or what 1 if the reply is null or
	 * anything throws, including the sleep.
	 */
	class DetailThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));

				String path = HttpUtil.Host + "user/offerDetail";
				// 开始进入网络请求
				String jsonString = HttpUtil.doPost(path, params);
				if (jsonString != null) {
					detailHandler.sendMessage(detailHandler.obtainMessage(0,
							jsonString));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					detailHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				detailHandler.sendEmptyMessage(1);
			}
		}
	}

	class DetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 carries the raw JSON string, so only then is jsonDecode run.
			if (msg.what == 0) {
				// 接收返回的数据
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			// The dialog is cancelled whatever msg.what is; what 1 is a failed request.
			progressDialog.cancel();
		}
	}

	/**
	 * Fills the screen from a detail reply. Nothing happens unless status is "200". Any missing
	 * key makes getString or getJSONObject throw, the outer catch prints the error, and every view
	 * after that point keeps its layout value.
	 */
	private void jsonDecode(String jsonString)
	{
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");

			if (stat.equals("200")) {

				JSONObject body =jsonObject.getJSONObject("body") ;

				String num = body.getString("num");//件数
				// These local id and status variables shadow the fields, so the order id used by
				// later requests and the refund choice are left unchanged.
				String id = body.getString("id");//购买列表id
				String price = body.getString("price");//购买价格
				String fromUser = body.getString("fromUser");//发布人
				String titleStatus = body.getString("titleStatus");//发布标题状态
				String publishTime = body.getString("publishTime");//发布时间
				String status = body.getString("status");//发布状态
				String logistics = body.getString("logistics");
				String refund = body.getString("refund");
				String statusName = body.getString("statusName");//状态名称
				String statusKey = body.getString("statusKey");//状态key
				String showTimeStatus = body.getString("showTimeStatus");//收藏时间状态key
				// Only "1" shows the time row; "0" and any other value hide it with INVISIBLE,
				// which keeps its space in the layout.
				if (showTimeStatus.equals("1")) {//收藏时间有
					lin_time.setVisibility(View.VISIBLE);
				}else if (showTimeStatus.equals("0")) {//无
					lin_time.setVisibility(View.INVISIBLE);
				}else {
					lin_time.setVisibility(View.INVISIBLE);
				}

				tv_want_num.setText(num+" 件");

				JSONObject item = body.getJSONObject("item");
				String itemid = item.getString("id");//物品id

				String itemprice = item.getString("price");//出售价格
				String image_url = item.getString("image_url");//物品图片
				String itemname = item.getString("name");//物品名称
				String hero = item.getString("hero");//英雄
				String rarity = item.getString("rarity");//品级
				String quality = item.getString("quality");//品质
				String slot = item.getString("slot");//幻化槽位
				String kind = item.getString("kind");//物品分类
				String rarity_name = item.getString("rarity_name");//品级名称
				String rarity_color = item.getString("rarity_color");//品级颜色


				// A path that contains "http" anywhere is used as it is. Any other path becomes a
				// crop URL: for example, with getWidth() 720, getHeight() 1280 and "a.png" the
				// result is HttpUtil.ImaUrl + "crop/720x1280/a.png".
				if(!image_url.contains("http")){
					image_url = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+image_url;
				}

				ImageLoader.getInstance().displayImage(image_url,iv_logo);

				tv_name.setText(itemname);//商品名称
				tv_buy_price.setText(price+"V");//购买价格
				tv_buy_name.setText("收货人   "+fromUser);//买家名称
				tv_status.setText(statusName);//状态
				tv_filming_time.setText(publishTime);//摄影时间

				tv_hero.setText(hero);//英雄
				tv_type.setText(kind);//类型
				tv_rarity.setText(rarity_name);//品级
				// parseColor throws on a value it cannot parse, such as "#12"; this inner catch
				// keeps that from skipping the quality field and the buttons below.
				try {
					tv_rarity.setTextColor(Color.parseColor(rarity_color));//颜色
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_quality.setText(quality);//品质

				JSONObject todo = body.getJSONObject("todo");//买家状态判断
				String actionStatus=todo.getString("actionStatus");//状态key
				actionName=todo.getString("actionName");//状态名称

				// With actionStatus "1", each button is shown only if actionName contains its
				// action name, so both can appear, and a button whose name is absent keeps its
				// current visibility. Any other actionStatus hides both with GONE.
				if (actionStatus.equals("1")) {
					if (actionName.contains("logisticSend")) {
						btn_ok.setVisibility(View.VISIBLE);
						btn_ok.setText("确认发货");
						btn_ok.setBackgroundResource(R.drawable.shape_mine_help_feedback);
					}

					if (actionName.contains("handleRefund")) {
						btn_ok2.setVisibility(View.VISIBLE);
						btn_ok2.setText("处理退款");
						btn_ok2.setBackgroundResource(R.drawable.shape_mine_exit);
					}
				}else {
					btn_ok.setVisibility(View.GONE);
					btn_ok2.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * The refund decision, "success" or "reject". It is written by the dialog buttons on the main
	 * thread and read by RefundThread.
	 */
	String status="";
	/**
	 * Follows the same steps as DetailThread but posts to user/handleRefund with the extra status
	 * parameter and reports to RefundHandler.
	 */
	class RefundThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("status", status));

				String path = HttpUtil.Host + "user/handleRefund";
				// 开始进入网络请求
				String jsonString = HttpUtil.doPost(path, params);
				if (jsonString != null) {
					refundHandler.sendMessage(refundHandler.obtainMessage(0,
							jsonString));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					refundHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				refundHandler.sendEmptyMessage(1);
			}
		}
	}

	class RefundHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// 接收返回的数据
				String jsonString = (String) msg.obj;
				jsonDecodeRefund(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}

	/**
	 * On status "200" it shows a toast, returns result code 2 to the caller and closes the screen;
	 * otherwise it shows the reply's message field. Parse errors are only printed, and the screen
	 * stays open.
	 */
	private void jsonDecodeRefund(String jsonString)
	{
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");

			if (stat.equals("200")) {
				Tools.showToast("退款处理成功", context);
				Intent intent = new Intent();
				setResult(2, intent);
				finish();
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Ship request: follows the same flow as DetailThread against user/logisticSend and reports to
	 * LogisticHandler.
	 */
	class LogisticThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("id", id));

				String path = HttpUtil.Host + "user/logisticSend";
				// 开始进入网络请求
				String jsonString = HttpUtil.doPost(path, params);
				if (jsonString != null) {
					logisticHandler.sendMessage(logisticHandler.obtainMessage(0,
							jsonString));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					logisticHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				logisticHandler.sendEmptyMessage(1);
			}
		}
	}

	class LogisticHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// 接收返回的数据
				String jsonString = (String) msg.obj;
				jsonDecodeLogistic(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}

	/**
	 * Uses the same outcome rules as jsonDecodeRefund: result code 2 and finish on "200",
	 * otherwise the server message is shown as a toast.
	 */
	private void jsonDecodeLogistic(String jsonString)
	{
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stat = jsonObject.getString("status");

			if (stat.equals("200")) {
				Tools.showToast("发货成功", context);
				Intent intent = new Intent();
				setResult(2, intent);
				finish();
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
