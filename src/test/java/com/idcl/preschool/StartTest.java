/*
 * Checks how the app starts: the splash's three-second wait and its restart on restore, a paid
 * build without a licence, and leaving settings for home.
 */
package com.idcl.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.idcl.preschool.application.HomeView;
import com.android.idcl.preschool.application.LicenseView;
import com.android.idcl.preschool.application.SettingsView;
import com.android.idcl.preschool.application.SplashView;
import com.android.idcl.preschool.corelayout.CoreView;
import com.android.idcl.preschool.utils.IDCLConstants;
import com.idcl.chalkout.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void splashLeadsToHomeAfterThreeSeconds() {
		PreSchoolActivity fresh = Robolectric.buildActivity(PreSchoolActivity.class).setup().get();
		assertTrue(fresh.getCurrentScreen() instanceof SplashView);
		// At 2900 ms the splash is still on top.
		idle(2900);
		assertTrue(fresh.getCurrentScreen() instanceof SplashView);
		// A restore starts the wait over, and only one home screen follows.
		fresh.getCurrentScreen().RestoreView();
		idle(200);
		assertTrue(fresh.getCurrentScreen() instanceof SplashView);
		// 200 + 2800 ms = 3000 ms after the restore, home appears.
		idle(2800);
		assertTrue(fresh.getCurrentScreen() instanceof HomeView);
		// Three more seconds would let a leftover timer from the first wait push a second home,
		// and the stack of two shows that none did.
		idle(3000);
		assertEquals(2, fresh.mScreenStack.size());
		assertTrue(IDCLConstants.WIDTH > 0 && IDCLConstants.HEIGHT > 0);
	}

	@Test
	public void paidBuildWithoutLicenceStopsAtLicenseView() {
		// The @After in AppTest sets this back to true.
		IDCLConstants.IS_FREE_APP = false;
		PreSchoolActivity paid = Robolectric.buildActivity(PreSchoolActivity.class).setup().get();
		idle(3100);
		assertTrue(paid.getCurrentScreen() instanceof LicenseView);
		((CoreView) paid.getCurrentScreen()).mMainView.findViewById(R.id.btn_buy).performClick();
		Intent store = shadowOf(paid).getNextStartedActivity();
		assertEquals("market://details?id=com.idcl.chalkout", store.getDataString());
		// Back on the licence screen finishes the activity.
		paid.onBackPressed();
		assertTrue(paid.isFinishing());
	}

	@Test
	public void settingsFromTheMenuAndBackRestoresHome() {
		HomeView home = (HomeView) top();
		LinearLayout menu = (LinearLayout) find(R.id.menu_content);
		// Settings is the menu's last button.
		Button settings = (Button) menu.getChildAt(menu.getChildCount() - 1);
		assertEquals("Settings", settings.getText().toString());
		tap(settings);
		assertTrue(top() instanceof SettingsView);
		back();
		assertSame(home, top());
		// Back brings the same home screen and reattaches its view as the window content's first
		// child.
		assertSame(home.mMainView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}
}
