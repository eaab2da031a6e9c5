package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowViewGroup;

import com.tordetec.ETAF2019.R;

/** Menus (grid with badge counts, tabs, options menu) and the notifications bell. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MenuTest.RealTabHost.class, MenuTest.RealTabSpec.class })
public class MenuTest {
	/** The platform's own TabHost and TabSpec, in place of Robolectric's stand-ins. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	AppRun run = new AppRun();

	@After
	public void stop() {
		run.stop();
	}

	/** From the launcher through the log-in screen (demo/demo123) to the home screen. */
	void home() throws Exception {
		run.home();
		run.idle(1000);
		assertEquals(12000700, run.layoutId());
	}

	View root() {
		return run.screen.getWindow().getDecorView();
	}

	/** The grid icon whose item data is data. */
	View gridItem(String data) {
		for (View v : AppRun.all(root(), View.class))
			if (data.equals(v.getTag(R.id.ItemData)))
				return v;
		throw new AssertionError("no grid item " + data);
	}

	@Test
	public void gridShowsItsItemsWithLocalAndServerCountsAndATapOpensTheLinkOrTheLayout() throws Exception {
		home();
		String text = run.text();
		// badge over the label: MSG counted on the device (ItemCounter), NTF by the server
		assertTrue(text, text.contains("Exhibitors\n 3 \nNotifications\n 2 \nMessages\nWelcome\nChange Password"));

		gridItem("pages/welcome.html").performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(run.backend.getBaseUrl() + "/pages/welcome.html", browser.getDataString());

		gridItem("12000701").performClick();
		run.nextScreen();
		assertEquals(12000701, run.layoutId());
	}

	@Test
	public void aTabEndsTheScreenAndOpensItsLayout() throws Exception {
		home();
		gridItem("12000610").performClick();
		run.nextScreen();
		run.idle(1000);
		assertEquals(12000610, run.layoutId());
		assertTrue(run.text(), run.text().contains("Notifications\nMessages\nExhibitor reception tonight"));

		Activity first = run.screen;
		for (View tab : AppRun.all(root(), View.class))
			if (Integer.valueOf(12100111).equals(tab.getTag()))
				tab.performClick();
		assertTrue(first.isFinishing());
		run.nextScreen();
		run.idle(1000);
		assertEquals(12100111, run.layoutId());
		assertTrue(run.text(), run.text().contains("Demo at booth A12\nAcme Robotics\nYour badge is ready"));
	}

	@Test
	public void theOptionsMenuListsTheContextItemsButSettingsAndRunsTheChosenOne() throws Exception {
		home();
		RoboMenu menu = new RoboMenu(run.screen);
		run.screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(2, menu.size());
		assertEquals("Messages", menu.getItem(0).getTitle());
		assertEquals("Change Password", menu.getItem(1).getTitle());

		run.screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(12100111));
		run.nextScreen();
		assertEquals(12100111, run.layoutId());
	}

	@Test
	public void theBellShowsForTheUsersNotificationsAndOpensTheirLayout() throws Exception {
		home();
		View bell = root().findViewWithTag("NOTIFY");
		bell.performClick();
		run.nextScreen();
		assertEquals(12000610, run.layoutId());
		assertTrue(run.text(), run.text().contains("Registration desk opens at 8:00"));
	}
}
