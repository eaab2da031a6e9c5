/*
 * Holds the program's fixed numeric and string codes, grouped by topic into nested classes, plus
 * GlobalConfig, the one part with behavior and mutable state. GlobalConfig.Init reads every
 * id/value row of the globalconfig table through StoreMgr.FilterResultStore. It copies the ids it
 * knows into private static fields under the _syncobj lock, caches every row in a Hashtable that
 * GetValue reads, and may write a device-type row back through SetGlobalConfig. The getters take
 * the same lock, so a reader waits while Init applies a batch. Until Init has run, the getters
 * return the field initializers and GetValue returns "" for every key.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.util.Hashtable;

/**
 * The class that holds all constants
 */
public class Constants {

	/**
	 * More key event related constants
	 */
	public class BBMis {

		/**
		 * Most groups in this file are non-static nested classes. They can still declare these
		 * static fields because each one is a compile-time constant, and code reads them through
		 * the class path, such as Constants.BBMis.Keypad.HW_LAYOUT_TOUCHSCREEN_24, without any
		 * instance. A static field that is not a compile-time constant fails to compile in such a
		 * class before Java 16.
		 */
		public class Keypad {

			public final static int HW_LAYOUT_TOUCHSCREEN_24 = 1414738484;
			public final static int HW_LAYOUT_TOUCHSCREEN_29 = 1414738489;
			public final static int HW_LAYOUT_TOUCHSCREEN_12 = 1414738226;
		}

	}

	//Poll
	public class Poll {

		/**
		 * Poll type codes run from 1 to 6 with no gaps, so any value outside that range matches
		 * none of them.
		 */
		public class PollType {

			public static final int Poll = 1;
			public static final int SessionFeedback = 2;
			public static final int SpeakerFeedback = 3;
			public static final int ConferenceFeedback = 4;
			public static final int Trivia = 5;
			public static final int General_Quest = 6;

		}

		/**
		 * The vote, result and display groups below each use small codes starting at 1; the same
		 * number means different things in different groups.
		 */
		public class VoteType {

			public static final int Single = 1;
			public static final int Multiple = 2;

		}

		public class ResultType {

			public static final int PostCompletion = 1;
			public static final int Dynamic = 2;

		}

		public class DisplayStyle {

			public static final int Radio = 1;
			public static final int DropDown = 2;

		}

		/**
		 * Question type codes run from 1 to 3 in the declared order.
		 */
		public class QuestionType {

			public static final int Regular = 1;
			public static final int Comment = 2;
			public static final int CommentOnly = 3;
		}
	}

	/**
	 * Login related constants
	 */
	public static class Login {

		/**
		 * Login and Anonymous are static nested classes, unlike most groups here. The codes 0, 1
		 * and 2 span the same range as GlobalConfig's _AnonymousLogin, whose default of 2 equals
		 * AnonymousAuto.
		 */
		public static class Anonymous {

			public static final int AnonymousNotAllowed = 0;
			public static final int AnonymousAllowed = 1;
			public static final int AnonymousAuto = 2;

		}
	}

	/** 
	 * Virtual Lead Action Ids 
	 */
	public class VirtualLeadType {

		/**
		 * Each action id is a distinct power of two, so several can be ORed into one int and
		 * tested one by one. For example View | Contact = 1 | 16 = 17, and 17 & Message is 0, so
		 * Message is not set.
		 */
		public final static int View = 1;
		public final static int Message = 2;
		public final static int Appointment = 4;
		public final static int AddedtoToDolist = 8;
		public final static int Contact = 16;
		public final static int Scanned = 32;
		public final static int Lookup = 64;
	}

	/**
	 * Enums for layout SECURITY LEVEL
	 */
	public class SecurityLevel {

		/**
		 * Levels are numbered 1 to 4 in the declared order, so a numeric test such as level >=
		 * Identified holds for Identified and Authenticated only.
		 */
		public final static int None = 1;
		public final static int Anonymous = 2;

		public final static int Identified = 3;
		public final static int Authenticated = 4;
	}

	public class Misc {

		/**
		 * The default counter is the string "0", not an int, so it is handled as text wherever it
		 * is shown or compared.
		 */
		public static final String MenuItem_Counter_Default = "0";
	}

	/**
	 * Enums for Database Type
	 */
	public class Database {

		/**
		 * Database kinds are 1 and 2; a value of 0 or any other number matches neither.
		 */
		public static final int Sqlite = 1;
		public static final int Ultralite = 2;
	}

	/**
	 * Enums for Device Type
	 */
	public class Device {
		/**
		 * ADD (1) and BB (2) are the values GlobalConfig.Init compares with the stored device type
		 * when it picks whether row 2063 or row 2064 fills _MCOnlineFilters, and whether row 2102
		 * is applied.
		 */
		public static final int ADD = 1;
		public static final int BB = 2;
	}

	/**
	 * Enums for default values
	 */
	public class Global {

		/**
		 * A start delay of 0 ms is paired with 40000 ms between runs; at that interval a run
		 * happens 90 times an hour.
		 */
		public static final int SchedulerInitialRunmsec = 0;
		public static final int SchedulerRunIntervalmsec = 40000; // 40 seconds

	}

	/**
	 * Enums for ActionsUI
	 */
	public class ActionsUi {

		/**
		 * A count limit of 2, held as a plain int.
		 */
		public static final int MAX_PREDEF_ACTIONS_BUTTONS = 2;
	}

	public class SyncKey {

		/**
		 * Sync trigger codes run from 1 to 5 with no gaps.
		 */
		public static final int FIRSTLAUNCH = 1;
		public static final int EVERYLAUNCH = 2;
		public static final int USER = 3;
		public static final int CUSTOMACTION = 4;
		public static final int SYNC_CHECK_AUTO = 5;
	}

	public class IdNumber {

		/**
		 * These ids share their names with the strings in Text: RESETCACHE 1 with "Reset cache",
		 * ENDTASK 2 with "End Application" and SET 3 with "Set".
		 */
		public static final int RESETCACHE = 1;
		public static final int ENDTASK = 2;
		public static final int SET = 3;
	}

	public static class Text {

		public static final String RESETCACHE = "Reset cache";
		public static final String SET = "Set";
		public static final String ENDTASK = "End Application";
		/**
		 * WELCOME_MESSAGE has no counterpart in IdNumber.
		 */
		public static final String WELCOME_MESSAGE = "Please wait while the application loads...";
	}

	public static class Dialog {

		/**
		 * The dialog ids are all distinct (0, 1, 2, 4, 6). TIME_DIALOG_ID is 0, the lowest, and is
		 * declared after DATE_DIALOG_ID.
		 */
		public static final int DATE_DIALOG_ID = 1;
		public static final int TIME_DIALOG_ID = 0;
		public static final int PROGRESS = 2;
		public static final int OKCANCEL = 4;
		public static final int OK = 6;
	}

	public static class DateConstants {

