/*
 * Drives the form layouts end to end on a Robolectric device. Each test signs in through AppRun,
 * opens a form layout on one instance by loading it with a context and event 8, and works its
 * widgets. It then checks what the screen, toasts, dialogs, the local store and the backend's own
 * HTTP reply show. The helpers click, answer and pick drive the UI and then run the main looper,
 * so background replies land before the next assertion. Each test gets its own AppRun, and the
 * tear-down stops it and resets the default time zone.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ase.widget.NumberPicker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.LayoutContext;

/** Forms (layouts 12100301-12100303 of the backend stand-in): fields, predefined and custom actions. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {
	AppRun run = new AppRun();

	@After
	public void stop() {
		// Stops the backend server this run started, so the next test can start its own.
		run.stop();
		// A null default goes back to the JVM's own zone, so the zones set by the time test do not
		// reach later tests.
		TimeZone.setDefault(null);
	}

	/** Logs in as demo and, from home, opens a form layout on an instance as a list row's event route does. */
	void open(int layoutId, int id) throws Exception {
		// home() calls start(), so open must open a test's first screen; every further screen in
		// the same run goes through show.
		run.home();
		show(layoutId, id);
	}

	/** Opens one more form screen, on an instance (its cell gets event 8, load). */
	void show(int layoutId, int id) throws Exception {
		Vector ctx = new Vector();
		// Property -1 is the plain data id, so the form loads instance id rather than prefilling a
		// property.
		ctx.addElement(new LayoutContext(-1, 0, Integer.toString(id)));
		// Target ordinal 1 with event 8: Layout.Show invokes the list or form cell of ordinal 1
		// with this context instead of leaving it empty.
		Application.getTheLM().Load(layoutId, ctx, 1, 8);
		run.nextScreen();
		// nextScreen only creates the activity; the load's reply needs more looper time before the
		// fields hold the instance.
		run.idle(1500);
	}

	<T> T after(String label, Class<T> type) {
		return run.after(label, type);
	}

	void click(String text) throws Exception {
		// Searches the whole window of the current screen; the overload below also takes a popup's
		// own root.
		click(run.screen.getWindow().getDecorView(), text);
	}

	void click(View root, String text) throws Exception {
		// Hidden views are listed too but skipped unless shown, so a label with the same text on a
		// hidden part is passed over.
		for (View b : AppRun.all(root, TextView.class))
			if (text.equals(((TextView)b).getText().toString()) && b.isShown()) {
				// the view that handles the tap (an item of the action bar holds the text)
				if (!b.hasOnClickListeners())
					b = (View)b.getParent();
				// A text whose view and parent both lack a click listener is a plain label, so the
				// search goes on to the next match.
				if (!b.hasOnClickListeners())
					continue;
				b.performClick();
				// A tap may start a request to the backend; waiting here lets its toast or reload
				// land before the caller asserts.
				run.idle(1500);
				return;
			}
		throw new AssertionError("no " + text + " in\n" + run.text());
	}

	Composite form() {
		// Reads the composite of the first cell of the active layout, which these tests take to be
		// the form.
		return ((LayoutCell)Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite();
	}

	/** Answers the confirmation on the screen: BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	String answer(int button) throws Exception {
		AlertDialog d = null;
		// A ProgressDialog is itself an AlertDialog, so it is excluded; otherwise a loading dialog
		// could be answered instead of the question. The last match wins.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing() && shown instanceof AlertDialog && !(shown instanceof android.app.ProgressDialog))
				d = (AlertDialog)shown;
		// Read before the button is tapped, since tapping closes the dialog.
		String msg = shadowOf(d).getMessage().toString();
		d.getButton(button).performClick();
		run.idle(1500);
		return msg;
	}

	/** The contact's row as the backend holds it (its form filter's reply). */
	String backendContact(int id) throws Exception {
		// Runs the form's filter on the backend directly over HTTP, so the asserts see what the
		// server holds, not the app's own store.
		HttpURLConnection c = (HttpURLConnection)new URL(run.backend.getBaseUrl() + "/Reader.asmx/RunFilter2").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The instance id is the value of the filter's condition of ordinal 1.
		c.getOutputStream().write(("{\"runInfo\":{\"FilterId\":12100305,\"ConditionValues\":[{\"Ordinal\":1,\"Value\":\"" + id + "\"}]}}").getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		// The delimiter \A matches only at the start of input, so next() returns the whole reply
		// as one token.
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	/**
	 * The JSON of one property as the reply holds it, e.g. prop(12100342, "37") gives
	 * {"Id":12100342,"Value":"37"}; matching is by substring, so key order and quoting must agree
	 * exactly.
	 */
	static String prop(int id, String value) {
		return "{\"Id\":" + id + ",\"Value\":\"" + value + "\"}";
	}

	String local(String sql) {
		DAOInstanceData d = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null);
		// The first column of the first row, or null when the query finds nothing.
		return d.RecordList == null || d.RecordList.size() == 0 ? null
				: ((DAOPropertyData)((DAOInstanceData)d.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
	}

	@Test
	public void eachFieldTypeGetsItsWidgetAndAnEditIsSavedThroughTheBackend() throws Exception {
		open(12100301, 1);
		assertEquals("Ada Byron", after("Name:", EditText.class).getText().toString());
		NumberPicker age = after("Age:", NumberPicker.class);
		assertEquals(36, age.getCurrent());
		assertEquals("Speaker", after("Category:", Spinner.class).getSelectedItem().toString());
		// The form has one check box, so the first one on the screen is it.
		assertFalse(run.all(CheckBox.class).get(0).isChecked());
		assertEquals("Saturday, 10 December 1988", after("Birthday:", Button.class).getText().toString());
		assertEquals("Monday, 14 September 2026, 09:30", after("Meeting:", Button.class).getText().toString());
		assertEquals("14:30", after("Call at:", Button.class).getText().toString());
		// read-only fields are plain texts; the HTML field's picture and the photo come from the backend
		assertFalse(after("Member since:", View.class) instanceof EditText);
		assertTrue(after("Profile:", TextView.class).getText().toString().startsWith("Speaker on engines"));
		// The picture of the HTML field is downloaded into the app's files before it is shown.
		assertTrue(run.screen.getFileStreamPath("exhibitor_1.png").length() > 0);
		assertNotNull(after("Photo:", ImageView.class).getDrawable());
		// the read-only e-mail address opens a mail chooser
		after("Organizer:", TextView.class).performClick();
		Intent mail = shadowOf(run.screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals("events@example.org", ((Intent)mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Filling the fields from the load must not mark the form as edited.
		assertFalse(form().isDirty());
		// the PIN shown is masked text, typed on the text keyboard
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, after("PIN:", EditText.class).getInputType());

		after("Name:", EditText.class).setText("Ada King");
		// One tap on the increment raises 36 to 37, the value the backend must hold after the
		// save.
		age.findViewById(ADDConstants.CustomR.id.increment()).performClick();
		after("Category:", Spinner.class).setSelection(0);
		// The spinner reports its new selection only on a later frame; without this the form would
		// not see the category change.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // (the next frame reports it)
		run.all(CheckBox.class).get(0).setChecked(true);
		after("PIN:", EditText.class).setText("2468");
		after("Rating:", EditText.class).setText("5");
		assertTrue(form().isDirty());
		click("Save");
		assertEquals("Contact Ada King saved", ShadowToast.getTextOfLatestToast());
		assertFalse(form().isDirty());
		String row = backendContact(1);
		// Rating 5 is saved as "5.0", so the field is sent as a decimal number.
		for (String p : new String[] { prop(12100340, "Ada King"), prop(12100342, "37"), prop(12100343, "5.0"), prop(12100344, "1"),
				prop(12100345, "1"), prop(12100349, "2468"), prop(12100350, "Met at the keynote.") })
			assertTrue(p + " in " + row, row.contains(p));
	}

	/** Sets the time picker on the screen and confirms it. */
	void pick(int hour, int minute) throws Exception {
		TimePickerDialog d = (TimePickerDialog)ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.idle(300);
	}

	void pick(int year, int month, int day) throws Exception {
		DatePickerDialog d = (DatePickerDialog)ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.idle(300);
	}

	/** In each of the device's zones the contact's dates keep their day: shown, picked, saved and shown again. */
	@Test
	public void timeFollowsTheDevicesTwelveOrTwentyFourHourSettingAndDatesArePicked() throws Exception {
		for (String zone : new String[] { "UTC", "Asia/Tokyo", "America/New_York" }) {
			// the zone is set before each start from the launcher; after the first the user stays signed in
			TimeZone.setDefault(TimeZone.getTimeZone(zone));
			// stop() leaves backend set, so only the first pass of the loop sees it null and goes
			// through the log-in screen.
			run.stop();
			if (run.backend == null)
				run.home();
			else {
				run.start();
				// On later passes the user is still signed in, so the launcher leads straight to
				// the home screen.
				run.nextScreen();
			}
			timeAndDatesArePicked();
		}
	}

	void timeAndDatesArePicked() throws Exception {
		show(12100301, 1);
		// TIME_12_24 "24" makes the time fields use the 24-hour format.
		Settings.System.putString(run.screen.getContentResolver(), Settings.System.TIME_12_24, "24");
		// Tapping the shown time opens the time picker that pick answers.
		click("14:30");
		pick(21, 5);
		assertEquals("21:05", after("Call at:", Button.class).getText().toString());

		Settings.System.putString(run.screen.getContentResolver(), Settings.System.TIME_12_24, "12");
		click("21:05");
		pick(7, 5);
		// opened again, the picker shows the time it set
		click("07:05 AM");
		assertEquals("07:05 AM", after("Call at:", Button.class).getText().toString());
		pick(20, 15);
		assertEquals("08:15 PM", after("Call at:", Button.class).getText().toString());

		click("Saturday, 10 December 1988");
		// Date picker months start at 0, so month 0 is January and month 8 below is September.
		pick(1990, 0, 2);
		assertEquals("Tuesday, 02 January 1990", after("Birthday:", Button.class).getText().toString());

		click("Monday, 14 September 2026, 09:30");
		pick(2026, 8, 15);
		// The meeting is a date and time, so its date picker is followed by a time picker.
		pick(16, 45);
		assertEquals("Tuesday, 15 September 2026, 16:45", after("Meeting:", Button.class).getText().toString());

		assertTrue(form().isDirty());
		click("Save");
		String row = backendContact(1);
		// A time alone is saved as milliseconds from midnight: 20:15 gives (72000 + 900) * 1000 =
		// 72900000.
		assertTrue(row, row.contains(prop(12100348, "\\/Date(" + (20 * 3600 + 15 * 60) * 1000L + ")\\/")));
		// The same literals are expected in each zone of the loop, so the saved dates do not
		// depend on the device's zone.
		assertTrue(row, row.contains(prop(12100346, "\\/Date(631238400000)\\/")));
		assertTrue(row, row.contains(prop(12100347, "\\/Date(1789490700000)\\/")));
		show(12100301, 1);
		assertEquals("Tuesday, 02 January 1990", after("Birthday:", Button.class).getText().toString());
	}

	@Test
	public void aMissingMandatoryValueAndAFieldErrorOfTheBackendStopTheSave() throws Exception {
		open(12100301, 1);
		// A blank name counts as missing for the mandatory check.
		after("Name:", EditText.class).setText(" ");
		click("Save");
		assertEquals("Following Field(s) are invalid\n1: Name: Mandatory field", ShadowToast.getTextOfLatestToast());
		after("Name:", EditText.class).setText("Ada");
		// An address the backend rejects as not unique: its field error comes back in the same
		// toast form as the local check.
		after("E-mail:", EditText.class).setText("BEN@example.org");
		click("Save");
		assertEquals("Following Field(s) are invalid\n1: E-mail: Unique field", ShadowToast.getTextOfLatestToast());
		// A rejected save leaves the edits in place and the form still dirty.
		assertTrue(form().isDirty());
		String row = backendContact(1);
		assertTrue(row, row.contains(prop(12100340, "Ada Byron")) && row.contains(prop(12100341, "ada@example.org")));
	}

	@Test
	public void newSavesACreatedContactAsDoesATypeThreeActionDeleteRemovesItAfterAskingAndCancelCloses() throws Exception {
		open(12100301, 1);
		click("New");
		// the form as for a new record, nothing left of the contact shown before
		assertEquals("", after("Name:", EditText.class).getText().toString());
		// An empty date field shows this text instead of a date.
		assertEquals("Change Date", after("Birthday:", Button.class).getText().toString());
		assertEquals(18, after("Age:", NumberPicker.class).getCurrent());
		assertEquals("Visitor", after("Category:", Spinner.class).getSelectedItem().toString());
		after("Name:", EditText.class).setText("Cy New");
		click("Save");
		assertEquals("Contact Cy New added", ShadowToast.getTextOfLatestToast());
		// After adding, the form's id (property -1) is the id the backend gave the new contact.
		assertEquals("100", form().getValue("-1"));
		String row = backendContact(100);
		// The empty birthday is sent as a property with no Value at all.
		assertTrue(row, row.contains(prop(12100340, "Cy New")) && row.contains(prop(12100342, "18")) && row.contains(prop(12100344, "1"))
				&& row.contains("{\"Id\":12100346}"));
		// an action of type 3 saves too: its reply goes through the form's handleSave
		click("New");
		// The type 3 action runs the same mandatory check as Save before it sends anything.
		click("Register");
		assertEquals("Following Field(s) are invalid\n1: Name: Mandatory field", ShadowToast.getTextOfLatestToast());
		after("Name:", EditText.class).setText("Di Reg");
		click("Register");
		assertEquals("Di Reg registered", ShadowToast.getTextOfLatestToast());
		assertEquals("101", form().getValue("-1"));
		assertFalse(form().isDirty());

		click("Delete");
		// Answering no leaves the contact on the backend.
		assertEquals("Are you sure you want to delete?", answer(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(backendContact(101).contains("Di Reg"));
		click("Delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(backendContact(101).contains("Di Reg"));
		// A confirmed delete closes the form's screen.
		assertTrue(run.screen.isFinishing());

		show(12100301, 2);
		// With no event route for it, Cancel closes the layout as Layout.Notify does by default.
		click("Cancel");
		assertTrue(run.screen.isFinishing());
	}

	@Test
	public void backOnAnEditedFormAsksBeforeTheChangesAreDropped() throws Exception {
		open(12100301, 2);
		// Back on an unedited form closes the screen at once, without asking.
		run.screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(run.screen.isFinishing());

		show(12100301, 2);
		after("Notes:", EditText.class).setText("Call back");
		run.screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("This action will ignore all the changes made. Do you want to continue?", answer(DialogInterface.BUTTON_NEGATIVE));
		// Answering no keeps the screen open with its edits.
		assertFalse(run.screen.isFinishing());
		assertTrue(form().isDirty());
		run.screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(run.screen.isFinishing());
		// Edits dropped by Back never reach the backend.
		assertFalse(backendContact(2).contains("Call back"));
	}

	@Test
	@Config(qualifiers = "w160dp")
	public void customActionsOnTheBarAndAtTheBottomRunWithTheirConfirmationAndReplies() throws Exception {
		open(12100301, 1);
		click("Mark VIP");
		assertEquals("Mark this contact as a VIP?", answer(DialogInterface.BUTTON_NEGATIVE));
		// The declined action sent nothing: the VIP flag on the backend is still 0.
		assertTrue(backendContact(1).contains(prop(12100345, "0")));
		click("Mark VIP");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ada Byron is now a VIP", ShadowToast.getTextOfLatestToast());
		// its event (7) reloads the form
		assertTrue(run.all(CheckBox.class).get(0).isChecked());

		after("E-mail:", EditText.class).setText("nobody");
		click("Send invite");
		// The action checks the fields first, here the e-mail format, before calling the server.
		assertEquals("Following Field(s) are invalid\n1: E-mail: Format failure", ShadowToast.getTextOfLatestToast());
		after("E-mail:", EditText.class).setText("ada@example.org");
		click("Send invite");
		assertEquals("Invitation sent to ada@example.org", ShadowToast.getTextOfLatestToast());
		// removed, the action goes with its help label
		((ADDComposite)form().getDevComposite()).removeAction(12100324, 2);
		assertFalse(run.text(), run.text().contains("Send invite") || run.text().contains("Sends the event invitation"));

		// the bar shows what fits on this narrow screen, the others are under "More"; a layout
		// event (mode 1) from there: the layout's route opens the exhibitors
		assertTrue(run.text().contains("Mark VIP") && !run.text().contains("Pause sync"));
		click("More");
		PopupWindow more = shadowOf(run.screen.getApplication()).getLatestPopupWindow();
		assertTrue(more.isShowing());
		// The popup's views are not under the screen's window, so the click searches the popup's
		// own content.
		click(more.getContentView(), "Exhibitors");
		run.nextScreen();
		// The More item raises a layout event whose route loads another layout.
		assertEquals(12000701, Application.getTheLM().getActiveLayout().getId());
	}

	@Test
	public void localActionsAndTheAbstractFetchAndASyncOnActionReachTheDevice() throws Exception {
		open(12100301, 2);
		// mode 5: a local filter keeps the contact on the device
		click("Keep on device");
		// The kept contact is in the device store with sync status 1.
		assertEquals("2", local("SELECT contact_id FROM mycontact WHERE id = 2 AND sync_status = 1"));
		// mode 6: a local method of ActionRequestLocal through CommMgr.executeCL
		click("Pause sync");
		assertEquals("Periodic sync disabled", ShadowToast.getTextOfLatestToast());

		// mode 4: a paper without its abstract fetches it as its own object into the store, then
		// its event opens the abstract
		show(12100302, 3102);
		click("View abstract");
		assertEquals("Smaller boxes fill fewer trucks.", local("SELECT abstract_text FROM confexabstract WHERE paper_id = 3102"));
		// Once the abstract is in the store, the action's event opens a new screen showing it.
		run.nextScreen();
		assertTrue(run.text(), run.text().contains("Smaller boxes fill fewer trucks."));

		// a server action whose reply asks for a sync of the to-do items (21031)
		show(12100302, 3101);
		click("Add to my to-do");
		assertEquals("Added to your to-do list: Sensors at sea", ShadowToast.getTextOfLatestToast());
		// The sync the reply asked for runs in the background, so the looper runs longer before
		// the store is read.
		run.idle(3000);
		assertEquals("3101", local("SELECT object_id FROM attendeetodo WHERE object_type = 12000111"));
	}
}
