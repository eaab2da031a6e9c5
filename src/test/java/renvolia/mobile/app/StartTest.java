package renvolia.mobile.app;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		System.out.println(text);
		assertTrue(text, text.contains("Sign In"));
	}
}