		/**
		 * MONTHS is zero-based, with index 0 for January, which matches java.util.Calendar.MONTH.
		 * A month numbered 1 to 12 must have 1 subtracted first: month 3 gives MONTHS[2], "March".
		 */
		public final static String[] MONTHS = {"January", "February", "March", "April",
		"May", "June", "July", "August", "September", "October",
		"November", "December" };
		/**
		 * With "" at index 0, the days run from index 1 ("Sun") to 7 ("Sat"), which matches
		 * java.util.Calendar.DAY_OF_WEEK, where SUNDAY is 1. Indexing with 0 yields an empty
		 * label, and 8 throws ArrayIndexOutOfBoundsException.
		 */
		public final static String[] DAYSOFWEEK = {"", "Sun", "Mon", "Tue",
		"Wed", "Thu", "Fri", "Sat" };
		/**
		 * NOON is a display label only; nothing here converts times to it.
		 */
		public final static String NOON = "Noon";
	}

	public static class PropertyFailure {

		/**
		 * GENERALERROR has the same value, -1, as ErrorCodes.GENERAL_ERROR. The specific property
		 * failures all lie between -1001 and -1010, well below it.
		 */
		public final static int GENERALERROR = -1;
		public final static int MANDATORYPROPERTYFAILURE = -1001;
		public final static int UNIQUEPROPERTYFAILURE = -1002;
		public final static int PATTERNPROPERTYFAILURE = -1003;
		public final static int PROPERTYSIZEFAILURE = -1004;
		public final static int FORMATPROPERTYFAILURE = -1005;
		public final static int OUTOFRANGEPROPERTYFAILURE = -1006;
		public final static int OUTOFENUMPROPERTYFAILURE = -1007;
		public final static int PASSWORDMISMATCHFAILURE = -1008;
		public final static int INSTANCEDATAINVALID = -1010;
	}

	public static class ErrorCodes {
	    /**
	     * SESSION_EXPIRED, at -101, sits between the general error and the property failure range,
	     * so the two groups' values never coincide except at -1.
	     */
	    public static final int GENERAL_ERROR = -1;
	    public static final int SESSION_EXPIRED = -101;
   }

	public static class ConfigId {

		/**
		 * Config ids are declared out of numeric order. CONFIG_ID_DB_VERSION, at 101, stands far
		 * apart from the rest, which lie from 2 to 11.
		 */
		public final static int CONFIG_ID_SESSION_TOKEN = 3;
		public final static int CONFIG_ID_SESSION_USERID = 4;
		public final static int CONFIG_ID_LOGIN_DATA = 5;
		public final static int CONFIG_ID_APP_LAUNCHED = 2;
		public final static int CONFIG_ID_HOME_LAYOUT_ID = 6;
		/**
		 * GlobalConfig.Init passes this id to Application.getTheConfigMgr().getIntValue and
		 * compares the result with Device.ADD or Device.BB.
		 */
		public final static int CONFIG_ID_DEVICETYPE = 7;
		public final static int CONFIG_ID_DBTYPE = 8;
		public final static int CONFIG_ID_TERMSNCONDITION = 9;
		public final static int CONFIG_ID_ATTENDEETYPE = 10;
		public final static int CONFIG_ID_OFFLINE_MODE = 11;
		public final static int CONFIG_ID_DB_VERSION = 101;

		/**
		 * The attendee type codes are the strings "11" to "13", not ints, so they must be compared
		 * with equals; == on Strings compares references.
		 */
		public static class Config_Attendeetype {

			public final static String NormalLogin = "11";
			public final static String Anonymous = "12";
			public final static String RegisteredLogin = "13";
		}

	}

	public static class Alignment {

		/**
		 * These values are public static but not final. They start as these lower-case words and
		 * can be reassigned at run time by any code.
		 */
		public static String TOP = "top";
		public static String BOTTOM = "bottom";
		public static String RIGHT = "right";
		public static String LEFT = "left";
		public static String CENTER = "center";
	}

	public static class AdDimension {

		/**
		 * AdWidth has no initializer, so it is 0 until some code assigns it; it is not final.
		 */
		public static int AdWidth;
	}

	public static class AppDimension {

		/**
		 * Fixed widths as ints; the logo width is 12 times the notify width (300 against 25).
		 */
		public final static int NotifyWidth = 25;
		public final static int LogoWidth = 300;
	}

	public static class CompositeHeight {
	}

	public static class PropertySize {

		/**
		 * This PT_TEXT is 2000, while PropertyType.PT_TEXT is 11; the names match but the values
		 * are unrelated.
		 */
		public static final int PT_TEXT = 2000;
	}

	public static class Screens {

		/**
		 * screenCount is mutable and starts at 2.
		 */
		public static int screenCount = 2;
	}

	public static class Image {

		/**
		 * isImageCached is a mutable flag that starts false; dimX and dimY are fixed at 60 each.
		 */
		public static boolean isImageCached = false;
		public final static int dimX = 60;
		public final static int dimY = 60;
	}

	public static class ColumnWidths {

		/**
		 * As pairs, Column1 + Column2 = 0.35 + 0.63 = 0.98, and Column4 + Column3 = 0.73 + 0.2 =
		 * 0.93, both under 1.
		 */
		public final static double Column1 = 0.35;
		public final static double Column2 = 0.63;
		public final static double Column3 = 0.2;
		public final static double Column4 = 0.73;
		public final static double Column5 = 0.25;

		public static class Login {

			/**
			 * The three login widths add up to 1.0 as decimals (0.9 + 0.05 + 0.05). In double
			 * arithmetic the sum may differ from 1.0 by a rounding error.
			 */
			public final static double Column1 = 0.9;
			public final static double Column2 = 0.05;
			public final static double Column3 = 0.05;
		}
	}

	public static class Padding {

		/**
		 * Right is 1 and every other side is 0. These ints are unrelated to the string keys in
		 * NodeKey.PaddingKeys.
		 */
		public static final int Left = 0;
		public static final int Right = 1;
		public static final int Top = 0;
		public static final int Bottom = 0;
	}

	/**
	 * Enum for Menu Style
	 */
	public class MenuStyle {

		/**
		 * Menu styles run from 1 to 4.
		 */
		public final static int HORIZONTAL = 1;
		public final static int VERTICAL = 2;
		public final static int GRID = 3;
		public final static int CONTEXT = 4;
	}

	/**
	 * Enum for operators for Ifdefier
	 */
	public class NodeOperators {

		/**
		 * Comparison operators are numbered 1 to 6. Each strict operator is followed by its
		 * non-strict form: GreaterThan 3 before GreaterThanEquals 5, and LessThan 4 before
		 * LessThanEquals 6.
		 */
		public final static int Equals = 1;
		public final static int NotEquals = 2;
		public final static int GreaterThan = 3;
		public final static int LessThan = 4;
		public final static int GreaterThanEquals = 5;
		public final static int LessThanEquals = 6;
	}

	/**
	 * Enum for keys for Nodes
	 */
	public class NodeKey {

