package renvolia.mobile.framework;

/**
 * Error codes of the device communication (CommResponse.errorCode; 0 = success).
 * Always written fully qualified, as it shares its simple name with java.lang.Error.
 */
public class Error
{
	public static final int ERROR_GENERAL = -1;
	public static final int ERROR_HTTPERROR = -2;
	public static final int ERROR_NOIMAGEBYTECODES = -3;
}
