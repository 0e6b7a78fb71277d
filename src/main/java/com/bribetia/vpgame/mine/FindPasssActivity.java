/*
 * Shows the find_pass layout; its only behaviour is the back row, which finishes the activity
 * without a custom transition.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bribetia.vpgame.R;

public class FindPasssActivity extends Activity {
	RelativeLayout rel_fanhui;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass);
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
