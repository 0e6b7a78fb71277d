/*
 * Follows Home's news entry into the news list and checks its first page against article/list. It
 * then loads a second page by pulling up at the bottom and refreshes by pulling down at the top.
 * Finally it opens an article and leaves it by its back button.
 */
package com.bribetia.vpgame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.common.HttpUtil;
import com.bribetia.vpgame.news.NewsActivity;
import com.bribetia.vpgame.news.NewsDetailActivity;

import org.json.JSONArray;
import org.junit.Test;

/** Issue 6, job 4: the news list from Home's news entry, its paging and refresh, and an article. */
public class NewsTest extends Settled {
	@Test
	public void newsFromHomePagesRefreshesAndOpensAnArticle() throws Exception {
		click(home(startHome()), R.id.newsLayout);
		Intent i = next();
		assertEquals(NewsActivity.class.getName(), i.getComponent().getClassName());
		openOffline(i);
		NewsActivity news = open(i);
		final ListView list = (ListView) news.findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 10);
		JSONArray first = post("article/list", "language", "zh_cn").getJSONArray("body");
		assertEquals(first.getJSONObject(0).getString("title"), text(list.getAdapter().getView(0, null, list), R.id.tv_title));

		list.setSelection(9);
		waitFor(() -> !list.canScrollVertically(1));
		// A negative pull at the bottom loads more: 10 rows become 16, so the second page held 6;
		// the positive pull at the top below resets the list to the first 10.
		pull(news.findViewById(R.id.main_pull_refresh_view), -600);
		waitFor(() -> list.getCount() == 16);
		list.setSelection(0);
		waitFor(() -> !list.canScrollVertically(-1));
		pull(news.findViewById(R.id.main_pull_refresh_view), 600);
		waitFor(() -> list.getCount() == 10);

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		i = next();
		String id = first.getJSONObject(1).getString("id");
		assertEquals(id, i.getStringExtra("id"));
		NewsDetailActivity detail = open(i);
		// The article page is loaded from HttpUtil.Host with the tapped article's id at the end of
		// the path.
		assertEquals(HttpUtil.Host + "article/detail/token//id/" + id, shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		click(detail, R.id.rel_fanhui);
		assertTrue(detail.isFinishing());
	}
}
