package com.brinorio.dnc.util;

import android.content.Context;
import android.os.Build;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public final class Analytics {
    public static final GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

    /**
     * Supplies Google Analytics with simple data about the device use case.
     *
     * @param context
     */
    public static void setContext(String uaId, Context context) {
        tracker.setAnonymizeIp(true);
        tracker.setCustomVar(1, "android_version", Build.VERSION.SDK);
        tracker.setCustomVar(2, "android_device", Build.DEVICE);
        // Start the session only after the options above are set, so they apply to it. 10 is the
        // dispatch period handed to the tracker.
        tracker.startNewSession(uaId, 10, context);
    }
}
