package renvolia.mobile.framework.serialization;

/**
 * Use of a login group field: PropUsageType (Constants.PropertyUsageType) 1 user name,
 * 2 password, 3 external user name, 4 external password, 5 invisible (device id).
 */
public class DAOLoginSchemeMapping extends DAOObject
{
	public int PropertyId;
	public int PropUsageType;

	public DAOLoginSchemeMapping()
	{
	}
}
