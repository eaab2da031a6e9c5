package renvolia.mobile.framework;

import java.util.Vector;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * The device's local store (ADDStore on Android): key/value stores and SQL on the local database.
 */
public interface IDevStore
{
	// key/value part
	public Object Get(String key);

	public void Set(String key, Object payload);

	public void Set2(String key, Object data);

	public void Update(String key, Object payload);

	public void Drop(String key);

	public boolean hasKey(String key);

	public Object GetAll();

	public void Reset();

	public int GetStoreSize();

	// SQL part
	public DAOInstanceData getRowsForLocalSQL(String sql, DAOFilterRunInfo runInfo, DAOADTGroup adtGroup) throws Exception;

	public DAOInstanceData getRowsForRawSQL(String sql, String[] params);

	public void execRawSql(String sql, Vector psw, DAOFilterRunInfo runInfo);

	public void updateData(int adtId, DAOInstanceData data, String sql);

	public void updateData(int adtId, DAOInstanceData data, String existsSql, String insertSql, String updateSql);

	public void deleteData(int adtId, DAOInstanceData data, String sql);

	// downloads url into the private file name; returns the stored name or null
	public String storeImage(String url, String name);
}
