/*
 * Drives the app under Robolectric through an AppRun helper to check log-in, automatic log-in from
 * stored credentials, the terms screen, password change and password reset. Each test reaches a
 * screen and fills its EditText fields by position. It taps buttons by their label, then checks
 * four things: the reached layout id, the Application's user id and token, the credential store,
 * and rows read back through run.backend.execute. Status messages are read as the latest toast
 * once the toast count moves past a count taken before the action. That makes press and
 * statusAfter depend on taking the count first.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.tordetec.ETAF2019.R;

import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.app.ui.ADDTAndC;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.ui.LayoutCell;

/** Log-in, auto-login, terms and conditions, change and reset password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own AppRun.
	 */
	AppRun run = new AppRun();

	/**
	 * Runs after every test, passing or failing.
	 */
	@After
	public void stop() {
		run.stop();
	}

	/** From the launcher to the log-in form. */
	void start() throws Exception {
		run.start();
		run.nextScreen();
	}

	/** Starts the app again; the backend keeps its data. */
	void restart() throws Exception {
		// Only the activity is built anew, with create, start and resume; the credential store and
		// the backend rows left by earlier steps stay as they were.
		run.screen = Robolectric.buildActivity(ADDHome.class).setup().get();
		run.nextScreen();
	}

	String credentials() {
		// A null part prints as "null" in the concatenation, which is why a failed log-in reads
		// "|null|Failed" with an empty user name.
		return StoreMgr.CredentialStore.GetUser() + "|" + StoreMgr.CredentialStore.GetPassword() + "|" + StoreMgr.CredentialStore.LastLoginStatus();
	}

	/** Taps the button; returns the status message it brings, once the reply was handled. */
	String press(String label) throws Exception {
		// Taken before the click, so a toast that was already showing is not mistaken for this
		// tap's reply.
		int shown = ShadowToast.shownToastCount();
		run.click(label);
		return statusAfter(shown);
	}

	String statusAfter(int shown) throws Exception {
		// Polls at most 200 times at 50 ms, about 10 seconds of run time; if no toast comes, the
		// text of the older latest toast is returned and the caller's assertion fails on it.
		for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++)
			run.idle(50);
		// Gives the work that follows the toast time to finish before the caller checks stored
		// state.
		run.idle(300);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signInSendsTheMappedFieldsStoresTheSessionAndOpensTheUsersHome() throws Exception {
		start();
		// Each field label is followed by a "*" line of its own.
		assertTrue(run.text(), run.text().contains("User name:\n*\nPassword:\n*\nSign In\nReset Password"));
		// an alternate link whose address holds an escaped character
		((ADDComposite)((LayoutCell)Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite().getDevComposite())
				.addLink("<a href='http://www.etaf2019.example/help%20desk.html'>Help desk</a>");
		// getSpans(0, 9) spans exactly the nine characters of "Help desk"; the URL must keep its
		// "%20" as written.
		for (TextView link : run.views(TextView.class))
			if (link.getText().toString().equals("Help desk"))
				assertEquals("http://www.etaf2019.example/help%20desk.html", ((Spanned)link.getText()).getSpans(0, 9, URLSpan.class)[0].getURL());
		// Needed because the loop above asserts nothing when no view carries the link text.
		assertTrue(run.text(), run.text().contains("Help desk"));
		run.signIn("demo", "demo123");
		run.nextScreen();
		assertEquals(12000700, run.layoutId());
		assertEquals(1001, Application.getUserID());
		// The same user id is also put in the layout manager's data under key 3104, as text.
		assertEquals("1001", Application.getTheLM().getData(3104));
		assertTrue(Application.getUserToken().length() > 0);
		assertEquals("demo|demo123|Success", credentials());
		// Config value 5 carries the user-name field but must not carry the password.
		assertTrue(Application.getTheConfigMgr().getValue(5).contains("{\"Id\":2300012,\"Value\":\"demo\"}"));
		assertFalse(Application.getTheConfigMgr().getValue(5).contains("demo123"));
		// the device id went as the scheme's usage-5 field
		String device = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
		assertEquals("1001", run.backend.execute("SELECT user_id FROM mobile_device WHERE device_id = ?", device).elementAt(0));
	}

	@Test
	public void anEmptyFieldStopsTheLogInAWrongPasswordShowsTheBackendsMessage() throws Exception {
		start();
		run.signIn("demo", "");
		// A fixed wait rather than press, since the log-in is stopped on the device before any
		// request.
		run.idle(1500);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Password: Mandatory field"));
		// An empty status shows that no log-in attempt was recorded.
		assertEquals("", StoreMgr.CredentialStore.LastLoginStatus());

		// Field order on the form is user name, then password.
		run.views(EditText.class).get(1).setText("wrong");
		assertEquals("Invalid user name or password.", press("Sign In"));
		assertEquals(0, Application.getUserID());
		assertEquals("|null|Failed", credentials());
		// A refused log-in keeps the log-in layout 12000584 active.
		assertEquals(12000584, ((ADDScreenActivity)Application.getTheApp().getActivity()).get_screen().getADDContainer().getLayout().getId());
	}

	@Test
	public void storedCredentialsLogInByThemselvesUntilTheBackendRejectsThem() throws Exception {
		// Logs in once as demo, so the credentials are stored for the restarts below.
		run.home();

		restart();
		// No fields at all: the stored credentials log in without showing the form.
		assertEquals(0, run.views(EditText.class).size());
		run.nextScreen();
		assertEquals(12000700, run.layoutId());
		assertEquals(1001, Application.getUserID());

		// changed elsewhere: the stored password fails and the form is shown
		run.backend.execute("UPDATE app_user SET password = ? WHERE id = ?", "elsewhere", 1001);
		// Counted before the restart, so the toast from the automatic attempt is the one awaited.
		int shown = ShadowToast.shownToastCount();
		restart();
		assertEquals("Invalid user name or password.", statusAfter(shown));
		// The form comes back with both fields, and the stored credentials are cleared.
		assertEquals(2, run.views(EditText.class).size());
		assertEquals("|null|Failed", credentials());
	}

	/** The backend publishes terms; a device it knows syncs its settings once started: the log-in form. */
	void startWithTerms() throws Exception {
		start();
		run.backend.execute("UPDATE global_config SET config_value = ? WHERE id = ?", "I accept the terms of the event", 2045);
		run.backend.execute("MERGE INTO mobile_device (device_id, user_id) KEY (device_id) VALUES (?, ?)",
				Application.getTheApp().getDeviceInfo().getDeviceIMEIId(), 1001);
		restart();
		// Waits at most 200 × 100 ms for the terms text to reach the app's global config after the
		// restart.
		for (int i = 0; i < 200 && Constants.GlobalConfig.GetTnCMessage().length() == 0; i++)
			run.idle(100);
	}

	@Test
	public void termsShownAtLogInCancelClearsTheTokenAcceptGoesHome() throws Exception {
		startWithTerms();
		// Kept so the same log-in form can be used again after Cancel ends the terms screen.
		Activity login = run.screen;
		run.signIn("demo", "demo123");
		run.nextScreen();
		assertTrue(run.screen instanceof ADDTAndC);
		assertTrue(run.text(), run.text().contains("I accept the terms of the event"));
		String url = null;
		// Takes the URL of the last URLSpan in any spanned TextView; only one link is expected on
		// the terms screen.
		for (TextView v : run.views(TextView.class))
			if (v.getText() instanceof Spanned)
				for (URLSpan s : ((Spanned)v.getText()).getSpans(0, v.length(), URLSpan.class))
					url = s.getURL();
		assertEquals("http://www.etaf2019.example/terms.html", url);
		assertTrue(Application.getUserToken().length() > 0);
		run.click("Cancel");
		run.idle(300);
		assertEquals("", Application.getUserToken());

		// Points run back at the log-in activity, so signIn types into its fields.
		run.screen = login;
		run.signIn("demo", "demo123");
		run.nextScreen();
		// turned before the answer, the terms screen is made anew and still answers
		run.controller.recreate();
		// The recreated activity replaces the one that was torn down, so the click goes to a live
		// screen.
		run.screen = run.controller.get();
		run.click("Accept");
		run.nextScreen();
		assertEquals(12000700, run.layoutId());
		assertTrue(Application.getUserToken().length() > 0);
		assertEquals("demo|demo123|Success", credentials());
	}

	@Test
	public void termsAcceptedAtAnAutoLoginKeepTheStoredLogIn() throws Exception {
		startWithTerms();
		run.signIn("demo", "demo123");
		// The first pass follows the typed log-in, and the next two follow automatic log-ins after
		// restarts. The terms screen is asserted on each pass, and accepting it leaves the stored
		// credentials intact.
		for (int i = 0; i < 3; i++) {
			if (i > 0)
				restart();
			assertTrue(run.nextScreen() instanceof ADDTAndC);
			run.click("Accept");
			run.nextScreen();
			assertEquals(12000700, run.layoutId());
			assertEquals("demo|demo123|Success", credentials());
		}
	}

	@Test
	public void changePasswordChecksTheNewPasswordsAndStoresTheChangedOne() throws Exception {
		run.home();
		// Clicks the home view whose item-data tag is "12000835", which opens the change-password
		// layout.
		for (View v : run.views(View.class))
			if ("12000835".equals(v.getTag(R.id.ItemData)))
				v.performClick();
		run.nextScreen();
		assertEquals(12000835, run.layoutId());
		// The user name is shown as text, with a trailing space, not as a field.
		assertTrue(run.text(), run.text().contains("User name:\ndemo \nOld Password:\n*\nNew Password:\n*\nRetype new Password:"));
		List<EditText> f = run.views(EditText.class);
		// Fields in screen order: old, new, retyped.
		EditText old = f.get(0), fresh = f.get(1), again = f.get(2);

		old.setText("demo123");
		fresh.setText("demo123");
		again.setText("demo123");
		assertEquals("New password should be different from old password", press("Save"));
		fresh.setText("secret9");
		again.setText("secret8");
		assertEquals("Passwords do not match", press("Save"));
		again.setText("");
		// With the retype field empty and the two new values differing, the mandatory-field
		// message wins over the mismatch message.
		assertTrue(press("Save").endsWith("Retype new Password: Mandatory field"));
		old.setText("guess");
		again.setText("secret9");
		// The new passwords now match, so only the old password's check can refuse this save.
		assertEquals("The old password is not correct.", press("Save"));

		old.setText("demo123");
		assertEquals("Password changed successfully", press("Save"));
		// Both the credential store and the backend row hold the new password.
		assertEquals("secret9", StoreMgr.CredentialStore.GetPassword());
		assertEquals("secret9", run.backend.execute("SELECT password FROM app_user WHERE id = ?", 1001).elementAt(0));
	}

	@Test
	public void resetPasswordFromTheLogInScreenRecordsALinkForAKnownUser() throws Exception {
		start();
		run.click("Reset Password");
		run.nextScreen();
		// Reset Password opens layout 12000834.
		assertEquals(12000834, run.layoutId());
		EditText user = run.views(EditText.class).get(0);
		// The three presses cover an empty name, an unknown name and a known one.
		assertTrue(press("Send Reset Link").endsWith("User name: Mandatory field"));
		user.setText("nobody");
		assertTrue(press("Send Reset Link").endsWith("User name: Invalid instance data"));
		user.setText("Exhibitor");
		assertEquals("A link to reset the password was sent to the e-mail address of Erin Exhibitor.", press("Send Reset Link"));
		// Only the known user gets a reset row, for user id 1002.
		assertEquals("1002", run.backend.execute("SELECT user_id FROM password_reset").elementAt(0));
		// A successful request ends the reset screen.
		assertTrue(run.screen.isFinishing());
	}
}
