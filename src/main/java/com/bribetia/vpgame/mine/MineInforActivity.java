/*
 * Shows and edits the signed-in user's profile: name, email, phone, Steam ID, registration time
 * and avatar. MyThread fetches user/info on a background thread and MyHandler feeds the reply to
 * jsonDecode on the UI thread. The save button toggles edit mode. Leaving edit mode validates the
 * fields, then MyThreada posts user/update and MyHandlera passes the reply to jsonDecodea. An
 * avatar from the gallery or camera is cropped and written to tmpImage. MyThreadp then uploads it
 * and MyHandlerp shows the new image. The shared progressDialog and isselect fields tie the
 * toggles, threads and handlers together.
 */
package com.bribetia.vpgame.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.CircularImage;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.common.MyAlertDialog;
import com.bribetia.vpgame.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 * 个人资料页
 */
public class MineInforActivity extends Activity {
	RelativeLayout rel_fanhui;
	CircularImage circle1;
	LinearLayout linear_nickname;
	EditText tv_nickname;
	LinearLayout linear_email;
	EditText tv_email;
	LinearLayout linear_SteamId, linear_phone, linear_photo;
	TextView tv_SteamId;
	TextView tv_time;
	EditText tv_phone;

	TextView tv_save;
	/**
	 * True while the nickname, email and phone fields are editable. The save button flips it, and
	 * jsonDecodea sets it back to true when the server rejects an update.
	 */
	boolean isselect;
	MyApplication application;
	/**
	 * Replaced with a new dialog for each load or update. MyHandler and MyHandlera cancel
	 * whichever dialog is current when the reply arrives.
	 */
	ProgressDialog progressDialog;

	private Context context = this;
	/**
	 * Zero is also the value of Activity.RESULT_CANCELED, so onActivityResult stops early on a
	 * cancelled result (after the reload check).
	 */
	public static final int NONE = 0;
	/**
	 * Request codes 4, 2 and 3 are distinct from REQUEST_CODE 1, which lets onActivityResult tell
	 * the camera, gallery, crop and edit-screen flows apart.
	 */
	public static final int PHOTOHRAPH = 4;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/* 头像名称 */
	private String tmpImage = Environment.getExternalStorageDirectory() + "/"
			+ "temp.jpg";
	private MyHandler myHandler;
	// 修改MineInforActivity的handler
	MyHandlera myHandlera;

