package renvolia.mobile.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission check and request.
 */
public class ADDPermissionHelper
{
	/**
	 * True when the permission is granted. A permission group name (ADDUtil asks for the calendar
	 * group) counts as granted when every permission of the group the app uses is granted.
	 */
	public static boolean HasPermission(Activity activity, String permission)
	{
		// checks run also from background sync, when no screen is current
		Context ctx = activity;
		if (ctx == null)
			ctx = ADDApp.getTheApp();
		String[] permissions = getPermissions(permission);
		for (int i = 0; i < permissions.length; i++)
		{
			if (ctx.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	/**
	 * Asks the user; the answer comes to the activity's onRequestPermissionsResult with
	 * requestCode.
	 */
	public static void RequestPermission(Activity activity, String permission, int requestCode)
	{
		activity.requestPermissions(getPermissions(permission), requestCode);
	}

	static String[] getPermissions(String permission)
	{
		if (android.Manifest.permission_group.CALENDAR.equals(permission))
			return new String[] { android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR };
		return new String[] { permission };
	}
}
