/*
 * Stand-in for org.json.me.JSONObject of the org.json.me library (the J2ME port of org.json),
 * which is not served by the package registries. It hands on to org.json.JSONObject (present in
 * android-all). As in the J2ME library, keys() gives an Enumeration and the checked
 * org.json.me.JSONException is thrown. optNonEmptyString(key, default) is an addition of this
 * project: the value, or the default when the key is missing or its value is null or empty.
 */
package org.json.me;

import java.util.Enumeration;
import java.util.Iterator;

public class JSONObject
{
	/** The JSON null value. */
	public static final Object NULL = org.json.JSONObject.NULL;

	final org.json.JSONObject _obj;

	public JSONObject()
	{
		_obj = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException
	{
		try {
			_obj = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONObject(org.json.JSONObject obj)
	{
		_obj = obj;
	}

	// org.json values are wrapped into org.json.me ones on the way out, and unwrapped on the way in
	static Object wrap(Object value)
	{
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject)value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray)value);
		return value;
	}

	static Object unwrap(Object value)
	{
		if (value instanceof JSONObject)
			return ((JSONObject)value)._obj;
		if (value instanceof JSONArray)
			return ((JSONArray)value)._arr;
		return value == null ? NULL : value;
	}

	public Object get(String key) throws JSONException
	{
		try {
			return wrap(_obj.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public Object opt(String key)
	{
		return wrap(_obj.opt(key));
	}

	public String getString(String key) throws JSONException
	{
		try {
			return _obj.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String key) throws JSONException
	{
		try {
			return _obj.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException
	{
		try {
			return new JSONObject(_obj.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException
	{
		try {
			return new JSONArray(_obj.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String optString(String key)
	{
		return _obj.optString(key);
	}

	public String optString(String key, String defaultValue)
	{
		return _obj.optString(key, defaultValue);
	}

	// the value, or defaultValue when the key is missing or its value is null or empty
	public String optNonEmptyString(String key, String defaultValue)
	{
		if (isNull(key))
			return defaultValue;
		String value = _obj.optString(key);
		return value.length() == 0 ? defaultValue : value;
	}

	public int optInt(String key)
	{
		return _obj.optInt(key);
	}

	public int optInt(String key, int defaultValue)
	{
		return _obj.optInt(key, defaultValue);
	}

	public JSONObject optJSONObject(String key)
	{
		org.json.JSONObject o = _obj.optJSONObject(key);
		return o == null ? null : new JSONObject(o);
	}

	public JSONArray optJSONArray(String key)
	{
		org.json.JSONArray a = _obj.optJSONArray(key);
		return a == null ? null : new JSONArray(a);
	}

	public boolean has(String key)
	{
		return _obj.has(key);
	}

	public boolean isNull(String key)
	{
		return _obj.isNull(key);
	}

	public int length()
	{
		return _obj.length();
	}

	public Enumeration keys()
	{
		final Iterator it = _obj.keys();
		return new Enumeration() {
			public boolean hasMoreElements()
			{
				return it.hasNext();
			}

			public Object nextElement()
			{
				return it.next();
			}
		};
	}

	public JSONObject put(String key, Object value) throws JSONException
	{
		try {
			_obj.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	public String toString()
	{
		return _obj.toString();
	}
}
