package renvolia.mobile.framework.serialization;

/**
 * The menu of a DAOADTMenu. Style 1 horizontal tabs, 2 vertical, 3 grid, 4 options menu.
 */
public class DAOMenu extends DAOObject
{
	public int Id;
	public String Name;
	public int Style;
	public DAOLayoutMenuCell[] MenuCells;

	public DAOMenu()
	{
	}
}
