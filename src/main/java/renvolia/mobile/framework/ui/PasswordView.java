/*
 * Runs a change-password form. Before drawing, it rewrites the group's fields: the user-name field
 * becomes mandatory and read-only, the password field is relabelled "Old …", and two password
 * clones with ids -1 ("New …") and -2 ("Retype new …") are appended. Save checks mandatory fields
 * and the three passwords, then sends EZREADER_CHANGE_PASSWORD through CommMgr. Notify passes the
 * reply to HandleCallback, which on success stores the new password and tells the layout a save
 * happened. The index fields are positions in the field list and are read as positions in
 * getInstanceData's list, so that list must follow _group.Fields order.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

public class PasswordView extends FormView implements INotify {
   
   int loginIdPropIndex;
   /**
    * A property id, not a position: it is the key for setValue and for the layout-data fallback in
    * Render.
    */
   int loginPropId;
   int passwordPropIndex;
   int newPasswordPropIndex;
   int renewPasswordPropIndex;
   
   public PasswordView() {
   }

   public PasswordView(Layout valLayout, LayoutCell valLayoutCell,
         DAOADTComposite valDAOADTComposite) {
      super(valLayout, valLayoutCell, valDAOADTComposite);
   }

   public Composite Clone(Layout parentLayout, LayoutCell parentLayoutCell) {
      PasswordView retComp = new PasswordView();
      retComp._daoADTComposite = _daoADTComposite;
      retComp._layout = parentLayout;
      retComp._layoutCell = parentLayoutCell;
      return retComp;
   }

   /**
    * EditGroupProperties runs before FormView.Render so the drawn form includes the added fields.
    * The user name is filled in afterwards, from the store first and then from layout data.
    */
   public void Render(Vector renderValues) {
      // Setup data
      _group = (DAOADTGroup)_daoADTComposite.Meta;

      _daoADTComposite.Composite.CompositeActions = null;

     EditGroupProperties();
      super.Render(renderValues);
      _devComposite.addAction("Save", null,Constants.PredefAction.Save);
      _devComposite.addAction("Cancel", null,Constants.PredefAction.Cancel);
      _devComposite.redrawActions();
      String userName = StoreMgr.CredentialStore.GetUser();
      if(null == userName || userName.length() == 0)
         userName = Application.getTheLM().getData(loginPropId);
      
      _devComposite.setValue(Integer.toString(loginPropId), userName);
   }
   
   
   
   /**
    * The changes are made on the shared metadata, so a later Render (or a clone) finds fields -1
    * and -2 already present; canAdd then stays false, nothing is appended again and no label is
    * prefixed twice. For example, fields [user, pwd, other] become [user, Old pwd, other, New
    * pwd(-1), Retype new pwd(-2)], with indexes 3 and 4 for the new pair.
    */
   public void EditGroupProperties(){
      int size= _group.Fields.length;
      DAOADTGroupProperty[] newFields=new DAOADTGroupProperty[size+2];
      DAOADTGroupProperty passwordProperty=null;
      int passwordPropId = -1;
      for(int i=0;i<_group.LoginSchemeMapping.length;i++){
         DAOLoginSchemeMapping schemeMapping = _group.LoginSchemeMapping[i];
         // If a usage type appears in more than one mapping, the last one wins.
         if(schemeMapping.PropUsageType == Constants.PropertyUsageType.USERNAME)
            loginPropId = schemeMapping.PropertyId;
         else if(schemeMapping.PropUsageType == Constants.PropertyUsageType.PASSWORD)
            passwordPropId = schemeMapping.PropertyId;
      
      }
      boolean canAdd = true;
      //find the password properties
       if (_group.Fields != null && _group.Fields.length > 0) {   
          for(int i=0;i<_group.Fields.length;i++){
            if(_group.Fields[i].Id == loginPropId) {
               newFields[i]=_group.Fields[i];
               // These flags are set on the shared field object, so they apply even when canAdd is
               // false and newFields is discarded.
               newFields[i].Mandatory = true;
               newFields[i].Editable = false;
               loginIdPropIndex = i;
            }
               
            else if(_group.Fields[i].Id == passwordPropId) {
               passwordProperty= _group.Fields[i];
               passwordPropIndex = i;
            }
            else if(_group.Fields[i].Id == -1) {
               newPasswordPropIndex = i;
               canAdd = false;
            }
            else if(_group.Fields[i].Id == -2) {
               renewPasswordPropIndex = i;
               canAdd = false;
            }
               
            else
               newFields[i]=_group.Fields[i];
         }
       }
       
      // The password slot in newFields stays empty until this block fills it with the relabelled
      // original.
      if(null != passwordProperty && canAdd) {
         DAOADTGroupProperty newPasswordProperty = passwordProperty.Clone();
         newPasswordProperty.Mandatory = true;
         newPasswordProperty.Id = -1;
         newPasswordProperty.Name = "New " + newPasswordProperty.Name;
         
         DAOADTGroupProperty renewPasswordProperty = passwordProperty.Clone();
         renewPasswordProperty.Mandatory = true;
         renewPasswordProperty.Id = -2;
         renewPasswordProperty.Name = "Retype new " + renewPasswordProperty.Name;
         
         passwordProperty.Name = "Old " + passwordProperty.Name;
         newFields[passwordPropIndex] = passwordProperty;
         newFields[size] = newPasswordProperty;
         newFields[size+1] =  renewPasswordProperty;
      
         _group.Fields=newFields;
         
         newPasswordPropIndex = size;
         renewPasswordPropIndex = size + 1;
      }
   }
   

   public void Notify(ExecutionContext context, Response response) {
      Cookie cookie = (Cookie)context.getCookie();
      if (cookie.getMethod().equals("EZREADER_CHANGE_PASSWORD")) {
         HandleCallback(response, cookie);
      }

   }

   /**
    * The action string is parsed as an int. Save sends only when both checks pass; because of the
    * &&, ValidateData runs only after the mandatory check succeeds. Cancel is handled by FormView,
    * and other ids are ignored.
    */
   public void notifyAction(String action) {
      int actId = Integer.parseInt(action);
      if (actId == Constants.PredefAction.Save) {
         DAOInstanceData instanceData = getInstanceData(true);
         // set instance id
         instanceData.InstanceId = getDataSourceId();
         if (validateMandatoryFields() && ValidateData(instanceData))
            ChangePassword(instanceData);
      }

      if (actId == Constants.PredefAction.Cancel) {
         super.notifyAction(action);
      }
   }

   /**
    * The same instance is both the cookie data and the request argument, so HandleCallback reads
    * the new password from the cookie.
    */
   public void ChangePassword(DAOInstanceData instanceData) {
      Cookie changePasswordCookie = new Cookie("EZREADER_CHANGE_PASSWORD", null, 
            instanceData);

      try {
         CommMgr.execute(true, changePasswordCookie, "EZREADER_CHANGE_PASSWORD", 
               this, new Object[] { instanceData, "app" });
      } catch (Exception ex) {
          RenvoliaException.InnerException(ex);
          ex.printStackTrace();
      }
   }

   /**
    * A transport error shows a fixed message; a server error shows the server's message and leaves
    * the stored password unchanged.
    */
   public void HandleCallback(Response response, Cookie cookie) {
      if (response.getError().getErrorCode() != 0) {
         Confirmation.showStatus("Failed to change password");
         return;
      }
      DAOAuthResult result = (DAOAuthResult)response.getRetObject();
      if (result.ErrorCode == 0) {
         Confirmation.showStatus("Password changed successfully");
         DAOInstanceData instanceData = (DAOInstanceData)cookie.getData();
         DAOPropertyData propertyData = instanceData.DataList
            .elementAt(newPasswordPropIndex);
         StoreMgr.CredentialStore.UpdatePassword(propertyData.Value);
         // Raises a SAVE event on the layout with this cell's ordinal.
         _layout.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_SAVE, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
         
      }
      else {
         Confirmation.showStatus(result.ErrorMsg);
      }
   }
   
   /**
    * The new-equals-old check comes first: with old "a", new "a" and retype "b", only "New
    * password should be different from old password" is shown. Either failure shows its message
    * and returns false.
    */
   public boolean ValidateData(DAOInstanceData instanceData) {
      String userEnteredPassword = instanceData.DataList
         .elementAt(passwordPropIndex).Value;
      String userEnteredNewPassword = instanceData.DataList
         .elementAt(newPasswordPropIndex).Value;
      String userEnteredRenewPassword = instanceData.DataList
         .elementAt(renewPasswordPropIndex).Value;
      String err = null;
      if(userEnteredNewPassword.equals(userEnteredPassword))
         err = "New password should be different from old password";
      else if(!userEnteredRenewPassword.equals(userEnteredNewPassword))
         err = "Passwords do not match";
      if (err != null && err != "") {
         Confirmation.showStatus(err);
         return false;
      }
      return true;
   }
}
