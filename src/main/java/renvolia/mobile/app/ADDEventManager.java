/*
 * Keeps the device calendar in step with app records by turning each record's property list into
 * one calendar event and removing that event again. The static update methods walk the RecordList
 * of a DAOInstanceData, pick out records that need work and call RemoveFromGoogleCalendar followed
 * by AddToGoogleCalendar (or only the remove). Calls run in that order so that re-adding a record
 * replaces its earlier event. Both methods read the same property ids from each record, build the
 * same title, and share a tag "***eventType-entityID***" written into the description. Removal
 * later looks for that tag, then falls back to matching title and times.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IDevEventManager;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.TimeZone;

/**
 * Static methods carry all the calendar work and keep no instance state; each call reads
 * configuration and the current activity afresh.
 */
public class ADDEventManager implements IDevEventManager{
	
	/**
	 * Property ids compared against DAOPropertyData.Id in the switch statements below; ids from
	 * different record kinds that feed the same event field share one case group.
	 */
	static final int PROPID_APPOINTMENT_ID = 1005701;
	static final int PROPID_APPOINTMENT_LOCATION = 1005705;
	static final int PROPID_APPOINTMENT_SUBJECT = 1005706;
	static final int PROPID_APPOINTMENT_START_DATE_TIME = 1005712;
	static final int PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL = 1005738;
	static final int PROPID_APPOINTMENT_PROP1 = 1005741;
	static final int PROPID_APPOINTMENT_END_DATE_TIME = 1005713;
	static final int PROPID_APPOINTMENT_STATUS = 1005709;
	static final int PROPID_APPOINTMENT_COMMENTS = 1005707;
	static final int PROPID_GENERALEVENT_ID = 1200004301;
	static final int PROPID_CALENDAREVENT_TITLE = 1200004214;
	static final int PROPID_CALENDAREVENT_LOCATION = 1200004236;
	static final int PROPID_ATTENDEE_ALIAS = 2300014;
	static final int PROPID_CONFERENCE_EVENT_LOCATION = 2300222;
	static final int PROPID_CONFERENCE_EVENT_LOCATION_COMPUTED = 2300540;
	static final int PROPID_CALENDAREVENT_DESCRIPTION = 1200004215;
	static final int PROPID_CALENDAREVENT_START = 1200004202;
	static final int PROPID_CALENDAREVENT_END = 1200004203;
	static final int PROPID_CONF_EVENT_DESC = 2300206;
	static final int PROPID_CONF_EVENT_ENDDATE = 2300209;
	static final int PROPID_CONF_EVENT_TOPIC = 2300202;
	static final int PROPID_CONF_EVENT_ID = 2300201;
	static final int PROPID_CONFERENCE_EVENT_START_DATETIME = 2300232;
	static final int PROPID_CALENDAREVENT_EVENTOBJECTTYPE = 1200004204;
	static final int PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE = 1200004205;
	static final int PROPID_GENERALEVENT_TITLE = 1200004302;
	static final int PROPID_GENERALEVENT_DESCRIPTION = 1200004303;
	static final int PROPID_GENERALEVENT_START_DATETIME = 1200004304;
	static final int PROPID_GENERALEVENT_END_DATETIME = 1200004305;
	static final int PROPID_GENERALEVENT_DATE = 1200004306;
	static final int PROPID_GENERALEVENT_START_TIME = 1200004307;
	static final int PROPID_GENERALEVENT_END_TIME = 1200004308;
	
	/**
	 * Schedule property ids; the start, end and add-papers flag ids are also located by position
	 * in updateASHScheduleInCalendar.
	 */
	static final int PROPID_ASH_SCHEDULE_ID = 1200012801;
	static final int PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID = 1200012804;
	static final int PROPID_ASH_SCHEDULE_TITLE = 1200012807;
	static final int PROPID_ASH_SCHEDULE_DTSTART = 1200012808;
	static final int PROPID_ASH_SCHEDULE_DTEND = 1200012809;
	static final int PROPID_ASH_SCHEDULE_LOCATION = 1200012810;
	static final int PROPID_ASH_SCHEDULE_ADDPAPERSTODEVICECALENDAR = 1200012811;
	
