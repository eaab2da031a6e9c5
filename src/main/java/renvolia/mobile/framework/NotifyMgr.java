package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.Menu;

import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Holds notification definitions keyed by their ID as given, and cached counts keyed by the
 * lowercased instance id.
 */
public class NotifyMgr implements INotify {
	Vector notifications = null;
	DAOFilterRunInfo runInfo = null;
	Hashtable notificationsList = new Hashtable();
	Hashtable notifCounts = new Hashtable();
	
	private void getNotificationsLists(){
		String json = Constants.GlobalConfig.GetMCNotifications();
		try{
	    JSONArray nListJson = new JSONArray(json);
	    for(int j=0; j<nListJson.length(); j++){
	    	JSONObject notifObj = new JSONObject(nListJson.get(j).toString());
	    	// "DV" and "C" arrive as strings and are parsed as ints. A repeated ID replaces the
	    	// earlier entry, and IDs from earlier loads stay in the table.
	    	Notifications notif = new Notifications(notifObj.getString("ID"), notifObj.getString("LS"), Integer.parseInt(notifObj.getString("DV")), Integer.parseInt(notifObj.getString("C")));
	    	notificationsList.put(notifObj.getString("ID"), notif);
	    }
		}catch(JSONException ex){RenvoliaException.InnerException(ex);}
	}
	
	/**
	 * refresh count for instance ids (comma separated)
	 */
	public void refreshCounts(String ids, Object context){
		//iterate over ids and keep the result
		//local queries should be run synchronously
		//online queries are batched together - prepare a list
		StringBuffer offlineIds = new StringBuffer();
		String[] instanceIds = Utilities.split_Str(ids, ",");
		for(int i=0; i<instanceIds.length; i++){
			String instanceId = instanceIds[i];
			if(instanceId.equals("")) continue;
			// Only -100 means the count has to come from the server; every other result, including
			// 0 for an unknown id, is cached as final.
			int result = refreshCount(instanceId);
			if(result == -100)
				offlineIds.append(instanceId+",");
			else{
				// Keys are lowercased so lookups in fetchCountsCached and Notify match whatever
				// case the caller used.
				notifCounts.put(instanceId.toLowerCase(), new Integer(result));
			}
		}
		//fetch the remaining counts online
		if(offlineIds.length()>0){
			// Drops the trailing comma, e.g. "a,b," becomes "a,b", before the ids are sent in one
			// batch.
			offlineIds.deleteCharAt(offlineIds.length()-1);
			refreshCountOnline(offlineIds.toString(), context);
		}
	}
	
	public int refreshCount(String instanceId){
		//given an instance id, find its local query, device value and run this query
		Notifications notif = (Notifications)notificationsList.get(instanceId);
		// An id with no definition counts as 0 and is never fetched online. This lookup uses the
		// id's original case.
		if(notif == null) return 0;
		int deviceValue = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
		// The query runs locally only when every bit of the device value is also set in devices.
		// With device value 2: devices 3 gives 2&3=2, so it runs locally; devices 1 gives 0, so it
		// is fetched online. A device value of 0 always runs locally.
		int runMode = deviceValue & notif.devices; 
		if(runMode == deviceValue){
			DAOInstanceData rset = StoreMgr.FilterResultStore.GetRowsForRawSQL(notif.localSql, null);
			String valueSt = Utilities.getValuefromInstanceData(rset, 0, 0, "0");
			// A missing first cell counts as zero.
			if(valueSt == null) valueSt = "0";
			int count = Integer.parseInt(valueSt);
			return count;
		}
		else{
			//-100 marks a count that has to be fetched online
			return -100;
		}
	}
	
	public void refreshCountOnline(String instanceId, Object context){
		if(instanceId.length()==0) return;
		//make an runFilter call to device manager and get the results
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = 12001826;
		try {
			runInfo.ConditionValues = new Vector(1);
		  // All pending ids go into a single condition, so one request covers the whole batch.
		  runInfo.ConditionValues.addElement(Utilities.prepareCondition(1, instanceId));
		  Cookie cookie = new Cookie("EZREADER_RUN_FILTER",null, context);
		  CommMgr.execute(false, cookie, "EZREADER_RUN_FILTER", this, new Object[]{runInfo});
		}
		catch (Exception ex) {
		  RenvoliaException.InnerException(ex);
		}
	}

