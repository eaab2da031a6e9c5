/*
 * Keeps per-filter caches of the local SQL, attachment SQL, section SQL, section where clause and
 * column group, and fills the SQL and group from the FilterStore table on demand. getLocalSQL and
 * IsLocal check the cache first and otherwise run LoadFromDB, which reads the first matching row
 * and caches its SQL and parsed group; getLocalSQL then splits that SQL into a main and an
 * attachment part. The section caches are filled only through their setters. Result requests are
 * passed on to a FilterResultStore held by each instance.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.util.Hashtable;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class OfflineHelper {
	
	/**
	 * Column order matters: LoadFromDB reads the SQL from column 0 and the group JSON from column
	 * 1.
	 */
	private static String GETLOCALFILTER = "SELECT cLocalSQL, cgroup from FilterStore where cid = ?";
	
	private static String ISLOCALFILTER = "SELECT cid from FilterStore where cid = ?";
	/**
	 * Every map here is keyed by Integer.toString(filterId), so filter 42 is stored under "42";
	 * the SQL setters skip null or blank values, so their getters return null rather than an empty
	 * string.
	 */
	private Hashtable FilterLocalSQL = new Hashtable();
	private Hashtable FilterSectionSQL = new Hashtable();
	private Hashtable FilterSectionWhereSQL = new Hashtable();
	private Hashtable FilterGroup = new Hashtable();
	private Hashtable AttFilterLocalSQL = new Hashtable();
	
	private StoreMgr.FilterResultStore filterstore = new StoreMgr.FilterResultStore();
	
	public DAOInstanceData GetResult(DAOFilterRunInfo runInfo) {
		return filterstore.GetResult(runInfo, null);
	}
	
	public DAOInstanceData GetResult(DAOFilterRunInfo runInfo, String qry) {
		return filterstore.GetResult(runInfo, qry);
	}
	
	public boolean isPresentInDB(int filterId) {
		String[] values = {Integer.toString(filterId)};
		DAOInstanceData dao = StoreMgr.FilterResultStore.GetRowsForRawSQL(ISLOCALFILTER, values);
		// A null RecordList counts as absent, the same as an empty one.
		return dao.RecordList != null && dao.RecordList.size() > 0;
	}
	
	public void LoadFromDB(int filterId) {
		String[] values = {Integer.toString(filterId)};
		DAOInstanceData dao = StoreMgr.FilterResultStore.GetRowsForRawSQL(GETLOCALFILTER, values);
		// Only the first row is used if several rows share the id.
		if (dao.RecordList != null && dao.RecordList.size() > 0) {
			DAOInstanceData row = dao.RecordList.elementAt(0);
			String localsql = row.DataList.elementAt(0).Value;
			// The raw SQL is cached before the group is parsed, so it stays cached even when the
			// JSON below fails to parse; in that case no group is stored and getGroup returns
			// null.
			setLocalSQL(filterId, localsql);
			String groupJson = row.DataList.elementAt(1).Value;
			DAOADTGroup group = new DAOADTGroup();
			try {
				JSONObject json = new JSONObject(groupJson);
				group.fromJSON(json);
				setGroup(filterId, group);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean IsLocal(int filterId) {
		String filterKey = Integer.toString(filterId);
		// A cached entry answers without a query. A filter found in the DB counts as local even if
		// its SQL is blank and so never cached. Its SQL is loaded as getLocalSQL loads it, split
		// from the attachment part.
		if (FilterLocalSQL.containsKey(filterKey)) return true;
				
		if (isPresentInDB(filterId)) {
			getLocalSQL(filterId);
			return true;
		}
		
		return false;
	}
	
	public String getLocalSQL(int filterId) {
		String localsql = null;
		
		if (FilterLocalSQL.containsKey(Integer.toString(filterId)))
		    localsql = (String)FilterLocalSQL.get(Integer.toString(filterId));
		
		// Null means either nothing cached yet or a stored SQL that was blank and so never cached;
		// the second case repeats the DB queries on every call.
		if (localsql == null) {
			if (isPresentInDB(filterId)) {
				LoadFromDB(filterId);
				
				if (FilterLocalSQL.containsKey(Integer.toString(filterId))) {
					localsql = (String)FilterLocalSQL.get(Integer.toString(filterId));
					String attlocalsql = null;
					// the stored SQL may carry the attachment SQL after "@#"
					if (localsql.indexOf("@#") >= 0) {
						attlocalsql = localsql.substring(localsql.indexOf("@#")+2);
						localsql = localsql.substring(0,localsql.indexOf("@#"));
					}
					setLocalSQL(filterId, localsql);
					if (attlocalsql != null && attlocalsql.length() > 0)
					  setAttLocalSQL(filterId, attlocalsql);
				}
			}
		}
		return localsql;
	}
	
	public void setLocalSQL(int filterId, String localsql) {
		if (localsql != null && localsql.trim().length() > 0)
		  FilterLocalSQL.put(Integer.toString(filterId), localsql);
	}
	
	public void setAttLocalSQL(int filterId, String localsql) {
		if (localsql != null && localsql.trim().length() > 0)
		  AttFilterLocalSQL.put(Integer.toString(filterId), localsql);
	}
	
	/**
	 * Filled only when getLocalSQL splits a stored SQL, so getLocalSQL or IsLocal must have run
	 * for this filter first.
	 */
	public String getAttLocalSQL(int filterId) {
		if (AttFilterLocalSQL.containsKey(Integer.toString(filterId)))
	    return (String)AttFilterLocalSQL.get(Integer.toString(filterId));
		
		return null;
	}
	
	
	public DAOADTGroup getGroup(int filterId) {
		if (FilterGroup.containsKey(Integer.toString(filterId)))
	    return (DAOADTGroup)FilterGroup.get(Integer.toString(filterId));
		
		return null;
	}
	
	public void setGroup(int filterId, DAOADTGroup group) {
	  // There is no null check here; Hashtable rejects a null group with a NullPointerException.
	  FilterGroup.put(Integer.toString(filterId), group);
	}
	
	public String getSectionSQL(int filterId) {
		if (FilterSectionSQL.containsKey(Integer.toString(filterId)))
	    return (String)FilterSectionSQL.get(Integer.toString(filterId));
		
		return null;
	}
	
	public void setSectionSQL(int filterId, String localsql) {
		if (localsql != null && localsql.trim().length() > 0)
		  FilterSectionSQL.put(Integer.toString(filterId), localsql);
	}
	
	public String getSectionWhereSQL(int filterId) {
		if (FilterSectionWhereSQL.containsKey(Integer.toString(filterId)))
	    return (String)FilterSectionWhereSQL.get(Integer.toString(filterId));
		
		return null;
	}
	
	public void setSectionWhereSQL(int filterId, String localsql) {
		if (localsql != null && localsql.trim().length() > 0)
		  FilterSectionWhereSQL.put(Integer.toString(filterId), localsql);
	}
}
