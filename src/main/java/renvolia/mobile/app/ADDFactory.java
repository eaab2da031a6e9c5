package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDForm;
import renvolia.mobile.app.ui.ADDHTMLView;
import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.ADDTAndC;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

/**
 * The Android side of the framework: composites, screens, dialogs, utilities and the store.
 */
public class ADDFactory implements IDevFactory
{
	private ADDConfirmation _confirmation = new ADDConfirmation();
	private ADDUtil _util = new ADDUtil();
	private ADDStore _store = null;

	/**
	 * Lists (table and list view) are ADDTables, menus ADDMenus, the HTML view an ADDHTMLView;
	 * forms, item views, the login and the ad composite are ADDForms of their type.
	 */
	public IDevComposite GetComposite(IDevContainer parent, int compositeType)
	{
		switch (compositeType)
		{
			case Constants.CompositeType.TABLEVIEW:
			case Constants.CompositeType.LISTVIEW:
				return new ADDTable(parent);
			case Constants.CompositeType.MENU:
				return new ADDMenu(parent);
			case Constants.CompositeType.HTMLVIEW:
				return new ADDHTMLView(parent);
		}
		return new ADDForm(parent, compositeType);
	}

	public IDevContainer GetContainer(Layout layout)
	{
		return new ADDContainer(layout);
	}

	public void ShowContainer(IDevContainer container, ICallBack onShow)
	{
		((ADDContainer) container).screen.show(onShow);
	}

	/**
	 * Ends the container's screen as Back does.
	 */
	public void CloseContainer(IDevContainer container)
	{
		ADDContainer addContainer = (ADDContainer) container;
		ADDScreenActivity activity = addContainer.screen.getScreenActivity();
		if (activity != null)
			activity.BackPressed();
		Application.getTheLM().manageStackForClose(addContainer.getLayout());
	}

	public IDevConfirmation GetConfirmation()
	{
		return _confirmation;
	}

	public IDevUtil GetUtil()
	{
		return _util;
	}

	/**
	 * The local database, opened (and seeded from the bundled copy) on first use.
	 */
	public synchronized IDevStore GetStore()
	{
		if (_store == null)
		{
			try
			{
				_store = new ADDStore(Constants.StoreLimit.Layout, Constants.StoreLimit.Image, Constants.StoreLimit.Advt);
			}
			catch (Exception e)
			{
				throw new RuntimeException("Could not open the local store", e);
			}
		}
		return _store;
	}

	public IDevTAndC GetTermsnConditions()
	{
		return new ADDTAndC();
	}

	/**
	 * Opens MapActivity with a marker at the place.
	 */
	public void ShowMap(double lat, double lng, String title, String address)
	{
		Activity activity = ADDApp.getTheApp().getCurrentScreen();
		Intent intent = new Intent(activity, MapActivity.class);
		intent.putExtra("LAT", lat);
		intent.putExtra("LNT", lng);
		intent.putExtra("TITLE", title);
		intent.putExtra("ADD", address);
		activity.startActivity(intent);
	}

	/**
	 * A screen activity resumes: the app works with it from now on.
	 */
	public void Resume() throws Exception
	{
		ADDApp app = ADDApp.getTheApp();
		app.setActivity(app.getADDScreenActivity());
	}
}
