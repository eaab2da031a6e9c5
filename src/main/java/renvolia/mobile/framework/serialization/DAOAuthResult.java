package renvolia.mobile.framework.serialization;

/**
 * Reply of Login and ChangePassword: ErrorCode 0 on success, the session token, the user id and
 * the layout to open next (home).
 */
public class DAOAuthResult extends DAOObject
{
	public int ErrorCode;
	public String ErrorMsg;
	public String Token;
	public int UserId;
	public int NextLayoutId;

	public DAOAuthResult()
	{
	}
}
