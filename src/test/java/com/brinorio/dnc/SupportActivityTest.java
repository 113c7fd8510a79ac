package com.brinorio.dnc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brinorio.dnc.pdx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

	private static Intent tap(SupportActivity activity, int id, String text) {
		assertEquals(text, ((TextView) activity.findViewById(id)).getText().toString());
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theOverviewMenuOpensSupportWhoseEntriesStartTheirIntents() throws Exception {
		TestSupport.unloadApp();
		AppOverviewActivity overview = Robolectric.buildActivity(AppOverviewActivity.class).setup().get();
		shadowOf(overview).clickMenuItem(R.id.menu_app_overview_support);
		Intent intent = shadowOf(overview).getNextStartedActivity();
		assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
		assertEquals("Support", activity.getTitle());

		Intent web = tap(activity, R.id.support_url, "http://www.example.com/support");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/support", web.getDataString());
		Intent mail = tap(activity, R.id.support_email, "support@example.com");
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@example.com", mail.getDataString());
		assertEquals("Support request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent dial = tap(activity, R.id.support_phone, "555-0100");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0100", dial.getDataString());
	}
}
