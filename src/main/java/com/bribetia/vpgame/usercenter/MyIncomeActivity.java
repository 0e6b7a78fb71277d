/*
 * Shows the signed-in user's earnings summary and profile header by running two server requests
 * one after the other. onCreate starts a worker that waits a second, posts token and uid to the
 * earnings endpoint and passes the raw reply to MyHandler on the main thread. MyHandler fills the
 * rank and income fields, then starts a second worker that fetches the profile with GET.
 * MyHandlera fills name, level and avatar and closes the spinner dialog, so the dialog stays up
 * until both requests have answered.
 */
package com.bribetia.vpgame.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的收益
 */
@SuppressLint("ResourceAsColor") 
public class MyIncomeActivity extends Activity {
	/**
	 * Supplies the token, uid and image sizes read by both request threads and the avatar URL
	 * builder.
	 */
	MyApplication application;
	private Context context = MyIncomeActivity.this;
	RelativeLayout rel_balance;
	RelativeLayout rel_fanhui;
	private MyHandler myHandler;
	private MyHandlera myHandlera;
	ProgressDialog progressDialog;//加载中...
	
	TextView tv_current_rank;//当前排名
	TextView tv_yesterday_incom;//昨日收益
	TextView tv_this_week_income;//本周收益
	TextView tv_this_month_income;//本月收益
	TextView tv_total_income;//总收益
	
