/*
 * Checks the menus the app builds from layout metadata. These are the home grid with badge counts,
 * a horizontal tab menu, the options menu, a vertical list menu, the notifications bell and an
 * action bar with a More overflow. Each test logs in as demo and finds views by their item-data
 * tag, plain tag or text. It clicks them and checks the layout id or text of the screen that
 * follows. Some tests rewrite the stored layout JSON in StoreMgr.LayoutStore with regular
 * expressions and reload the layout through the layout manager. The reload is what makes the
 * changed menu drawn. The two empty shadows are registered in @Config so the tab tests get working
 * TabHost behaviour.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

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

import java.util.Vector;

import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.ui.LayoutCell;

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

	// A new AppRun for each test, stopped in stop() after it.
	AppRun run = new AppRun();

	@After
	public void stop() {
		run.stop();
	}

	/** From the launcher through the log-in screen (demo/demo123) to the home screen. */
	void home() throws Exception {
		run.home();
		// Gives the home screen a second of run time before the layout id is checked.
		run.idle(1000);
		assertEquals(12000700, run.layoutId());
	}

	View root() {
		// Searching from the decor view also reaches title-bar views, such as the bell tagged
		// "NOTIFY".
		return run.screen.getWindow().getDecorView();
	}

	/** The grid icon whose item data is data. */
	View gridItem(String data) {
		// The first view whose ItemData tag equals data wins; an AssertionError names the missing
		// item, so the test fails with a clear message.
		for (View v : AppRun.all(root(), View.class))
			if (data.equals(v.getTag(R.id.ItemData)))
				return v;
		throw new AssertionError("no grid item " + data);
	}

	/** Taps the home grid's item whose data is data, further down the grid if need be, and returns the screen it opens. */
	Activity tapGrid(String data) throws Exception {
		GridView grid = run.views(GridView.class).get(0);
		// Selecting the last position scrolls the grid, so items further down get views that
		// gridItem can find.
		grid.setSelection(grid.getCount() - 1);
		run.idle(500);
		gridItem(data).performClick();
		return run.nextScreen();
	}

	/** Taps the row of the vertical menu on its screen, and returns the screen it opens. */
	Activity open(Activity menu, String item) throws Exception {
		// Every TextView whose text equals item exactly is clicked.
		for (TextView row : AppRun.views(menu.getWindow().getDecorView(), TextView.class))
			if (item.equals(row.getText().toString()))
				row.performClick();
		Activity opened = run.nextScreen();
		// Gives the opened screen a second to fill its rows.
		run.idle(1000);
		return opened;
	}

	@Test
	public void gridShowsItsItemsWithLocalAndServerCountsAndATapOpensTheLinkOrTheLayout() throws Exception {
		home();
		String text = run.text();
		// badge over the label: MSG counted on the device (ItemCounter), NTF by the server
		assertTrue(text, text.contains("Exhibitors\n 3 \nNotifications\n 2 \nMessages\nWelcome\nChange Password"));

		// Item data that is a relative path opens ACTION_VIEW on the backend base URL plus "/"
		// plus the path. For example, "pages/welcome.html" becomes getBaseUrl() +
		// "/pages/welcome.html".
		gridItem("pages/welcome.html").performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(run.backend.getBaseUrl() + "/pages/welcome.html", browser.getDataString());

		// Numeric item data opens the layout with that id.
		gridItem("12000701").performClick();
		run.nextScreen();
		assertEquals(12000701, run.layoutId());

		// eleven cells: the eighth hidden, the ninth hidden by its expression, the tenth shown by one for
		// the signed-in user; all nine visible are drawn without scrolling, and the last opens its layout
		String cells = "", items = "";
		for (int i = 1; i <= 11; i++) {
			// Cell 8 gets "Visible":0; every other cell gets 1. Order follows i, from 1 to 11.
			cells += ",{\"MenuId\":12000020,\"MenuItemId\":" + i + ",\"Order\":" + i + ",\"Level\":0,\"Visible\":" + (i == 8 ? 0 : 1) + "}";
			// Item 11 points at layout 12100111 and the rest at 12000701. Item 9 gets an
			// expression that yields 0, and item 10 gets one that compares '@ctx' with '1001'.
			items += ",{\"Id\":" + i + ",\"Name\":\"Quokka " + i + "\",\"Image\":\"info\",\"ItemData\":\"" + (i == 11 ? 12100111 : 12000701) + "\",\"Type\":17"
					+ (i == 9 ? ",\"ExpressionSql\":\"SELECT 0\"" : i == 10 ? ",\"ExpressionSql\":\"SELECT '@ctx' = '1001'\"" : "") + "}";
		}
		// "[^\\]]*" stops at the first ']', so each replacement assumes the JSON array has no
		// nested brackets. substring(1) drops the leading comma that the loop added.
		StoreMgr.LayoutStore.Persist(12000700, StoreMgr.LayoutStore.Get(12000700).replaceFirst("\"MenuCells\": ?\\[[^\\]]*\\]", "\"MenuCells\":[" + cells.substring(1) + "]")
				.replaceFirst("\"Items\": ?\\[[^\\]]*\\]", "\"Items\":[" + items.substring(1) + "]"));
		// Loading the persisted layout again is what makes the rewritten grid drawn.
		Application.getTheLM().Load(12000700, null);
		run.nextScreen();
		run.idle(1000);
		// "Quokka 7" followed directly by "Quokka 10" shows items 8 and 9 were left out.
		assertTrue(run.text(), run.text().contains("Quokka 7\nQuokka 10\nQuokka 11") && !run.text().contains("Quokka 9"));
		gridItem("12100111").performClick();
		run.nextScreen();
		assertEquals(12100111, run.layoutId());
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
		// Tab views carry their layout id as an Integer tag; Integer.valueOf makes equals compare
		// it as an object.
		for (View tab : AppRun.all(root(), View.class))
			if (Integer.valueOf(12100111).equals(tab.getTag()))
				tab.performClick();
		// The tab tap finishes the current screen before the new one is taken.
		assertTrue(first.isFinishing());
		run.nextScreen();
		run.idle(1000);
		assertEquals(12100111, run.layoutId());
		assertTrue(run.text(), run.text().contains("Demo at booth A12\nAcme Robotics\nYour badge is ready"));

		// a hidden item first and none for this layout: the visible items get the first tabs, and
		// a hidden placeholder tab is the current one
		Vector<MenuCellItem> items = new Vector<MenuCellItem>();
		items.add(new MenuCellItem(1, 1, "12100203", "Exhibitors A-Z", null, null));
		// The first item is marked hidden through its _cellVisible field.
		items.get(0)._cellVisible = false;
		items.add(new MenuCellItem(2, 2, "12000701", "Exhibitors", null, null));
		items.add(new MenuCellItem(3, 3, "12000610", "Notifications", null, null));
		((ADDMenu)((LayoutCell)Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite().getDevComposite())
				.createHorizontalMenu(items, null);
		TabHost host = run.all(TabHost.class).get(1);
		// Three tabs: two for the visible items and one for the placeholder; the hidden item gets
		// none.
		assertEquals(3, host.getTabWidget().getTabCount());
		assertEquals(12000701, host.getTabWidget().getChildTabViewAt(0).getTag());
		assertEquals(12000610, host.getTabWidget().getChildTabViewAt(1).getTag());
		assertEquals(2, host.getCurrentTab());
		assertEquals(View.GONE, host.getTabWidget().getChildTabViewAt(2).getVisibility());
	}

	@Test
	public void theOptionsMenuListsTheContextItemsButSettingsAndRunsTheChosenOne() throws Exception {
		home();
		RoboMenu menu = new RoboMenu(run.screen);
		// Fills the RoboMenu the way the platform asks an activity for its options panel.
		run.screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(2, menu.size());
		assertEquals("Messages", menu.getItem(0).getTitle());
		assertEquals("Change Password", menu.getItem(1).getTitle());

		// The menu item's id is the layout id it opens.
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

	@Test
	public void theVerticalMenuListsItsItemsTopToBottomAndARowOpensItsLayout() throws Exception {
		home();
		// The vertical menu's screen is reached from the home grid.
		Activity menu = tapGrid("12100700");
		assertEquals(12100700, run.layoutId());
		assertTrue(run.text(), run.text().contains("My event\nContacts\nMy schedule\nAppointments\nAttendees\nMy contacts\nPapers\nVenues"));
		open(menu, "Contacts");
		assertEquals(12100300, run.layoutId());
		assertTrue(run.text(), run.text().contains("Ada Byron\nada@example.org"));

		// an item that no cell of the menu places is not listed
		StoreMgr.LayoutStore.Persist(12100700, StoreMgr.LayoutStore.Get(12100700).replaceFirst("\\{[^{}]*\"MenuItemId\": ?12100721[^{}]*\\},?", ""));
		Application.getTheLM().Load(12100700, null);
		run.nextScreen();
		// Newlines around "Contacts" keep the check from matching the word inside a longer row.
		assertTrue(run.text(), run.text().contains("My event\nMy schedule\nAppointments") && !run.text().contains("\nContacts\n"));
	}

	@Test
	@Config(qualifiers = "w160dp")
	public void eachTopActionShowsOnceOnTheBarOrUnderMore() throws Exception {
		home();
		open(tapGrid("12100700"), "Contacts");
		// Opens a contact record, whose screen carries the top actions.
		run.openRow("Ada Byron");
		run.idle(1500);
		String shown = run.text();
		for (TextView more : run.views(TextView.class))
			if ("More".equals(more.getText().toString()))
				((View)more.getParent()).performClick();
		PopupWindow popup = shadowOf(run.screen.getApplication()).getLatestPopupWindow();
		// A leading newline puts every action, including the first, between newlines.
		shown = "\n" + shown + AppRun.text(popup.getContentView());
		for (String action : new String[] { "Mark VIP", "Remove VIP", "Exhibitors", "Keep on device", "Pause sync" })
			assertEquals(action + " in" + shown, 2, shown.split("\n" + action + "\n", -1).length);

		// turned narrower, not even the first action fits beside More and all are under it;
		// turned wide, all are on the bar
		RuntimeEnvironment.setQualifiers("w100dp");
		// The new width is applied to the same activity through onConfigurationChanged, without
		// recreating it.
		run.screen.onConfigurationChanged(run.screen.getResources().getConfiguration());
		String bar = "\n" + run.text();
		run.click("More");
		shown = AppRun.text(shadowOf(run.screen.getApplication()).getLatestPopupWindow().getContentView());
		RuntimeEnvironment.setQualifiers("w1000dp");
		run.screen.onConfigurationChanged(run.screen.getResources().getConfiguration());
		String wide = "\n" + run.text();
		assertTrue(wide, !wide.contains("\nMore\n"));
		for (String action : new String[] { "Mark VIP", "Remove VIP", "Exhibitors", "Keep on device", "Pause sync" }) {
			// At w100dp no action is on the bar and every one is in the More popup.
			assertTrue(action + " in" + bar, !bar.contains("\n" + action + "\n") && shown.contains(action + "\n"));
			assertTrue(action + " in" + wide, wide.contains("\n" + action + "\n"));
		}
	}

	@Test
	public void everyScreenIsReachedByTapsFromHomeAndShowsItsRowsOrRecord() throws Exception {
		home();
		// the schedule's local filter carries an attachment part after "@#"
		StoreMgr.FilterResultStore.GetRowsForRawSQL("UPDATE FilterStore SET cLocalSQL = cLocalSQL || ? WHERE cid = ?", new String[] { "@#SELECT 1", "12100740" });
		// the local lists' rows come with the log-in's sync
		for (int i = 0; i < 300 && "0".equals(AppRun.firstRow("SELECT (SELECT COUNT(*) FROM attendee) * (SELECT COUNT(*) FROM confexpaper)"
				+ " * (SELECT COUNT(*) FROM appointment) * (SELECT COUNT(*) FROM calendarevent)", null)); i++)
			run.idle(200);
		Activity home = run.screen;
		tapGrid("12100207");
		run.idle(1000);
		run.openRow("Opening keynote");
		assertEquals(12100600, run.layoutId());
		// Puts run back on the home screen, so tapGrid works on its grid again.
		run.screen = home;
		tapGrid("12100203");
		run.idle(1000);
		run.openRow("Acme Robotics");
		assertEquals(12100601, run.layoutId());

		run.screen = home;
		Activity menu = tapGrid("12100700");
		// Each pair is a menu row and the layout id it should open, compared as text.
		for (String[] screen : new String[][] { { "Welcome and sponsor", "12100400" }, { "Find an exhibitor", "12100610" },
				{ "Capture a lead", "12100609" }, { "Scan an appointment", "12100612" }, { "New item", "12100608" }, { "My settings", "12100611" } }) {
			open(menu, screen[0]);
			assertEquals(screen[0], screen[1], "" + run.layoutId());
		}
		open(menu, "Venues");
		// The venues screen is a grid; item 9101 opens one venue's record.
		gridItem("9101").performClick();
		run.nextScreen();
		assertTrue(run.text(), run.text().contains("2301 S Lake Shore Dr"));
		// Each triple is a menu row, a list row to open and the layout id of the record screen.
		for (String[] list : new String[][] { { "Contacts", "Ada Byron", "12100301" }, { "My schedule", "Opening keynote", "12100606" },
				{ "Appointments", "Booth demo", "12100604" }, { "Papers", "Packing less air", "12100602" }, { "Attendees", "Grace Hopper", "12100603" } }) {
			open(menu, list[0]);
			run.openRow(list[1]);
			run.idle(1000);
			assertEquals(list[0], list[2], "" + run.layoutId());
			assertTrue(run.text(), run.text().contains(list[1]));
			// The papers record leads on to a details screen and an abstract.
			if (list[0].equals("Papers")) {
				run.click("Details");
				run.nextScreen();
				run.idle(1000);
				assertTrue(run.text(), run.text().contains("A. Moss"));
				run.click("View abstract");
				run.idle(1000);
				run.nextScreen();
				assertTrue(run.text(), run.text().contains("Smaller boxes fill fewer trucks."));
			}
		}
		// Runs on the attendee record left open by the loop's last pass, so that attendee then
		// appears under My contacts.
		run.click("Add to My Contacts");
		run.idle(1000);
		open(menu, "My contacts");
		run.openRow("Grace Hopper");
		assertEquals(12100607, run.layoutId());
		open(menu, "Floor plan");
		// Floor plan opens an outside viewer rather than a layout of the app.
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
