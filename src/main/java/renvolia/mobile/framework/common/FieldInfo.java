package renvolia.mobile.framework.common;

import renvolia.mobile.framework.serialization.DAOADTGroupProperty;

/**
 * A list column: the field's UId (as in the row's FieldValue ids), name, type and, for enum
 * fields, its options.
 */
public class FieldInfo
{
	public String Id;
	public String Name;
	public int Type;
	public EnumOption[] Options;

	public FieldInfo(DAOADTGroupProperty field, EnumOption[] options)
	{
		Id = field.getUId();
		Name = field.Name;
		Type = field.Type;
		Options = options;
	}
}
