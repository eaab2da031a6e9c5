package renvolia.mobile.framework;

import java.util.Vector;

/**
 * A collection of business object type ids (Integer).
 */
public class ObjectTypes
{
	public Vector Types = new Vector();
}
