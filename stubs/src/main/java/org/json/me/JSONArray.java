/*
 * Stand-in for org.json.me.JSONArray of the org.json.me library (the J2ME port of org.json),
 * which is not served by the package registries. It hands on to org.json.JSONArray (present in
 * android-all) and throws the checked org.json.me.JSONException.
 */
package org.json.me;

public class JSONArray
{
	final org.json.JSONArray _arr;

	public JSONArray()
	{
		_arr = new org.json.JSONArray();
	}

	public JSONArray(String source) throws JSONException
	{
		try {
			_arr = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONArray(org.json.JSONArray arr)
	{
		_arr = arr;
	}

	public int length()
	{
		return _arr.length();
	}

	public Object get(int index) throws JSONException
	{
		try {
			return JSONObject.wrap(_arr.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public Object opt(int index)
	{
		return JSONObject.wrap(_arr.opt(index));
	}

	public JSONObject getJSONObject(int index) throws JSONException
	{
		try {
			return new JSONObject(_arr.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject optJSONObject(int index)
	{
		org.json.JSONObject o = _arr.optJSONObject(index);
		return o == null ? null : new JSONObject(o);
	}

	public boolean isNull(int index)
	{
		return _arr.isNull(index);
	}

	public JSONArray put(Object value)
	{
		_arr.put(JSONObject.unwrap(value));
		return this;
	}

	public String toString()
	{
		return _arr.toString();
	}
}
