/*
 * Stand-in for the device's calendar content provider (authority "com.android.calendar", the
 * provider behind android.provider.CalendarContract), which the host running the app lacks. It
 * keeps the tables the app writes and reads, events and reminders, plus the calendar with row id
 * 1 that the app's events go to, in an in-memory SQLite database, so that what ADDEventManager
 * inserts and deletes can be read back. Runs register it:
 *     Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
 */
package renvolia.stub.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * content://com.android.calendar/calendars, /events and /reminders, each also with /&lt;row id&gt;.
 * Deleting an event deletes its reminders.
 */
public class CalendarProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.calendar";

	SQLiteDatabase _db;

	@Override
	public boolean onCreate() {
		_db = SQLiteDatabase.create(null);
		_db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		_db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, "
				+ "description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, "
				+ "hasAlarm INTEGER DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
		_db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, "
				+ "method INTEGER)");
		_db.execSQL("INSERT INTO calendars (name) VALUES ('Device calendar')");
		return true;
	}

	/** The table a URI names; null for another authority or path. */
	static String table(Uri uri) {
		if (!AUTHORITY.equals(uri.getAuthority()) || uri.getPathSegments().size() == 0)
			return null;
		String t = uri.getPathSegments().get(0);
		return (t.equals("calendars") || t.equals("events") || t.equals("reminders")) ? t : null;
	}

	/** The selection, narrowed to the row id when the URI ends with one. */
	static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2)
			return selection;
		String byId = "_id = " + ContentUris.parseId(uri);
		return (selection == null || selection.length() == 0) ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String t = table(uri);
		if (t == null)
			return null;
		return _db.query(t, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String t = table(uri);
		if (t == null || uri.getPathSegments().size() > 1)
			return null;
		long id = _db.insert(t, null, values);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String t = table(uri);
		return t == null ? 0 : _db.update(t, values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String t = table(uri);
		if (t == null)
			return 0;
		String w = where(uri, selection);
		if (t.equals("events"))
			_db.delete("reminders", "event_id IN (SELECT _id FROM events" + (w == null ? "" : " WHERE " + w) + ")", selectionArgs);
		return _db.delete(t, w, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
