package renvolia.mobile.framework.serialization;

import org.json.me.JSONException;

/**
 * A field of a group: property Id, Path, caption Name, Type (Constants.PropertyType), the object
 * type it belongs to, flags, maximum length (0 = no limit) and its constraints (DAOADTGroup
 * .Constraints ids).
 */
public class DAOADTGroupProperty extends DAOObject
{
	public int Id;
	public String Path;
	public String Name;
	public int Type;
	public int ObjectType;
	public boolean Mandatory;
	public boolean Editable;
	public boolean Visible = true;
	public int MaxLength;
	public int[] ConstraintIds;

	public DAOADTGroupProperty()
	{
	}

	// a copy whose changes do not touch this field
	public DAOADTGroupProperty Clone()
	{
		DAOADTGroupProperty copy = new DAOADTGroupProperty();
		try {
			copy.fromJSON(toJSON());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return copy;
	}

	public String getUId()
	{
		return DAOPropertyData.getUId(Id, Path);
	}
}
