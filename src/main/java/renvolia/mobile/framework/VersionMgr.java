/*
 * VersionMgr keeps the device's local tables in step with a server, in both directions. The
 * constructor reads per-object SQL from MCSyncObject into maps keyed by object type. syncCheck
 * picks the object types whose interval has passed and asks the server which of them changed.
 * processSyncCheck then starts syncData, which requests pages per object type through CommMgr.
 * Replies return through Notify to processDataSync, which applies rows, deletes and version
 * numbers and asks for the next page until syncCounter drops back to zero. Forward sync sends rows
 * from each type's forward-sync query and replays the server's answer through update filters; on
 * BB devices replies are queued and handled by a worker thread.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDEventManager;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements INotify so CommMgr can return server replies to Notify, and ICustomRunnable so a
 * scheduler can call runTask.
 */
public class VersionMgr implements INotify, ICustomRunnable{
	/**
	 * Static and shared by SyncRunningObjTable, syncData and the completion count in
	 * handleDataSyncResponse.
	 */
	private static Object lock = new Object();
	/**
	 * Guards fwdsyncInProgress, so only one forward sync builds and sends its request at a time; a
	 * second caller returns true at once.
	 */
	private static Object fwdsynclock = new Object();
	/**
	 * Ends with "in " so getSyncInfo can append a parenthesised list of quoted "<type>_0" ids.
	 */
	private static String VERSIONSELECT = "SELECT autoid,id,data,access from versionstore where id in ";
	/**
	 * Returns one row per synced object type for the client database kind; the ? is bound to "1"
	 * or "2" by the constructor.
	 */
	private static String SYNCOBJSELECT = "SELECT cObjectType,cSchemaSQL, cExistenceSQL, cInsertSQL,cUpdateSQL,cDeleteSQL,cForwardSyncSQL,cForwardSyncUpdateFilter,  cRunSchema from MCSyncObject where cClientDB = ?";
	/**
	 * Per-object interval overrides, read by InitializeSyncInterval; canRun multiplies them by
	 * 1000, so they are seconds.
	 */
	private static String SYNCOBJINTERVALSELECT = "SELECT cObjectType, cSyncInterval from MCSyncObjectExt";
	/**
	 * Kept apart from lock and guards only syncInProgress; syncData reads the flag while already
	 * holding lock.
	 */
	private static Object SyncProgresslock = new Object ();
	/**
	 * Null until a constructor finds at least one object type to add; getsyncObjectIDs and
	 * syncCheck read its length, so it must be set before they run.
	 */
	private static Integer[] syncObjectIDs = null;
	/**
	 * The two FID values are filter ids passed to FilterRequestLocal.RunFilter when calendar
	 * entries are removed; the OBJID values are compared with object types taken from sync
	 * replies.
	 */
	public static int FID_MC_CALENDAREVENT_DETAILS = 12002622;
	public static int FID_MC_ASHSCHEDULE_DETAILS  = 12002637;
	public static int OBJID_ASH_SCHEDULE = 12000129;
	public static int OBJID_CALENDAREVENT = 12000043;
	public static int OBJID_CONFEX_PAPER = 12000111;

	
	/**
	 * Pairs a reply with its context so Notify can hand both to the VersionRequests worker as one
	 * queue item.
	 */
	private class ctxResp{
		ExecutionContext ctx;
		Response resp;
		ctxResp(ExecutionContext ctx, Response resp){
			this.ctx = ctx;
			this.resp = resp;
		}
	}
	
	/**
	 * Read and written only through isSyncInProgress and setSyncInProgress, under
	 * SyncProgresslock; true from the start of syncData until the last reply brings syncCounter to
	 * zero.
	 */
	private boolean syncInProgress;  // sync in progress for changed objects
	/**
	 * Holds the last run time per object type and for forward sync; syncCheck and
	 * ForwardSyncWithCookie use it to decide what is due.
	 */
	private SyncRunningObjTable syncROT = new SyncRunningObjTable();
	
	
	/**
	 * syncDelegate and syncCookie are set by syncDataOnAction and used to notify that caller,
	 * either at once when a sync is already running or when the sync completes; both are then
	 * cleared.
	 */
	private INotify syncDelegate = null;
    private Cookie syncCookie = null;    //the cookie sent by the action in case of sync on action
	/**
	 * Set when the server reports changed objects and cleared only when a sync that is not a
	 * custom action completes.
	 */
	private boolean syncRequired = false;
	
