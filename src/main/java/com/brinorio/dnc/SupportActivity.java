/*
 * Shows the support screen's web address, email and phone, each read from string resources, and
 * makes each one tappable through showEntry, which sets the text and starts the prepared intent on
 * click. A page view of /support is recorded on each onCreate.
 */
package com.brinorio.dnc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinorio.dnc.pdx.R;
import com.brinorio.dnc.util.Analytics;

public class SupportActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support);
		setTitle(R.string.support_title);

		String url = getString(R.string.support_url);
		showEntry(R.id.support_url, url, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

		String email = getString(R.string.support_email);
		// SENDTO with a mailto: address opens a mail app already addressed, with the subject
		// filled in.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
		showEntry(R.id.support_email, email, mail);

		String phone = getString(R.string.support_phone);
		// ACTION_DIAL only fills the number into the dialer; the user still places the call.
		showEntry(R.id.support_phone, phone, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));

		Analytics.tracker.trackPageView("/support");
	}

	// Shows the text in the view; tapping it starts the intent.
	private void showEntry(int viewId, String text, final Intent intent) {
		TextView entry = (TextView) findViewById(viewId);
		entry.setText(text);
		entry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}
}
