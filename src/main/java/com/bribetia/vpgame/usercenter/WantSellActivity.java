/*
 * Lets the user pick items for sale, enter a price, see the fee that would be deducted, and submit
 * the listing. On open, a background runnable fetches the fee rate from market/fee, and its
 * Handler stores the rate in fee; the price box's watcher uses that rate to update tv_fee. Picked
 * items arrive from SelectWantSellActivity through onActivityResult, which appends them both to
 * selectStarIndex (sent to the server) and to wantSellBeans (shown rows); the context menu removes
 * from both by position. Submitting posts the ids and price to user/buy_sell on another thread
 * and, on status 200, returns result 2 and closes.
 */
package com.bribetia.vpgame.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.adapter.WantSellListAdapter;
import com.bribetia.vpgame.bean.SelectWantSellGoods;
import com.bribetia.vpgame.bean.WantSellBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.ListViewForScrollView;
import com.bribetia.vpgame.common.Tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WantSellActivity extends Activity {
	RelativeLayout rl_add;
	private Context context = this;
	EditText edt_fee;
	Button btn_added;
	RelativeLayout rel_fanhui;
	WantSellListAdapter adapter;
	List<WantSellBean> wantSellBeans;
	/**
	 * Items sent on submit; kept index-aligned with wantSellBeans so a context-menu position
	 * removes the same item from both lists.
	 */
	private List<SelectWantSellGoods> selectStarIndex;
	ProgressDialog progressDialog;
	/**
	 * Fee rate as text from the server; null until MyHandlera parses a status-200 reply, and while
	 * null the fee line shows 0.
	 */
	String fee;
	MyApplication application;
	private MyHandlera myHandlera;
	private MyHandler myHandler;
	/**
	 * Locale.US symbols make '.' the decimal separator, which the fee rounding below looks for
	 * with indexOf.
	 */
	DecimalFormat decimalFormat=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//构造方法的字符格式这里如果小数不足00,则会补0
	/**
	 * Whole-number format used when the first decimal digit is 0; its default HALF_EVEN rounding
	 * turns "1.05" into "1".
	 */
	DecimalFormat decimalFormat1=new DecimalFormat("0");
	TextView tv_fee;
	ListViewForScrollView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_sell);
		application = (MyApplication)getApplication();
		rel_fanhui = (RelativeLayout)findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initView();
		
		// The handler is created here on the main thread, so handleMessage runs there; it must
		// exist before the thread starts because the runnable posts to myHandlera.
		myHandlera = new MyHandlera();
		MyThreada m = new MyThreada();
		new Thread(m).start();

		// The dialog is created after the fee thread starts; the thread sleeps one second before
		// its request, and MyHandlera cancels this dialog when the reply or failure arrives.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		tv_fee = (TextView)findViewById(R.id.tv_fee);

		selectStarIndex=new ArrayList<SelectWantSellGoods>();
		wantSellBeans = new ArrayList<WantSellBean>();
		listview = (ListViewForScrollView)findViewById(R.id.listview);
		
		// The single menu entry has item id 0, which onContextItemSelected handles by removing the
		// pressed row.
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo arg2) {
				menu.setHeaderTitle("出售物品管理"); 
				menu.add(0, 0, 0, "删除"); 
				
			}
		});

		edt_fee = (EditText)findViewById(R.id.edt_fee);
		edt_fee.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Without a fee rate, or with only a decimal point typed, there is nothing to work out.
				if(fee==null||edt_fee.getText().toString().replace(".", "").length()<1)
				{
					tv_fee.setText("售出后扣除  0 V币手续费");
				}else{
					float price = Float.valueOf(edt_fee.getText().toString());
					// Fee is rate times price with two decimals, e.g. rate "0.05" and price 30
					// give "1.50".
					String  a = decimalFormat.format(Float.valueOf(fee)*Float.valueOf(price));//format 返回的是字符串
					// Amounts below 1 are shown as 0.
					if(Float.valueOf(a)<1)
					{
						a = "0";
					}else{
						// Only the first decimal digit decides rounding: "1.50" has 5 there, so
						// the whole part goes up to 2, while "5.00" and "1.05" have 0 there and
						// are formatted as whole numbers, giving 5 and 1.
						if(!a.substring(a.indexOf(".")+1, a.indexOf(".")+2).equals("0"))
						{
							a = (Integer.valueOf(a.substring(0, a.indexOf(".")))+1)+"";
						}else{
							a = decimalFormat1.format(Float.valueOf(a));
						}
					}
					tv_fee.setText("售出后扣除   "+a+" V币手续费");
				}
			}
		});
		btn_added = (Button)findViewById(R.id.btn_added);
		btn_added.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Proceeds only with at least one picked item and a non-empty price; the request
				// thread reads the price from edt_fee itself.
				if(selectStarIndex!=null&&!(selectStarIndex==null||selectStarIndex.size()<1))
				{
					if(edt_fee.getText().toString().equals(""))
					{
						Tools.showToast("请输入出售的金额", context);
					}else{
						// Each submit gets a fresh handler and dialog; MyHandler cancels whichever
						// dialog progressDialog refers to when the reply arrives.
						myHandler = new MyHandler();
						MyThread m = new MyThread();
						new Thread(m).start();

						progressDialog = new ProgressDialog(context);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("数据加载中，请稍后....");
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
				}else{
					Tools.showToast("请选择您要出售的物品", context);
				}
			}
		});

	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		rl_add = (RelativeLayout)findViewById(R.id.rl_add);
		rl_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(context,SelectWantSellActivity.class);
				Bundle b=new Bundle();
				b.putString("from", "2");
				intent.putExtras(b);
				// Request code 1 pairs with the check in onActivityResult, which also expects
				// result code 1 and a "members" extra.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.anim_infrombottom,R.anim.anim_old);
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// The position is the row the menu was opened on; removing that index from both lists
			// relies on the alignment kept in onActivityResult.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
			int selectedPosition = menuInfo.position;
				
				selectStarIndex.remove(selectedPosition);//从集合中删除  
				wantSellBeans.remove(selectedPosition);
				adapter.notifyDataSetChanged();
				listview.invalidate();
				
				
			
		}
		return super.onContextItemSelected(item);

	}
	
	// 处理手续费查询结果的Handler
	class MyHandlera extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what 0 carries the JSON text; 1 means the request threw or returned null.
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodea(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}
	}

	// 查询出售手续费
	class MyThreada implements Runnable {

		@Override
		public void run() {

			try {
				Thread.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// The fee query sends no parameters.
				String path2 = HttpUtil.Host+"market/fee";
				String jsonString3 = HttpUtil.doPost(path2, params);

				if (jsonString3 != null) {
					myHandlera.sendMessage(myHandlera.obtainMessage(0,jsonString3));
				}else {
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
	 * json解析
	 * 
	 * @param jsonString
	 */
	private void jsonDecodea(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// On any other status the server message is shown and fee keeps its previous value; a
			// parse error is only logged.
			if (jsonObject.getString("status").equals("200")) {
				fee = jsonObject.getJSONObject("body").getString("fee");
				
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// 处理上架请求结果的Handler
		class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 0) {
					String jsonString = (String) msg.obj;
					jsonDecode(jsonString);
				} else {
					Tools.showNetworkError(context);
				}

				progressDialog.cancel();
			}
		}
		
		class MyThread implements Runnable {

			@Override
			public void run() {

				try {
					// Joins the picked ids with commas, e.g. ids 3, 8 and 12 give "3,8,12"; the
					// single-item branch yields the same string the loop would.
					String items = "";					
					if(selectStarIndex.size()==1)
					{
						items = selectStarIndex.get(0).getId();
					}else{
						for(int i = 0;i<selectStarIndex.size();i++)
						{
							if(i==0)
							{
								items = selectStarIndex.get(i).getId();
							}else{
								items = items+","+selectStarIndex.get(i).getId();
							}
														
						}
					}
					
					Thread.sleep(1000);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// token and uid come from MyApplication; price is the raw text of edt_fee,
					// sent unformatted.
					params.add(new BasicNameValuePair("token", application.getToken()));
					params.add(new BasicNameValuePair("uid", application.getUid()));
					params.add(new BasicNameValuePair("type", "sell"));
					params.add(new BasicNameValuePair("items", items));
					params.add(new BasicNameValuePair("price", edt_fee.getText().toString()));
					
					String path2 = HttpUtil.Host+"user/buy_sell";
					String jsonString3 = HttpUtil.doPost(path2, params);

					if (jsonString3 != null) {
						myHandler.sendMessage(myHandler.obtainMessage(0,jsonString3));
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

		/**
		 * json解析
		 * 
		 * @param jsonString
		 */
		private void jsonDecode(String jsonString) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Status 200 returns result code 2 to the caller and closes; otherwise the
				// server's message is shown and the screen stays open.
				if (jsonObject.getString("status").equals("200")) {
					Tools.showToast("上架成功", context);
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only replies from the picker started with request code 1 that report result 1 are
		// handled; data must then carry a "members" list.
		if (requestCode == 1 && resultCode == 1) { 		
			// Holds the earlier selection, because selectStarIndex is about to point at the newly
			// returned list.
			List<SelectWantSellGoods> picked = selectStarIndex;
			selectStarIndex =  (ArrayList<SelectWantSellGoods>) data.getExtras().getSerializable("members");
			
			 if (selectStarIndex!=null && selectStarIndex.size()>0) {
				for(int i = 0;i<selectStarIndex.size();i++)
				{
					// Drops any new pick whose id already has a row; after remove(i), i-- makes
					// the loop revisit the same index, which now holds the next element. E.g. rows
					// {7} and new picks {7, 9}: 7 is removed and 9 is checked next.
					if(wantSellBeans!=null && wantSellBeans.size()>0)
					{
						for(int j = 0;j<wantSellBeans.size();j++)
						{
							if(selectStarIndex.get(i).getId().equals(wantSellBeans.get(j).getId()))
							{
								selectStarIndex.remove(i);
								i--;
								break;
							}
						}
					}
				}
						
			 }
			 
			
			if (selectStarIndex!=null && selectStarIndex.size()>0) {
				for(int i = 0;i<selectStarIndex.size();i++)
				{
					// Each remaining pick becomes a new row at the end of wantSellBeans, in the
					// same order it is appended to picked below.
					wantSellBeans.add(new WantSellBean(selectStarIndex.get(i).getId(), selectStarIndex.get(i).getImage_url(),selectStarIndex.get(i).getName(),selectStarIndex.get(i).getPrice(),selectStarIndex.get(i).getRarity_name(),selectStarIndex.get(i).getRarity_color()));
				}	
			 }
			
			picked.addAll(selectStarIndex);// earlier picks stay beside their rows, so all rows are sent
			selectStarIndex = picked;
			// A new adapter is built on each result, so adapter stays null until the first picked
			// items arrive.
			adapter = new WantSellListAdapter(context, wantSellBeans, listview);
			listview.setAdapter(adapter);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

}
