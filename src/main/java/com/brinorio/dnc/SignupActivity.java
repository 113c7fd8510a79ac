/*
 * Entry screen that sends an already signed-up user straight to AppOverviewActivity. Otherwise it
 * shows a form that needs the age checkbox ticked and a non-blank email address. Its background
 * task then saves both preferences, subscribes the address, and moves on to the overview.
 */
package com.brinorio.dnc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.Analytics;
import com.brinorio.dnc.util.MailChimp;

public class SignupActivity extends Activity {
	private SharedPreferences preferences;
	private CheckBox eighteenAndUp;
	private TextView emailAddress; 

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (preferences.getBoolean(PreferencesActivity.SIGNED_UP, false)) {
			Intent intent = new Intent(this, AppOverviewActivity.class);
			startActivity(intent);
			// Finishing keeps this screen out of the back stack.
			finish();
		} else {
			setContentView(R.layout.signup);
			
			TextView terms = (TextView)findViewById(R.id.signup_terms);
			terms.setText(Html.fromHtml(getString(R.string.signup_terms)));
			terms.setMovementMethod(LinkMovementMethod.getInstance());
			
			eighteenAndUp = (CheckBox)findViewById(R.id.signup_eighteen_and_up);
			
			emailAddress = (TextView)findViewById(R.id.signup_email);
			emailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						Analytics.tracker.trackPageView("/signup/email");
					}
				}
			});
			
			Button enterButton = (Button)findViewById(R.id.signup_enter);
			enterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The age check comes first, so an empty address is only reported once the box
					// is ticked.
					if (!eighteenAndUp.isChecked()) {
						Toast.makeText(SignupActivity.this, R.string.signup_check_eighteen_and_up, Toast.LENGTH_SHORT).show();
						eighteenAndUp.requestFocus();
					} else {
						String address = emailAddress.getText().toString().trim();
						// The text is trimmed first, so an address of only spaces is rejected as
						// empty.
						if (address.equalsIgnoreCase("")) {
							Toast.makeText(SignupActivity.this, R.string.signup_check_email, Toast.LENGTH_SHORT).show();
							emailAddress.requestFocus();
						} else {
							new RegisterTask().execute(address);
						}
					}
				}
			});

			Analytics.tracker.trackPageView("/signup");
		}
	}
	
	private class RegisterTask extends AsyncTask<String, Void, Boolean> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background work starts and dismissed in
			// onPostExecute.
			progressDialog = ProgressDialog.show(SignupActivity.this, null, getText(R.string.signup_registering));
		}

		@Override
		protected Boolean doInBackground(String... addresses) {
			// The preferences are marked signed up before the subscribe call, so a failed
			// subscription still leaves the user signed up locally.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(PreferencesActivity.EMAIL_ADDRESS, addresses[0]);
			editor.putBoolean(PreferencesActivity.SIGNED_UP, true);
			// commit writes synchronously, which is acceptable here because doInBackground runs
			// off the UI thread.
			editor.commit();

			String apiKey = getString(R.string.mailchimp_api_key);
			String listId = getString(R.string.mailchimp_list_id);
			return MailChimp.subscribe(apiKey, listId, addresses[0]);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
		    // Continues to the overview whatever the subscribe call returned.
		    progressDialog.dismiss();
		    Analytics.tracker.trackEvent("account", "signup", "complete", 1);
			Intent intent = new Intent(SignupActivity.this, AppOverviewActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
