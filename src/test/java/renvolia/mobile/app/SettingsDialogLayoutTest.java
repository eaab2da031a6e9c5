/*
 * Inflates the settings dialog layout on its own and checks that each id the panel looks up is
 * present with the right widget type. A missing id makes findViewById return null, and instanceof
 * then fails the assertion.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.tordetec.ETAF2019.R;

/**
 * The plain platform Application replaces the app's own, so none of the app's start-up runs for
 * this layout check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsDialogLayoutTest {
	@Test
	public void settingsDialogHoldsTheViewsThePanelLooksUp() {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.settingsdialog, null);
		assertTrue(root.findViewById(R.id.explanation) instanceof TextView);
		assertTrue(root.findViewById(R.id.cancelButton) instanceof Button);
		assertTrue(root.findViewById(R.id.connectionButton) instanceof Button);
		assertTrue(root.findViewById(R.id.autosyncButton) instanceof Button);
		assertTrue(root.findViewById(R.id.syncnowButton) instanceof Button);
	}
}
