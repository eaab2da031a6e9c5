package renvolia.mobile.framework.serialization;

/**
 * One setting of a composite (Constants.CompositeData keys such as "PageSize" or "CND").
 */
public class DAOCompositeData extends DAOObject
{
	public String Name;
	public String Value;

	public DAOCompositeData()
	{
	}
}
