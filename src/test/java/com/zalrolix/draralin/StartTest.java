/*
 * Checks a cold start under Robolectric. The application object is DraraLinApp, and it has started
 * FileObserverService and then GetLocationService. The package manager's launch intent opens
 * DayListActivity, and since this test saves no notes, its list holds only the welcome row. The
 * action bar's custom title reads "All", and the ad container's first child is an AdView.
 */
package com.zalrolix.draralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adsdk.sdk.banner.AdView;
import com.draralin.android.service.FileObserverService;
import com.draralin.android.service.GetLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The launcher starts the app, which creates the database and both services. */
	@Test
	public void launcherShowsWelcomeRowTitleAndAd() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof DraraLinApp);
		// getNextStartedService pops started services in start order, so the two asserts also
		// check the order.
		assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(GetLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Building with the launch intent mirrors a start from the launcher rather than an
		// explicit activity intent.
		DayListActivity activity = Robolectric.buildActivity(DayListActivity.class, launch).setup().get();

		ListView list = activity.getDaylistFragment().getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.welcome), TestNotes.text(list.getAdapter().getView(0, null, list), R.id.tv_title));
		// The action bar uses a custom TextView as its title, and here it names the "All"
		// category.
		assertEquals("All", ((TextView) activity.getActionBar().getCustomView()).getText().toString());
		ViewGroup ads = activity.findViewById(R.id.ad_container);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}
}
