package renvolia.mobile.framework.serialization;

import java.util.Vector;

/**
 * A filter run: the filter, its condition values, the page wanted (null = all rows) and the
 * sort columns. ConvertLocal asks for dates in the context time zone.
 */
public class DAOFilterRunInfo extends DAOObject
{
	public int FilterId;
	public boolean ConvertLocal;
	public Vector<DAOFilterConditionValue> ConditionValues;
	public DAOFilterPageInfo PageInfo;
	public Vector<DAOFilterSortInfo> SortColumns;

	public DAOFilterRunInfo()
	{
	}
}
