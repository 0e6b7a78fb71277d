/*
 * Shows a server page in a WebView, with a back row that closes the screen. The page is loaded
 * once in onCreate, with JavaScript enabled, zoom support off and a single-column layout.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;

public class UserAgreement extends Activity {
	WebView webview;
	MyApplication application;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		application = (MyApplication)getApplication();

		// 返回
		findViewById(R.id.rel_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAgreement.this.finish();
			}
		});

		webview =(WebView) findViewById(R.id.webview);    
	    WebSettings webSettings = webview.getSettings();    
	    webSettings.setJavaScriptEnabled(true);    
	    
	    webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    //适应窗口大小
	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    //设置不能缩放
	    webSettings.setSupportZoom(false);
	    // The token is added to the path as it is. Example: token "T" gives Host +
	    // "about/pact/token/T".
	    webview.loadUrl((HttpUtil.Host+"about/pact/"+"token/"+(application.getToken())));   
	}

}
