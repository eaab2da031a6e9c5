package renvolia.mobile.app.ui;

import java.util.Vector;

/**
 * A composite that offers menu items (MenuCellItem) for the options or context menu.
 */
public interface IADDMenuProvider {
	Vector GetContextMenuItems();
}
