package renvolia.mobile.framework.serialization;

/**
 * A question of a DAOADTPoll with its options.
 */
public class DAOPollQuestion extends DAOObject
{
	public int Id;
	public String Text;
	public DAOPollOption[] Options;

	public DAOPollQuestion()
	{
	}
}