		/**
		 * Node keys are short, case-sensitive strings of two to four characters, and each value in
		 * this class is distinct. MaxHeightLines "HLMx" and MinHeightLines "HLMn" differ only in
		 * their last two letters, so a typo swaps the limits.
		 */
		public final static String Node = "ND";
		public final static String ID = "ID";
		public final static String Expression = "EX";
		public final static String Attribute = "AT";
		public final static String Foreground = "FG";
		public final static String Background = "BG";
		public final static String AltForeground = "AFG";
		public final static String AltBackground = "ABG";
		public final static String Color = "CL";
		public final static String FontSize = "FS";
		public final static String Bold = "BL";
		public final static String Italic = "IT";
		public final static String Underline = "UL";
		public final static String Orientation = "OR";
		public final static String HorizontalAlignment = "HA";
		public final static String VerticalAlignment = "VA";
		public final static String WidthPixels = "WX";
		public final static String WidthPercent = "WP";
		public final static String HeightPixels = "HX";
		public final static String HeightPercent = "HP";
		public final static String MaxHeightLines = "HLMx";
        public final static String MinHeightLines = "HLMn";
        public final static String Visible = "VI";
		public final static String LeftOperand = "LO";
		public final static String Operator = "OP";
		public final static String RightOperand = "RO";
		public final static String Value = "VL";
		public final static String Padding = "PD";
		public final static String DefaultStyle = "DF";
		/**
		 * "TP" is the same string as CompositeData.CD_TITLE_PROP.
		 */
		public final static String Type = "TP";

		public class PaddingKeys {

			/**
			 * Padding keys are upper-case words, unlike Alignment's lower-case "top" and "left",
			 * so they never match those values under equals.
			 */
			public final static String Left = "LEFT";
			public final static String Right = "RIGHT";
			public final static String Top = "TOP";
			public final static String Bottom = "BOTTOM";
		}
	}

	/**
	 * Enum for node types
	 */
	public class NodeType {

		/**
		 * Node types run from 1 to 9 with no gaps.
		 */
		public final static int Group = 1;
		public final static int TextPropValue = 2;
		public final static int TextPropName = 3;
		public final static int TextStatic = 4;
		public final static int ImagePropValue = 5;
		public final static int ImageStatic = 6;
		public final static int Action = 7;
		public final static int ColorBand = 8;
		public final static int ImageLocal = 9;
	}

	/**
	 * Enum for search type
	 */
	public class SearchType {

		/**
		 * Search types are declared out of numeric order: None is 0, Free is 1, Global is 2,
		 * FreeWithTag is 3 and Structured is 4.
		 */
		public final static int None = 0;
		public final static int Global = 2;
		public final static int FreeWithTag = 3;
		public final static int Free = 1;
		public final static int Structured = 4;
	}

	/**
	 * Search Commands
	 */
	public class SearchCmd {

		/**
		 * The command strings are lower-case, and Global's command is "freeglobal", not "global".
		 */
		public final static String Free = "free";
		public final static String FreeWithTag = "freewithtag";
		public final static String Global = "freeglobal";
		public final static String Structured = "structured";
	}

	/**
	 * Enum for the direction of paging
	 */
	public class PageDirection {

		/**
		 * Paging directions are the single letters "P" and "N".
		 */
		public final static String Prev = "P";
		public final static String Next = "N";
	}

	/**
	 * The list type enum
	 */
	public class ListType {

		/**
		 * List types are 1 and 2.
		 */
		public final static int SIMPLE = 1;
		public final static int STYLE_LIST = 2;
	}

	/**
	 * The layout types enum
	 */
	public class LayoutType {

		/**
		 * Home, at 1, is the only layout type declared.
		 */
		public final static int Home = 1;
	}

	/**
	 * The layout Ids  
	 */
	public class Layout {

		/**
		 * Fixed layout ids as ints. They share a numeric range with the ids in Filter, ObjectIds
		 * and ActionId, so the group a value belongs to depends on where it is used.
		 */
		public final static int LAYOUT_MOBILE_CLIENT_NOTIFICATIONS = 12000610;
		public final static int LAYOUT_ID_NO_LOGIN_HOME_LAYOUT = 12000747;
		public final static int LAYOUT_SETTINGS = 12000622;
		public final static int LAYOUT_BB_CLIENT_LOGIN = 12000584;
		public final static int LAYOUT_BB_CLIENT_ACTIVATION = 12000592;
		public final static int LAYOUT_MC_RESET_PASSWORD = 12000834;
		public final static int LAYOUT_MC_CHANGE_PASSWORD = 12000835;
	}

	/**
	 * The Filter Ids 
	 */
	public class Filter {

		public final static int FID_MOBILE_CLIENT_NOTIFICATIONS = 12000886;
	}

	/**
	 * Property ids are plain ints. The nested Appointment class keeps the appointment ids apart;
	 * they are read as Constants.Property.Appointment.PROPID_APPOINTMENT_STATUS.
	 */
	public class Property {		
		/** MobileClient Property Ids **/
		public final static int PROP_USERID = 3104;

		public class Appointment {
			public final static int PROPID_APPOINTMENT_COMMENTS = 1005707;
			public final static int PROPID_APPOINTMENT_STATUS = 1005709;
			public final static int PROPID_APPOINTMENT_START_DATE_TIME = 1005712;
			public final static int PROPID_APPOINTMENT_END_DATE_TIME = 1005713;
			public final static int PROPID_APPOINTMENT_SUBJECT = 1005706;
			public final static int PROPID_APPOINTMENT_LOCATION = 1005705;
		}

		public final static int PROPID_CONFERENCE_EVENT_HSCROLL_DATEID = 2300957;		
		public final static int PROPID_CONFERENCE_EVENT_START_DATETIME = 2300232;
		public final static int PROPID_CONF_EVENT_ENDDATE = 2300209;				
		public final static int PROPID_CONF_REGISTRATION_DEVICE_IMEI = 2300306;						
		/**
		 * Some ids here exceed one billion, such as 1200004204, yet they still fit in an int,
		 * whose maximum is 2147483647.
		 */
		public final static int PROPID_CALENDAREVENT_EVENTOBJECTTYPE = 1200004204;
		public final static int PROPID_CONFEX_PAPER_ABSTRACT = 1200011012;
		public final static int PROPID_ATTENDEE_SCHEDULE_OVERLAP = 2300704;				
		public final static int PROPID_ATTENDEE_ALIAS = 2300014;
		
		/** BizEngine Property Ids **/		
		public final static int PROPID_CONDITIONSET_ID = 2101;
		/**
		 * Condition set ids are small four-digit numbers, unlike the ten-digit instance, object
		 * and modified-at ids beside them.
		 */
		public final static int PROPID_CONDITIONSET_CONDITION = 2106;
		public static final int PROPID_INSTANCEID = 1200007207;
		public final static int PROPID_OBJECTID = 1200007203;
		public static final int PROPID_MODIFIEDAT = 1200007205;
	
		/** Menu Property Ids **/		
		public static final int PROPID_MENUITEM_NAME = 3002;
		/**
		 * PROPID_GROUPID, at 501, is the smallest id in this class.
		 */
		public static final int PROPID_GROUPID = 501;
		
		/** Dummy Property Ids **/
		public final static int PROPID_DUMMY_ID = 2001801; 
		/**
		 * The two dummy ids differ by 24 (2001825 - 2001801).
		 */
		public final static int PROPID_DUMMY_IS_INSTANT_ON = 2001825;
	}

