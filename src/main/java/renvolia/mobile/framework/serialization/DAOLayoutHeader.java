package renvolia.mobile.framework.serialization;

/**
 * The title bar of a layout: its text and image (drawable name).
 */
public class DAOLayoutHeader extends DAOObject
{
	public String Title;
	public String Image;

	public DAOLayoutHeader()
	{
	}
}
