package renvolia.mobile.framework.serialization;

/**
 * A cell of a layout: its Ordinal in the layout and the composite it holds (the composite's Id
 * and CompositeType).
 */
public class DAOLayoutStaticCell extends DAOObject
{
	public int Ordinal;
	public int CompositeId;
	public int CompositeType;

	public DAOLayoutStaticCell()
	{
	}
}
