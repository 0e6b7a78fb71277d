package com.bribetia.vpgame.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bribetia.vpgame.R;

import org.junit.Test;

/** Issue 8, job 2: the filter screen (SelectActivty) and its five pickers, from the Market tab. */
public class MarketFilterTest extends MarketBase {
	static final int[] ROWS = {R.id.rel_hero, R.id.rel_slot, R.id.rel_quality, R.id.rel_rarity, R.id.rel_type};
	static final int[] NAMES = {R.id.heroname, R.id.slotname, R.id.qualityname, R.id.rarityname, R.id.typename};

	/** Taps a row of the filter screen, picks row pos of the picker it opens and hands the pick back. */
	static void pick(Activity sel, int row, final int pos) throws Exception {
		click(sel, row);
		Intent req = next();
		Activity p = open(req);
		final ListView l = (ListView) p.findViewById(R.id.listview);
		waitFor(() -> l.getAdapter().getCount() > pos);
		l.performItemClick(null, pos, pos);
		shadowOf(sel).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static String shown(Activity sel) {
		StringBuilder b = new StringBuilder();
		for (int id : NAMES) b.append(text(sel, id)).append("|");
		return b.toString();
	}

	/** OK filters the list by all five picks; they show again on reopening; each delete and Reset clear the screen, and OK then lifts the filters. */
	@Test
	public void filterScreenPicksFiltersAndClears() throws Exception {
		final Activity m = marketTab(startHome());
		click(m, R.id.rel_select);
		Intent req = next();
		Activity sel = open(req);
		int[] pos = {1, 0, 0, 3, 0};
		for (int i = 0; i < 5; i++) pick(sel, ROWS[i], pos[i]);
		assertEquals("帕吉|武器|标准|神话|饰品|", shown(sel));
		assertEquals(View.VISIBLE, sel.findViewById(R.id.hero_dele).getVisibility());
		click(sel, R.id.btn_ok);
		assertTrue(sel.isFinishing());
		shadowOf(m).receiveResult(req, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		waitFor(() -> count(m) == 1);
		assertEquals("屠夫之钩", row(m, 0, R.id.tv_name));

		click(m, R.id.rel_select);
		req = next();
		sel = open(req);
		assertEquals("帕吉|武器|标准|神话|饰品|", shown(sel));
		click(sel, R.id.btn_Reset);
		assertEquals("|||||", shown(sel));
		click(sel, R.id.rel_fanhui);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sel).getResultCode());
		click(m, R.id.rel_select);
		req = next();
		sel = open(req);
		int[] dele = {R.id.hero_dele, R.id.slot_dele, R.id.quality_dele, R.id.rarity_dele, R.id.type_dele};
		String[] left = {"帕吉|武器|标准|神话|饰品|", "|武器|标准|神话|饰品|", "||标准|神话|饰品|", "|||神话|饰品|", "||||饰品|", "|||||"};
		for (int i = 0; i < 5; i++) {
			assertEquals(left[i], shown(sel));
			click(sel, dele[i]);
			assertEquals(View.INVISIBLE, sel.findViewById(dele[i]).getVisibility());
		}
		assertEquals(left[5], shown(sel));
		click(sel, R.id.btn_ok);
		shadowOf(m).receiveResult(req, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		waitFor(() -> count(m) == 4);
		assertEquals("|||||", shown(open(new Intent(sel, SelectActivty.class))));
	}
}
