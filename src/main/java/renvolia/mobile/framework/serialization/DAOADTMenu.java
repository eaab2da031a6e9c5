package renvolia.mobile.framework.serialization;

/**
 * A menu's metadata: the menu with its cells, and the items the cells show.
 */
public class DAOADTMenu extends DAOObject
{
	public DAOMenu Menu;
	public DAOLayoutMenuItem[] Items;

	public DAOADTMenu()
	{
	}
}
