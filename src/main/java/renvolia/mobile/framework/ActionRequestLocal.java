/*
 * Runs locally handled client actions picked by name. The constructor stores a lower-cased method
 * name, a return type, a parameter array and a notifier. Run compares the name against a fixed
 * list of strings and calls the matching handler. Most handlers read a DAOInstanceData from
 * pmList[0], build a Vector of positional arguments and run one or more numbered filters through
 * FilterRequestLocal, often running an "exists" filter first and choosing insert or update from
 * its return value. Lead handlers also store the current lead id in the LM store, and schedule
 * handlers may mirror changes into calendar entries through ADDEventManager.
 */
package renvolia.mobile.framework;

import android.app.Activity;
import android.text.TextUtils;

import renvolia.mobile.app.ADDEventManager;
import renvolia.mobile.framework.serialization.DAOADTPoll;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

import org.json.me.JSONObject;

/**
 * Run is the entry point used through IRunnable. Every handler below works from the fields set in
 * the constructor, so an instance serves exactly one action.
 */
public class ActionRequestLocal extends Activity implements IRunnable 
{
	/**
	 * Ids passed to FilterRequestLocal.RunFilter. Each filter takes its arguments by position, so
	 * the order in which a handler fills its Vector must match the filter it runs.
	 */
	static int FID_MCLIENT_LEAD_EXISTS = 12001541;
	static int FID_MCLIENT_INSERTLEAD = 12001555;
	static int FID_MCLIENT_INSERTLEADPARTIAL = 12002284;
	static int FID_MCLIENT_UPDATELEADORIGIN = 12002286;
	static int FID_MCLIENTEXISTSINSCHEDULE = 12001909;
	static int FID_MCLIENTTODOEXISTSINSCHEDULE = 12002183;
	static int FID_MCLIENTUPDATESCHEDULE = 12001910;
	static int FID_MCLIENT_ADDTOSCHEDULELOCAL = 12001903;
	static int FID_MCLIENT_REMOVEFROMSCHEDULELOCAL = 12001908;
	static int FID_MCLIENT_ADDTODOTOSCHEDULE = 12002180;
	static int FID_MCLIENT_REMOVETODOFROMSCHEDULE = 12002181;
	static int FID_MCLIENT_ADDEXHIBITORSCHEDULELOCAL = 12001912;
	static int FID_MCLIENT_UPDATEEXHIBITORSCHEDULE = 12001915;
	static int FID_MCLIENT_EXHIBITOREXISTSINSCHEDULE = 12001914;
	static int FID_MCLIENT_REMOVEEXHIBITORFROMSCHEDULELOCAL = 12001913;
	static int FID_MCLIENT_ATTENDEEEXISTSINSCHEDULE = 12002780;
	static int FID_MCLIENT_UPDATEATTENDEESCHEDULE = 12002782;
	static int FID_MCLIENT_ADDATTENDEESCHEDULELOCAL = 12002781;
	static int FID_MCLIENT_REMOVEATTENDEEFROMSCHEDULELOCAL = 12002783;
	static int FID_VENDOR_BOOTH_EXISTS = 12001764;
	static int FID_MCLIENT_ADDEXHIBITORVISITORLOCAL = 12003107;
	static int FID_EXHIBITOR_VISITED_AGAIN = 12003110;
	static int FID_MCLIENT_UPDATEEXHIBITORVISITED = 12003116;
	static int FID_MC_ADD_PAPER_TO_SCHEDULE_LOCAL = 12002148;
	static int FID_MC_PAPER_EXISTS_IN_SCHEDULE = 12002147;
	static int FID_MC_UPDATE_PAPER_TO_SCHEDULE_LOCAL = 12002149;
	static int FID_MC_REMOVE_PAPER_FROM_SCHEDULE_LOCAL = 12002150;
	static int FID_MC_CHECK_NOTES_OF_APPOINTMENT = 12003309;
	static int FID_EXTRACT_LEAD = 12001666;
	static int FID_DISABLE_AUTOSYNC = 12001665;
	static int FID_ENABLE_AUTOSYNC = 12001664;
	static int FID_UPDATE_APPOINTMENT_NOTES = 12003311;
	static int FID_UPDATE_CALENDAR_SYNC_ENABLE = 12002646;
	static int FID_UPDATE_CALENDAR_SYNC_DISABLE = 12002647;
	static int FID_UPDATE_MY_SCHEDULE_NOTES = 12002374;
	static int FID_CREATE_NOTES_RECORD_IN_APPOINTMENTNOTES = 12003310;
	static int FID_GET_CALENDAR_SYNC_ENABLE = 12002645;
	/**
	 * Property id used in SaveCalendarSyncOptions to find, by matching DAOPropertyData.Id, which
	 * column of the sync rows holds the event type.
	 */
	static int PROPID_ATTENDEE_SCHEDULE_EVENTTYPE = 2300706;
	/**
	 * Property id that SaveCalendarSyncOptions looks for among the input properties to read the
	 * requested sync flag.
	 */
	static int PROPID_ATTENDEE_CALENDAR_SYNC_ENABLED = 2300858;
	static int PROPID_CALENDAREVENT_NOTES = 1200004232;

	/**
	 * Also filter ids, used by the lead, lookup, presenter, audit and notes handlers below.
	 */
	static int FID_ATTENDEE_DETAILS_FOR_LOOK_UP= 12000902;
	static int FID_ATTENDEE_EXISTS= 12001537;
	static int FID_MC_SCHEDULE_FOR_SYNC= 12002259;
	static int FID_MC_ADD_VIRTUAL_LEAD= 12001766;
	static int PROPID_VENDOR_LEAD_QUESTIONNAIRE_POLL = 1006240;
	static int FID_MC_GET_PRESENTERS_IN_SESSION = 12002152;
	static int FID_MC_PRESENTER_DETAILS = 12002620;
	
	static int FID_MC_INSERT_AUDIT = 12002251;
	static int FID_UPDATE_MY_NEW_ITEM = 12002585;
	static int FID_UPDATE_NOTES_FAVORITES = 12002797;
	static int FID_MC_APPOINTMENT_SCAN_UPDATE = 12006363;


	/**
	 * Key in the LM data store where the lead-tracking handlers put the id of the lead just
	 * created or found, and where GetCurrentLeadID reads it.
	 */
	static int PROPID_LEAD_IDLOCAL = 1200007318;

	/**
	 * Positional arguments from the caller. Most handlers cast element 0 to DAOInstanceData, while
	 * auditAction reads five Strings, so the element types must suit the method named.
	 */
	Object[] pmList;
	/**
	 * Kept in lower case by the constructor, so Run's comparisons match whatever casing the caller
	 * used.
	 */
	String methodName;
	String retType;
	INotify notify;
	
	
	
	public static String GetCurrentLeadID()
	{
		// Returns whatever was last stored under PROPID_LEAD_IDLOCAL by EOCLead,
		// trackLeadFromNameImpl or trackLeadFromAttendee.
		IDAO theLM = Application.getTheLM();
		String leadID = (String)theLM.getData(PROPID_LEAD_IDLOCAL);
		return leadID;
	}
	
	/**
	 * The single ? is bound to the lead id passed to GetQnResponseIDForLead, so the id is never
	 * pasted into the SQL text.
	 */
	private static String QNRESPSELECT = "SELECT cQuestionnaireResponse from lead where cid = ?";
	public static String GetQnResponseIDForLead(String leadID)
	{
		// "-1" is returned when the query yields no rows; otherwise the first column of the first
		// row is returned.
		String qnRespID = "-1";
		String[] args= new String[1];
		args[0] = leadID;
		
		DAOInstanceData resp = StoreMgr.FilterResultStore.GetRowsForRawSQL(QNRESPSELECT, args);
		if ((resp.RecordList != null) && (resp.RecordList.size() > 0))
		{
			DAOPropertyData prop =
				resp.RecordList.elementAt(0).DataList.elementAt(0);
			qnRespID = prop.Value;
		}
		
		return qnRespID;
	}
	
