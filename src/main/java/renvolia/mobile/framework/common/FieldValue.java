package renvolia.mobile.framework.common;

/**
 * One value of a list row or action list: the field's id (UId) and its value.
 */
public class FieldValue
{
	public String Id;
	public String Value;

	public FieldValue(String id, String value)
	{
		Id = id;
		Value = value;
	}
}
