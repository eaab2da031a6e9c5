package renvolia.mobile.framework.serialization;

/**
 * An advertisement: its advertiser, the link opened on a tap, and the images once loaded
 * (device bitmaps: 1 and 2 portrait main and alternate, 3 and 4 landscape). The images are not
 * part of the JSON form.
 */
public class DAOAdData extends DAOObject
{
	public int _AdvertiserID;
	public String _LinkURL;
	public transient Object _imgBitmap;
	public transient Object _imgBitmap2;
	public transient Object _imgBitmap3;
	public transient Object _imgBitmap4;

	public DAOAdData()
	{
	}
}