	public int fetchCountsCached(String instanceIds){
		//iterate through the instance ids and fetch the values
		int totalCount = 0;
		String[] ids = Utilities.split_Str(instanceIds, ",");
		for(int i=0; i<ids.length; i++){
			// A missing id adds nothing. With counts a=2 and c=5, "A,B,c" totals 7.
			Object cnt = notifCounts.get(ids[i].toLowerCase());
			if(cnt !=null)
				totalCount+=((Integer)cnt).intValue();
		}
		return totalCount;
	}
	public void init(){
		runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = Constants.Filter.FID_MOBILE_CLIENT_NOTIFICATIONS;
		refresh();
	}
	public void refresh(){
		getNotificationsLists();
		getNotificationsFromServer();
	}
	public boolean hasNotifications(){
		return (this.notifications!=null && this.notifications.size()>0);
	}
	public void showNotifications(){
		//show the notifications page
		try{
			Application.getTheLM().Load(Constants.Layout.LAYOUT_MOBILE_CLIENT_NOTIFICATIONS, null);
		}
		catch(RenvoliaException ex){RenvoliaException.InnerException(ex);}
	}
	private void getNotificationsFromServer(){
		// Nothing is requested until a home layout id is set.
		if(Application.getTheLM().getHomeLayoutId()==0) return;
		try {
		  //run filter with record type id
			Cookie cookie = new Cookie("EZREADER_RUN_FILTER");
			CommMgr.execute(false, cookie, "EZREADER_RUN_FILTER", this, new Object[]{this.runInfo});
		}
		catch (Exception ex) {
		  RenvoliaException.InnerException(ex);
		}
	}
	private void updateNotifications(Response resp){
		if(resp.getError().getErrorCode()!=0) return;
		
		DAOInstanceData ret = (DAOInstanceData)resp.getRetObject();
		if(ret == null) return;
		
		this.notifications = ret.RecordList;
		Layout activeLayout = Application.getTheLM().getActiveLayout();
		if(activeLayout!=null){
			activeLayout.getContainer().showNotification(hasNotifications(), this.getNotificationImage());
		}
	}
/**
 *  receives the run filter results with the notification counts
 */
  @Override
  public void Notify(ExecutionContext context, Response resp) {
    Cookie cookie = (Cookie)context.getCookie();
    // The notifications list comes without a menu; a count reply carries its menu, and each of its
    // rows must hold the instance id in column 0 and an integer count in column 1.
    if(cookie.getData() == null){ updateNotifications(resp); return; }
    if(cookie.getMethod().equals("EZREADER_RUN_FILTER") && resp.getError().getErrorCode() == 0){
    	DAOInstanceData rset = (DAOInstanceData)resp.getRetObject();
    	for(int i=0; i<rset.RecordList.size(); i++){
    		DAOInstanceData row = rset.RecordList.elementAt(i);
    		String instanceId = row.DataList.elementAt(0).Value;
    		int count = Integer.parseInt(row.DataList.elementAt(1).Value);
    		this.notifCounts.put(instanceId.toLowerCase(), new Integer(count));
    	}
    	try{
    		// The grid menu is rebuilt only after all counts from the reply are stored.
    		Object currentForm = cookie.getData();
    		if(currentForm != null)
    		  ((Menu)currentForm).ReCreateGridMenu();
    	}
    	catch(Exception ex){RenvoliaException.InnerException(ex);}
    }
  }
	/**
	 * provides the notification logo's image
	 */
	public String getNotificationImage(){
		return "notification.png";
	}
	class Notifications{
		private String id = null;
		private String localSql = null;
		private int devices = 0;
		private int count = 0;
		
		Notifications(String id, String localSql, int type, int count){
			this.id = id;
			this.localSql = localSql;
			this.devices = type;
			this.count = count;
		}
	}
}
