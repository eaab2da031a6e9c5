package renvolia.mobile.framework.serialization;

/**
 * An option (answer) of a poll question.
 */
public class DAOPollOption extends DAOObject
{
	public int Id;
	public String Text;

	public DAOPollOption()
	{
	}
}
