package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * The device calendar (ADDEventManager on Android).
 */
public interface IDevEventManager
{
	public void syncCalendar(DAOInstanceData instanceData);
}
