package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;

/**
 * Framework access to the device's confirmation dialogs and status messages.
 */
public class Confirmation
{
	/**
	 * A short status message (a toast on Android).
	 */
	public static void showStatus(String msg)
	{
		Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(msg);
	}

	/**
	 * A dialog; mode 4 asks yes/no. The callback gets an Integer, 1 meaning no.
	 */
	public static void show(String msg, int mode, ICallBack cb, Object owner)
	{
		Application.getTheApp().GetDeviceFactory().GetConfirmation().show(msg, mode, cb, owner);
	}
}
