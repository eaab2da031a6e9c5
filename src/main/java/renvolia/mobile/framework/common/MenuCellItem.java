package renvolia.mobile.framework.common;

/**
 * One menu entry: the menu cell (id, order, level, visibility) bound to its menu item.
 */
public class MenuCellItem
{
	public int _cellId;
	public int _cellOrder;
	public int _cellLevel;
	public boolean _cellVisible;
	public int _itemId;
	public String _itemName;
	public String _image;
	// layout id, link or command
	public String _itemData;
	public int _itemType;
	public String _countSql;
	public String _expressionSql;

	public MenuCellItem()
	{
	}

	// a visible entry, e.g. an action in a context or options menu
	public MenuCellItem(int itemId, int cellOrder, String itemData, String itemName, String image, String countSql)
	{
		_itemId = itemId;
		_cellOrder = cellOrder;
		_itemData = itemData;
		_itemName = itemName;
		_image = image;
		_countSql = countSql;
		_cellVisible = true;
	}
}
