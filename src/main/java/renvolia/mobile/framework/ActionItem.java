/*
 * Holds one action's id, title and icon; QuickAction uses the id as the item view's id and tag,
 * and hides the icon when it is null.
 */
package renvolia.mobile.framework;

import android.graphics.drawable.Drawable;

/**
 * One action of a composite's top action bar.
 */
public class ActionItem
{
	private int _actionId;
	private String _title;
	private Drawable _icon;

	public ActionItem(int actionId, String title, Drawable icon)
	{
		_actionId = actionId;
		_title = title;
		_icon = icon;
	}

	public int getActionId()
	{
		return _actionId;
	}

	public String getTitle()
	{
		return _title;
	}

	public Drawable getIcon()
	{
		return _icon;
	}
}
