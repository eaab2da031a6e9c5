package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.tordetec.ETAF2019.R;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * Sync with the backend stand-in from the app's start: the scheduled check after log-in, Sync now
 * in the settings dialog, the forward sync, and the device calendar (the calendar provider
 * stand-in that AppRun registers).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	AppRun run = new AppRun();

	@After
	public void stop() {
		run.stop();
	}

	/** Logs in as demo; returns when the sync the scheduler starts then has ended. */
	void logInAndSync() throws Exception {
		run.home();
		waitForSync();
	}

	/** Runs the UI thread until the condition holds; fails after a minute. */
	void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			run.idle(100);
		assertTrue("waited a minute", condition.getAsBoolean());
	}

	/** Until a sync wrote its versions and ended, and the icon was updated. */
	void waitForSync() throws Exception {
		waitFor(() -> StoreMgr.VersionStore.Get("10058_0") != null && !Application.getTheVM().isSyncInProgress());
		run.idle(300);
	}

	/** The sync icon on the title bar. */
	View syncIcon() {
		return run.screen.getWindow().getDecorView().findViewWithTag("SYNC");
	}

	/** The icon, Sync now in its settings dialog, OK to the question. */
	void syncNow() throws Exception {
		syncIcon().performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.syncnowButton).performClick();
		run.idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idle(100);
	}

	/** The first row of a query on the app's store, its cells joined by "|"; "" if none. */
	static String local(String sql, String... params) {
		String row = AppRun.firstRow(sql, params);
		return row == null ? "" : row;
	}

	/** The user's appointment counters (accepted, declined, requested). */
	static String counters() {
		return local("SELECT group_concat(Counter || '=' || Count) FROM (SELECT * FROM ItemCounter WHERE AttendeeId = 1001 AND Counter LIKE 'AP_' ORDER BY Counter)");
	}

	/** The device calendar's events, title and location, by start. */
	static String calendar() {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
				new String[] { "title", "eventLocation" }, null, null, "dtstart");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getString(0)).append(" @").append(c.getString(1)).append('\n');
		c.close();
		return sb.toString();
	}

	@Test
	public void theScheduledSyncAfterLogInWritesTheBackendsObjectsAndSyncNowBringsOnlyWhatChanged() throws Exception {
		logInAndSync();
		// upserts through MCSyncObject's SQL, the counters, the versions and the intervals from the backend
		assertEquals("5001|Acme Robotics", local("SELECT id, name FROM exhibitor WHERE id = 5001"));
		assertEquals("Blue Harbor Logistics|Shipping quote|1", local("SELECT other_name, subject, status FROM appointment WHERE id = 12100502"));
		assertEquals("APC=1,APD=1,APS=1", counters());
		assertTrue(StoreMgr.VersionStore.Get("12000043_0").matches("\\d+"));
		assertEquals(120, Application.getTheVM().getSyncIntervalForObject(10058));
		// an abstract's picture, stored under its name, which took the place of its marker in the text
		assertEquals("<p>Forty buoys logged the harbour for a year.</p><img src=\"sea_buoys.png\"/>",
				local("SELECT abstract_text FROM abstract WHERE id = 12100541"));
		assertEquals(new File("stubs/backend/data/images/exhibitor_4.png").length(),
				RuntimeEnvironment.getApplication().getFileStreamPath("sea_buoys.png").length());
		assertEquals(View.VISIBLE, syncIcon().getVisibility());

		// the backend changes an appointment, adds one, deletes one and changes a setting; a row
		// the backend did not change is changed here, and the next sync leaves it so
		run.backend.execute("UPDATE appointment SET subject = ? WHERE id = ?", "Quote and contract", 12100502);
		run.backend.execute("INSERT INTO appointment (id, attendee_id, other_name, subject, status) VALUES (?, ?, ?, ?, ?)",
				12100504, 1001, "Iris Optics", "Lens samples", 1);
		run.backend.execute("INSERT INTO deleted_object (object_type, instance_id) VALUES (?, ?)", 10058, 12100503);
		run.backend.execute("DELETE FROM appointment WHERE id = ?", 12100503);
		run.backend.execute("UPDATE global_config SET config_value = ? WHERE id = ?", "40", 2046);
		// a setting without a value keeps the app's; the settings after it apply all the same
		run.backend.execute("INSERT INTO global_config (id, name, config_value) VALUES (2060, 'MCAllowOffline', NULL), (2093, 'MCFwdSyncInterval', '90')");
		StoreMgr.FilterResultStore.GetRowsForRawSQL("UPDATE exhibitor SET name = ? WHERE id = ?", new String[] { "Changed here", "5001" });
		synchronized (run.backend) {
			syncNow();
			// while the backend holds the replies, the icon gives way to the spinner
			assertEquals(View.GONE, syncIcon().getVisibility());
		}
		waitForSync();
		assertEquals(View.VISIBLE, syncIcon().getVisibility());
		assertEquals("12100501:Booth demo,12100502:Quote and contract,12100504:Lens samples",
				local("SELECT group_concat(id || ':' || subject) FROM (SELECT * FROM appointment ORDER BY id)"));
		assertEquals("APC=1,APD=0,APS=2", counters());
		assertEquals(40, Constants.GlobalConfig.GetMCDefaultPageSize());
		assertEquals(3, Constants.GlobalConfig.GetMCAllowOffline());
		assertEquals(90, Constants.GlobalConfig.GetMCFSyncInterval());
		assertEquals("Changed here", local("SELECT name FROM exhibitor WHERE id = 5001"));
	}

	@Test
	public void syncNowWhileWorkingOfflineSaysSoAndDoesNotSync() throws Exception {
		logInAndSync();
		syncIcon().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.connectionButton).performClick();
		run.backend.execute("UPDATE appointment SET subject = ? WHERE id = ?", "Quote and contract", 12100502);
		syncNow();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("working offline"));
		assertEquals("Shipping quote", local("SELECT subject FROM appointment WHERE id = 12100502"));
		assertEquals(View.VISIBLE, syncIcon().getVisibility());
	}

	@Test
	public void forwardSyncUploadsLocalRowsOnceAndMarksThemUploaded() throws Exception {
		logInAndSync();
		// a session added to the schedule here: local filter "add session to schedule" [new id, session id]
		Vector params = new Vector();
		params.add("12100521");
		params.add("12100263");
		FilterRequestLocal.RunFilter(12001903, params);
		// a to-do item [new id, sequence, string id, object type, object id] and an audited click
		// [id, action, detail, page, type, resource, user id]
		FilterRequestLocal.RunFilter(12002180, new Vector(Arrays.asList("12100522", "12100522", "todo-12100522", "10062", "5003")));
		FilterRequestLocal.RunFilter(12002251, new Vector(Arrays.asList("12100523", "102", "12100205", "21", "0", "", "1001")));
		assertEquals("1", local("SELECT sync_status FROM calendarevent WHERE id = 12100521"));
		syncNow();
		waitFor(() -> "0".equals(local("SELECT sync_status FROM calendarevent WHERE id = 12100521")));
		assertEquals("[1001, 23003, 12100263, Cold chain logistics]", String.valueOf(run.backend.execute(
				"SELECT attendee_id, event_type, event_id, title FROM calendar_event WHERE id = ?", 12100521)));
		waitForSync();
		syncNow();
		waitForSync();
		// each row went up once and is marked uploaded (the audit row is dropped); the to-do came back for its user
		assertEquals("0|1001|todo-12100522", local("SELECT sync_status, attendee_id, cid FROM attendeetodo WHERE id = 12100522"));
		assertEquals("", local("SELECT id FROM audit"));
		assertEquals("[1, 1, 0]", String.valueOf(run.backend.execute("SELECT (SELECT COUNT(*) FROM form_todo WHERE object_id = 5003),"
				+ " (SELECT COUNT(*) FROM audit WHERE id = 12100523 AND user_id = '1001'), (SELECT COUNT(*) FROM uploaded_row)")));
	}

	@Test
	public void syncedAppointmentsAndSessionsReachTheDeviceCalendarAndLeaveItWhenCancelledOrDeleted() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		logInAndSync();
		// the two sessions of the schedule and the accepted appointment (its place: the text after
		// the plus-minus sign), not the requested or declined ones
		assertEquals("Opening keynote @Hall B\nAppointment with: Erin Exhibitor\nBooth demo @ Booth A12\nRobots on the shop floor @Room 101\n",
				calendar());

		run.backend.execute("UPDATE appointment SET status = ? WHERE id = ?", 4, 12100501);
		// first a deleted event that never reached this device
		run.backend.execute("INSERT INTO deleted_object (object_type, instance_id) VALUES (?, ?)", 12000043, 12100599);
		run.backend.execute("INSERT INTO deleted_object (object_type, instance_id) VALUES (?, ?)", 12000043, 12100511);
		run.backend.execute("DELETE FROM calendar_event WHERE id = ?", 12100511);
		syncNow();
		waitForSync();
		assertEquals("Robots on the shop floor @Room 101\n", calendar());

		// a schedule record with its times but no add-to-calendar flag adds nothing
		DAOInstanceData record = new DAOInstanceData();
		record.DataList = new Vector<DAOPropertyData>(Arrays.asList(new DAOPropertyData(ADDEventManager.PROPID_ASH_SCHEDULE_DTSTART, null, "/Date(1780000000000)/"),
				new DAOPropertyData(ADDEventManager.PROPID_ASH_SCHEDULE_DTEND, null, "/Date(1780003600000)/")));
		DAOInstanceData schedule = new DAOInstanceData();
		schedule.RecordList = new Vector<DAOInstanceData>(Arrays.asList(record));
		ADDEventManager.updateASHScheduleInCalendar(schedule);
		assertEquals("Robots on the shop floor @Room 101\n", calendar());
	}
}
