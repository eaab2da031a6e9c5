package renvolia.mobile.framework.serialization;

/**
 * A layout event route: when the cell SourceOrdinal raises EventType (Constants.LAYOUTEVENT),
 * the layout TargetLayoutId is opened (0 = stay in this layout) and its cell TargetOrdinal is
 * invoked with TargetEvent (e.g. 8 load, 7 refresh, 5 new; 0 = none), given the event's data.
 */
public class DAOLayoutEvent extends DAOObject
{
	public int EventType;
	public int SourceOrdinal;
	public int TargetLayoutId;
	public int TargetOrdinal;
	public int TargetEvent;

	public DAOLayoutEvent()
	{
	}
}
