package renvolia.mobile.framework.serialization;

/**
 * A menu item: label, image (drawable name), ItemData (layout id for Type 17, otherwise a link),
 * CountSql (notification ids for the badge) and ExpressionSql (visibility SQL).
 */
public class DAOLayoutMenuItem extends DAOObject
{
	public int Id;
	public String Name;
	public String Image;
	public String ItemData;
	public int Type;
	public String CountSql;
	public String ExpressionSql;

	public DAOLayoutMenuItem()
	{
	}
}
