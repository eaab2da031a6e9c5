package renvolia.mobile.framework;

/**
 * Tag of a request: the method (request kind) and up to two caller values, handed back with the
 * reply through ExecutionContext.getCookie().
 */
public class Cookie
{
	private String _method;
	private String _context1;
	private Object _context2;

	public Cookie(String method)
	{
		this(method, null, null);
	}

	public Cookie(String method, String context1)
	{
		this(method, context1, null);
	}

	public Cookie(String method, String context1, Object context2)
	{
		_method = method;
		_context1 = context1;
		_context2 = context2;
	}

	public String getMethod()
	{
		return _method;
	}

	public String getContext1()
	{
		return _context1;
	}

	public Object getContext2()
	{
		return _context2;
	}

	/**
	 * A named value a transport adds to the request; no part of this app adds one.
	 */
	public Object getExtra(String name)
	{
		return null;
	}
}
