package renvolia.mobile.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.stub.backend.BackendServer;
import renvolia.stub.calendar.CalendarProvider;

/**
 * The host's part of a run: the backend stand-in on this machine, the launcher, and each screen
 * activity that the app asks for.
 */
public class AppRun {
	public BackendServer backend;
	public Activity screen;
	public ActivityController<? extends Activity> controller;

	public AppRun start() throws Exception {
		backend = BackendServer.start(0);
		ConfigStrings.STR_URL = backend.getBaseUrl();
		freshDevice();
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
		androidContentHandlers();
		screen = Robolectric.buildActivity(ADDHome.class).setup().get();
		return this;
	}

	/** A fresh device: the store's folder, the device information and the screen that an earlier run in this JVM kept are forgotten. */
	static void freshDevice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		java.lang.reflect.Field dbFolder = ADDConstants.Path.class.getDeclaredField("filePathForDb");
		dbFolder.setAccessible(true);
		dbFolder.set(null, null);
		// this run's screen is measured
		java.lang.reflect.Field info = renvolia.mobile.app.common.ADDInfo.class.getDeclaredField("_theInfo");
		info.setAccessible(true);
		info.set(null, null);
		// nor is there a screen of that run, whose progress dialog the first screen would close
		ADDScreenActivity._currentActivity = null;
	}

	/**
	 * URL.getContent of a picture gives its InputStream, as on Android; the JVM's own handlers
	 * would give an AWT image source instead. The factory can be set once a JVM.
	 */
	static void androidContentHandlers() {
		try {
			java.net.URLConnection.setContentHandlerFactory(new java.net.ContentHandlerFactory() {
				public java.net.ContentHandler createContentHandler(String mimetype) {
					return new java.net.ContentHandler() {
						public Object getContent(java.net.URLConnection c) throws java.io.IOException {
							return c.getInputStream();
						}
					};
				}
			});
		} catch (Error alreadySet) {
		}
	}

	public void stop() {
		if (backend != null)
			backend.stop();
	}

	/** Runs the UI thread until the app starts a new activity (or time runs out), then creates it. */
	public Activity nextScreen() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				controller = Robolectric.buildActivity(type, intent);
				screen = controller.setup().get();
				idle(300);
				return screen;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no new screen");
	}

	/** Runs the UI thread for a while, so that background replies land. */
	public void idle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** The visible views of a type on the current screen, in layout order. */
	public <T> java.util.List<T> views(Class<T> type) {
		return views(screen.getWindow().getDecorView(), type);
	}

	/** The visible views of a type from root on, in layout order. */
	public static <T> java.util.List<T> views(View root, Class<T> type) {
		return find(root, type, new java.util.ArrayList<T>(), true);
	}

	/** All views of a type on the current screen, shown or not, in layout order. */
	public <T> java.util.List<T> all(Class<T> type) {
		return all(screen.getWindow().getDecorView(), type);
	}

	/** All views of a type from root on, shown or not, in layout order. */
	public static <T> java.util.List<T> all(View root, Class<T> type) {
		return find(root, type, new java.util.ArrayList<T>(), false);
	}

	private static <T> java.util.List<T> find(View v, Class<T> type, java.util.List<T> out, boolean visible) {
		if (visible && v.getVisibility() != View.VISIBLE)
			return out;
		if (type.isInstance(v))
			out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), type, out, visible);
		return out;
	}

	/** The first view of the type after the text (a field's label) on the current screen, shown or not. */
	public <T> T after(String label, Class<T> type) {
		java.util.List<View> views = all(View.class);
		for (int i = 0; i < views.size(); i++)
			if (views.get(i) instanceof TextView && label.equals(((TextView) views.get(i)).getText().toString()))
				for (int j = i + 1; j < views.size(); j++)
					if (type.isInstance(views.get(j)))
						return type.cast(views.get(j));
		throw new AssertionError("no " + label + " in\n" + text());
	}

	/** Taps the button or action with this label (an item of the action bar holds the text). */
	public void click(String label) {
		for (TextView b : views(TextView.class))
			if (label.equals(b.getText().toString()) && (b.hasOnClickListeners() || ((View)b.getParent()).hasOnClickListeners())) {
				(b.hasOnClickListeners() ? b : (View)b.getParent()).performClick();
				return;
			}
		throw new AssertionError("no " + label + " in\n" + text());
	}

	/** Types the user name and password into the log-in form and signs in. */
	public void signIn(String user, String password) {
		java.util.List<android.widget.EditText> fields = views(android.widget.EditText.class);
		fields.get(0).setText(user);
		fields.get(1).setText(password);
		click("Sign In");
	}

	/** From the launcher through the log-in screen (demo/demo123) to the user's home screen. */
	public Activity home() throws Exception {
		start();
		nextScreen();
		signIn("demo", "demo123");
		return nextScreen();
	}

	/** The list of the current screen, shown or (when empty) hidden. */
	public android.widget.ListView list() {
		return list(screen.getWindow().getDecorView());
	}

	static android.widget.ListView list(View v) {
		android.widget.ListView found = (v instanceof android.widget.ListView) ? (android.widget.ListView)v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
			found = list(((ViewGroup)v).getChildAt(i));
		return found;
	}

	/** The list row (a child view) that shows the text. */
	public View row(String text) {
		android.widget.ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in\n" + text());
	}

	/** Taps the list row that shows the text, and returns the screen it opens. */
	public Activity openRow(String text) throws Exception {
		View r = row(text);
		list().performItemClick(r, list().getPositionForView(r), 0);
		return nextScreen();
	}

	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : views(v, TextView.class))
			sb.append(t.getText()).append('\n');
		return sb.toString();
	}

	/** The layout of the current screen. */
	public int layoutId() {
		return ((ADDScreenActivity) screen).get_screen().getADDContainer().getLayout().getId();
	}

	/** The first row of a query on the app's store, its cells joined by "|"; null if none. */
	public static String firstRow(String sql, String[] params) {
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, params);
		if (rows.RecordList == null || rows.RecordList.size() == 0)
			return null;
		StringBuilder sb = new StringBuilder();
		java.util.Vector cells = ((DAOInstanceData) rows.RecordList.elementAt(0)).DataList;
		for (int i = 0; i < cells.size(); i++)
			sb.append(i > 0 ? "|" : "").append(((DAOPropertyData) cells.elementAt(i)).Value);
		return sb.toString();
	}

	/** The texts shown on the current screen, one a line. */
	public String text() {
		StringBuilder sb = new StringBuilder();
		collect(screen.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
