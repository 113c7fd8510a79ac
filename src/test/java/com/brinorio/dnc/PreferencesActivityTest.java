/*
 * Tests that the preference screen sends each change of the sign-up box and of the email address
 * to the mailing list service, here a local HTTPS stub answering true. The stored preferences
 * start signed up with an old address. Each change waits for its request before the next one, so
 * the recorded order is fixed.
 */
package com.brinorio.dnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	@Test
	public void untickingTickingAndANewAddressAreSentToTheList() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(PreferencesActivity.EMAIL_ADDRESS, "old@example.com").putBoolean(PreferencesActivity.SIGNED_UP, true).commit();
		TestSupport.Server mailchimp = new TestSupport.Server(443, true);
		mailchimp.bodies.put(TestSupport.MAILCHIMP, "true".getBytes());
		try {
			PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
			CheckBoxPreference subscribed = (CheckBoxPreference) activity.findPreference(PreferencesActivity.SIGNED_UP);
			assertTrue(subscribed.isChecked());
			subscribed.setChecked(false);
			TestSupport.waitFor(() -> mailchimp.requests.size() == 1);
			subscribed.setChecked(true);
			TestSupport.waitFor(() -> mailchimp.requests.size() == 2);
			EditTextPreference address = (EditTextPreference) activity.findPreference(PreferencesActivity.EMAIL_ADDRESS);
			assertEquals("old@example.com", address.getText());
			address.setText("new@example.com");
			TestSupport.waitFor(() -> mailchimp.requests.size() == 3);

			// Unticking unsubscribes and ticking subscribes again. The new address is sent as a
			// member update keyed by the old address, with NEW-EMAIL carrying the new one.
			String[] calls = { "listUnsubscribe .*email_address=old@example.com.*", "listSubscribe .*email_address=old@example.com.*",
					"listUpdateMember .*email_address=old@example.com.*merge_vars\\[NEW-EMAIL\\]=new@example.com.*" };
			for (int i = 0; i < calls.length; i++) {
				// The request line is the failure message, so a mismatch shows what was sent.
				assertTrue(mailchimp.requests.get(i), mailchimp.requests.get(i).matches("POST /1.3/\\?method=" + calls[i]));
			}
		} finally {
			mailchimp.stop();
		}
	}
}
