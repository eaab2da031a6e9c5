package renvolia.mobile.framework;

import org.json.me.JSONObject;

import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The layout manager: opens layouts (metadata from the layout store, else from the server),
 * keeps the stack of open layouts in step with the screens, and holds in-memory values by id
 * (IDAO; 3104 = current user id).
 */
public class LayoutMgr implements IDAO, INotify
{
	private Hashtable _data = new Hashtable();
	// open layouts, the top one last
	private Vector _stack = new Vector();
	private Layout _activeLayout = null;

	public LayoutMgr()
	{
		// no user yet; SQL that binds the user id gets "0"
		setData(Constants.Property.PROP_USERID, "0");
	}

	public String getData(int key)
	{
		return (String)_data.get(new Integer(key));
	}

	public void setData(int key, String value)
	{
		if (value == null)
			_data.remove(new Integer(key));
		else
			_data.put(new Integer(key), value);
	}

	public int getHomeLayoutId()
	{
		return Application.getHomeLayoutId();
	}

	public Layout getActiveLayout()
	{
		return _activeLayout;
	}

	/**
	 * The layout whose screen is in front. Layouts above it in the stack have no screen any more
	 * (closed, or volatile ones that ended).
	 */
	public synchronized void setActiveLayout(Layout layout)
	{
		_activeLayout = layout;
		if (layout == null)
			return;
		int index = _stack.indexOf(layout);
		if (index < 0)
			_stack.addElement(layout);
		else
			_stack.setSize(index + 1);
	}

	/**
	 * The layout (null: the top one) is closing: it leaves the stack and the one below becomes
	 * active.
	 */
	public synchronized void manageStackForClose(Layout layout)
	{
		if (layout == null && !_stack.isEmpty())
			layout = (Layout)_stack.lastElement();
		_stack.removeElement(layout);
		_activeLayout = _stack.isEmpty() ? null : (Layout)_stack.lastElement();
	}

	/**
	 * Brings a shown layout (null: the active one) up to date.
	 */
	public void refreshLayout(Layout layout)
	{
		if (layout == null)
			layout = _activeLayout;
		if (layout != null)
			layout.Refresh();
	}

	/**
	 * Data changed in layout: the other open layouts reload when shown again.
	 */
	public synchronized void markForRefresh(Layout layout)
	{
		for (int i = 0; i < _stack.size(); i++)
		{
			if (_stack.elementAt(i) != layout)
				((Layout)_stack.elementAt(i)).setRefreshPending();
		}
	}

	/**
	 * Opens a layout as a new screen. With a context, its data cells load from it (event 8).
	 */
	public void Load(int layoutId, Vector context) throws RenvoliaException
	{
		Load(layoutId, context, 0, context != null ? Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_LOAD : 0);
	}

	/**
	 * Opens a layout; its cell targetOrdinal (0 = every data cell) is invoked with targetEvent
	 * and the context once shown. The metadata comes from the layout store, or from the server,
	 * which then goes to the store.
	 */
	public void Load(int layoutId, Vector context, int targetOrdinal, int targetEvent) throws RenvoliaException
	{
		if (layoutId <= 0)
			throw new RenvoliaException(-1, "No layout " + layoutId);
		String json = StoreMgr.LayoutStore.Get(layoutId);
		if (json != null)
		{
			open(parse(json), context, targetOrdinal, targetEvent);
			return;
		}
		Object[] request = { new Integer(layoutId), context, new Integer(targetOrdinal), new Integer(targetEvent) };
		try
		{
			CommMgr.execute(true, new Cookie("META_GET_LAYOUT_COMPOSITES", Integer.toString(layoutId), request),
					"META_GET_LAYOUT_COMPOSITES", this, new Object[] { Integer.toString(layoutId) });
		}
		catch (Exception e)
		{
			throw new RenvoliaException(-1, "Failed to get layout " + layoutId + ": " + e.getMessage());
		}
	}

	DAOADTLayout parse(String json) throws RenvoliaException
	{
		try
		{
			return (DAOADTLayout)new DAOADTLayout().fromJSON(new JSONObject(json));
		}
		catch (Exception e)
		{
			throw new RenvoliaException(-1, "Bad layout metadata: " + e.getMessage());
		}
	}

	/**
	 * The layout metadata from the server (one layout or an array): stored with its version,
	 * then opened.
	 */
	public void Notify(ExecutionContext context, Response response)
	{
		Cookie cookie = (Cookie)context.getCookie();
		Object[] request = (Object[])cookie.getData();
		int layoutId = ((Integer)request[0]).intValue();
		if (response == null || response.getError().getErrorCode() != 0)
		{
			Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus("Unable to open the screen. "
					+ (response != null ? response.getError().getErrorMsg() : ""));
			return;
		}
		Object ret = response.getRetObject();
		DAOADTLayout layout = null;
		if (ret instanceof DAOADTLayout[])
		{
			DAOADTLayout[] layouts = (DAOADTLayout[])ret;
			for (int i = 0; i < layouts.length; i++)
			{
				if (layouts[i].Layout.Id == layoutId)
					layout = layouts[i];
			}
		}
		else
			layout = (DAOADTLayout)ret;
		if (layout == null)
		{
			Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus("Unable to open the screen.");
			return;
		}
		StoreMgr.LayoutStore.Persist(layoutId, layout.webResponse);
		Application.getTheVM().UpdateVersionManager(Constants.ObjectIds.LAYOUT, layoutId, layout.Layout.modifiedAt);
		open(layout, (Vector)request[1], ((Integer)request[2]).intValue(), ((Integer)request[3]).intValue());
	}

	/**
	 * Shows the layout in a new device container; once the screen exists the layout becomes
	 * active and draws its composites.
	 */
	void open(DAOADTLayout daoADTLayout, Vector context, int targetOrdinal, int targetEvent)
	{
		final Layout layout = new Layout(daoADTLayout, context, targetOrdinal, targetEvent);
		Application.getTheApp().Enqueue(new Runnable()
		{
			public void run()
			{
				IDevFactory factory = Application.getTheApp().GetDeviceFactory();
				IDevContainer container = factory.GetContainer(layout);
				layout.setContainer(container);
				factory.ShowContainer(container, new ICallBack()
				{
					public void Call(CallContext ctx, Object result)
					{
						setActiveLayout(layout);
						layout.Show();
					}
				});
			}
		});
	}
}
