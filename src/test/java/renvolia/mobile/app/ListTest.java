/*
 * Robolectric tests that drive the app's list screens through the shared AppRun and check what the
 * user would see. Each test either loads a layout by id right after start, or logs in and taps its
 * item on the home grid. It then lets the looper idle so the asynchronous loads settle. Clicks,
 * synthetic touches and the popup and dialog shadows stand in for the user, and the asserts read
 * adapter counts, screen text, toasts or backend rows. stop() tears the run down after every test.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tordetec.ETAF2019.R;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.TableView;

/**
 * Lists (issue 10): the exhibitor list from the backend (12000701: search form, conditions, paging,
 * styled rows with logos, row open and actions), the local A-Z list (12100203), the agenda with its
 * date header and pull to refresh (12100207) and the multi-select list, which pulls to refresh too
 * (12100210).
 */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
	/**
	 * JUnit 4 builds a new instance for each test, so each test gets its own run.
	 */
	AppRun run = new AppRun();

	@After
	public void stop() {
		// Runs after failing tests too, so the next test never inherits a started app.
		run.stop();
	}

	/** A list layout opened by itself after the start. */
	void open(int layoutId) throws Exception {
		run.start();
		run.nextScreen();
		// The first nextScreen waits for the start screen, and the second moves on to the activity
		// this load opened. The idle lets the list's first page arrive before the asserts.
		Application.getTheLM().Load(layoutId, null);
		run.nextScreen();
		run.idle(1500);
	}

	/** The list layout of a home grid item, opened once the log-in's sync filled the table. */
	void openFromHome(String layoutId, String table) throws Exception {
		run.home();
		// The home screen can show before the log-in sync has written the table, so this polls the
		// count up to 100 times at 200 ms, about 20 s. After that the test goes on and fails on
		// its own asserts.
		for (int i = 0; i < 100 && "0".equals(cell("SELECT COUNT(*) FROM " + table)); i++)
			run.idle(200);
		// the grid shows the first items; the others are further down
		if (!tapGridItem(layoutId)) {
			// Selecting the last position scrolls the grid so that later items get views, because
			// tapGridItem only sees ImageViews that already exist.
			GridView grid = run.views(GridView.class).get(0);
			grid.setSelection(grid.getCount() - 1);
			run.idle(500);
			tapGridItem(layoutId);
		}
		run.nextScreen();
		run.idle(2000);
	}

	static String cell(String sql) {
		// Returns the first column of the first record as text. It assumes at least one row, which
		// a COUNT query always gives; an empty result throws from elementAt(0).
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null);
		return ((DAOPropertyData)((DAOInstanceData)rows.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
	}

	TextView find(View root, String text) {
		// Matches the whole text exactly and returns the first match. The failure message lists
		// the screen text so the mismatch can be seen.
		for (TextView v : AppRun.views(root, TextView.class))
			if (text.equals(v.getText().toString()))
				return v;
		throw new AssertionError("no \"" + text + "\" in\n" + run.text());
	}

	void click(String label) throws Exception {
		run.click(label);
		run.idle(1500);
	}

	boolean tapGridItem(String layoutId) {
		// Grid images carry their target layout id as the tag under R.id.ItemData. The first match
		// is clicked, and false means no such view exists yet.
		for (ImageView v : run.views(ImageView.class))
			if (layoutId.equals(v.getTag(R.id.ItemData)))
				return v.performClick();
		return false;
	}

	ListView list() {
		return run.list();
	}

	View row(String text) {
		return run.row(text);
	}

	void scrollTo(int position) throws Exception {
		list().setSelection(position);
		run.idle(1500);
	}

	void touch(View v, int action, float x, float y) {
		// Down time and event time are both now, with no meta state. The event goes straight to
		// the view in its own pixel coordinates, not through the window.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Taps the image with the tag (the list's filter icon, the date header's arrows). */
	void tap(String tag) throws Exception {
		// Unlike tapGridItem, this clicks every image whose plain tag matches and idles once
		// afterwards.
		for (ImageView v : run.views(ImageView.class))
			if (tag.equals(v.getTag()))
				v.performClick();
		run.idle(1500);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void exhibitorsFromTheHomeMenuShowServerRowsStyledWithTheirLogos() throws Exception {
		openFromHome("12000701", "exhibitor");
		assertTrue(run.text(), run.text().contains("Acme Robotics\nA12\nAutomation"));
		// the logo of each shown row came from the backend through ImageMgr, resized to the
		// style's 48 dp
		ImageView logo = AppRun.views(row("Acme Robotics"), ImageView.class).get(0);
		// The xhdpi qualifier gives a density of 2, so the style's 48 dp logo is 96 px wide.
		assertEquals(96, ((BitmapDrawable)logo.getDrawable()).getBitmap().getWidth());
		// the style's expression makes the category bold on Software rows only
		scrollTo(5);
		// Scrolling to position 5 first brings the later rows into view so row() can find them.
		assertTrue(bold(find(row("Granite Security"), "Software")));
		assertFalse(bold(find(row("Fjord Energy"), "Energy")));
	}

	static boolean bold(TextView t) {
		// A text counts as bold whether the style set fake-bold on the paint or chose a bold
		// typeface.
		return t.getPaint().isFakeBoldText() || (t.getTypeface() != null && (t.getTypeface().getStyle() & Typeface.BOLD) != 0);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLastPage() throws Exception {
		open(12000701);
		// The first page holds 10 rows. Reaching index 9, the last one, fetches the next page of 2
		// rows, making 12. Reaching index 11 then fetches nothing more, so the count stays 12.
		assertEquals(10, list().getAdapter().getCount());
		scrollTo(9);
		assertEquals(12, list().getAdapter().getCount());
		scrollTo(11);
		assertEquals(12, list().getAdapter().getCount());
		assertTrue(run.text(), run.text().contains("Lumen Lighting"));
	}

	@Test
	public void searchNarrowsTheListAndNoMatchShowsTheEmptyMessage() throws Exception {
		open(12000701);
		EditText search = run.views(EditText.class).get(0);
		search.setText("cedar");
		click("Search");
		// One match leaves a single adapter row. A query with no match leaves zero rows and shows
		// the empty-list text.
		assertEquals(1, list().getAdapter().getCount());
		assertTrue(run.text(), run.text().contains("Cedar Analytics"));
		search.setText("zzz");
		click("Search");
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(run.text(), run.text().contains("No exhibitors found"));
	}

	@Test
	public void theConditionsPopupRunsTheFilterAgainWithTheChosenCategory() throws Exception {
		open(12000701);
		tap("VPfilter");
		// The conditions open in a popup window whose content is a ListView. It is measured and
		// laid out by hand at 480x800 so its item views exist and getPositionForView can place the
		// Software entry.
		ListView popup = (ListView)shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.measure(0, 0);
		popup.layout(0, 0, 480, 800);
		View software = find(popup, "Software");
		popup.performItemClick(software, popup.getPositionForView(software), 0);
		run.idle(1500);
		assertEquals(3, list().getAdapter().getCount());
		assertTrue(run.text(), run.text().contains("Cedar Analytics") && !run.text().contains("Acme Robotics"));
	}

	@Test
	public void tappingARowOpensItsExhibitorForm() throws Exception {
		open(12000701);
		View blue = row("Blue Harbor Logistics");
		// performItemClick needs the row's adapter position, which is taken from its view.
		list().performItemClick(blue, list().getPositionForView(blue), 0);
		run.nextScreen();
		run.idle(1500);
		assertTrue(run.text(), run.text().contains("www.blueharbor.example"));
	}

	@Test
	public void longPressListsTheRowActionsAndRunsTheChosenOne() throws Exception {
		open(12000701);
		row("Blue Harbor Logistics").performLongClick();
		AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		assertEquals("Open", items.getAdapter().getItem(0).toString());
		assertEquals("Record Visit", items.getAdapter().getItem(1).toString());
		// Item 0 is Open, so clickOnItem(1) runs Record Visit on the long-pressed row.
		shadowOf(menu).clickOnItem(1);
		run.idle(1500);
		assertEquals("Visit to Blue Harbor Logistics recorded (1 so far)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void multiSelectSendsTheCheckedRowsWithTheFooterAction() throws Exception {
		open(12100210);
		for (String name : new String[] {"Acme Robotics", "Cedar Analytics"}) {
			View r = row(name);
			// Before each item click, a down event 5 px inside the list's right edge and 5 px into
			// the row gives the list the touch position for that click.
			touch(list(), MotionEvent.ACTION_DOWN, list().getWidth() - 5, r.getTop() + 5);
			list().performItemClick(r, list().getPositionForView(r), 0);
		}
		click("Add to visit plan");
		assertEquals("2 exhibitors in your visit plan", ShadowToast.getTextOfLatestToast());
		// LISTAGG joins the backend's visit plan ids in id order, so the two rows chosen come back
		// as one sorted string.
		assertEquals("[5001,5003]", run.backend.execute("SELECT LISTAGG(exhibitor_id, ',') WITHIN GROUP (ORDER BY exhibitor_id) FROM visit_plan").toString());
	}

	@Test
	public void indexedListCountsSectionsLocallyAndLoadsALetterFromTheIndexBar() throws Exception {
		openFromHome("12100203", "exhibitor");
		// All 12 exhibitors are counted from the local table.
		assertEquals(12, list().getAdapter().getCount());
		assertTrue(run.text(), run.text().contains("Acme Robotics"));
		// K is section 11 of "#A..Z" on the index bar along the right edge (5 dp margins)
		ListView list = list();
		float dp = list.getResources().getDisplayMetrics().density;
		// The bar spans from 5 dp to the height minus 5 dp and is cut into 27 equal sections. 11.5
		// sections down is the middle of section 11. For example, an 800 px list at density 1
		// gives y = 5 + 790 / 27 * 11.5 ≈ 341.5. x lies 15 dp in from the right edge.
		float x = list.getWidth() - 15 * dp, y = 5 * dp + (list.getHeight() - 10 * dp) / 27 * 11.5f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		// A down and an up at the same point make a tap on the bar. The idle lets that letter's
		// rows load.
		touch(list, MotionEvent.ACTION_UP, x, y);
		run.idle(2000);
		assertTrue(run.text(), run.text().contains("Kestrel Drones"));
	}

	@Test
	public void agendaStepsThroughItsDaysAndPullToRefreshReloadsTheDay() throws Exception {
		openFromHome("12100207", "conferenceevent");
		assertTrue(run.text(), run.text().contains("Tuesday, 14.05.2019\nOpening keynote"));
		tap("VPnext");
		assertTrue(run.text(), run.text().contains("Wednesday, 15.05.2019\nCold chain logistics"));
		// The session is added on the backend only, so it can appear on the Wednesday page only
		// after the refresh.
		run.backend.execute("INSERT INTO conference_event (id, topic, start_time, end_time, location) VALUES "
				+ "(12100266, 'Late addition', TIMESTAMP '2019-05-15 08:00:00', TIMESTAMP '2019-05-15 09:00:00', 'Room 103')");
		// a finger pulls the list down from its top
		ListView list = list();
		touch(list, MotionEvent.ACTION_DOWN, 50, 5);
		// The moves run from 25 to 585 in 20 px steps, and the up event comes at 600.
		for (int y = 25; y <= 600; y += 20)
			touch(list, MotionEvent.ACTION_MOVE, 50, y);
		touch(list, MotionEvent.ACTION_UP, 50, 600);
		run.idle(1500);
		assertTrue(run.text(), run.text().contains("Wednesday, 15.05.2019\nLate addition"));
		tap("VPprevious");
		assertTrue(run.text(), run.text().contains("Tuesday, 14.05.2019\nOpening keynote"));

		// the date header's context once more (layout event 10008): its days once, the first one chosen
		tap("VPnext");
		// The event is sent with an empty parameter vector, and only to cells whose composite is a
		// TableView.
		for (Object cell : ((ADDScreenActivity)run.screen).get_screen().getADDContainer().getLayout().getLayoutCells())
			if (((LayoutCell)cell).getComposite() instanceof TableView)
				((LayoutCell)cell).getComposite().Invoke(new Vector(), 0, 10008);
		assertTrue(run.text(), run.text().contains("Tuesday, 14.05.2019"));
		// no sessions: no day in the header, and its arrows leave it so
		StoreMgr.FilterResultStore.GetRowsForRawSQL("DELETE FROM conferenceevent", null);
		Application.getTheLM().Load(12100207, null);
		run.nextScreen();
		tap("VPnext");
		tap("VPprevious");
		assertFalse(run.text(), run.text().contains(".2019"));
	}
}
