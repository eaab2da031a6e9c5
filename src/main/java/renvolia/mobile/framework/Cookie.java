package renvolia.mobile.framework;

/**
 * Tag of a request: the method (request kind) and up to two caller values, a key and data, handed
 * back with the reply through ExecutionContext.getCookie().
 */
public class Cookie
{
	private String _method;
	private String _key;
	private Object _data;

	public Cookie(String method)
	{
		this(method, null, null);
	}

	public Cookie(String method, String key)
	{
		this(method, key, null);
	}

	public Cookie(String method, String key, Object data)
	{
		_method = method;
		_key = key;
		_data = data;
	}

	public String getMethod()
	{
		return _method;
	}

	public String getKey()
	{
		return _key;
	}

	public Object getData()
	{
		return _data;
	}

	/**
	 * A named value a transport adds to the request; no part of this app adds one.
	 */
	public Object getExtra(String name)
	{
		return null;
	}
}
