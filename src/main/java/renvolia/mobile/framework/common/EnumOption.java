package renvolia.mobile.framework.common;

/**
 * One option of an enum (drop-down) field: its numeric value and its label.
 */
public class EnumOption
{
	private int _value;
	private String _text;

	public EnumOption(int value, String text)
	{
		_value = value;
		_text = text;
	}

	public int getValue()
	{
		return _value;
	}

	// the label shown in the drop-down
	public String toString()
	{
		return _text;
	}
}
