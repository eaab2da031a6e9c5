package renvolia.mobile.framework.serialization;

/**
 * An action of a composite. Mode (Constants.ActionMode): 1 layout event EventId, 2 web service
 * ServiceUrl/MethodName, 3 web page, 4 script, 5 local filter action (Params), 6 local method
 * MethodName. Confirmation > 0 asks ConfirmMessage first.
 */
public class DAOAction extends DAOObject
{
	public int Id;
	public String Name;
	public String Description;
	public String Icon;
	public int Type;
	public int Mode;
	public int EventId;
	public int Confirmation;
	public String ConfirmMessage;
	public String ServiceUrl;
	public String MethodName;
	public String Params;

	public DAOAction()
	{
	}
}
