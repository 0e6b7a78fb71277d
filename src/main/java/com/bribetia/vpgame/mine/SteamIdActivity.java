/*
 * Shows the steam_id layout, whose back row closes the screen.
 */
package com.bribetia.vpgame.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bribetia.vpgame.R;

public class SteamIdActivity extends Activity {
	
	RelativeLayout rel_fanhui;//返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.steam_id);
		
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		
		rel_fanhui.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				SteamIdActivity.this.finish();
				// Called right after finish, this sets the animations used when this screen
				// closes.
				overridePendingTransition(R.anim.anim_old, R.anim.anim_outtotop);
			}
		});
		
		
	}
}
