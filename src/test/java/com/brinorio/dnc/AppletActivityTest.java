package com.brinorio.dnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinorio.dnc.models.App;
import com.brinorio.dnc.models.Path;
import com.brinorio.dnc.pdx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppletActivityTest {
	private ActivityController<AppletActivity> player;

	@Before
	public void openThePlayer() throws Exception {
		TestSupport.loadBundledApp();
		player = Robolectric.buildActivity(AppletActivity.class, new Intent().putExtra("APPLET_ID", "reading_habits")).setup();
	}

	private static String text(Window window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	private static String page(WebView view) {
		// The caplet is loaded as data with a base URL, so its HTML is read from the last such
		// load.
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void thePlayerShowsCapletsStoresAnswersAndShowsTheInstantInsight() {
		AppletActivity activity = player.get();
		assertEquals("1 of 3", text(activity.getWindow(), R.id.applet_caplet_counter));
		// Previous stays hidden on the first caplet and shows once there is one to go back to.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.applet_caplet_previous).getVisibility());
		activity.findViewById(R.id.applet_caplet_next).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.applet_caplet_previous).getVisibility());

		// Recreating checks that the caplet index is restored: the player reopens on 2 of 3, not 1
		// of 3.
		activity = player.recreate().get();
		assertEquals("2 of 3", text(activity.getWindow(), R.id.applet_caplet_counter));
		WebView view = (WebView) activity.findViewById(R.id.applet_caplet);
		assertTrue(page(view).contains("How often do you read?"));
		JavaScriptInterface page = (JavaScriptInterface) shadowOf(view).getJavascriptInterface("DNC");
		page.setCapletChoice("daily");
		page.clearCapletScores();
		// Scores are stored under applet id, caplet index, score and score name joined by bars, so
		// caplet index 1, shown as 2 of 3, keeps its reading score at
		// reading_habits|1|score|reading.
		page.emitCapletScore("reading", "3");
		assertEquals("daily", page.getCapletChoice());
		assertEquals("3", Persistence.getInstance().getItem("reading_habits|1|score|reading"));

		activity.findViewById(R.id.applet_caplet_next).performClick();
		// After the answered caplet the counter shows the instant insight in place of a number,
		// and its page is the one for a daily reader.
		assertEquals("Instant insight", text(activity.getWindow(), R.id.applet_caplet_counter));
		assertTrue(page(view).contains("A daily reader"));
		activity.findViewById(R.id.applet_caplet_next).performClick();
		assertEquals("3 of 3", text(activity.getWindow(), R.id.applet_caplet_counter));
		// Next on the last caplet leaves the player for the applet's overview, passing the same
		// applet id.
		activity.findViewById(R.id.applet_caplet_next).performClick();
		Intent overview = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppletOverviewActivity.class.getName(), overview.getComponent().getClassName());
		assertEquals("reading_habits", overview.getStringExtra("APPLET_ID"));
	}

	@Test
	public void linksOpenPathsThatStackAndOtherLinksOpenAViewer() {
		AppletActivity activity = player.get();
		WebView view = (WebView) activity.findViewById(R.id.applet_caplet);
		android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
		// An unknown path id is still handled, returning true, but opens no dialog.
		assertTrue(client.shouldOverrideUrlLoading(view, "dnc://path/nowhere"));
		assertNull(ShadowDialog.getLatestDialog());
		client.shouldOverrideUrlLoading(view, "http://www.example.com/reading");
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://www.example.com/reading", viewer.getDataString());

		// A known path opens the modal on its first caplet, titled Path.
		client.shouldOverrideUrlLoading(view, "dnc://path/tips");
		PathModal modal = (PathModal) ShadowDialog.getLatestDialog();
		assertTrue(modal.isShowing());
		assertEquals("Path", shadowOf(modal).getTitle().toString());
		assertEquals("1 of 2", text(modal.getWindow(), R.id.path_modal_counter));
		assertEquals(View.INVISIBLE, modal.findViewById(R.id.path_modal_previous).getVisibility());
		modal.findViewById(R.id.path_modal_next).performClick();
		assertEquals("2 of 2", text(modal.getWindow(), R.id.path_modal_counter));

		WebView modalView = (WebView) modal.findViewById(R.id.path_modal_caplet);
		// A link inside the modal pushes a second path; after recreating the activity the modal
		// must come back with that stack, its title marking the nested level as Path (1).
		shadowOf(modalView).getWebViewClient().shouldOverrideUrlLoading(modalView, "dnc://path/more");
		activity = player.recreate().get();
		modal = (PathModal) ShadowDialog.getLatestDialog();
		assertTrue(modal.isShowing());
		assertEquals("Path (1)", shadowOf(modal).getTitle().toString());
		assertTrue(page((WebView) modal.findViewById(R.id.path_modal_caplet)).contains("Join a reading group"));

		// Back pops only the top path, returning to tips at the caplet it was left on, 2 of 2;
		// close then dismisses the whole modal.
		modal.onBackPressed();
		assertEquals("Path", shadowOf(modal).getTitle().toString());
		assertEquals("2 of 2", text(modal.getWindow(), R.id.path_modal_counter));
		modal.findViewById(R.id.path_modal_close).performClick();
		assertFalse(modal.isShowing());
	}

	@Test
	public void aPathSurvivesAParcel() {
		Path path = new Path("tips", 1, App.getInstance().getAppletById("reading_habits").paths.get("tips"));
		Parcel parcel = Parcel.obtain();
		path.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Path copy = Path.CREATOR.createFromParcel(parcel);
		assertEquals("tips", copy.id);
		assertEquals(1, copy.currentIndex);
		// Index 1 of tips is Tip 2, so the caplets came back in order.
		assertEquals("Tip 2", copy.caplets.get(1).title);
	}

	@Test
	public void thePathStackSurvivesANewProcess() {
		WebView view = (WebView) player.get().findViewById(R.id.applet_caplet);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "dnc://path/tips");
		PathModal modal = (PathModal) ShadowDialog.getLatestDialog();
		WebView modalView = (WebView) modal.findViewById(R.id.path_modal_caplet);
		shadowOf(modalView).getWebViewClient().shouldOverrideUrlLoading(modalView, "dnc://path/more");
		// Writing the saved bundle into a Parcel and reading it back forces the state through real
		// parcelling, as a process restart would, instead of handing over live objects.
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(modal.onSaveInstanceState());
		parcel.setDataPosition(0);
		// As the activity restores its managed dialog: a new activity's dialog takes the state.
		PathModal restored = (PathModal) Robolectric.buildActivity(AppletActivity.class, player.getIntent()).setup().get().onCreateDialog(1);
		// PathModal's class loader is passed so that the Path parcelables in the bundle can be
		// rebuilt.
		restored.onRestoreInstanceState(parcel.readBundle(PathModal.class.getClassLoader()));
		assertEquals("Path (1)", shadowOf(restored).getTitle().toString());
		assertTrue(page((WebView) restored.findViewById(R.id.path_modal_caplet)).contains("Join a reading group"));
	}
}
