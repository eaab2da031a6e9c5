/*
 * Launches the app through AppRun and checks its first screens. The log-in layout is built from
 * the backend's metadata, back navigation returns from a second layout to the first, and a
 * configuration change leaves a list screen as it was. Second layouts are opened directly with the
 * layout manager's Load, and the active layout is read back from the manager.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.framework.Application;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	AppRun run = new AppRun();

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void launcherShowsTheLogInScreenFromTheBackendsMetadata() throws Exception {
		run.start();
		run.nextScreen();
		String text = run.text();
		assertTrue(text, text.contains("Sign In\nUser name:\n*\nPassword:\n*\nSign In"));
		// Layout 12000584 is the log-in form.
		assertEquals(12000584, run.layoutId());
	}

	@Test
	public void backOnASecondLayoutReturnsToTheFirst() throws Exception {
		Activity home = run.home();
		assertEquals(12000700, run.layoutId());
		Application.getTheLM().Load(12000701, null);
		Activity list = run.nextScreen();
		assertEquals(12000701, Application.getTheLM().getActiveLayout().getId());

		// The back key goes straight to the list activity. It finishes, and the layout manager
		// makes 12000700 active again while the home activity stays alive.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run.idle(300);
		assertTrue(list.isFinishing());
		assertEquals(12000700, Application.getTheLM().getActiveLayout().getId());
		assertTrue(!home.isFinishing());
	}

	@Test
	public void rotationKeepsTheScreenWithItsTypedSearchItsRowsAndTheBell() throws Exception {
		run.home();
		run.idle(1000);
		Application.getTheLM().Load(12000701, null);
		Activity list = run.nextScreen();
		run.idle(1500);
		run.views(EditText.class).get(0).setText("cedar");
		run.click("Search");
		run.idle(1500);

		// "+land" adds landscape to the current qualifiers. configurationChange applies it to the
		// existing activity, and assertSame shows it was not recreated.
		RuntimeEnvironment.setQualifiers("+land");
		run.controller.configurationChange();
		run.idle(300);
		assertSame(list, run.controller.get());
		assertEquals("cedar", run.views(EditText.class).get(0).getText().toString());
		// The typed search still filters the list down to one row.
		assertEquals(1, run.views(ListView.class).get(0).getAdapter().getCount());
		assertTrue(run.text(), run.text().contains("Cedar Analytics"));
		assertNotNull(list.getWindow().getDecorView().findViewWithTag("NOTIFY"));
	}
}
