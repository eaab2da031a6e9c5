/*
 * Builds, in init, a static table from service keys to WebMethodObj entries and answers lookups
 * for a method's name, parameter names and return type; init has to run before any key lookup. For
 * example "EZREADER_RUN_FILTER" resolves to "Reader.asmx/RunFilter2" with the single parameter
 * "runInfo" and return type "DAOIDM". Actions given as DAOAction or DAOCompositeAction bypass the
 * table: their name and parameters come from the action itself and their return type is fixed.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;

import java.util.Hashtable;

/**
 * Maps service keys to the web method name, parameter list and return type.
 */
public class ServiceHelper {
	/**
	 * Stays null until init runs; each init call replaces it with a freshly built table.
	 */
	static Hashtable webMethods = null;
	/**
	 * WebMethodObj is an inner class, so every entry needs an enclosing instance; this single
	 * helper supplies it.
	 */
	final static ServiceHelper helper = new ServiceHelper();
	public static final String HEADER_CONTENTTYPE = "content-type";
	public static final String CONTENTTYPE_APPJSON = "application/json";
	public static final String CONTENTTYPE_TEXTHTML = "text/html";
	public static void init(){
		webMethods = new Hashtable();

		webMethods.put("META_GET_LAYOUT_COMPOSITES", helper.new WebMethodObj("MetaManager.asmx/GetLayoutAndComposites2",new String[] {"LayoutIds"},"DAOADTLayout"));
		webMethods.put("META_GET_LOGINSCHEME_PROPERTIES", helper.new WebMethodObj("MetaManager.asmx/GetLoginSchemeProperties",new String[] {"loginSchemeId"},"DAOADTGroup"));
		webMethods.put("META_GET_GROUP_FOR_FILTER", helper.new WebMethodObj("MetaManager.asmx/GetGroupForFilter",new String[] {"id"},"DAOADTGroup"));
		webMethods.put("META_GET_MENU", helper.new WebMethodObj("MetaManager.asmx/GetMenu",new String[] {"menuId"},"DAOADTMenu"));
		webMethods.put("EZREADER_LOGIN", helper.new WebMethodObj("Reader.asmx/Login",new String[] {"instanceData","appKey"},"DAOAuthResult"));
		webMethods.put("EZREADER_RUN_FILTER", helper.new WebMethodObj("Reader.asmx/RunFilter2",new String[] {"runInfo"},"DAOIDM"));
		webMethods.put("EZREADER_LOGIN_ANONYMOUS", helper.new WebMethodObj("Reader.asmx/LoginAnonymous",new String[] {"loginLayoutId","appKey","imei"},"DAOAuthResult"));
		webMethods.put("EZREADER_CHANGE_PASSWORD", helper.new WebMethodObj("Reader.asmx/ChangePassword",new String[] {"instanceData","appKey"},"DAOAuthResult"));
		webMethods.put("EZSERVICE_CREATE_INSTANCE", helper.new WebMethodObj("Service.asmx/CreateInstance",new String[] {"instanceData","rowMapping"},"DAOOpResult"));
		webMethods.put("EZSERVICE_UPDATE_INSTANCE", helper.new WebMethodObj("Service.asmx/UpdateInstance",new String[] {"instanceData","rowMapping"},"DAOOpResult"));
		webMethods.put("EZSERVICE_DELETE_INSTANCE", helper.new WebMethodObj("Service.asmx/DeleteInstance",new String[] {"objectType","instanceId"},"int"));
		// An empty parameter array marks a method that is called with no arguments.
		webMethods.put("CU_GET_ADCONFIG", helper.new WebMethodObj("CommunityUser.asmx/GetAdConfig",new String[] {},"DAOAdConfig"));
		webMethods.put("CU_GET_ADS", helper.new WebMethodObj("CommunityUser.asmx/GetAds",new String[] {"adRequest"},"DAOAdResponse"));
		webMethods.put("CU_GET_MODIFIEDOBJECTS", helper.new WebMethodObj("CommunityUser.asmx/GetModifiedObjects",new String[] {"instanceData"},"DAOADTLayout"));
		webMethods.put("CU_GET_MODIFIEDOBJECTS_TS", helper.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsAfterTS",new String[] {"ot","ts"},"DAOIDM"));
		webMethods.put("CU_GET_MODIFIED_OBJECTS_INFO", helper.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsInfo",new String[] {"ot","ts"},"Integer"));
		webMethods.put("CU_SUBMIT_FEEDBACK", helper.new WebMethodObj("CommunityUser.asmx/SubmitFeedback",new String[] {"pollId","questionnaireId","voteType","endTime","votes","voter"},"DAOADTPollResult"));
		webMethods.put("CU_GET_MOBJECTS_ID", helper.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsWithId",new String[] {"ot","id","id2"},"DAOIDM"));
		webMethods.put("CU_REGISTER_MOBILE_DEVICE", helper.new WebMethodObj("CommunityUser.asmx/RegisterMobileDevice",new String[] {"deviceId"},"Integer"));
		webMethods.put("CU_HANDLE_PNREGISTRATION", helper.new WebMethodObj("CommunityUser.asmx/HandlePNRegistration",new String[] {"deviceId","regId","isDelete"},"Integer"));
		webMethods.put("CA_FORWARDSYNC", helper.new WebMethodObj("CommunityAdmin.asmx/ForwardSync",new String[] {"instanceData"},"DAOInstanceData"));
	}
	
	/**
	 * Before init the table is null, and an unknown key yields a null entry; both end in a
	 * NullPointerException here and in the two key lookups below.
	 */
	public static String[] getServiceParamList(String key){
		return ((WebMethodObj)webMethods.get(key)).paramList;
	}
	
	public static String getServiceName(String key){
		return ((WebMethodObj)webMethods.get(key)).name;
	}
	
	public static String getServiceReturnType(String key){
		return ((WebMethodObj)webMethods.get(key)).retType;
	}
	
	/**
	 * The context alone picks the single parameter name: Default gives "instanceId",
	 * MultiselectDefault gives "instanceIds", and any other context gives "instanceData".
	 */
	public static String[] getServiceParamList(DAOCompositeAction action){
		if(action.Context == Constants.ADT_CONTEXT.Default)
			return new String[]{"instanceId"};
		else if(action.Context == Constants.ADT_CONTEXT.MultiselectDefault)
			return new String[]{"instanceIds"};
		else
			return new String[]{"instanceData"};
	}
	
	public static String getServiceName(DAOAction action){
		// ServiceUrl "Svc.asmx" and MethodName "Run" give "Svc.asmx/Run"; nothing is trimmed, so a
		// ServiceUrl ending in "/" yields a double slash.
		return action.ServiceUrl + "/"+action.MethodName;
	}
	
	public static String getServiceReturnType(DAOCompositeAction action){
		// The action is not read; every composite action maps to "DAOOpResult".
		return "DAOOpResult";
	}
	
	/**
	 * One table entry; the constructor stores the given parameter array itself, not a copy, so
	 * later changes to that array show through getServiceParamList.
	 */
	class WebMethodObj{
		String name;
		String[] paramList;
		private String retType;
		
		public WebMethodObj(String name, String[] paramList, String retType){
			this.name= name;
			this.paramList= paramList;
			this.retType = retType;
		}
	}
}
