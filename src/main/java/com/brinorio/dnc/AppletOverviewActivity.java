/*
 * Shows an applet's title, author, kind and description above a list of its caplets, with an
 * optional extra first row for results. When applet.insightReady() is true, CapletAdapter reports
 * one more row than there are caplets. The click listener and getView then both shift positions
 * down by one, so list position 0 is the results button and position n is caplet n-1. Tapping
 * results shows the computed insights in a full-screen PathModal, and tapping a caplet opens
 * AppletActivity at that caplet.
 */
package com.brinorio.dnc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinorio.dnc.models.App;
import com.brinorio.dnc.models.Applet;
import com.brinorio.dnc.models.Caplet;
import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.Analytics;
import com.brinorio.dnc.widgets.AppletOverviewListItem;
import com.brinorio.dnc.widgets.ViewResultButton;

import java.util.List;

public class AppletOverviewActivity extends Activity {
	private static int INSIGHT_DIALOG_ID = 1;
	
	private Applet applet;
	private PathModal insightModal;
	private CapletAdapter capletAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applet_overview);
		Intent intent = getIntent();
		applet = App.getInstance().getAppletById(intent.getExtras().getString("APPLET_ID"));
		TextView appletName = (TextView) findViewById(R.id.applet_overview_title);
		appletName.setText(applet.title);
		appletName.setSingleLine();
		TextView appletAuthorType = (TextView) findViewById(R.id.applet_overview_author_type);
		appletAuthorType.setText(String.format("%s - %s", applet.author, applet.kind));
		TextView appletDescription = (TextView) findViewById(R.id.applet_overview_description);
		appletDescription.setText(applet.description);
		appletDescription.setMovementMethod(new ScrollingMovementMethod());
		ListView capletListView = (ListView) findViewById(R.id.applet_overview_list);
		capletAdapter = new CapletAdapter(this, applet);
		capletListView.setAdapter(capletAdapter);
		capletListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example with results shown and four caplets: position 0 opens the insights, and
				// position 3 opens AppletActivity at caplet index 2.
				if(applet.insightReady() && position == 0) {
					List<Caplet> insights = applet.computeInsights();
					// When no insights are computed, the tap does nothing.
					if(insights.size() > 0) {
						// No path id is given, so the computed list is shown as the modal's top
						// path.
						insightModal.pushPath(null, insights);
						showDialog(AppletOverviewActivity.INSIGHT_DIALOG_ID);
						Analytics.tracker.trackEvent("ui", "button", "score_insight", 1);
					}
				} else {
						if(applet.insightReady()) { position--; }
						Intent intent = new Intent(AppletOverviewActivity.this, AppletActivity.class);
						intent.putExtra("APPLET_ID", applet.getId());
						intent.putExtra("CAPLET_INDEX", position);
						Analytics.tracker.trackEvent("ui", "button", "caplet", position);
						startActivity(intent);		
				}
			}
		});
		insightModal = new PathModal(this);
		// Full-screen!
		insightModal.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		insightModal.setTitle(R.string.label_insight);
		insightModal.setApplet(applet);
		insightModal.setOwnerActivity(this);
		Analytics.tracker.trackPageView(String.format("/applets/%s/overview", applet.title));
	}
	
	@Override
	public void onBackPressed() {
		Analytics.tracker.trackEvent("ui", "button", "resume", 1);
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.applet_overview, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean eaten;
		switch(item.getItemId()) {
			case R.id.menu_applet_overview_reset: {
				applet.clearChoices();
				applet.clearViewed();
				// notifyDataSetChanged makes the list recount, so getCount checks insightReady
				// again and the results row can appear or disappear.
				capletAdapter.notifyDataSetChanged();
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
		// Every dialog id yields insightModal, and onPrepareDialog shows its top path each time
		// the dialog is shown.
		return insightModal;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		insightModal.showTopPath();
	}
	
	private class CapletAdapter extends ArrayAdapter<Caplet> {
		private Applet applet;
		
		public CapletAdapter(Context context, Applet applet) {
			super(context, R.layout.applet_overview_list_item, applet.caplets);
			this.applet = applet;
		}
		
		@Override
		public int getCount() {
			int count = super.getCount();
			// insightReady is checked on every call, so the row count follows the applet's current
			// state rather than its state when the adapter was built.
			if(applet.insightReady()) { count ++; }
			return count;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(applet.insightReady() && position == 0) {
				// The adapter reports a single view type, so a recycled view may be of either row
				// kind; the instanceof checks choose between reuse and a fresh inflate.
				if(convertView instanceof ViewResultButton) {
					view = convertView;
				} else {
					view = getLayoutInflater().inflate(R.layout.view_results_button, parent, false);
				}
			} else {
				if(convertView instanceof AppletOverviewListItem) {
					view = convertView;
				} else {
					view = getLayoutInflater().inflate(R.layout.applet_overview_list_item, parent, false);
				}
				// The shift changes only the local position, so getItem and the index passed to
				// the row refer to the caplet list.
				if(applet.insightReady()) { position--; }
				Caplet caplet = getItem(position);
				((AppletOverviewListItem)view).setCaplet(position, caplet);
			}
			return view;
		}
	}
}
