/*
 * Preference screen that keeps the mailing list in step with two stored settings, the sign-up flag
 * and the email address. On resume it registers as a change listener and snapshots both values.
 * Each change is compared with that snapshot and triggers an async subscribe, unsubscribe or
 * address update, using the list id and key from resources. Listening only happens between resume
 * and pause.
 */
package com.brinorio.dnc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.MailChimp;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String EMAIL_ADDRESS = "preferences_email_address";
	public static final String SIGNED_UP = "preferences_signed_up";

	private boolean currentSignedUp;
	private String currentEmailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		// These snapshots are the baseline that later changes are compared against.
		currentEmailAddress = sharedPreferences.getString(EMAIL_ADDRESS, "");
		currentSignedUp = sharedPreferences.getBoolean(SIGNED_UP, false); 
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		String newEmailAddress = sharedPreferences.getString(EMAIL_ADDRESS, "");
		boolean newSignedUp = sharedPreferences.getBoolean(SIGNED_UP, false);

		String listId = getString(R.string.mailchimp_list_id);
		String apiKey = getString(R.string.mailchimp_api_key);
		
		if (key.equals(SIGNED_UP)) {
			// Acts only on a real flip of the flag; unsubscribe uses whatever address is stored
			// now.
			if (currentSignedUp != newSignedUp) {
				if (newSignedUp) {
					MailChimp.asyncSubscribe(apiKey, listId, newEmailAddress);
				} else {
					MailChimp.asyncUnsubscribe(apiKey, listId, newEmailAddress);
				}
				currentSignedUp = newSignedUp;
			}
		} else if (key.equals(EMAIL_ADDRESS)) {
			if (!currentEmailAddress.equals(newEmailAddress)) {
				// Old and new addresses are both passed, then the new one becomes the baseline;
				// this runs whether or not the user is signed up.
				MailChimp.asyncUpdate(apiKey, listId, currentEmailAddress, newEmailAddress);
				currentEmailAddress = newEmailAddress;
			}
		}
	}
}
