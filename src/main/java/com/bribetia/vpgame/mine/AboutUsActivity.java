/*
 * Shows the about page: it sizes its root linear layout to the display height, shows the app
 * version from Tools.getVersion, and wires its rows and links to navigation. The back row closes
 * the screen. The features and help rows start FeaturesActivity and HelpActivity with a
 * slide-from-right transition. The three text links share the activity's own onClick, which picks
 * an action by view id.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.Tools;

public class AboutUsActivity extends Activity implements View.OnClickListener {
	RelativeLayout rel_fanhui, rel_features, rel_help;
	TextView tv_version, tv_microblogging, tv_official_website, tv_service_agreement;
	/**
	 * Captured at construction so the anonymous listeners below can pass the activity as a Context
	 * without qualifying this.
	 */
	private Context context = this;
	LinearLayout linear;
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		linear = (LinearLayout) findViewById(R.id.linear);

		// The metrics come from the default display; widthPixels and heightPixels are its pixel
		// size, and only the height is applied to the layout below.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		String str = "手机屏幕分辨率为:" + screenWidth + "* " + screenHeight;

		// Stretch the content to the full screen height
		ViewGroup.LayoutParams lp = linear.getLayoutParams();
		lp.height = screenHeight;
		linear.setLayoutParams(lp);
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(Tools.getVersion(this));
		initView();
	}

	private void initView() {
		rel_features = (RelativeLayout) findViewById(R.id.rel_features);
		rel_features.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FeaturesActivity.class);
				startActivity(intent);
				// Called right after startActivity so the new screen slides in from the right
				// while this one slides out to the left; the help row uses the same pair.
				overridePendingTransition(R.anim.anim_infromright, R.anim.anim_outtoleft);

			}
		});
		rel_help = (RelativeLayout) findViewById(R.id.rel_help);
		rel_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, HelpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_infromright, R.anim.anim_outtoleft);

			}
		});
		tv_microblogging = (TextView) findViewById(R.id.tv_microblogging);
		// These three views register the activity itself, so their clicks reach onClick below
		// rather than an anonymous listener.
		tv_microblogging.setOnClickListener(this);

		tv_official_website = (TextView) findViewById(R.id.tv_official_website);
		tv_official_website.setOnClickListener(this);

		tv_service_agreement = (TextView) findViewById(R.id.tv_service_agreement);
		tv_service_agreement.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Only the three text views registered in initView
		// reach here, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.tv_official_website:
			Tools.getIntent("http://www.sample-site.example", AboutUsActivity.this);
			break;
		case R.id.tv_service_agreement:
			// Unlike the features and help rows, the agreement screen opens without overriding the
			// transition, so the platform's default animation plays.
			Intent intent = new Intent(context, UserAgreement.class);
			startActivity(intent);
			break;
		case R.id.tv_microblogging:
			Tools.getIntent("http://t.qq.com/sampleaccount", AboutUsActivity.this);
			break;
		default:
			break;
		}
	}

}
