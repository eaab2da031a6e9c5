package renvolia.mobile.framework.serialization;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * A layout with the metadata of its composites, as the server sends it. webResponse keeps the
 * JSON text it was read from (what LayoutStore persists); it is not part of the JSON form.
 */
public class DAOADTLayout extends DAOObject
{
	public DAOLayout Layout;
	public DAOADTComposite[] Composites;
	public transient String webResponse;

	public DAOADTLayout()
	{
	}

	public DAOObject fromJSON(JSONObject json) throws JSONException
	{
		super.fromJSON(json);
		webResponse = json.toString();
		return this;
	}
}
