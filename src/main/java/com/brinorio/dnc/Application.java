/*
 * Sets the context for Persistence and Analytics, with the configured tracking id, when the
 * process starts, before any activity is created.
 */
package com.brinorio.dnc;

import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.Analytics;

public class Application extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Persistence.setContext(this);
		Analytics.setContext(getString(R.string.google_analytics_id), this);
	}	
}
