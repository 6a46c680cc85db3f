/*
 * Checks that the launcher intent for this package resolves first to Sign_up_process. It also
 * checks that the country spinner holds one entry per line of the raw countrycode resource, and
 * that its first entry is the first comma-separated field of the first line.
 */
package com.ixvadex.panga;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void launcherOpensSignUpWithTheCountryListFromCountrycode() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setPackage limits the query to this app, and only the first resolved launcher activity
		// is compared.
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(Sign_up_process.class.getName(), launchers.get(0).activityInfo.name);

		Sign_up_process screen = Robolectric.buildActivity(Sign_up_process.class).setup().get();
		Spinner countries = (Spinner) screen.findViewById(R.id.spinner1);
		BufferedReader lines = new BufferedReader(new InputStreamReader(screen.getResources().openRawResource(R.raw.countrycode)));
		// The first line is read and counted before the loop, so count ends at the total line
		// count; a three-line resource gives 3.
		String first = lines.readLine();
		int count = 1;
		while (lines.readLine() != null) {
			count++;
		}
		assertEquals(count, countries.getCount());
		assertEquals(first.split(",")[0], countries.getItemAtPosition(0));
	}
}
