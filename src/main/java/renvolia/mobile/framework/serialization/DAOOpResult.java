package renvolia.mobile.framework.serialization;

/**
 * Result of an action (server web service or local method): Error 0 on success, the message to
 * show, the invalid fields, optional data and the event data handed on to the layout.
 */
public class DAOOpResult extends DAOObject
{
	public int Error;
	public String Msg = "";
	public DAOPropertyError[] PropError;
	public DAOInstanceData Data;
	public String EventData = "";

	public DAOOpResult()
	{
	}
}
