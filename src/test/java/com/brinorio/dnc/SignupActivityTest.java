/*
 * Tests the sign-up screen that comes before the overview: its texts, the checks made on Enter,
 * the subscription and stored preferences that follow, and the skip for users already signed up.
 * Enter checks the age box first and then the email, showing each failure as a toast. A valid
 * address is trimmed, stored with SIGNED_UP and subscribed through one request to the local stub,
 * and the screen then finishes into the overview.
 */
package com.brinorio.dnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinorio.dnc.pdx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
	/**
	 * The default shared preferences of the test application, where PreferencesActivity keys are
	 * read back.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void startShowsTheSignupScreen() {
		assertNotNull(Persistence.getInstance());
		// The Analytics log already holds a session entry before any activity is built.
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("session UA-00000000-0")));
		SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
		assertTrue(((TextView) activity.findViewById(R.id.signup_terms)).getText().toString().contains("18 or older"));
		assertEquals("I am 18 or older", ((CheckBox) activity.findViewById(R.id.signup_eighteen_and_up)).getText().toString());
		assertNotNull(activity.findViewById(R.id.signup_email));
		assertEquals("Enter", ((TextView) activity.findViewById(R.id.signup_enter)).getText().toString());
	}

	@Test
	public void enterChecksTheBoxThenTheEmailThenSubscribes() throws Exception {
		TestSupport.Server mailchimp = new TestSupport.Server(443, true);
		mailchimp.bodies.put(TestSupport.MAILCHIMP, "true".getBytes());
		try {
			SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
			activity.findViewById(R.id.signup_enter).performClick();
			assertEquals(activity.getString(R.string.signup_check_eighteen_and_up), ShadowToast.getTextOfLatestToast());

			((CheckBox) activity.findViewById(R.id.signup_eighteen_and_up)).setChecked(true);
			((TextView) activity.findViewById(R.id.signup_email)).setText("   ");
			// Spaces alone count as no address, so Enter now fails on the email check.
			activity.findViewById(R.id.signup_enter).performClick();
			assertEquals(activity.getString(R.string.signup_check_email), ShadowToast.getTextOfLatestToast());

			((TextView) activity.findViewById(R.id.signup_email)).setText(" reader@example.com ");
			activity.findViewById(R.id.signup_enter).performClick();
			// Subscribing runs in the background, so the test waits for the screen to finish
			// before checking what was stored.
			TestSupport.waitFor(() -> activity.isFinishing());
			// The stored address is the entered one with its spaces trimmed.
			assertEquals("reader@example.com", preferences.getString(PreferencesActivity.EMAIL_ADDRESS, null));
			assertTrue(preferences.getBoolean(PreferencesActivity.SIGNED_UP, false));
			assertEquals(1, mailchimp.requests.size());
			assertTrue(mailchimp.requests.get(0), mailchimp.requests.get(0).matches("POST /1.3/\\?method=listSubscribe .*email_address=reader@example.com.*"));
			assertEquals(AppOverviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			mailchimp.stop();
		}
	}

	@Test
	public void aSignedUpUserGoesStraightToTheOverview() {
		// With SIGNED_UP set, building the screen alone moves on to the overview and finishes,
		// before any input.
		preferences.edit().putBoolean(PreferencesActivity.SIGNED_UP, true).commit();
		SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppOverviewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
