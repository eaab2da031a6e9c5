package renvolia.mobile.framework.serialization;

import java.util.Vector;

/**
 * An instance (one record: InstanceId and its property values in DataList) or a record set
 * (the records in RecordList). ObjectType tags a group of records (forward sync).
 */
public class DAOInstanceData extends DAOObject
{
	public int InstanceId;
	public int ObjectType;
	public Vector<DAOPropertyData> DataList;
	public Vector<DAOInstanceData> RecordList;

	public DAOInstanceData()
	{
	}
}
