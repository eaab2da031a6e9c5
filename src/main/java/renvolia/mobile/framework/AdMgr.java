package renvolia.mobile.framework;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONObject;

import renvolia.mobile.app.CommResponse;
import renvolia.mobile.framework.serialization.DAOAdData;

/**
 * The ads shown in the screen headers. Ads (object type 20012) arrive by sync in the local store
 * "advtstore": one row per ad (id = ad id), its data a JSON object
 * {"AdvertiserID": n, "LinkURL": "...", "Image1" .. "Image4": image URLs, absolute or relative to
 * ConfigStrings.STR_URL; 1 and 2 portrait main and alternate, 3 and 4 landscape}.
 * Where an ad has no picture, or there is no ad, the bundled picture "header" is shown.
 */
public class AdMgr {

	private static final String STORE_NAME = "advtstore";
	private static final String DEFAULT_IMAGE = "header";

	private Vector _ads = new Vector();
	private int _current = 0;
	private DAOAdData _defaultAd = new DAOAdData();

	/**
	 * Reloads the ads from the store; their pictures are fetched on a worker thread, and the new
	 * ads replace the old ones when all are loaded.
	 */
	public void Init() {
		ThreadMgr.Execute(false, null, null, new IRunnable() {
			public Response Run() {
				Vector ads = loadAds();
				synchronized (AdMgr.this) {
					_ads = ads;
					_current = 0;
				}
				return null;
			}
		});
	}

	private Vector loadAds() {
		Vector ads = new Vector();
		IDevStore store = (IDevStore) StoreMgr._devStore.Get(STORE_NAME);
		Hashtable rows = (Hashtable) store.GetAll();
		Vector ids = new Vector(rows.keySet());
		Collections.sort(ids);
		for (int i = 0; i < ids.size(); i++) {
			try {
				JSONObject json = new JSONObject((String) rows.get(ids.elementAt(i)));
				DAOAdData ad = new DAOAdData();
				ad._AdvertiserID = json.optInt("AdvertiserID");
				ad._LinkURL = json.optString("LinkURL", "");
				ad._imgBitmap = loadImage(json.optString("Image1", ""));
				ad._imgBitmapAlt = loadImage(json.optString("Image2", ""));
				ad._imgBitmapLandscape = loadImage(json.optString("Image3", ""));
				ad._imgBitmapLandscapeAlt = loadImage(json.optString("Image4", ""));
				ads.addElement(ad);
			}
			catch (Exception ex) {
				RenvoliaException.InnerException(ex);
			}
		}
		return ads;
	}

	private Object loadImage(String url) {
		if (url.length() == 0)
			return null;
		IDevUtil util = Application.getTheApp().GetDeviceFactory().GetUtil();
		CommResponse resp = util.getImageStream(util.prepareImageUrl(url));
		if (resp.errorCode != 0 || resp.byteContent == null)
			return null;
		return util.getBitmap(resp.byteContent);
	}

	/**
	 * The current ad; never null.
	 */
	public synchronized DAOAdData GetPtAd() {
		DAOAdData ad = _defaultAd;
		if (_ads.size() > 0)
			ad = (DAOAdData) _ads.elementAt(_current);
		// a missing main picture for the current orientation becomes the bundled one
		Vector images = new Vector();
		images.addElement(ad._imgBitmap);
		images.addElement(ad._imgBitmapLandscape);
		Application.getTheApp().GetDeviceFactory().GetUtil().getOrientedAds(images, DEFAULT_IMAGE);
		ad._imgBitmap = images.elementAt(0);
		ad._imgBitmapLandscape = images.elementAt(1);
		return ad;
	}

	/**
	 * Moves on to the next ad.
	 */
	public synchronized void Refresh(Cookie cookie) {
		if (_ads.size() > 0)
			_current = (_current + 1) % _ads.size();
	}
}
