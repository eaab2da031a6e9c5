/*
 * Keeps the app's local data in one SQLite file that is unpacked from a zipped asset on first run,
 * and hands out per-table key/value stores over that file. The constructor deletes older-named
 * database files, checks whether the current file opens, copies the asset when it does not, and
 * then builds one ADDInnerStore per table name. Each inner store reads and writes rows of id, data
 * and access time through the outer helper's database handles. It also runs filter SQL, rewriting
 * its named parameters into positional bind arguments. Transactions that run compiled statements
 * serialize on the shared lock field, while most key/value methods lock on their table-name
 * string.
 */
package renvolia.mobile.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * Besides owning the database file, the helper is itself an IDevStore whose Get returns inner
 * stores by table name and whose SQL methods forward to filterresstore.
 */
public class ADDStore extends SQLiteOpenHelper implements IDevStore {

	private static final int DATABASE_VERSION = 1;
	/**
	 * Upper bound of the DropOldDB loop, so it sets how many older file names are removed.
	 */
	private static final int DB_VERSION_INTERNAL = ADDConstants.CustomR.string.versionCode();

	/**
	 * Key/value view of one table whose rows carry autoid, id, data and access columns. Queries
	 * borrow handles from _addstore, while exec uses the enclosing ADDStore's own
	 * getWritableDatabase and lock.
	 */
	public class ADDInnerStore implements IDevStore {

		/**
		 * Result of constructArgs: the SQL with every named parameter turned into a ? mark, and
		 * the values in the order those marks appear.
		 */
		private class PrepCmd {
			String sql;
			String[] args;
		}

		/**
		 * Cursor type that rawQueryWithFactory returns through StoreFactory. Its getters look up
		 * the id, data and access columns by name and throw if the query did not select them.
		 */
		public class StoreCursor extends SQLiteCursor {

			public StoreCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				super(db, driver, editTable, query);
			}

			private final static String SELECT = "SELECT autoid,id,data,access from ";
			private final static String WHERE = " where id=?";

			public String getId() {
				int i = getColumnIndexOrThrow("id");
				return getString(i);
			}

			public String getData() {
				int i = getColumnIndexOrThrow("data");
				return getString(i);
			}

			public long getAccess() {
				int i = getColumnIndexOrThrow("access");
				return getLong(i);
			}
		}

