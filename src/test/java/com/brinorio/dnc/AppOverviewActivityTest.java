/*
 * Tests the app's category overview in Robolectric: it lists the bundled categories, opens one,
 * opens preferences, and handles a downloaded app update. Each test starts from an unloaded app
 * and builds the activity with start(), which waits for the list adapter to be set and then lays
 * out the rows so they can be read. The update tests serve /app.mp3 from a local test server and
 * check both the file stored under that name and the request lines the server recorded.
 */
package com.brinorio.dnc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorio.dnc.pdx.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOverviewActivityTest {
	private AppOverviewActivity activity;

	@Before
	public void newStart() throws Exception {
		TestSupport.unloadApp();
	}

	private ListView start() throws Exception {
		activity = Robolectric.buildActivity(AppOverviewActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.app_overview_category_list);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Lays out the rows so that getChildAt can reach them.
		shadowOf(list).populateItems();
		return list;
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.category_list_item_title)).getText().toString();
	}

	@Test
	public void listsTheBundledCategoriesAndOpensOne() throws Exception {
		ListView list = start();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Quizzes", title(list, 0));
		assertEquals("Talk", title(list, 1));
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.category_list_item_icon);
		assertEquals(R.drawable.category_icon_talk, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Row 1 is the Talk category, so its tag talk must be passed on in CATEGORY_TAG.
		shadowOf(list).performItemClick(1);
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("talk", category.getStringExtra("CATEGORY_TAG"));

		shadowOf(activity).clickMenuItem(R.id.menu_app_overview_preferences);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUpdateIsStoredAndListedAtTheNextStartAndNotFetchedAgain() throws Exception {
		byte[] update = "{\"categories\": [{\"tag\": \"tv\", \"name\": \"New content\", \"applets\": []}]}".getBytes();
		TestSupport.Server host = new TestSupport.Server(8765, false);
		host.bodies.put("/app.mp3", update);
		try {
			start();
			File stored = activity.getFileStreamPath("app.mp3");
			// The file is written in the background, so the test waits until it reaches the served
			// length before comparing bytes.
			TestSupport.waitFor(() -> stored.length() == update.length);
			assertArrayEquals(update, Files.readAllBytes(stored.toPath()));

			TestSupport.unloadApp();
			ListView list = start();
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("New content", title(list, 0));
			// The first start sends HEAD then GET and stores the file; the second lists the stored
			// content and sends only a HEAD, so the update is not fetched again. The sleep gives
			// any stray fourth request time to show.
			TestSupport.waitFor(() -> host.requests.size() == 3);
			Thread.sleep(300);
			assertEquals(Arrays.asList("HEAD", "GET", "HEAD"), host.requests.stream().map(r -> r.split(" ")[0]).toList());
		} finally {
			host.stop();
		}
	}

	@Test
	public void anUpdateThatDropsIsNotStored() throws Exception {
		TestSupport.Server host = new TestSupport.Server(8765, false);
		host.bodies.put("/app.mp3", "{\"categories\": []}".getBytes());
		// With cut set the served update drops, and after both requests and a pause for any write
		// there must be no app.mp3.
		host.cut = 4;
		try {
			start();
			TestSupport.waitFor(() -> host.requests.size() == 2);
			Thread.sleep(300);
			assertFalse(activity.getFileStreamPath("app.mp3").exists());
		} finally {
			host.stop();
		}
	}
}
