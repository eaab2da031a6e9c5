package renvolia.mobile.framework;

import java.util.Vector;

import org.json.me.JSONObject;

import renvolia.mobile.app.CommResponse;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.JSONSerializer;

/**
 * Sends requests to the backend and runs local actions. Work runs off the UI thread (ThreadMgr);
 * the Response goes to the caller's INotify on the UI thread, with the request's Cookie as the
 * context cookie. A transport or server failure arrives as a Response whose ErrorObject has a
 * non-zero code.
 *
 * Wire format (one web method per request, names from ServiceHelper):
 * - Request: HTTP POST to ConfigStrings.STR_URL + "/" + service path, e.g.
 *   http://127.0.0.1:8080/Reader.asmx/RunFilter2, through IDevUtil.getCommunicationStream
 *   (Content-Type application/json, gzip accepted). The body is one JSON object with a key per
 *   parameter name, in the method's order, each value in its JSONSerializer form: a record is an
 *   object of its public fields, a String a string, an Integer a number, an array or Vector an
 *   array, null is null. E.g.
 *   {"runInfo":{"FilterId":12001826,"ConvertLocal":false,"ConditionValues":[{"Ordinal":1,"Value":"a,b"}]}}
 *   {"instanceData":{...},"appKey":"app"}
 * - Reply: HTTP 200 with the JSON object {"d": value}, value being the JSON form of the method's
 *   return type: an object for one record, an array for several, a number for Integer.
 *   Any other HTTP status gives ErrorObject(Error.ERROR_HTTPERROR, "<status>"); no connection
 *   gives Error.ERROR_GENERAL with the device's message; a reply that cannot be read gives
 *   Error.ERROR_GENERAL.
 *
 * EZREADER_RUN_FILTER of a filter that is in the local FilterStore and may run offline does not
 * go to the server: it runs on the local store (its SQL may ride in the cookie, see runLocal).
 */
public class CommMgr {

	/**
	 * Sends the web method of a ServiceHelper key. Returns at once; the reply goes to cb.
	 */
	public static Response execute(boolean showUi, Cookie cookie, String serviceKey, INotify cb, Object[] args) {
		return send(showUi, cookie, serviceKey, ServiceHelper.getServiceName(serviceKey),
				ServiceHelper.getServiceParamList(serviceKey), ServiceHelper.getServiceReturnType(serviceKey), cb, args);
	}

	/**
	 * Sends a web method named by its path (a metadata action's ServiceUrl/MethodName).
	 * actionId and the flag are not used.
	 */
	public static Response execute(boolean showUi, Cookie cookie, String actionId, String serviceName,
			String[] paramNames, String returnType, INotify cb, boolean flag, Object[] args) {
		return send(showUi, cookie, null, serviceName, paramNames, returnType, cb, args);
	}

	/**
	 * Sends the web method of a ServiceHelper key and waits for its reply (not on the UI thread).
	 */
	public static Response executeSynchronous(boolean showUi, String cookieMethod, String serviceKey, Object[] args) {
		if (showUi)
			Application.getTheApp().showProgress();
		Response resp = call(new Cookie(cookieMethod), serviceKey, ServiceHelper.getServiceName(serviceKey),
				ServiceHelper.getServiceParamList(serviceKey), ServiceHelper.getServiceReturnType(serviceKey), args);
		if (showUi)
			Application.getTheApp().hideProgress();
		return resp;
	}

	/**
	 * Runs a local method of ActionRequestLocal; args is its parameter list (pmList). The object is
	 * made on the calling thread, its Run on a worker. params and the flag are not used.
	 */
	public static void executeCL(boolean showUi, Cookie cookie, String id, String methodName, String[] params,
			String returnType, INotify cb, boolean flag, Object[] args) {
		ThreadMgr.Execute(showUi, cookie, cb, new ActionRequestLocal(methodName, returnType, args, cb));
	}

