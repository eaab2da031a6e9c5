package renvolia.mobile.framework.serialization;

/**
 * An invalid field in a DAOOpResult: the field name and its error code (-1001 ... -1010).
 */
public class DAOPropertyError extends DAOObject
{
	public String Name;
	public int Error;

	public DAOPropertyError()
	{
	}
}
