package renvolia.mobile.app;

import android.app.Activity;

import renvolia.mobile.framework.Application;

/**
 * The Android application object (named in the manifest). Adds to the framework Application
 * the device factory and the state of the screen activities.
 */
public class ADDApp extends Application
{
	// activity starts asked for (ADDMainScreen) and activity creations done (ADDScreenActivity)
	private static int _actCreateRequests = 0;
	private static int _actCreates = 0;
	// an ADDScreenActivity of the app is in front
	private static boolean _actVisible = false;
	// the user is moving from one screen to another
	private static boolean _userNavigating = false;

	private ADDFactory _factory = null;
	private ADDScreenActivity _screenActivity = null;

	public ADDApp()
	{
		super();
	}

	public static ADDApp getTheApp()
	{
		return (ADDApp) Application.getTheApp();
	}

	public ADDFactory GetDeviceFactory()
	{
		if (_factory == null)
			_factory = new ADDFactory();
		return _factory;
	}

	public static int getActCreateRequests()
	{
		return _actCreateRequests;
	}

	// adds to the count of requested activity starts
	public static void addActCreateRequests(int count)
	{
		_actCreateRequests += count;
	}

	public static int getActCreates()
	{
		return _actCreates;
	}

	// adds to the count of created activities
	public static void addActCreates(int count)
	{
		_actCreates += count;
	}

	public static boolean isActVisible()
	{
		return _actVisible;
	}

	public void setActVisible(boolean visible)
	{
		_actVisible = visible;
	}

	public static boolean isUserNavigating()
	{
		return _userNavigating;
	}

	public void setUserNavigating(boolean navigating)
	{
		_userNavigating = navigating;
	}

	/**
	 * The screen activity now resuming; ADDFactory.Resume points the app at it.
	 */
	public void setADDScreenActivity(ADDScreenActivity activity)
	{
		_screenActivity = activity;
	}

	public ADDScreenActivity getADDScreenActivity()
	{
		return _screenActivity;
	}

	/**
	 * Closes the screen before the user goes to another one (menu tabs): the activity finishes
	 * and its layout leaves the layout stack.
	 */
	public void End(Activity activity)
	{
		setUserNavigating(true);
		activity.finish();
		if (getTheLM() != null)
			getTheLM().manageStackForClose(null);
	}
}
