package renvolia.mobile.framework.serialization;

/**
 * An option of an enum constraint: the stored value and its label.
 */
public class DAOADTConstraintOption extends DAOObject
{
	public int Value;
	public String Name;

	public DAOADTConstraintOption()
	{
	}
}
