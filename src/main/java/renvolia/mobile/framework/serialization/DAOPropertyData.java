package renvolia.mobile.framework.serialization;

/**
 * One property value of an instance: property Id, optional Path and the value as text.
 */
public class DAOPropertyData extends DAOObject
{
	public int Id;
	public String Path;
	public String Value;

	public DAOPropertyData()
	{
	}

	public DAOPropertyData(int id, String path, String value)
	{
		Id = id;
		Path = path;
		Value = value;
	}

	// the key of this value among the fields of its group: the Id, or "<Id>.<Path>" when Path is set
	public String getUId()
	{
		return getUId(Id, Path);
	}

	static String getUId(int id, String path)
	{
		if (path == null || path.length() == 0)
			return Integer.toString(id);
		return Integer.toString(id) + "." + path;
	}
}
