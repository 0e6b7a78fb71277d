/*
 * Shows one article in a WebView by loading the detail page for the "id" extra and the
 * application's token; the back bar just finishes the activity.
 */
package com.bribetia.vpgame.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;

public class NewsDetailActivity extends Activity {

	private Context context = this;
	RelativeLayout rel_fanhui;
	MyApplication application;
	String id = "";
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		
		application = (MyApplication) getApplication();
		
		// The starting intent must carry extras; without them getExtras() returns null and this
		// line throws.
		id = this.getIntent().getExtras().getString("id");
		
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		// With token T and id 42 the loaded address is Host + "article/detail/token/T/id/42". The
		// page renders the article itself, with JavaScript enabled and zoom off.
		webview.loadUrl(HttpUtil.Host + "article/detail/token/" + application.getToken()
				+ "/id/" + id);
	}
}
