/*
 * Shows the features page. It loads the server's about/index path, built on HttpUtil.Host, into a
 * WebView with JavaScript on, single-column layout, far default zoom and zoom support off. The
 * back row finishes the activity with a slide-to-right exit.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;

public class FeaturesActivity extends Activity {
	RelativeLayout rel_fanhui;
	MyApplication application;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_features);
		application = (MyApplication) getApplication();
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeaturesActivity.this.finish();
				// Set after finish so the closing screen leaves to the right, the reverse of the
				// right-side entry used when the about page opens it.
				FeaturesActivity.this.overridePendingTransition(R.anim.anim_infromleft, R.anim.anim_outtoright);

			}
		});

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webview.loadUrl(HttpUtil.Host + "about/index");
	}

}
