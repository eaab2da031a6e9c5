package renvolia.mobile.framework.serialization;

/**
 * Placement of an action in a composite. ConditionKey "" (always shown), "<propId>=<value>" or
 * "0=<SQL>". Style 3 is hidden; DisplayLocation 1 top, 2 bottom; Context (Constants.ADT_CONTEXT)
 * chooses what is sent.
 */
public class DAOCompositeAction extends DAOObject
{
	public int ActionId;
	public String Name;
	public String ConditionKey = "";
	public int Style;
	public int DisplayLocation;
	public int Position;
	public int Validate;
	public int Context;

	public DAOCompositeAction()
	{
	}
}