	/**
	 * Paper property ids; the paper start and end ids are accepted there as alternatives to the
	 * schedule ones.
	 */
	static final int PROPID_CONFEX_PAPER_ID = 1200011001;
	static final int PROPID_CONFEX_PAPER_CONFEX_PAPER_ID = 1200011002;
	static final int PROPID_CONFEX_PAPER_TITLE = 1200011006;
	static final int PROPID_CONFEX_PAPER_AUTHORS = 1200011009;
	static final int PROPID_CONFEX_PAPER_PROP1 = 1200011017;
	static final int PROPID_CONFEX_PAPER_DTSTART = 1200011032;
	static final int PROPID_CONFEX_PAPER_DTEND = 1200011033;
	static final int PROPID_CONFEX_PAPER_PROP21 = 1200011030;

	@Override
	public void syncCalendar(DAOInstanceData InstanceData){
		
	}
	
	/**
	 * Replaces a single record's event when the calendar sync setting equals 1; removing first
	 * keeps a repeated call from leaving two copies of the event.
	 */
	public static void addEventDataToCalendar(int eventType, DAOInstanceData InstanceData) {		
		if(ActionRequestLocal.getCalendarSyncEnabled()==1){
			RemoveFromGoogleCalendar(eventType,InstanceData);
			AddToGoogleCalendar(eventType,InstanceData);
		
		}
	}

	public static void updateAppointmentsInCalendar(DAOInstanceData InstanceData) {
		
    	// Does nothing for a null instance, a null record list or an empty list.
    	if (InstanceData != null && InstanceData.RecordList != null && InstanceData.RecordList.size() != 0)
    	{
    		// The copy-appointments setting gates the whole batch, so no record is touched when it
    		// is off.
    		if(!Constants.GlobalConfig.CopyApptToCal())
    		{
    			return;
    		}
    		
    		// Position of the status property, found in the first record and reused for every
    		// later record, so all records must list their properties in the same order.
    		int statusIndex = -1;
    		Enumeration records = InstanceData.RecordList.elements();
    		while(records.hasMoreElements()) {
    			DAOInstanceData record = (DAOInstanceData)records.nextElement();
    			
    			// locate the status property once, using the first record
    			if(-1 == statusIndex) {
    				for (int i=0; i<record.DataList.size(); i++) {
	    				DAOPropertyData data = record.DataList.elementAt(i);
	    				if (PROPID_APPOINTMENT_STATUS == data.Id) {
	    					statusIndex = i;
	    					break;
	    				}	    			
    	    		}
    				if(-1 == statusIndex)
    					break;
    			}
    			
    			
    			// Integer.parseInt throws on a non-numeric status and nothing in this method
    			// catches it, so the remaining records are not processed.
    			int status = Integer.parseInt(record.DataList.elementAt(statusIndex).Value);
    			
    			switch(status)
    			{
    				// Status 1, and any value not listed, leaves the calendar unchanged.
    				case 1:
    					continue;
    				// Status 2 re-creates the event so its fields reflect the record's current
    				// values.
    				case 2:
    				{
    					//update
    					ADDEventManager.RemoveFromGoogleCalendar(Constants.ObjectIds.OBJID_APPOINTMENT, record);
    					ADDEventManager.AddToGoogleCalendar(Constants.ObjectIds.OBJID_APPOINTMENT, record);
    					continue;
    				}
    				// Statuses 3 and 4 only delete the event.
    				case 3:
    				case 4:
    				{
    					//remove
    					ADDEventManager.RemoveFromGoogleCalendar(Constants.ObjectIds.OBJID_APPOINTMENT, record);
    					continue;
    				}
    				
    				default:
    					continue;
    			
    			}
    		}
    	}
	}

