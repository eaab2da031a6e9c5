package renvolia.mobile.framework;

import java.util.Hashtable;

/**
 * Tag of a request: the method (request kind) and up to two caller values, handed back with the
 * reply through ExecutionContext.getCookie(). Extras are named values the transport may add.
 */
public class Cookie
{
	private String _method;
	private String _context1;
	private Object _context2;
	private Hashtable _extras = new Hashtable();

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

	public Object getExtra(String name)
	{
		return _extras.get(name);
	}

	public void setExtra(String name, Object value)
	{
		if (value == null)
			_extras.remove(name);
		else
			_extras.put(name, value);
	}
}
