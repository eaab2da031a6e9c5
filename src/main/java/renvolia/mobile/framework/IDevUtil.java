package renvolia.mobile.framework;

import java.util.Date;
import java.util.Vector;

import renvolia.mobile.app.CommResponse;

/**
 * Device utilities (ADDUtil on Android), reached through the device factory's GetUtil().
 */
public interface IDevUtil
{
	/**
	 * Result of Application.isConnected(): whether the device can reach the network, and the
	 * text to show when it cannot.
	 */
	public static class ConnectStatus
	{
		private boolean _connected;
		public String msg;

		public ConnectStatus(boolean connected, String msg)
		{
			_connected = connected;
			this.msg = msg;
		}

		public boolean isConnected()
		{
			return _connected;
		}
	}

	// HTTP POST of a JSON body; the reply body, content type and error code
	public CommResponse getCommunicationStream(String sURL, String content);

	// HTTP GET of an image; the bytes in byteContent
	public CommResponse getImageStream(String sURL);

	// splits a search phrase into its words (on spaces)
	public String[] stringToWords(String source);

	// absolute URL of a link relative to ConfigStrings.STR_URL
	public String prepareImageUrl(String url);

	public void launchBrowser(String sUrl);

	// 1 portrait, 2 landscape, 3 square
	public int getImageMode();

	// opens the e-mail composer with the content as attachment
	public void emailContent(String subject, String content);

	// writes content to <external storage>/<folderName>/<fileName>
	public void saveFile(String folderName, String fileName, String content) throws Exception;

	public String getUUID();

	public Object decodeByteArray(byte[] imageZipData);

	public int CompareDates(Date d1, Date d2);

	public Object getBitmap(byte[] data);

	// fills imgArr with the bitmaps of imgName for the current orientation
	public void getOrientedAds(Vector imgArr, String imgName);

	public boolean checkCalendarPermission();
}
