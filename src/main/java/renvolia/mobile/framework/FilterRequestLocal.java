package renvolia.mobile.framework;

import java.util.Vector;

import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Runs the local filters (table FilterStore: cid = filter id, cLocalSQL, cgroup) on the device
 * store, for reads and writes alike. The values are bound as parameters, never put into the SQL:
 * the filter's SQL names them @pm1, @pm2, ... in order (a null value binds as ""), and @ctx is the
 * user id. The result's columns map onto the fields of the filter's group (cgroup).
 */
public class FilterRequestLocal {

	/**
	 * Runs the filter with the values as @pm1..@pmN, in Vector order.
	 */
	public static DAOInstanceData RunFilter(int filterId, Vector params) throws Exception {
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = filterId;
		runInfo.ConditionValues = new Vector();
		for (int i = 0; i < params.size(); i++) {
			Object value = params.elementAt(i);
			runInfo.ConditionValues.addElement(Utilities.prepareCondition(i + 1, value == null ? null : value.toString()));
		}
		return StoreMgr.FilterResultStore.Run(runInfo, null);
	}

	/**
	 * Runs the filter with a record: @pm1 is its InstanceId, @pm2.. its DataList values in order.
	 */
	public static DAOInstanceData RunFilter(int filterId, DAOInstanceData record) throws Exception {
		Vector params = new Vector();
		params.addElement(Integer.toString(record.InstanceId));
		if (record.DataList != null) {
			for (int i = 0; i < record.DataList.size(); i++)
				params.addElement(record.DataList.elementAt(i).Value);
		}
		return RunFilter(filterId, params);
	}

	/**
	 * The first cell of the first row; "" when there is none.
	 */
	public static String GetReturnValue(DAOInstanceData rowSet) {
		if (rowSet == null || rowSet.RecordList == null || rowSet.RecordList.size() == 0)
			return "";
		DAOInstanceData row = rowSet.RecordList.elementAt(0);
		if (row.DataList == null || row.DataList.size() == 0)
			return "";
		String value = row.DataList.elementAt(0).Value;
		return (value == null) ? "" : value;
	}

	/**
	 * Filters a list's rows locally (composite data "FilterActionMethod"): methodName is the id of
	 * a local filter that runs once per row, with the row as record; the row stays when the
	 * filter's first cell is neither "" nor "0". If the filter cannot run, the rows stay as they are.
	 */
	public static DAOInstanceData FilterActionMethod(DAOInstanceData data, String methodName) {
		if (data.RecordList == null)
			return data;
		try {
			int filterId = Integer.parseInt(methodName.trim());
			Vector rows = new Vector();
			for (int i = 0; i < data.RecordList.size(); i++) {
				DAOInstanceData row = data.RecordList.elementAt(i);
				String keep = GetReturnValue(RunFilter(filterId, row));
				if (keep.length() > 0 && !keep.equals("0"))
					rows.addElement(row);
			}
			data.RecordList = rows;
		}
		catch (Exception e) {
			Trace.WriteInfo("FilterRequestLocal.FilterActionMethod", methodName + ": " + e.toString());
		}
		return data;
	}
}
