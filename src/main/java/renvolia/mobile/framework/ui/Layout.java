package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.composite.IDevHTMLView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOLayout;
import renvolia.mobile.framework.serialization.DAOLayoutEvent;

import java.util.Vector;

/**
 * A layout (screen) made from its metadata: one LayoutCell per static cell, each holding the
 * composite of its type. The layout manager shows it in a device container; the layout then
 * creates and renders the composites and loads their data. Events raised in a cell are routed
 * by the layout's events (DAOLayoutEvent), or handled here by default.
 */
public class Layout
{
	DAOADTLayout _daoADTLayout;
	DAOLayout _daoLayout;
	Vector _layoutCells = new Vector();
	IDevContainer _container;

	// what the layout was opened with: context, target cell (0 = every data cell), event to invoke
	Vector _openContext;
	int _openOrdinal;
	int _openEvent;

	// header (1) and footer (2) heights the device reports
	int _headerHeight;
	int _footerHeight;

	// the data changed elsewhere (a save below or above): reload when shown again
	boolean _refreshPending = false;
	// the resume right after the first show needs no refresh
	boolean _justShown = false;

	public Layout(DAOADTLayout daoADTLayout, Vector context, int targetOrdinal, int targetEvent)
	{
		_daoADTLayout = daoADTLayout;
		_daoLayout = daoADTLayout.Layout;
		_openContext = context;
		_openOrdinal = targetOrdinal;
		_openEvent = targetEvent;
		for (int i = 0; _daoLayout.StaticCells != null && i < _daoLayout.StaticCells.length; i++)
		{
			LayoutCell cell = new LayoutCell(this, _daoLayout.StaticCells[i]);
			DAOADTComposite comp = getADTComposite(_daoLayout.StaticCells[i].CompositeId);
			if (comp == null)
				continue;
			Composite composite = createComposite(comp, cell);
			if (composite == null)
				continue;
			cell.setComposite(composite);
			_layoutCells.addElement(cell);
		}
	}

	DAOADTComposite getADTComposite(int compositeId)
	{
		for (int i = 0; _daoADTLayout.Composites != null && i < _daoADTLayout.Composites.length; i++)
		{
			if (_daoADTLayout.Composites[i].Composite.Id == compositeId)
				return _daoADTLayout.Composites[i];
		}
		return null;
	}

	/**
	 * The composite class of a composite type (Constants.CompositeType); the form of the
	 * change-password layout is the PasswordView. Unknown types get no cell.
	 */
	Composite createComposite(DAOADTComposite comp, LayoutCell cell)
	{
		switch (comp.Composite.CompositeType)
		{
			case Constants.CompositeType.TABLEVIEW:
			case Constants.CompositeType.LISTVIEW:
				return new TableView(this, cell, comp);
			case Constants.CompositeType.FORMVIEW:
			case Constants.CompositeType.ITEMVIEW:
				if (_daoLayout.Id == Constants.Layout.LAYOUT_MC_CHANGE_PASSWORD)
					return new PasswordView(this, cell, comp);
				return new FormView(this, cell, comp);
			case Constants.CompositeType.MENU:
				Menu menu = new Menu(this, cell, comp);
				// other cells ask for the menu style before the menu is rendered
				menu._menu = (DAOADTMenu)comp.Meta;
				return menu;
			case Constants.CompositeType.LOGIN:
				return new Login(this, cell, comp);
			case Constants.CompositeType.HTMLVIEW:
				return new HTMLView(this, cell, comp);
			case Constants.CompositeType.AD:
				return new AdView(this, cell, comp);
		}
		return null;
	}

	public int getId()
	{
		return _daoLayout.Id;
	}

	public DAOLayout getDAOLayout()
	{
		return _daoLayout;
	}

	public Vector getLayoutCells()
	{
		return _layoutCells;
	}

	public IDevContainer getContainer()
	{
		return _container;
	}

	public void setContainer(IDevContainer container)
	{
		_container = container;
	}

	LayoutCell getCell(int ordinal)
	{
		for (int i = 0; i < _layoutCells.size(); i++)
		{
			LayoutCell cell = (LayoutCell)_layoutCells.elementAt(i);
			if (cell.getOrdinal() == ordinal)
				return cell;
		}
		return null;
	}

	/**
	 * Forms keep unsaved edits, which Back asks about.
	 */
	public boolean getLookForDirtyComposites()
	{
		return HasType(Constants.CompositeType.FORMVIEW, -1) || HasType(Constants.CompositeType.ITEMVIEW, -1);
	}

