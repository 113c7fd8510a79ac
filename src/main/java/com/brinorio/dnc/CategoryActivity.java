/*
 * Lists the applets of one category and opens AppletActivity for a tapped applet. The category is
 * found in the App singleton by the tag passed as CATEGORY_TAG. One ImageDownloader is shared by
 * every row that AppletAdapter binds.
 */
package com.brinorio.dnc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinorio.dnc.models.App;
import com.brinorio.dnc.models.Applet;
import com.brinorio.dnc.models.Category;
import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.Analytics;
import com.brinorio.dnc.util.ImageDownloader;
import com.brinorio.dnc.widgets.AppletListItem;

public class CategoryActivity extends Activity {
	/**
	 * Shared by all rows of this screen's list; its mode is set in onCreate, before the adapter
	 * can use it.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
		setContentView(R.layout.category);
		
		Intent intent = getIntent();
		String categoryTag = intent.getStringExtra("CATEGORY_TAG");
		Category category = App.getInstance().getCategoryByTag(categoryTag);
		setTitle(category.name);
		ListView appletListView = (ListView)findViewById(R.id.main_applet_list);
		appletListView.setAdapter(new AppletAdapter(this, category));
		appletListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag is expected to hold its Applet. No CAPLET_INDEX is sent, so
				// AppletActivity starts at the first caplet.
				if(view != null && view.getTag() != null) {
					Intent intent = new Intent(CategoryActivity.this, AppletActivity.class);
					intent.putExtra("APPLET_ID", ((Applet)view.getTag()).getId());
					startActivity(intent);
				}	
			}
		});
		Analytics.tracker.trackPageView("/categories/" + category.tag);
	}
	
	private class AppletAdapter extends ArrayAdapter<Applet> {
		
		public AppletAdapter(Context context, Category category) {
			super(context, R.layout.applet_list_item, category.applets);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppletListItem view;
			// Reuses a recycled row when it is an AppletListItem; otherwise the inflated layout's
			// root is cast to that widget.
			if(convertView instanceof AppletListItem) {
				view = (AppletListItem)convertView;
			} else {
				view = (AppletListItem) getLayoutInflater().inflate(R.layout.applet_list_item, parent, false);
			}
			Applet applet = getItem(position);
			view.setApplet(imageDownloader, applet);
			return view;
		}
	}
}
