/*
 * Builds the launcher activity found in the manifest and writes out what its content view shows.
 * print walks the view tree depth first and skips any view that is not visible, together with its
 * children. It writes one line per text-bearing view, with check boxes and edit fields marked by
 * their state or hint.
 */
package com.brinorio.dnc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the manifest's launcher activity the way a launcher does and prints the
 * texts on the screen. Run by `mvn -q test -Dtest=Launch`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// Setting the package limits the lookup to this app's own launcher entry.
		ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), intent).setup().get();
		System.out.println("== " + activity.getTitle() + " (" + launcher.name + ")");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// CheckBox and EditText are both TextViews, so they must be tested before the plain
		// TextView case.
		if (view instanceof CheckBox) {
			System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
		} else if (view instanceof EditText) {
			// An edit field prints as its current text in brackets, followed by its hint.
			System.out.println("[" + ((EditText) view).getText() + "_] " + ((EditText) view).getHint());
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