	/**
	 * Same traversal as the appointment update, but keyed on the event object type property; its
	 * position is taken from the first record.
	 */
	public static void updateCalendarEventInCalendar(DAOInstanceData InstanceData) {
		if (InstanceData != null && InstanceData.RecordList != null && InstanceData.RecordList.size() != 0)
    	{
    		int typeIndex = -1;
    		Enumeration records = InstanceData.RecordList.elements();
    		while(records.hasMoreElements()) {
    			DAOInstanceData record = (DAOInstanceData)records.nextElement();
    			
    			// locate the event object type property once, using the first record
    			if(-1 == typeIndex) {
    				for (int i=0; i<record.DataList.size(); i++) {
	    				DAOPropertyData data = record.DataList.elementAt(i);
	    				if (PROPID_CALENDAREVENT_EVENTOBJECTTYPE == data.Id) {
	    					typeIndex = i;
	    					break;
	    				}	    			
    	    		}
    				if(-1 == typeIndex)
    					break;
    			}
    			
    			
    			int type = Integer.parseInt(record.DataList.elementAt(typeIndex).Value);
    			
    			switch(type)
    			{
    				// Only conference events are re-synced; the type value itself becomes the
    				// eventType, so the tag reads "***<type>-<id>***".
    				case Constants.ObjectIds.OBJID_CONFERENCE_EVENT:
    				{
    					//update
    					ADDEventManager.RemoveFromGoogleCalendar(type, record);
    					ADDEventManager.AddToGoogleCalendar(type, record);
    					continue;
    				} 
    			}
    		}
    	}
		
	}
	/**
	 * Re-adds schedule or paper records whose add-papers flag is 1, using the paper object id as
	 * the eventType for every record.
	 */
	public static void updateASHScheduleInCalendar(DAOInstanceData InstanceData) {
		
		if (InstanceData != null && InstanceData.RecordList != null && InstanceData.RecordList.size() != 0)
    	{
    		int startIdx = -1, endIdx = -1, addPapersToCalendar = -1;
    		Enumeration records = InstanceData.RecordList.elements();
    		while(records.hasMoreElements()) {
    			DAOInstanceData record = (DAOInstanceData)records.nextElement();
    			
    			if(-1 == startIdx) {
    				// This search has no break, so if several properties match a role the last
    				// one's position is kept.
    				for (int i=0; i<record.DataList.size(); i++) {
	    				DAOPropertyData data = record.DataList.elementAt(i);
	    				if (PROPID_ASH_SCHEDULE_DTSTART == data.Id || PROPID_CONFEX_PAPER_DTSTART == data.Id) {
	    					startIdx = i;
	    				}	    	
	    				else if (PROPID_ASH_SCHEDULE_DTEND == data.Id || PROPID_CONFEX_PAPER_DTEND == data.Id) {
	    					endIdx = i;
	    				}
	    				else if (PROPID_ASH_SCHEDULE_ADDPAPERSTODEVICECALENDAR == data.Id) {
	    					addPapersToCalendar = i;
	    				}
    	    		}
    				// Without a start, an end and a flag index no record can be placed, so processing
    				// stops.
    				if(-1 == startIdx || -1 == endIdx || -1 == addPapersToCalendar)
    					break;
    			}
    			
    			// The positions found from the first record are applied to every record, as in the
    			// other update methods.
    			DAOPropertyData startData = record.DataList.elementAt(startIdx);
    			DAOPropertyData endData = record.DataList.elementAt(endIdx);
    			DAOPropertyData addPaperData = record.DataList.elementAt(addPapersToCalendar);
    			String start = startData.Value;
    			String end = endData.Value;
    			int add = Integer.parseInt(addPaperData.Value);
    			
    			// Records with a null or empty start or end are skipped before any calendar call,
    			// since AddToGoogleCalendar needs both times to insert.
    			if(start == null || start.length() == 0 || end == null || end.length() == 0) continue;
    			
    			
    			if(add == 1)
    			{
    				RemoveFromGoogleCalendar(Constants.ObjectIds.OBJID_CONFEX_PAPER, record);
    				AddToGoogleCalendar(Constants.ObjectIds.OBJID_CONFEX_PAPER, record);
    			}
    	    }
    	}
		
	}
	
