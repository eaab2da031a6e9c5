/*
 * Robolectric tests of the app's local actions, each started from its own screen. A test logs in
 * and waits for the sync, opens a layout on an instance id, and taps actions by their label. It
 * then checks the toast, the rows written to the local store, the device calendar, backend rows or
 * the started intents. act resets the toast shadow before each tap, so a null result means that
 * action showed no message. Steps within a test depend on their order, because later checks read
 * rows that earlier actions created or marked deleted.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.LayoutContext;

/**
 * The local methods of ActionRequestLocal, each run by an action (mode 6) of a screen of the backend
 * stand-in (layouts 12100600-12100612) on the rows the sync brought after log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMethodTest {
	/**
	 * JUnit builds a new instance and so a new run for each test.
	 */
	AppRun run = new AppRun();

	@After
	public void stop() {
		// Runs after failing tests too, so every test starts from a fresh app.
		run.stop();
	}

	/** Logs in as demo and waits until the sync filled the tables the screens read. */
	void home() throws Exception {
		// The permissions are granted before start so the actions can write and remove device
		// calendar events.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		run.home();
		long end = System.currentTimeMillis() + 60000;
		// Waits up to 60 s while a sync runs or any of the four tables is empty. The product of
		// the counts is "0" as soon as one count is 0, for example 3 * 5 * 0 * 2.
		while (System.currentTimeMillis() < end && (Application.getTheVM().isSyncInProgress() || "0".equals(q("SELECT (SELECT COUNT(*) FROM attendee)"
				+ " * (SELECT COUNT(*) FROM confexpaper) * (SELECT COUNT(*) FROM appointment) * (SELECT COUNT(*) FROM calendarevent)"))))
			run.idle(200);
	}

	/** Opens the layout (on the instance id, if any). */
	void open(int layoutId, Integer id) throws Exception {
		Vector ctx = new Vector();
		ctx.addElement(new LayoutContext(-1, 0, String.valueOf(id)));
		// The context entry passes the instance id as a string. With no id, the layout loads with
		// no context and a last argument of 0 instead of 8, and the vector built above goes
		// unused.
		Application.getTheLM().Load(layoutId, id == null ? null : ctx, 1, id == null ? 0 : 8);
		run.nextScreen();
		run.idle(1000);
	}

	/** Taps the action (the last text that reads so) and returns the message then shown, null if none. */
	String act(String label) throws Exception {
		// Without the reset, a toast left from an earlier action would be read as this one's
		// message.
		ShadowToast.reset();
		View button = null;
		// Each new match overwrites the last, so the last shown view with that exact text wins.
		// Views that isShown reports hidden are skipped.
		for (TextView b : run.all(TextView.class))
			if (label.equals(b.getText().toString()) && b.isShown())
				button = b;
		if (button == null)
			throw new AssertionError("no " + label + " in\n" + run.text());
		button.performClick();
		run.idle(1500);
		return ShadowToast.getTextOfLatestToast();
	}

	EditText edit(String label) {
		return run.after(label, EditText.class);
	}

	/** The first row of a query on the app's store, its cells joined by "|"; null if none. */
	static String q(String sql) {
		return AppRun.firstRow(sql, null);
	}

	/** The titles of the device calendar's events. */
	static String calendar() {
		// Reads the title of every event the calendar provider returns, one per line, and returns
		// an empty string when there are none.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
				new String[] { "title" }, null, null, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getString(0)).append('\n');
		c.close();
		return sb.toString();
	}

	@Test
	public void scheduleToDoAndContactActionsWriteTheUsersRowsAndAVisitIsMarkedOnce() throws Exception {
		home();
		open(12100600, 12100263);
		assertEquals("Event added to your schedule", act("Add to my schedule"));
		// The row is keyed by event type, event id and the logged-in attendee 1001.
		assertEquals("Cold chain logistics|0|1", q("SELECT title, deleted, sync_status FROM calendarevent WHERE event_type = 23003 AND event_id = 12100263 AND attendee_id = 1001"));
		assertTrue(calendar(), calendar().contains("Cold chain logistics"));
		assertEquals("Event removed from your schedule", act("Remove from my schedule"));
		// Removal marks the row deleted = 1 rather than deleting it, and takes the event off the
		// device calendar.
		assertEquals("1", q("SELECT deleted FROM calendarevent WHERE event_id = 12100263"));
		assertFalse(calendar().contains("Cold chain logistics"));

		String todo = "FROM attendeetodo WHERE object_type = 10062 AND object_id = 5003 AND attendee_id = 1001";
		open(12100601, 5003);
		assertEquals("Exhibitor added to your To Do List", act("Plan a visit"));
		// Planning creates the to-do row as not visited and not deleted.
		assertEquals("0|0", q("SELECT visited, deleted " + todo));
		assertEquals("Exhibitor added to your visited list", act("Mark visited"));
		assertEquals("This Exhibitor is already added to your visited list", act("Mark visited"));
		// The second Mark visited only reports the state. The COUNT(*) of 1 shows that no second
		// row was written.
		assertEquals("1|0|1", q("SELECT visited, deleted, COUNT(*) " + todo));
		assertEquals("Exhibitor removed from your To Do List", act("Drop the visit"));
		// Dropping the visit marks the same row deleted.
		assertEquals("1", q("SELECT deleted " + todo));

		open(12100602, 3101);
		assertEquals("Presenter added to your schedule", act("Add paper to my schedule"));
		// The paper's row takes its room as the location.
		assertEquals("Sensors at sea|Room 103|0", q("SELECT title, location, deleted FROM calendarevent WHERE event_type = 12000111 AND event_id = 3101"));
		assertTrue(calendar().contains("Sensors at sea"));
		assertEquals("Presenter removed from your schedule", act("Remove paper from my schedule"));
		assertEquals("1", q("SELECT deleted FROM calendarevent WHERE event_type = 12000111 AND event_id = 3101"));
		assertEquals("Item added to your To Do List", act("Add to my to-do"));
		assertEquals("0", q("SELECT deleted FROM attendeetodo WHERE object_type = 12000111 AND object_id = 3101 AND attendee_id = 1001"));
		assertEquals("Item removed from your To Do List", act("Remove from my to-do"));
		assertEquals("1", q("SELECT deleted FROM attendeetodo WHERE object_type = 12000111 AND object_id = 3101"));

		open(12100603, 2001);
		assertEquals("Attendee added to My Contacts", act("Add to My Contacts"));
		// The new contact row is marked with sync_status 1.
		assertEquals("0|1", q("SELECT deleted, sync_status FROM mycontact WHERE contact_id = 2001 AND attendee_id = 1001"));
		assertEquals("Attendee removed from My Contacts", act("Remove from My Contacts"));
		assertEquals("1", q("SELECT deleted FROM mycontact WHERE contact_id = 2001"));
	}

	@Test
	public void notesOfAnAppointmentAScheduleItemAndAContactAndANewItemAreSaved() throws Exception {
		home();
		open(12100604, 12100501);
		// the notes record is made, and the action's event opens it
		assertNull(act("Notes"));
		run.nextScreen();
		// The id is read back so the save below can be checked on that same row.
		String noteId = q("SELECT id FROM appointmentnotes WHERE appointment_id = 12100501 AND attendee_id = 1001");
		assertTrue(run.text(), run.text().contains("Booth demo"));
		edit("Notes:").setText("Bring the price list");
		assertEquals("Saved Successfully", act("Save notes"));
		// The save stores the typed text and sets sync_status to 1.
		assertEquals("Bring the price list|1", q("SELECT notes, sync_status FROM appointmentnotes WHERE id = " + noteId));

		open(12100606, 12100511);
		edit("Notes:").setText("Sit near the front");
		assertEquals("Saved Successfully", act("Save my notes"));
		assertEquals("Sit near the front|1", q("SELECT notes, sync_status FROM calendarevent WHERE id = 12100511"));

		open(12100603, 2002);
		act("Add to My Contacts");
		// The contact notes layout opens on mycontact's own id, not on the attendee id 2002.
		String contact = q("SELECT id FROM mycontact WHERE contact_id = 2002");
		open(12100607, Integer.valueOf(contact));
		assertTrue(run.text().contains("Alan Moss"));
		edit("Notes:").setText("Call about boxes");
		// The first check box is stored as the favorite flag, 1 once checked.
		run.all(CheckBox.class).get(0).setChecked(true);
		assertEquals("Saved Successfully", act("Save contact notes"));
		assertEquals("Call about boxes|1", q("SELECT notes, favorite FROM mycontact WHERE id = " + contact));

		open(12100608, null);
		// The start time is set straight on the first cell's composite as epoch milliseconds. It
		// is stored in the /Date(ms)/ form.
		edit("Name:").setText("Team dinner");
		((LayoutCell)Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite().setValue("12100683", "1789490700000");
		assertEquals("Saved Successfully", act("Save item"));
		assertEquals("12000044|/Date(1789490700000)/", q("SELECT event_type, start_time FROM calendarevent WHERE title = 'Team dinner' AND attendee_id = 1001"));
		// the calendar copy turned on in My settings takes the new item too
		open(12100611, null);
		// Turning the calendar copy on also copies the item saved before it to the device
		// calendar.
		run.all(CheckBox.class).get(0).setChecked(true);
		assertEquals("Calendar sync enabled", act("Save settings"));
		assertTrue(calendar(), calendar().contains("Team dinner"));
	}

	@Test
	public void leadsAreCapturedLookedUpUploadedMailedAndSavedAndABlankRegistrationIdIsRefused() throws Exception {
		home();
		open(12100609, null);
		assertEquals("Please enter a valid Registration ID", act("Capture lead"));
		// A blank Registration ID is refused before any lead row is written.
		assertEquals("0", q("SELECT COUNT(*) FROM lead"));
		edit("Registration ID:").setText("R-2001");
		edit("Notes:").setText("Wants a demo");
		assertNull(act("Capture lead"));
		// A valid capture shows no message. The row holds attendee 2001, the notes, origin 128 and
		// sync status 1.
		assertEquals("2001|Wants a demo|128|1", q("SELECT cAttendeeId, cNotes, cOrigin, cSyncStatus FROM lead WHERE cRegistrationId = 'R-2001'"));
		act("Capture lead");
		// Capturing the same ID again still leaves a single row for it.
		assertEquals("1", q("SELECT COUNT(*) FROM lead WHERE cRegistrationId = 'R-2001'"));
		act("Lead by name");
		// Lead by name stores origin 512 with <unknown> as the registration id.
		assertEquals("<unknown>|512", q("SELECT cRegistrationId, cOrigin FROM lead WHERE cOrigin = 512"));
		act("Quick lead");
		assertEquals("R-1001", q("SELECT cUserCid FROM lead WHERE cUserId = '10062'"));

		assertEquals("Uploaded", act("Upload leads"));
		// The message shows at once, and the extra idle lets the upload finish. After it, no lead
		// keeps sync status 1 and the notes are on the backend.
		run.idle(2000);
		assertEquals("0", q("SELECT COUNT(*) FROM lead WHERE cSyncStatus = 1"));
		assertEquals("Wants a demo", run.backend.execute("SELECT notes FROM lead WHERE registration_id = 'R-2001'").elementAt(0));

		assertEquals("Email composed", act("E-mail leads"));
		Intent mail = shadowOf(run.screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		// The mail goes out as a chooser intent that wraps the real one, whose text holds the
		// leads.
		assertTrue(((Intent)mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("R-2001"));
		assertEquals("File saved in Exampleco folder", act("Save leads to file"));
		// The file is written under external storage as an HTML table of the leads.
		assertTrue(new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Exampleco/Leads.html").toPath())).contains("<td>Wants a demo</td>"));

		open(12100603, 2002);
		act("Track lead");
		// Track lead from an attendee's screen stores origin 256 with a U- registration id.
		assertEquals("U-2002|256", q("SELECT cRegistrationId, cOrigin FROM lead WHERE cAttendeeId = 2002"));

		open(12100610, null);
		edit("Name or booth:").setText("Nobody");
		assertEquals("No exhibitor found", act("Find"));
		edit("Name or booth:").setText("a12");
		// "a12" finds booth A12, exhibitor 5001, so the lookup ignores case. A match shows no
		// message, writes a virtual lead row and puts the exhibitor's id in layout data 2001801.
		assertNull(act("Find"));
		assertEquals("64", q("SELECT lead_type FROM virtuallead WHERE exhibitor_id = 5001 AND attendee_id = 1001"));
		assertEquals("5001", Application.getTheLM().getData(2001801));
	}

	@Test
	public void settingsSwitchSyncAndCalendarCopyAScanRecordsAStopAndATrackedListIsAudited() throws Exception {
		home();
		open(12100611, null);
		assertEquals("Periodic sync disabled", act("Pause sync"));
		assertEquals("0", q("SELECT cValue FROM GlobalConfig WHERE cGlobalConfigId = 2042"));
		// Pausing writes "0" to config row 2042, and the cached GlobalConfig value follows it.
		assertEquals(0, Constants.GlobalConfig.GetMCAutoSync());
		assertEquals("Periodic sync enabled", act("Sync automatically"));
		assertEquals("1", q("SELECT cValue FROM GlobalConfig WHERE cGlobalConfigId = 2042"));
		// a pause whose filter fails says so and leaves sync on
		q("CREATE TRIGGER no_pause BEFORE INSERT ON GlobalConfig WHEN NEW.cGlobalConfigId = 2042 BEGIN SELECT RAISE(ABORT, 'no'); END");
		assertEquals("An error occured.", act("Pause sync"));
		assertEquals(1, Constants.GlobalConfig.GetMCAutoSync());
		assertEquals("Calendar sync disabled", act("Save settings"));
		// Saving with the check box left as found stores calendar_sync 0 for user 1001.
		assertEquals("0", q("SELECT calendar_sync FROM attendeesettings WHERE attendee_id = 1001"));

		open(12100612, null);
		edit("Appointment code:").setText("12100501");
		assertEquals("Stop has been recorded.", act("Record stop"));
		// a declined appointment gets no stop
		edit("Appointment code:").setText("12100503");
		assertEquals("Stop could not be recorded.", act("Record stop"));
		// Only the first code recorded a stop, so the backend holds one stop, for appointment
		// 12100501.
		assertEquals("[1, 12100501]", run.backend.execute("SELECT COUNT(*), MAX(appointment_id) FROM appointment_stop").toString());

		open(12100203, null);
		// Opening the A-Z list writes one audit row for the user. q joins that row's cells with
		// "|".
		assertEquals("102|12100205|21|0|1001", q("SELECT action, detail, page, type, user_id FROM audit"));
	}
}
