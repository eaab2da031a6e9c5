package renvolia.mobile.framework.serialization;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Base of the serialization records. A record's JSON form is an object whose keys are the
 * record's public field names (see JSONSerializer).
 */
public abstract class DAOObject
{
	/**
	 * Sets the fields named by the keys of json; fields whose key is missing or null keep their
	 * value. Returns this record.
	 */
	public DAOObject fromJSON(JSONObject json) throws JSONException
	{
		JSONSerializer.fill(this, json);
		return this;
	}

	public JSONObject toJSON()
	{
		return JSONSerializer.fieldsToJSON(this);
	}

	public String toJSONString()
	{
		return toJSON().toString();
	}
}
