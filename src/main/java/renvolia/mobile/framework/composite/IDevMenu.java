package renvolia.mobile.framework.composite;

import java.util.Vector;

/**
 * The device side of a menu (ADDMenu on Android). menuItems holds MenuCellItem; colorScheme may
 * be null.
 */
public interface IDevMenu extends IDevComposite
{
	public void createHorizontalMenu(Vector menuItems, int[] colorScheme);

	public void createVerticalMenu(Vector menuItems, int[] colorScheme);

	public void createGridMenu(Vector menuItems, int[] colorScheme);

	public void createContextMenu(Vector menuItems);
}
