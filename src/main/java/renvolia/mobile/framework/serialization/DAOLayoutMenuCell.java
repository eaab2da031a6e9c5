package renvolia.mobile.framework.serialization;

/**
 * A cell of a menu, showing the item MenuItemId. Visible 0 hides it.
 */
public class DAOLayoutMenuCell extends DAOObject
{
	public int MenuId;
	public int MenuItemId;
	public int Order;
	public int Level;
	public int Visible;

	public DAOLayoutMenuCell()
	{
	}
}