	/**
	 * Returns the calendar-sync flag for the current user. It is 1 when the filter returns no
	 * rows, the parsed first column of the first row otherwise, and -1 on any exception, including
	 * a non-numeric value. Callers test for 1, so 0 and -1 both leave calendar calls off.
	 */
	public static int getCalendarSyncEnabled() 
	{
		int calendarSyncEnabled = 1;
		try
		{
			IDAO theLm = Application.getTheLM();
			String userId = (String)theLm.getData(Constants.Property.PROP_USERID);
	        Vector params = new Vector();
	        params.addElement(userId);
	        
	    	DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_GET_CALENDAR_SYNC_ENABLE,params);
	    	if ((rowSet.RecordList != null) && (rowSet.RecordList.size() > 0))
	    	{
	    		DAOInstanceData row = rowSet.RecordList.elementAt(0);
	    		DAOPropertyData prop = row.DataList.elementAt(0);
	    		calendarSyncEnabled = Integer.parseInt(prop.Value);
	    	}
		}
		catch (Exception e)
		{
			calendarSyncEnabled = -1;
		}
    	return calendarSyncEnabled;
	}
	
	/**
	 * Selects the id of the first poll whose Type column equals the literal in the query.
	 */
	private static String POLLSELECT = "SELECT id from poll where Type = 6";
	String GetVendorQuestionnairePoll()
	{
		// Falls back to "-1" when no matching poll row exists.
		String pollID = "-1";
		DAOInstanceData resp = StoreMgr.FilterResultStore.GetRowsForRawSQL(POLLSELECT,null);
		if ((resp.RecordList != null) && (resp.RecordList.size() > 0))
		{
			DAOPropertyData prop =
				resp.RecordList.elementAt(0).DataList.elementAt(0);
			pollID = prop.Value;
		}
		
		return pollID;
	}
	
	/**
	 * Loads the Json column for the given poll id and parses it into a DAOADTPoll. It returns null
	 * when there is no row or when parsing throws, and LoadContent treats null as "no question
	 * texts available".
	 */
	DAOADTPoll GetPoll(String pollID)
	{
		String sql = "SELECT Json FROM Poll WHERE Id = " + pollID;
		
		DAOInstanceData resp = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql,null);
		if ((resp != null) && (resp.RecordList.size() > 0))
		{
			try
			{
				DAOPropertyData prop =
					resp.RecordList.elementAt(0).DataList.elementAt(0);
				// A malformed Json value throws here and is turned into a null result by the catch
				// below.
				JSONObject jo = new JSONObject(prop.Value);
				DAOADTPoll poll = new DAOADTPoll();
				poll.fromJSON(jo);
				
				return poll;
			}
			catch (Exception e)
			{
				return null;
			}
		}
		
		return null;
	}
	
	// The constructor takes the method name, return type and Object[] containing input parameters to the method
	public ActionRequestLocal(String methName, String retTyp, Object[] pmList, INotify notify_)
	{
		// methName must not be null, since toLowerCase is called on it before anything else.
		this.methodName = methName.toLowerCase();
		this.retType = retTyp;
		this.pmList = pmList;
		this.notify = notify_;
	}

	/**
	 * Checks only the first property of pmList[0]: the result is true when its value is non-null
	 * and not blank after trimming. For example, "  " gives false and " 42 " gives true.
	 */
	boolean IsLookupdataValid() {
		
        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
		DAOPropertyData prop = data.DataList.elementAt(0);
        String registrationId = prop.Value;

		return (registrationId != null) && (registrationId.trim().compareTo("") != 0);
	}
	
	/**
	 * Runs the enable filter with an empty DAOInstanceData, then persists the flag in GlobalConfig
	 * and in Application. The filter runs first, so if it throws, neither flag is changed.
	 */
	public DAOOpResult EnableSync(ErrorObject e) {
		DAOOpResult opResult = new DAOOpResult();
		
		try
		{
			DAOInstanceData disableRequest = new DAOInstanceData();

	    	FilterRequestLocal.RunFilter(FID_ENABLE_AUTOSYNC, disableRequest);
	    	
	    	// Persist the auto sync flags
			Constants.GlobalConfig.SetMCAutoSync(1);
	    	Application.setAutoSyncEnabled(true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EnableSync", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Error = e._ErrorCode;
    	opResult.Msg = "Periodic sync enabled";
        
    	return opResult;
	} //End EnableSync

	/**
	 * Mirror of EnableSync: the disable filter runs first, then the flag is stored as 0 and
	 * Application's auto-sync is turned off.
	 */
	public DAOOpResult DisableSync(ErrorObject e) {
		DAOOpResult opResult = new DAOOpResult();
		
		try
		{
			DAOInstanceData disableRequest = new DAOInstanceData();

	    	FilterRequestLocal.RunFilter(FID_DISABLE_AUTOSYNC, disableRequest);
	    	
	    	// Persist the auto sync flags
			Constants.GlobalConfig.SetMCAutoSync(0);
			Application.setAutoSyncEnabled(false);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.DisableSync", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Error = e._ErrorCode;
    	opResult.Msg = "Periodic sync disabled";
        
    	return opResult;
	} //End DisableSync
	
	/**
	 * Uploads pending data through the VersionMgr's forward sync, but only when the device reports
	 * a connection.
	 */
	DAOOpResult SaveLeads(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		// Error is copied before any work, so a failed upload is reported through Msg rather than
		// through Error.
		opResult.Error = e._ErrorCode;

		try
		{
			// Explore Connection to initiate the save of leads
			IDevUtil.ConnectStatus cs = Application.getTheApp().isConnected();
			// When offline, the ConnectStatus message is returned as-is and no sync is tried.
			if (cs.isConnected() == false)
			{
				opResult.Msg = cs.msg;
				return opResult;
			}
			
			VersionMgr vm = Application.getTheVM();
			if (vm.DoForwardSync() == true)
			{
				opResult.Msg = "Uploaded";
			}
			else
			{
				opResult.Msg = "An error occured.";
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.SaveLead", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
    	return opResult;
	}
	
	/**
	 * Linear search for the question whose Id equals qId parsed as an int. If none matches, qId
	 * itself is returned, so the lead row still shows something, e.g. qId "7" with no question 7
	 * gives "7". A non-numeric qId throws NumberFormatException to the caller.
	 */
	String GetQuestion(DAOADTPoll poll, String qId)
	{
		for (int i=0;i<poll.Questions.length;i++)
		{
			if (poll.Questions[i].Id == Integer.parseInt(qId))
			{
				return poll.Questions[i].Text;
			}
		}
		
		return qId;
	}

	/**
	 * Finds the option oId inside question qId and returns its text, or oId itself when either the
	 * question or the option is missing. Both ids are parsed as ints on every comparison.
	 */
	String GetOption(DAOADTPoll poll, String qId, String oId)
	{
		for (int i=0;i<poll.Questions.length;i++)
		{
			if (poll.Questions[i].Id == Integer.parseInt(qId))
			{
				for (int j=0; j<poll.Questions[i].Options.length; j++)
				{
					if (poll.Questions[i].Options[j].Id == Integer.parseInt(oId))
					{
						return poll.Questions[i].Options[j].Text;
					}
				}
			}
		}
		
		return oId;
	}
	
	/**
	 * Appends one two-cell table row, skipping it when val is null or empty. The label and value
	 * are HTML-encoded, so "A&B" is written as "A&amp;B", and a null label becomes an empty cell.
	 */
	void AddRow(StringBuffer sb, String prop, String val)
	{
		if ((val != null) && (val.length() > 0))
		{
			sb.append(
				"<tr>" +
				"<td>" + TextUtils.htmlEncode(prop == null ? "" : prop) + "</td>" +
				"<td>" + TextUtils.htmlEncode(val) + "</td>" +
				"</tr>"
			);					
		}
	}
	
	/**
	 * Builds an HTML table from the lead-extract filter and returns true when it produced at least
	 * one row. Each result row is expected to hold 11 columns in a fixed order: lead id,
	 * registration id, name, company, title, email, phone and notes, then question id, option id
	 * and free-text answer.
	 */
	boolean LoadContent(StringBuffer sb) throws Exception
	{
		DAOInstanceData data = new DAOInstanceData();
		
		DAOInstanceData resp = FilterRequestLocal.RunFilter(FID_EXTRACT_LEAD, data);
		sb.append("<html><body>");
		sb.append("<table>");
		boolean hasLeads = false;

		if (resp.RecordList != null && resp.RecordList.size() > 0)
		{
			// Starting at -1 makes the first row open a lead block, unless its lead id is itself
			// -1.
			int prevLead = -1;
			sb.append("<tr/>");

			// The poll is loaded once and reused for every row; a null poll leaves the question
			// and answer labels empty.
			DAOADTPoll poll = GetPoll(GetVendorQuestionnairePoll());

			for (int i=0;i<resp.RecordList.size();i++)
			{
				DAOInstanceData row = resp.RecordList.elementAt(i);
				
				// A non-numeric lead id throws here and ends the whole export in the caller's
				// catch.
				int leadID = Integer.parseInt(row.DataList.elementAt(0).Value);
				
				// Contact fields are written only when the lead id changes, so rows for one lead
				// must arrive next to each other. A lead that appears again after another lead
				// gets its contact block written a second time.
				if (prevLead != leadID)
				{
					String registrationID = row.DataList.elementAt(1).Value;
					String name = row.DataList.elementAt(2).Value;
					String company = row.DataList.elementAt(3).Value;
					String title = row.DataList.elementAt(4).Value;
					String email = row.DataList.elementAt(5).Value;
					String phone = row.DataList.elementAt(6).Value;
					String notes= row.DataList.elementAt(7).Value;

					AddRow(sb, "Registration ID", registrationID);
					AddRow(sb, "Name", name);
					AddRow(sb, "Company", company);
					AddRow(sb, "Title", title);
					AddRow(sb, "Email", email);
					AddRow(sb, "Phone", phone);
					AddRow(sb, "Notes", notes);
					
					prevLead = leadID;
				}
				
				String qId = row.DataList.elementAt(8).Value;
				String oId = row.DataList.elementAt(9).Value;
				String ans = row.DataList.elementAt(10).Value;
				
				String question = "";
				String answer = "";
				
				if (poll != null)
				{
					// The question is looked up only for a non-empty qId; the option text needs
					// both qId and oId.
					if (qId.length() > 0) question = GetQuestion(poll, qId);
					if (qId.length() > 0 && oId.length() > 0) answer = GetOption(poll, qId, oId);
				}
				
				// The value cell is the option text followed by the free text. For example, option
				// "Yes" with answer "" gives "Yes", and with no poll the cell is just the free
				// text; AddRow drops the row if both are empty.
				AddRow(sb, question, answer + ans);
				
				hasLeads = true;
			}
		}
			
		sb.append("</table>");
		sb.append("</body></html>");
		
		return hasLeads;
	}
	
	/**
	 * Builds the lead HTML and passes it to the device utility's email composer, with an empty
	 * first argument, only when there is at least one lead.
	 */
	DAOOpResult EmailLeads(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();

		boolean hasLeads;

		try
		{
			StringBuffer sb = new StringBuffer();
			// The catch returns early, so hasLeads is always assigned by the time it is read
			// below.
			hasLeads = LoadContent(sb);
			if (hasLeads)
			{
				Application.getTheApp().GetDeviceFactory().GetUtil().emailContent(
					"",
					sb.toString());
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EmailLeads", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
    	
		if (hasLeads) opResult.Msg = "Email composed"; else opResult.Msg = "No data to send";
		// Error is copied only on the success path; the catch returns with just Msg set.
		opResult.Error = e._ErrorCode;
		return opResult;
	}
	
	/**
	 * Same content as EmailLeads, but saved through the device utility as Leads.html in the folder
	 * named in the call instead of being emailed.
	 */
	DAOOpResult SaveLeadsLocal(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();

		boolean hasLeads;
		
		try
		{
			StringBuffer sb = new StringBuffer();
			hasLeads = LoadContent(sb);
			if (hasLeads)
			{
				Application.getTheApp().GetDeviceFactory().GetUtil().saveFile(
					"Exampleco",
					"Leads.html",
					sb.toString());
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EmailLeads", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		if (hasLeads) opResult.Msg = "File saved in Exampleco folder"; else opResult.Msg = "No data to save";
		opResult.Error = e._ErrorCode;
		return opResult;
	}
	
	/**
	 * Runs the origin-update filter with the lead id and origin code. Any exception is logged and
	 * swallowed, so the calling handler still goes on to store the lead id.
	 */
	void UpdateLeadOrigin(String cID, String origin)
	{
		try
		{
			Vector params = new Vector();
			String leadID = cID;
			
			params = new Vector();
			params.add(leadID);
			params.add(origin);
			FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATELEADORIGIN,params);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.UpdateLeadOrigin", ex.getMessage());
			return;
		}
	}
	
	/**
	 * Looks up the attendee for the entered registration id and finds or creates a lead for that
	 * attendee and the current user. It then sets the lead's origin and stores the lead id in LM.
	 * EventData reports whether an attendee record was found.
	 */
	DAOOpResult EOCLead(ErrorObject e) {
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;

        // This checks only the first property's value; the registration id itself is picked out by
        // property id below.
        if (IsLookupdataValid() == false)
        {
        	opResult.Msg = "Please enter a valid Registration ID";
        	return opResult;
        }


        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
		String registrationId = "";
		String attName = "";
		String company = "";
		String title = "";
		String mail = "";
		String phone = "";
		String notes = "";
		
		// Properties with other ids are ignored. If an id occurs twice, the later value wins.
		for (int i=0;i < data.DataList.size();i++)
		{
			DAOPropertyData prop = data.DataList.elementAt(i);
			
			if (1200007315 == prop.Id)      // Registration ID
				registrationId = prop.Value;
			else if (1200007309 == prop.Id) // Name
				attName = prop.Value;
			else if (1200007310 == prop.Id) // Company
				company = prop.Value;
			else if (1200007313 == prop.Id) // Email
				mail = prop.Value;
			else if (1200007311 == prop.Id) // Title
				title = prop.Value;
			else if (1200007320 == prop.Id) // Phone
				phone = prop.Value;
			else if (1200007312 == prop.Id) // Notes
				notes = prop.Value;
		}

		// Needed in addition to IsLookupdataValid, because the property holding the registration
		// id need not be the first one.
		if ((registrationId == null) || (registrationId.length() == 0)) 
		{
        	opResult.Msg = "Please enter a valid Registration ID";
			return opResult;
		}
		
		//
		// Step one is to see if we have an attendee that matches the registration id passed
		//
		String attendeeID = "0";
		boolean attendeeExists = false;
		DAOInstanceData rowSet = null;
		try
		{
	        // The attendee-exists filter gets the whole input instance, not a built Vector.
	        rowSet = FilterRequestLocal.RunFilter(FID_ATTENDEE_EXISTS,data);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", ex.getMessage());
			opResult.Msg = "Attendee record check failed";
			return opResult;
		}
		
        attendeeID = FilterRequestLocal.GetReturnValue(rowSet);
        
        // An empty return value means "not found". "0" is then used as the attendee id in the
        // insert.
        if (attendeeID.compareTo("") == 0)
        {
        	attendeeID = "0";
        }
        else
        {
        	attendeeExists = true;
        }
		
		//
		// Step two is to see if we have a lead that matches the registration id passed
		//
		String leadID = "0";
		int numericIdLead = 0;
		int numericIdCTest = 0;
		boolean leadExists = false;
		String userId;
		String UserCID;
		try
		{
			// The leading null fills the first position, so the registration id and the two user
			// values land in positions 1 to 3.
			Vector leadExistsParams = new Vector();
			leadExistsParams.add(null);	
			
			// These are the same two LM keys that trackLeadFromName2 and trackLeadFromAttendee
			// read as the user id and user cid.
			userId = Application.getTheLM().getData(1200007203);
			UserCID = Application.getTheLM().getData(1200007207);
			
			leadExistsParams.add(registrationId); // FILTER Param
			leadExistsParams.add(userId); // FILTER Param
			leadExistsParams.add(UserCID); // FILTER Param
			
			//Return Results
	        rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_LEAD_EXISTS,leadExistsParams);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", ex.getMessage());
			opResult.Msg = "Lead record check failed";
			return opResult;
		}
	    	
        //Get Info From Rowset After Running Filter
        leadID = FilterRequestLocal.GetReturnValue(rowSet);
        
        // A non-empty value is taken as the id of the existing lead, so no insert is run and that
        // id is used below.
        if (leadID.compareTo("") == 0)
        {
        	leadExists = false;
        }
        else
        	leadExists = true;
        
       //Check to See if Lead Exists, if it doesn't create one.
        if (leadExists == false)
        {
        	try
        	{
	        	// Three ids are generated: a numeric lead id, a string lead id and a second
	        	// numeric id for the insert. If any generation throws, nothing is written.
	        	numericIdLead = Utilities.getNumericId();
	        	leadID = Utilities.getId();
	        	numericIdCTest = Utilities.getNumericId();
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    			Trace.WriteInfo("ActionRequestLocal.EOCLead", ex.getMessage());
    			opResult.Msg = "Lead creation failed";
    			return opResult;
    		}
        	
        	// Thirteen positional values. The fifth is the first input property's value, the one
        	// IsLookupdataValid checked, not necessarily the registrationId picked out by property
        	// id.
        	Vector insertParams = new Vector();
        	
			insertParams.addElement(Integer.toString(numericIdLead));
			insertParams.addElement(leadID);
			insertParams.addElement(Integer.toString(numericIdCTest));
			insertParams.addElement(attendeeID);
			insertParams.addElement(data.DataList.elementAt(0).Value);
			insertParams.addElement(attName);
			insertParams.addElement(company);
			insertParams.addElement(title);
			insertParams.addElement(mail);
			insertParams.addElement(phone);
			insertParams.addElement(notes);
			insertParams.addElement(userId);
			insertParams.addElement(UserCID);
        	
			try
			{
				FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEAD,insertParams);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.EOCLead", ex.getMessage());
				opResult.Msg = "Lead creation failed";
				return opResult;
			}
        }
		
		// The origin is updated for both existing and newly created leads.
		UpdateLeadOrigin(leadID, "128");
		
		IDAO theLM = Application.getTheLM();
		theLM.setData(PROPID_LEAD_IDLOCAL, leadID);
		
    	// Data carries the lead-exists result even when a new lead was inserted.
    	opResult.Data = rowSet;
    	if (attendeeExists)
    		opResult.EventData = "1";
    	else
    		opResult.EventData = "0";
    	opResult.Msg = "";
    	
    	return opResult;
	}

	/**
	 * Fetches a registration id through the attendee lookup filter, with a single null argument,
	 * and falls back to "-1" on failure. It then creates a lead through trackLeadFromNameImpl with
	 * "10062" in the user-id position and that registration id in the user-cid position.
	 */
	DAOOpResult trackLeadFromName(ErrorObject e) 
	{
		String registrationId = "-1";
		try
		{
			Vector lookupParams = new Vector();
			lookupParams.add(null);
			DAOInstanceData returnedAttendee = FilterRequestLocal.RunFilter(FID_ATTENDEE_DETAILS_FOR_LOOK_UP,lookupParams);
			registrationId = FilterRequestLocal.GetReturnValue(returnedAttendee);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", ex.getMessage());
			registrationId="-1";
		}
		
		return trackLeadFromNameImpl(e,"10062",registrationId);
	}
	
	/**
	 * Creates a lead through trackLeadFromNameImpl using the user id and user cid from the same LM
	 * keys EOCLead reads.
	 */
	DAOOpResult trackLeadFromName2(ErrorObject e) 
	{
		IDAO theLM = Application.getTheLM();
		String userId = (String)theLM.getData(1200007203);
		String userCId = (String)theLM.getData(1200007207);
		
		return trackLeadFromNameImpl(e,userId,userCId);
	}

	/**
	 * Creates a new lead on every call, with no exists check, through the partial-insert filter.
	 * The attendee id is "0" and the identifier is "<unknown>", with empty contact fields, and the
	 * origin is set before the lead id is stored in LM.
	 */
	DAOOpResult trackLeadFromNameImpl(ErrorObject e, String userId, String userCId) {
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;

        // This cast runs outside the try, so an empty pmList or an element of another type throws
        // out of Run.
        DAOInstanceData data = (DAOInstanceData)this.pmList[0];

		//
		// Create a new lead with the attendee info and attach to attendee
		//
		String leadID = "0";
		int numericIdLead = 0;
		int numericNotesId = 0;
		try
		{
			numericIdLead = Utilities.getNumericId();
	    	leadID = Utilities.getId();
	    	numericNotesId = Utilities.getNumericId();
			
			Vector params = new Vector();
			
        	params.addElement(Integer.toString(numericIdLead));
			params.addElement(leadID);
			params.addElement(Integer.toString(numericNotesId));
			params.addElement("0");
			params.addElement("<unknown>");
			params.addElement("");
			params.addElement("");
			params.addElement("");
			params.addElement("");
			params.addElement("");
			params.addElement("");
			params.addElement(userId);
			params.addElement(userCId);
        		
        	FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEADPARTIAL,params);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.trackLeadFromName", ex.getMessage());
			opResult.Msg = "Lead creation failed";
			return opResult;
		}
		
		UpdateLeadOrigin(leadID, "512"); // Name only

		IDAO theLM = Application.getTheLM();
		theLM.setData(PROPID_LEAD_IDLOCAL, leadID);

    	// No lookup result or attendee is involved here, so Data is null and EventData is "0".
    	opResult.Data = null;
    	opResult.EventData = "0";
    	opResult.Msg = "";
    	
    	return opResult;
	}
	
	/**
	 * Finds or creates a lead for an attendee picked by id, then sets its origin and stores the
	 * lead id in LM.
	 */
	DAOOpResult trackLeadFromAttendee(ErrorObject e) {
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
		String attendeeID = "0";
    	String uniqueID = "";
		for (int i=0;i < data.DataList.size();i++)
		{
			DAOPropertyData prop = data.DataList.elementAt(i);
			
			if (2300001 == prop.Id)      // Attendee ID
				attendeeID = prop.Value;
			else if (2300375 == prop.Id) // AttendeeUserCid
				uniqueID = prop.Value;
		}

		// The parse runs outside any try, so a non-numeric attendee id throws out of Run, while 0
		// or a negative id returns "Invalid Attendee".
		int aID = Integer.parseInt(attendeeID);
		if (aID <= 0)
		{
        	opResult.Msg = "Invalid Attendee";
			return opResult;
		}
		

		IDAO theLM = Application.getTheLM();
		String userId = (String)theLM.getData(1200007203);
		String userCId = (String)theLM.getData(1200007207);
		
		//
		// See if a lead already exists for this attendee
		//
		String leadID = "0";
		boolean leadExists = false;
		DAOInstanceData rowSet = null;
		// An existing lead is looked for only when the attendee's unique id is present.
		if (uniqueID.length() > 0)
		{
			try
			{
				Vector leadExistsParams = new Vector();
				leadExistsParams.add(null);	
				
				leadExistsParams.add(uniqueID); // FILTER Param
				leadExistsParams.add(userId); // FILTER Param
				leadExistsParams.add(userCId); // FILTER Param
				
				//Return Results
		        rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_LEAD_EXISTS,leadExistsParams);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", ex.getMessage());
				opResult.Msg = "Lead record check failed";
				return opResult;
			}
		    	
	        //Get Info From Rowset After Running Filter
	        leadID = FilterRequestLocal.GetReturnValue(rowSet);
	        
	        if (leadID.compareTo("") == 0)
	        {
	        	leadExists = false;
	        }
	        else
	        	leadExists = true;
		}
		else
		{
			// Without a unique id no lookup runs and leadExists stays false, so a new lead is
			// always inserted with "<unknown>" as its identifier.
			uniqueID = "<unknown>";
			leadID = "";
		}
		
		//
		// Create a lead if we do not already have one for this attendee
		//
		int numericIdLead = 0;
		int numericNotesId = 0;
		// Same 13-position insert as EOCLead, but every contact field is empty and the unique id
		// takes the identifier position.
		if (leadExists == false)
		{
			try
			{
				numericIdLead = Utilities.getNumericId();
	        	leadID = Utilities.getId();
	        	numericNotesId = Utilities.getNumericId();
			}
			catch(Exception ex) {
				ex.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", ex.getMessage());
				opResult.Msg = "Lead creation failed";
				return opResult;
			}

			Vector params = new Vector();
			
        	params.addElement(Integer.toString(numericIdLead));
			params.addElement(leadID);
			params.addElement(Integer.toString(numericNotesId));
			params.addElement(attendeeID);
			params.addElement(uniqueID);
			params.addElement("");
			params.addElement("");
			params.addElement("");
			params.addElement("");
			params.addElement("");
			params.addElement("");
			params.addElement(userId);
			params.addElement(userCId);
        		
			try
			{
				FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEAD,params);
			}
			catch(Exception ex) {
				ex.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", ex.getMessage());
				opResult.Msg = "Lead creation failed";
				return opResult;
			}
		}

		UpdateLeadOrigin(leadID, "256");

		theLM.setData(PROPID_LEAD_IDLOCAL, leadID);

    	// rowSet is null when no unique id was given, because the lookup was skipped. EventData is
    	// "1" in both cases.
    	opResult.Data = rowSet;
    	opResult.EventData = "1";
    	opResult.Msg = "";
    	
    	return opResult;
	}

	/**
	 * Adds an event to the user's schedule, or updates the existing schedule row, then refreshes
	 * its calendar entry when calendar sync is on.
	 */
	DAOOpResult AddToSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
    	
		// getCalendarSyncEnabled catches its own errors and returns -1, so this call cannot throw;
		// only a value of 1 turns on the calendar calls below.
		int calendarSyncEnabled = getCalendarSyncEnabled();
		
		try
		{
			DAOInstanceData data = (DAOInstanceData)this.pmList[0];
			
			int evenNotesID = data.InstanceId;
			
	    	String retVal = "";

	        DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENTEXISTSINSCHEDULE,(DAOInstanceData)this.pmList[0]);
	    	
	        retVal = FilterRequestLocal.GetReturnValue(rowSet);
	        
			Vector params = new Vector();
	        
			// null, "" and "0" all mean "not in schedule". For example, a return of "0" inserts a
			// row with a fresh numeric id and the instance id, while "57" runs the update filter
			// with "57".
			if (retVal == null || retVal.compareTo("") == 0 || retVal.compareTo("0") == 0) // Wasn't found add to schedule - maybe we need to update
			{				
				params.addElement(Integer.toString(Utilities.getNumericId()));
				params.addElement(Integer.toString(data.InstanceId));
				
		    	FilterRequestLocal.RunFilter(FID_MCLIENT_ADDTOSCHEDULELOCAL,params);
			}
			else
			{
				params.addElement(retVal);
				
		    	FilterRequestLocal.RunFilter(FID_MCLIENTUPDATESCHEDULE,params);
			}	
			// Remove runs before Add, for both the insert and the update branch.
			if (calendarSyncEnabled == 1)
			{
				ADDEventManager.RemoveFromGoogleCalendar(Constants.ObjectIds.OBJID_CONFERENCE_EVENT, data);
	        	ADDEventManager.AddToGoogleCalendar(Constants.ObjectIds.OBJID_CONFERENCE_EVENT, data);
			}
			
			Vector notesParams = new Vector();
			notesParams.addElement(Integer.toString(evenNotesID));
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("AddToSched", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Event added to your schedule";
		return opResult;
	}
	
	/**
	 * Runs the remove filter with the input instance, then removes the calendar entry. Unlike
	 * AddToSchedule, this does not check the calendar-sync flag.
	 */
	DAOOpResult RemoveFromSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{			
			String eventNotesID = "";
			
			DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVEFROMSCHEDULELOCAL,(DAOInstanceData)this.pmList[0]);
	    	
	        eventNotesID = FilterRequestLocal.GetReturnValue(rowSet);
			
			DAOInstanceData data = (DAOInstanceData)this.pmList[0];
			int evenNotesID = data.InstanceId;
			
			ADDEventManager.RemoveFromGoogleCalendar(Constants.ObjectIds.OBJID_CONFERENCE_EVENT, data);
			
			Vector params = new Vector();
			params.addElement(Integer.toString(evenNotesID));
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("RemoveFromSched", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Event removed from your schedule";
		return opResult;
	}
	
	/**
	 * Adds a to-do row only when none exists. If one is found, nothing is written but the success
	 * message is still returned.
	 */
	DAOOpResult AddToDoToSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
			String retVal = "";

	        DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENTTODOEXISTSINSCHEDULE,(DAOInstanceData)this.pmList[0]);
	    	
	        retVal = FilterRequestLocal.GetReturnValue(rowSet);
	        
			Vector params = new Vector();
	        
			if (retVal == null || retVal.compareTo("") == 0 || retVal.compareTo("0") == 0) // Wasn't found add to schedule
			{				
				// The same numeric id fills the first two positions, followed by a string id and
				// the type and id taken from the first two input properties.
				String uniqueID = Integer.toString(Utilities.getNumericId());
				params.addElement(uniqueID);
				params.addElement(uniqueID);
				
				params.addElement(Utilities.getId());
				
				DAOInstanceData data = (DAOInstanceData)this.pmList[0];
				String eType = data.DataList.elementAt(0).Value;
				String  fID = data.DataList.elementAt(1).Value;
				params.addElement(eType);
				params.addElement(fID);
	    		
		    	FilterRequestLocal.RunFilter(FID_MCLIENT_ADDTODOTOSCHEDULE,params);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("AddToSched", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Item added to your To Do List";
		return opResult;
	}
	
	/**
	 * Runs the to-do remove filter with the input instance; only an exception changes the message.
	 */
	DAOOpResult RemoveToDoFromSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{			
			String toDosID = "";
			
			DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVETODOFROMSCHEDULE,(DAOInstanceData)this.pmList[0]);
	    	
	        toDosID = FilterRequestLocal.GetReturnValue(rowSet);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("RemoveFromSched", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Item removed from your To Do List";
		return opResult;
	}
	
	/**
	 * Same insert-or-update pattern as AddToSchedule, for exhibitors, without any calendar calls.
	 */
	DAOOpResult AddExhibitorToSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;

		try
		{
	    	String retVal = "";
	    	
	        DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_EXHIBITOREXISTSINSCHEDULE,(DAOInstanceData)this.pmList[0]);
	    	
	        retVal = FilterRequestLocal.GetReturnValue(rowSet);
			
			Vector params = new Vector();
	        
			if (retVal == null || retVal.compareTo("") == 0 || retVal.compareTo("0") == 0) // Wasn't found add to schedule - maybe we need to update
			{				
				int numericId = Utilities.getNumericId();
				
				params.addElement(Integer.toString(numericId));
				
				DAOInstanceData data = (DAOInstanceData)this.pmList[0];
				params.addElement(Integer.toString(data.InstanceId));
				
		    	FilterRequestLocal.RunFilter(FID_MCLIENT_ADDEXHIBITORSCHEDULELOCAL,params);
			}
			else
			{
				params.addElement(retVal);
				
		    	FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATEEXHIBITORSCHEDULE,params);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("AddExhibitorToSchedule", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Exhibitor added to your To Do List";
		return opResult;
	}
	
	/**
	 * Marks an exhibitor as visited. If it is not yet in the schedule, one filter adds it with a
	 * fresh id. If it is there and the visited-again filter reports a non-empty, non-"0" value,
	 * the method returns early with the "already added" message. Otherwise the visited update runs
	 * with the schedule row id.
	 */
	DAOOpResult AddExhibitorToVisited(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		try
		{
	    	String retVal = ""; 
	    	
	        DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_EXHIBITOREXISTSINSCHEDULE,(DAOInstanceData)this.pmList[0]);
	    	
	        retVal = FilterRequestLocal.GetReturnValue(rowSet);
	        
			Vector params = new Vector();
	        
			if (retVal == null || retVal.compareTo("") == 0 || retVal.compareTo("0") == 0) // It wasn't found so add it to the schedule and then also add it to the visited list
			{				
				int numericId = Utilities.getNumericId();
				
				params.addElement(Integer.toString(numericId));
				
				DAOInstanceData data = (DAOInstanceData)this.pmList[0];
				params.addElement(Integer.toString(data.InstanceId));
				
		    	FilterRequestLocal.RunFilter(FID_MCLIENT_ADDEXHIBITORVISITORLOCAL,params);
			}
			else
			{
				String retValD = "";

		        DAOInstanceData rowSetD = FilterRequestLocal.RunFilter(FID_EXHIBITOR_VISITED_AGAIN,(DAOInstanceData)this.pmList[0]);
		    	
		        retValD = FilterRequestLocal.GetReturnValue(rowSetD);
				
				if (retValD != null && retValD.compareTo("") != 0 && retValD.compareTo("0") != 0) // Something was found so this record has been marked as visited already
				{
					opResult.Msg = "This Exhibitor is already added to your visited list";
					return opResult;
				}
				
				params.addElement(retVal);

		    	FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATEEXHIBITORVISITED,params);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("AddExhibitorToVisited", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Exhibitor added to your visited list";
		return opResult;
	}
	
	
	/**
	 * Creates the notes record for an appointment only when the check filter finds none. Msg is
	 * left unset on success, and an existing record is left untouched.
	 */
	DAOOpResult AddAppointmentNotes(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
			String retValONE = ""; 
	    	
	        DAOInstanceData rowSetON = FilterRequestLocal.RunFilter(FID_MC_CHECK_NOTES_OF_APPOINTMENT,(DAOInstanceData)this.pmList[0]);
	    	
	        retValONE = FilterRequestLocal.GetReturnValue(rowSetON);
	        
	        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
			int eventNotesID = data.InstanceId;
			
			Vector params = new Vector();
	        
			if (retValONE == null || retValONE.compareTo("") == 0 || retValONE.compareTo("0") == 0) // It wasn't found so add it to the notes
			{
				String numericIdONE = Integer.toString(Utilities.getNumericId());
				
				params.addElement(numericIdONE);
				params.addElement(Integer.toString(eventNotesID));
				
		    	FilterRequestLocal.RunFilter(FID_CREATE_NOTES_RECORD_IN_APPOINTMENTNOTES,params);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("AddAppointmentNotes", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		return opResult;
	}
	
	/**
	 * Expects the notes text at input index 1 and the notes record id at index 2, and passes them
	 * to the update filter in the order id, text.
	 */
	DAOOpResult SaveAppointmentNotes(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
	    	Vector params = new Vector();
	        
	        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
	        DAOPropertyData propNotes = data.DataList.elementAt(1);
	        DAOPropertyData evenNoteID = data.DataList.elementAt(2);
	        String notes = propNotes.Value;
	        String mcNoteID = evenNoteID.Value;
				
			params.addElement(mcNoteID);
			params.addElement(notes);
			
	    	FilterRequestLocal.RunFilter(FID_UPDATE_APPOINTMENT_NOTES,params);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("SaveAppointmentNotes", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
			
		opResult.Msg = "Saved Successfully";
		return opResult;
	}
	
	/**
	 * Notes text is read from input index 2 and keyed by the instance id rather than by a property
	 * value.
	 */
	DAOOpResult SaveMyScheduleNotes(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
	    	Vector params = new Vector();
	        
	        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
	        DAOPropertyData propNotes = data.DataList.elementAt(2);
	        String notes = propNotes.Value;
				
			params.addElement(Integer.toString(data.InstanceId));
			params.addElement(notes);
			
	    	FilterRequestLocal.RunFilter(FID_UPDATE_MY_SCHEDULE_NOTES,params);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("SaveMyScheduleNotes", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
			
		opResult.Msg = "Saved Successfully";
		return opResult;
	}
	
	/**
	 * Reads notes, favorite flag and record id from input indexes 2, 3 and 4, then passes them as
	 * favorite, id, notes.
	 */
	DAOOpResult SaveNotes(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
	    	Vector params = new Vector();
	        
	        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
	        DAOPropertyData propNotes = data.DataList.elementAt(2);
	        DAOPropertyData favoriteValue = data.DataList.elementAt(3);
	        DAOPropertyData dataID = data.DataList.elementAt(4);
	        String notes = propNotes.Value;
	        String favorite = favoriteValue.Value;
	        String ID = dataID.Value;
				
			params.addElement(favorite);
			params.addElement(ID);
			params.addElement(notes);
			
	    	FilterRequestLocal.RunFilter(FID_UPDATE_NOTES_FAVORITES,params);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("SaveNotes", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
			
		opResult.Msg = "Saved Successfully";
		return opResult;
	}
	
	/**
	 * Passes the first three input values (name, date-time, event id) to the new-item filter in
	 * that order.
	 */
	DAOOpResult SaveNewItem(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
	    	Vector params = new Vector();
	        
	        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
	        DAOPropertyData name = data.DataList.elementAt(0);
	        DAOPropertyData eventDateAndTM = data.DataList.elementAt(1);
	        DAOPropertyData EventID = data.DataList.elementAt(2);
	        String nameP = name.Value;
	        String eventDateAndTMP = eventDateAndTM.Value;
	        String EventP = EventID.Value;
				
			params.addElement(nameP);
			params.addElement(eventDateAndTMP);
			params.addElement(EventP);
			
	    	FilterRequestLocal.RunFilter(FID_UPDATE_MY_NEW_ITEM,params);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("savenewitem", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
			
		opResult.Msg = "Saved Successfully";
		return opResult;
	}
	
	/**
	 * Unlike the other handlers, this sends the filter through CommMgr.executeSynchronous as a
	 * DAOFilterRunInfo with one condition value, and it takes no ErrorObject, so Run's err stays 0
	 * for this action.
	 */
	DAOOpResult SetAppointmentScanDetails() {
		DAOOpResult opResult = new DAOOpResult();
		Vector params = new Vector();

		try {
			DAOInstanceData data = (DAOInstanceData)this.pmList[0];
			DAOPropertyData appointmentScanDetails = data.DataList.elementAt(0);

			DAOFilterRunInfo frInfo = new DAOFilterRunInfo();	      	
			frInfo.FilterId = FID_MC_APPOINTMENT_SCAN_UPDATE;
			frInfo.ConditionValues = new Vector();
			DAOFilterConditionValue filterData = new DAOFilterConditionValue();
			// Only a return value of "1" counts as recorded. When the call succeeds but returns no
			// rows, Msg is left unset.
			filterData.Ordinal = 1;// ordinal position of the condition
			filterData.Value = appointmentScanDetails.Value;
			frInfo.ConditionValues.addElement(filterData);

			params.addElement("1");
			Response resp = CommMgr.executeSynchronous(true, "EZREADER_RUN_FILTER", "EZREADER_RUN_FILTER", new Object[] {frInfo});

			int errCode = resp.getError().getErrorCode();

			if (errCode == 0) {
				DAOInstanceData rowSet = (DAOInstanceData)resp.getRetObject();

				if (opResult.Error == 0 && rowSet != null && rowSet.RecordList != null && rowSet.RecordList.size() > 0)
				{
					String retVal = FilterRequestLocal.GetReturnValue(rowSet);

					if (retVal != null && retVal.equals("1"))
					{
						opResult.Msg = "Stop has been recorded.";
					}
					else
					{
						opResult.Msg = "Stop could not be recorded.";
					}
				}
			}
			else {
				opResult.Msg = "Stop could not be recorded.";
			}			
		} catch(Exception ex) {
			// On an exception the raw exception message becomes the user-facing text.
			opResult.Msg = ex.getMessage();
		}

		return opResult;
	} //End SetAppointmentScanDetails
	
	/**
	 * Runs the exhibitor remove filter with the input instance; only an exception changes the
	 * message.
	 */
	DAOOpResult RemoveExhibitorFromSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		try
		{
			String evenNotesID = "";
			
			DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVEEXHIBITORFROMSCHEDULELOCAL,(DAOInstanceData)this.pmList[0]);
	    	
	        evenNotesID = FilterRequestLocal.GetReturnValue(rowSet);
			}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("RemoveExhibitorFromSchedule", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Exhibitor removed from your To Do List";
		return opResult;
	}
	
	/**
	 * Adds or updates the schedule row for a presenter, then loads the presenter details and, when
	 * both calendar sync and gCalUpdate are on, replaces the calendar entry. Exceptions propagate
	 * to the caller.
	 */
	static void AddPresenterToSchedule(int presenterID, boolean gCalUpdate) throws Exception
	{
		String retVal = "";
		int calendarSyncEnabled;
	
		// The SID of the paper
		Vector filterParams = new Vector();
		filterParams.addElement(Integer.toString(presenterID));
		DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MC_PAPER_EXISTS_IN_SCHEDULE,filterParams);
		retVal = FilterRequestLocal.GetReturnValue(rowSet);
		
		// Is the calendar sync enabled? We need this information later
		calendarSyncEnabled = getCalendarSyncEnabled();
    	
		Vector params = new Vector();
			
		if (retVal == null || retVal.compareTo("") == 0 || retVal.compareTo("0") == 0) // Wasn't found add to schedule - maybe we need to update
		{				
		params.addElement(Integer.toString(Utilities.getNumericId()));
		params.addElement(Integer.toString(presenterID));
			
		FilterRequestLocal.RunFilter(FID_MC_ADD_PAPER_TO_SCHEDULE_LOCAL,params);
		}
		else
		{
			params.addElement(retVal);

			FilterRequestLocal.RunFilter(FID_MC_UPDATE_PAPER_TO_SCHEDULE_LOCAL,params);
		}

		Vector detailsFilterParams = new Vector();
		detailsFilterParams.addElement(Integer.toString(presenterID));
		DAOInstanceData detailsRowSet = FilterRequestLocal.RunFilter(FID_MC_PRESENTER_DETAILS,detailsFilterParams);

		// The details filter must return at least one row; otherwise elementAt(0) throws after the
		// schedule row has already been written.
		DAOInstanceData presenterDetails = detailsRowSet.RecordList.elementAt(0);	        	        	            

		if (calendarSyncEnabled == 1 && gCalUpdate == true)
		{
			ADDEventManager.RemoveFromGoogleCalendar(Constants.ObjectIds.OBJID_CONFEX_PAPER, presenterDetails);
			ADDEventManager.AddToGoogleCalendar(Constants.ObjectIds.OBJID_CONFEX_PAPER, presenterDetails);
		}
	}
	
	/**
	 * Wraps the static version using the input instance id with calendar updates on, and turns any
	 * exception into the error message.
	 */
	DAOOpResult AddPresenterToSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
			// The SID
			DAOInstanceData data = (DAOInstanceData)this.pmList[0];
			
			AddPresenterToSchedule(data.InstanceId,true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("AddPresenterToSchedule", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Presenter added to your schedule";
		return opResult;
	}
	
	/**
	 * Loads presenter details, removes the schedule row, then removes the calendar entry when
	 * gCalUpdate is set, without checking the sync flag.
	 */
	static void RemovePresenterFromSchedule(int presenterID, boolean gCalUpdate) throws Exception
	{
		Vector filterParams = new Vector();
		filterParams.addElement(Integer.toString(presenterID));
		
		Vector detailsFilterParams = new Vector();
		detailsFilterParams.addElement(Integer.toString(presenterID));
		DAOInstanceData detailsRowSet = FilterRequestLocal.RunFilter(FID_MC_PRESENTER_DETAILS,detailsFilterParams);

		// Details are fetched before the removal filter runs, so an empty details result throws
		// before anything is removed.
		DAOInstanceData presenterDetails = detailsRowSet.RecordList.elementAt(0);	        	        	            
		
		String retVal = ""; 
		DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MC_REMOVE_PAPER_FROM_SCHEDULE_LOCAL,filterParams);
		retVal = FilterRequestLocal.GetReturnValue(rowSet);

		if (gCalUpdate == true)
			ADDEventManager.RemoveFromGoogleCalendar(Constants.ObjectIds.OBJID_CONFEX_PAPER, presenterDetails);
	}
	
	/**
	 * Wraps the static removal using the input instance id with the calendar update on.
	 */
	DAOOpResult RemovePresenterFromSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
			// The SID
			DAOInstanceData data = (DAOInstanceData)this.pmList[0];
			
			RemovePresenterFromSchedule(data.InstanceId, true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("RemovePresenterFromSchedule", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		opResult.Msg = "Presenter removed from your schedule";
		return opResult;
	}
	
	/**
	 * Looks up a booth for the entered text. On a match it stores the exhibitor id in LM and adds
	 * a virtual lead of lookup type; otherwise it reports "No exhibitor found".
	 */
	DAOOpResult EOCLookup(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
        if (IsLookupdataValid() == false)
        {
        	opResult.Msg = "Please enter a valid name";
        	return opResult;
        }

        boolean exhibitorExists = false;
		DAOInstanceData rowSet;
		try
		{
			// The booth lookup only runs when the filter is allowed offline and available locally
			boolean allowOffline = Application.AllowOffline(Integer.toString(FID_VENDOR_BOOTH_EXISTS));
			// When the filter is not allowed offline or not local, rowSet stays null and the
			// lookup is treated as not found.
			if (allowOffline && Application.getTheOfflineHelper().IsLocal(FID_VENDOR_BOOTH_EXISTS))
				rowSet = FilterRequestLocal.RunFilter(FID_VENDOR_BOOTH_EXISTS,(DAOInstanceData)this.pmList[0]);
			else
				rowSet = null;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("EOCLookup", ex.getMessage());
			opResult.Msg = "Exhibitor record check failed";
			return opResult;
		}
		
		String exhibitorID = FilterRequestLocal.GetReturnValue(rowSet);
		// null, "" and "0" all count as no exhibitor; the id is then normalised to "0".
		if (exhibitorID != null && exhibitorID.compareTo("") != 0 && exhibitorID.compareTo("0") != 0)
			exhibitorExists = true;
		else
			exhibitorID = "0";
		
		if (exhibitorExists)
		{
			try
			{
				Application.getTheLM().setData(2001801, exhibitorID);
				
				Vector params = new Vector();
				params.addElement(exhibitorID);
				params.addElement(Integer.toString(Constants.VirtualLeadType.Lookup));
				
				FilterRequestLocal.RunFilter(FID_MC_ADD_VIRTUAL_LEAD,params);
			}
			catch(Exception ex) {
				ex.printStackTrace();
				Trace.WriteInfo("EOCLookup", ex.getMessage());
				// On this failure Msg is left unset; the error code tells the caller it failed.
				e._ErrorCode = -1;
				return opResult;
			}
			opResult.Msg = "";
		}
		else
		{
			opResult.Msg = "No exhibitor found";
			// opResult.Error was copied from e at the start, so this -1 reaches the caller only
			// through the ErrorObject that Run wraps in the Response.
			e._ErrorCode = -1;
		}
		
		return opResult;
	}

	/**
	 * Same insert-or-update pattern as AddExhibitorToSchedule, applied to attendees.
	 */
	private DAOOpResult AddAttendeeToSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
	    	String retVal = "";
	    	
	        DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_ATTENDEEEXISTSINSCHEDULE,(DAOInstanceData)this.pmList[0]);
	    	
	        retVal = FilterRequestLocal.GetReturnValue(rowSet);
			
			Vector params = new Vector();
	        
			if (retVal == null || retVal.compareTo("") == 0 || retVal.compareTo("0") == 0) // Wasn't found add to schedule - maybe we need to update
			{				
				params.addElement(Integer.toString(Utilities.getNumericId()));
				
				DAOInstanceData data = (DAOInstanceData)this.pmList[0];
				params.addElement(Integer.toString(data.InstanceId));
				
		    	FilterRequestLocal.RunFilter(FID_MCLIENT_ADDATTENDEESCHEDULELOCAL,params);
			}
			else
			{
				params.addElement(retVal);
				
		    	FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATEATTENDEESCHEDULE,params);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("AddAttendeeToSchedule", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}

		opResult.Msg = "Attendee added to My Contacts";
		return opResult;
	}
	
	/**
	 * Runs the attendee remove filter with the input instance; only an exception changes the
	 * message.
	 */
	DAOOpResult RemoveAttendeeFromSchedule(ErrorObject e)
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;
		
		try
		{
	        String attendeeEventID = "";
			
			DAOInstanceData rowSet = FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVEATTENDEEFROMSCHEDULELOCAL,(DAOInstanceData)this.pmList[0]);
	    	
	        attendeeEventID = FilterRequestLocal.GetReturnValue(rowSet);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("RemoveAttendeeFromSchedule", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}

		opResult.Msg = "Attendee removed from My Contacts";
		return opResult;
	}
	
	
	/**
	 * Stores the user's calendar-sync choice. When enabling, it pushes every scheduled item of the
	 * four known event types into the calendar; when disabling, it only runs the disable filter.
	 */
	DAOOpResult SaveCalendarSyncOptions(ErrorObject e) 
	{
		DAOOpResult opResult = new DAOOpResult();
		opResult.Error = e._ErrorCode;

		try
		{
	        DAOInstanceData data = (DAOInstanceData)this.pmList[0];
	    	String sCalendarSyncEnabled = null;
	    	DAOPropertyData prop = null;
	    	
			for (int i=0; i < data.DataList.size();i++)
			{
				prop = data.DataList.elementAt(i);
				
				if (PROPID_ATTENDEE_CALENDAR_SYNC_ENABLED == prop.Id) // Calendar sync flag
					sCalendarSyncEnabled = prop.Value;
			}
			// If the input lacks the sync-flag property, the value is null and parseInt throws,
			// which ends in the error message with nothing updated.
			int calendarSyncEnabled = Integer.parseInt(sCalendarSyncEnabled);	
			String userId = Application.getTheLM().getData(Constants.Property.PROP_USERID);
			Vector params = new Vector();
			DAOInstanceData rowsPropertyName = null;
			// The same one-element Vector, the user id, is reused for the flag update and for the
			// schedule query.
			params.addElement(userId); // filter param
			if (calendarSyncEnabled == 1)
			{
				FilterRequestLocal.RunFilter(FID_UPDATE_CALENDAR_SYNC_ENABLE,params);
		    	rowsPropertyName = FilterRequestLocal.RunFilter(FID_MC_SCHEDULE_FOR_SYNC,params);
		    	if ((rowsPropertyName.RecordList != null) && (rowsPropertyName.RecordList.size() > 0))
		    	{
		    		DAOInstanceData row = rowsPropertyName.RecordList.elementAt(0);
		    		// The event-type column index is found from the first row and reused for every
		    		// row. If no column has that id, j stays -1 and elementAt(-1) throws after the
		    		// enable filter has already run.
		    		int j=-1;
					for (int i=0; i < row.DataList.size();i++)
					{
						prop = row.DataList.elementAt(i);
						if (PROPID_ATTENDEE_SCHEDULE_EVENTTYPE == prop.Id) // Event type column
						{
							j=i;
							break;
						}
					}
					if ((rowsPropertyName.RecordList != null) && (rowsPropertyName.RecordList.size() > 0))
					{
						for (int i=0; i < rowsPropertyName.RecordList.size();i++)
						{
							DAOInstanceData instancedata = rowsPropertyName.RecordList.elementAt(i);
							DAOPropertyData propS = instancedata.DataList.elementAt(j); 
							// Rows whose event type matches none of the four object ids are
							// skipped without a calendar call.
							int eventType = Integer.parseInt(propS.Value);
							if (Constants.ObjectIds.OBJID_CONFEX_PAPER == eventType) // paper
							{	
								ADDEventManager.addEventDataToCalendar(Constants.ObjectIds.OBJID_CONFEX_PAPER, instancedata);
							}
							else if (Constants.ObjectIds.OBJID_CONFERENCE_EVENT == eventType) // meeting
							{
								ADDEventManager.addEventDataToCalendar(Constants.ObjectIds.OBJID_CONFERENCE_EVENT, instancedata);
							}
							else if (Constants.ObjectIds.OBJID_APPOINTMENT == eventType) // doc session
							{
								ADDEventManager.addEventDataToCalendar(Constants.ObjectIds.OBJID_APPOINTMENT, instancedata);
							}
							else if (Constants.ObjectIds.OBJID_GENERALEVENT == eventType) // Feature
							{
								ADDEventManager.addEventDataToCalendar(Constants.ObjectIds.OBJID_GENERALEVENT, instancedata);
							}
						}
					}
		    	}
		    	opResult.Msg = "Calendar sync enabled";
			}
			else
			{
				FilterRequestLocal.RunFilter(FID_UPDATE_CALENDAR_SYNC_DISABLE,params);
				opResult.Msg = "Calendar sync disabled";
			}
        
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("SaveCalendarSyncOptions", ex.getMessage());
			opResult.Msg = "An error occured.";
			return opResult;
		}
		
		return opResult;
		
	} //End SaveCalendarSyncOptions

	/**
	 * Writes one click-audit record, but only when GetMCMenuClickTracking returns 0. pmList must
	 * hold five Strings: action, detail, resource, page and type.
	 */
	void auditAction()
	{
		if (Constants.GlobalConfig.GetMCMenuClickTracking() != 0)
			return;
		
		try
		{
			String action = (String)this.pmList[0];
			String detail = (String)this.pmList[1];
			String resource = (String)this.pmList[2];
			String page = (String)this.pmList[3];
			String type = (String)this.pmList[4];
			
			int auditClickCTest = Utilities.getNumericId();
			// A null detail or resource is stored as an empty string; a null action, page or type
			// is passed through.
			String cAuditDetail = detail == null ? "" : detail;
			String cAuditResource = resource == null ? "" : resource;
			String userId = Application.getTheLM().getData(Constants.Property.PROP_USERID);

			Vector params = new Vector();
			params.addElement(String.valueOf(auditClickCTest));
			params.addElement(action);
			params.addElement(cAuditDetail);
			params.addElement(page);
			params.addElement(type);
			params.addElement(cAuditResource);
			params.addElement(userId);

			// Any failure, including a wrong element type in pmList, is swallowed with no log and
			// no message.
			FilterRequestLocal.RunFilter(FID_MC_INSERT_AUDIT,params);
		}
		catch(Exception e) {
		}
		
		return;
	}
	
	
	//Main Processing Area
	@Override
	public Response Run()
	{
		// The handlers copy this object's code into their results, and EOCLookup changes it
		// afterwards; the same object goes back in the Response.
		ErrorObject err = new ErrorObject(0,"");
		DAOOpResult opResult;
		// The literals are lower case because methodName was lowered in the constructor. Each name
		// maps to exactly one handler.
		if (methodName.compareTo("eoclead") == 0){
		    opResult = EOCLead(err);
		}
		else if (methodName.compareTo("trackleadfromname") == 0){
		    opResult = trackLeadFromName(err);
		}
		else if (methodName.compareTo("trackleadfromname2") == 0){
		    opResult = trackLeadFromName2(err);
		}
		else if (methodName.compareTo("trackleadfromattendee") == 0){
		    opResult = trackLeadFromAttendee(err);
		}
		else if (methodName.compareTo("enablesync") == 0) {
			opResult = EnableSync(err);
		}
		else if (methodName.compareTo("disablesync") == 0) {
			opResult = DisableSync(err);
		}
		else if (methodName.compareTo("saveleads") == 0) {
			opResult = SaveLeads(err);
		}
		else if (methodName.compareTo("emailleads") == 0) {
			opResult = EmailLeads(err);
		}
		else if (methodName.compareTo("saveleadslocal") == 0) {
			opResult = SaveLeadsLocal(err);
		}
		else if (methodName.compareTo("eoclookup") == 0){
			opResult = EOCLookup(err);
		}
		else if (methodName.compareTo("addtoschedule") == 0) {
			opResult = AddToSchedule(err);
		}
		else if (methodName.compareTo("removefromschedule") == 0) {
			opResult = RemoveFromSchedule(err);
		}
		else if (methodName.compareTo("addexhibitortoschedule") == 0) {
			opResult = AddExhibitorToSchedule(err);
		}
		else if (methodName.compareTo("addexhibitortovisited") == 0) {
			opResult = AddExhibitorToVisited(err);
		}
		else if (methodName.compareTo("removeexhibitorfromschedule") == 0) {
			opResult = RemoveExhibitorFromSchedule(err);
		}
		else if (methodName.compareTo("addattendeetoschedule") == 0) {
			opResult = AddAttendeeToSchedule(err);
		}
		else if (methodName.compareTo("removeattendeefromschedule") == 0) {
			opResult = RemoveAttendeeFromSchedule(err);
		}
		else if (methodName.compareTo("addpresentertoschedule") == 0) {
			opResult = AddPresenterToSchedule(err);
		}
		else if (methodName.compareTo("removepresenterfromschedule") == 0) {
			opResult = RemovePresenterFromSchedule(err);
		}
		else if (methodName.compareTo("addtodotoschedule") == 0) {
			opResult = AddToDoToSchedule(err);
		}
		else if (methodName.compareTo("removetodofromschedule") == 0) {
			opResult = RemoveToDoFromSchedule(err);
		}
		else if (methodName.compareTo("addappointmentnotes") == 0) {
			opResult = AddAppointmentNotes(err);
		}
		else if (methodName.compareTo("saveappointmentnotes") == 0) {
			opResult = SaveAppointmentNotes(err);
		}
		else if (methodName.compareTo("savemyschedulenotes") == 0) {
			opResult = SaveMyScheduleNotes(err);
		}
		else if (methodName.compareTo("savenotes") == 0) {
			opResult = SaveNotes(err);
		}
		else if (methodName.compareTo("auditaction") == 0) {
		    auditAction();
		    // Audit has no result to report, so the Response carries a null DAOOpResult with err
		    // unchanged.
		    opResult = null;
		}
		else if (methodName.compareTo("savecalendarsyncoptions") == 0) {
			opResult = SaveCalendarSyncOptions(err);
		}
		else if (methodName.compareTo("savenewitem") == 0) {
			opResult = SaveNewItem(err);
		}
		else if (methodName.compareTo("setappointmentscandetails") == 0) {
			opResult = SetAppointmentScanDetails();
		}
		else {
			// An unrecognised name returns a null result with error code 0, so callers cannot tell
			// it from a handler that had nothing to report.
			opResult = null;
		}
		
		return new Response(err,opResult);
	}
}