	/**
	 * Composite data keys are case-sensitive strings. Most spell out a word, but a few are short
	 * codes ("CND", "IL", "TP", "TIP"), and CD_USEGFM begins in lower case ("useGfm").
	 */
	public class CompositeData {

		/**
		 * Composite data keys
		 */
		public final static String CD_NOINSTANCE = "NotTiedToInstance";
		/**
		 * A key that differs in case, such as "buttonwidth", is a different key from
		 * "ButtonWidth".
		 */
		public final static String CD_BUTTONWIDTH = "ButtonWidth";
		public final static String CD_INDEXIDORDINAL = "IndexIdOrdinal";
		public final static String CD_AUTOREFRESH = "AutoRefresh";
		public final static String CD_CONDITIONS_JSON = "CND";
		public final static String CD_COMPOSITE_TITLE = "CompositeTitle";//For listview composite
		public final static String CD_INDEXED_LIST = "IL"; //Indexed or Stacked List
		public final static String CD_DATEWITHPREVNEXT = "DateWithPrevNext";
		public final static String CD_LISTMULTISELECT = "MultiSelect";
		public final static String CD_USE_CTX_TZ = "UseCtxTZ";
		public final static String CD_FORMATSEARCHSTRING = "FormatSearchString";
		public final static String CD_LIST_EVENT_DATA = "ListEventData";
		public final static String CD_LIST_FAST_SCROLL = "ListFastScroll";
		
		//keys used for listview with new filters
		public final static String CD_LAYOUT_TITLE = "LayoutTitle";
		public final static String CD_ALTFILTER = "AltFilter";
		public final static String CD_SHOWHEADERSCROLLED = "ShowHeaderScrolled";
		public final static String CD_HEADERSCROLLFILTER = "HeaderScrollFilter";
		public final static String CD_MCALTERNATELINK = "MCAlternateLink";
		public final static String CD_NEVER_DIRTY = "NeverDirty";
		public final static String CD_INSTANT_SEARCHFILTER = "InstantSearchFilter";
		public final static String CD_COUNTSQLFILTER = "CountSQLFilter";
		public final static String CD_USECTXINFILTER = "UseCtxInFilter";
		public final static String CD_SHOW_CHANGEPWD = "ShowChangePwd";
		public final static String CD_SCAN_TYPE = "ScanType";
		
		public final static String CD_FREESEARCH = "FreeSearch"; 
		public final static String CD_ALTFILTER2 = "AltFilter2";
		public final static String CD_PAGESIZE = "PageSize";
		public final static String CD_MENU_COLORSCHEME = "MenuColorScheme";
		public final static String CD_TITLE_PROP = "TP";
		public final static String CD_TITLE_IMAGE_PROP = "TIP";
		public final static String CD_PROP_COLORS = "PropColors";

		public final static String CD_BASESIZE = "BaseSize";
		public final static String CD_FILTERACTION_METHOD = "FilterActionMethod";
		public final static String CD_ACTION_ALIGN = "ActionAlign";
		public final static String CD_SHOWHEADER = "ShowHeader";

		public final static String CD_USEGFM = "useGfm";
		public final static String CD_SEARCHCMD = "SearchCmd";
		public final static String CD_FONTSIZE = "FontSize";
		public static final String CD_RESETPASSWORD = "ResetPassword";
	}

	/**
	 * Kind of composite
	 */
	public class CompositeType {

		/**
		 * Composite types
		 */
		public final static int TABLEVIEW = 1;
		/**
		 * Composite types take values from 1 to 25 with gaps. INVALID, at -1, lies outside all of
		 * them, so it can never equal a real type.
		 */
		public final static int FORMVIEW = 2;
		public final static int ITEMVIEW = 3;
		public final static int MENU = 4;
		public final static int LOGIN = 5;
		public final static int SEARCHVIEW = 6;
		public final static int HTMLVIEW = 7;
		public final static int REPORT = 8;
		public final static int GOTOVIEW = 9;
		public final static int LAYOUTMGR = 12;
		public final static int CATEGORYVIEW = 13;
		public final static int LISTVIEW = 14;
		public final static int CUSTOMWIZ = 15;
		public final static int POLL = 16;
		public final static int AD = 18;
		public final static int NOTIFICATION = 19;
		public final static int TAGCLOUD = 20;
		public final static int NWHEADER = 21;
		public final static int BREADCRUMBS = 22;
		public final static int CUSTOM = 25;

		public final static int INVALID = -1;
	}

	/**
	 * Kinds of Object ids
	 */
	public class ObjectIds {

		/**
		 * Object ids mix five-digit values such as 10058 with eight-digit ones such as 12000099.
		 * OBJID_GLOBAL_CONFIG is 30.
		 */
		public final static int OBJID_ATTENDEETOODO = 12000099; //Do List
		public final static int OBJID_APPOINTMENT = 10058; //Schedule
		public final static int OBJID_GENERALINFORMATION = 12000091; //pop up
		public final static int OBJID_VENDOR = 10062; //Vendor
		public final static int OBJID_COMPANY = 12000052; //Vendor's Company
		public final static int OBJID_CALENDAREVENT = 12000043;
		public final static int OBJID_GENERALEVENT = 12000044;
		public final static int OBJID_MCSYNCOBJECTEXT = 12000104;
		public final static int OBJID_ADVERTISEMENT = 20012;
		public final static int OBJID_GLOBAL_CONFIG = 30;
		public final static int OBJID_CONFERENCE = 23002;
		public final static int OBJID_CONFERENCE_EVENT = 23003;
		public final static int OBJID_CONFERENCE_TRACK = 23012;
		public final static int OBJID_CONFERENCE_DATES = 23013;
		public final static int OBJID_ATTENDEE = 23001;
		public final static int OBJID_ATTENDEE_MSG = 23007;
		public final static int OBJID_CONF_MESSAGE = 23006;
		public final static int OBJID_ASH_SCHEDULE = 12000129;
		public final static int OBJID_CEALERT = 23016;
		public final static int OBJID_TEAM = 12000087;
		public final static int OBJID_RANKING_OPTION = 12000053;
		public static final int OBJID_ABSTRACT = 12000107;
		public static final int OBJID_CONFEX_PAPER = 12000111;
		public static final int OBJID_CONFEX_ABSTRACT = 12000116;
		
		/**
		 * FILTER (21) and LAYOUT (17) are small ids listed apart from the object ids above.
		 */
		public static final int FILTER = 21;
		public static final int LAYOUT = 17;
		
	}

