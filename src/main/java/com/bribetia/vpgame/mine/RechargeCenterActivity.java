/*
 * Runs a recharge screen that loads exchange rates from the server, lets the user pick an amount,
 * creates an order on the server, pays it through the Alipay SDK, and then confirms the payment
 * with the server. Each server call runs on a worker thread (MyThread, MyThreada, MyThreadb). The
 * thread posts the JSON reply to a matching Handler, which decodes it on the main thread and
 * cancels the shared progressDialog. The steps depend on each other in order: the rates from
 * getPayRate feed the amount computed on Pay, the order fields from charge feed the signed Alipay
 * request, and the trade number stored there is what getPayStatus queries. On a confirmed status
 * the activity returns result code 2 and finishes.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.alipay.Rsa;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.ListViewForScrollView;
import com.bribetia.vpgame.common.Tools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeCenterActivity extends Activity {
	
	/**
	 * Used for the adapter, toasts and dialogs, all of which run on the main thread.
	 */
	private Context context = this;
	RelativeLayout rel_fanhui;
	/**
	 * Replaced by a new non-cancelable dialog before each server call; whichever handler receives
	 * the reply cancels the current one.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Each handler pairs with one worker thread: myHandler with MyThread, myHandlera with
	 * MyThreada, myHandlerb with MyThreadb.
	 */
	private MyHandler myHandler;
	private MyHandlera myHandlera;
	private MyHandlerb myHandlerb;
	
	ListViewForScrollView listview;
	ListAdapter adapter;
	/**
	 * The amounts shown in the list. The tapped entry becomes fee and is parsed with
	 * Integer.valueOf, so every entry must be a plain integer.
	 */
	String[] titles = { "10","20","50","100","300","500"};
	
	ImageView iv_select,iv_alipay;
	boolean isselect;
	Button btn_Pay;
	
	/**
	 * Per-channel rates kept as strings from the getPayRate reply; the rate for the chosen type is
	 * multiplied by the amount to form money.
	 */
	String alipay;
	String wxpay;
	String paypal;
	String money="";
	/**
	 * Stays empty until a row is tapped, which the Pay button checks before charging.
	 */
	String fee="";
	String type="";
	String appenv="";
	String body="";
	String _input_charset="";
	String notify_url="";
	String seller_id="";
	/**
	 * Set by jsonDecodea from the charge reply; MyThreadb later sends it as orderId.
	 */
	String out_trade_no="";
	String subject="";
	String total_fee="";
	String partner="";
	String sign_private="";
	String it_b_pay="";
	String payment_type="";
	String sign_type = "";
	String service = "";
	
	MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_center);
		
		application = (MyApplication)getApplication();
		
		isselect = false;
		
		rel_fanhui = (RelativeLayout)findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
			}
		});
		
		initView();
		
		// The handlers are created here on the main thread, so their messages are handled there.
		// They must exist before the worker below starts, because the worker calls myHandler
		// directly.
		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		myHandlerb = new MyHandlerb();
		
		MyThread m = new MyThread();
		new Thread(m).start();
		
		// Blocks the screen while the rates load; MyHandler cancels it.
		progressDialog = new ProgressDialog(context);       
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
        progressDialog.setMessage("数据加载中，请稍后....");    
        progressDialog.setIndeterminate(false);       
        progressDialog.setCancelable(false);         
        progressDialog.show();       
	}
	
	private void initView() {
		listview = (ListViewForScrollView)findViewById(R.id.listview);
		adapter = new ListAdapter(context,titles);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Stores the row so getView shows its marker, redraws the list, and keeps the
				// amount in fee for the Pay button.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				fee = titles[position];
			}
		});
		
		iv_select = (ImageView)findViewById(R.id.iv_select);
		iv_alipay = (ImageView)findViewById(R.id.iv_alipay);
		
		type = "alipay";
		
		btn_Pay = (Button)findViewById(R.id.btn_Pay);
		btn_Pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (fee.equals("")) {
					Tools.showToast("请选择充值金额", context);
				}else if (type.equals("")) {
					Tools.showToast("请选择充值方式", context);
				}else {
					// Example: with fee "50" and an alipay rate of "10" from the server, money
					// becomes "500" and is sent as a decimal string.
					if (type.equals("alipay")) {
						money = (Integer.valueOf(fee)*Integer.valueOf(alipay))+"";
					}else if (type.equals("wxpay")) {
						money = (Integer.valueOf(fee)*Integer.valueOf(wxpay))+"";
					}else {
						money = (Integer.valueOf(fee)*Integer.valueOf(paypal))+"";
					}
					
					// Creates the order on the server; the reply reaches jsonDecodea through
					// myHandlera.
					MyThreada m = new MyThreada();
					new Thread(m).start();
					
					progressDialog = new ProgressDialog(context);       
			        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
			        progressDialog.setMessage("数据加载中，请稍后....");    
			        progressDialog.setIndeterminate(false);       
			        progressDialog.setCancelable(false);         
			        progressDialog.show();       
				}
			}
		});
	}
	
	private class ListAdapter extends BaseAdapter {
		Context context;
		String[] titles;
		private LayoutInflater mInflater;
		/**
		 * -1 means no row is selected, so every row hides its marker and tv_money until a tap.
		 */
		int selectedPosition = -1;
		public ListAdapter(Context context,String[] titles){
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.titles = titles;
		}
		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			// Inflates a row and caches its views in a ListItemView tag only when no recycled view
			// is passed in; otherwise it reuses the cached views.
			if (convertView==null) {
				convertView = mInflater.inflate(R.layout.recharge_center_item, null);
				listItemView = new ListItemView();
				listItemView.tv_title = (TextView)convertView.findViewById(R.id.tv_num);
				listItemView.select = (ImageView)convertView.findViewById(R.id.select);
				listItemView.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView)convertView.getTag();
			}
			listItemView.tv_title.setText("￥ "+titles[position]);
			// Appends two zeros to the amount text, so "10" shows as 可兑换1000V币.
			listItemView.tv_money.setText("可兑换"+titles[position]+"00V币");
			// Rows are recycled, so both branches must set visibility explicitly; otherwise a
			// reused row would keep the previous row's state.
			if (selectedPosition == position) {
				listItemView.select.setVisibility(View.VISIBLE);
				listItemView.tv_money.setVisibility(View.VISIBLE);
			}else {
				listItemView.select.setVisibility(View.GONE);
				listItemView.tv_money.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ListItemView{
			TextView  tv_title,tv_money;
			ImageView select;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
	}
	
	/**
	 * Decodes the getPayRate reply (what 0) into the rates. The dialog is cancelled whatever the
	 * message code.
	 */
	class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String)msg.obj;
				jsonDecode(jsonString);
			}
			progressDialog.cancel();
		}
	}
	
	/**
	 * Decodes the charge reply (what 0) and starts the Alipay payment, then cancels the dialog.
	 */
	class MyHandlera extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String)msg.obj;
				jsonDecodea(jsonString);
			}
			progressDialog.cancel();
		}
	}
	
	/**
	 * Decodes the getPayStatus reply (what 0), then cancels the dialog.
	 */
	class MyHandlerb extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String)msg.obj;
				jsonDecodeb(jsonString);
			}
			progressDialog.cancel();
		}
	}
	
	/**
	 * Expects status "200" and a body array whose first three elements hold alipay, wxpay and
	 * paypal in that order. If an element is missing, opt returns null and the next getString
	 * throws; the exception is caught and printed, and the rates assigned before it stay set. Any
	 * other status shows the server's message.
	 */
	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.getString("status").equals("200")) {
				JSONArray jsonArray = jsonObject.getJSONArray("body");
				JSONObject jsonObject0 = (JSONObject)jsonArray.opt(0);
				JSONObject jsonObject1 = (JSONObject)jsonArray.opt(1);
				JSONObject jsonObject2 = (JSONObject)jsonArray.opt(2);
				alipay = jsonObject0.getString("alipay");
				wxpay = jsonObject1.getString("wxpay");
				paypal = jsonObject2.getString("paypal");
			}else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any missing order key makes getString throw before payment starts; the outer catch only
	 * prints the exception.
	 */
	private void jsonDecodea(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.getString("status").equals("200")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("body");
				_input_charset = jsonObject2.getString("_input_charset");
				// The value is discarded, but getString still throws if app_id is absent, which
				// aborts the payment.
				jsonObject2.getString("app_id");
				body = jsonObject2.getString("body");
				it_b_pay = jsonObject2.getString("it_b_pay");
				notify_url = jsonObject2.getString("notify_url");
				out_trade_no = jsonObject2.getString("out_trade_no");
				partner = jsonObject2.getString("partner");
				payment_type = jsonObject2.getString("payment_type");
				seller_id = jsonObject2.getString("seller_id");
				service = jsonObject2.getString("service");
				subject = jsonObject2.getString("subject");
				total_fee = jsonObject2.getString("total_fee");
				sign_private = jsonObject2.getString("sign");
				sign_type = jsonObject2.getString("sign_type");
				try {
					// The signature is computed over the unsigned order string. The URL-encoded
					// signature is then appended, followed by sign_type, so the signed text is
					// everything before "&sign=".
					String orderInfo = getNewOrderInfo(out_trade_no, subject, body, total_fee);
					String sign = Rsa.sign(orderInfo, "YOUR_RSA_PRIVATE_KEY");
					sign = URLEncoder.encode(sign, "UTF-8");		// 仅需对sign 做URL编码
					
					// 完整的符合支付宝参数规范的订单信息
					orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
					final String payInfo = orderInfo;
					// PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on
					// its own thread. Its raw result string is posted to mHandler with what 1.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(RechargeCenterActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();

				} catch (Exception e) {
					// Reached when building, signing or encoding the order throws.
					Toast.makeText(this,
							R.string.remote_call_failed, Toast.LENGTH_SHORT)
							.show();
				}
			}else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Status "200" shows a success toast, returns result code 2 with an empty intent and closes
	 * the screen. Any other status shows the server's message.
	 */
	private void jsonDecodeb(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.getString("status").equals("200")) {
				Tools.showToast("充值成功", context);
				Intent intent = new Intent();
				setResult(2, intent);
				finish();
			}else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Waits one second, then posts an empty parameter list. A null reply sends no message and only
	 * prints to the console.
	 */
	class MyThread implements Runnable {			//获取平台币比例
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				String path2 = HttpUtil.Host+"user/getPayRate"; 
				String jsonString3 = HttpUtil.doPost(path2, params);
				if (jsonString3 != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0,jsonString3));
				}else{
					System.out.println("11111111111111111111111111111111111111111111111");
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	class MyThreada implements Runnable {			//购买平台币
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Token and uid come from the application object; appId and externToken are fixed
				// values.
				params.add(new BasicNameValuePair("token",application.getToken()));
				params.add(new BasicNameValuePair("uid",application.getUid()));
				params.add(new BasicNameValuePair("money",money));
				params.add(new BasicNameValuePair("type",type));
				params.add(new BasicNameValuePair("appId","1"));
				params.add(new BasicNameValuePair("appenv",appenv));
				params.add(new BasicNameValuePair("externToken","0"));
				
				String path2 = HttpUtil.Host+"user/charge"; 
				String jsonString3 = HttpUtil.doPost(path2, params);
				if (jsonString3 != null) {
					myHandlera.sendMessage(myHandlera.obtainMessage(0,jsonString3));
				}else{
					System.out.println("11111111111111111111111111111111111111111111111");
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	class MyThreadb implements Runnable {			//查询支付状态
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token",application.getToken()));
				params.add(new BasicNameValuePair("uid",application.getUid()));
				// Queries the order created by the charge call, using the trade number from its
				// reply.
				params.add(new BasicNameValuePair("orderId",out_trade_no));
				
				String path2 = HttpUtil.Host+"user/getPayStatus"; 
				String jsonString3 = HttpUtil.doPost(path2, params);
				if (jsonString3 != null) {
					myHandlerb.sendMessage(myHandlerb.obtainMessage(0,jsonString3));
				}else{
					System.out.println("11111111111111111111111111111111111111111111111");
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Matches the what value set by the payment runnable.
	 */
	private static final int RQF_PAY = 1;
	/**
	 * Initialized when the activity is constructed on the main thread, so the payment result is
	 * handled there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			switch (msg.what) {
			case RQF_PAY:
				try {
					// Example: for "resultStatus={9000};memo={...}", the start index lands 14
					// characters past "resultStatus=" and the end at "};memo=", which yields
					// "9000". If either marker is missing, substring throws, and the catch prints
					// it.
					String tradeStatus = "resultStatus={";
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();

					int imemoEnd = strRet.indexOf("};memo=");

					tradeStatus = strRet.substring(imemoStart, imemoEnd);

					// Only 9000 leads to the server-side status query; any other code shows a
					// failure toast.
					if (tradeStatus.equals("9000")) {
						MyThreadb m = new MyThreadb();
						new Thread(m).start();
						
						progressDialog = new ProgressDialog(context);       
				        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
				        progressDialog.setMessage("数据加载中，请稍后....");    
				        progressDialog.setIndeterminate(false);       
				        progressDialog.setCancelable(false);         
				        progressDialog.show();       
					} else {
						Toast.makeText(RechargeCenterActivity.this, "支付失败,交易失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Builds key="value" pairs joined by &. The trade number, subject, body, total fee, notify URL
	 * and timeout come from the charge reply; partner, seller, service, charset, return URL and
	 * payment type are fixed text. Only the two URLs are URL-encoded.
	 */
	private String getNewOrderInfo(String Orderno, String subject,
			String body, String TotalFee) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(Orderno);
		sb.append("\"&subject=\"");
		sb.append(subject);
		sb.append("\"&body=\"");
		sb.append(body);
		sb.append("\"&total_fee=\"");
		sb.append(TotalFee);
		sb.append("\"&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode(notify_url, "UTF-8"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com", "UTF-8"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");

		// Uses the it_b_pay field stored by jsonDecodea rather than a parameter; the next line
		// closes its quote.
		sb.append("\"&it_b_pay=\""+it_b_pay);//超时时间
		sb.append("\"");

		return new String(sb);
	}
	
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the signature, so it is not part of the signed text.
		return "sign_type=\"RSA\"";
	}
	
}