	/**
	 * Set by runTask(long) and reset to -1 whenever a check or sync ends with nothing left to do;
	 * read through getSchdeulerThrdId.
	 */
	private long _schedulerThrdId = -1L;
	 /**
	  * Returns a new array on each call, so a caller changing it does not change the shared list.
	  */
	 public static Integer[] getsyncObjectIDs()
	 {
		 Integer syncObjArr[] = new Integer[syncObjectIDs.length];
		 for (int i = 0; i < syncObjectIDs.length; i++)
		 {
			 syncObjArr[i] = syncObjectIDs[i];
		 }
		 
		 return syncObjArr;
	 }
	/**
	 * These maps are keyed by the object type as a decimal string and hold SQL text, except
	 * mapForwardSyncUpdateFilter, which holds a filter id as a string ("-1" when none), and
	 * mapSyncInterval, which is keyed by Integer.
	 */
	private Hashtable mapInsertSql = new Hashtable(); 
	private Hashtable mapUpdateSql = new Hashtable();
	private Hashtable mapDeleteSql = new Hashtable(); 
	private Hashtable mapExistsSql = new Hashtable();
	private Hashtable mapNotificationsSql = new Hashtable();
	private Hashtable mapForwardSyncSql = new Hashtable();
	private Hashtable mapForwardSyncUpdateFilter = new Hashtable();
	private Hashtable mapSyncInterval = new Hashtable();
	/**
	 * Created only for BB devices; only the BB branch of Notify enqueues and only VersionRequests
	 * dequeues.
	 */
	BlockingQueue _blockingQueue = null;
	/**
	 * Used as the enclosing instance when UpdateVersionManager creates VersionInfo objects.
	 */
	StoreMgr.VersionStore sMgr;
	public VersionMgr(){
		int syncMode = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
		if (syncMode==Constants.Device.BB){
			_blockingQueue = new BlockingQueue();
			// Starts the VersionRequests worker, which runs until an exception ends its loop.
			ThreadMgr.Execute(false, null, null, new VersionRequests());
		}
		sMgr = new StoreMgr.VersionStore();
		// A configured database type of 2 gives "2"; any other value gives "1", e.g. a type of 3
		// binds "1".
		int clientDb = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == 2?2:1;
        String clientDbParam = Integer.toString(clientDb);
		DAOInstanceData data = StoreMgr.FilterResultStore.GetRowsForRawSQL(SYNCOBJSELECT,new String[]{clientDbParam} );
		// With no rows the SQL maps stay empty, syncObjectIDs keeps its previous value and
		// intervals are not loaded.
		if (data.RecordList!=null){
			int cnt = data.RecordList.size();
			Vector vObjects = new Vector();
			for (int i=0; i<cnt; i++){
				DAOInstanceData rec = data.RecordList.elementAt(i);
				// Columns are read by position in SYNCOBJSELECT order. The fourth column
				// (cInsertSQL) goes to mapInsertSql and the fifth (cUpdateSQL) to mapUpdateSql.
				String tempStr = rec.DataList.elementAt(0).Value;
				int objectType = Integer.parseInt(tempStr);
				String schemaSQL = rec.DataList.elementAt(1).Value;
				String existsSQL = rec.DataList.elementAt(2).Value;
				String insertSQL = rec.DataList.elementAt(3).Value;
				String updateSQL = rec.DataList.elementAt(4).Value;
				String deleteSQL = rec.DataList.elementAt(5).Value;
				String frwdSyncSQL = rec.DataList.elementAt(6).Value;
				DAOPropertyData filterNo = rec.DataList.elementAt(7);
				int filId = -1;
				// A null filter column keeps filId at -1, which is still stored, so every type
				// read here gets an entry in mapForwardSyncUpdateFilter.
				if (filterNo.Value!=null) filId = Integer.parseInt(filterNo.Value);
				DAOPropertyData schemaVersion = rec.DataList.elementAt(8);
				if (schemaVersion.Value!=null)
				{
					Integer.parseInt(schemaVersion.Value);
				}
				
				// Null delete and exists SQL become empty strings; processDataSync skips deletes
				// when the delete SQL is empty.
				if (deleteSQL == null)
					deleteSQL = "";
				if (existsSQL == null)
					existsSQL = "";

				// addObject only controls whether the type joins syncObjectIDs, the list that
				// syncCheck and user sync poll; an excluded abstract type on BB still gets its SQL
				// in the maps, while type 12000178 is left out of both.
				boolean addObject = true;
				if (objectType == Constants.ObjectIds.OBJID_CONFEX_ABSTRACT && Constants.Device.BB == syncMode)
					addObject = false;
				if (objectType == 12000178)
					addObject = false;
				
				if (addObject)
					vObjects.addElement(new Integer(objectType));
				if (objectType != 12000178){
					mapExistsSql.put(Integer.toString(objectType),existsSQL );
					mapInsertSql.put(Integer.toString(objectType),insertSQL );
					mapDeleteSql.put(Integer.toString(objectType),deleteSQL );
					mapUpdateSql.put(Integer.toString(objectType),updateSQL );
				}	
								
				// Trimming means a blank forward-sync query is not registered, so
				// ForwardSyncWithCookie never queries that type.
				if (frwdSyncSQL!=null) frwdSyncSQL = frwdSyncSQL.trim();
				if (frwdSyncSQL!=null && frwdSyncSQL.length()>0)
					mapForwardSyncSql.put(Integer.toString(objectType),frwdSyncSQL );
				mapForwardSyncUpdateFilter.put(Integer.toString(objectType),Integer.toString(filId));
		    		
			}
			int size = vObjects.size();
			if (size>0){
				// The static array is replaced only when at least one type was added; it is filled
				// in the order the rows came back.
				syncObjectIDs = new Integer[size];
				for (int i=0; i<size; i++)
					syncObjectIDs[i] = (Integer)vObjects.elementAt(i);
			}
					
			// Loaded only on this path, i.e. when SYNCOBJSELECT returned a record list.
			InitializeSyncInterval();
			// counter updates; several statements for one object are separated by "@#"
			if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == Constants.Database.Ultralite){
				// Each entry is later split on "@#" and each part is run by
				// StoreMgr._devStore.execRawSql with one parameter; the appointment entry holds
				// three parts, one per counter, so it takes three values from the reply.
				mapNotificationsSql.put(Integer.toString(Constants.ObjectIds.OBJID_ATTENDEE_MSG),"select count from itemcounter where counter like 'msg' and attendeeId = @ctx _IOrR_ " +
			    		"insert into itemcounter (counter, count, attendeeid) values ('msg', 0, @ctx) _IOrR_ " +
						"update itemcounter set count = (isnull(count, 0) + ?) where counter like 'msg' and attendeeId = @ctx ");
				mapNotificationsSql.put(Integer.toString(Constants.ObjectIds.OBJID_APPOINTMENT),"select count(*) from itemcounter where counter like 'APS' and attendeeId = @ctx _IOrR_ " +
						"insert into itemcounter (counter, count, attendeeid) values ('APS', 0, @ctx) _IOrR_ " +
						"update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APS' and attendeeId = @ctx  @#" +
						"select count(*) from itemcounter where counter like 'APD' and attendeeId = @ctx _IOrR_ " +
						"insert into itemcounter (counter, count, attendeeid) values ('APD', 0, @ctx) _IOrR_ " +
						"update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APD' and attendeeId = @ctx @#" +
						"select count(*) from itemcounter where counter like 'APC' and attendeeId = @ctx _IOrR_ " +
						"insert into itemcounter (counter, count, attendeeid) values ('APC', 0, @ctx) _IOrR_ " +
						"update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APC' and attendeeId = @ctx ");
			}
			else if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == Constants.Database.Sqlite){
				// From here mapUpdateSql is the same Hashtable as mapInsertSql, so updateData gets
				// the insert SQL as its update statement and a put into either map shows in both.
				mapUpdateSql=mapInsertSql;
				mapNotificationsSql.put(Integer.toString(Constants.ObjectIds.OBJID_ATTENDEE_MSG),"INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('MSG', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'MSG' and attendeeId = @ctx), 0) when 0 then 0 else 0 end +?, @ctx)");
				mapNotificationsSql.put(Integer.toString(Constants.ObjectIds.OBJID_APPOINTMENT),"INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APS', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APS'), 0) " +
						"when 0 then 0 else 0 end +?, @ctx)@#INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APD', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APD'), 0) " +
						"when 0 then 0 else 0 end +?, @ctx)@#INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APC', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APC'), 0) " +
						"when 0 then 0 else 0 end +?, @ctx)");
			}
		}
		// Starts idle: no sync or forward sync running and no outstanding page requests.
		setSyncInProgress(false);
		fwdsyncInProgress = false;
		syncCounter = 0;
	}

	/**
	 * Sends the value from getDeviceIMEIId; the reply reaches processRegisterDevice through
	 * Notify. An exception from the send is dropped, so no callback follows and the user id is not
	 * set.
	 */
	public void registerDevice(){
		String imeid = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
		Cookie cookie = new Cookie("CU_REGISTER_MOBILE_DEVICE");
		
		try{
		CommMgr.execute(false, cookie, "CU_REGISTER_MOBILE_DEVICE", this,new Object[]{imeid});
		}
		catch(Exception ex)
		{}
	}
	
	/**
	 * Runs under lock because canRun reads the map under the same lock. Entries are added without
	 * clearing first, so a type removed from MCSyncObjectExt keeps its old interval; a non-numeric
	 * row ends the load, but entries already put stay.
	 */
	private void InitializeSyncInterval () {
		try {
			synchronized (lock) {
				DAOInstanceData data = StoreMgr.FilterResultStore.GetRowsForRawSQL(SYNCOBJINTERVALSELECT,null );
				if (data.RecordList!=null){
					int cnt = data.RecordList.size();
					for (int i=0; i<cnt; i++){
						DAOInstanceData rec = data.RecordList.elementAt(i);
						String tempStr = rec.DataList.elementAt(0).Value;
						Integer objectType = Integer.valueOf(tempStr);
						String intervalStr = rec.DataList.elementAt(1).Value;
						Integer interval = Integer.valueOf(intervalStr);
						mapSyncInterval.put(objectType, interval);
					}
				}
			 }
		}
		catch(Exception ex){
			
		}
	}
	/**
	 * Returns seconds: the per-type override when one exists, otherwise the global auto-sync
	 * interval, which is also the result on any exception. With an override of 600, canRun waits
	 * 600,000 ms after the last run.
	 */
	public int getSyncIntervalForObject (Integer objectType) {
		int syncInsterval;
		try {
			synchronized (lock) {
				if (!mapSyncInterval.containsKey(objectType)){
					syncInsterval =  Constants.GlobalConfig.GetMCAutoSyncInterval();
				}
				else {
					syncInsterval = ((Integer)mapSyncInterval.get(objectType)).intValue();
				}
			}
		}
		catch (Exception ex) {
			syncInsterval = Constants.GlobalConfig.GetMCAutoSyncInterval();
		}
		return syncInsterval;
	}
	public boolean syncRequired(){
		return syncRequired;
	}
	/**
	 * Sends one record per stored layout version, each holding object type, instance id and
	 * modified date, so the server can return the layouts that changed. With no stored versions,
	 * startup finishes at once and nothing is sent.
	 */
	public void getObjectsToDrop(){
		try{
		Cookie cookie = new Cookie("CU_GET_MODIFIEDOBJECTS");
		Vector objects = StoreMgr.VersionStore.GetVersionInfoTable(Constants.ObjectIds.LAYOUT);
		if (objects.size()==0){
			Application.finishStart();
			return;
		}
		Vector listobjects = new Vector();
		DAOInstanceData instData = new DAOInstanceData();
		instData.RecordList = new Vector();
		for (int i=0; i<objects.size(); i++){
			StoreMgr.VersionStore.VersionInfo info = (StoreMgr.VersionStore.VersionInfo) objects.elementAt(i);
			Vector props = new Vector();
			DAOPropertyData objectType = new DAOPropertyData(Constants.Property.PROPID_OBJECTID,null, Integer.toString(info._objectType));
			DAOPropertyData objectId = new DAOPropertyData(Constants.Property.PROPID_INSTANCEID, null, Integer.toString(info._id));
			DAOPropertyData modifieddate = new DAOPropertyData(Constants.Property.PROPID_MODIFIEDAT,null, info._date);
			props.addElement(objectType);
			props.addElement(objectId);
			props.addElement(modifieddate);
			DAOInstanceData inst = new DAOInstanceData();
			inst.DataList = props;
			inst.RecordList = null;
			instData.RecordList.addElement(inst);
		}
		CommMgr.execute(false, cookie, "CU_GET_MODIFIEDOBJECTS", this,new Object[]{instData});
		}
		catch(Exception ex){
			RenvoliaException.InnerException(ex);
		}
	}
	/**
	 * Dispatches on the cookie's method name; unknown names are ignored. For
	 * CU_GET_MODIFIEDOBJECTS_TS the cookie key holds the SyncKey that syncData(int,int) put there
	 * as a string.
	 */
	public void Notify(ExecutionContext ctx, Response resp) {
		Cookie cookie = (Cookie) ctx.getCookie();
		String method = cookie.getMethod();
		if (method.equals("CU_GET_MODIFIEDOBJECTS")){
			dropFromCache(resp);
		}
		else if (method.equals("CU_GET_MODIFIEDOBJECTS_TS")){
			
			int syncMode = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
			// ADD devices hand the reply on directly, BB devices queue it for the worker thread,
			// and other device types do nothing with it.
			if (syncMode==Constants.Device.ADD){	
				int key = Integer.parseInt(cookie.getKey());
				Application.getTheVM().processDataSync(key, resp);
			}
			if (syncMode==Constants.Device.BB){
				try{
					_blockingQueue.enqueue(new ctxResp(ctx, resp));
				}
				catch(InterruptedException e){
					RenvoliaException.InnerException(e);
					Trace.WriteInfo("VersionManager.Notify", e.getMessage());
					e.printStackTrace();
				}
			}
		}
		else if (method.equals("CU_GET_MODIFIED_OBJECTS_INFO")){
			processSyncCheck(resp);
		}
		else if (method.equals("CU_REGISTER_MOBILE_DEVICE")){
			processRegisterDevice(resp);

		}
		else if (method.equals("CA_FORWARDSYNC")){
			processFwdSyncResponse(resp);

		}
	}
	
	/**
	 * The user id is stored, and didRegister called, only when it is above zero and the reply has
	 * no error or error code 0.
	 */
	void processRegisterDevice(Response resp){
		ErrorObject error = resp.getError();
		// A failed request (no reply) gives no user id.
		int userId = (resp.getRetObject() == null) ? 0 : ((Integer)resp.getRetObject()).intValue();
		if (userId > 0){
			if (error == null || error._ErrorCode==0){
				Application.setUserId(userId);
				Application.getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(userId));
				Application.didRegister();
			}
		}
	}
	
	public void getModifiedObjects(){
		getObjectsToDrop();
	}
	/**
	 * Stores the version under the key "<LAYOUT>_<objectId>", so each layout keeps one version
	 * record that the next getObjectsToDrop sends back.
	 */
	public void UpdateVersionManager(int objectType, int objectId, String modifiedAt){
		StoreMgr.VersionStore.VersionInfo versionInfo = sMgr.new VersionInfo(objectType, objectId, modifiedAt);
		StoreMgr.VersionStore.Persist(Integer.toString(Constants.ObjectIds.LAYOUT).concat("_").concat(new Integer(objectId).toString()), versionInfo);
	}
	/**
	 * For each layout in a successful reply, the layout response is stored first and then its
	 * version record is updated, so the next request reports the new modified date. A null array
	 * skips the loop.
	 */
	public void dropFromCache(Response resp){
		ErrorObject error = resp.getError();
		ObjectTypes objectTypes = new ObjectTypes();
		try{
			if (error.getErrorCode() == 0){
				DAOADTLayout[] entries = (DAOADTLayout[]) resp.getRetObject();
				for (int i=0; (entries!=null) && i<entries.length; i++){
					DAOADTLayout layout = entries[i];
					StoreMgr.LayoutStore.Persist(layout.Layout.Id, layout.webResponse);
					UpdateVersionManager(Constants.ObjectIds.LAYOUT, layout.Layout.Id, layout.Layout.modifiedAt);
				}
			}
		}
		catch(Exception ex){
			RenvoliaException.InnerException(ex);
		}
		finally{
			// finishStart runs in finally, so startup continues even when the reply is an error or
			// cannot be read.
			Application.finishStart();
		}
	}
	/**
	 * Ignores its argument and only lets startup continue.
	 */
	public static void removeObjectsAndResumeInit(ObjectTypes objCollection){
		Application.finishStart();
	}

	
	
	/**
	 * The dialog callback treats a result of 1 as cancel. When the sync has started, the
	 * container's sync indicator is switched to its busy state with showSync(false).
	 */
	public void syncDataUser(){
		IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
		Application.getTheApp().GetDeviceFactory().GetConfirmation().show("You have chosen to synchronize your device with the latest information on the server. This may take several moments, do you want to continue?", Constants.Dialog.OKCANCEL, new ICallBack(){
			public void Call(CallContext context, Object obj) {
				Integer value = (Integer) obj;
				container.endDialog(Constants.Dialog.OKCANCEL);
				if (1 == value.intValue())
					return;
				syncDataAfterForwardSync(VersionMgr.syncObjectIDs,Constants.SyncKey.USER);
				if (isSyncInProgress())
					Application.getTheLM().getActiveLayout().getContainer().showSync(false);
			}
		},container); 
	}
	
	/**
	 * Each record with at least one property runs the filter once, with all property values as
	 * strings in their order; a failure is logged and the next record is still processed.
	 */
	private void HandleFwdSyncResponse (int fltId, DAOInstanceData data) {
		if (data.RecordList!=null){
			int count = data.RecordList.size();
			for (int j=0; j<count; j++){
				DAOInstanceData dataRec = data.RecordList.elementAt(j);
				if (dataRec.DataList==null || dataRec.DataList.size()<=0)
					continue;
				int propCnt = dataRec.DataList.size();
				Vector parameters = new Vector ();
				for (int i=0; i<propCnt; i++){
					DAOPropertyData proprec = dataRec.DataList.elementAt(i);
					parameters.addElement(proprec.Value.toString());
				}
				try {
					FilterRequestLocal.RunFilter(fltId, parameters);		
				}catch (Exception ex) {
					ex.printStackTrace();
					Trace.WriteInfo("VersionMgr.HandleFwdResponse", ex.getMessage());
				}
			}
		}
	}
	public boolean DoForwardSync () {
		return ForwardSyncWithCookie(new Cookie("CA_FORWARDSYNC"));		
	}
	private boolean fwdsyncInProgress;
	/**
	 * Returns true without sending on BB devices or while another forward sync is running. The run
	 * time is stamped before the lock is taken, so even a skipped attempt restarts the canFwdSync
	 * interval.
	 */
	public boolean ForwardSyncWithCookie (Cookie cookie) {
		boolean retVal = false;
		int syncMode = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
		int isMSTracking = Constants.GlobalConfig.GetMCFwdSyncMenuClickTracking();
		if (syncMode==Constants.Device.BB)
			return true;
		syncROT.UpdateFwdSyncRuntime();
		synchronized(fwdsynclock) {
			if (fwdsyncInProgress == true)
				return true;
			fwdsyncInProgress = true;
			try{
				// Every registered type is queried into one request; type "12000004" is skipped
				// when the tracking setting is 0.
				Enumeration e = mapForwardSyncSql.keys();
	            Vector data = new Vector ();  
				retVal=true;
				while (e.hasMoreElements()) 
	            {
	              String key = (String)e.nextElement();
	              String sql = (String)mapForwardSyncSql.get(key);
	              if (key.equals("12000004")){
	            	  if (isMSTracking ==0)
	            		  continue;
	              }
	              try{
	            	  // build the data instance from the query result
	            	  DAOInstanceData objData = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null);
	            	  // The type tag lets processFwdSyncResponse map each returned record set back
	            	  // to its update filter.
	            	  objData.ObjectType = Integer.parseInt(key);
	            	  if (objData.RecordList.size()>0 )
	            		  data.addElement(objData);
	              }
	              catch(Exception ex){
	            	  // a failed object is reported in the result, the others are still sent
	            	  retVal=false;
	              }
	            }
				
				
				DAOInstanceData dataRec = new DAOInstanceData();
				dataRec.RecordList = data;
				// Sends only when at least one type produced rows; retVal stays true even when
				// nothing is sent.
				if (dataRec.RecordList.size()>0){
					Response response;
					try {
						response = CommMgr.execute(false, cookie, "CA_FORWARDSYNC", this,new Object[]{dataRec});
						if (response == null) 
							processFwdSyncResponse(null);						
					}catch(Exception ex) {
						
						RenvoliaException.InnerException(ex);
						processFwdSyncResponse(null);		
					}
					}
				
			}
			catch(Exception ex) {
				Trace.WriteInfo("VM.DoFowardSync", ex.getMessage());
				return false;
			}
			finally {
			// Cleared in finally, so the flag covers only building and sending; the reply is
			// handled afterwards through Notify.
			fwdsyncInProgress = false;
			}
		}
		return retVal;
	}
	/**
	 * Each returned record set's ObjectType selects its filter id from mapForwardSyncUpdateFilter;
	 * a type with no entry makes parseInt throw, which ends processing of the remaining sets.
	 */
	void processFwdSyncResponse (Response resp) {
		try {
			DAOInstanceData data = (DAOInstanceData) resp._Ret;
			if (data.RecordList!=null){
				int count = data.RecordList.size();
			for (int i=0; i<count; i++){
				DAOInstanceData dataRec = data.RecordList.elementAt(i);
				int fltId = Integer.parseInt((String)mapForwardSyncUpdateFilter.get(Integer.toString(dataRec.ObjectType)));
				HandleFwdSyncResponse (fltId, dataRec); 
			}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Types due now are stamped before the server is asked, so a failed check still waits a full
	 * interval before trying those types again.
	 */
	public void syncCheck(){
		
		int length = syncObjectIDs.length;
		Vector syncObjects = new Vector();

		for (int i =0; i< length; i++){
			boolean due = syncROT.canRun(syncObjectIDs[i]);
			if (due){
				syncROT.UpdateRuntime(syncObjectIDs[i]);
				syncObjects.addElement(syncObjectIDs[i]);
				

			}
		}
		Integer[] syncObjectArray = new Integer[syncObjects.size()];
		syncObjects.copyInto(syncObjectArray);
		try{
		// The version numbers line up by index with syncObjectArray.
		String[] versionNo = getSyncInfo(syncObjectArray);
		Cookie cookie = new Cookie("CU_GET_MODIFIED_OBJECTS_INFO");
		
		// Forward sync runs when its own interval has passed, even when no type is due.
		if (syncROT.canFwdSync()){
		    DoForwardSync();
		}
		//If there are no objects that are good for next sync, dont go and sync;
		if (syncObjects.size()>0){

			
			// The reply comes back through Notify as CU_GET_MODIFIED_OBJECTS_INFO and reaches
			// processSyncCheck; a null return is treated as an empty answer.
			Response response = CommMgr.execute(false, cookie, "CU_GET_MODIFIED_OBJECTS_INFO", this,new Object[]{syncObjectArray, versionNo});
			if (response == null) 
				processSyncCheck(null);
		}
		else{
			// Nothing is due: clear the scheduler thread id and switch the indicator to idle.
			_schedulerThrdId = -1L;
			if (Application.getTheLM().getActiveLayout()!=null)
				Application.getTheLM().getActiveLayout().getContainer().showSync(true);
		}
		
		}
		catch(Exception ex){
			RenvoliaException.InnerException(ex);
			processSyncCheck(null);
		}
		

	}
	/**
	 * The reply holds the Integer array of types that changed on the server. A null or empty array
	 * ends the check, and any exception is handled the same way.
	 */
	void processSyncCheck(Response resp){
		Integer[] objectsList = null;
		try{
		if (resp!=null){
		 objectsList = (Integer[]) resp.getRetObject();
		}
		
		 
		if (objectsList == null || objectsList.length == 0) {
			_schedulerThrdId = -1L;
			if (Application.getTheLM().getActiveLayout()!=null)
				Application.getTheLM().getActiveLayout().getContainer().showSync(true);
			return;
		}
		// Set before the UI message is posted and the sync starts; cleared when a non-custom sync
		// completes.
		syncRequired = true;
		Runnable showStatusMessage = new Runnable(){
		
			public void run() {
				
				if (Application.getTheLM().getActiveLayout()==null)
					return;
				Application.getTheLM().getActiveLayout().getContainer().showSync(false);
				
				IDevConfirmation conf =  Application.getTheApp().GetDeviceFactory().GetConfirmation();
				// test the autosync flag here.
				if (!Application.isAutoSyncEnabled())	
					conf.showStatus("Please click on refresh icon to synchronize your device");
			}
		 };
		// UI work is posted through Enqueue rather than run on this thread.
		Application.getTheApp().Enqueue(showStatusMessage);	
		
		
		// Auto sync uses SYNC_CHECK_AUTO; otherwise USER, which makes syncData check the
		// connection and show a dialog when offline.
		if (Application.isAutoSyncEnabled()) {
				if (Application.getTheVM().syncRequired()){
				syncDataAfterForwardSync(objectsList,Constants.SyncKey.SYNC_CHECK_AUTO);
				}
		}
			else {
				if (Application.getTheVM().syncRequired()){
					syncDataAfterForwardSync(objectsList, Constants.SyncKey.USER);
				}
			}
		
		}
		catch(Exception ex){
			RenvoliaException.InnerException(ex);
			_schedulerThrdId = -1L;
			if (Application.getTheLM().getActiveLayout()!=null)
				Application.getTheLM().getActiveLayout().getContainer().showSync(true);
		}
	
	}
	/**
	 * Forward sync is started before the pull and its result is not checked, so the pull goes
	 * ahead even when forward sync fails or is skipped.
	 */
	public void syncDataAfterForwardSync(Integer[] syncObjects, int key){
		Trace.WriteInfo("VM", "syncData - entering");
        DoForwardSync();
        syncData(syncObjects, key);
	}
	/**
	 * The progress indicator shown here is hidden when the delegate is notified, either at once if
	 * a sync is already running or at completion.
	 */
	public void syncDataOnAction(Integer[] syncObjects, INotify callbackDelegate, Cookie cookie){
		syncDelegate = callbackDelegate;
		syncCookie = cookie;
		Application.getTheApp().showProgress();
		syncData(syncObjects, Constants.SyncKey.CUSTOMACTION);
	}
	public void SyncDataOnPN(Integer[] syncObjects){
		syncData(syncObjects, Constants.SyncKey.SYNC_CHECK_AUTO);
	}
	/**
	 * Starting a sync happens under lock, so only one caller can pass the in-progress check; a
	 * request made while a sync runs is dropped, and only a custom-action caller is told, with a
	 * null reply.
	 */
	private void syncData(Integer[] syncObjects, int key){	
		synchronized(lock){	

			if (isSyncInProgress ()) {
				if (Constants.SyncKey.CUSTOMACTION == key && syncDelegate != null) {
					ExecutionContext pCtx = new ExecutionContext (syncCookie, syncDelegate);
					syncDelegate.Notify(pCtx, null);
					Application.getTheApp().hideProgress();
					syncDelegate = null;
					syncCookie = null;
				}
				return;				
			}
			
			if (key == Constants.SyncKey.USER) {
				IDevUtil.ConnectStatus connStatus = Application.getTheApp().isConnected();
				if (!connStatus.isConnected()) {
					final IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
					Application.getTheApp().GetDeviceFactory().GetConfirmation().show(connStatus.msg, Constants.Dialog.OK,new ICallBack() {
			        	public void Call(CallContext context, Object result) {
							container.endDialog(Constants.Dialog.OKCANCEL);
						}
					},container);					
					return;
				}
			}
			
			// The flag is set before any request goes out, so a reply handled during the loop sees
			// a running sync.
			setSyncInProgress (true);   //we have started intiating sync for changed objects...
			syncCounter = 0;
			int length = syncObjects.length;
			// Each type is stamped as run and gets its first page request; syncCounter is reset
			// above so the count covers only this sync.
			for (int i =0; i< length; i++){
				syncROT.UpdateRuntime(syncObjects[i]);
				syncData(syncObjects[i].intValue(), key);
			}
		}
	}
	/**
	 * Builds one query for all types and defaults each version to "0". For types 12000043 and
	 * 12000129 the SQL ends with in ('12000043_0', '12000129_0'); a returned row whose id is
	 * "12000043_0" sets versionNos[0] from its data column.
	 */
	public String[] getSyncInfo(Integer[] objects){
		int length = objects.length;
		String[] versionNos = new String[length];
		StringBuffer select = new  StringBuffer();
		select.append(VERSIONSELECT);
		select.append("(");
		for (int i=0; i<length; i++){
			select.append("'");
			select.append(Integer.toString(objects[i].intValue()) + "_0");
			select.append("'");	
			if (length-1!=i)
				select.append(", ");

			versionNos[i]="0";
		
		}
		select.append(")");
		String sql = select.toString();
		DAOInstanceData recData = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql,null);
		if (recData.RecordList!=null){
			int recCount = recData.RecordList.size();
			for (int i=0; i<recCount; i++){
				DAOInstanceData versionInfo = recData.RecordList.elementAt(i);
				// The id column is the second selected column; its part before "_" is the object
				// type.
				int objectid = Integer.parseInt(Utilities.split_Str(versionInfo.DataList.elementAt(1).Value, "_")[0]);
				String versionNo = versionInfo.DataList.elementAt(2).Value;
				for (int j=0; j<length; j++){
					if (objects[j].intValue()==objectid){
						if (versionNo!=null)
							versionNos[j]=versionNo;
						break;
					}
				}
			}
		}
		return versionNos;	
	}
	/**
	 * Reads the same "<type>_0" key that processDataSync writes, giving "0" when none is stored,
	 * so a type's first sync asks from version 0.
	 */
	private String getSyncInfo(int objectType){
		String versionInfo = StoreMgr.VersionStore.Get(Integer.toString(objectType) + "_0");
		if (versionInfo == null)
			versionInfo="0";
		return versionInfo;
	}
	private int syncCounter;
	/**
	 * Each request adds one to syncCounter, and handleDataSyncResponse takes one off per response, so
	 * the sync ends when every object has had its last page. processDataSync asks for the next
	 * page before that decrement happens. For example, with 2 objects the counter goes 2, 3, 2 on
	 * a page for the first object, then 1 and 0 on the two empty answers.
	 */
	private void syncData(int objectType, int key){
		try{
			  synchronized (lock) {
				  syncCounter++;
			  }
			  String versionNo = getSyncInfo(objectType);

			  // The sync kind travels in the cookie key so Notify and VersionRequests can recover
			  // it from the reply.
			  Cookie cookie = new Cookie("CU_GET_MODIFIEDOBJECTS_TS", Integer.toString(key));
			  Response resp;

			try{
				  resp = CommMgr.execute(false, cookie, "CU_GET_MODIFIEDOBJECTS_TS", this,new Object[]{Integer.toString(objectType),versionNo});
				  // A null reply or a failed send is passed on as an empty answer, which still
				  // takes one off syncCounter, so a failing request cannot keep the sync open.
				  if (resp == null) 
						processDataSync(key, null);
		    }catch(Exception ex){
		    	RenvoliaException.InnerException(ex);
		    	  processDataSync(key, null);
				
		    }
		  }
		  catch(Exception ex){
			  RenvoliaException.InnerException(ex);
			  processDataSync(key, null);
		  }
	}
	
	/**
	 * Config value 0 hands the reply to a worker thread and 1 handles it on this thread; only
	 * these two values are acted on.
	 */
	void processDataSync(int key, Response resp){
		int asyncChoice = Constants.GlobalConfig.GetMCSyncAsSynchronous();

		
		if (asyncChoice==0){
			ThreadMgr.Execute(false, new Cookie("processDataSync"), null, new ProcessSyncResponse(key, resp));
		}
		if (asyncChoice==1){
			handleDataSyncResponse(key, resp);
		}
	}
	
	/**
	 * Carries the key and reply to a worker thread; Run returns null since it has no reply of its
	 * own.
	 */
	class ProcessSyncResponse implements IRunnable {
		int _key;
		Response _response;
		
		public ProcessSyncResponse(int key, Response response) {
			_key = key;
			_response = response;	
		}
		public Response Run() {
			Application.getTheVM().handleDataSyncResponse(_key, _response);
			return null;
		}
	}	 
	/**
	 * The decrement runs even when applying the reply throws, so every request is counted off
	 * exactly once here.
	 */
	void handleDataSyncResponse(int key, Response resp){
	 
	    DAOInstanceData[] serverData = null;
	    if(resp!=null)
	    	 serverData = (DAOInstanceData[]) resp.getRetObject();
	    try 
	    {
	      processDataSync(serverData, key);
	    } catch (Exception ex) {
	    	RenvoliaException.InnerException(ex);
	    	ex.printStackTrace();
	    	Trace.WriteInfo("Vm.processDataSync", ex.getMessage());
	    } 

	    synchronized (lock){
		    syncCounter--;
		    if (syncCounter == 0){
		    	try{
		    		Trace.WriteInfo("VM", "syncData - complete");

			    	// Custom-action completion notifies the stored delegate on the UI queue; the
			    	// delegate fields are cleared inside that runnable, after Notify.
			    	if (Constants.SyncKey.CUSTOMACTION == key) {
			    		final ExecutionContext ctx = new ExecutionContext (syncCookie, syncDelegate);
			    		Runnable notify = new Runnable() {
							public void run(){
								try{  syncDelegate.Notify(ctx, null);}
			    				catch(Exception ex){
			    					RenvoliaException.InnerException(ex);
			    					ex.printStackTrace();
			    				}
			    				
			    				Application.getTheApp().hideProgress();
			    				syncDelegate = null;
			    				syncCookie = null;
							}
			    		};
			    		Application.getTheApp().Enqueue(notify);
			    	}
			    	else {
			    		 syncRequired = false;
			    		 // show the sync status on the UI
    					Runnable showStatusMessage = new Runnable(){
    			
    						public void run() {
    			    			Application.didSyncData();
    			    			if (Application.getTheLM().getActiveLayout()!=null)
    			    				Application.getTheLM().getActiveLayout().getContainer().showSync(true);
    						}
    					 };
    	               Application.getTheApp().Enqueue(showStatusMessage);	 
			    	}
					// Reached only when syncCounter hits zero, so the sync is marked finished
					// once, by the last reply.
					_schedulerThrdId = -1L;
			    	setSyncInProgress (false); 
			    	// A grid menu layout is refreshed through the UI queue so it shows the newly
			    	// synced data.
			    	if (Application.getTheLM().getActiveLayout().HasType(Constants.CompositeType.MENU,Constants.MenuStyle.GRID)){
						Runnable refreshactive = new Runnable(){
			    			public void run() {
			    				Application.getTheLM().refreshLayout(null);
			    			}
						};
						Application.getTheApp().Enqueue(refreshactive);
			    	}
			    	
		    	}
		    	catch(Exception ex){
                    RenvoliaException.InnerException(ex);
		    		Trace.WriteInfo("VersionManager.processDataSync", ex.getMessage());
		    		ex.printStackTrace();
		    	}
		    }
		    else
		    	return;
	    }
		 
	}
	/**
	 * For each record with child image records, each image (data in column 1, id in column 2) is
	 * stored, and the "[id]" placeholders in property 3 are replaced with the returned text, in
	 * place. With abstract "see [a1]" and an image id "a1", the text becomes "see " plus the
	 * descriptor, and updateData later stores it.
	 */
	private void processAbstracts(DAOInstanceData dataRecord){
		if (dataRecord ==null || dataRecord.RecordList==null || dataRecord.RecordList.size()==0)
			return;
		Enumeration dataRecords = dataRecord.RecordList.elements();
		while (dataRecords.hasMoreElements()){
			DAOInstanceData dataRec = (DAOInstanceData)dataRecords.nextElement();
			Vector vectorImages = dataRec.RecordList;
			if (vectorImages==null || vectorImages.size()==0)
				continue;
			DAOPropertyData abstractData = dataRec.DataList.elementAt(3);
			String abstrAct = abstractData.Value;
			Enumeration images = vectorImages.elements();
			while (images.hasMoreElements()){
				DAOInstanceData dataRecImage = (DAOInstanceData)images.nextElement();
				String imageData = dataRecImage.DataList.elementAt(1).Value;
				String cid = dataRecImage.DataList.elementAt(2).Value;
				String imagedesc = StoreMgr._devStore.storeImage(imageData, cid);
				abstrAct = Utilities.replace(abstrAct, "["+cid+"]", imagedesc);
			}
			abstractData.Value = abstrAct;
		}
	}
	/**
	 * A reply array holds the version record at index 0 (version, object type), changed rows at 1,
	 * deleted rows at 2 and counter values at 3; the last two are optional. Fewer than two parts
	 * means no more changes: nothing is stored and no further page is asked for, which ends this
	 * type's loop.
	 */
	private void processDataSync(DAOInstanceData[] dataSyncObj,int key){
	if (dataSyncObj==null || dataSyncObj.length<2)
		return;

	DAOInstanceData storedData = dataSyncObj[0];
	DAOInstanceData serverData = dataSyncObj[1];
	DAOInstanceData rec = storedData.RecordList.elementAt(0);
	Vector versionData = rec.DataList;
	DAOPropertyData versionNo = (DAOPropertyData)versionData.elementAt(0);
	DAOPropertyData objectType = (DAOPropertyData)versionData.elementAt(1);
	String sVersion = versionNo.Value;
	String sObjectType = objectType.Value;
	int objectId = Integer.parseInt(sObjectType);

	  int calendarSyncEnabled =  ActionRequestLocal.getCalendarSyncEnabled();
	  
	  if ((OBJID_CALENDAREVENT == objectId) && calendarSyncEnabled==1 &&
		        Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())  
				  ADDEventManager.updateCalendarEventInCalendar(serverData);
	  
	  if ((OBJID_ASH_SCHEDULE == objectId) && calendarSyncEnabled==1 &&
		        Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())  
				  ADDEventManager.updateASHScheduleInCalendar(serverData);
		  
		if (Constants.ObjectIds.OBJID_ABSTRACT == objectId){
		processAbstracts(serverData);
	}

	// Stamping here keeps syncCheck from polling this type again until its interval passes.
	syncROT.UpdateRuntime(Integer.valueOf(sObjectType));

	Trace.WriteInfo("VM.processDataSync Object ID:", sObjectType);
	if (mapInsertSql.containsKey(sObjectType)){
		updateData(objectId, serverData, (String)mapExistsSql.get(sObjectType), (String)mapInsertSql.get(sObjectType),(String)mapUpdateSql.get(sObjectType), sVersion);
		// One counter value per "@#" statement, matched by position in the first record of part 3;
		// the appointment entry reads values 0, 1 and 2.
		if (mapNotificationsSql.containsKey(sObjectType)&&(dataSyncObj.length>3))
		{
				Vector propts = dataSyncObj[3].RecordList.elementAt(0).DataList;
				int tcount = Utilities.split_Str((String)mapNotificationsSql.get(sObjectType),"@#").length;
		    	for (int m=0;m<tcount;m++){ 
		    		String propval = ((DAOPropertyData)propts.elementAt(m)).Value;
		    		Vector sqlparms = new Vector();
		    		sqlparms.addElement(propval);
		    		try{
		                StoreMgr._devStore.execRawSql(Utilities.split_Str((String)mapNotificationsSql.get(sObjectType),"@#")[m], sqlparms,null);
		    		}
		    		catch(Exception ex){
		    			ex.printStackTrace();
		    		}
		    	}
		}
	}
	if (dataSyncObj.length>2){
		if (mapDeleteSql.containsKey(sObjectType)){
			String sql = (String)mapDeleteSql.get(sObjectType);
			if (sql.length()>0){
			 DAOInstanceData instData =  dataSyncObj[2];
			 // Calendar removal is done before deleteData; it looks the entries up by instance id
			 // through the detail filters.
			 if ((objectId == OBJID_CALENDAREVENT) || (objectId == OBJID_ASH_SCHEDULE)) {
						deleteFromGoogleCalendar(objectId,instData);
				}
			 deleteData(objectId, instData, sql);
			}
		}
	}

	String versionKey = sObjectType + "_0";
	StoreMgr.VersionStore.Get(versionKey);
	// The version is saved only after rows and deletes were applied; if applying throws,
	// handleDataSyncResponse catches it before this point, so the next sync asks again from the
	// old version.
	StoreMgr.VersionStore.Persist(versionKey, sVersion);
	
	// These reloads follow the object whose data they read, once its rows are stored.
	if (objectId == Constants.ObjectIds.OBJID_GLOBAL_CONFIG)
		Constants.GlobalConfig.Init();
	if (objectId == Constants.ObjectIds.OBJID_APPOINTMENT && Constants.GlobalConfig.CopyApptToCal() && calendarSyncEnabled==1&&
			 Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())  
			ADDEventManager.updateAppointmentsInCalendar(serverData);
	if (objectId == Constants.ObjectIds.OBJID_ADVERTISEMENT)
		Application.getTheAM().Init();
	if (objectId == Constants.ObjectIds.OBJID_MCSYNCOBJECTEXT)
		InitializeSyncInterval();
	
	// request the next set of changes for this object
	syncData(objectId, key);
	}
	/**
	 * Applies only the changed rows of one reply, with a null version: no deletes, counters,
	 * version record or next-page request.
	 */
	public void processObjectSync(DAOInstanceData[] dataSyncObj){
	
	if (dataSyncObj==null || dataSyncObj.length<2)
		return;
	DAOInstanceData storedData = dataSyncObj[0];
	DAOInstanceData serverData = dataSyncObj[1];
	//versionData
	DAOInstanceData rec = storedData.RecordList.elementAt(0);
	Vector attrData = rec.DataList;
	DAOPropertyData objectType = (DAOPropertyData)attrData.elementAt(1);
	String sObjectType = objectType.Value;
	int objectId = Integer.parseInt(sObjectType);
	if (mapInsertSql.containsKey(sObjectType)){
		updateData(objectId, serverData, (String)mapExistsSql.get(sObjectType), (String)mapInsertSql.get(sObjectType),(String)mapUpdateSql.get(sObjectType), null);
	}
}

/**
 * Empty replies are skipped; StoreMgr._devStore.updateData receives the exists, insert and update
 * SQL for the object.
 */
private void updateData(int objectId,DAOInstanceData serverData, String sExistSql, String sInsertSql, String sUpdateSql, String versionId){
	if ((serverData==null) || (serverData.RecordList==null) || (serverData.RecordList.size()==0))
		return;
	StoreMgr._devStore.updateData(objectId,serverData, sExistSql, sInsertSql, sUpdateSql);
}
private void deleteData(int objectId,DAOInstanceData serverData, String sDeleteSql){
	if ((serverData==null) || (serverData.RecordList==null) || (serverData.RecordList.size()==0))
		return;
	StoreMgr._devStore.deleteData(objectId,serverData, sDeleteSql);
}


/**
 * Empty delete sets are skipped before the calendar removal below.
 */
private void deleteFromGoogleCalendar(int objectId,DAOInstanceData serverData){
	if ((serverData==null) || (serverData.RecordList==null) || (serverData.RecordList.size()==0))
		return;
	RemoveFromGoogleCalendar(objectId,serverData);
}

	/**
	 * Each record's first two properties are object type and instance id; records of another type
	 * are skipped. Any exception ends the whole loop, leaving later records unprocessed.
	 */
	public void RemoveFromGoogleCalendar(int objectId,DAOInstanceData courseData)
	{
	
		        int objectID = -1;
		        int instanceID = -1;
    			try{
    			Vector atrRecList = courseData.RecordList;
    			int count = atrRecList.size();
    			for (int k=0; k<count; k++){
    				DAOInstanceData attributeData = (DAOInstanceData) atrRecList.elementAt(k);
    				DAOPropertyData objectIdProp = attributeData.DataList.elementAt(0);
    				DAOPropertyData instanceIdProp = attributeData.DataList.elementAt(1);
    				objectID =Integer.parseInt( objectIdProp.Value);
    				instanceID=Integer.parseInt( instanceIdProp.Value);
    				if(objectID !=objectId)
    					continue;
    				Vector params = new Vector();
    				params.addElement(Integer.toString(instanceID));
			if(objectId == OBJID_CALENDAREVENT)
			{
				DAOInstanceData rawData = FilterRequestLocal.RunFilter (FID_MC_CALENDAREVENT_DETAILS, params);
				if(rawData == null || rawData.RecordList == null || rawData.RecordList.size()==0)
					continue;
				DAOInstanceData instData = rawData.RecordList.elementAt(0);
				
				int calendarId = -1;
				// The detail property carrying the calendar id is located by this property id, and
				// its position is then used for every detail record.
				int PROPERTYID_CALENDARID =  1200004204;
				int idxCalendarIdProp = -1;
				for(int i=0; i<instData.DataList.size(); i++)
				{
				    DAOPropertyData propData = instData.DataList.elementAt(i);
				    if(propData.Id == PROPERTYID_CALENDARID)
				    {
				    	idxCalendarIdProp = i;
				    	break;
				    }
				}
				// Without that property the method returns, so the remaining records are not
				// processed either.
				if(-1 == idxCalendarIdProp)
				return;
				// the calendar id of the last detail record is used
				for (int m=0;m<rawData.RecordList.size();m++) {
					DAOInstanceData courseRecData = rawData.RecordList.elementAt(m);
					DAOPropertyData calId = courseRecData.DataList.elementAt(idxCalendarIdProp);
					calendarId = Integer.parseInt(calId.Value);
				}
				
				if (Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())  
					  ADDEventManager.RemoveFromGoogleCalendar(calendarId,instData);
				
			}
			else if(objectId == OBJID_ASH_SCHEDULE)
			{
				// Schedule entries are removed with OBJID_CONFEX_PAPER as the id argument, using
				// the first detail record.
				DAOInstanceData rawData = FilterRequestLocal.RunFilter (FID_MC_ASHSCHEDULE_DETAILS, params);
				if(rawData == null || rawData.RecordList == null || rawData.RecordList.size()==0)
					continue;
				DAOInstanceData instData = rawData.RecordList.elementAt(0);
				
				if (Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission())  
					  ADDEventManager.RemoveFromGoogleCalendar( OBJID_CONFEX_PAPER,instData);
				
			}
    			}
			}
		catch(Exception ex){
				RenvoliaException.InnerException(ex);
				Trace.WriteInfo("VersionManager.RemoveFromGoogleCalendar", ex.getMessage());
				ex.printStackTrace();
				return;

			}
	 	}
	
	
	/**
	 * Runs a check with no connection or auto-sync test.
	 */
	public void runTask() {
		Application.getTheVM().syncCheck();
	}
	
	/**
	 * Runs only when connected and auto sync is on; the thread id is kept until the check or sync
	 * ends and resets it to -1.
	 */
	public void runTask(long ThrdId) {
		if (!Application.getTheApp().isConnected().isConnected())
			return;
		if (!Application.isAutoSyncEnabled())
			return;
		_schedulerThrdId = ThrdId;
		Application.getTheVM().syncCheck();
	}
	public long getSchdeulerThrdId() {
		return _schedulerThrdId;
	}
	/**
	 * Takes queued replies in arrival order and handles each on this thread. Any exception ends
	 * the loop, after which queued replies are no longer handled.
	 */
	class VersionRequests implements IRunnable{
		
	    public Response Run() {
	    	try{
		    	while (true){  	
		    		ctxResp cr = (ctxResp) _blockingQueue.dequeue();
		    		ExecutionContext ctx = cr.ctx;
		    		Response resp = cr.resp;
		    		Cookie cookie = (Cookie) ctx.getCookie();
		    		int key = Integer.parseInt(cookie.getKey());
	    			Application.getTheVM().processDataSync(key, resp);
		    	}		
	    	}
			catch(InterruptedException e){
				RenvoliaException.InnerException(e);
				Trace.WriteInfo("VersionManager.VersionRequests.Run", e.getMessage());
				e.printStackTrace();
			}    		
	    	catch(Exception ex){
	    		RenvoliaException.InnerException(ex);
				Trace.WriteInfo("VersionManager.VersionRequests.Run", ex.getMessage());
				ex.printStackTrace();
	    	}
			return null;

	    }
	}
	/**
	 * All reads and writes of the run times are done under the static lock.
	 */
	class SyncRunningObjTable {
		private Hashtable mapobjsyncRuntime = new Hashtable();
		private Date fwdsyncRuntime = null;
		
		/**
		 * True when forward sync never ran or now is at or past the last run plus the interval in
		 * seconds; last run 10:00:00 with 300 gives true from 10:05:00. Any exception also gives
		 * true.
		 */
		public boolean canFwdSync(){
			boolean rtnVal = true;
			try{
				synchronized(lock){
					if (fwdsyncRuntime==null) return true;
					Date date = new Date();
					Calendar orgruntimecalendar = Calendar.getInstance(); 
					orgruntimecalendar.setTime(fwdsyncRuntime);
					long syncint = Constants.GlobalConfig.GetMCFSyncInterval();
					long dayMilliseconds = syncint * 1000L;
					long thisMilliseconds = fwdsyncRuntime.getTime();
					long newMilliseconds = thisMilliseconds+dayMilliseconds;
					orgruntimecalendar.setTime( new Date(newMilliseconds));
					Calendar datetimeCal = Calendar.getInstance();
					if (datetimeCal.equals(orgruntimecalendar)||datetimeCal.after(orgruntimecalendar))
					{
						return true;
						
					}
					rtnVal = false;
				}
			}
			catch(Exception ex){
				return true;
			}
			return rtnVal;
		}

		/**
		 * A type that has never run is always due; otherwise the same arithmetic as canFwdSync,
		 * using the type's own interval.
		 */
		public boolean canRun(Integer objecttype){
			boolean rtnVal = true;
			try{
				synchronized(lock){
					if (mapobjsyncRuntime.containsKey(objecttype)){
						Date date = (Date)mapobjsyncRuntime.get(objecttype);
						Date now = new Date();
						Calendar orgruntimecalendar = Calendar.getInstance(); 
						orgruntimecalendar.setTime(date);
						long syncint = getSyncIntervalForObject (objecttype);
						long dayMilliseconds = syncint * 1000L;
						long thisMilliseconds = date.getTime();
						long newMilliseconds = thisMilliseconds+dayMilliseconds;
						orgruntimecalendar.setTime( new Date(newMilliseconds));
						Calendar datetimeCal = Calendar.getInstance();
						if (datetimeCal.equals(orgruntimecalendar)||datetimeCal.after(orgruntimecalendar))
						{
							return true;
							
						}
						rtnVal = false;
					}
				}
			}
			catch(Exception ex){
				return true;
			}
			return rtnVal;
		}
		public void UpdateFwdSyncRuntime(){
			try{
				synchronized(lock){
					fwdsyncRuntime = new Date();
				}
			}
			catch(Exception ex){
			}
		}
		/**
		 * Replaces the type's last run time with the current time.
		 */
		public void UpdateRuntime(Integer objecttype){
			try{
				synchronized(lock){
					Date date = new Date();
					mapobjsyncRuntime.put(objecttype, date);
				}
			}
			catch(Exception ex){
			}
		}
	}
	/**
	 * Kept under its own lock so the flag can be read without taking lock.
	 */
	public void setSyncInProgress(boolean flag) {
		synchronized(VersionMgr.SyncProgresslock) {
			syncInProgress = flag;
		}
	}
	public boolean isSyncInProgress() {
		synchronized(VersionMgr.SyncProgresslock) {
			return syncInProgress;
		}
		
	}

}
