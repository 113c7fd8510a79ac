/*
 * Exposes choice and score calls to scripts in AppletActivity's WebView. Each method acts on the
 * caplet currently in view, so while an insight is shown, the calls reach the insight rather than
 * the question.
 */
package com.brinorio.dnc;

import android.webkit.JavascriptInterface;

import com.brinorio.dnc.util.Analytics;

public class JavaScriptInterface {
	private AppletActivity appletActivity;
	
	JavaScriptInterface(AppletActivity appletActivity) {
		this.appletActivity = appletActivity;
	}
	
	@JavascriptInterface
	public String getCapletChoice() {
		return appletActivity.getCapletInView().getChoice();
	}
	
	@JavascriptInterface
	public void setCapletChoice(String value) {
		appletActivity.getCapletInView().setChoice(value);
		Analytics.tracker.trackEvent("question", "answer", appletActivity.getCapletInView().title, 1);
	}
	
	@JavascriptInterface
	public void clearCapletScores() {
		appletActivity.getCapletInView().clearScores();
	}
	
	@JavascriptInterface
	public void emitCapletScore(String key, String score_str) {
		appletActivity.getCapletInView().emitScore(key, score_str);
	}
}