	/**
	 * Kinds of Action Ids
	 */
	public class ActionId {
		/**
		 * Action ids mix small values such as 102 and 21029 with eight-digit ones. All of them are
		 * positive, unlike the PredefAction codes.
		 */
		public final static int ACTION_MCLIENT_REJECT_APPOINTMENT = 12000237;
		public final static int ACTION_MCLIENT_ACCEPT_APPOINTMENT = 12000236;
		public final static int ACTION_ASH_VIEW_ABSTRACT = 12000438;
		public final static int ACTION_READ = 102;
		public final static int ACTION_LAYOUT_VISIT = 107;
		public final static int ACTION_ADCLICK = 108;
		public final static int ACTION_MC_SEND_ALL_NOTES_AS_EMAIL = 12000751;
		public final static int ACTION_M_CONNECT_SAVE_APPT_DETAILS = 12000346;
		public final static int ACTION_M_CONNECT_VENDOR_ADD_TO_SCHEDULE = 21031;
		public final static int ACTION_M_CONNECT_VENDOR_REMOVE_FROM_SCHEDULE = 21032;
		public final static int ACTION_M_CONNECT_VENDOR_ADD_TO_SCHEDULE_LOCAL = 12000560;
		public final static int ACTION_M_CONNECT_VENDOR_REMOVE_FROM_SCHEDULE_LOCAL = 12000561;
		public final static int ACTION_M_CONNECT_EVENT_ADD_TO_SCHEDULE = 21029;
		public final static int ACTION_M_CONNECT_EVENT_REMOVE_FROM_SCHEDULE = 21030;
		public final static int ACTION_M_CONNECT_GENEVENT_ADD_TO_SCHEDULE = 21034;
		public final static int ACTION_M_CONNECT_GENEVENT_REMOVE_FROM_SCHEDULE = 21035;		
		public final static int ACTION_MC_CHANGEPRIORITYEDIT = 12000801;
		public final static int ACTION_MC_REMOVEREQUEST = 12000799;
		public final static int ACTION_MC_ADDCOMPANIESTORANKING = 12000798;
		public final static int ACTION_M_CONNECT_EVENT_ADD_TO_SCHEDULE_LOCAL = 12000562;
		public final static int ACTION_M_CONNECT_EVENT_REMOVE_FROM_SCHEDULE_LOCAL = 12000563;
		public static final int ACTION_MC_EDIT_NEW_EVENT = 12000805;
		public final static int ACTION_NCLIENT_REQUEST_APPOINTMENT = 12000227;
		public final static int ACTION_NCLIENT_SEND_MESSAGE = 12000226;
		public final static int ACTION_NCLIENT_CANCEL_APPOINTMENT = 12000234;
	}

	/**
	 * Kind of property types
	 */
	public class PropertyType {

		/**
		 * Property type codes are declared out of numeric order (PT_DROPDOWN 5 and PT_DATETIME 7
		 * appear late), but each value listed is distinct, ranging from 1 to 31.
		 */
		public static final int PT_INTEGER = 1;
		public static final int PT_DECIMAL = 2;
		public static final int PT_FLOAT = 3;
		public static final int PT_STRING = 4;
		public static final int PT_OBJECT = 8;
		public static final int PT_OBJECTLIST = 9;
		public static final int PT_IDENTITY = 10;
		public static final int PT_TEXT = 11;
		public static final int PT_FILEBROWSE = 12;
		public static final int PT_DATE = 14;
		public static final int PT_TIME = 13;
		public static final int PT_DATETIME = 7;
		public static final int PT_EMAIL = 15;
		public static final int PT_CHECKBOX = 16;
		public static final int PT_URL = 17;
		public static final int PT_BINARY = 18;
		public static final int PT_INLINE = 19;
		public static final int PT_INLINEATTACHMENTURL = 20;
		public static final int PT_ICONATTACHMENTURL = 21;
		public static final int PT_FSATTACHMENT = 22;
		public static final int PT_DROPDOWN = 5;
		public static final int PT_PASSWORD = 27;
		public static final int PT_CATEGORY = 28;
		public static final int PT_PERCENTAGE = 29;
		public static final int PT_PHONE = 30;
		public static final int PT_HTML = 31;		
	}

	/**
	 * PropertyInfo PropertyUsage Types
	 */
	public class PropertyUsageType {

		/**
		 * Usage types run from 1 to 5.
		 */
		public static final int USERNAME = 1;
		public static final int PASSWORD = 2;
		public static final int EXTERNAL_USERNAME = 3;
		public static final int EXTERNAL_PASSWORD = 4;
		public static final int INVISIBLE = 5;
	}

	/**
	 * Kind of constraints
	 */
	public class ConstraintType {

		/**
		 * Property's Constraint Type
		 */
		public final static int CT_INTRANGE = 1;
		/**
		 * Constraint types are 1, 3 and 4.
		 */
		public final static int CT_ENUM = 3;
		public final static int CT_DIMENSION = 4;
	}

	/**
	 * Enum for predef action enum
	 */
	public class PredefAction {

		/**
		 * Predefined actions use negative codes from -1 to -8, so they never equal the positive
		 * ids in ActionId. Cancel (-3) is declared after Delete (-4).
		 */
		public final static int New = -1;
		public final static int Save = -2;
		public final static int Delete = -4;
		public final static int Cancel = -3;
		public final static int Login = -5;
		public final static int Open = -6;
		public final static int ResetPwd = -7;
		public final static int ChangePwd = -8;
	}

	/**
	 * Enum for Layout Permissions
	 */
	public class Style {

		/**
		 * Each permission is a distinct power of two from 1 to 2048, so twelve flags fit in the
		 * low 12 bits of one int. For example ReadOnly | AllowNavigate = 4 | 64 = 68, and 68 &
		 * AllowEdit is 0.
		 */
		public final static int Admin = 1;
		public final static int User = 2;
		public final static int ReadOnly = 4;
		public final static int AllowCreate = 8;
		public final static int AllowEdit = 16;
		public final static int AllowDelete = 32;
		public final static int AllowNavigate = 64;
		public final static int FlowLayout = 128;
		public final static int Print = 256;
		public final static int ShowAll = 512;
		public final static int AllowClone = 1024;
		public final static int LeftPaneHorizontal = 2048;
	}

	/**
	 * Enum for Confirmation Reponses
	 */
	public class ConfirmationResponse {

		/**
		 * Responses are 0, 1 and 2; OK is 0 here and in ConfirmationMode, but the two groups are
		 * separate.
		 */
		public final static int OK = 0;
		public final static int CANCEL = 1;
		public final static int CLOSE = 2;
	}

	/**
	 * Enum for Milliseconds to display the Messages
	 */
	public class DISPLAYMESSAGE {

		/**
		 * 15000 ms is 15 seconds, and the second value, 3000 ms, is 3 seconds.
		 */
		public final static int MILLISECONDSTODISPLAYMESSAGE = 15000;
		public final static int MILLISECONDSTODISPLAYMESSAGE2 = 3000;
	}

	/**
	 * Enum for Confirmation Modes
	 */
	public class ConfirmationMode {

		/**
		 * Confirmation modes are 0, 1, 2, 3 and 5.
		 */
		public final static int OK = 0;
		public final static int SAVE = 1;
		public final static int DELETE = 2;
		public final static int YESNO = 3;
		public final static int ACCEPTCANCEL = 5;
	}

	/**
	 * Enum for Confirmation For
	 */
	public class ConfirmationFor {

		public final static int ACTION_UNSAVED_CONFIRMATION = 2;
	}

