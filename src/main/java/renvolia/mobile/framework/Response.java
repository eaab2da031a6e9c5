package renvolia.mobile.framework;

/**
 * Result of a request or a local run: the error and the returned object.
 */
public class Response
{
	public ErrorObject _Error;
	public Object _Ret;

	public Response(ErrorObject err, Object retObject)
	{
		_Error = err;
		_Ret = retObject;
	}

	public ErrorObject getError()
	{
		return _Error;
	}

	public Object getRetObject()
	{
		return _Ret;
	}
}
