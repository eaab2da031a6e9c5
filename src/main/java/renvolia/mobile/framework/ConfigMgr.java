package renvolia.mobile.framework;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The app's settings, keyed by Constants.ConfigId. Each value is kept in the local store
 * (credentialstore, key "config_<id>"), so it survives a restart; a store reset clears them
 * together with the credentials.
 */
public class ConfigMgr {

	private static final String STORE_NAME = "credentialstore";
	private static final String KEY_PREFIX = "config_";

	private Hashtable _values = new Hashtable();

	public ConfigMgr() {
		Hashtable stored = (Hashtable) getStore().GetAll();
		Enumeration keys = stored.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object value = stored.get(key);
			if (key.startsWith(KEY_PREFIX) && value != null)
				_values.put(key.substring(KEY_PREFIX.length()), value);
		}
		// this build is the Android client on SQLite
		if (getValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE) == null)
			setValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE, Integer.toString(Constants.Device.ADD));
		if (getValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == null)
			setValue(Constants.ConfigId.CONFIG_ID_DBTYPE, Integer.toString(Constants.Database.Sqlite));
	}

	private IDevStore getStore() {
		return (IDevStore) StoreMgr._devStore.Get(STORE_NAME);
	}

	/**
	 * The value, or null when it was never set.
	 */
	public String getValue(int id) {
		synchronized (_values) {
			return (String) _values.get(Integer.toString(id));
		}
	}

	/**
	 * The value as a number; 0 when it is not set or not a number.
	 */
	public int getIntValue(int id) {
		String value = getValue(id);
		try {
			return Integer.parseInt(value.trim());
		}
		catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Stores the value; null removes it.
	 */
	public void setValue(int id, String value) {
		String key = Integer.toString(id);
		synchronized (_values) {
			if (value == null) {
				_values.remove(key);
				getStore().Drop(KEY_PREFIX + key);
			}
			else {
				_values.put(key, value);
				getStore().Set(KEY_PREFIX + key, value);
			}
		}
	}
}
