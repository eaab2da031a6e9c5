package renvolia.mobile.framework;

/**
 * What a reply hands back to its INotify: the cookie given with the request (usually a Cookie)
 * and the callback itself.
 */
public class ExecutionContext
{
	private Object _cookie;
	private INotify _notify;

	public ExecutionContext(Object cookie, INotify notify)
	{
		_cookie = cookie;
		_notify = notify;
	}

	public Object getCookie()
	{
		return _cookie;
	}

	public INotify getNotify()
	{
		return _notify;
	}
}
