/*
 * Runs a sign-in form. On render it rebuilds the login credential from the credential store and
 * the group's login-scheme mappings. If the first value is non-blank it signs in at once;
 * otherwise it draws the form with Sign In and an optional Reset Password action. DoLogin sends
 * the credential through CommMgr with a cookie tagged EZREADER_LOGIN, and Notify passes the reply
 * to handleLogin. On success, a terms-and-conditions dialog may come first; the three-argument
 * handleLogin then stores the credential, a password-free copy of the login data, the token, the
 * user id and the home layout before calling Application.didLogin. The static resetCredentials and
 * invalidateUser methods clear the shared credential state.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

public class Login extends FormView implements INotify {

   /**
    * Link text added above the actions in ReRender when non-empty; LoadCompData fills it and
    * passes it through Utilities.replaceFirst to put ConfigStrings.STR_URL in place of the
    * "ConstantString.STR_URL" marker.
    */
   private String _MCAlternateLink;

   /**
    * Set by each DoLogin call and read when the reply arrives. After a failed automatic login,
    * handleLogin calls Render again; because resetCredentials has just stored "Failed",
    * GetLoginCredential returns null and the form is drawn instead of retrying.
    */
   boolean _autoLogin = false;

   /**
    * Read from the "ResetPassword" comp data, default false; decides whether ReRender adds the
    * Reset Password action.
    */
   boolean _showResetPassword = false;
   
   public Login() {
   }

   public Login(Layout parentLayout, LayoutCell parentLayoutCell, DAOADTComposite valDAOADTComposite) {
      super(parentLayout, parentLayoutCell, valDAOADTComposite);
   }

   /**
    * The clone shares the same composite metadata object and takes the given layout and cell; its
    * login flags start at their defaults.
    */
   public Composite Clone(Layout parentLayout, LayoutCell parentLayoutCell) {
      Login retComp = new Login();
      retComp._daoADTComposite = this._daoADTComposite;
      retComp._layout = parentLayout;
      retComp._layoutCell = parentLayoutCell;
      return retComp;

   }
   
   /**
    * Looks only at the first entry, which is the first mapped field in group.Fields order. A null
    * credential or null list gives false, for example when the last login status is "Failed". An
    * empty list makes elementAt(0) throw, which Render's catch passes on.
    */
   private boolean isCredentialPresent(DAOInstanceData loginCred) {
      boolean exists = false;
      if(loginCred != null && loginCred.DataList != null ) {
         DAOPropertyData propertyData = loginCred.DataList.elementAt(0);
         if(propertyData != null && propertyData.Value != null && propertyData.Value.trim().length() > 0) {
            exists = true;
         }
      }
      return exists;
   }

   /**
    * Clears the composite's configured actions and loads comp data, then either signs in
    * automatically or draws the form. Exceptions go to RenvoliaException.InnerException and are
    * not rethrown.
    */
   public void Render(Vector renderValues) {
      // Setup data
      _group = (DAOADTGroup)_daoADTComposite.Meta;

      _daoADTComposite.Composite.CompositeActions = null;
      this.LoadCompData();
      try {
         DAOInstanceData loginCred = GetLoginCredential();
         
         // On the automatic path nothing is drawn yet; the form appears only if the login fails
         // and handleLogin calls Render again.
         if( isCredentialPresent(loginCred))
            DoLogin(true);
         else {
            this.ReRender(null);
         }
      } catch (Exception ex) {
         RenvoliaException.InnerException(ex);
      }
   }

   public void ReRender(Vector renderValues) {
      // FormView.Render runs first because the link and action calls below work on the
      // _devComposite it prepares.
      super.Render(renderValues);
      if (_MCAlternateLink != null && _MCAlternateLink.length() > 0)
      {
         _devComposite.addLink(_MCAlternateLink);
      }
      _devComposite.addAction("Sign In",null, Constants.PredefAction.Login);
      if(_showResetPassword){
         _devComposite.addAction("Reset Password",null, Constants.PredefAction.ResetPwd);
      }
      _devComposite.redrawActions();
      setLoadCompleted();
   }

   public void LoadCompData() {
      _showResetPassword = getCDValue("ResetPassword", false);
      _MCAlternateLink = this.getCDValue("MCAlternateLink", "");
      _MCAlternateLink = Utilities.replaceFirst(_MCAlternateLink,"ConstantString.STR_URL", ConfigStrings.STR_URL);
   }

   /**
    * Only replies whose cookie method is EZREADER_LOGIN are handled; any other reply is ignored.
    */
   public void Notify(ExecutionContext context, Response response) {
      Cookie cookie = (Cookie)context.getCookie();
      if (cookie.getMethod().equals("EZREADER_LOGIN")) {
         handleLogin(response, cookie);
      }
   }

   /**
    * Any action other than ResetPwd, Sign In included, is treated as a login request and submitted
    * only if the mandatory fields pass.
    */
   public void notifyAction(int action,Object param) {
      if (action == Constants.PredefAction.ResetPwd){
         try {
            Application.getTheLM().Load(Constants.Layout.LAYOUT_MC_RESET_PASSWORD, null);
         } catch (RenvoliaException ex) {
            RenvoliaException.InnerException(ex);
            ex.printStackTrace();
         }
      } 
      else{
         if (validateMandatoryFields())
            DoLogin(false);
      }
   }

   protected boolean validateMandatoryFields() {
      return super.validateMandatoryFields();
   }


   /**
    * On the manual path the typed values are stamped with the data-source id and saved to the
    * credential store. The status is then cleared so GetLoginCredential does not see an earlier
    * "Failed" and return null.
    */
   public void DoLogin(boolean autoLogin) {
      _autoLogin = autoLogin;
      if( !autoLogin ) {
         int id = _daoADTComposite.Composite.DataSource;
         DAOInstanceData loginCred = getInstanceData(true);
         loginCred.InstanceId = id;
         PersistCredential(loginCred);
         StoreMgr.CredentialStore.StoreLoginStatus(""); //Reset the status to take the newly entered value
      }
      
      // The value sent is rebuilt from the store and layout data rather than taken straight from
      // the form, so both paths send the same shape of record.
      DAOInstanceData userTokenCopy = GetLoginCredential();

      Cookie loginCookie = new Cookie("EZREADER_LOGIN", null, userTokenCopy);

      try {
         // The cookie carries the same instance that the success path later copies without its
         // password fields.
         CommMgr.execute(true, loginCookie, "EZREADER_LOGIN", this, new Object[] { userTokenCopy,"app" });
      } catch (Exception ex) {
          RenvoliaException.InnerException(ex);
          ex.printStackTrace();
      }

   }

   /**
    * A transport error shows a generic message. A server error shows the server's message, clears
    * the stored credentials and redraws the form after an automatic attempt. On success the rest
    * runs only when the value from getValue(9) is not "1"; when it is "1" this method does nothing
    * more.
    */
   private void handleLogin(Response response, Cookie cookie) {
      // Handle error conditions
      if (response.getError().getErrorCode() != 0){
         Confirmation.showStatus("Login failed");
      } else {
         final DAOAuthResult result = (DAOAuthResult)response.getRetObject(); 
         if(result.ErrorCode != 0 ) {
            Confirmation.showStatus(result.ErrorMsg);
            resetCredentials();
            if (_autoLogin)
               Render(null);
         } else {
            final String fb=Application.getTheConfigMgr().getValue(9);
            if (fb==null || fb=="" || !fb.equals("1"))
            {
               String tAndCMsg = Constants.GlobalConfig.GetTnCMessage();
               // When a terms message exists, the credential store is reset and the token is set
               // before the dialog shows. Because the store was reset, accepting re-saves the
               // credential that was sent, taken from the cookie.
               if(tAndCMsg !="" && tAndCMsg.length() >0)
               {
                  StoreMgr.CredentialStore.Reset();
                  
                  IDevTAndC tAndCDevCmp = Application.getTheApp().GetDeviceFactory()
                  .GetTermsnConditions();
                  
                  tAndCDevCmp.setCallback(new MyCallBack(){
                     public void Call(CallContext responseContext, Object input) {
                        // The callback input is parsed as an int: 0 accepts and completes the
                        // login, and any other number clears the token to "".
                        int response = Integer.parseInt(input.toString());
                        if(response==0){//yes
                           handleLogin(result,cookie,(DAOInstanceData)cookie.getData());
                        }
                        else{//no
                           Application.setUserToken("");
                        }
                     }
                  });
                  
                  Application.setUserToken(result.Token);
                  tAndCDevCmp.show();
                
               }
               else{
                  // Without a terms message, the login completes with a freshly rebuilt
                  // credential.
                  handleLogin(result,cookie,GetLoginCredential());
               }
            }
         }
     }
   }
   

   /**
    * Saves the credential and a "Success" status; a failure there is reported but does not stop
    * the session setup below.
    */
   void handleLogin(DAOAuthResult result, Cookie cookie, DAOInstanceData loginCred) {
      try {
        
         PersistCredential(loginCred);
         StoreMgr.CredentialStore.StoreLoginStatus("Success");

      } catch (Exception ex) {
         RenvoliaException.InnerException(ex);
      }
      // the log-in data is kept without its password, which only the credential store holds
      DAOInstanceData sentCred = (DAOInstanceData)cookie.getData();
      // For example, if the sent list holds a user name, a password and an IMEI, and the password
      // entry maps to PASSWORD, the kept list holds the user name and the IMEI.
      DAOInstanceData keptCred = new DAOInstanceData();
      keptCred.InstanceId = sentCred.InstanceId;
      keptCred.DataList = new Vector<DAOPropertyData>();
      DAOLoginSchemeMapping[] schemeMap = ((DAOADTGroup)_daoADTComposite.Meta).LoginSchemeMapping;
      for (int i = 0; i < sentCred.DataList.size(); i++) {
         DAOPropertyData propData = sentCred.DataList.elementAt(i);
         boolean isPassword = false;
         for(int j=0;j<schemeMap.length;j++)
            if(propData.Id == schemeMap[j].PropertyId
                    && (schemeMap[j].PropUsageType == Constants.PropertyUsageType.PASSWORD || schemeMap[j].PropUsageType == Constants.PropertyUsageType.EXTERNAL_PASSWORD))
               isPassword = true;
         if (!isPassword)
            keptCred.DataList.addElement(propData);
      }
      // The kept record is stored as JSON under CONFIG_ID_LOGIN_DATA; invalidateUser sets this
      // value to null.
      String serializedCred = keptCred.toJSONString();
      Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, 
            serializedCred);

      // Session state is set in full before didLogin is called last, with the home layout taken
      // from the server's NextLayoutId.
      Application.setUserToken(result.Token);
      Application.setUserId(result.UserId);
      Application.getTheLM().setData(Constants.Property.PROP_USERID, 
            Integer.toString(result.UserId));
      Application.setAttendeeType(Constants.ConfigId.Config_Attendeetype.NormalLogin);

      Application.setHomeLayoutId(result.NextLayoutId);
      Application.didLogin();
   }

   /**
    * Returns null when the last status is exactly "Failed". Otherwise it adds one entry for each
    * field-and-mapping pair with the same property id, in group.Fields order, so unmapped fields
    * are left out. User name and password come from the store first and fall back to layout data
    * for that property. An INVISIBLE field is filled only for the IMEI property, and every other
    * usage type gets a null value.
    */
   public DAOInstanceData GetLoginCredential() {
       boolean doClear = StoreMgr.CredentialStore.LastLoginStatus().compareTo("Failed")==0;
       DAOInstanceData retVal = null;
       if(!doClear)
       {
        retVal = new DAOInstanceData();
        retVal.InstanceId = _daoADTComposite.Composite.DataSource;
        retVal.DataList = new Vector<DAOPropertyData>();
    
        DAOADTGroup group = ((DAOADTGroup)_daoADTComposite.Meta);
        DAOLoginSchemeMapping[] schemeMap = group.LoginSchemeMapping;
    
        if (group != null && group.Fields != null) {
           // Get fields from group
           for (int i = 0; i < group.Fields.length; i++) {
              DAOADTGroupProperty prop = group.Fields[i];
              for(int j=0;j < schemeMap.length; j++) {
                 if (prop.Id == schemeMap[j].PropertyId) {
                    String  fieldValue = null;
                    if(schemeMap[j].PropUsageType == Constants.PropertyUsageType.USERNAME){
                       //  send the user name stored in credential store if avaialble
                       fieldValue = StoreMgr.CredentialStore.GetUser();
                       if(fieldValue == null || fieldValue.length() == 0)
                          fieldValue = Application.getTheLM().getData(prop.Id);
                    }
                    else if(schemeMap[j].PropUsageType == Constants.PropertyUsageType.PASSWORD
                            ||schemeMap[j].PropUsageType == Constants.PropertyUsageType.EXTERNAL_PASSWORD){
                       // send the password stored in credential store if avaialble
                       fieldValue = StoreMgr.CredentialStore.GetPassword();
                       if(fieldValue == null || fieldValue.length() == 0)
                          fieldValue = Application.getTheLM().getData(prop.Id);              
                    }
                    else if(schemeMap[j].PropUsageType == Constants.PropertyUsageType.INVISIBLE) {
                       if(prop.Id == Constants.Property.PROPID_CONF_REGISTRATION_DEVICE_IMEI)
                          fieldValue = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
                    }
                    DAOPropertyData propertyData = new DAOPropertyData(prop.Id, prop.Path, fieldValue);
                    retVal.DataList.addElement(propertyData);
              }
           }
       }
       }
       }
       
       return retVal;
   }

   /**
    * Any error while resetting the user-id property to "0" is ignored. Unlike invalidateUser, this
    * keeps the saved login data and sets the token to "" rather than null.
    */
   public static void resetCredentials() {
     try{
         Application.getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(0));
     }catch(Exception e){
         
     }
     StoreMgr.CredentialStore.StoreLoginStatus("Failed");
     Application.setUserToken("");
     Application.setUserId(0);
     StoreMgr.CredentialStore.StoreUser("");
     StoreMgr.CredentialStore.UpdatePassword(null);
   }
   
   /**
    * Also sets the saved login data to null, so the stored login record is cleared along with the
    * credentials.
    */
   public static void invalidateUser() {
      Application.setUserToken(null);
      StoreMgr.CredentialStore.StoreLoginStatus("Failed");
      StoreMgr.CredentialStore.StoreUser("");
      StoreMgr.CredentialStore.UpdatePassword(null);
      Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, null);
   }

   /**
    * A null credential or list does nothing. Each entry whose id maps to USERNAME is stored as the
    * user, and each that maps to PASSWORD or EXTERNAL_PASSWORD updates the password; later entries
    * overwrite earlier ones. Other usage types are not stored.
    */
   public void PersistCredential(DAOInstanceData ci) {
      DAOLoginSchemeMapping[] schemeMap = ((DAOADTGroup)_daoADTComposite.Meta).LoginSchemeMapping;
      
      if (ci != null && ci.DataList != null) {

         for (int i = 0; i < ci.DataList.size(); i++) {
            DAOPropertyData propData = ci.DataList.elementAt(i);
            for(int j=0;j<schemeMap.length;j++){
               if(propData.Id == schemeMap[j].PropertyId){
               if(schemeMap[j].PropUsageType == Constants.PropertyUsageType.USERNAME){
                  //  save the user name in credential store if avaialble
                  StoreMgr.CredentialStore.StoreUser(propData.Value);
               }
               else if(schemeMap[j].PropUsageType == Constants.PropertyUsageType.PASSWORD
                       ||schemeMap[j].PropUsageType == Constants.PropertyUsageType.EXTERNAL_PASSWORD){
                  // save the password in credential store if avaialble
                  StoreMgr.CredentialStore.UpdatePassword(propData.Value);
               }
            }
               
            }
         }
      }
   }

   /**
    * Because it is an inner class, the anonymous callback built from it keeps a reference to this
    * Login and can call handleLogin.
    */
   abstract class MyCallBack implements ICallBack{

   }
}
