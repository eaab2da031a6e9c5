package renvolia.mobile.framework;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * The framework's view of the device store (ADDStore): the SQL on the local database and the
 * key/value stores (tables layoutstore, imagestore, credentialstore, advtstore, versionstore,
 * filterresstore; Get(name) on the device store gives each as an IDevStore).
 */
public class StoreMgr {

	// the device store; set by Application.Start
	public static IDevStore _devStore = null;

	public static IDevStore getDevStore() {
		return _devStore;
	}

	static IDevStore getStore(String name) {
		return (IDevStore)_devStore.Get(name);
	}

	/**
	 * SQL on the local database: raw statements and local filters.
	 */
	public static class FilterResultStore {

		public FilterResultStore() {
		}

		/**
		 * Runs sql with the params bound to its '?' (or @pm1..) in order; every column comes back
		 * as a cell. Also runs INSERT/UPDATE statements. RecordList is null when it failed.
		 */
		public static DAOInstanceData GetRowsForRawSQL(String sql, String[] params) {
			return _devStore.getRowsForRawSQL(sql, params);
		}

		/**
		 * Runs a local filter; null when it failed.
		 */
		public DAOInstanceData GetResult(DAOFilterRunInfo runInfo, String qry) {
			try {
				return Run(runInfo, qry);
			}
			catch (Exception e) {
				Trace.WriteInfo("StoreMgr.FilterResultStore", "filter " + runInfo.FilterId + ": " + e.toString());
				return null;
			}
		}

		/**
		 * Runs qry, or the filter's FilterStore SQL when qry is null, with the condition values of
		 * runInfo as @pm1..@pmN and its page (if any); the columns map onto the filter's group.
		 */
		static DAOInstanceData Run(DAOFilterRunInfo runInfo, String qry) throws Exception {
			OfflineHelper helper = Application.getTheOfflineHelper();
			String sql = (qry != null) ? qry : helper.getLocalSQL(runInfo.FilterId);
			if (sql == null)
				throw new RenvoliaException(-1, "No local SQL for filter " + runInfo.FilterId);
			return _devStore.getRowsForLocalSQL(sql, runInfo, helper.getGroup(runInfo.FilterId));
		}
	}

	/**
	 * The stored log-in: user, password and the last log-in status ("", "Success", "Failed").
	 */
	public static class CredentialStore {
		static final String KEY_USER = "user";
		static final String KEY_PASSWORD = "password";
		static final String KEY_LOGINSTATUS = "loginstatus";

		static IDevStore store() {
			return getStore("credentialstore");
		}

		public static void StoreUser(String user) {
			store().Set(KEY_USER, user);
		}

		public static String GetUser() {
			return (String)store().Get(KEY_USER);
		}

		// null clears the password
		public static void UpdatePassword(String password) {
			store().Set(KEY_PASSWORD, password);
		}

		public static String GetPassword() {
			return (String)store().Get(KEY_PASSWORD);
		}

		public static void StoreLoginStatus(String status) {
			store().Set(KEY_LOGINSTATUS, status);
		}

		// "" when none is stored
		public static String LastLoginStatus() {
			String status = (String)store().Get(KEY_LOGINSTATUS);
			return (status == null) ? "" : status;
		}

		public static void Reset() {
			store().Reset();
		}
	}

	/**
	 * Versions: "<objectType>_0" holds the data version of a synced object type (text), and
	 * "<objectType>_<id>" a VersionInfo (layouts: "17_<layoutId>").
	 */
	public static class VersionStore {

		public VersionStore() {
		}

		/**
		 * The version of one object, stored as "<objectType>,<id>,<modifiedAt>".
		 */
		public class VersionInfo {
			public int _objectType;
			public int _id;
			public String _date;

			public VersionInfo(int objectType, int objectId, String modifiedAt) {
				_objectType = objectType;
				_id = objectId;
				_date = modifiedAt;
			}
		}

		static IDevStore store() {
			return getStore("versionstore");
		}

		// null when absent
		public static String Get(String key) {
			return (String)store().Get(key);
		}

		public static void Persist(String key, String version) {
			store().Set(key, version);
		}

		public static void Persist(String key, VersionInfo info) {
			store().Set(key, info._objectType + "," + info._id + "," + (info._date == null ? "" : info._date));
		}

		/**
		 * The VersionInfo of every object of the type (keys "<objectType>_*").
		 */
		public static Vector GetVersionInfoTable(int objectType) {
			Vector table = new Vector();
			VersionStore owner = new VersionStore();
			String prefix = objectType + "_";
			Hashtable all = (Hashtable)store().GetAll();
			Enumeration keys = all.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				if (!key.startsWith(prefix))
					continue;
				String value = (String)all.get(key);
				int c1 = value.indexOf(',');
				int c2 = value.indexOf(',', c1 + 1);
				table.addElement(owner.new VersionInfo(Integer.parseInt(value.substring(0, c1)),
						Integer.parseInt(value.substring(c1 + 1, c2)), value.substring(c2 + 1)));
			}
			return table;
		}
	}

	/**
	 * Layout metadata as the server sent it (the JSON of a DAOADTLayout), by layout id.
	 */
	public static class LayoutStore {

		static IDevStore store() {
			return getStore("layoutstore");
		}

		// null when the layout is not stored
		public static String Get(int layoutId) {
			return (String)store().Get(Integer.toString(layoutId));
		}

		public static void Persist(int layoutId, String webResponse) {
			store().Set(Integer.toString(layoutId), webResponse);
		}
	}
}