	/**
	 * Whether a cell holds a composite of this type and style (a menu's style is its menu
	 * style, e.g. (4,3) a grid menu); style -1 matches any.
	 */
	public boolean HasType(int compositeType, int style)
	{
		for (int i = 0; i < _layoutCells.size(); i++)
		{
			Composite c = ((LayoutCell)_layoutCells.elementAt(i)).getComposite();
			if (c.getCompositeType() != compositeType)
				continue;
			int s = (compositeType == Constants.CompositeType.MENU) ? ((DAOADTMenu)c.getDAOADTComposite().Meta).Menu.Style : c.getDAOADTComposite().Composite.Style;
			if (style == -1 || s == style)
				return true;
		}
		return false;
	}

	/**
	 * Height the device drew for the header (mode 1) or the footer/ads (mode 2).
	 */
	public void setLastHeight(int height, int mode)
	{
		if (mode == 1)
			_headerHeight = height;
		else
			_footerHeight = height;
	}

	public int getLastHeight(int mode)
	{
		return (mode == 1) ? _headerHeight : _footerHeight;
	}

	/**
	 * Data changed elsewhere: reload the data cells when shown again.
	 */
	public void setRefreshPending()
	{
		_refreshPending = true;
	}

	/**
	 * Called once the device screen exists: creates and renders the composites, then loads the
	 * data cells (the cells the layout was opened for with its context, and the lists).
	 */
	public void Show()
	{
		for (int i = 0; i < _layoutCells.size(); i++)
			((LayoutCell)_layoutCells.elementAt(i)).getComposite().createDevComposite(_container);
		for (int i = 0; i < _layoutCells.size(); i++)
		{
			try
			{
				((LayoutCell)_layoutCells.elementAt(i)).getComposite().Render(null);
			}
			catch (Exception e)
			{
				RenvoliaException.InnerException(e);
			}
		}
		Vector context = (_openContext != null) ? _openContext : new Vector();
		for (int i = 0; i < _layoutCells.size(); i++)
		{
			LayoutCell cell = (LayoutCell)_layoutCells.elementAt(i);
			Composite c = cell.getComposite();
			int type = c.getCompositeType();
			boolean isList = (type == Constants.CompositeType.TABLEVIEW || type == Constants.CompositeType.LISTVIEW);
			try
			{
				if (_openEvent > 0 && (_openOrdinal == 0 || _openOrdinal == cell.getOrdinal()) && (isList || type == Constants.CompositeType.FORMVIEW || type == Constants.CompositeType.ITEMVIEW))
					c.Invoke(context, 0, _openEvent);
				else if (isList)
					c.Invoke(new Vector(), 0, Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_LOAD);
			}
			catch (Exception e)
			{
				RenvoliaException.InnerException(e);
			}
		}
		_justShown = true;
	}

	/**
	 * Brings the shown layout up to date: grid menus recount; lists and forms reload when data
	 * changed since they loaded.
	 */
	public void Refresh()
	{
		if (_justShown)
		{
			_justShown = false;
			return;
		}
		for (int i = 0; i < _layoutCells.size(); i++)
		{
			Composite c = ((LayoutCell)_layoutCells.elementAt(i)).getComposite();
			int type = c.getCompositeType();
			try
			{
				if (type == Constants.CompositeType.MENU)
					c.Refresh(null);
				else if (_refreshPending && (type == Constants.CompositeType.TABLEVIEW || type == Constants.CompositeType.LISTVIEW || type == Constants.CompositeType.FORMVIEW || type == Constants.CompositeType.ITEMVIEW))
					c.Invoke(new Vector(), 0, Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_REFRESH);
			}
			catch (Exception e)
			{
				RenvoliaException.InnerException(e);
			}
		}
		_refreshPending = false;
	}

