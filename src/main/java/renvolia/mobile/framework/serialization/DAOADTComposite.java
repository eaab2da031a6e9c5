package renvolia.mobile.framework.serialization;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * A composite's metadata: the composite, the actions it uses, its Meta (a DAOADTMenu for a menu,
 * CompositeType 4, otherwise a DAOADTGroup of fields) and the list row style template.
 */
public class DAOADTComposite extends DAOObject
{
	public DAOComposite Composite;
	public DAOAction[] Actions;
	public Object Meta;
	public JSONObject StyleJson;

	public DAOADTComposite()
	{
	}

	public DAOObject fromJSON(JSONObject json) throws JSONException
	{
		super.fromJSON(json);
		if (Meta instanceof JSONObject)
		{
			DAOObject meta = (Composite != null && Composite.CompositeType == 4) ? (DAOObject)new DAOADTMenu() : new DAOADTGroup();
			Meta = meta.fromJSON((JSONObject)Meta);
		}
		return this;
	}
}
