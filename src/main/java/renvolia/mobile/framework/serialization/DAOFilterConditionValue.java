package renvolia.mobile.framework.serialization;

/**
 * The value of a filter condition, by its ordinal (1-based) in the filter.
 */
public class DAOFilterConditionValue extends DAOObject
{
	public int Ordinal;
	public String Value;

	public DAOFilterConditionValue()
	{
	}

	public Object clone()
	{
		DAOFilterConditionValue copy = new DAOFilterConditionValue();
		copy.Ordinal = Ordinal;
		copy.Value = Value;
		return copy;
	}
}