	/**
	 * Enum to set Store Limits
	 */
	public class StoreLimit {

		/**
		 * Store limits are plain counts: 50, 10 and 25.
		 */
		public final static int Image = 50;
		public final static int Advt = 10;
		public final static int Layout = 25;
	}

	/**
	 * Enum for Predefined Action Type
	 */
	public class PredefActionType {

		/**
		 * Predefined action types run from 1 to 14, each distinct. They share names but not values
		 * with the negative PredefAction codes: Save is 3 here and -2 there.
		 */
		public final static int Load = 1;
		public final static int Delete = 2;
		public final static int Save = 3;
		public final static int Cancel = 5;
		public final static int New = 4;
		public final static int Search = 6;
		public final static int Previous = 7;
		public final static int Next = 8;
		public final static int Set = 9;
		public final static int ModalRet = 10;
		public final static int ModalClose = 11;
		public final static int CustomAction = 12;
		public final static int Back = 13;
		public final static int AddRecord = 14;
	}

	/**
	 * Enum for Action Display Locations
	 */
	public class ActionDisplayLocation {

		/**
		 * TopAndBottom equals Top | Bottom (1 | 2 = 3), so bit tests for 1 and for 2 both succeed
		 * on it.
		 */
		public final static int Top = 1;
		public final static int Bottom = 2;
		public final static int TopAndBottom = 3;
	}

	/**
	 * Enum for ActionModes
	 */
	public class ActionMode {

		/**
		 * Action modes run from 1 to 6; None is 1, not 0.
		 */
		public final static int None = 1;
		public final static int WebSvc = 2;
		public final static int WebPage = 3;
		public final static int JS = 4;
		public final static int ClFilterAction = 5;
		public final static int ClAction = 6;
	}

	/**
	 * Enum for the Action Styles
	 */
	public class ActionStyle {

		/**
		 * Action styles run from 1 to 3.
		 */
		public final static int Button = 1;
		public final static int Link = 2;
		public final static int Hidden = 3;
	}

	/**
	 * Enum for layoutevent types
	 */
	public class LAYOUTEVENT {

		/**
		 * Layout event codes are not contiguous. Most lie between 1 and 40, while
		 * SET_VALUE_WITH_COMPOSITE stands far above them at 10008.
		 */
		public final static int LAYOUT_EVENT_TYPE_MENUCLICK = 1;
		public final static int LAYOUT_EVENT_TYPE_ROWCLICK = 2;
		public final static int LAYOUT_EVENT_TYPE_SAVE = 3;
		public final static int LAYOUT_EVENT_TYPE_CANCEL = 4;
		public final static int LAYOUT_EVENT_TYPE_NEW = 5;
		public final static int LAYOUT_EVENT_TYPE_REFRESH = 7;
		public final static int LAYOUT_EVENT_TYPE_LOAD = 8;
		public final static int LAYOUT_EVENT_TYPE_RESET = 9;
		public final static int LAYOUT_EVENT_TYPE_SET_VALUE_WITH_COMPOSITE = 10008;
		public final static int LAYOUT_EVENT_TYPE_BACK = 29;
		public final static int LAYOUT_EVENT_TYPE_PERSIST = 16;
		public final static int LAYOUT_EVENT_TYPE_SET = 17;
		public final static int LAYOUT_EVENT_TYPE_OPEN = 20;
		public final static int LAYOUT_EVENT_TYPE_SHOW_IMAGE = 34;
		public final static int LAYOUT_EVENT_TYPE_BACK_REFRESH = 33;
		public final static int LAYOUT_EVENT_TYPE_HOME_REFRESH = 35;
		public final static int LAYOUT_EVENT_TYPE_SET_TITLE = 32;
		public final static int LAYOUT_EVENT_TYPE_VOTE_POLL = 36;//For voting the poll
		public final static int LAYOUT_EVENT_TYPE_OPEN_URL = 37;//For opening the url in browser
		public final static int LAYOUT_EVENT_TYPE_OPEN_EMAILCLIENT = 38;//For opening the default email client
		public final static int LAYOUT_EVENT_TYPE_OPEN_VIDEO = 39;
		public final static int LAYOUT_EVENT_TYPE_OPEN_MAP = 40;
	}

	public class PANELTYPE {

		/**
		 * Panel types run from 0 to 3, with ROOT at 0.
		 */
		public final static int ROOT = 0;
		public final static int BODY = 1;
		public final static int ACTION = 2;
		public final static int ADS = 3;
	}

	public class COLOR {

		/**
		 * Both values fit in 24 bits, so their top byte is zero.
		 */
		public final static int QUICKSEARCHLABEL = 0xffffff;
		public final static int QUICKSEARCHLABELALT = 0xd3d3d3;
	}

	public class ADT_CONTEXT {

		/**
		 * Context codes run from 1 to 6.
		 */
		public final static int All = 1;
		public final static int Changed = 2;
		public final static int Default = 3;
		public final static int None = 4;
		public final static int MultiselectDefault = 5;
		public final static int FilterActionDefault = 6;
	}

	public class COMPONENT {

		/**
		 * Component codes are 1 and 2, the same numbers as the two PermissionCode values, but the
		 * groups are separate.
		 */
		public final static int CAMERA = 1;
		public final static int SETTINGS = 2;
	}

	public class PermissionCode {
		public final static int PERMISSION_APP_LAUNCH = 1;
		public final static int PERMISSION_CAMERA_SCAN = 2; 
	}
	
	/**
	 * GlobalConfig is a static nested class, which lets it hold mutable static fields; all of its
	 * state is shared across the whole process.
	 */
	public static class GlobalConfig {

		/**
		 * Maps the id, as a decimal string such as "2037", to the row's value. Init fills it and
		 * GetValue reads it.
		 */
		private static Hashtable _globalconfig = new Hashtable();

		/**
		 * These fields keep their initial values until Init reads a row with the matching id. The
		 * integer fields change only when that row's value is non-empty.
		 */
		private static String _MCDateFormat = "EEEE, dd MMMM yyyy";
		private static String _MCTimeFormat = "HH:mm";
		private static int _MCCopyApptToCal = 1;
		private static int _MCApptReminder = 0;
		/**
		 * The numbers carry no unit in this code. The defaults are 300 here and 180 for
		 * _MCAutoSyncInterval and _MCFwdSyncInterval.
		 */
		private static int _MCApptReminderInterval = 300;
		private static int _MCAutoSync = 1;
		private static int _MCAutoSyncInterval = 180;
		private static String _MCAppName = "MCApp";
		private static int _MCSplashDuration = 500;
		private static int _MCDefaultPageSize = 25;
		private static String _MCTnCMessage = "";
		private static String _MCTnCUrl = "";
		private static String _MCTnCTitle = "";
		private static int _MCAppointmentsActive = 1;
		private static String _MCiPhoneConfTZ = "America/Chicago";
		/**
		 * The default of 3 is returned by GetMCAllowOffline until row 2060 supplies another
		 * number.
		 */
		private static int _MCAllowOffline = 3;
		private static int _MCSleepModulo = 25;
		private static int _MCSleepInterval = 0;
		private static String _MCOnlineFilters = "";
		private static String _MCAlternateLink = "";
		private static String _MCNotifications = "";
		private static int _MCFwdSyncInterval = 180;
		private static int _AnonymousLogin = 2; //No authentication when 2
		private static int _TurnOffMenuClickTracking = 0; //0-track 1-do not track
		private static int _AllowFwdSyncOfMenuClickTracking = 1;
		private static String _MCTrackFilters = "";
		private static String _MCTrackLayouts = "";
		private static int _SyncAsSynchronous = 0;
		/**
		 * _Appfooter is public and accessed directly, without _syncobj. Init assigns it under the
		 * lock, but readers of the field take no lock.
		 */
		public static String _Appfooter = "";
		/**
		 * This is the lock object shared by every getter below, SetMCAutoSync and Init's update
		 * loop.
		 */
		private static Object _syncobj = new Object();
		
