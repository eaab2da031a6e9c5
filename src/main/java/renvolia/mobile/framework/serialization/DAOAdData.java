package renvolia.mobile.framework.serialization;

/**
 * An advertisement: its advertiser, the link opened on a tap, and the images once loaded
 * (device bitmaps, from Image1 to Image4: portrait main and alternate, landscape main and
 * alternate). The images are not part of the JSON form.
 */
public class DAOAdData extends DAOObject
{
	public int _AdvertiserID;
	public String _LinkURL;
	public transient Object _imgBitmap;
	public transient Object _imgBitmapAlt;
	public transient Object _imgBitmapLandscape;
	public transient Object _imgBitmapLandscapeAlt;

	public DAOAdData()
	{
	}
}
