/*
 * Shows one help topic in a WebView. The id that HelpActivity passes under the extra key id is
 * appended to host + help/detail/id/, so id 12 loads help/detail/id/12. JavaScript is on, the
 * layout is single-column and zoom support is off. The back row finishes with a slide-to-right
 * exit.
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

public class HelpDetailActivity extends Activity {
	RelativeLayout rel_fanhui;
	WebView webview;
	MyApplication application;
	String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_detail);
		application = (MyApplication) getApplication();
		// The starting intent must carry extras; the id is read once here and used only to build
		// the page address.
		id = getIntent().getExtras().getString("id");
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpDetailActivity.this.finish();
				HelpDetailActivity.this.overridePendingTransition(R.anim.anim_infromleft, R.anim.anim_outtoright);

			}
		});

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webview.loadUrl(HttpUtil.Host + "help/detail/" + "id/"
				+ id);
	}

}
