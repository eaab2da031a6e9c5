package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.serialization.DAOLayoutStaticCell;

/**
 * A cell of a layout: its metadata (ordinal, composite id and type) and the composite in it.
 * Events of the composite go to the layout with the cell's ordinal.
 */
public class LayoutCell
{
	public DAOLayoutStaticCell _daoLSCell;
	Layout _layout;
	Composite _composite;

	public LayoutCell(Layout layout, DAOLayoutStaticCell daoLSCell)
	{
		_layout = layout;
		_daoLSCell = daoLSCell;
	}

	public Composite getComposite()
	{
		return _composite;
	}

	void setComposite(Composite composite)
	{
		_composite = composite;
	}

	public int getOrdinal()
	{
		return _daoLSCell.Ordinal;
	}

	/**
	 * An event of this cell's composite (Constants.LAYOUTEVENT), e.g. 1 menu item (value = the
	 * item's data, a layout id), 20 open the selected row (contextKey = property of value).
	 */
	public void Notify(int eventId, String contextKey, String value, String extra)
	{
		_layout.Notify(eventId, _daoLSCell.Ordinal, this, contextKey, value, extra);
	}
}
