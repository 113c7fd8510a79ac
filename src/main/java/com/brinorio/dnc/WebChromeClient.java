/*
 * Forwards WebView JavaScript console messages to the Android debug log under the tag "DNC", with
 * their line and source.
 */
package com.brinorio.dnc;

import android.util.Log;

public class WebChromeClient extends android.webkit.WebChromeClient {
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		Log.d("DNC", message + " -- From line " + lineNumber + " of " + sourceID);
	}
}
