package renvolia.mobile.app;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.Hashtable;

import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

/**
 * The screen of a container: an ADDScreenActivity shows it. Objects cannot travel inside an
 * Intent, so a screen (or a T&C callback) is parked in a static table under an int handle that
 * goes with the Intent as extra "id".
 */
public class ADDMainScreen
{
	private static Hashtable _handles = new Hashtable();
	// handle 0 is what an Intent without extras reads, so it is never given out
	private static int _nextHandle = 1;

	ADDContainer _container;
	ADDScreenActivity _activity = null;
	// run by ADDScreenActivity.onCreate once the activity is set: builds the screen and shows it
	public ICallBack _showCallback = null;

	public ADDMainScreen(ADDContainer container)
	{
		_container = container;
	}

	/**
	 * Parks obj and returns its new handle.
	 */
	public static synchronized int put(Object obj)
	{
		int handle = _nextHandle++;
		_handles.put(Integer.valueOf(handle), obj);
		return handle;
	}

	/**
	 * Parks obj again under a handle it had.
	 */
	public static synchronized void put(int handle, Object obj)
	{
		_handles.put(Integer.valueOf(handle), obj);
	}

	/**
	 * Takes the object out; null when nothing is parked under the handle.
	 */
	public static synchronized Object remove(int handle)
	{
		return _handles.remove(Integer.valueOf(handle));
	}

	public ADDContainer getADDContainer()
	{
		return _container;
	}

	public ADDScreenActivity getScreenActivity()
	{
		return _activity;
	}

	public void setScreenActivity(ADDScreenActivity activity)
	{
		_activity = activity;
	}

	/**
	 * Whether the layout holds a composite of this type and style, e.g. (4,3) a grid menu.
	 */
	public boolean HasCompositeType(int compositeType, int style)
	{
		return _container.getLayout().HasType(compositeType, style);
	}

	/**
	 * The root view of the screen: the main panel's frame.
	 */
	public ViewGroup getVG()
	{
		return _container.getmainpanel().getRootFieldManager();
	}

	/**
	 * Starts the ADDScreenActivity for this screen. When it is created, the frame of the screen
	 * is built, onShow creates the composites in it, and the activity shows it.
	 */
	public void show(final ICallBack onShow)
	{
		_showCallback = new ICallBack()
		{
			public void Call(CallContext context, Object data)
			{
				// active before the frame is built: the header reports its height to it
				Application.getTheLM().setActiveLayout(_container.getLayout());
				_container.createFrame();
				onShow.Call(null, _container);
				_activity.show();
			}
		};
		int handle = put(this);
		Context from = ADDApp.getTheApp().getCurrentScreen();
		Intent intent = new Intent(ADDApp.getTheApp(), ADDScreenActivity.class);
		intent.putExtra("id", handle);
		if (from == null)
		{
			from = ADDApp.getTheApp();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ADDApp.addActCreateRequests(1);
		from.startActivity(intent);
	}
}