		/**
		 * The three ? placeholders are filled in order with id, name and value. INSERT OR REPLACE,
		 * SQLite syntax, replaces an existing row that conflicts on a unique or primary key
		 * instead of failing.
		 */
		private static String SETCONFIGSQL = "INSERT OR REPLACE INTO GlobalConfig(cGlobalConfigId, cName,cValue) VALUES (?,?, ?)";
		/**
		 * The column order, id then value, is what Init relies on when it reads column 0 and
		 * column 1.
		 */
		private static String GLOBOBJSELECT = "SELECT cGlobalConfigID, cValue from globalconfig";

		/**
		 * Turns the id into a decimal string and sends the statement through the same
		 * GetRowsForRawSQL call used for queries, ignoring its result. It changes neither the
		 * static fields nor _globalconfig, so a value written here reaches the getters only on a
		 * later Init. It takes no lock itself.
		 */
		public static void SetGlobalConfig(int propertyid, String name, String value) {

			String[] params={Integer.toString(propertyid),name,value};
			StoreMgr.FilterResultStore.GetRowsForRawSQL(SETCONFIGSQL, params);
		}

		/**
		 * Each getter returns its field while holding _syncobj, so it cannot run while Init is
		 * inside its update loop.
		 */
		public static String GetMCiPhoneConfTZ() {
			synchronized (_syncobj) {
				return _MCiPhoneConfTZ;
			}
		}

		public static String GetMCDateFormat() {
			synchronized (_syncobj) {
				return _MCDateFormat;
			}
		}

		public static String GetTnCMessage() {
			synchronized (_syncobj) {
				return _MCTnCMessage;
			}
		}

		public static String GetTnCUrl() {
			synchronized (_syncobj) {
				return _MCTnCUrl;
			}
		}

		public static String GetTnCTitle() {
			synchronized (_syncobj) {
				return _MCTnCTitle;
			}
		}

		/**
		 * The int field widens to long on return; the default is 500.
		 */
		public static long GetMCSplashDuration() {
			synchronized (_syncobj) {
				return _MCSplashDuration;
			}
		}

		public static int GetMCDefaultPageSize() {
			synchronized (_syncobj) {
				return _MCDefaultPageSize;
			}
		}

		public static String GetMCAppName() {
			synchronized (_syncobj) {
				return _MCAppName;
			}
		}

		public static String GetMCTimeFormat() {
			synchronized (_syncobj) {
				return _MCTimeFormat;
			}
		}

		/**
		 * Returns true for any nonzero value, such as 1 or 2, and false only for 0.
		 */
		public static boolean CopyApptToCal() {
			synchronized (_syncobj) {
				if (_MCCopyApptToCal == 0)
					return false;
				else
					return true;
			}
		}

		/**
		 * Only reads state. Like CopyApptToCal, it returns true for any nonzero _MCApptReminder,
		 * while GetMCApptReminder returns the raw int.
		 */
		public static boolean SetApptReminder() {
			synchronized (_syncobj) {
				if (_MCApptReminder == 0)
					return false;
				else
					return true;
			}
		}

		public static int GetMCApptReminder() {
			synchronized (_syncobj) {
				return _MCApptReminder;
			}
		}

		public static int GetMCApptReminderInterval() {
			synchronized (_syncobj) {
				return _MCApptReminderInterval;
			}
		}

		public static int GetMCAutoSync() {
			synchronized (_syncobj) {
				return _MCAutoSync;
			}
		}

		/**
		 * Changes only the in-memory value. It neither writes the table nor calls
		 * Application.setAutoSyncEnabled, and a later Init that reads row 2042 overwrites it.
		 */
		public static void SetMCAutoSync(int autoSync) {
			synchronized (_syncobj) {
				_MCAutoSync = autoSync;
			}
		}

		public static int GetMCAutoSyncInterval() {
			synchronized (_syncobj) {
				return _MCAutoSyncInterval;
			}
		}

		/**
		 * Returns _MCFwdSyncInterval, which row 2093 sets.
		 */
		public static int GetMCFSyncInterval() {
			synchronized (_syncobj) {
				return _MCFwdSyncInterval;
			}
		}

		public static int GetMCAllowOffline() {
			synchronized (_syncobj) {
				return _MCAllowOffline;
			}
		}

		public static int GetMCSleepModulo() {
			synchronized (_syncobj) {
				return _MCSleepModulo;
			}
		}

		public static int GetMCSleepInterval() {
			synchronized (_syncobj) {
				return _MCSleepInterval;
			}
		}

		public static String GetMCOnlineFilters() {
			synchronized (_syncobj) {
				return _MCOnlineFilters;
			}
		}

		public static String GetMCAlternateLink() {
			synchronized (_syncobj) {
				return _MCAlternateLink;
			}
		}

		public static String GetMCNotifications() {
			synchronized (_syncobj) {
				return _MCNotifications;
			}
		}
		/**
		 * Returns 2 until row 2026 supplies another number.
		 */
		public static int GetAnonymousLoginValue() {
			synchronized (_syncobj) {
				return _AnonymousLogin;
			}
		}
		/**
		 * Returns the raw int; the field's comment gives what 0 and 1 mean.
		 */
		public static int GetMCMenuClickTracking() {
			synchronized (_syncobj) {
				return _TurnOffMenuClickTracking;
			}
		}
		public static int GetMCFwdSyncMenuClickTracking() {
			synchronized (_syncobj) {
				return _AllowFwdSyncOfMenuClickTracking;
			}
		}
		public static int GetMCSyncAsSynchronous() {
			synchronized (_syncobj) {
				return _SyncAsSynchronous;
			}
		}
		public static String GetMCTrackFilters() {
			synchronized (_syncobj) {
				return _MCTrackFilters;
			}
		}

		public static String GetMCTrackLayouts() {
			synchronized (_syncobj) {
				return _MCTrackLayouts;
			}
		}
		/**
		 * Works without _syncobj: Hashtable methods each lock the table itself, not _syncobj. The
		 * key must be the decimal id string, such as GetValue("2037"). An absent key and a stored
		 * empty value both return "", and a null key makes Hashtable throw NullPointerException.
		 */
		public static String GetValue(String key) {

			if (_globalconfig.containsKey(key))  {
				return (String) _globalconfig.get(key);
			}
			else {
				return "";
			}
		}

