package renvolia.mobile.framework.serialization;

/**
 * The page of a filter run: PageNumber from 1, PageSize rows (one more row back means there is
 * a next page).
 */
public class DAOFilterPageInfo extends DAOObject
{
	public int PageNumber;
	public int PageSize;

	public DAOFilterPageInfo()
	{
	}
}
