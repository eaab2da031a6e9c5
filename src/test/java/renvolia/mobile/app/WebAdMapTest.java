/*
 * Robolectric tests that drive the app to a screen and check its HTML view, ads and map. Each test
 * uses the shared AppRun field: open() goes to the home screen, waits for the ads to sync and
 * loads a layout. The tests then find views on the new screen, tap them, and check the intents
 * started or the rows written to the app's database. An HTML view's page is fetched over HTTP and
 * a PDF is sent to a web viewer, ad pictures change width with the orientation, and the map screen
 * gets the venue's coordinates and zoom.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.model.LatLng;

import renvolia.mobile.app.ui.ADDPanel;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;

/**
 * The HTML view (web page and PDF), the ads (header picture, tap, ad composite) and the map,
 * each on its layout from the backend stand-in, opened after a log-in as demo.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdMapTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own AppRun;
	 * stop() releases it after the test.
	 */
	AppRun run = new AppRun();

	@After
	public void stop() {
		run.stop();
	}

	/** Launcher, log-in as demo/demo123, home screen; then the layout id is opened. */
	void open(int layoutId) throws Exception {
		// The wait below ends as soon as the ad's link URL is set, or after 100 rounds of
		// run.idle(100). It does not fail on a timeout, so a sync that never arrives shows up
		// later as wrong picture widths.
		run.home();
		// the ads arrive by sync (object type 20012) into the local store
		for (int i = 0; i < 100 && Application.getTheAM().GetPtAd()._LinkURL == null; i++)
			run.idle(100);
		// Loading after the wait lets the ad panels draw the synced ads rather than what was there
		// before the sync.
		Application.getTheLM().Load(layoutId, null);
		run.nextScreen();
	}

	/**
	 * Clicks every TextView whose whole text equals text, so duplicates are all clicked; no match
	 * does nothing.
	 */
	void click(String text) {
		for (TextView v : run.all(TextView.class))
			if (text.equals(v.getText().toString()))
				v.performClick();
	}

	@Test
	public void htmlViewLoadsItsPageFromTheBackendAndAPdfGoesToTheViewer() throws Exception {
		open(12100400);
		WebView web = run.all(WebView.class).get(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(ConfigStrings.STR_URL + "/pages/welcome.html", url);
		// The "\\A" delimiter makes Scanner return the whole stream as one token, so the page body
		// is fetched over HTTP and searched in full.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("Welcome to the show"));

		Application.getTheLM().Load(12100401, null);
		run.nextScreen();
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("text/html", viewer.getType());
		assertEquals("https://docs.google.com/gview?url=" + (ConfigStrings.STR_URL + "/pages/floorplan.pdf").replace(":", "%3A").replace("/", "%2F"), viewer.getDataString());
	}

	/** Width of the picture the first ImageView in g shows. */
	static int pictureWidth(View g) {
		// Throws if g holds no ImageView or its drawable is not a BitmapDrawable.
		return ((BitmapDrawable)AppRun.all(g, ImageView.class).get(0).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void headerAndAdCompositeShowTheSyncedAdsAndATapOpensItsLinkAndIsAudited() throws Exception {
		open(12100400);
		ADDPanel main = ((ADDScreenActivity)run.screen).get_screen().getADDContainer()._mainpanel;
		// the synced ads' portrait pictures are 320 x 50, the landscape ones 480 x 50; the bundled
		// header picture is 96 x 32
		assertEquals(320, pictureWidth(main.getRootFieldManager().getChildAt(0)));
		assertEquals(320, pictureWidth(main.getAdsFieldManager()));

		AppRun.all(main.getRootFieldManager().getChildAt(0), ImageView.class).get(0).performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		String link = browser.getDataString();
		// Each of the two known ad links maps to its advertiser id. Any other link stays as it is,
		// so the audit assertion fails and shows that link.
		String advertiser = link.equals("http://www.acme-robotics.example") ? "5001" : link.equals("http://www.fjord-energy.example") ? "5006" : link;
		// Gives the app time to write the tap's audit row before the database is read.
		run.idle(1000);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ADDConstants.Path.getDBPath().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT action || ' ' || page || ' ' || type || ' ' || user_id FROM audit", null);
		// The query has no ORDER BY, so moveToLast takes the last row returned as the newest audit
		// entry.
		assertTrue(c.moveToLast());
		// For the first link the expected row is "108 20012 5001 1001"; 1001 is the demo user's
		// id, as CommTest's log-in check asserts.
		assertEquals("108 20012 " + advertiser + " 1001", c.getString(0));
		db.close();

		// on rotation the header and the ad composite are drawn again with the landscape pictures
		RuntimeEnvironment.setQualifiers("+land");
		// setQualifiers only changes the configuration; the screen redraws once the new
		// configuration is passed to onConfigurationChanged.
		run.screen.onConfigurationChanged(run.screen.getResources().getConfiguration());
		// main was fetched before the rotation, so these checks need the same panel to be redrawn
		// in place.
		assertEquals(480, pictureWidth(main.getRootFieldManager().getChildAt(0)));
		assertEquals(480, pictureWidth(main.getAdsFieldManager()));
	}

	@Test
	public void mapActionOpensMapActivityWithTheVenuesMarkerAtZoom18() throws Exception {
		open(12100402);
		// Clicks every ImageView whose ItemData tag is "9101".
		for (View v : run.all(ImageView.class))
			if ("9101".equals(v.getTag(ADDConstants.CustomR.id.ItemData())))
				v.performClick();
		run.nextScreen();
		click("Show on map");
		// The cast fails if the screen after the action is not a MapActivity.
		MapActivity map = (MapActivity)run.nextScreen();
		String text = run.text();
		assertTrue(text, text.contains("Main Exhibition Hall\n2301 S Lake Shore Dr, Chicago, IL 60616"));
		assertEquals(41.851689, map.lat, 1e-9);
		assertEquals(-87.616074, map.lng, 1e-9);
		// Read by reflection because cameraZoom is a field of googleMap; the expected value is a
		// boxed Float, so 18f must stay a float.
		assertEquals(18f, field(map.googleMap, "cameraZoom"));
		assertEquals(41.851689, ((LatLng)field(map.googleMap, "cameraTarget")).latitude, 1e-9);
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
