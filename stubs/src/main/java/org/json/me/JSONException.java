/*
 * Stand-in for org.json.me.JSONException of the org.json.me library (the J2ME port of org.json),
 * which is not served by the package registries. It carries the org.json.JSONException (present
 * in android-all) thrown underneath. Checked, as in the original library.
 */
package org.json.me;

public class JSONException extends Exception
{
	public JSONException(String message)
	{
		super(message);
	}

	public JSONException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
