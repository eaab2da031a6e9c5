package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals(12000584, run.layoutId());
	}

	@Test
	public void backOnASecondLayoutReturnsToTheFirst() throws Exception {
		Activity home = run.home();
		assertEquals(12000700, run.layoutId());
		Application.getTheLM().Load(12000701, null);
		Activity list = run.nextScreen();
		assertEquals(12000701, Application.getTheLM().getActiveLayout().getId());

		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run.idle(300);
		assertTrue(list.isFinishing());
		assertEquals(12000700, Application.getTheLM().getActiveLayout().getId());
		assertTrue(!home.isFinishing());
	}
}
