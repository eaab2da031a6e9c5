package renvolia.mobile.framework.serialization;

/**
 * A constraint on fields (Constants.ConstraintType): Type 1 integer range Min..Max, 3 list of
 * options (enum), 4 image dimension Min x Max (width x height).
 */
public class DAOADTConstraint extends DAOObject
{
	public int Id;
	public int Type;
	public int Min;
	public int Max;
	public DAOADTConstraintOption[] Options;

	public DAOADTConstraint()
	{
	}
}
