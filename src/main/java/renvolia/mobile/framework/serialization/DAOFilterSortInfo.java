package renvolia.mobile.framework.serialization;

/**
 * A sort column of a filter run (PropertyId -1 = the filter's default column).
 */
public class DAOFilterSortInfo extends DAOObject
{
	public int PropertyId;
	public String PropertyPath;
	public int Direction;
	public int Order;

	public DAOFilterSortInfo()
	{
	}
}