	/**
	 * Reads one record's properties into title, location, comments, times and an entity id, then
	 * inserts an event and an optional reminder through the calendar content provider.
	 */
	public static void AddToGoogleCalendar(int eventType, DAOInstanceData InstanceData) {
		// Google Calendar Integration //
		try {
			String calendarsUri;
			String eventsUri;
			String remindersUri;
			String[] projection = new String[] {
				"_id", "name"
			};
	        long startMillis = -1; 
	        long endMillis = -1;
	        
	        int entityID = -1;
	        String title = null;
	        String location = null;
	        String comments = null;
	        String attendeeAlias = null;
	        // The configured zone id is used both to shift parsed times and as the event's
	        // eventTimezone column.
	        String calTimezone = Constants.GlobalConfig.GetMCiPhoneConfTZ();
	        TimeZone confTimeZone = TimeZone.getTimeZone(calTimezone);
        	String timeZoneName = confTimeZone.getDisplayName();
	        int reminderEnabled = Constants.GlobalConfig.GetMCApptReminder();
	        // The configured interval is divided by 60 to fill the reminder's minutes column, for
	        // example 900 gives 15.
	        int reminderTime = Constants.GlobalConfig.GetMCApptReminderInterval() / 60;            
	        
	        // The current activity supplies the content resolver for both inserts.
	        Activity activity = ADDApp.getTheApp().getActivity();
	        
	        
        	// Properties are read in list order, so a later property with the same role overwrites
        	// an earlier one; roles never seen keep -1 or null.
        	for (int i=0; i<InstanceData.DataList.size(); i++) {
	        				
				DAOPropertyData data = InstanceData.DataList.elementAt(i);
				
				int PropID = data.Id;
				String Value = data.Value;
				
				switch(PropID)
				{     
				case PROPID_APPOINTMENT_ID: // entity id
				case PROPID_CONF_EVENT_ID:
				case PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE:
				case PROPID_GENERALEVENT_ID:
				case PROPID_CONFEX_PAPER_CONFEX_PAPER_ID:
				case PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID:
					// A non-numeric id makes Integer.parseInt throw; the outer catch then ends the
					// method before anything is inserted.
					entityID = Integer.parseInt(Value);
					break;
				case PROPID_APPOINTMENT_LOCATION: // location
				case PROPID_CONFERENCE_EVENT_LOCATION:
				case PROPID_CONFERENCE_EVENT_LOCATION_COMPUTED:
				case PROPID_CALENDAREVENT_LOCATION:
				case PROPID_CONFEX_PAPER_PROP1:
				case PROPID_CONFEX_PAPER_PROP21:
				case PROPID_ASH_SCHEDULE_LOCATION:
					// Text up to and including the first "±" is dropped, so "Hall A±Room 3"
					// becomes "Room 3".
					if (Value != null)
					{
						// need to replace the symbol and assume there is none after it
						int pos = Value.indexOf("\u00B1"); //"±"
						if (pos >= 0)
						{
							Value = Value.substring(pos + 1);
						}
						
						location = Value;
					}
					break;
				case PROPID_APPOINTMENT_SUBJECT: // title
				case PROPID_CONF_EVENT_TOPIC:
				case PROPID_CALENDAREVENT_TITLE:
				case PROPID_GENERALEVENT_TITLE:
				case PROPID_CONFEX_PAPER_TITLE:
				case PROPID_ASH_SCHEDULE_TITLE:
					title = Value;
					break;
				case PROPID_APPOINTMENT_COMMENTS: // comments
				case PROPID_CONF_EVENT_DESC:
				case PROPID_CALENDAREVENT_DESCRIPTION:
				case PROPID_GENERALEVENT_DESCRIPTION:
				case PROPID_CONFEX_PAPER_AUTHORS:
					comments = Value;
					break;
				case PROPID_APPOINTMENT_START_DATE_TIME: // start date time
				case PROPID_CALENDAREVENT_START:
				case PROPID_CONFEX_PAPER_DTSTART:
				case PROPID_ASH_SCHEDULE_DTSTART:
					{
						// "/Date(1000007200000)/" loses "/Date" and then ")/", leaving
						// "(1000007200000"; the text after "(" is parsed as milliseconds.
						String onlyNums =Value.replaceAll("/Date", "").replace(")/", "");
						String tjson = onlyNums.substring(onlyNums.indexOf("(")+1);
						long startMilliSecondsSince1970 = Long.parseLong(tjson);
                        // The zone offset at that instant is subtracted, so with an offset of
                        // 7200000 (two hours) 1000007200000 becomes 1000000000000.
                        int offset = confTimeZone.getOffset(startMilliSecondsSince1970);
                        startMillis = startMilliSecondsSince1970 - offset;
					}
					break;
				case PROPID_APPOINTMENT_END_DATE_TIME: // end date time
				case PROPID_CALENDAREVENT_END:
				case PROPID_CONFEX_PAPER_DTEND:
				case PROPID_ASH_SCHEDULE_DTEND:
					{
						String onlyNums =Value.replaceAll("/Date", "").replace(")/", "");
						String tjson = onlyNums.substring(onlyNums.indexOf("(")+1);
						long endMilliSecondsSince1970 = Long.parseLong(tjson);
                        int offset = confTimeZone.getOffset(endMilliSecondsSince1970);
                        endMillis = endMilliSecondsSince1970 - offset;
					}
					break;
				case PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL: //inviter
				case PROPID_APPOINTMENT_PROP1: //organizer
				case PROPID_ATTENDEE_ALIAS: // attendee alias
					attendeeAlias = Value;
					break;
				// These ids accept either the /Date(...)/ form or formatted text, and both results
				// get the same offset shift.
				case PROPID_CONF_EVENT_ENDDATE: // end date time, either /Date(...)/ or formatted text
				case PROPID_GENERALEVENT_END_DATETIME:
					{
						long endMilliSecondsSince1970;
						if (Value.startsWith("/Date"))
						{
							String onlyNums =Value.replaceAll("/Date", "").replace(")/", "");
							String tjson = onlyNums.substring(onlyNums.indexOf("(")+1);
							endMilliSecondsSince1970 = Long.parseLong(tjson);
						}
						else
						{
							// Text such as a weekday, month, day, year and 12-hour time with AM/PM
							// is parsed as GMT using the default locale's names; a mismatch throws
							// ParseException, caught below, and no event is added.
							SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a");
							format.setTimeZone(TimeZone.getTimeZone("GMT"));
							endMilliSecondsSince1970 = format.parse(Value).getTime();
						}
                        int offset = confTimeZone.getOffset(endMilliSecondsSince1970);
                        endMillis = endMilliSecondsSince1970 - offset;
					}
					break;
				case PROPID_CONFERENCE_EVENT_START_DATETIME: // start date time, either /Date(...)/ or formatted text
				case PROPID_GENERALEVENT_START_DATETIME:
					{
						long startMilliSecondsSince1970;
						if (Value.startsWith("/Date"))
						{
							String onlyNums =Value.replaceAll("/Date", "").replace(")/", "");
							String tjson = onlyNums.substring(onlyNums.indexOf("(")+1);
							startMilliSecondsSince1970 = Long.parseLong(tjson);
						}
						else
						{
							SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a");
							format.setTimeZone(TimeZone.getTimeZone("GMT"));
							startMilliSecondsSince1970 = format.parse(Value).getTime();
						}
                        int offset = confTimeZone.getOffset(startMilliSecondsSince1970);
                        startMillis = startMilliSecondsSince1970 - offset;
					}
					break;
                default:
                    break;
				
				}
        	}
     
        	// With an alias the title becomes two lines: "Appointment with: <alias>" and then the
        	// original title, which shows as "null" if no title was found;
        	// RemoveFromGoogleCalendar builds the same string so its title match still works.
        	if (attendeeAlias!=null && attendeeAlias.length() !=0){
        		title = String.format("%s\n%s",String.format("Appointment with: %s",attendeeAlias),title);
        	}
        	
			if (String.valueOf(startMillis) != null && String.valueOf(startMillis).length() >=0 && String.valueOf(endMillis) != null && String.valueOf(endMillis).length()>=0 )
			{
			    // The provider authority is chosen by API level: "calendar" for level 7 and below,
			    // "com.android.calendar" above.
			    if (Build.VERSION.SDK_INT<=7)
			    {
			        calendarsUri = "calendar";
					Uri uri = Uri.parse("content://" + calendarsUri + "/calendars");
					calendarsUri = "content://" + calendarsUri + "/calendars";
					eventsUri = "content://" + "calendar" + "/events";
					remindersUri = "content://" + "calendar" + "/reminders";
			    }else
			    {
			    	calendarsUri = "com.android.calendar";
					Uri uri = Uri.parse("content://" + calendarsUri + "/calendars");
					calendarsUri = "content://" + calendarsUri + "/calendars";
					eventsUri = "content://" + "com.android.calendar" + "/events";
					remindersUri = "content://" + "com.android.calendar" + "/reminders";
			    }
			    
				
					
					// Both times must be positive, so a record whose start or end was never found
					// (still -1) produces no event.
					if (endMillis > 0 && startMillis > 0)
					{
						{                 
			             	String content = "";
			             	if (comments != null)
			                {
			                    content += comments;
			                }
			                
			                // Add four newlines
			                String nl = System.getProperty("line.separator");
			                // Four line separators set the user's comments apart from the marker
			                // line and tag that follow.
			                content += nl + nl + nl + nl;
			                
			                // Add separator between comments and our data
			                content += "---Do not modify anything below---";
			                content += nl;
			                
			                // Add key info to allow identify of this calendar item for deletion later on
			                content += "***" + String.format("%s-%s", Integer.toString(eventType),Integer.toString(entityID)) + "***";
			                
							ContentValues event = new ContentValues(); 
			
							// Events always go into calendar id 1.
							event.put("calendar_id", 1);
							event.put("title", title);
							event.put("description", content);
							event.put("eventLocation", location);
							event.put("dtstart", startMillis);
							event.put("dtend", endMillis);
							event.put("eventTimezone", calTimezone);
							event.put("hasAlarm", 1);
							
			
							Uri eventsResultUri = activity.getContentResolver().insert(Uri.parse(eventsUri), event);
							// The new row id is the last path segment of the returned URI and
							// links the reminder row to this event.
							long eventId = Long.parseLong(eventsResultUri.getLastPathSegment());
							
					        // Add the reminder
					        if(reminderEnabled==1)
					        {
								// The reminder is inserted only when the configured reminder flag
								// is 1; hasAlarm is set to 1 on the event regardless.
								ContentValues values = new ContentValues();
								values.put("event_id", eventId);
								values.put("minutes", reminderTime);
								values.put("method", 1); // METHOD_ALARM = 1
								activity.getContentResolver().insert(Uri.parse(remindersUri), values);
					        }
						}
						
					}
			}
			
		} catch (Exception e) {
			// Any failure is logged and swallowed; if it happens after the event insert, the event
			// stays without a reminder.
			e.printStackTrace();
			Trace.WriteInfo("ADDCalendarEvent.AddToGoogleCalendar()", "Exception");
		}
	}
	
