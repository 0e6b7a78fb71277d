/*
 * Touch events reach track() twice: through onInterceptTouchEvent, which takes the gesture from
 * the child once a pull starts, and through onTouchEvent, which keeps receiving it. The gesture's
 * state is lastY, mode and refreshing. mode picks the header or the footer. refreshing blocks new
 * pulls until the matching on...RefreshComplete() clears it and scrolls back to 0. The bars are
 * built in the constructor but added only in onFinishInflate, so the XML child ends up at index 1,
 * which track() treats as the content.
 */
package com.bribetia.vpgame.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetia.vpgame.R;

/**
 * Wraps one list, grid or scroll view (its XML child). Pulling down at the top shows the header
 * and, past its height, refreshes; pulling up at the bottom does the same with the footer. The
 * header sits above the view and the footer below it (negative margins); a pull scrolls this
 * layout to show them. Each stays open until its on...RefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private TextView header, footer;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private int lastY;
	/** 1 pulling down, -1 pulling up, 0 neither. */
	private int mode;
	private boolean refreshing, footerHidden;
	/**
	 * The smallest drag in pixels that starts a pull, so taps and small jitters still reach the
	 * child.
	 */
	private final int slop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar(R.layout.refresh_header, true);
		footer = bar(R.layout.refresh_footer, false);
	}

	/**
	 * The bar's height is fixed at its unconstrained measured height. A negative margin of that
	 * same height pushes it just outside the layout's bounds, so it only shows when scrollY moves
	 * by that much.
	 */
	private TextView bar(int layout, boolean top) {
		TextView v = (TextView) LayoutInflater.from(getContext()).inflate(layout, this, false);
		v.measure(0, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, v.getMeasuredHeight());
		if (top) {
			lp.topMargin = -lp.height;
		} else {
			lp.bottomMargin = -lp.height;
		}
		v.setLayoutParams(lp);
		return v;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header goes first and the footer last, so the XML child sits at index 1 between
		// them. getChildAt(1) in track() relies on this order.
		addView(header, 0);
		addView(footer);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return track(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		track(e);
		// Always consumes the event, so the rest of a pull keeps arriving here after interception.
		return true;
	}

	private boolean track(MotionEvent e) {
		// dy is measured from the ACTION_DOWN point, not from the previous move, so each scroll is
		// set absolutely. Raw coordinates keep it steady while this view scrolls under the finger.
		int dy = (int) e.getRawY() - lastY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = (int) e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			View content = getChildAt(1);
			if (mode == 0 && !refreshing) {
				// A pull-down needs a listener and a child that can't scroll further up. With a
				// slop of 16, a move of 20 px below the down point starts it.
				if (dy > slop && headerListener != null && !content.canScrollVertically(-1)) {
					mode = 1;
				} else if (dy < -slop && footerListener != null && !footerHidden && !content.canScrollVertically(1)) {
					mode = -1;
				}
			}
			if (mode == 1) {
				// Scrolls by half the finger distance, clamped so it never goes the other way.
				// Dragging 120 px down gives scrollY -60; dragging back above the start gives 0.
				scrollTo(0, Math.min(0, -dy / 2));
				// The label switches to "release" once the scroll reaches the header's full
				// height. A 60 px bar needs a 120 px drag.
				header.setText(-getScrollY() >= header.getHeight() ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else if (mode == -1) {
				scrollTo(0, Math.max(0, -dy / 2));
				footer.setText(getScrollY() >= footer.getHeight() ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// When released past the bar's height, the bar is held fully open and the listener is
			// called. The listener can't be null here, because mode becomes 1 only when one is
			// set.
			if (mode == 1 && -getScrollY() >= header.getHeight()) {
				refreshing = true;
				scrollTo(0, -header.getHeight());
				header.setText(R.string.pull_to_refresh_refreshing_label);
				headerListener.onHeaderRefresh(this);
			} else if (mode == -1 && getScrollY() >= footer.getHeight()) {
				refreshing = true;
				scrollTo(0, footer.getHeight());
				footer.setText(R.string.pull_to_refresh_footer_refreshing_label);
				footerListener.onFooterRefresh(this);
			} else if (mode != 0) {
				scrollTo(0, 0);
			}
			// Reset at each gesture end, so the method returns false and the next DOWN starts
			// fresh.
			mode = 0;
			break;
		}
		// True while a pull is under way, which makes onInterceptTouchEvent take the gesture from
		// the child.
		return mode != 0;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** No more pages: hides the footer and stops pull-up. */
	public void setfooterhidden() {
		// track() checks the flag before a pull-up can start; setfootervisible() undoes both the
		// flag and the visibility.
		footerHidden = true;
		footer.setVisibility(GONE);
	}

	public void setfootervisible() {
		footerHidden = false;
		footer.setVisibility(VISIBLE);
	}

	/**
	 * Must follow each header refresh: until it runs, refreshing stays true and no new pull of
	 * either kind can start.
	 */
	public void onHeaderRefreshComplete() {
		refreshing = false;
		scrollTo(0, 0);
		header.setText(R.string.pull_to_refresh_pull_label);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		scrollTo(0, 0);
		footer.setText(R.string.pull_to_refresh_footer_pull_label);
	}
}
