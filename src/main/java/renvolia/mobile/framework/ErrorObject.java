package renvolia.mobile.framework;

/**
 * Error part of a Response; code 0 means success.
 */
public class ErrorObject
{
	public int _ErrorCode;
	public String _ErrorMsg;

	public ErrorObject(int code, String msg)
	{
		_ErrorCode = code;
		_ErrorMsg = msg;
	}

	public int getErrorCode()
	{
		return _ErrorCode;
	}

	public String getErrorMsg()
	{
		return _ErrorMsg;
	}
}
