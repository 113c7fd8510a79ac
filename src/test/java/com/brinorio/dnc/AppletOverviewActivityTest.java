/*
 * Tests the applet overview for reading_habits: its header, the caplet list with a checkmark for
 * each complete caplet, the result button that appears once scores exist, the insight modal it
 * opens, and the reset menu item. The answer helper marks a caplet viewed, chosen and scored,
 * which makes a question caplet complete and gives the insights something to rank. The activity is
 * built again after answering so that the list reflects the new state.
 */
package com.brinorio.dnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorio.dnc.models.Applet;
import com.brinorio.dnc.models.Caplet;
import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.widgets.ViewResultButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppletOverviewActivityTest {

	private static void answer(Caplet caplet, String choice, String score, String value) {
		caplet.setViewed(true);
		caplet.setChoice(choice);
		caplet.emitScore(score, value);
	}

	private static int checkmark(ListView list, int position) {
		return list.getChildAt(position).findViewById(R.id.applet_overview_list_item_checkmark).getVisibility();
	}

	@Test
	public void theOverviewMarksCompleteCapletsShowsTheResultsAndResets() throws Exception {
		Applet applet = TestSupport.loadBundledApp().getAppletById("reading_habits");
		applet.caplets.get(0).setViewed(true);
		// Caplet 2 is viewed but has no choice, and the checks below show that this is not enough
		// for its checkmark.
		applet.caplets.get(2).setViewed(true);
		AppletOverviewActivity activity = Robolectric.buildActivity(AppletOverviewActivity.class, new Intent().putExtra("APPLET_ID", "reading_habits")).setup().get();
		assertEquals("Reading Habits", ((TextView) activity.findViewById(R.id.applet_overview_title)).getText().toString());
		assertEquals("DNC - quiz", ((TextView) activity.findViewById(R.id.applet_overview_author_type)).getText().toString());
		assertEquals(applet.description, ((TextView) activity.findViewById(R.id.applet_overview_description)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.applet_overview_list);
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		assertEquals(View.VISIBLE, checkmark(list, 0));
		assertEquals(View.INVISIBLE, checkmark(list, 1));
		assertEquals(View.INVISIBLE, checkmark(list, 2));

		answer(applet.caplets.get(1), "daily", "reading", "3");
		answer(applet.caplets.get(2), "one", "variety", "1");
		activity = Robolectric.buildActivity(AppletOverviewActivity.class, new Intent().putExtra("APPLET_ID", "reading_habits")).setup().get();
		list = (ListView) activity.findViewById(R.id.applet_overview_list);
		shadowOf(list).populateItems();
		// With scores stored, a result button is added at row 0, so there are four rows and each
		// caplet moves down one: row 2 is caplet 1, now checked, and clicking it opens the player
		// at CAPLET_INDEX 1.
		assertEquals(4, list.getChildCount());
		assertTrue(list.getChildAt(0) instanceof ViewResultButton);
		assertEquals(View.VISIBLE, checkmark(list, 2));
		shadowOf(list).performItemClick(2);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, player.getIntExtra("CAPLET_INDEX", -1));

		shadowOf(list).performItemClick(0);
		PathModal modal = (PathModal) ShadowDialog.getLatestDialog();
		WebView insight = (WebView) modal.findViewById(R.id.path_modal_caplet);
		assertEquals("Insight", shadowOf(modal).getTitle().toString());
		assertTrue(shadowOf(insight).getLastLoadDataWithBaseURL().data.contains("You read every day"));
		// The second insight page ranks the scores highest first: reading 3 above variety 1.
		modal.findViewById(R.id.path_modal_next).performClick();
		assertTrue(shadowOf(insight).getLastLoadDataWithBaseURL().data.contains("<ol><li>Reading &mdash; 3</li><li>Variety &mdash; 1</li></ol>"));
		modal.dismiss();

		// Reset must clear the viewed flags, the choices and all stored scores for the applet,
		// which also drops the result button, so the list is back to three rows.
		shadowOf(activity).clickMenuItem(R.id.menu_applet_overview_reset);
		shadowOf(list).populateItems();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, checkmark(list, 0));
		assertEquals(0, Persistence.getInstance().getItems("reading_habits|*|score|*").size());
		assertNull(applet.caplets.get(1).getChoice());
	}
}
