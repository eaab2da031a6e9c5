package renvolia.mobile.framework.serialization;

/**
 * A poll or questionnaire (Constants.Poll types; 6 is the vendor lead questionnaire), stored as
 * JSON in the local table Poll.
 */
public class DAOADTPoll extends DAOObject
{
	public int Id;
	public String Name;
	public int Type;
	public DAOPollQuestion[] Questions;

	public DAOADTPoll()
	{
	}
}
