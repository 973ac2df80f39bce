/*
 * Tests four jobs the app starts beside its screens: the version check, the rating prompt, the
 * rhyme downloads and the ads. Before each test a local HTTP server answers any path: names ending
 * in newer.txt or older.txt get version JSON, and any other path gets the text "rhyme " plus that
 * path. It counts every answer in hits. Tests point the app's URLs at base, and stopServer puts
 * back the statics they change.
 */
package com.android.idcl.preschool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.android.idcl.preschool.picasso.versionmanager.OnReceiveListener;
import com.android.idcl.preschool.picasso.versionmanager.WVersionManager;
import com.idcl.chalkout.R;
import com.idcl.preschool.AppTest;
import com.idcl.preschool.PreSchoolActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class StartJobsTest extends AppTest {

	HttpServer server;
	/**
	 * The handler runs on the server's own thread, so the count is atomic; the rhymes test
	 * compares it with the number of rhymes to show that a second launch fetches nothing.
	 */
	final AtomicInteger hits = new AtomicInteger();
	String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
		// base below is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				// Picked by suffix, so "/rhymes/x" gets "rhyme /rhymes/x", while any path ending
				// in newer.txt gets version code 2.
				byte[] body = path.endsWith("newer.txt") ? "{\"version_code\":2,\"version_name\":\"2.0\"}".getBytes()
						: path.endsWith("older.txt") ? "{\"version_code\":1,\"version_name\":\"1.0\"}".getBytes()
						: ("rhyme " + path).getBytes();
				// The declared length must equal the bytes written next, because the client reads
				// exactly that many.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
				hits.incrementAndGet();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Undoes the test overrides: the rhymes test's server URL and the ads test's fixed Random.
		IDCLConstants.BG_RHYMES_BASE_URL = "http://www.app-vendor.example/vendor_app/rhymes/";
		IDCLUtils.mRandom = new Random();
	}

	/** Runs a version check as SplashView sets it up; the dialog, or null. */
	AlertDialog check(String url) throws Exception {
		// Without this reset, a dialog from an earlier check would be returned when this one shows
		// none.
		ShadowAlertDialog.reset();
		WVersionManager manager = new WVersionManager(activity);
		manager.setVersionContentUrl(url);
		manager.setUpdateNowLabel(activity.getString(R.string.checkversion_update_now));
		manager.setRemindMeLaterLabel(activity.getString(R.string.checkversion_remind_later));
		manager.setIgnoreThisVersionLabel(activity.getString(R.string.checkversion_ignore));
		manager.setUpdateUrl("market://details?id=" + activity.getPackageName());
		manager.setReminderTimer(1000);
		manager.setOnReceiveListener(new OnReceiveListener() {
			public boolean onReceive(int versionCode, String versionName) {
				return true;
			}
		});
		manager.checkVersion(false);
		// Waits until no thread runs an anonymous class nested in WVersionManager, then idles the
		// main looper so a dialog posted by the check is shown before it is read.
		threadsEnd("WVersionManager");
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionIsOfferedUntilIgnored() throws Exception {
		// Version 1 yields no dialog; with the server stopped, the request fails and yields none
		// either; startServer then binds a new port and rewrites base.
		assertNull(check(base + "older.txt"));
		server.stop(0);
		assertNull(check(base + "newer.txt"));
		startServer();

		AlertDialog dialog = check(base + "newer.txt");
		assertTrue(dialog.isShowing());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("market://details?id=com.idcl.chalkout", shadowOf(activity).getNextStartedActivity().getDataString());

		// After the neutral button, an immediate recheck shows nothing. After the
		// "wversionmanager" preferences are cleared, the dialog returns, and the negative button
		// silences it as well.
		tap(check(base + "newer.txt").getButton(DialogInterface.BUTTON_NEUTRAL));
		assertNull(check(base + "newer.txt"));
		activity.getSharedPreferences("wversionmanager", 0).edit().clear().commit();
		tap(check(base + "newer.txt").getButton(DialogInterface.BUTTON_NEGATIVE));
		assertNull(check(base + "newer.txt"));
	}

	@Test
	public void theRaterAsksAfterSevenLaunchesAndThreeDays() {
		// Six calls, each expected to answer false while the first-launch date is recent.
		for (int launch = 2; launch <= 7; launch++) {
			assertFalse(AppRater.app_launched(activity));
		}
		// Moves the first launch four days back: 4L*24*60*60*1000 = 345,600,000 ms, kept in long
		// by the 4L.
		activity.getSharedPreferences("apprater", 0).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		assertTrue(AppRater.app_launched(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate_now), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Once the negative button is tapped, later launches no longer ask.
		tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(AppRater.app_launched(activity));
	}

	@Test
	public void rhymesAreFetchedOnceAndThenPlayed() throws Exception {
		IDCLUtils.setStoragePermission(1);
		IDCLConstants.BG_RHYMES_BASE_URL = base + "rhymes/";
		BgMusicPlayerUtil.stopMusic();
		// A second activity goes through the splash; idle(3100) passes its three-second wait.
		Robolectric.buildActivity(PreSchoolActivity.class).setup();
		idle(3100);
		final File rhyme = new File(IDCLUtils.getRhymesFolder(), IDCLConstants.BG_RHYMES[0]);
		// Waits for downloads that SplashView's anonymous classes run on other threads, so the
		// files exist before they are checked.
		threadsEnd("SplashView");
		assertTrue(rhyme.exists());
		assertEquals(IDCLConstants.BG_RHYMES.length, IDCLUtils.getRhymesFolder().list().length);

		BgMusicPlayerUtil.stopMusic();
		Robolectric.buildActivity(PreSchoolActivity.class).setup();
		idle(3100);
		threadsEnd("SplashView");
		// Two launches, but only one answer per rhyme, so the second launch downloaded nothing.
		assertEquals(IDCLConstants.BG_RHYMES.length, hits.get());
		// The music player plays the downloaded file rather than a URL.
		assertEquals(DataSource.toDataSource(rhyme.getAbsolutePath()), shadowOf(BgMusicPlayerUtil.mPlayer).getDataSource());
	}

	@Test
	public void adsShowAStripAndSometimesAPage() {
		tap(R.id.ball_alpha_paint);
		View banner = find(R.id.ad_banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(Constants.AD_HEIGHT, banner.getLayoutParams().height);
		// Every nextInt(n) now gives 0, which the test relies on to get the full-screen page on
		// the back press below.
		IDCLUtils.mRandom = new Random() {
			public int nextInt(int n) {
				return 0;
			}
		};
		back();
		assertTrue(latestDialog().isShowing());
		// The dialog's page view is the content's first child; tapping it must dismiss the dialog.
		tap(((android.view.ViewGroup) latestDialog().findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(latestDialog().isShowing());
	}
}
