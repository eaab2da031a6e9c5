package renvolia.mobile.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import renvolia.mobile.framework.Application;

/**
 * Device information: screen density (dp/px conversion) and the device id the backend
 * registers the device under.
 */
public class ADDInfo
{
	private static ADDInfo _theInfo = null;
	private Context _context;
	private String _deviceId = null;

	ADDInfo(Context context)
	{
		_context = context;
	}

	public static ADDInfo get()
	{
		if (_theInfo == null)
			_theInfo = new ADDInfo(Application.getTheApp());
		return _theInfo;
	}

	// read each time, so a configuration change is seen
	float getDensity()
	{
		return _context.getResources().getDisplayMetrics().density;
	}

	/**
	 * dp to pixels, e.g. 40 dp at density 1.5 gives 60 px.
	 */
	public int getPxlFromDpi(int dp)
	{
		return (int) (dp * getDensity() + 0.5f);
	}

	/**
	 * pixels to dp, e.g. 540 px at density 1.5 gives 360 dp.
	 */
	public int getDpiFromPxl(int px)
	{
		return (int) (px / getDensity() + 0.5f);
	}

	/**
	 * The id the device registers with. Apps can no longer read the IMEI, so this is the
	 * system's ANDROID_ID, or a random id kept in the app's preferences when there is none.
	 */
	public String getDeviceIMEIId()
	{
		if (_deviceId != null)
			return _deviceId;
		_deviceId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (_deviceId == null || _deviceId.length() == 0)
		{
			SharedPreferences prefs = _context.getSharedPreferences("device", Context.MODE_PRIVATE);
			_deviceId = prefs.getString("id", null);
			if (_deviceId == null)
			{
				_deviceId = UUID.randomUUID().toString();
				prefs.edit().putString("id", _deviceId).commit();
			}
		}
		return _deviceId;
	}
}
