/*
 * Stand-in for the analytics library's tracker, which no registry serves. It has only the members
 * that the app calls; it takes custom vars in slots 1 to 5 only, as the library does, logs what it is
 * handed under the tag "Analytics" and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "Analytics";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void setAnonymizeIp(boolean anonymizeIp) {
		Log.i(TAG, "anonymize ip: " + anonymizeIp);
	}

	public boolean setCustomVar(int index, String name, String value) {
		if (index < 1 || index > 5) {
			throw new IllegalArgumentException("custom var slots are 1 to 5, not " + index);
		}
		Log.i(TAG, "custom var " + index + ": " + name + "=" + value);
		return true;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "session " + accountId + ", dispatch every " + dispatchPeriod + " s");
	}

	public void trackPageView(String pageUrl) {
		Log.i(TAG, "page view " + pageUrl);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
