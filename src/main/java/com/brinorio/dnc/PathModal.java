package com.brinorio.dnc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinorio.dnc.models.Applet;
import com.brinorio.dnc.models.Caplet;
import com.brinorio.dnc.models.Path;
import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.Layout;

import java.util.List;
import java.util.Stack;

public class PathModal extends Dialog {
	private String titlePrefix;

	private Applet applet;

	/**
	 * The top of the stack is the path on screen; each Path keeps its own currentIndex, so popping
	 * back to a path shows the caplet it was left on.
	 */
	private Stack<Path> paths = new Stack<Path>();

	private Button capletPrevious;
	private Button capletNext;
    private TextView capletCounter;
	private WebView capletView;

	public PathModal(Context context) {
		super(context);
		setContentView(R.layout.path_modal);

		ImageButton close = (ImageButton)findViewById(R.id.path_modal_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		capletPrevious = (Button) findViewById(R.id.path_modal_previous);
		capletPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// showCaplet ignores an index outside the caplet list, and the buttons are hidden
				// at either end, so neither click can move past the first or last caplet.
				showCaplet(paths.peek().currentIndex - 1);
			}
		});

		capletNext = (Button) findViewById(R.id.path_modal_next);
		capletNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCaplet(paths.peek().currentIndex + 1);
			}
		});

		capletCounter = (TextView) findViewById(R.id.path_modal_counter);
		capletView = (WebView) findViewById(R.id.path_modal_caplet);
		capletView.setWebViewClient(new PathWebViewClient());
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    Parcelable[] savedPaths = savedInstanceState.getParcelableArray("paths");
	    paths = new Stack<Path>();
	    // Stack.toArray lists elements bottom first, so pushing them in saved order rebuilds the
	    // same stack with the same top.
	    for (Parcelable p : savedPaths) {
	    	paths.push((Path)p);
	    }
	    showTopPath();
	}
	
	public Bundle onSaveInstanceState () {
		Bundle state = super.onSaveInstanceState();
		// Passing a Path[] as the parcelable array relies on Path being Parcelable; each Path
		// carries its currentIndex along.
		state.putParcelableArray("paths", paths.toArray(new Path[0]));
		return state;
	}

	public void onBackPressed() {
		// Pop happens before the size check: with one path left, it is removed, the size becomes 0
		// and the dialog closes.
		paths.pop();
		if (paths.size() == 0) {
			super.onBackPressed();
		} else {
			showTopPath();
		}
	}

	public void setApplet(Applet applet) {
		this.applet = applet;
	}

	public void pushPath(String id, List<Caplet> caplets) {
		// A new path always starts at its first caplet, index 0.
		Path path = new Path(id, 0, caplets);
		paths.push(path);
		showTopPath();
	}

	public void showTopPath() {
		if (!paths.isEmpty()) {
			String title = titlePrefix;
			if (paths.size() > 1) {
				// For example, prefix "Guide" with 3 stacked paths gives "Guide (2)"; a single
				// path shows just "Guide".
				title = String.format("%s (%d)", title, paths.size() - 1);
			}
			// Calls the superclass directly because the overridden setTitle below would only store
			// the text as a new prefix.
			super.setTitle(title);
			showCaplet(paths.peek().currentIndex);
		}
	}

	public void onStop () {
		// Empties the stack so the next showing of this dialog starts without earlier paths.
		paths.clear();
	}

	// Titles set from outside only become the prefix; showTopPath applies the real title.
    public void setTitle(CharSequence title) {
    	titlePrefix = title.toString();
    }

    public void setTitle(int titleId) {
    	titlePrefix = getContext().getString(titleId);
    }

    private void showCaplet(int idx) {
		Path path = paths.peek();
    	int lastIndex = path.caplets.size() - 1;
    	// An out-of-range index changes nothing; an empty caplet list gives lastIndex -1, so
    	// nothing is ever shown.
    	if (idx >= 0 && idx <= lastIndex) {
    		path.currentIndex = idx;
    		if (path.currentIndex == 0) {
				capletPrevious.setVisibility(View.INVISIBLE);
			} else {
				capletPrevious.setVisibility(View.VISIBLE);
			}
    		// With a single caplet, index 0 is both first and last, so both buttons are hidden.
    		if (path.currentIndex == lastIndex) {
    			capletNext.setVisibility(View.INVISIBLE);
    		} else {
    			capletNext.setVisibility(View.VISIBLE);
    		}
    		// The counter is 1-based: index 2 of 5 caplets passes 3 and 5 to the label format.
    		capletCounter.setText(String.format(getContext().getString(R.string.label_card_position), path.currentIndex + 1, path.caplets.size()));
    		// The asset base URL lets relative references in the caplet HTML resolve to files in
    		// the app's assets.
    		capletView.loadDataWithBaseURL("file:///android_asset/", Layout.perform(path.caplets.get(path.currentIndex).html), "text/html", "UTF-8", null);
    	}
    }

	private class PathWebViewClient extends android.webkit.WebViewClient {
		// dnc://path/ links open another path inside the modal; everything else goes to an external viewer.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String prefix = "dnc://path/";
			if (url.startsWith(prefix)) {
				String pathId = url.substring(prefix.length());
				if (applet != null && applet.paths.containsKey(pathId)) {
					pushPath(pathId, applet.paths.get(pathId));
				}
			} else {
				openExternally(getOwnerActivity(), url);
			}
			// Returning true keeps the WebView from loading any of these URLs itself.
			return true;
		}
	}

	// Opens a link that is not a path: .mp4 links as video, everything else in a viewer.
	static void openExternally(Activity activity, String url) {
		if (url.endsWith(".mp4")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// An explicit video/mp4 type lets the view intent resolve to a video player rather
			// than a browser.
			intent.setDataAndType(Uri.parse(url), "video/mp4");
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}
	}
}