	/**
	 * An event of the cell cellOrdinal (Constants.LAYOUTEVENT). contextKey names the property of
	 * eventData (empty: the selected instance id is taken from the cell). The layout's events
	 * route it to a cell here or in another layout; without a route the defaults apply:
	 * 1 open the layout eventData, 3 save (layouts below reload), 4 and 29 close, 33 close and
	 * reload below, 35 home, 7 reload, 37 open the URL eventData, 40 show the map.
	 */
	public void Notify(int eventId, int cellOrdinal, Object source, String contextKey, String eventData, String extra)
	{
		if (eventId == Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_SAVE || eventId == Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_BACK_REFRESH)
			Application.getTheLM().markForRefresh(this);

		LayoutCell cell = getCell(cellOrdinal);
		Vector context = new Vector();
		String value = eventData;
		if ((value == null || value.length() == 0) && cell != null)
			value = cell.getComposite().getValue("-1");
		context.addElement(new LayoutContext(-1, toPropId(contextKey), value));

		boolean routed = false;
		for (int i = 0; _daoLayout.Events != null && i < _daoLayout.Events.length; i++)
		{
			DAOLayoutEvent ev = _daoLayout.Events[i];
			if (ev.EventType != eventId || (ev.SourceOrdinal != 0 && ev.SourceOrdinal != cellOrdinal))
				continue;
			routed = true;
			route(ev, context);
		}
		if (routed)
			return;

		try
		{
			switch (eventId)
			{
				case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_MENUCLICK:
					Application.getTheLM().Load(Integer.parseInt(eventData), null);
					break;
				case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_CANCEL:
				case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_BACK:
				case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_BACK_REFRESH:
					Close();
					break;
				case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_HOME_REFRESH:
					Application.getTheLM().Load(Application.getTheLM().getHomeLayoutId(), null);
					break;
				case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_REFRESH:
					_refreshPending = true;
					Refresh();
					break;
				case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_OPEN_URL:
					Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(eventData);
					break;
				case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_OPEN_MAP:
					showMap(cell, eventData);
					break;
			}
		}
		catch (Exception e)
		{
			RenvoliaException.InnerException(e);
		}
	}

	static int toPropId(String key)
	{
		try
		{
			return Integer.parseInt(key);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Opens the route's layout with the context, or invokes the route's cell (0 = every other
	 * cell) of this layout.
	 */
	void route(DAOLayoutEvent ev, Vector context)
	{
		try
		{
			if (ev.TargetLayoutId > 0 && ev.TargetLayoutId != getId())
			{
				Application.getTheLM().Load(ev.TargetLayoutId, context, ev.TargetOrdinal, ev.TargetEvent);
				return;
			}
			if (ev.TargetEvent <= 0)
				return;
			for (int i = 0; i < _layoutCells.size(); i++)
			{
				LayoutCell cell = (LayoutCell)_layoutCells.elementAt(i);
				if ((ev.TargetOrdinal == 0 && cell.getOrdinal() != ev.SourceOrdinal) || cell.getOrdinal() == ev.TargetOrdinal)
					cell.getComposite().Invoke(context, ev.SourceOrdinal, ev.TargetEvent);
			}
		}
		catch (Exception e)
		{
			RenvoliaException.InnerException(e);
		}
	}

	/**
	 * Closes this layout's screen as Back does.
	 */
	public void Close()
	{
		Application.getTheApp().GetDeviceFactory().CloseContainer(_container);
	}

	/**
	 * The place is "lat~~lng~~title~~address", or read from the cell's composite whose CD
	 * "MapData" names the four properties ("latId,lngId,titleId,addressId").
	 */
	void showMap(LayoutCell cell, String data)
	{
		String[] parts;
		if (data != null && data.length() > 0)
			parts = Utilities.split_Str(data, ConstantString.STR_URL_DELIMETER);
		else
		{
			Composite c = cell.getComposite();
			String[] ids = Utilities.split_Str(c.getCDValue("MapData"), ",");
			parts = new String[ids.length];
			for (int i = 0; i < ids.length; i++)
				parts[i] = c.getValue(ids[i].trim());
		}
		try
		{
			double lat = Double.parseDouble(parts[0]);
			double lng = Double.parseDouble(parts[1]);
			String title = parts.length > 2 ? parts[2] : "";
			String address = parts.length > 3 ? parts[3] : "";
			Application.getTheApp().GetDeviceFactory().ShowMap(lat, lng, title, address);
		}
		catch (Exception e)
		{
			Confirmation.showStatus("No location available.");
		}
	}

	/**
	 * Composite type 7: shows the page or document its Name points to.
	 */
	static class HTMLView extends Composite
	{
		HTMLView(Layout layout, LayoutCell cell, DAOADTComposite daoADTComposite)
		{
			super(layout, cell, daoADTComposite);
		}

		public Composite Clone(Layout layout, LayoutCell cell)
		{
			return new HTMLView(layout, cell, _daoADTComposite);
		}

		public void Render(Vector controlElements)
		{
			((IDevHTMLView)_devComposite).Show();
			super.Render(controlElements);
			setLoadCompleted();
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
}
