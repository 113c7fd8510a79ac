/*
 * Shows one applet as a sequence of caplets, rendering each caplet's HTML in a WebView whose
 * scripts reach JavaScriptInterface under the name DNC. The applet and starting index come from
 * the intent, or from RetainInstanceData after a configuration change. loadCaplet keeps
 * currentCapletIndex, capletInView, the counter and the previous button in step. capletInView
 * differs from the caplet at currentCapletIndex only while an insight is shown, and nextCaplet and
 * previousCaplet use that difference to show, leave or return from an insight. Paths open in a
 * full-screen PathModal dialog.
 */
package com.brinorio.dnc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brinorio.dnc.models.App;
import com.brinorio.dnc.models.Applet;
import com.brinorio.dnc.models.Caplet;
import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.Analytics;
import com.brinorio.dnc.util.Layout;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppletActivity extends Activity {
	private static int PATH_DIALOG_ID = 1;
	/**
	 * Name under which jsi is exposed to page scripts in the caplet WebView.
	 */
	private static String JS_NAMESPACE = "DNC";
	
	private TextView capletCounter;
	private WebView capletView;
	private Button capletNext, capletPrevious;
	private PathModal pathModal;
	private Applet applet;
	/**
	 * Index into applet.caplets of the caplet being stepped through; it stays on the question
	 * while that question's insight is shown.
	 */
	private int currentCapletIndex = 0;
	/**
	 * The caplet whose HTML is on screen: either the caplet at currentCapletIndex or an insight
	 * from its insights map. JavaScriptInterface reads and writes this one.
	 */
	private Caplet capletInView = null;
	private JavaScriptInterface jsi;
	
	/**
	 * Carries the applet id and caplet index across a configuration change. A shown insight is not
	 * kept, so after rotation the question at that index is shown again.
	 */
	private class RetainInstanceData {
		public String appletId;
		public int capletOrdinal;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applet);

		// Layout is loaded from a raw resource on every create, before any caplet is rendered
		// through Layout.perform; a failed load is only logged.
		try {
			InputStream is = getResources().openRawResource(R.raw.layout);
			Layout.load(is);
			is.close();
		} catch(IOException ioEx) {
			Log.d("DNC", "Failed to load layout", ioEx);
		}

		capletView = (WebView) findViewById(R.id.applet_caplet);
		capletView.getSettings().setJavaScriptEnabled(true);
		capletView.setWebChromeClient(new WebChromeClient());
		capletView.setWebViewClient(new WebViewClient(this));

		capletCounter = (TextView)findViewById(R.id.applet_caplet_counter);
		capletNext = (Button)findViewById(R.id.applet_caplet_next);
		capletPrevious = (Button)findViewById(R.id.applet_caplet_previous);

		pathModal = new PathModal(this);
		pathModal.setTitle(R.string.label_path);
		pathModal.setOwnerActivity(this);
		// Full-screen!
		pathModal.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		final String appletId;
        final int capletIndex;

        // Non-null only when this activity is being recreated after a configuration change, and
        // then it takes precedence over the intent extras.
        final RetainInstanceData data = (RetainInstanceData) getLastNonConfigurationInstance();
        if (data != null) {
            appletId = data.appletId;
            capletIndex = data.capletOrdinal;
        } else {
            Intent intent = getIntent();
            appletId = intent.getExtras().getString("APPLET_ID");
            // Defaults to 0 when the launching intent has no CAPLET_INDEX, as when started from
            // CategoryActivity.
            capletIndex = intent.getIntExtra("CAPLET_INDEX", 0);
        }

        jsi = new JavaScriptInterface(this);
		// The interface is added before loadCaplet loads the first page, so that page's script can
		// call it.
		capletView.addJavascriptInterface(jsi, JS_NAMESPACE);
		applet = App.getInstance().getAppletById(appletId);
		setTitle(applet.title);
		loadCaplet(capletIndex);
		capletNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextCaplet();
			}
		});
		capletPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousCaplet();
			}			
		});
		pathModal.setApplet(applet);
		Analytics.tracker.trackPageView("/applets/" + applet.title);
	}

	@Override
    public Object onRetainNonConfigurationInstance() {
        return collectRetainInstanceData();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.applet, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean eaten;
		switch(item.getItemId()) {
			case R.id.menu_applet_overview: {
				Intent intent = new Intent(this, AppletOverviewActivity.class);
				intent.putExtra("APPLET_ID", applet.getId());
				Analytics.tracker.trackEvent("ui", "button", "overview", 1);
				startActivity(intent);
				eaten = true;
			} break ; 			
			default: {
				eaten = super.onOptionsItemSelected(item);
			}
		}
		return eaten;		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id yields the same PathModal. showDialog creates it once, and
		// onPrepareDialog then runs before each show.
		return pathModal;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		pathModal.showTopPath();
	}
	
	public Applet getApplet() {
		return applet;
	}
	
	public Caplet getCapletInView() {
		return capletInView;
	}
	
	/**
	 * Indexes the list directly, so currentCapletIndex must be in range; loadCaplet stores only
	 * in-range indexes.
	 */
	public Caplet getCurrentCaplet() {
		return applet.caplets.get(currentCapletIndex);				
	}
	
	private void nextCaplet() {
		// An answered question with a matching insight shows the insight before advancing
		Caplet currentCaplet = getCurrentCaplet();
		// True only when the list caplet itself is on screen. Example: the question at index 2 has
		// choice "b" and an insight for "b". The first press shows that insight; the second press
		// finds capletInView differs and loads index 3.
		if(currentCaplet == capletInView) {
			if(currentCaplet.kind.equals(Caplet.QUESTION_TYPE)) {
				String choice = currentCaplet.getChoice();
				if(choice != null && currentCaplet.insights != null) {
					Caplet insight = currentCaplet.insights.get(choice);
					if(insight != null) {
						showInsight(insight);
						return ;
					}
				}
			}		
		}
		loadCaplet(currentCapletIndex + 1);
	}
	
	private void previousCaplet() {
		Caplet currentCaplet = getCurrentCaplet();
		// While an insight is shown, going back reloads the question itself instead of moving to
		// the caplet before it.
		if(currentCaplet == capletInView) {
			loadCaplet(currentCapletIndex - 1);
		} else {
			loadCaplet(currentCapletIndex);
		}
	}
	
	// Opens the path modal with the caplets of the given path
	protected void showPath(String pathId) {
		List<Caplet> pathCaplets = applet.paths.get(pathId);
		pathModal.pushPath(pathId, pathCaplets);
		this.showDialog(PATH_DIALOG_ID);
		Analytics.tracker.trackEvent("path", "open", "dnc://path/" + pathId, pathCaplets.size());
	}
	
	private void showInsight(Caplet caplet) {
		capletInView = caplet;
		capletCounter.setText(R.string.label_instant_insight);
		// The counter shows the insight label rather than a position, and currentCapletIndex is
		// left unchanged.
		capletView.loadDataWithBaseURL("file:///android_asset/", Layout.perform(capletInView.html), "text/html", "UTF-8", null);						
	}
	
	private void loadCaplet(int idx) {
		// A negative index is ignored. The previous button is hidden at index 0, so this case is
		// not normally reached.
		if(idx >= 0) {
			if(idx > applet.caplets.size() - 1) {
				// Moving past the last caplet opens the applet overview and leaves the current
				// caplet as it was.
				Intent intent = new Intent(this, AppletOverviewActivity.class);
				intent.putExtra("APPLET_ID", applet.getId());
				startActivity(intent);
			} else {
				currentCapletIndex = idx;
				if(currentCapletIndex == 0) {
					capletPrevious.setVisibility(View.INVISIBLE);
				} else {
					capletPrevious.setVisibility(View.VISIBLE);
				}
				// The counter is 1-based: index 0 of 5 caplets is shown as position 1 of 5, while
				// the page view below uses the 0-based index.
				capletCounter.setText(String.format(getString(R.string.label_card_position), currentCapletIndex + 1, applet.caplets.size()));			
				capletInView = applet.caplets.get(idx);
				capletInView.setViewed(true);
				// The base URL lets relative references in caplet HTML resolve against the app's
				// bundled assets.
				capletView.loadDataWithBaseURL("file:///android_asset/", Layout.perform(capletInView.html), "text/html", "UTF-8", null);
	            if(capletInView.kind.equals(Caplet.QUESTION_TYPE)) {
	            	Analytics.tracker.trackEvent("question", "view", capletInView.title, 1);
	            }
	            Analytics.tracker.trackPageView(String.format("/applets/%s/%d", applet.title, idx));
			}
		}
	}
	
	private RetainInstanceData collectRetainInstanceData() {
		RetainInstanceData instanceData = new RetainInstanceData();
		instanceData.appletId = applet.getId();
		instanceData.capletOrdinal = currentCapletIndex;
		return instanceData;
	}
}