	/**
	 * Deletes at most one calendar event for the record: an event tagged with this exact type and
	 * id, or else an event with the same title and times tagged with the same type.
	 */
	public static void RemoveFromGoogleCalendar(int eventType, DAOInstanceData InstanceData) {
		// Google Calendar Integration //
		Cursor dataCursor = null;
		try {
			String eventsUri;
			
			String[] projection = new String[] {"_id", "name"};
			// The same zone as in AddToGoogleCalendar, so the shifted times here equal the dtstart
			// and dtend that were stored.
			TimeZone confTimeZone = TimeZone.getTimeZone(Constants.GlobalConfig.GetMCiPhoneConfTZ());
			
	        
	        long startMillis = -1; 
	        long endMillis = -1;
	        
	        int entityID = -1;
	        String title = null;
	        String attendeeAlias = null;
	        
	        Activity activity = ADDApp.getTheApp().getActivity();
	        
        	// Mirrors the property parsing in AddToGoogleCalendar, keeping only the id, title,
        	// times and alias that matching needs.
        	for (int i=0; i<InstanceData.DataList.size(); i++) {
				DAOPropertyData data = InstanceData.DataList.elementAt(i);
				
				int PropID = data.Id;
				String Value = data.Value;
				
				switch(PropID)
				{     
				case PROPID_APPOINTMENT_ID: // entity id
				case PROPID_CONF_EVENT_ID:
				case PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE:
				case PROPID_GENERALEVENT_ID:
				case PROPID_CONFEX_PAPER_CONFEX_PAPER_ID:
				case PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID:
					entityID = Integer.parseInt(Value);
					break;
				case PROPID_APPOINTMENT_SUBJECT: // title
				case PROPID_CONF_EVENT_TOPIC:
				case PROPID_CALENDAREVENT_TITLE:
				case PROPID_GENERALEVENT_TITLE:
				case PROPID_CONFEX_PAPER_TITLE:
				case PROPID_ASH_SCHEDULE_TITLE:
					title = Value;
					break;
				case PROPID_APPOINTMENT_START_DATE_TIME: // start date time
				case PROPID_CALENDAREVENT_START:
				case PROPID_CONFEX_PAPER_DTSTART:
				case PROPID_ASH_SCHEDULE_DTSTART:
					{
						String onlyNums =Value.replaceAll("/Date", "").replace(")/", "");
						String tjson = onlyNums.substring(onlyNums.indexOf("(")+1);
						long startMilliSecondsSince1970 = Long.parseLong(tjson);
                        int offset = confTimeZone.getOffset(startMilliSecondsSince1970);
                        startMillis = startMilliSecondsSince1970 - offset;
					}
					break;
				case PROPID_APPOINTMENT_END_DATE_TIME: // end date time
				case PROPID_CALENDAREVENT_END:
				case PROPID_CONFEX_PAPER_DTEND:
				case PROPID_ASH_SCHEDULE_DTEND:
					{
						String onlyNums =Value.replaceAll("/Date", "").replace(")/", "");
						String tjson = onlyNums.substring(onlyNums.indexOf("(")+1);
						long endMilliSecondsSince1970 = Long.parseLong(tjson);
                        int offset = confTimeZone.getOffset(endMilliSecondsSince1970);
                        endMillis = endMilliSecondsSince1970 - offset;
					}
					break;
				case PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL: //inviter
				case PROPID_APPOINTMENT_PROP1: //organizer
				case PROPID_ATTENDEE_ALIAS: // attendee alias
					attendeeAlias = Value;
					break;
				case PROPID_CONF_EVENT_ENDDATE: // end date time, either /Date(...)/ or formatted text
				case PROPID_GENERALEVENT_END_DATETIME:
					{
						long endMilliSecondsSince1970;
						if (Value.startsWith("/Date"))
						{
							String onlyNums =Value.replaceAll("/Date", "").replace(")/", "");
							String tjson = onlyNums.substring(onlyNums.indexOf("(")+1);
							endMilliSecondsSince1970 = Long.parseLong(tjson);
						}
						else
						{
							SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a");
							format.setTimeZone(TimeZone.getTimeZone("GMT"));
							endMilliSecondsSince1970 = format.parse(Value).getTime();
						}
                        int offset = confTimeZone.getOffset(endMilliSecondsSince1970);
                        endMillis = endMilliSecondsSince1970 - offset;
					}
					break;
				case PROPID_CONFERENCE_EVENT_START_DATETIME: // start date time, either /Date(...)/ or formatted text
				case PROPID_GENERALEVENT_START_DATETIME:
					{
						long startMilliSecondsSince1970;
						if (Value.startsWith("/Date"))
						{
							String onlyNums =Value.replaceAll("/Date", "").replace(")/", "");
							String tjson = onlyNums.substring(onlyNums.indexOf("(")+1);
							startMilliSecondsSince1970 = Long.parseLong(tjson);
						}
						else
						{
							SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a");
							format.setTimeZone(TimeZone.getTimeZone("GMT"));
							startMilliSecondsSince1970 = format.parse(Value).getTime();
						}
                        int offset = confTimeZone.getOffset(startMilliSecondsSince1970);
                        startMillis = startMilliSecondsSince1970 - offset;
					}
					break;
                default:
                    break;
                    
				}
        	}
        	
        	if (attendeeAlias!=null && attendeeAlias.length() !=0){
        		title = String.format("%s\n%s",String.format("Appointment with: %s",attendeeAlias),title);
        	}
        	
				
			if (String.valueOf(startMillis) != null && String.valueOf(startMillis).length() >=0 && String.valueOf(endMillis) != null && String.valueOf(endMillis).length()>=0 )
			{
			    
			    if (Build.VERSION.SDK_INT<=7)
			    {
					eventsUri = "content://" + "calendar" + "/events";
			    }else
			    {
					eventsUri = "content://" + "com.android.calendar" + "/events";
			    }
				
				// identifier is the full "type-id" tag text; searchIdentifier is only the "type-"
				// prefix used by the fallback match.
				String identifier = String.format("%s-%s", Integer.toString(eventType),Integer.toString(entityID));
				String searchIdentifier = String.format("%s-", Integer.toString(eventType));
				
				Uri eventUri = null;
				boolean markedForDeletion = false;
				
				// Without a positive end time no search is made.
				if (endMillis > 0)
				{	
					// Query events in the range, widened by a week on each side
					long lowRangeDateMillis = startMillis;
					long highRangeDateMillis = endMillis; 
					
					// A start of -1 gives -604800001, which is not positive, so the method returns
					// without deleting; any start under one week does the same.
					lowRangeDateMillis -= 604800000; // One week before Start time
					if (lowRangeDateMillis <= 0)
					{
						return;
					}
					highRangeDateMillis += 604800000; // One week after End time

		        	// Only events lying wholly inside the widened window and not flagged deleted
		        	// are returned.
		        	String queryCondition = String.format("(dtstart >= %s AND dtend <= %s AND deleted != 1)",lowRangeDateMillis,highRangeDateMillis);

			        Uri calendar = Uri.parse(eventsUri);
			        String[] fields = {"_id", "title", "dtstart", "dtend", "description"};
			        dataCursor = activity.getContentResolver().query(calendar, fields, queryCondition, null, null);
			        int idColumn = dataCursor.getColumnIndex("_id");
		        	int titleColumn = dataCursor.getColumnIndex("title");
		        	int dtstartcolumn = dataCursor.getColumnIndex("dtstart");
		        	int dtendcolumn = dataCursor.getColumnIndex("dtend");
		        	int descriptionColumn = dataCursor.getColumnIndex("description");
		            // An empty result leaves eventUri null and markedForDeletion false, so nothing
		            // is deleted.
		            if (dataCursor.moveToFirst()) 
		            {
		            	
		            	do
		            	{	            		
		            		// get the field values
		            		String returnedId = dataCursor.getString(idColumn);
		            		String returnedTitle = dataCursor.getString(titleColumn);
		            		String dtStart = dataCursor.getString(dtstartcolumn);
		            		String dtEnd = dataCursor.getString(dtendcolumn);
		            		
		            		String descriptionValue = dataCursor.getString(descriptionColumn);
		            		// An event carrying the exact tag is deleted at once and the scan
		            		// stops, since that tag identifies this record.
		            		if (descriptionValue != null)
		            		{
		            			String searchForThisIdentifier = String.format("***%s***", identifier);
			            		int foundIndex = descriptionValue.indexOf(searchForThisIdentifier);
			            		
			            		if (foundIndex > -1)
			            		{
									// The _id string is parsed as an int before being appended to
									// the events URI.
									Uri singleUri = ContentUris.withAppendedId(Uri.parse(eventsUri),  Integer.parseInt(returnedId));
									activity.getContentResolver().delete(singleUri, null, null);
									markedForDeletion = true;
									break;
			            		}
		            		}
		            		
		            		// check if this is the item that we are looking for
		            		if (returnedTitle != null && returnedTitle.equals(title) && dtStart.equals(String.valueOf(startMillis))
		            				&& dtEnd.equals(String.valueOf(endMillis)) )
		            		{
		            			// Check to see if this item is tagged with our calendar identifier.
		            			if (descriptionValue != null)
		            			{
			            			// Fallback: title and times compared as text, for example
			            			// dtstart "1000000000000" against startMillis 1000000000000,
			            			// plus the "***type-" prefix; the last such row wins.
			            			String searchForThisIdentifier = String.format("***%s", searchIdentifier);
			            			int foundIndex = descriptionValue.indexOf(searchForThisIdentifier);
			            			
			            			if (foundIndex > -1)
			            			{
		            					// Save off this uri to delete after we are done with the looping
		            					eventUri = ContentUris.withAppendedId(Uri.parse(eventsUri),  Integer.parseInt(returnedId));
		            				}
		            			}
							}      		
		            	}while (dataCursor.moveToNext());
		            }
		            // Closed here on the normal path; the finally block closes it if an exception
		            // left it open.
		            dataCursor.close();
		            
		            // if no exact match was deleted, delete the tagged match found above, outside of the cursor loop
		            if (!markedForDeletion && eventUri != null)
		            {
		            	// The fallback delete runs after the cursor is closed, and only when no
		            	// exact tag was found.
		            	activity.getContentResolver().delete(eventUri, null, null);
		            }
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ADDCalendarEvent.RemoveFromGoogleCalendar()", "Exception");
		}
		finally 
		{
			// Runs on every exit, including the early return, where dataCursor is still null and
			// nothing is closed.
			if (null != dataCursor && !dataCursor.isClosed())
	    	{
 	        	dataCursor.close();
	    	} 
		}
	}
}