		/**
		 * Passing this factory to rawQueryWithFactory is what makes the casts to StoreCursor in
		 * the query methods succeed.
		 */
		public class StoreFactory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
				return new StoreCursor(db, masterQuery, editTable, query);
			}

		}

		int _limit;
		/**
		 * Table name used in every statement, and also the monitor for this store's synchronized
		 * blocks.
		 */
		String _innerstore;
		ADDStore _addstore;

		public ADDInnerStore(String innerStore, int limit, ADDStore addstore) {
			super();
			_limit = limit;
			_innerstore = innerStore;
			_addstore = addstore;
		}

		private final String _deleteSql = "delete from %s where autoid not in (select  autoid from %s order by access desc limit %d )";

		private void Rationalize() {
		}

		public void Dump() {
		}

		Vector<String> runInfoToVector(DAOFilterRunInfo rinfo) {
			Vector<String> v = new Vector<String>();

			if (rinfo == null)
				return null;

			if (rinfo.ConditionValues != null) {
				for (int i = 0; i < rinfo.ConditionValues.size(); i++) {
					DAOFilterConditionValue fd = rinfo.ConditionValues.get(i);
					if (fd.Value == null) {
						v.add("");
					} else {
						v.add(fd.Value);
					}
				}
			}

			return v;
		}

		/***
		 * build an array on DAOFilterConditionValue and order it by the index
		 * in the sql
		 */

		PrepCmd constructArgs(String sql, Vector<String> psw, Vector<String> pm) {
			// Rewrites a statement that mixes ? marks, @pN and @pmN names and @ctx into plain ?
			// marks with matching bind values. When psw is non-empty, each ? is renamed @P1, @P2
			// and so on and paired with psw by position. Each @pmN is renamed @PmN and paired with
			// pm element N-1, and @ctx is paired with the current user id. Values are emitted in
			// the textual order of every occurrence, so a name used twice binds twice. Any
			// exception, such as more ? marks than psw values, makes it return null.
			try {
				PrepCmd rs = null;
				String origSql = sql;

				// build a hashtable of this selection based on sql parameter
				// sequence

				Hashtable paramValues = new Hashtable<String, String>(); // for the query
																// sort

				int start = sql.indexOf("?");
				Vector<String> list = new Vector<String>();
				if (psw != null && psw.size() > 0) {
					String sqlmask;
					// The loop runs once per ? mark, not once per psw value, and each search
					// resumes just past the name that replaced the previous mark.
					for (int i = 0; start != -1; i++) {
						Log.i("constructArgs2:whereArgs", origSql);
						int index = i + 1;
						sqlmask = String.format("@p%d", index);
						String pp = String.format("@P%d", index);
						// Upper-casing the P lets a written @p1 share the value of the first ?
						// mark.
						sql = sql.replaceAll(sqlmask, pp);
						pp = "@P" + index;
						list.add(pp);
						paramValues.put(pp, psw.elementAt(i));
						// replace short parameters with full forms
						sql = sql.replaceFirst("[?]", pp);
						start = sql.indexOf("?", start + pp.length());
					}
				}
				if (pm != null && pm.size() > 0) {
					int i = 0;
					while (i < pm.size()) {
						int index = 1 + i;
						String sqlmask = String.format("@pm%d", index);
						String pp = String.format("@Pm%d", index);
						// After renaming, the exact name added to list is present in the text for
						// the position search below.
						sql = sql.replaceAll(sqlmask, pp);
						pp = String.format("@Pm%d", index);
						list.add(pp);
						paramValues.put(pp, pm.elementAt(i));
						i++;
					}
				}
				// Pass the @ctx parameter to the query
				String context_id = Application.getTheLM().getData(Constants.Property.PROP_USERID);
				paramValues.put("@ctx", context_id);
				list.add("@ctx");
				// All sql parameters ( short and long form are in "list")
				// All Values in paramValues hash

				// Now create an ordered list of additional parameters based on
				// position of this parameter in the sql
				// Now arrange this parameterized query and sort by the order in
				// the original sql

				int p1, index = 0;
				Hashtable<Integer, String> ht = new Hashtable<Integer, String>();
				Vector<Integer> vp = new Vector<Integer>();
				// Maps every position of every name to its value. Because @P1 is also found inside
				// @P10, that shared position first gets @P1's value and is then overwritten when
				// @P10, added later to list, is scanned.
				for (int i = 0; i < list.size(); i++) {
					String lp = list.elementAt(i);
					p1 = Utilities.IndexOf(sql, lp, 0);
					while (p1 != -1) {
						if (!vp.contains(p1)) {
							vp.add(p1);
						}
						ht.put(p1, (String) paramValues.get(lp));
						p1++;
						p1 = Utilities.IndexOf(sql, lp, p1);
					}
				}
				// Same-length substitution, so the positions gathered above stay valid.
				sql = sql.replace("/date", "/Date");
				Integer[] ipr = new Integer[vp.size()];
				vp.toArray(ipr);
				// Sorted positions give the order the ? marks will take. For example, 'a=@Pm1 and
				// u=@ctx and b=@Pm1' with pm [5] for user u7 binds 5, u7, 5.
				Arrays.sort(ipr);
				Vector<String> v = new Vector<String>();
				for (int i = 0; i < ipr.length; i++) {
					v.add(ht.get(ipr[i]));
				}
				String[] args = new String[v.size()];
				v.toArray(args);
				rs = new PrepCmd();
				// now finally we can bind variables
				for (index = list.size() - 1; index >= 0; index--) {
					String sqlmask = list.elementAt(index);
					sql = sql.replace(sqlmask, "?");
				}
				rs.args = args;
				rs.sql = sql;
				return rs;
			} catch (Exception e) {
				e.getMessage();
				return null;
			}

		}

		/**
		 * Prefixes select when the first space-separated word is not select, insert, update,
		 * delete or replace, so 'a from t' becomes 'select a from t'. Text without any space makes
		 * substring throw.
		 */
		public String constructSQL(String sql) {
			sql = sql.trim();
			int index = sql.indexOf(" ");
			String firstWord = sql.substring(0, index);
			String res = sql;
			if (firstWord.compareToIgnoreCase("select") == 0) {
				res = sql;
			} else if (firstWord.compareToIgnoreCase("insert") == 0) {
				res = sql;
			} else if (firstWord.compareToIgnoreCase("update") == 0) {
				res = sql;
			} else if (firstWord.compareToIgnoreCase("delete") == 0) {
				res = sql;
			} else if (firstWord.compareToIgnoreCase("replace") == 0) {
				res = sql;
			} else {
				res = "select " + sql;
			}
			return res;
		}

		/**
		 * Runs a filter query and maps each row's columns by position onto adtGroup.Fields, so
		 * column j must match field j. Paging, verb completion and parameter binding happen before
		 * the query. The cursor is closed in finally, and query errors are logged and rethrown.
		 */
		@Override
		public DAOInstanceData getRowsForLocalSQL(String sql, DAOFilterRunInfo runInfo,
				DAOADTGroup adtGroup) throws Exception {
			StoreCursor cur = null;
			try {

				// Page numbers start at 1: page 3 of size 20 gives limit 21 offset 40, one row
				// more than the page.
				if (runInfo.PageInfo != null) {
					int offset = (runInfo.PageInfo.PageNumber - 1)
							* runInfo.PageInfo.PageSize;
					sql += String.format(" limit %d offset %d",
							runInfo.PageInfo.PageSize + 1, offset);
				}

				sql = constructSQL(sql);
				Vector<String> vpm = runInfoToVector(runInfo);
				PrepCmd rs = null;
				// psw is null, so only @pmN names and @ctx are bound; the SQL has to name its
				// values that way rather than with ? marks.
				rs = constructArgs(sql, null, vpm);
				// The check is case-sensitive, so only a lowercase select at the very start uses
				// the readable handle; anything else, including SELECT, opens the writable one.
				SQLiteDatabase db = (sql.indexOf("select") == 0) ? _addstore.getReadableDatabase() : _addstore.getWritableDatabase();

				DAOInstanceData idata = new DAOInstanceData();
				try {
					synchronized (_innerstore) {
						// Rows are read while the table-name lock is held, so this store's locked
						// key/value writes wait until mapping ends.
						cur = (StoreCursor) db.rawQueryWithFactory(new StoreFactory(), rs.sql, rs.args, null);
						cur.moveToFirst();
						idata.RecordList = new Vector<DAOInstanceData>();
						for (int i = 0; i < cur.getCount(); i++) {
							cur.moveToPosition(i);
							DAOInstanceData InstData = new DAOInstanceData();
							Vector dataList = new Vector<DAOPropertyData>();
							// Reads as many columns as adtGroup has fields. A null cell becomes an
							// empty string, and a read that throws leaves the value null.
							for (int j = 0; j < adtGroup.Fields.length; j++) {
								String value = null;
								try {
									value = (cur.isNull(j)) ? "" : unescape(cur.getString(j));
								} catch (Exception e) {
								}
								DAOPropertyData dt = new DAOPropertyData(adtGroup.Fields[j].Id, adtGroup.Fields[j].Path, value);
								dataList.add(dt);
								// The identity field of the group's own object type supplies
								// InstanceId, with an empty value mapped to 0.
								if (adtGroup.Fields[j].Type == Constants.PropertyType.PT_IDENTITY	&& adtGroup.Fields[j].ObjectType == adtGroup.ObjectType) {
									if (dt.Value.equals(""))
										InstData.InstanceId = 0;
									else
										InstData.InstanceId = Integer.parseInt(dt.Value);
								}
							}
							InstData.DataList = dataList;
							idata.RecordList.add(InstData);
						}
					}
				} catch (Exception e) {
					Log.e("DB EXCEPTION::ADDStore.getrowforlocalSQL",e.getMessage());
					throw e;
				}
				return idata;

			} finally {
				if (cur != null)
					cur.close();
			}
		}

		/**
		 * Returns an open cursor already moved to the first row; callers must close it.
		 */
		public StoreCursor getAllRows() {

			String SELECT = "SELECT autoid,id,data,access from ";
			String sql = SELECT + _innerstore;
			SQLiteDatabase db = _addstore.getReadableDatabase();
			StoreCursor cur = (StoreCursor) db.rawQueryWithFactory(new StoreFactory(), sql, null, null);
			cur.moveToFirst();
			return cur;
		}

		/**
		 * Looks up a key and stamps its access time when found. More than one row for the key
		 * closes the cursor and throws. Otherwise the open cursor, positioned on the first row,
		 * goes back to the caller to close.
		 */
		public StoreCursor getRowsForKey(String key) throws Exception {
			final String SELECT = "SELECT autoid,id,data,access from ";
			final String WHERE = " where id=?";
			String sql = SELECT + _innerstore + WHERE;
			String[] args = new String[] { key };
			SQLiteDatabase db = _addstore.getReadableDatabase();
			StoreCursor cur = (StoreCursor) db.rawQueryWithFactory(new StoreFactory(), sql, args, null);
			cur.moveToFirst();
			if (cur.getCount() > 0) {
				UpdateAccess(key);
			}

			if (cur.getCount() > 1) {
				Dump();
				cur.close();
				String msg = String.format("Multiple rows for %s in %s", key, _innerstore);
				throw new Exception(msg);
			}
			return cur;
		}

		/**
		 * Returns the data column for the key, or null when the key is missing or any step throws.
		 * The cursor is closed in every case.
		 */
		@Override
		public Object Get(String key) {
			StoreCursor cur = null;
			String rs = null;
			try {
				synchronized (_innerstore) {
					cur = getRowsForKey(key);
					if (cur.getCount() == 0)
						return null;
					rs = cur.getData();
				}
			} catch (Exception g) {
				return null;
			} finally {
				if (cur != null)
					cur.close();
			}
			return rs;
		}

		/**
		 * Writes the current time in milliseconds into access for each row with this id; failures
		 * are ignored.
		 */
		private void UpdateAccess(String key) {
			ContentValues cv = new ContentValues();
			long time = System.currentTimeMillis();
			cv.put("access", time);
			String[] args = new String[] { key };
			SQLiteDatabase db;
			try {
				synchronized (_innerstore) {
					db = _addstore.getWritableDatabase();
					db.update(_innerstore, cv, "id=?", args);
				}
			} catch (Exception g) {
			}
		}

		/**
		 * True only when getRowsForKey finds exactly one row: a duplicate key makes it throw, and
		 * the catch returns false. Calling it also refreshes the key's access time.
		 */
		public boolean Exists(String key) {
			boolean rs = false;
			StoreCursor cur = null;
			try {
				cur = getRowsForKey(key);
				if (cur.getCount() > 0) {
					rs = true;
					return rs;
				}
				rs = false;
				return rs;
			} catch (Exception g) {
				return rs;
			} finally {
				if (cur != null)
					cur.close();
			}
		}

		/**
		 * Adds a row with the key, the payload as a String and the current time as access. A
		 * SQLException is dropped, and a non-String payload throws ClassCastException before the
		 * insert.
		 */
		private void Insert(String key, Object payload) {
			ContentValues cv = new ContentValues();
			cv.put("id", key);
			cv.put("data", (String) payload);
			long time = System.currentTimeMillis();
			cv.put("access", time);

			SQLiteDatabase db;
			try {
				db = _addstore.getWritableDatabase();
				db.insert(_innerstore, null, cv);
			} catch (SQLException sqle) {
			}
		}

		/**
		 * Inserts when Exists reports the key absent, otherwise rewrites id and data. access is
		 * not set here because the Exists lookup already refreshed it through getRowsForKey. All
		 * exceptions are swallowed, so callers get no failure signal.
		 */
		@Override
		public void Update(String key, Object payload) {
			ContentValues cv = new ContentValues();
			cv.put("id", key);
			cv.put("data", (String) payload);
			SQLiteDatabase db;
			try {
				synchronized (_innerstore) {
					if (!Exists(key)) {
						Insert(key, payload);
					} else {
						String[] args = new String[] { key };
						db = _addstore.getWritableDatabase();
						db.update(_innerstore, cv, "id=?", args);
						Rationalize();
					}
				}
			} catch (Exception g) {
			}
		}

		/**
		 * Same as Update; taking the lock on the same string again is re-entrant.
		 */
		@Override
		public void Set(String key, Object payload) {
			try {
				synchronized (_innerstore) {
					Update(key, payload);
				}
			} catch (Exception g) {
			}
		}

		@Override
		public void Set2(String key, Object data) {
		}

		@Override
		public void updateData(int adtId, DAOInstanceData data, String sql){
			
		}
		@Override
		public void deleteData(int adtId, DAOInstanceData data, String keyName){
			
		}
		@Override
		public void updateData(int adtId,DAOInstanceData data, String existsSql,
				String insertSql,String updateSql){
			
		}

		/**
		 * Deletes each row with this id; errors are ignored.
		 */
		@Override
		public void Drop(String key) {
			SQLiteDatabase db;
			try {
				synchronized (_innerstore) {
					String args[] = new String[] { key };
					db = _addstore.getWritableDatabase();
					db.delete(_innerstore, "id=?", args);
					Rationalize();
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Copies all rows into a Hashtable of id to data, where a later row with the same id
		 * replaces the earlier one. A null id or data makes put throw, leaving only the entries
		 * gathered before it.
		 */
		@Override
		public Object GetAll() {
			Hashtable h = new Hashtable();
			StoreCursor cur = null;
			try {
				cur = getAllRows();
				for (int i = 0; i < cur.getCount(); i++) {
					cur.moveToPosition(i);
					h.put(cur.getId(), cur.getData());
				}
			} catch (Exception g) {
			} finally {
				if (cur != null)
					cur.close();
			}
			return h;
		}

		/**
		 * Empties the table with a DELETE; the table itself stays.
		 */
		@Override
		public void Reset() {
			try {
				synchronized (_innerstore) {
					String sql = String.format("DELETE from %s", _innerstore);
					SQLiteDatabase db = _addstore.getWritableDatabase();
					db.execSQL(sql);
					Rationalize();
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Row count of the table, or 0 when the query fails.
		 */
		@Override
		public int GetStoreSize() {
			StoreCursor cur = null;
			int sz = 0;
			try {
				cur = getAllRows();
				sz = cur.getCount();
			} catch (Exception g) {
			} finally {
				if (cur != null)
					cur.close();
			}
			return sz;
		}

		@Override
		public boolean hasKey(String key) {
			return Exists(key);
		}

		@Override
		public void execRawSql(String sql, Vector psw, DAOFilterRunInfo rinfo) {

			Vector<String> vpm = runInfoToVector(rinfo);
			PrepCmd rs = null;
			rs = constructArgs(sql, psw, vpm);
			// Now Exec the damn thing
			SQLiteDatabase db = _addstore.getReadableDatabase();
			try {
				synchronized (_innerstore) {
					exec(rs);
				}
			} catch (Exception e) {
				Trace.WriteInfo("ADDStore.execRawSql", e.getMessage());
			}
		}

		/**
		 * Compiles and runs one statement inside a transaction, serialized on the lock shared with
		 * updateData and deleteData. Arguments bind at positions 1 to n, with null bound as SQL
		 * NULL. On any failure the trace is printed and endTransaction runs without
		 * setTransactionSuccessful, so the change rolls back.
		 */
		public void exec(PrepCmd rs) {
			SQLiteDatabase db = getWritableDatabase();
			synchronized (lock) {
				db.beginTransaction();
				try {
					SQLiteStatement st = db.compileStatement(rs.sql);
					String[] args = rs.args;
					// A bind error at one position is skipped, and the remaining arguments are
					// still bound.
					for (int j = 0; j < args.length; j++) {
						String arg = args[j];
						try {
							if (arg == null) {
								st.bindNull(1 + j);
							} else {
								st.bindString(1 + j, arg);
							}
						} catch (SQLException sq) {
						}
					}
					st.execute();
					st.clearBindings();
					st.close();
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}

		@Override
		public DAOInstanceData getRowsForRawSQL(String sql, String[] params) {
			sql = sql.replace("/date", "/Date");
			String context_id = Application.getTheLM()
					.getData(Constants.Property.PROP_USERID);
			sql = Utilities.replace(sql, "@ctx", context_id);
			sql = Utilities.replace(sql, "@Ctx", context_id);
			DAOInstanceData idata = new DAOInstanceData();
			SQLiteDatabase db = _addstore.getReadableDatabase();
			// determine if parameterized values were used
			if (sql.toLowerCase().indexOf("@pm1") != -1
					|| sql.toLowerCase().indexOf("?") != -1) {
			} else {
				// Without @pm1 or a ? mark, params are ignored.
				params = null;
			}
			Vector vpsw = params == null ? null : new Vector(Arrays
					.asList(params));
			Vector vpm = params == null ? null : new Vector(Arrays
					.asList(params));
			PrepCmd rs = constructArgs(sql, vpsw, vpm);
			StoreCursor cur = null;
			try {
				cur = (StoreCursor) db.rawQueryWithFactory(new StoreFactory(),
						rs.sql, rs.args, null);
				cur.moveToFirst();
				idata.RecordList = new Vector<DAOInstanceData>();
				for (int i = 0; i < cur.getCount(); i++) {
					cur.moveToPosition(i);
					DAOInstanceData InstData = new DAOInstanceData();
					Vector dataList = new Vector<DAOPropertyData>();
					int cc = cur.getColumnCount();
					for (int j = 0; j < cc; j++) {
						String value = null;
						try {
							// Unlike getRowsForLocalSQL, a null cell stays null here instead of
							// becoming an empty string.
							value = unescape(cur.getString(j));
						} catch (Exception e) {
						}
						DAOPropertyData dt = new DAOPropertyData(-1, cur
								.getColumnName(j), value);
						dataList.add(dt);
					}
					InstData.DataList = dataList;
					idata.RecordList.add(InstData);
				}
				return idata;
			} catch (Exception g) {
				// Errors are traced, and whatever rows were read so far are returned.
				Trace.WriteInfo("ADDStore.getRowsForRawSQL", g.getMessage());
			} finally {
				if (cur != null)
					cur.close();
			}
			return idata;
		}

		/**
		 * Collapses each pair of backslash characters into one, so two backslashes stored between
		 * a and b read back as one. Null passes through unchanged.
		 */
		private String unescape(String data) {
			if (data == null)
				return data;
			data = Utilities.replace(data, "\\\\", "\\");
			return data;
		}

		/**
		 * Delegates to the outer ADDStore, which writes the download into the app's private files.
		 */
		@Override
		public String storeImage(String url, String name) {
			return _addstore.storeImage(url, name);
		}
	}

	/**
	 * Monitor shared by exec, updateData and deleteData, so only one of their transactions runs at
	 * a time.
	 */
	Object lock = new Object();

	/**
	 * Asset name of the zip whose entry holds the database file.
	 */
	private static final String DATABASE_ZIP_NAME = "RenvoliaStore.jet";
	private final Context mContext;

	/**
	 * One inner store per table, created in the constructor and handed out by Get.
	 */
	ADDInnerStore _addlayoutstore = null;
	ADDInnerStore _addimgstore = null;
	ADDInnerStore _addcredstore = null;
	ADDInnerStore _addadvtstore = null;// ADT Mapping Store
	ADDInnerStore _addversionstore = null;
	ADDInnerStore _filterresstore = null; // Store for filters

	/**
	 * Registers the helper at the database path, prepares the file through createDataBase, then
	 * wraps each table. An IOException becomes an Error, and other exceptions from the copy
	 * propagate as declared.
	 */
	public ADDStore(int maxlayout, int maximage, int maxadvt) throws Exception {
		super(Application.getTheApp(), ADDConstants.Path.getDBPath().getPath(), null, DATABASE_VERSION);
		mContext = Application.getTheApp();
		try {
			createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		_addlayoutstore = new ADDInnerStore("layoutstore", maxlayout, this);
		_addimgstore = new ADDInnerStore("imagestore", maximage, this);
		_addcredstore = new ADDInnerStore("credentialstore", 3, this);
		_addadvtstore = new ADDInnerStore("advtstore", maxadvt, this);
		_addversionstore = new ADDInnerStore("versionstore", -1, this);
		_filterresstore = new ADDInnerStore("filterresstore", -1, this);
	}

	/**
	 * No schema SQL runs in either hook; the tables come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/***
	 * Create a empty database on the system and rewrite it with your own
	 * database.
	 * */
	public void createDataBase() throws Exception {
		// Old files are removed first, and then the current file is copied only if it cannot be
		// opened.
		DropOldDB();
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// Opening and closing through the helper creates an empty database file at the path,
			// which the copy then overwrites.
			this.getReadableDatabase().close();
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	private void DropOldDB() {
		try {
			// With DB_VERSION_INTERNAL at 3, this deletes RenvoliaStore.sqlite,
			// RenvoliaStore1.sqlite and RenvoliaStore2.sqlite in the database location.
			for (int i = DB_VERSION_INTERNAL; i > 0; i--) {
				String dbName_old = "RenvoliaStore";
				int v = i - 1;
				// A DB_VERSION_INTERNAL of 0 or less runs no iteration and deletes nothing.
				String v1 = (v == 0) ? "" : String.valueOf(v);
				String oldDBpath = ADDConstants.Path.getDBLocation()+ "/" + dbName_old + v1 + ".sqlite";
				File file = new File(oldDBpath);
				if (file.isFile()) {
					deleteFile(file);
				}
			}
		} catch (Exception e) {
			Trace.WriteInfo("ADDStore.DropOldDB","Error deleting database");
		}
	}

	/**
	 * Logs only when delete returns true. A SecurityException is printed and passed to
	 * RenvoliaException.InnerException rather than thrown.
	 */
	private void deleteFile(File file) {
		try {
			if (file.delete()) {
				Trace.WriteInfo("ADDStore.deleteFile", "Old database is deleted");
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			RenvoliaException.InnerException(e);
		}
	}

	/***
	 * Check if the database already exists to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() throws RenvoliaException {

		// Reports whether the database opens read-only. A missing SD card or an open failure is
		// logged and yields false, and a database that opens is closed at once.
		SQLiteDatabase checkDB = null;
		try {
			if (!ADDUtil.isSDCardMounted())
				throw new SQLiteException("Could not open Database. Please check if SDCard is present. Exiting application...");
			// Opened only as a check, without setting up localized collators.
			checkDB = SQLiteDatabase.openDatabase(ADDConstants.Path.getDBPath().getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException sle) {
			Trace.WriteInfo("checkDataBase", sle.getMessage());
		}

		if (checkDB != null) {
			checkDB.close();
		}
		return (checkDB != null ? true : false);
	}

	/***
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 */
	private void copyDataBase() throws Exception {
		// Unzips the asset stream into the database path. Every zip entry is written to that same
		// path through a new output stream, so with several entries the last one is the file left
		// behind.
		InputStream myInput = null;
		OutputStream myOutput = null;
		ZipInputStream zipInputStream = null;
		File databaseFile = null;
		try {
			// step 1: Check for SDCard
			if (!ADDUtil.isSDCardMounted())
				throw new Exception("Could not open Database. Please check if SDCard is present. Exiting application...");
			// step 2: Open your local db as the input stream
			myInput = mContext.getAssets().open(DATABASE_ZIP_NAME);

			zipInputStream = new ZipInputStream(new BufferedInputStream(myInput));
			while (zipInputStream.getNextEntry() != null) {
				// step 3: Open the empty db as the output stream
				databaseFile = ADDConstants.Path.getDBPath();
				myOutput = new FileOutputStream(databaseFile);
				// step 4: Transfer bytes from the inputfile to the
				// outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of the current entry, not of the whole zip, so this
				// loop copies one entry.
				while ((length = zipInputStream.read(buffer)) != -1) {
					myOutput.write(buffer, 0, length);
				}

				// step 5: Close the streams
				myOutput.flush();
				myOutput.close();
			}
			zipInputStream.close();
		} catch (Exception ex) {
			// Failures whose message mentions "space" show a status. Every failure deletes the
			// partial or empty database file and propagates, so the next start copies it again.
			if (ex.getMessage() != null && ex.getMessage().indexOf("space") != -1) {
				ADDConfirmation.showToast("Could not copy database to SDCard.Insufficient Disk space.");
				deleteFile(databaseFile);
				throw ex;
			} else {
				Trace.WriteInfo("ADDStore.copyDataBase", ex.getMessage());
				deleteFile(ADDConstants.Path.getDBPath());
				throw ex;
			}
		} finally {
			if (myOutput != null) {
				myOutput.close();
			}
			if (zipInputStream != null) {
				zipInputStream.close();
			}
			if (myInput != null) {
				myInput.close();
			}
		}
	}

	public void closeDataBase() {
	}

	private void execMultipleSQL(SQLiteDatabase db, String[] sql) {
		for (String s : sql)
			if (s.trim().length() > 0)
				db.execSQL(s);
	}

	private Object get(Object array, long index) {
		return null;
	}

	private void set(Object array, long index, Object value) {
	}

	@Override
	public void Set(String dbname, Object payload) {
	}

	@Override
	public void Set2(String dbname, Object payload) {
	}

	@Override
	public boolean hasKey(String key) {
		return false;
	}

	/**
	 * Hands out the inner store for a table name; any other name, compared case-sensitively, gives
	 * null.
	 */
	@Override
	public Object Get(String key) {
		if (key.compareTo("layoutstore") == 0) {
			return _addlayoutstore;
		} else if (key.compareTo("imagestore") == 0) {
			return _addimgstore;
		} else if (key.compareTo("credentialstore") == 0) {
			return _addcredstore;
		} else if (key.compareTo("advtstore") == 0) {
			return _addadvtstore;
		} else if (key.compareTo("versionstore") == 0) {
			return _addversionstore;
		} else if (key.compareTo("filterresstore") == 0) {
			return _filterresstore;
		}
		return null;
	}

	@Override
	public void Drop(String Key) {

	}

	@Override
	public void Update(String dbname, Object payload) {
	}

	@Override
	public Object GetAll() {
		return null;
	}

	/**
	 * Clears the layout, image, credential, advt and version tables.
	 */
	@Override
	public void Reset() {
		if (_addlayoutstore != null) {
			_addlayoutstore.Reset();
		}
		if (_addimgstore != null) {
			_addimgstore.Reset();
		}
		if (_addcredstore != null) {
			_addcredstore.Reset();
		}
		if (_addadvtstore != null) {
			_addadvtstore.Reset();
		}
		if (_addversionstore != null) {
			_addversionstore.Reset();
		}
	}

	/**
	 * Total rows across the same five tables that Reset clears.
	 */
	@Override
	public int GetStoreSize() {
		int sz = 0;
		if (_addlayoutstore != null) {
			sz += _addlayoutstore.GetStoreSize();
		}
		if (_addimgstore != null) {
			sz += _addimgstore.GetStoreSize();
		}
		if (_addcredstore != null) {
			sz += _addcredstore.GetStoreSize();
		}
		if (_addadvtstore != null) {
			sz += _addadvtstore.GetStoreSize();
		}
		if (_addversionstore != null) {
			sz += _addversionstore.GetStoreSize();
		}
		return sz;
	}

	/**
	 * Filter queries and raw SQL all run against the filterresstore inner store.
	 */
	@Override
	public DAOInstanceData getRowsForLocalSQL(String sql, DAOFilterRunInfo runInfo, DAOADTGroup adtGroup) throws Exception {
		return _filterresstore.getRowsForLocalSQL(sql, runInfo, adtGroup);
	}

	@Override
	public void execRawSql(String sql, Vector psw, DAOFilterRunInfo runInfo) {
		_filterresstore.execRawSql(sql, psw, runInfo);
	}

	@Override
	public DAOInstanceData getRowsForRawSQL(String sql, String[] params) {
		return _filterresstore.getRowsForRawSQL(sql, params);
	}

	/**
	 * Return the name of the image saved to the internal file system.
	 */
	@Override
	public String storeImage(String url, String name) {
		// Streams the URL's content into a private app file called name. Returns null after a
		// malformed URL or an I/O failure.
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL aURL = new URL(url);
			in = (InputStream) aURL.getContent();
			out = mContext.openFileOutput(name, Context.MODE_PRIVATE);

			byte[] buf = new byte[1024];
			int size = 0;

			// Transfer bytes from the URL to the file
			while ((size = in.read(buf)) > 0) {
				out.write(buf, 0, size);
			}

			return name;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Close streams no matter what happens.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				// Ignore
			}
		}
		return null;
	}

	/**
	 * Runs one compiled statement per record in a single transaction under lock, binding each
	 * record's DataList values in order to positions 1 to n. Two records of three values each run
	 * the statement twice with three bindings. Any failure prints the trace and leaves the
	 * transaction unmarked, so every record rolls back.
	 */
	@Override
	public void updateData(int adtId, DAOInstanceData data, String sql) {
		
		SQLiteDatabase db = getWritableDatabase();
		synchronized(lock){
		db.beginTransaction();
	    try {
	            SQLiteStatement st = db.compileStatement(sql);
	            Vector<DAOInstanceData> rl = data.RecordList;
	            for(DAOInstanceData id : rl){
	            	int length = id.DataList.size();
	            	for(int i=0;i<length;i++){
	            	String dataValue = id.DataList.elementAt(i).Value;
	            	  try {
	            		  if (dataValue == null) {
                              st.bindNull(1 + i);
                          } else {
                              st.bindString(1 + i, dataValue);
                          }
	                      
	                  } catch (SQLException sq) {
	                  }
	            	
	            }
	          st.execute();
              // Clearing means a shorter next record leaves none of this record's values at the
              // higher positions.
              st.clearBindings();
	            }
	            st.close();
	        db.setTransactionSuccessful();
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	    finally {
	        db.endTransaction();
	    }
		}
	}

	@Override
	public void updateData(int adtId, DAOInstanceData data, String existsSql,	String insertSql, String updateSql) {
		// existsSql and updateSql are not used.
		updateData(adtId, data, insertSql);
	}

	/**
	 * For each record, DataList element 0 is read as an ADT id and element 1 as an instance id.
	 * Only records whose ADT id equals adtId bind the instance id to the first ? and run: with
	 * adtId 7 and records (7, 12) and (9, 3), only the statement for 12 runs. A parse or SQL
	 * failure is swallowed, and the whole transaction rolls back.
	 */
	@Override
	public void deleteData(int adtId, DAOInstanceData data, String sql) {
		SQLiteDatabase db = getWritableDatabase();
		synchronized(lock){
			db.beginTransaction();
			try{
				SQLiteStatement st = db.compileStatement(sql);
				Vector<DAOInstanceData> rl = data.RecordList;
				for(DAOInstanceData id:rl ){
					DAOPropertyData adtIdProperty = id.DataList.elementAt(0);
					DAOPropertyData instIdProperty = id.DataList.elementAt(1);
					int aid = Integer.parseInt(adtIdProperty.Value);
					int iid = Integer.parseInt(instIdProperty.Value);
					if(aid == adtId){
						st.bindLong(1, iid);
						st.execute();
						st.clearBindings();
					}
				}
				st.close();
				db.setTransactionSuccessful();
				}catch(Exception e){
					
				}finally{
					db.endTransaction();
		}
	   }
	}
}
