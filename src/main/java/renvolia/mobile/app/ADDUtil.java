/*
 * Implements the framework's device-utility interface on Android. It posts JSON over HTTP and
 * returns the body or an error in a CommResponse, downloads image bytes, finds drawables by file
 * name and scales bitmaps from dp sizes. It resolves relative URLs against the configured base URL
 * and reports display orientation and tablet size. File writes share one static lock, storage
 * receivers end the process when media goes away, raw SQL goes through the store, and permission
 * checks and requests go to the current screen. Most methods reach the running activity through
 * ADDApp.getTheApp(), so that activity must exist when they are called.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ADDUtil implements IDevUtil
{
	/**
	 * Returns null when no drawable of that name exists; otherwise it returns a Bitmap decoded
	 * from the current activity's resources.
	 */
	public Object getBitmapResource(String str)
	{
		int resId = getResource(str);
		if (resId == 0)
			return null;
		return BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(), resId);
	}
	
	/**
	 * Status 200 puts the whole body, decoded as UTF-8, into content. Any other status sets
	 * ERROR_HTTPERROR with the status code as text in errorMessage. An IOException puts the
	 * network message into both text fields.
	 */
	public CommResponse getCommunicationStream(String sURL, String content)
	{
		CommResponse comRes = new CommResponse();
		InputStream is = null;
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(sURL);
			
			StringEntity sEntity = new StringEntity(content);
			httppost.setEntity(sEntity);
			
			httppost.setHeader("User-Agent", "bravuramobile");
			httppost.setHeader("Content-Type", "application/json");
			httppost.addHeader("Accept-Encoding", "gzip");
			
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// The stream is unwrapped only when the server reports gzip; a plain body is read as
			// it is.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			{
				is = new GZIPInputStream(is);
			}
			
			int httpResponse = response.getStatusLine().getStatusCode();
			if (httpResponse == 200)
			{
				comRes.contentType = response.getFirstHeader("content-type").getValue();
				HttpEntity entityobject = response.getEntity();
				if (entityobject != null)
				{
					// Reads in 256-byte chunks until read returns -1, so the whole body is
					// buffered in memory before it is turned into a string.
					byte[] bBuf = new byte[256];
					int read;
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					while (-1 != (read = is.read(bBuf)))
					{
						buf.write(bBuf, 0, read);
					}
					comRes.content = buf.toString("UTF-8");
				}
			}
			else
			{
				comRes.errorCode = renvolia.mobile.framework.Error.ERROR_HTTPERROR;
				comRes.errorMessage = Integer.toString(httpResponse);
				comRes.content = "";
			}
		}
		catch (IOException ioe)
		{
			// if there is network error
			comRes.errorCode = renvolia.mobile.framework.Error.ERROR_GENERAL;
			comRes.errorMessage = "Unable to connect to the server. Please try again when there is network coverage";
			comRes.content = "Unable to connect to the server. Please try again when there is network coverage";
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
				
			}
		}
		return comRes;
	}
	
	/**
	 * GETs the URL and returns the raw bytes in byteContent; errorCode stays 0 and errorMessage
	 * null on success.
	 */
	public CommResponse getImageStream(String sURL)
	{
		CommResponse comRes = new CommResponse();
		InputStream is = null;
		int errorcode = 0;
		String errormsg = null;
		
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			URL url = new URL(sURL);
			// The multi-argument URI constructor quotes characters that are illegal in a URI, e.g.
			// a path "/a b.png" becomes "/a%20b.png", so HttpGet receives a parseable string.
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			HttpGet httpget = new HttpGet(uri.toString());
			
			HttpResponse response = httpclient.execute(httpget);
			
			int iResponeceCode = response.getStatusLine().getStatusCode();
			// A non-200 status records its code and then throws, so control jumps to the catch,
			// which keeps these values because errorcode is no longer 0.
			if (iResponeceCode != 200)
			{
				errorcode = renvolia.mobile.framework.Error.ERROR_HTTPERROR;
				errormsg = Integer.toString(iResponeceCode);
				throw new IOException("HTTP response code: " + iResponeceCode);
			}
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			
			comRes.contentType = response.getFirstHeader("content-type").getValue();
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while (true)
			{
				// Reads one byte per call until end of stream.
				int b = is.read();
				if (b != -1)
					bos.write(b);
				else
					break;
			}
			byte[] byteArray = bos.toByteArray();
			if (byteArray == null)
			{
				errorcode = renvolia.mobile.framework.Error.ERROR_NOIMAGEBYTECODES;
				errormsg = "Could not get the bytecodes for the image";
			}
			comRes.byteContent = byteArray;
		}
		catch (Exception ex)
		{
			// an HTTP error keeps its code and status set above
			if (errorcode == 0)
			{
				errorcode = renvolia.mobile.framework.Error.ERROR_GENERAL;
				errormsg = ex.toString();
			}
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
				
			}
		}
		// The error fields are set after the try, so the success path and both failure paths
		// return through the same object.
		comRes.errorCode = errorcode;
		comRes.errorMessage = errormsg;
		return comRes;
	}
	
	/**
	 * Splits on each single space and keeps empty pieces, e.g. "a  b" gives "a", "" and "b"; an
	 * empty source gives an empty array.
	 */
	public String[] stringToWords(String source)
	{
		return TextUtils.split(source, " ");
	}
	
	/**
	 * Shared by emailContent and saveFile, so only one thread at a time writes a file through
	 * them.
	 */
	private static Object _fileLock = new Object();
	
	public void WriteInfo(String TAG, String msg)
	{
		// Logging happens only when test_Build() is true; null messages are dropped as well.
		if (!ADDConstants.CustomR.string.test_Build())
			return;
		
		if (msg != null)
			Log.i(TAG, msg);
	}
	
	public void WriteError(String TAG, String msg)
	{
		if (!ADDConstants.CustomR.string.test_Build())
			return;
		
		if (msg != null)
			Log.e(TAG, msg);
	}
	
	public String getDateTimeString(String format, Date dt)
	{
		// A new formatter is built on each call; it uses the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(dt);
	}
	
	public static int getResource(String ImagePath)
	{
		// strips the extension and looks the name up as a drawable, e.g. test.png -> R.drawable.test
		int resId = 0;
		String rawResName = ImagePath;
		// lastIndexOf cuts only the final extension, e.g. "a.b.png" looks up "a.b".
		int dotIdx = rawResName.lastIndexOf('.');
		if (dotIdx != -1)
		{
			rawResName = rawResName.substring(0, dotIdx);
		}
		resId = ADDApp.getTheApp().getResources().getIdentifier(rawResName, "drawable", ADDApp.getTheApp().getPackageName());
		if (resId > 0)
		{
		}
		else
		{
			// getIdentifier yields 0 for an unknown name; every non-positive id ends as 0, which
			// callers such as getBitmapResource test for.
			resId = 0;
		}
		return resId;
	}
	
	/**
	 * Width and height are in dp and are turned into pixels, and the bitmap is stretched to
	 * exactly that box without keeping its aspect ratio. Example: a 100x50 bitmap with 50x50 dp at
	 * a factor of 2 gives 100x100 px, so the scales are 1.0 and 2.0. A zero size or any exception,
	 * such as a null bitmap, returns null.
	 */
	public static Bitmap Scale(Bitmap bitmap, int width, int height)
	{// Dpi
		if (width == 0 || height == 0)
			return null;
		try
		{
			int bmpwidth = bitmap.getWidth();
			int bmpheight = bitmap.getHeight();
			
			int newWidth = Application.getTheApp().getDeviceInfo().getPxlFromDpi(width);
			int newHeight = Application.getTheApp().getDeviceInfo().getPxlFromDpi(height);
			
			float scaleWidth = ((float) newWidth) / bmpwidth;
			float scaleHeight = ((float) newHeight) / bmpheight;
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			return Bitmap.createBitmap(bitmap, 0, 0, bmpwidth, bmpheight, matrix, true);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Keeps the aspect ratio by applying the width factor to both axes, e.g. a 200x100 bitmap at
	 * 50 dp with a factor of 2 gives 100 px, a scale of 0.5 and a 100x50 result.
	 */
	public static Bitmap ScaleByWidth(Bitmap bitmap, int width)
	{// Dpi
		if (width == 0)
			return null;
		try
		{
			int bmpwidth = bitmap.getWidth();
			int bmpheight = bitmap.getHeight();
			
			int newWidth = Application.getTheApp().getDeviceInfo().getPxlFromDpi(width);
			float scaleWidth = ((float) newWidth) / bmpwidth;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			return Bitmap.createBitmap(bitmap, 0, 0, bmpwidth, bmpheight, matrix, true);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Mirrors ScaleByWidth with height as the driver, e.g. a 100x200 bitmap at 50 dp with a factor
	 * of 2 gives a scale of 0.5 and a 50x100 result.
	 */
	public static Bitmap ScaleByHeight(Bitmap bitmap, int height)
	{// Dpi
		if (height == 0)
			return null;
		try
		{
			int bmpwidth = bitmap.getWidth();
			int bmpheight = bitmap.getHeight();
			
			int newHeight = Application.getTheApp().getDeviceInfo().getPxlFromDpi(height);
			
			float scaleHeight = ((float) newHeight) / bmpheight;
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleHeight, scaleHeight);
			return Bitmap.createBitmap(bitmap, 0, 0, bmpwidth, bmpheight, matrix, true);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/*
	 * Terminates the current app process.
	 */
	
	public static void EndApp()
	{
		try
		{
			ActivityManager activityManager = (ActivityManager) ADDApp.getTheApp().getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.restartPackage(ADDApp.getTheApp().getPackageName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs even when the restartPackage call fails, because that exception is only printed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static boolean isIntentAvailable(Context context, Intent intent)
	{
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity matches the intent with default-category matching.
		return list.size() > 0;
	}
	
	public String prepareImageUrl(String imageUrl)
	{
		String sUrl = imageUrl;
		if (!sUrl.startsWith("http://") && !sUrl.startsWith("https://"))
		{ // relative url
			String sBaseUrl = ConfigStrings.STR_URL.toLowerCase();
			if (sUrl.startsWith("./"))
			{
				sUrl = sBaseUrl + sUrl.substring(1);
			}
			else if (sUrl.startsWith("../"))
			{
				// each leading "../" takes one level off the base
				String partBaseUrl = sBaseUrl;
				while (sUrl.startsWith("../"))
				{
					partBaseUrl = partBaseUrl.substring(0, partBaseUrl.lastIndexOf("/"));
					sUrl = sUrl.substring(3);
				}
				sUrl = partBaseUrl + "/" + sUrl;
			}
			else
			{
				sUrl = sBaseUrl + "/" + sUrl;
			}
		}
		return sUrl;
	}
	
	/**
	 * Uses the same "./" and plain-relative rules as prepareImageUrl, but "../" has no special
	 * case and the base keeps its case. The result is opened by whatever app handles ACTION_VIEW.
	 */
	public void launchBrowser(String sUrl)
	{
		if (!sUrl.startsWith("http://") && !sUrl.startsWith("https://"))
		{ // relative url
			if (sUrl.startsWith("./"))
			{
				sUrl = ConfigStrings.STR_URL + sUrl.substring(1);
			}
			else
			{
				sUrl = ConfigStrings.STR_URL + "/" + sUrl;
			}
		}
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(sUrl));
		ADDApp.getTheApp().getActivity().startActivity(intent);
	}
	
	/**
	 * Same classification as getImageMode, but any exception is printed and 0 is returned.
	 */
	private static int getImageModeStatic()
	{
		// 3: square display, 1: portrait, 2: landscape, 0: unknown
		int rtnImageMode = 0;
		try
		{
			Display display = ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay();
			if (display.getWidth() == display.getHeight())
			{
				rtnImageMode = 3;
			}
			else
			{
				if (display.getWidth() < display.getHeight())
				{
					rtnImageMode = 1;
				}
				else
				{
					rtnImageMode = 2;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rtnImageMode;
	}
	
	/**
	 * Unlike getImageModeStatic, a failure to reach the activity or display propagates to the
	 * caller.
	 */
	public int getImageMode()
	{
		// 3: square display, 1: portrait, 2: landscape
		int rtnImageMode = 0;
		Display display = ADDApp.getTheApp().getActivity().getWindowManager().getDefaultDisplay();
		if (display.getWidth() == display.getHeight())
		{
			rtnImageMode = 3;
		}
		else
		{
			if (display.getWidth() < display.getHeight())
			{
				rtnImageMode = 1;
			}
			else
			{
				rtnImageMode = 2;
			}
		}
		return rtnImageMode;
	}
	
	/**
	 * Physical width and height in inches come from pixels divided by dpi, and a diagonal of 6 or
	 * more counts as a tablet. Example: 1200x1920 px at 240 dpi on both axes gives 5 by 8 inches
	 * and a diagonal of about 9.43, so true. Any Throwable gives false.
	 */
	public boolean isTablet()
	{
		boolean retValue = false;
		try
		{
			DisplayMetrics dm = ADDApp.getTheApp().getActivity().getResources().getDisplayMetrics();
			float screenWidth = dm.widthPixels / dm.xdpi;
			float screenHeight = dm.heightPixels / dm.ydpi;
			double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
			if (size >= 6)
				retValue = true;
			else
				retValue = false;
		}
		catch (Throwable t)
		{
			retValue = false;
		}
		return retValue;
	}
	
	@Override
	public void emailContent(String subject, String content)
	{
		try
		{
			synchronized (_fileLock)
			{
				// MODE_PRIVATE replaces any earlier attachment.html in the app's private files
				// each time.
				final FileOutputStream r = ADDApp.getTheApp().getActivity().openFileOutput("attachment.html", Context.MODE_PRIVATE);
				try
				{
					r.write(content.getBytes());
				}
				finally
				{
					// Closed in finally so the file handle is released even when the write throws.
					r.close();
				}
				
				Uri.fromFile(new File("files://" + "attachment.html"));
				
				final Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/html");
				// The content is sent as the message body.
				i.putExtra(android.content.Intent.EXTRA_TEXT, content);
				// The chooser lets the user pick any app that accepts ACTION_SEND with text/html;
				// any exception on this path is rethrown wrapped in a RuntimeException.
				ADDApp.getTheApp().getActivity().startActivity(Intent.createChooser(i, "Email:"));
				
			}
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	public boolean SDCardMounted()
	{
		return isSDCardMounted();
	}
	
	public static boolean isSDCardMounted()
	{
		// Only the MEDIA_MOUNTED state counts, so a read-only mount reports false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	
	public void saveFile(String folderName, String fileName, String content) throws Exception
	{
		try
		{
			synchronized (_fileLock)
			{
				ADDApp.getTheApp().getActivity();
				// The folder is created under the external storage root when it does not exist
				// yet.
				final File storageFolder =  new File(Environment.getExternalStorageDirectory(), folderName);
				if (!storageFolder.exists())
					storageFolder.mkdirs();

				final String logFilePath = storageFolder + "/" + fileName;
				// Without an append flag the stream truncates an existing file, so each call
				// replaces its content; bytes use the default charset.
				final FileOutputStream r = new FileOutputStream(logFilePath);
				try
				{
					r.write(content.getBytes());
				}
				finally
				{
					r.close();
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	@Override
	public String getUUID()
	{
		return UUID.randomUUID().toString();
	}
	
	@Override
	public Object decodeByteArray(byte[] imageZipData)
	{
		// BitmapFactory returns null for bytes it cannot decode.
		return BitmapFactory.decodeByteArray(imageZipData, 0, imageZipData.length);
	}
	
	@Override
	public int CompareDates(java.util.Date d1, java.util.Date d2)
	{
		// Date equality compares the millisecond values, so the result is 0, 1 or -1 by time
		// order.
		if (d1.equals(d2))
			return 0;
		else if (d1.after(d2))
			return 1;
		else
			return -1;
	}
	
	@Override
	public Object getBitmap(byte[] data)
	{
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	@Override
	public void getOrientedAds(Vector imgArr, String imgName)
	{
		try
		{
			// slot 0 for portrait, slot 1 for landscape
			if (getImageMode() == 1 && imgArr.elementAt(0) == null)
			{
				imgArr.set(0, BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(), getResource(imgName)));
			}
			else if (getImageMode() == 2 && imgArr.elementAt(1) == null)
			{
				imgArr.set(1, BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(), getResource(imgName)));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			renvolia.mobile.framework.RenvoliaException.InnerException(ex);
		}
	}
	
	/**
	 * The returned receiver must be kept and passed to unRegisterSDCardStateChangeListener when
	 * the activity no longer needs it.
	 */
	public static BroadcastReceiver regSDCardStateChangeLstnrAdded(Activity activity)
	{
		BroadcastReceiver mExtReceiverAdd = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
			}
		};
		
		IntentFilter intentFilterAdd;
		intentFilterAdd = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file: data URI, and a filter without that scheme would not
		// match them.
		intentFilterAdd.addDataScheme("file");

		try
		{
			activity.registerReceiver(mExtReceiverAdd, new IntentFilter(intentFilterAdd));
		} catch (Exception ex) {
			renvolia.mobile.framework.RenvoliaException.InnerException(ex);
		}

		return mExtReceiverAdd;
	}
	
	public static void unRegisterSDCardStateChangeListener(Activity activity, BroadcastReceiver mExtReceiver)
	{
		// A null receiver is ignored; an unregister failure is passed to InnerException instead of
		// being thrown.
		if (mExtReceiver == null)
			return;
		// release the 'BroadcastReceiver'
		try {
			activity.unregisterReceiver(mExtReceiver);
		} catch (Exception ex) {
			renvolia.mobile.framework.RenvoliaException.InnerException(ex);
		}
	}
	
	/**
	 * On any of the four removal actions the receiver shows a toast and then runs EndApp through
	 * EnqueueAndWait, so the process ends.
	 */
	public static BroadcastReceiver regSDCardStateChangeLstnrRemoved(Activity activity)
	{
		IntentFilter intentFilterRemove;
		BroadcastReceiver mExtReceiverRemove = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)
				        || action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT))
				{
					renvolia.mobile.app.ui.ADDConfirmation.showToast("Could not open Database. Please check if SDCard is present. Exiting application...");
					ADDApp.getTheApp().EnqueueAndWait(new Runnable()
					{
						
						@Override
						public void run()
						{
							EndApp();
						}
					});
				}
				
			}
		};
		
		intentFilterRemove = new IntentFilter();
		intentFilterRemove.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilterRemove.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilterRemove.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilterRemove.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilterRemove.addDataScheme("file");
		try {
			activity.registerReceiver(mExtReceiverRemove, new IntentFilter(intentFilterRemove));
		} catch (Exception ex) {
			renvolia.mobile.framework.RenvoliaException.InnerException(ex);
		}

		return mExtReceiverRemove;
	}
	
	public Object getImageFromBytes(byte[] bReadData)
	{
		return BitmapFactory.decodeByteArray(bReadData, 0, bReadData.length);
	}
	
	public static ArrayList<String> runLocalSql(String stmnt, String[] values)
	{
		ArrayList<String> data = new ArrayList<String>();
		DAOInstanceData res = StoreMgr.FilterResultStore.GetRowsForRawSQL(stmnt, values);
		// A null result or no rows gives an empty list, while a failure while reading gives null,
		// so callers must tell the two apart.
		if (res == null || res.RecordList.size() <= 0)
			return data;
		try
		{
			// Only the first row is read, and its values are collected in DataList order.
			for (DAOPropertyData value : res.RecordList.elementAt(0).DataList)
				data.add(value.Value);
		}
		catch (Exception ex)
		{
			return null;
		}
		return data;
	}
	
	public void openMap(String dirTokens)
	{
		// split treats the delimiter as a regular expression; tokens 0, 1 and 2 are the type,
		// start and destination.
		String type = dirTokens.split(ConstantString.STR_URL_DELIMETER)[0];
		String saddr = dirTokens.split(ConstantString.STR_URL_DELIMETER)[1];
		String daddr = dirTokens.split(ConstantString.STR_URL_DELIMETER)[2];
		// Only type "DIR" with a non-empty start and destination opens a map; any other input does
		// nothing.
		if (type.equalsIgnoreCase("DIR") == true && saddr != null && saddr.length() > 0 && daddr != null && daddr.length() > 0)
		{
			String url = String.format("http://maps.google.com/maps?saddr=%s&daddr=%s", saddr, daddr);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			// setClassName pins the intent to the maps app's activity instead of letting the
			// system choose a handler.
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			ADDApp.getTheApp().getActivity().startActivity(intent);
		}
	}
	
	@Override
	public boolean checkCalendarPermission()
	{
		// Passes the calendar permission group name to checkPermission.
		return checkPermission(android.Manifest.permission_group.CALENDAR);
	}
	
	public static boolean checkPermission(String permission)
	{
		// The current screen is cast to ADDScreenActivity, so it must be one when this is called.
		return ADDPermissionHelper.HasPermission((ADDScreenActivity) ADDApp.getTheApp().getCurrentScreen(), permission);
	}
	
	String getPermissionString(int permissionID)
	{
		String permisionString = null;
		
		// Only PERMISSION_CAMERA_SCAN maps to an Android permission; any other code yields null.
		switch (permissionID)
		{
		
		case Constants.PermissionCode.PERMISSION_CAMERA_SCAN: // camera
			permisionString = android.Manifest.permission.CAMERA;
			break;
		
		}

		return permisionString;
	}
	
	public boolean hasPermission(int permissionID)
	{
		String permission = getPermissionString(permissionID);
		return ADDPermissionHelper.HasPermission(Application.getTheApp().getCurrentScreen(),
				permission);
	}
	
	/**
	 * Requests a runtime permission from the current screen and registers
	 * the callback to be notified of the result.
	 * 
	 * @param permissionID
	 */
	public void requestPermission(int permissionID, ICallBack permissionCallBack)
	{
		String permission = getPermissionString(permissionID);
		// When the current screen is not an ADDScreenActivity nothing is requested and the
		// callback is never stored.
		if (Application.getTheApp().getCurrentScreen() instanceof ADDScreenActivity)
		{
			ADDScreenActivity currentScreen = (ADDScreenActivity) Application.getTheApp().getCurrentScreen();
			// The callback is stored before the request so the screen has it when the result
			// arrives.
			currentScreen.setPermissionCallBack(permissionCallBack);
			ADDPermissionHelper.RequestPermission(currentScreen, permission, permissionID);
		}
	}
	
	public static void updateUsage(boolean requirePost)
    {
        // no-op
    }
	
}