	// 修改上传图片的返回handler
	MyHandlerp myHandlerp;
	/**
	 * Every profile row opens its screen with this code. A result code of 2 from any of those
	 * screens triggers a full reload of the profile.
	 */
	public static final int REQUEST_CODE = 1;
	public static final int RESULT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_infor);

		// The screen starts read-only; initView also makes the three EditTexts non-focusable.
		isselect = false;
		application = (MyApplication) getApplication();

		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 控件
		initView();
		// handler
		myHandlerp = new MyHandlerp();

		// Handlers built here on the UI thread bind to its looper, so handleMessage runs on the
		// main thread. They must exist before the worker starts, because the worker posts to them.
		myHandler = new MyHandler();
		myHandlera = new MyHandlera();
		// 运行方法
		MyThread m = new MyThread();
		new Thread(m).start();
		// Showing the dialog after the thread starts still works, because the reply is handled on
		// the main thread only after onCreate returns.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中，请稍后....");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// First tap enters edit mode; the next tap leaves it and submits the changes.
				if (!isselect) {
					tv_save.setText("保存");
					isselect = true;
					// 获取焦点
					tv_email.setFocusable(true);
					tv_email.setFocusableInTouchMode(true);
					tv_email.requestFocus();

					tv_phone.setFocusable(true);
					tv_phone.setFocusableInTouchMode(true);
					tv_phone.requestFocus();

					// Nickname requests focus last, so it keeps the focus and receives the forced
					// keyboard.
					tv_nickname.setFocusable(true);
					tv_nickname.setFocusableInTouchMode(true);
					tv_nickname.requestFocus();

					// 键盘弹起
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(tv_nickname,
							InputMethodManager.SHOW_FORCED);
				} else {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tv_nickname.getWindowToken(), 0);
					// Edit mode is left before validation runs, so after a failed check the user
					// must tap again to edit.
					tv_nickname.setFocusable(false);
					tv_nickname.setFocusableInTouchMode(false);
					tv_email.setFocusable(false);
					tv_email.setFocusableInTouchMode(false);
					tv_phone.setFocusable(false);
					tv_phone.setFocusableInTouchMode(false);
					isselect = false;
					tv_save.setText("编辑");

					// Checks stop at the first failure in this order: nickname, email, phone, then
					// the phone format. For example, an empty email shows only the email toast.
					if (tv_nickname.getText().toString().equals("")) {
						Tools.showToast("请输入您的昵称", context);
					} else if (tv_email.getText().toString().equals("")) {
						Tools.showToast("请输入您的邮箱", context);
					} else if (tv_phone.getText().toString().equals("")) {
						Tools.showToast("请输入您的电话", context);
					} else if (Tools.checkMobilePhone(context, tv_phone
							.getText().toString())) {
						// The update request is sent only when Tools.checkMobilePhone accepts the
						// phone text.
						MyThreada m = new MyThreada();
						new Thread(m).start();
						progressDialog = new ProgressDialog(context);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage("数据加载中，请稍后....");
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
				}
			}
		});
	}

	private void initView() {
		// 头像框
		circle1 = (CircularImage) findViewById(R.id.circle1);
		// 头像
		linear_photo = (LinearLayout) findViewById(R.id.linear_photo);
		// Opens a dialog that offers cancel, pick from the gallery, or take a photo.
		linear_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final MyAlertDialog builder = new MyAlertDialog(
						MineInforActivity.this, R.style.MyDialogStyle);

				View textEntryView = LayoutInflater.from(context).inflate(
						R.layout.change_mine_photo, null);
				builder.setContentView(textEntryView);
				builder.show();
				builder.setCanceledOnTouchOutside(true);

				Button btn_cancle = (Button) textEntryView
						.findViewById(R.id.btn_cancle);
				btn_cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						builder.cancel();
					}
				});

				Button btn_select_photo = (Button) textEntryView
						.findViewById(R.id.btn_select_photo);
				btn_select_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// MIME数据类型
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
								null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						// The gallery result comes back as PHOTOZOOM, and onActivityResult then
						// sends its URI to the cropper.
						startActivityForResult(intent, PHOTOZOOM);
						builder.cancel();
					}
				});

				Button btn_take_photo = (Button) textEntryView
						.findViewById(R.id.btn_take_photo);
				btn_take_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent1 = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// The camera writes the full image to temp.jpg in external storage, the
						// same path as tmpImage. The PHOTOHRAPH result is then read from that file
						// instead of the returned intent.
						intent1.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp.jpg")));
						startActivityForResult(intent1, PHOTOHRAPH);
						builder.cancel();
					}
				});

			}

		});
		// 昵称
		tv_nickname = (EditText) findViewById(R.id.tv_nickname);
		// Non-focusable fields cannot be typed into, which keeps them read-only until the save
		// button enables them.
		tv_nickname.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		tv_nickname.setFocusable(false);
		tv_nickname.setFocusableInTouchMode(false);
		linear_nickname = (LinearLayout) findViewById(R.id.linear_nickname);
		tv_email = (EditText) findViewById(R.id.tv_email);
		tv_email.setFocusable(false);
		tv_email.setFocusableInTouchMode(false);
		linear_email = (LinearLayout) findViewById(R.id.linear_email);
		tv_SteamId = (TextView) findViewById(R.id.tv_SteamId);
		linear_SteamId = (LinearLayout) findViewById(R.id.linear_SteamId);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		tv_phone.setFocusable(false);
		tv_phone.setFocusableInTouchMode(false);
		linear_phone = (LinearLayout) findViewById(R.id.linear_phone);
		// 昵称、邮箱、电话打开各自的修改页面，Steam ID打开说明页面
		OnClickListener rowListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Rows are matched by identity. Any other view, here only linear_SteamId, opens
				// SteamIdActivity with no extra.
				if (v == linear_nickname) {
					intent.setClass(context, ModifyNicknameActivity.class);
					intent.putExtra("name", tv_nickname.getText().toString());
				} else if (v == linear_email) {
					intent.setClass(context, ModifyEmailActivity.class);
					intent.putExtra("email", tv_email.getText().toString());
				} else if (v == linear_phone) {
					intent.setClass(context, ModifyPhoneActivity.class);
					intent.putExtra("phone", tv_phone.getText().toString());
				} else {
					intent.setClass(context, SteamIdActivity.class);
				}
				// All rows share REQUEST_CODE, so a result code of 2 from any edit screen reloads
				// the profile.
				startActivityForResult(intent, REQUEST_CODE);
				overridePendingTransition(R.anim.anim_infrombottom, R.anim.anim_old);
			}
		};
		linear_nickname.setOnClickListener(rowListener);
		linear_email.setOnClickListener(rowListener);
		linear_phone.setOnClickListener(rowListener);
		linear_SteamId.setOnClickListener(rowListener);
	}

	// 初始获得数据的json解析
	private void jsonDecode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if (status.equals("200")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("body");
				String nickname = jsonObject2.getString("nickname");
				// These values are discarded, but getString throws if a key is missing. A reply
				// without realname, level, gold or register_ip therefore aborts the decode before
				// any field is filled, except that register_ip is read after the text fields are
				// set.
				jsonObject2.getString("realname");
				jsonObject2.getString("level");
				jsonObject2.getString("gold");
				String avatar = jsonObject2.getString("avatar");
				String email = jsonObject2.getString("email");
				String steam_id = jsonObject2.getString("steam_id");
				String phone = jsonObject2.getString("phone");
				String register_time = jsonObject2.getString("register_time");
				jsonObject2.getString("register_ip");

				tv_nickname.setText(nickname);
				tv_phone.setText(phone);
				tv_SteamId.setText(steam_id);
				tv_email.setText(email);
				tv_time.setText(Tools.TimestampToDataTime(register_time));
				// 图片
				if (!avatar.equals("") && avatar != null) {
					if (!avatar.contains("http")) {
						avatar = HttpUtil.ImaUrl + "crop/"
								+ application.getWidth() + "x"
								+ application.getHeight() + "/" + avatar;
					}
					try {
						ImageLoader.getInstance().displayImage(avatar, circle1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改MineInforActivity用到的数据的json解析
	private void jsonDecodea(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			// The status is compared as the string "200"; any other value shows the server's
			// message.
			if (status.equals("200")) {
				Tools.showToast("修改成功", context);
				Intent intent = new Intent();
				// Result code 2 is the same code this activity's onActivityResult treats as
				// "profile changed".
				setResult(2, intent);
				finish();
			} else {
				String message = jsonObject.getString("message");
				Tools.showToast(message, context);
				// On rejection, edit mode is restored exactly as the first save tap sets it, so
				// the user can correct the fields and submit again.
				tv_save.setText("保存");
				isselect = true;
				// 获取焦点
				tv_email.setFocusable(true);
				tv_email.setFocusableInTouchMode(true);
				tv_email.requestFocus();

				tv_phone.setFocusable(true);
				tv_phone.setFocusableInTouchMode(true);
				tv_phone.requestFocus();

				tv_nickname.setFocusable(true);
				tv_nickname.setFocusableInTouchMode(true);
				tv_nickname.requestFocus();

				// 键盘弹起
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(tv_nickname, InputMethodManager.SHOW_FORCED);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An edit screen reported a change (code 2), so the profile is fetched again with a fresh
		// loading dialog.
		if (requestCode == REQUEST_CODE && resultCode == 2) {
			// 运行方法
			MyThread m = new MyThread();
			new Thread(m).start();
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("数据加载中，请稍后....");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		if (resultCode == NONE) {
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在根目录下
			File picture = new File(tmpImage);
			// This branch comes before the null-data check because the camera result is read from
			// tmpImage, not from the returned intent.
			startPhotoZoom(Uri.fromFile(picture));
		}

		// Gallery and crop results need the returned intent, so without it nothing further
		// happens.
		if (data == null) {
			return;
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// The cropper was asked for return-data, so the cropped bitmap arrives in the extras
			// under "data".
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo == null) {
					return;
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				// Overwrites tmpImage with the cropped bitmap, so the upload that follows sends
				// the 64x64 crop rather than the original photo.
				savePicToSdcard(photo, tmpImage);
				MyThreadp mp = new MyThreadp();
				new Thread(mp).start();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY ： 裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 保存方法
	 */
	private String savePicToSdcard(Bitmap bitmap, String filePath) {

		// A null bitmap returns the path unchanged without writing anything; an IOException
		// returns "".
		if (bitmap != null) {
			File destFile = new File(filePath);

			try {
				OutputStream os = new FileOutputStream(destFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				filePath = "";
			}
		}

		return filePath;
	}

	/* 上传方法 */
	// 上传用到的方法
	public String post(String pathToOurFile, String urlServer,
			StringBody params1, StringBody params2) throws Exception {
		// A new client is created per call and its connection manager is shut down before
		// returning.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(urlServer);
		File file = new File(pathToOurFile);
		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file);
		// The server receives three multipart parts: "file" with the image, plus "token" and
		// "uid".
		mpEntity.addPart("file", cbFile);
		mpEntity.addPart("token", params1);
		mpEntity.addPart("uid", params2);

		httppost.setEntity(mpEntity);
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity resEntity = response.getEntity();
		// Returns "" when the response has no entity; on failure an exception is thrown rather
		// than null returned.
		String json = "";
		if (resEntity != null) {
			json = EntityUtils.toString(resEntity, "utf-8");
		}

		if (resEntity != null) {
			resEntity.consumeContent();
		}
		httpclient.getConnectionManager().shutdown();
		return json;
	}

	// 上传返回图片的json解析
	private void jsonDecodep(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			// A status other than "200" is ignored and the old avatar stays on screen.
			if (status.equals("200")) {
				String url = jsonObject.getString("url");
				// A relative URL is prefixed the same way as in jsonDecode, for example ImaUrl +
				// "crop/720x1280/" + url.
				if (!url.contains("http")) {
					url = HttpUtil.ImaUrl + "crop/" + application.getWidth()
							+ "x" + application.getHeight() + "/" + url;
				}
				ImageLoader.getInstance().displayImage(url, circle1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 以流的形式读出文件（转化为字节流，再转化为字符串）
	public static String readStream(String imagepath) throws Exception {
		// Reads the whole file in 1024-byte chunks and decodes the bytes with the platform default
		// charset. A missing file throws FileNotFoundException.
		FileInputStream fs = new FileInputStream(imagepath);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while (-1 != (len = fs.read(buffer))) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		fs.close();
		return outStream.toString();

	}

	// 第一次基本参数的返回
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 获得后台解析数据
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecode(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			// The dialog is cancelled on both paths, so a failed load does not leave the screen
			// blocked.
			progressDialog.cancel();
		}

	}

	// 修改MineInforActivity返回结果的handler
	class MyHandlera extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 获得后台解析数据
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodea(jsonString);
			} else {
				Tools.showNetworkError(context);
			}
			progressDialog.cancel();
		}

	}

	// 修改上传图片的返回handler，在这里处理返回的json
	@SuppressLint("HandlerLeak")
	class MyHandlerp extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 获得后台解析数据
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodep(jsonString);
			}

		}

	}

	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				// 模拟等待
				Thread.sleep(1000);
				// 基本参数
				String path2 = HttpUtil.Host + "user/info" + "/token/"
						+ application.getToken() + "/uid/"
						+ application.getUid();
				// A non-null response posts what 0 to myHandler, a failed request what 1; either
				// way the loading dialog shown in onCreate closes.
				String jsonString3 = HttpUtil.getRequest(path2);
				if (jsonString3 != null) {
					myHandler.sendMessage(myHandler.obtainMessage(0,
							jsonString3));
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

	// 修改个人信息
	class MyThreada implements Runnable {
		@Override
		public void run() {
			try {
				// Sends token, uid, phone, nickname and email as form fields, taking the current
				// text of the EditTexts.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("token", application
						.getToken()));
				params.add(new BasicNameValuePair("uid", application.getUid()));
				params.add(new BasicNameValuePair("phone", tv_phone.getText()
						.toString()));
				params.add(new BasicNameValuePair("nickname", tv_nickname
						.getText().toString()));
				params.add(new BasicNameValuePair("email", tv_email.getText()
						.toString()));
				Thread.sleep(1000);
				// 基本参数
				String path2 = HttpUtil.Host + "user/update";
				String jsonString3 = HttpUtil.doPost(path2, params);
				// A reply reaches myHandlera as what 0, a failure as what 1, and that handler is the one that
				// closes the loading dialog.
				if (jsonString3 != null) {
					myHandlera.sendMessage(myHandlera.obtainMessage(0,
							jsonString3));
				} else {
					System.out
							.println("11111111111111111111111111111111111111111111111");
					myHandlera.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandlera.sendEmptyMessage(1);
			}
		}
	}

	// 修改上传图片
	class MyThreadp implements Runnable {
		@Override
		public void run() {
			try {
				// 模拟等待
				Thread.sleep(1000);
				String file = tmpImage;
				// The content read here is discarded. If tmpImage is missing this throws, so the
				// upload is skipped and only the stack trace is printed.
				readStream(file);
				String path = HttpUtil.Host + "user/changeAvatar";
				// 将字符串转化成StringBody类型
				StringBody params3 = new StringBody(application.getToken());
				StringBody params4 = new StringBody(application.getUid());
				// Uploads the cropped image together with the token and uid; the JSON reply is
				// handed to myHandlerp as what 0.
				String jsonString1 = post(file, path, params3, params4);
				if (jsonString1 != null) {
					System.out.println("2222222222222222");
					myHandlerp.sendMessage(myHandlerp.obtainMessage(0,
							jsonString1));
				} else {
					Toast.makeText(getApplicationContext(), "网络出错了，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
