package renvolia.mobile.framework;

/**
 * The framework's checked exception (thrown e.g. by the layout manager's Load and by the
 * device paths). InnerException reports a caught exception and lets the caller go on.
 */
public class RenvoliaException extends Exception
{
	private int _code;

	public RenvoliaException(int code, String msg)
	{
		super(msg);
		_code = code;
	}

	public int getCode()
	{
		return _code;
	}

	/**
	 * Reports an exception that the caller has handled; nothing is rethrown.
	 */
	public static void InnerException(Exception ex)
	{
		if (ex == null)
			return;
		Trace.WriteError("RenvoliaException", ex.toString(), ex);
	}
}
