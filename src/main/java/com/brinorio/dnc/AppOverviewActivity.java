/*
 * Shows the top-level list of categories and opens a category screen when one is tapped. On
 * create, LoadAppJson loads the shared App model off the main thread and then fills the list
 * through CategoryAdapter. It prefers a previously downloaded app.mp3 in internal storage over the
 * bundled raw resource. After a fresh load it starts SneakyUpdate, which compares the server's
 * Content-Length with the stored file's size and downloads a new copy only when they differ. The
 * menu opens preferences or support.
 */
package com.brinorio.dnc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinorio.dnc.models.App;
import com.brinorio.dnc.models.Category;
import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.Analytics;
import com.brinorio.dnc.widgets.CategoryListItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AppOverviewActivity extends Activity  {
	/**
	 * Filled only in onPostExecute, once the App model is available; until then the list has no
	 * adapter and no rows to tap.
	 */
	ListView categoryList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_overview);
		
		categoryList = (ListView) findViewById(R.id.app_overview_category_list);		
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's tag is expected to hold its Category, and taps on rows without a tag
				// are ignored. Only the tag string travels in the intent, and CategoryActivity
				// looks the category up again in the App singleton.
				if(view != null && view.getTag() != null) {
					Category category = (Category)view.getTag();
					Intent intent = new Intent(AppOverviewActivity.this, CategoryActivity.class);
					intent.putExtra("CATEGORY_TAG", category.tag);
					startActivity(intent);				
				}
			};
		});
		new LoadAppJson().execute();
		Analytics.tracker.trackPageView("/categories");
	}

	private class LoadAppJson extends AsyncTask<Void, Void, App> {

		@Override
		protected App doInBackground(Void... params) {
			// When the model is already loaded, for instance when this screen is created again, no
			// file is read and no update check is started.
			if(!App.isLoaded()) {
				InputStream appIS = null;
				
				//Look for an over-the-wire app.mp3
				String [] files = fileList();
				// fileList() is checked first so openFileInput is tried only for a file that
				// exists. If opening still fails, appIS stays null, the loop ends, and the bundled
				// copy becomes the source.
				for(String filename : files) {
					if(filename.equals("app.mp3")) {
						try {
							appIS = openFileInput("app.mp3");
						} catch (FileNotFoundException fileEx) {
							Log.e("DNC", "Failed to read 'app.mp3' from internal storage", fileEx);
						}
						break;
					}
				}
				
				// Or fail over to bundled app.mp3
				if(appIS == null) {
					appIS = getResources().openRawResource(R.raw.app);
				}
				
				App.load(appIS);
				
				try {
					appIS.close();
				} catch(IOException ioEx) {
					Log.e("DNC", "Failed to close app.mp3 stream", ioEx);
				}
				
				// The update check starts only after the current data has been loaded, so a file
				// it downloads is not read in this pass. It is used by a later load that finds App
				// not yet loaded.
				new SneakyUpdate().execute();
			}
			return App.getInstance();
		}
		
		@Override
		protected void onPostExecute(App result) {
			// Runs on the main thread, which is why the adapter is attached here rather than in
			// doInBackground.
			categoryList.setAdapter(new CategoryAdapter(AppOverviewActivity.this, result));
		}
	}
	
	/**
	 * Returns true only when a new copy was fully downloaded and written. Every early exit returns
	 * false, including an unparsable Content-Length, which is caught below.
	 */
	public class SneakyUpdate extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            try {
                // File.length() is 0 when no copy has been downloaded yet, so any nonzero
                // advertised length then triggers a download.
                File appJsonFile = getFileStreamPath("app.mp3");
                long appJsonSize = appJsonFile.length();

                String url = getString(R.string.update_json_url);
                HttpHead head = new HttpHead(url);
                HttpResponse headResponse = client.execute(head);

                Header contentLengthHeader = headResponse.getFirstHeader("Content-Length");
                if (contentLengthHeader == null) {
                    Log.i("DNC", "Update request HEAD missing: " + headResponse.getStatusLine().toString());
                    return false;
                }

                Log.i("DNC", "Update request HEAD length: " + contentLengthHeader.getValue());
                // Size is the only change test. A server length of 10240 against a stored file of
                // 10240 bytes skips the GET, even if the contents differ.
                if (Integer.parseInt(contentLengthHeader.getValue()) == appJsonSize) {
                    return false;
                }

                HttpGet get = new HttpGet(url);
                HttpResponse getResponse = client.execute(get);
                if (getResponse.getStatusLine().getStatusCode() != 200) {
                    Log.i("DNC", "Update request GET failed!");
                    return false;
                }

                HttpEntity entity = getResponse.getEntity();
                // The whole body is read before the stored file is opened, which truncates it; a
                // body cut short of its Content-Length is not stored.
                byte[] body = EntityUtils.toByteArray(entity);
                // getContentLength() is negative when the length is unknown; the size check is
                // then skipped and the body is stored as received.
                if (entity.getContentLength() >= 0 && body.length != entity.getContentLength()) {
                    return false;
                }
                // MODE_PRIVATE replaces the existing file rather than appending to it.
                FileOutputStream fos = openFileOutput("app.mp3", Context.MODE_PRIVATE);
                try {
                    fos.write(body);
                } finally {
                    fos.close();
                }
                return true;
            } catch (Exception ex) {
                Log.i("DNC", "Update request failed", ex);
            } finally {
                // Runs on every path, including the early returns, so connections are released
                // whether or not a download happened.
                client.getConnectionManager().shutdown();
            }
            return false;
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_overview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean eaten;
		// eaten is final and assigned exactly once on each branch; items not handled here go to
		// the default handling.
		switch(item.getItemId()) {
			case R.id.menu_app_overview_preferences: {
				Intent intent = new Intent(this, PreferencesActivity.class);
				startActivity(intent);
				eaten = true;
			} break ;
			case R.id.menu_app_overview_support: {
				Intent intent = new Intent(this, SupportActivity.class);
				startActivity(intent);
				eaten = true;
			} break ;
			default: {
				eaten = super.onOptionsItemSelected(item);
			}
		}
		return eaten;
	}
	
	private class CategoryAdapter extends ArrayAdapter<Category> {
		
		public CategoryAdapter(Context context, App app) {
			super(context, R.layout.category_list_item, app.categories);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row only when it is a CategoryListItem. The freshly inflated
			// layout is cast the same way, so its root view must be that widget.
			if(convertView instanceof CategoryListItem) {
				view = convertView;
			} else {
				view = getLayoutInflater().inflate(R.layout.category_list_item, parent, false);
			}
			((CategoryListItem)view).setCategory(getItem(position));
			return view;
		}
	}
}
