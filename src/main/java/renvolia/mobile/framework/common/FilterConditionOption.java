package renvolia.mobile.framework.common;

/**
 * One choice of a filter condition: its label and the value (index) sent as the condition value.
 */
public class FilterConditionOption
{
	public String name;
	public String index;

	public FilterConditionOption()
	{
	}
}