	CircularImage circle1;//头像
	TextView tv_name;
	TextView tv_lever;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_income);
		application = (MyApplication)getApplication();
	
		
		rel_balance = (RelativeLayout)findViewById(R.id.rel_balance);
		// Drawable alpha runs from 0 to 255, so 80 leaves the balance panel's background about 31%
		// opaque.
		rel_balance.getBackground().setAlpha(80);// 设置背景透明度
		rel_fanhui = (RelativeLayout)findViewById(R.id.rel_fanhui);
		
		//top左侧返回按钮
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				finish();
				// Slides this screen out to the right after finish, paired with an enter-from-left
				// animation.
				overridePendingTransition(R.anim.anim_infromleft, R.anim.anim_outtoright);
			}
		});
		
		// Must exist before the thread starts, because the worker posts its reply through it.
		myHandler = new MyHandler();
		//--------1 获取收益----------
		MyThread thread = new MyThread();
		// Replies are handled on the main thread only after onCreate returns, so the TextViews
		// found below are assigned before jsonDecode uses them.
		new Thread(thread).start();
		// Used only by MyThreada, which MyHandler starts once the earnings reply has been handled.
		myHandlera = new MyHandlera();
		
		//-----------1 加载中-------------
		progressDialog = new ProgressDialog(context);  
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
        progressDialog.setMessage("数据加载中，请稍后....");  
        progressDialog.setIndeterminate(false);    
        progressDialog.setCancelable(false);    
        progressDialog.show();
			
		tv_current_rank = (TextView)findViewById(R.id.tv_current_rank);
		tv_yesterday_incom = (TextView)findViewById(R.id.tv_yesterday_incom);
		tv_this_week_income = (TextView)findViewById(R.id.tv_this_week_income);
		tv_this_month_income = (TextView)findViewById(R.id.tv_this_month_income);
		tv_total_income = (TextView)findViewById(R.id.tv_total_income);
		
		circle1 = (CircularImage)findViewById(R.id.circle1);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_lever = (TextView)findViewById(R.id.tv_lever);
		
	}

	//解析json
		private void jsonDecode(String jsonString){
			try {
				
				JSONObject jsonObject = new JSONObject(jsonString);
				// Any status other than "200" shows the server's message as a toast and leaves
				// every field as laid out.
				if(jsonObject.getString("status").equals("200")){	
					JSONObject jsonBody = jsonObject.getJSONObject("body");
					
					// A missing key or a non-numeric figure throws, is caught below and ends the
					// decode there, so later fields may stay unset.
					String yestoday = jsonBody.getString("yestoday");//昨日收益
					String total = jsonBody.getString("total");//总收益
					String month = jsonBody.getString("month");//本月收益
					String week = jsonBody.getString("week");//本周收益
					String top = jsonBody.getString("top");//当前排名

						tv_current_rank.setText(top);
						tv_yesterday_incom.setText(yestoday);
						
						// The sign picks the look: "12.5" shows as "+ 12.5" in zhibao, "-3" stays
						// "-3" in red and "0" stays "0" in jixiang. Week and month follow the same
						// rule, while rank and total are shown as received.
						if(Float.valueOf(yestoday)>0){
							tv_yesterday_incom.setText("+ "+yestoday);
							tv_yesterday_incom.setTextColor(context.getResources().getColor(R.color.zhibao));
						}else if(Float.valueOf(yestoday)<0){
							tv_yesterday_incom.setText(yestoday);
							tv_yesterday_incom.setTextColor(context.getResources().getColor(R.color.red));
						}else{
							tv_yesterday_incom.setText(yestoday);
							tv_yesterday_incom.setTextColor(context.getResources().getColor(R.color.jixiang));
						}
						
						if(Float.valueOf(week)>0){
							tv_this_week_income.setText("+ "+week);
							tv_this_week_income.setTextColor(context.getResources().getColor(R.color.zhibao));
						}else if(Float.valueOf(week)<0){
							tv_this_week_income.setText(week);
							tv_this_week_income.setTextColor(context.getResources().getColor(R.color.red));
						}else{
							tv_this_week_income.setText(week);
							tv_this_week_income.setTextColor(context.getResources().getColor(R.color.jixiang));
						}
						
						if(Float.valueOf(month)>0){
							tv_this_month_income.setText("+ "+month);
							tv_this_month_income.setTextColor(context.getResources().getColor(R.color.zhibao));
						}else if(Float.valueOf(month)<0){
							tv_this_month_income.setText(month);
							tv_this_month_income.setTextColor(context.getResources().getColor(R.color.red));
						}else{
							tv_this_month_income.setText(month);
							tv_this_month_income.setTextColor(context.getResources().getColor(R.color.jixiang));
						}
						
						tv_total_income.setText(total);

					
					
				}else{
					String message = jsonObject.getString("message");
					Tools.showToast(message, context);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		
		//解析json
		private void jsonDecodea(String jsonString){
			try {
				
				JSONObject jsonObject = new JSONObject(jsonString);
				String status = jsonObject.getString("status");
				if(status.equals("200")){	
					JSONObject jsonBody = jsonObject.getJSONObject("body");
					String nickname = jsonBody.getString("nickname");
					// These reads keep no value but still throw if their key is absent, which
					// stops the decode before the name and level are set.
					jsonBody.getString("realname");
					String level = jsonBody.getString("level");
					jsonBody.getString("gold");
					String avatar = jsonBody.getString("avatar");
					jsonBody.getString("email");
					jsonBody.getString("steam_id");
					jsonBody.getString("phone");
					jsonBody.getString("register_time");
					jsonBody.getString("register_ip");
							
					tv_name.setText(nickname);
					tv_lever.setText("LV" + level);
					
					if(!avatar.equals("") && avatar != null){
						// A value containing "http" is used as a full URL. Anything else becomes a
						// crop path: for example, width 720, height 1280 and "a/b.jpg" give ImaUrl
						// + "crop/720x1280/a/b.jpg".
						if(avatar.contains("http")){
							
						}else{							
							avatar = HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+avatar;											
						}

						// A loader failure is caught here, so it is only logged.
						try {
							ImageLoader.getInstance().displayImage(avatar, circle1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}else{
					String message = jsonObject.getString("message");
					Tools.showToast(message, context);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		
		//收益返回后解析，再获取用户信息
		class MyHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);	
				// The profile request is started after any message, so the profile still loads and
				// closes the dialog when the earnings request failed (what 1).
				if (msg.what==0) {
					String jsonString = (String) msg.obj;
					jsonDecode(jsonString);
				} else {
					Tools.showNetworkError(context);
				}
				MyThreada thread = new MyThreada();
				new Thread(thread).start();
			}
		}
		
		//用户信息返回后解析，关闭加载框
		class MyHandlera extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);	
				
				if (msg.what==0) {
					String jsonString = (String) msg.obj;
					jsonDecodea(jsonString);
				} else {
					Tools.showNetworkError(context);
				}

				// Runs on success and failure alike, closing the dialog from onCreate once the
				// second request has answered.
				progressDialog.cancel();
			}
		}
		
		//1 获取收益
		class MyThread implements Runnable{
			@Override
			public void run() {
				try {
					// Each request waits one second first, so with both requests the dialog stays
					// up about two seconds or more.
					Thread.sleep(1000);
				
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					// Token and uid go as form fields in the POST body, while the profile request
					// puts them in the URL path.
					pairs.add(new BasicNameValuePair("token", application.getToken()));
					pairs.add(new BasicNameValuePair("uid", application.getUid()));

					String path = HttpUtil.Host+"user/earnings";
						
					//获取服务器数据
					String jsonString = null;
					jsonString = HttpUtil.doPost(path,pairs);
					// A null response or a failure sends message 1, a network error.
					if(jsonString != null){
						myHandler.sendMessage(myHandler.obtainMessage(0, jsonString));
					}else {
						System.out.println("11111111111111111111111111111111111111111111111");
						myHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(1);
					
				}
				
				
			}			
		}
		//2 获取用户信息
		class MyThreada implements Runnable{
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					// For example, token "t" and uid "5" give Host + "user/info/token/t/uid/5",
					// which is fetched with GET.
					String path = HttpUtil.Host+"user/info"+"/token/"+application.getToken()+"/uid/"+application.getUid();
					

					String jsonString = null;				
					jsonString = HttpUtil.getRequest(path);
					if(jsonString != null){
						myHandlera.sendMessage(myHandlera.obtainMessage(0, jsonString));
					}else {
						System.out.println("11111111111111111111111111111111111111111111111");
						myHandlera.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including an interrupted sleep, is reported as message 1, so
					// MyHandlera still closes the dialog.
					myHandlera.sendEmptyMessage(1);
					
				}
				
				
			}			
		}
}
