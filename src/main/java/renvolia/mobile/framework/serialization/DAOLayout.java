package renvolia.mobile.framework.serialization;

/**
 * A layout (screen): its cells (each holding one composite), its header, and the events that
 * route what happens in one cell to another cell or to another layout. IsVolatile 1 means the
 * screen is not kept on Back. modifiedAt is the layout's version.
 */
public class DAOLayout extends DAOObject
{
	public int Id;
	public String Name;
	public int IsVolatile;
	public String modifiedAt;
	public DAOLayoutHeader Header;
	public DAOLayoutStaticCell[] StaticCells;
	public DAOLayoutEvent[] Events;

	public DAOLayout()
	{
	}
}