		/**
		 * Needs StoreMgr.FilterResultStore and Application's config manager to be ready before it
		 * is called. It can run again; each call re-applies every row and repeats the side effects
		 * in cases 2042, 2043 and 2080.
		 */
		public static void Init() {

			// The query runs before the lock is taken, so getters are not blocked during the
			// database read.
			DAOInstanceData di = StoreMgr.FilterResultStore.GetRowsForRawSQL(GLOBOBJSELECT, (String[])null);
			// When RecordList is null, Init returns with no changes and does not write the device
			// type row.
			if (di.RecordList != null) {
				int nRecords = di.RecordList.size();
				String val;

				// The whole loop runs under the lock, so a getter called meanwhile waits until
				// every row has been applied and then sees the new values together.
				synchronized (_syncobj) {
					// Set only by a row with id 2066. When no such row is read, the value from
					// CONFIG_ID_DEVICETYPE is written to the table after the loop.
					boolean devicetypefound = false;
					for (int r = 0; r < nRecords; r++) {

						DAOInstanceData row = di.RecordList.elementAt(r);
						// Column 0 holds the id and column 1 the value, in the order GLOBOBJSELECT
						// names them. A non-numeric id, or a non-numeric value in one of the
						// integer cases below, throws NumberFormatException out of Init. Rows
						// after it are then not applied and the device type row is not written.
						// An empty value in an integer case keeps the setting as it was.
						int propertyid= Integer.parseInt(row.DataList.elementAt(0).Value); 
						val = row.DataList.elementAt(1).Value;
						// False for both null and "". The integer cases test it, so a blank value
						// leaves the current number in place.
						boolean hasValue = val != null && val.length() > 0;
						// Ids with no case here are only cached in _globalconfig. The string cases
						// 2037 and 2038 assign val as it is, null included.
						switch (propertyid) {

							//GlobalConfig here
							case 2037: _MCDateFormat = val;
								break;
							case 2038: _MCTimeFormat = val;
								break;
							// Any nonzero number makes CopyApptToCal return true.
							case 2039: if (hasValue) _MCCopyApptToCal = Integer.parseInt(val);
								break;
							case 2040: if (hasValue) _MCApptReminder = Integer.parseInt(val);
								break;
							case 2041: if (hasValue) _MCApptReminderInterval = Integer.parseInt(val);
								break;
							// Auto sync is enabled only when the value is exactly 1, so "0" and
							// "2" both disable it. Application.setAutoSyncEnabled is called on
							// every Init that reads this row, even when the value is unchanged.
							case 2042: 
								if (!hasValue) break;
								_MCAutoSync = Integer.parseInt(val);
								boolean enable = _MCAutoSync == 1 ? true:false;
								Application.setAutoSyncEnabled(enable);
								break;
							case 2043:
								if (!hasValue) break;
								int newautosyncinterval= Integer.parseInt(val);
								// The schedulers are reset only when the interval changes. With a
								// stored 180, a row value of "300" triggers a reset, while "180"
								// does not.
								if (_MCAutoSyncInterval != newautosyncinterval ) {
									_MCAutoSyncInterval = newautosyncinterval;
									Application.resetSchedulers();
								} else {
									_MCAutoSyncInterval = newautosyncinterval;
								}
								break;
							case 2044: if (hasValue) _MCAppointmentsActive = Integer.parseInt(val);
								break;
							// For these string settings a null value becomes "", so the getters
							// return "" rather than null.
							case 2045:
								if (val == null) val = "";
								_MCTnCMessage = val;
								break;
							case 2046: if (hasValue) _MCDefaultPageSize = Integer.parseInt(val);
								break;
							case 2047:
								if (val == null) val = "";
								_MCTnCTitle = val;
								break;
							case 2048:
								if (val == null) val = "";
								_MCTnCUrl = val;
								break;
							case 2049:
								if (val == null) val = "";
								_MCiPhoneConfTZ = val;
								break;
							// The device type is read from the config manager for each such row.
							// Row 2063 applies only when it equals Device.BB (2), and row 2064
							// only when it equals Device.ADD (1); on any other device type both
							// rows are ignored.
							case 2063: if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE) == Constants.Device.BB) _MCOnlineFilters = val;
								break;
							case 2064: if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE) == Constants.Device.ADD) _MCOnlineFilters = val;
								break;
							case 2081:
								if (val == null) val = "";
								_Appfooter = val;
								break;
							// hasValue was computed before val was replaced, so a null value still
							// skips the parse and keeps the current number.
							case 2060:
								if (val == null) val = "";
								if (hasValue) _MCAllowOffline = Integer.parseInt(val);
								break;
							case 2061:
								if (val == null) val = "";
								if (hasValue) _MCSleepModulo = Integer.parseInt(val);
								break;
							case 2062:
								if (val == null) val = "";
								if (hasValue) _MCSleepInterval = Integer.parseInt(val);
								break;
							// The refresh runs while _syncobj is held, on every Init that reads
							// this row. When getTheNM() returns null, the value is stored without
							// a refresh.
							case 2080: _MCNotifications = val;
								if (Application.getTheNM() != null ) {
									Application.getTheNM().refresh();
								}
								break;
							// The value of this row is kept only in _globalconfig; the case merely
							// records that the row exists.
							case 2066:
								devicetypefound = true;
								break;
							case 2093:
								if (hasValue) _MCFwdSyncInterval= Integer.parseInt(val);
								break;
							// Only a non-empty value changes the anonymous login setting from its
							// default of 2.
							case 2026:
									if (hasValue) _AnonymousLogin = Integer.parseInt(val);
								break;
							case 2119:
									if (hasValue) _TurnOffMenuClickTracking = Integer.parseInt(val);
								break;
							case 2120:
								if (hasValue) _AllowFwdSyncOfMenuClickTracking = Integer.parseInt(val);
							break;
							// A null value is stored as "" for both tracking lists.
							case 2121:
									if (val == null) val = "";
									_MCTrackFilters = val;
								break;
							case 2141:
								if (val == null) val = "";
								_MCTrackLayouts = val;
							break;
							// A blank value leaves the current setting, 0 by default.
							case 2138:
								if (hasValue) _SyncAsSynchronous= Integer.parseInt(val);
							break;
							// Like row 2064, this row applies only when the device type equals
							// Device.ADD (1).
							case 2102:
								if (Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE) == Constants.Device.ADD) _MCAlternateLink = val;
							break;
						}
						// Every row is cached here under its id as a decimal string, including ids
						// the switch ignores. Where a case above replaced null with "", the
						// replaced value is stored, because val was reassigned; any other null is
						// stored as "" too. A repeated id overwrites the earlier entry, so the last
						// row read wins.
						_globalconfig.put(Integer.toString(propertyid),val == null ? "" : val);
					}
					// store the device type once if it is not yet in the global config
					if (!devicetypefound)
						SetGlobalConfig(2066,"MCDeviceType",Integer.toString(Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE)));
				}
			}
		}
	}
}
