package com.brinorio.dnc;

import android.webkit.WebView;

/**
 * Handles the links of the applet player's caplets: dnc://path/ links open a path of the applet in
 * the path modal; everything else opens as the path modal opens it.
 */
public class WebViewClient extends android.webkit.WebViewClient {
	private static final String PATH_PREFIX = "dnc://path/";

	private AppletActivity appletActivity;

	public WebViewClient(AppletActivity appletActivity) {
		this.appletActivity = appletActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(PATH_PREFIX)) {
			String pathId = url.substring(PATH_PREFIX.length());
			// Unknown path ids make the link do nothing.
			if (appletActivity.getApplet().paths.containsKey(pathId)) {
				appletActivity.showPath(pathId);
			}
		} else {
			PathModal.openExternally(appletActivity, url);
		}
		// Always true, so the WebView itself never navigates away from the caplet.
		return true;
	}
}
