package renvolia.mobile.framework.serialization;

/**
 * A group of fields (a form, a list's columns or a login scheme): the fields in order, the
 * login scheme mapping of a login group, and the constraints the fields refer to.
 */
public class DAOADTGroup extends DAOObject
{
	public int Id;
	public String Name;
	public int ObjectType;
	public DAOADTGroupProperty[] Fields;
	public DAOLoginSchemeMapping[] LoginSchemeMapping;
	public DAOADTConstraint[] Constraints;

	public DAOADTGroup()
	{
	}
}