	/**
	 * Runs a local filter action: params[0] is the filter id, args[0] the action's data (a record,
	 * an id, or an array of ids). The reply is a DAOOpResult whose Data holds the filter's rows.
	 */
	public static void executeCF(boolean showUi, Cookie cookie, String id, String[] params, INotify cb,
			boolean flag, Object[] args) {
		final int filterId = Integer.parseInt(params[0].trim());
		final Object data = args[0];
		ThreadMgr.Execute(showUi, cookie, cb, new IRunnable() {
			public Response Run() {
				DAOOpResult result = new DAOOpResult();
				try {
					if (data instanceof DAOInstanceData)
						result.Data = FilterRequestLocal.RunFilter(filterId, (DAOInstanceData)data);
					else {
						Vector values = new Vector();
						if (data instanceof Object[]) {
							Object[] ids = (Object[])data;
							for (int i = 0; i < ids.length; i++)
								values.addElement(ids[i]);
						}
						else if (data != null)
							values.addElement(data);
						result.Data = FilterRequestLocal.RunFilter(filterId, values);
					}
				}
				catch (Exception e) {
					Trace.WriteInfo("CommMgr.executeCF", e.toString());
					result.Error = -1;
					result.Msg = "An error occured.";
					return new Response(new ErrorObject(renvolia.mobile.framework.Error.ERROR_GENERAL, e.toString()), result);
				}
				return new Response(new ErrorObject(0, ""), result);
			}
		});
	}

	/**
	 * Queues the call on a worker. The returned Response only says it was queued.
	 */
	static Response send(boolean showUi, final Cookie cookie, final String key, final String path,
			final String[] names, final String retType, INotify cb, final Object[] args) {
		ThreadMgr.Execute(showUi, cookie, cb, new IRunnable() {
			public Response Run() {
				return call(cookie, key, path, names, retType, args);
			}
		});
		return new Response(new ErrorObject(0, ""), null);
	}

	/**
	 * Makes the call on this thread: a local filter run, or the HTTP request.
	 */
	static Response call(Cookie cookie, String key, String path, String[] names, String retType, Object[] args) {
		try {
			if ("EZREADER_RUN_FILTER".equals(key)) {
				DAOFilterRunInfo runInfo = (DAOFilterRunInfo)args[0];
				if (Application.getTheOfflineHelper().IsLocal(runInfo.FilterId)
						&& Application.AllowOffline(Integer.toString(runInfo.FilterId)))
					return runLocal(cookie, runInfo);
			}
			JSONObject body = new JSONObject();
			for (int i = 0; i < names.length; i++)
				body.put(names[i], JSONSerializer.toJSON(args[i]));
			IDevUtil util = Application.getTheApp().GetDeviceFactory().GetUtil();
			CommResponse reply = util.getCommunicationStream(ConfigStrings.STR_URL + "/" + path, body.toString());
			if (reply.errorCode != 0)
				return failed(retType, reply.errorCode, reply.errorMessage);
			Object ret = JSONSerializer.construct(new JSONObject(reply.content).opt("d"), retType);
			return new Response(new ErrorObject(0, ""), ret);
		}
		catch (Exception e) {
			Trace.WriteInfo("CommMgr", path + ": " + e.toString());
			return failed(retType, renvolia.mobile.framework.Error.ERROR_GENERAL, e.toString());
		}
	}

	/**
	 * Runs a filter on the local store. The indexed list sends its own SQL as element 0 of the
	 * cookie's Vector (data); otherwise the filter's FilterStore SQL runs.
	 */
	static Response runLocal(Cookie cookie, DAOFilterRunInfo runInfo) throws Exception {
		String qry = null;
		if (cookie != null && cookie.getData() instanceof Vector)
			qry = (String)((Vector)cookie.getData()).elementAt(0);
		return new Response(new ErrorObject(0, ""), StoreMgr.FilterResultStore.Run(runInfo, qry));
	}

	/**
	 * A failed call. Action replies are read as a DAOOpResult even then, so they get an empty one
	 * and the caller shows the ErrorObject's message.
	 */
	static Response failed(String retType, int code, String msg) {
		Object ret = "DAOOpResult".equals(retType) ? new DAOOpResult() : null;
		return new Response(new ErrorObject(code, msg), ret);
	}
}
