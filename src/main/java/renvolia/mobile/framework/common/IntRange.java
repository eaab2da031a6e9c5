package renvolia.mobile.framework.common;

/**
 * Bounds of a number field.
 */
public class IntRange
{
	public int Min;
	public int Max;

	public IntRange(int min, int max)
	{
		Min = min;
		Max = max;
	}
}
