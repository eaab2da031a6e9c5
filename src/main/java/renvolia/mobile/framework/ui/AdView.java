package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.serialization.DAOADTComposite;

import java.util.Vector;

/**
 * The ad composite (type 18): its panel goes to the screen's ads strip and shows the current ad.
 */
public class AdView extends Composite
{
	public AdView()
	{
	}

	public AdView(Layout layout, LayoutCell cell, DAOADTComposite daoADTComposite)
	{
		super(layout, cell, daoADTComposite);
	}

	public Composite Clone(Layout layout, LayoutCell cell)
	{
		AdView c = new AdView();
		c._daoADTComposite = _daoADTComposite;
		c._layout = layout;
		c._layoutCell = cell;
		return c;
	}

	public void Render(Vector controlElements)
	{
		super.Render(controlElements);
		setLoadCompleted();
	}

	/**
	 * Draws the ad strip again (on rotation), with the next ad.
	 */
	public void Refresh(Cookie cookie)
	{
		_devComposite.Render();
	}

	public void New()
	{
	}

	public void Load(Cookie cookie, int id)
	{
	}

	public void LoadByKey(Cookie cookie, String strKey)
	{
	}

	public void Reset()
	{
	}

	public void setValue(String id, String val)
	{
	}

	public String getValue(String id)
	{
		return null;
	}
}
