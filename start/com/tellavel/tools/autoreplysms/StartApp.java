/*
 * Registers PhoneDataProvider for sms, call_log and contacts, then asks the package manager for
 * the package's launch intent. It loads the class that the intent names and builds it as an
 * activity through its full start-up. It then walks the window's view tree from the decor view and
 * prints the text of each visible TextView that is not empty.
 */
package com.tellavel.tools.autoreplysms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.PhoneDataProvider;

/**
 * The start: Robolectric plays the phone. It launches the activity that the manifest marks
 * MAIN/LAUNCHER, with the stand-in for the phone's own data, and prints the text that its
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		for (String authority : new String[] { "sms", "call_log", "contacts" })
			Robolectric.setupContentProvider(PhoneDataProvider.class, authority);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(pkg);
		// asSubclass throws ClassCastException if the launch class is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("== " + main.getSimpleName() + " shows ==");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all its children, so text inside a hidden
		// container never prints.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
