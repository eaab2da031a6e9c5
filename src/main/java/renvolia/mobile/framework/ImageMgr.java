package renvolia.mobile.framework;

import android.util.Base64;

import renvolia.mobile.app.CommResponse;

/**
 * Fetches images from the backend and keeps them in the local imagestore (key: the image's
 * absolute URL, data: its bytes in Base64), so each image is downloaded once.
 */
public class ImageMgr {

	/**
	 * Gets the image of source (absolute, or relative to ConfigStrings.STR_URL) off the UI thread;
	 * cb receives a Response with the image bytes (byte[]) on the UI thread. An empty source has
	 * no image: the bytes are null.
	 */
	public static void getImage(Cookie cookie, final String source, INotify cb) {
		ThreadMgr.Execute(false, cookie, cb, new IRunnable() {
			public Response Run() {
				try {
					return fetch(source);
				}
				catch (Exception e) {
					return new Response(new ErrorObject(renvolia.mobile.framework.Error.ERROR_GENERAL, e.toString()), null);
				}
			}
		});
	}

	static Response fetch(String source) {
		if (source == null || source.length() == 0)
			return new Response(new ErrorObject(0, ""), null);
		IDevUtil util = Application.getTheApp().GetDeviceFactory().GetUtil();
		String url = util.prepareImageUrl(source);
		IDevStore cache = StoreMgr.getStore("imagestore");
		String cached = (String)cache.Get(url);
		if (cached != null)
			return new Response(new ErrorObject(0, ""), Base64.decode(cached, Base64.DEFAULT));
		CommResponse reply = util.getImageStream(url);
		if (reply.errorCode != 0)
			return new Response(new ErrorObject(reply.errorCode, reply.errorMessage), null);
		cache.Set(url, Base64.encodeToString(reply.byteContent, Base64.NO_WRAP));
		return new Response(new ErrorObject(0, ""), reply.byteContent);
	}
}
