package renvolia.mobile.framework;

/**
 * In-memory values by id (e.g. 3104 = current user id); the layout manager implements it.
 */
public interface IDAO
{
	public Object getData(int key);

	public void setData(int key, String value);
}
