package com.bribetia.vpgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.common.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import stubserver.ApiServer;

/** Helpers of the job tests: a fresh stand-in server per test class, with HttpUtil pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSandbox.class})
public abstract class TestBase {
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() {
		server = ApiServer.start(0);
		String base = "http://127.0.0.1:" + server.port() + "/";
		HttpUtil.Host = base + "api/";
		HttpUtil.ImaUrl = base + "img/";
		HttpUtil.Url = base + "update/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void online() {
		HttpUtil.Host = "http://127.0.0.1:" + server.port() + "/api/";
	}

	/** As when the network is down: once no request thread of the app runs (earlier screens' replies all handled), its requests go to a port where nothing listens, until the test ends. Only the requests made next fail. */
	protected static void offline() throws Exception {
		waitFor(() -> {
			if (requesting()) return false;
			shadowOf(Looper.getMainLooper()).idle(); // a handled reply may start the next request of a chain
			return !requesting();
		});
		HttpUtil.Host = "http://127.0.0.1:1/api/";
	}

	private static boolean requesting() {
		for (StackTraceElement[] s : Thread.getAllStackTraces().values())
			for (StackTraceElement f : s)
				if (f.getClassName().startsWith("com.bribetia.vpgame.") && f.getMethodName().equals("run")) return true;
		return false;
	}

	/** A request failed: the screen tells of it and its loading dialog has closed. */
	protected static void waitForNetworkError() throws Exception {
		waitForToast("网络出错了，请检查网络！");
		org.junit.Assert.assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
	}

	/** Runs the main looper, its clock going on with real time, until cond holds: the app waits 1 s before each request, then posts its reply. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/** Waits for a toast with exactly this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in on the stand-in as the app's login screen does and keeps token and uid. */
	protected static void login(String user, String password) throws Exception {
		JSONObject body = post("user/login", "username", user, "password", password).getJSONObject("body");
		app().setToken(body.getString("token"));
		app().setUid(body.getString("uid"));
	}

	/** A direct call of the stand-in with the logged-in user's token and uid, to check what a job left there. */
	protected static JSONObject post(String path, String... kv) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", app().getToken()));
		params.add(new BasicNameValuePair("uid", app().getUid()));
		for (int i = 0; i < kv.length; i += 2) params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return new JSONObject(HttpUtil.doPost(HttpUtil.Host + path, params));
	}

	/** Opens the app as its host does, MainActivity on its Home tab, and waits for Home's requests. */
	protected static MainActivity startHome() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) home(main).findViewById(R.id.gridView);
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		return main;
	}

	protected static Activity home(MainActivity main) {
		return main.getLocalActivityManager().getActivity("home");
	}

	protected static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a view inside a row or a fragment's page. */
	/** Row i of a list or grid, as its adapter draws it. */
	protected static View cell(AbsListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	protected static int count(Activity a, int listId) {
		return ((AbsListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/** Text of view id in row i of the list or grid listId, or null when there is no such row. */
	protected static String row(Activity a, int listId, int i, int id) {
		AbsListView l = (AbsListView) a.findViewById(listId);
		return i < l.getAdapter().getCount() ? text(cell(l, i), id) : null;
	}

	protected static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	protected static int count(Activity a) {
		return count(a, R.id.listview);
	}

	protected static String row(Activity a, int i, int id) {
		return row(a, R.id.listview, i, id);
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** The next activity that any screen started, tabs' activities included. */
	protected static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps row position of the left drawer (0 = 我的背包 ... 6 = 我的信息), as a logged-in user does. */
	protected static void drawerRow(MainActivity main, int position) {
		main.listview.performItemClick(null, position, position);
	}

	/** Drags a finger by dy over a view (a PullToRefreshView: dy > 0 pulls down, dy < 0 pulls up), then lets go. */
	protected static void pull(View v, int dy) {
		int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i, actions[i], 10, 500 + (i > 0 ? dy : 0), 0));
	}

	/** The latest dialog asks to log in first; its OK opens LoginActivity with this "from". */
	public static void assertAsksLogin(String from) {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		org.junit.Assert.assertEquals("您还未登录，请先登录", shadowOf(d).getMessage().toString());
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = next();
		org.junit.Assert.assertEquals("com.bribetia.vpgame.mine.LoginActivity", i.getComponent().getClassName());
		org.junit.Assert.assertEquals(from, i.getStringExtra("from"));
	}

	/** Opens the screen that an intent names with the network down: it tells of its failed load and closes its dialog. Then the network is back. */
	protected void openOffline(Intent intent) throws Exception {
		offline();
		open(intent);
		waitForNetworkError();
		online();
	}

	/** Opens the screen that an intent names, as the host would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}
}
