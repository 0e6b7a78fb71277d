package com.bribetia.vpgame.common;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetia.vpgame.R;

/**
 * The page dots of a carousel: one dot per page, added to the given layout (none when it is
 * null); the current page's dot is highlighted.
 */
public class SlideImageLayout {
	private Activity activity;
	private ViewGroup layout;
	private ImageView[] dots;

	public SlideImageLayout(Activity activity, ViewGroup layout) {
		this.activity = activity;
		this.layout = layout;
	}

	/** Makes count dots, the first one current. */
	public void setCircleImageLayout(int count) {
		dots = new ImageView[count];
		for (int i = 0; i < count; i++) {
			dots[i] = new ImageView(activity);
			dots[i].setPadding(6, 0, 6, 0);
			if (layout != null) {
				layout.addView(dots[i]);
			}
		}
		setPageIndex(0);
	}

	public void setPageIndex(int index) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == index ? R.drawable.dot_selected1 : R.drawable.dot_none1);
		}
	}
}
