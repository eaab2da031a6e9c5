/*
 * Composite is the abstract base that ties a stored composite description (DAOADTComposite) to a
 * device-specific view (IDevComposite) inside one layout cell. The constructor stores the layout,
 * cell and description; createDevComposite then gets a view from the application's device factory.
 * Render and RenderAction draw the header, content and action panel, and RenderActionPostLoad
 * finishes the actions once data is loaded. A user action comes back through notifyAction(String),
 * which validates, collects parameters and may ask for confirmation, then notifyAction(int,
 * Object) dispatches it by action mode. Server replies arrive in OnActionNotify, which reports
 * errors, handles saves, may start a data sync and then notifies the layout.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.ServiceHelper;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOCompositeData;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclasses supply Clone, New, Load, LoadByKey, Reset, setValue and getValue. A few base paths
 * cast this object to TableView or FormView, so those paths are only valid for the matching
 * subclass.
 */
abstract public class Composite 
{
    // The corresponding device composite
    protected IDevComposite _devComposite;
    /**
     * Id of the instance currently shown; Refresh reloads by this id, and it is set through the
     * package-private setInstanceId.
     */
    protected int _instanceId;
    
    /**
     * <code> true </code> if the Composite completely loaded and ready to receive 
     * any further commands other than refresh.
     * By default the value is initialized to be <code> false </code>
     */
    private boolean           _loadCompleted = false;
    
    /**
     * Set by createDevComposite and read by RenderAction to host the action panel, so
     * createDevComposite must run before RenderAction.
     */
    protected IDevContainer _container ;

    /**
     * Maps a property name to a color string, filled by LoadCompData. For "Status,red;Due,blue" it
     * holds Status to red and Due to blue; a repeated name keeps the last color because
     * Hashtable.put overwrites.
     */
    private Hashtable  _propColorsHash = new Hashtable();
    /** boolean flag indicating whether this composite has actions whose inclusion in the composite depends on the value of some property in the composite */
    private boolean hasConditionalActions = false;
    
    
    /**
     * Leaves _layout, _layoutCell and _daoADTComposite null, so the description must be supplied
     * before any method that reads it is called.
     */
    public Composite()
    {
    }

    
    /** The layout containing this Composite */
	protected Layout _layout ;
	/* The Cell containing the composite  */
	protected LayoutCell _layoutCell;
	/* The ADT Composite which can be loaded from persistent storage */
	protected DAOADTComposite _daoADTComposite ;
    
    /**
     * Only stores the references as given; the device view is created later by createDevComposite.
     */
    public Composite(Layout layout, LayoutCell cell, DAOADTComposite daoADTCompData)
    {
        _layout = layout;
        _layoutCell = cell;
		_daoADTComposite = daoADTCompData;
    }
    
	/**
	 * Builds a composite of the same kind for another layout and cell.
	 */
	abstract public Composite Clone(Layout layout, LayoutCell cell) ;
	
	public IDevComposite getDevComposite()
	{
		return _devComposite;
	}
	
	public int getInstanceId()
	{
		return _instanceId;
	}
	
	void setInstanceId(int id)
	{
		_instanceId = id;
	}

    /**
     * Like the other description getters, this assumes _daoADTComposite and its Composite member
     * are non-null.
     */
    int getDataSourceId()
    {
        return _daoADTComposite.Composite.DataSource;
    }

    public int getObjectType()
    {
        return _daoADTComposite.Composite.Type;
    }
	
    public int getCompositeType()
    {
        return _daoADTComposite.Composite.CompositeType;
    }
   
    public DAOADTComposite getDAOADTComposite()
	{
		return _daoADTComposite;
	}
    /**
     * @return Returns the _layout.
     */
    public Layout GetLayout() {
        return _layout;
    }
    
	/**
	 * Counts the bits the same way AddPredefinedActions adds buttons: edit counts 2 because it
	 * adds Save and Cancel. With AllowCreate and AllowEdit set and 3 entries in Actions the result
	 * is 1 + 2 + 3 = 6. The Change Password button is not counted.
	 */
	public int getActionsCount()
	{
		int count = 0;
		
		// predefined New, Save/Cancel and Delete actions
		if( (_daoADTComposite.Composite.Style & Constants.Style.AllowCreate) > 0 )
			count += 1;
		if( (_daoADTComposite.Composite.Style & Constants.Style.AllowEdit) > 0 )
			count += 2;
		if( (_daoADTComposite.Composite.Style & Constants.Style.AllowDelete) > 0 )
			count += 1;
		if( _daoADTComposite.Actions!=null )
			count += _daoADTComposite.Actions.length;
			
		return count;
	}
	    
	/**
	 * The container is stored first because RenderAction later reads it. The factory picks the
	 * view implementation by CompositeType, and setComposite gives that view a reference back to
	 * this composite.
	 */
	public void createDevComposite(IDevContainer parent)
	{
        set_container(parent);
		_devComposite = Application.getTheApp().GetDeviceFactory().GetComposite(parent, _daoADTComposite.Composite.CompositeType);
		_devComposite.setComposite(this);
	}
	
	/**
	 * The header appears only when CD_SHOWHEADER equals "true" exactly. The name lookup ignores
	 * case, but the value comparison does not.
	 */
	public void Render(Vector controlElements)
	{
	    
		if(getCDValue("CD_SHOWHEADER").equals("true"))
		{
		    String headerText = _daoADTComposite.Composite.Name;
		    this._devComposite.addHeader(headerText, null);
		}

		// DateWithPrevNext is processed here so that the date property is known before any custom action
		if(getCDValue("DateWithPrevNext", null) != null)
		{
			String dwpnt = getCDValue("DateWithPrevNext", null);
			// The display date is looked up only when the value does not contain "@pm1" in any
			// letter case. This branch casts to TableView, so DateWithPrevNext is only valid on
			// that subclass.
			if(dwpnt.toLowerCase().indexOf("@pm1") < 0)
				((TableView)this).getIdOfDisplayDate(dwpnt, null);
		}
		
		// The device render runs last, so the header and display date are already set when the
		// view draws.
		_devComposite.Render();
	}

    /**
     * Parses "PropColors" as entries separated by ";", each written as name,color.
     */
    public void LoadCompData()
    {
        if (""!=getCDValue("PropColors"))
        {
            String delimCol = ";";
            String delimEntry = ",";
            String colorData = getCDValue("PropColors");
            // At the time this function is called the compositeData strings has to be loaded
            String[] colors = Utilities.split_Str(colorData,delimCol);
            for(int i=0;i<colors.length;i++)
            {
            	String curCol = colors[i];
                // The entry is split at its first comma, so "Status,red,x" gives name Status and
                // color "red,x". An entry with no comma gives -1 here, and substring then throws
                // StringIndexOutOfBoundsException.
                int indexDelimEntry = curCol.indexOf(delimEntry);
                String curName = curCol.substring(0, indexDelimEntry);
                String curColor = curCol.substring(indexDelimEntry+1, curCol.length());
                _propColorsHash.put(curName, curColor);
            }
        }
    }

    /**
     * Linear search by Id that returns the first match, or null when none matches. Actions must be
     * non-null because its length is read directly.
     */
    public DAOAction getAction(int actionId)
	{
		for(int i=0; i<_daoADTComposite.Actions.length; i++)
		{
			DAOAction action = _daoADTComposite.Actions[i];
			
			if(action.Id == actionId)
			{
				return action;
			}
		}
		
		return null;
	}
    
    /**
     * Same search over CompositeActions, matched on ActionId; CompositeActions must be non-null.
     */
    DAOCompositeAction getCompositeAction(int actionId)
	{
		for(int i=0; i<_daoADTComposite.Composite.CompositeActions.length; i++)
		{
			DAOCompositeAction action = _daoADTComposite.Composite.CompositeActions[i];
			
			if(action.ActionId == actionId)
			{
				return action;
			}
		}
		
		return null;
	}
    
	// Actions offered for a selected instance
	public Vector GetContextActions()
	{
		// Open is always offered first, so the vector is sized for every composite action plus
		// that one entry.
		int count = 0;
        FieldValue fv;
        
		if( _daoADTComposite.Composite != null )
			count = _daoADTComposite.Composite.CompositeActions!=null? _daoADTComposite.Composite.CompositeActions.length : 0;
					
		Vector actions = new Vector( count + 1);
		
		fv = new FieldValue(Integer.toString(Constants.PredefAction.Open), "Open");
		
		actions.addElement(fv);
		
		for(int i=0; i<count; i++)
		{
			DAOCompositeAction action = _daoADTComposite.Composite.CompositeActions[i];
			
			// The condition takes effect only when the key splits on "=" into exactly two parts.
			// Otherwise show stays 1 and the action is listed.
			String conditionKey  = action.ConditionKey.toString();   
			String[] cond = Utilities.split_Str(conditionKey, "=");
			
			int show = 1;
			
			if( !conditionKey.equalsIgnoreCase(null) && 2 == cond.length)
			{
				if(cond[0].equals("0"))
				{
					// the condition is a query whose first value decides the visibility
					DAOInstanceData curInstData;
					DAOPropertyData IDProp;

                    // For a "0=<query>" key, the first column of the first row is parsed as an
                    // int, and the action is listed only when that value is 1. A value of "2"
                    // hides it here, no rows keep it visible, and a non-numeric value throws
                    // NumberFormatException.
                    curInstData = StoreMgr.FilterResultStore.GetRowsForRawSQL(cond[1], null);

					if(null != curInstData.RecordList && 0 < curInstData.RecordList.size())
					{
						curInstData = curInstData.RecordList.elementAt(0);
						IDProp = curInstData.DataList.elementAt(0);
						show = Integer.parseInt(IDProp.Value);
					}
				}
				else
				{
					// For other keys, the view's value for property cond[0] must equal cond[1]
					// exactly and with the same case. For example, "5=Open" lists the action only
					// while property 5 reads "Open".
					String sKey = _devComposite.getValue(cond[0]);			
					if( !sKey.equals(cond[1]) )
						show = 0;
				}
			}
			
			if( 1 == show)
			{
			String displayName = action.Name;
			
			// A composite action without its own name borrows the name of its DAOAction, so that
			// action must exist.
			if( displayName==null || "" == displayName )		{
				DAOAction daoAction = getAction(action.ActionId);				
				displayName = daoAction.Name;
			}

				
			fv = new FieldValue(Integer.toString(action.ActionId), displayName);
			
			actions.addElement(fv);
		
			}	
		}
			
		return actions;
	}
		
	/**
	 * Adds buttons by the same Style bits that getActionsCount counts, using the PredefAction ids.
	 * Change Password is added when the ShowChangePwd composite data reads "true" in any case; if
	 * it is absent the default is false.
	 */
	public void AddPredefinedActions()
	{		
		if( (_daoADTComposite.Composite.Style & Constants.Style.AllowCreate) > 0 )
		{
			this._devComposite.addAction("New", null, Constants.PredefAction.New);
		}
		if( (_daoADTComposite.Composite.Style & Constants.Style.AllowEdit) > 0 )
		{
			this._devComposite.addAction("Save", null, Constants.PredefAction.Save);
			this._devComposite.addAction("Cancel", null, Constants.PredefAction.Cancel);
		}
		if( (_daoADTComposite.Composite.Style & Constants.Style.AllowDelete) > 0 )
		{
			this._devComposite.addAction("Delete", null, Constants.PredefAction.Delete);
		}
		if (getCDValue("ShowChangePwd", false))
        {                       
                                this._devComposite.addAction("Change Password", null, Constants.PredefAction.ChangePwd);
        }
    }
    
	public void RenderAction()
	{
        // The panel is created even when no user actions follow.
        this._devComposite.createActionPanel(get_container());

		// Special case for predefined composites
		if(this._daoADTComposite.Composite.CompositeActions == null)
		{
			return;
		}
		
		// if conditional actions are available then hold off drawing them until the data is loaded
		for(int i=0; i<this._daoADTComposite.Composite.CompositeActions.length; i++)
		{
			DAOCompositeAction cAction = this._daoADTComposite.Composite.CompositeActions[i];
			
			String conditionKey  = cAction.ConditionKey.toString();   
			String[] cond = Utilities.split_Str(conditionKey, "=");
			
			if( !conditionKey.equalsIgnoreCase(null) && 2 == cond.length)
			{
				if( cAction.Style != Constants.ActionStyle.Hidden )
				{
					setHasConditionalActions(true);
					return;
				}
			}		
		}
	
		//add user defined actions
		for(int i=0; i<this._daoADTComposite.Composite.CompositeActions.length; i++)
		{
			DAOCompositeAction cAction = this._daoADTComposite.Composite.CompositeActions[i];

			if( cAction.Style != Constants.ActionStyle.Hidden )
			{
						String displayName = cAction.Name;
						// The DAOAction is also read for Icon and Description, so every visible
						// composite action needs a matching DAOAction even when it has its own
						// name.
						DAOAction daoAction = getAction(cAction.ActionId);
						if(displayName==null || "null" == displayName)		{
							displayName = daoAction.Name;
						}

				// Only Top goes to the top bar; any other DisplayLocation goes to the bottom with
				// the action's description.
				if(cAction.DisplayLocation == Constants.ActionDisplayLocation.Top)
				{					
					this._devComposite.addActionTop(displayName, cAction.ActionId, cAction.Position, daoAction.Icon);
				}
				else
				{
					this._devComposite.addActionBottom(displayName, daoAction.Description, 
							cAction.ActionId, cAction.Position, daoAction.Icon);
				}
			}
        }
	}
    
    /**
     * Adds the predefined buttons each time it runs, then shows conditional actions if
     * RenderAction deferred them, and redraws in both branches. Unconditioned visible actions are
     * added here too, because RenderAction returned before adding any.
     */
    void RenderActionPostLoad()
    {
        //add predefined actions
        AddPredefinedActions();

        // process conditional actions.
        if (this._daoADTComposite.Composite.CompositeActions != null && this.hasConditionalActions()) {
            //add user defined actions
            for (int i = 0; i < this._daoADTComposite.Composite.CompositeActions.length; i++) {
                DAOCompositeAction cAction = this._daoADTComposite.Composite.CompositeActions[i];

                if (cAction.Style != Constants.ActionStyle.Hidden) {
                    String conditionKey = cAction.ConditionKey.toString();
                    String[] cond = Utilities.split_Str(conditionKey, "=");

                    if (!conditionKey.equalsIgnoreCase(null) && 2 == cond.length) {
                        boolean bMatch = false;
                        // Starts at 1, so a query that returns no rows shows the action. Any
                        // non-zero first value also shows it, so "2" shows the action here while
                        // GetContextActions hides it.
                        int matchingID = 1;
                        // the condition is a query whose first value decides the visibility
                        if (cond[0].equals("0")) {
                            DAOInstanceData curInstData = StoreMgr.FilterResultStore.GetRowsForRawSQL(cond[1], null);

                            if (null != curInstData.RecordList && 0 < curInstData.RecordList.size()) {
                                curInstData = curInstData.RecordList.elementAt(0);
                                matchingID = Integer.parseInt(curInstData.DataList.elementAt(0).Value);
                            }
                            if (0 != matchingID) {
                                bMatch = true;
                            }

                        } else {
                            // The view must already hold loaded values; the comparison is exact,
                            // as in GetContextActions.
                            String sKey = this._devComposite.getValue(cond[0]);
                            if (sKey.equals(cond[1])) {
                                bMatch = true;
                            }
                        }
                        if (bMatch) {
                            addAction(cAction);
                        }
                    }
                    // If no condition, simply bring it up 
                    else {
                        addAction(cAction);
                    }
                }
            }
            this._devComposite.redrawActions();

        }
        //redraw actions if there are no conditional actions to be handled.
        else {
            this._devComposite.redrawActions();
    }

    }

    // method to add composite action to the underlying device composite.
    void addAction(DAOCompositeAction cAction)
    {
        String displayName = cAction.Name;
        DAOAction daoAction = getAction(cAction.ActionId);

        if (displayName == null || "null" == displayName) {
            displayName = daoAction.Name;
        }
        if (cAction.DisplayLocation == Constants.ActionDisplayLocation.Top) {
            this._devComposite.addActionTop(displayName, cAction.ActionId, cAction.Position, daoAction.Icon);
        }
        else {
            this._devComposite.addActionBottom(displayName, daoAction.Description,
                                               cAction.ActionId, cAction.Position, daoAction.Icon);
        }
    }

    /**
     * Returns false only when Error is non-zero and PropError is non-empty, after showing one
     * numbered line per field. For example, two failures give "Following Field(s) are invalid",
     * then "1: Email: Format failure" and "2: Name: Mandatory field". An error without property
     * errors returns true and is handled by the caller.
     */
    protected boolean validateResp(DAOOpResult result)
	{
		if( result.Error != 0 && result.PropError != null )
		{
			int len = result.PropError.length;

			String message = "Following Field(s) are invalid";
			
			for(int i=0; i<len; i++)
				message = message + "\n" + (i+1) + ": " + result.PropError[i].Name + ": " + errorMessage(result.PropError[i].Error);
			
			if( len > 0 )
			{
				Confirmation.showStatus(message);
				
				return false;
			}
		}
		
		return true;
	}
	
	public void OnActionNotify(int actionId, ExecutionContext context, Response response)
	{	
		if (response == null){
			return;
		}
        
		// The returned object must be a DAOOpResult, since validateResp reads its fields right
		// away.
		DAOOpResult result = (DAOOpResult)response.getRetObject();
		
		if( !validateResp(result) )
			return;
			
		ErrorObject err = response.getError();
				
		DAOAction daoAction = getAction(actionId);

		// An action counts as a save if either its Id or its Type is Save. Save replies skip this
		// error report and go through handleSave instead.
		if(daoAction.Id != Constants.PredefAction.Save && daoAction.Type != Constants.PredefActionType.Save )
		{
			if(err.getErrorCode()!=0 || result.Error != 0)			
			{
				String ErrorMessage;
				// The server's Msg is preferred, and the transport error text is used only when
				// Msg is empty.
				if ("".equals(result.Msg))
					
					ErrorMessage = err.getErrorMsg();
                
				else
		
					ErrorMessage = result.Msg;

				if (!"".equals(ErrorMessage))
                
					Confirmation.showStatus(ErrorMessage);

				return;
			}
   		}
		else
		{
			// For save actions the execution context's cookie must be the DAOInstanceData that was
			// sent.
			DAOInstanceData instData = (DAOInstanceData)context.getCookie();
			
			if( Constants.CompositeType.FORMVIEW == _daoADTComposite.Composite.CompositeType )
			{
				FormView view = (FormView)this;
				
				// InstanceId -1 marks a record that did not exist before the save, so handleSave
				// gets true for a new instance.
				if( -1 == instData.InstanceId )
					view.handleSave(true, response);
				else
					view.handleSave(false, response);
			}

			// Links are restored after a save whatever its outcome, which undoes the "disabled"
			// set in notifyAction.
			SetAllLinks("default");
		}
		// On success the reply message is shown and the dirty flag is cleared. Any error,
		// including a save error without property errors, ends processing here without notifying
		// the layout.
		if(err.getErrorCode()==0 && result.Error == 0 )
		{
			if(result.Msg != null && result.Msg.length() > 0 )
				Confirmation.showStatus(result.Msg);
				
			setDirty(false);
		}
		else
		{
			return;		
		}

		// some actions need a data sync before the layout is notified
		switch( daoAction.Id )
		{
			case Constants.ActionId.ACTION_M_CONNECT_EVENT_ADD_TO_SCHEDULE:
			case Constants.ActionId.ACTION_M_CONNECT_EVENT_REMOVE_FROM_SCHEDULE:
			case Constants.ActionId.ACTION_M_CONNECT_GENEVENT_ADD_TO_SCHEDULE:
			case Constants.ActionId.ACTION_M_CONNECT_GENEVENT_REMOVE_FROM_SCHEDULE:
			case Constants.ActionId.ACTION_MC_EDIT_NEW_EVENT:
				{
					// Each sync case builds a cookie with the action id and action, plus an
					// ActionNotify callback, and asks the VM to sync only the listed object types.
					// The cases differ only in those types; break and return act the same here
					// because the switch is the method's last statement.
					Cookie dueDateCookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction);
					Integer[] dueDateRequiredDataTypes = 
					{
                        new Integer(Constants.ObjectIds.OBJID_CALENDAREVENT)
					};

					ActionNotify callBack = new ActionNotify(this, daoAction.Id);
					Application.getTheVM().syncDataOnAction(dueDateRequiredDataTypes, callBack, dueDateCookie);
				}
				
				break;
			case Constants.ActionId.ACTION_M_CONNECT_VENDOR_ADD_TO_SCHEDULE:
			case Constants.ActionId.ACTION_M_CONNECT_VENDOR_REMOVE_FROM_SCHEDULE:
				{
				Cookie dueDateCookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction);
				Integer[] dueDateRequiredDataTypes = 
				{
					new Integer(Constants.ObjectIds.OBJID_ATTENDEETOODO)
				};

				ActionNotify callBack = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(dueDateRequiredDataTypes, callBack, dueDateCookie);
				return;
				}
            case Constants.ActionId.ACTION_NCLIENT_SEND_MESSAGE:
                {
                Cookie dueDateCookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction);
                Integer[] dueDateRequiredDataTypes =
                {
                    new Integer(Constants.ObjectIds.OBJID_CONF_MESSAGE),
                    new Integer(Constants.ObjectIds.OBJID_ATTENDEE_MSG)
                };

				ActionNotify callBack = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(dueDateRequiredDataTypes, callBack, dueDateCookie);
				return;
                }

			case Constants.ActionId.ACTION_NCLIENT_REQUEST_APPOINTMENT:
			case Constants.ActionId.ACTION_NCLIENT_CANCEL_APPOINTMENT:
			case Constants.ActionId.ACTION_MCLIENT_ACCEPT_APPOINTMENT:
			case Constants.ActionId.ACTION_MCLIENT_REJECT_APPOINTMENT:
			case Constants.ActionId.ACTION_M_CONNECT_SAVE_APPT_DETAILS:
				{
				Cookie dueDateCookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction);

				Integer[] dueDateRequiredDataTypes = 
                {
                    new Integer(Constants.ObjectIds.OBJID_APPOINTMENT),
					new Integer(Constants.ObjectIds.OBJID_CALENDAREVENT)
				};

				ActionNotify callBack = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(dueDateRequiredDataTypes, callBack, dueDateCookie);
				
				return;
				}
			case Constants.ActionId.ACTION_MC_ADDCOMPANIESTORANKING:
			case Constants.ActionId.ACTION_MC_REMOVEREQUEST:
			case Constants.ActionId.ACTION_MC_CHANGEPRIORITYEDIT:
				{
				Cookie dueDateCookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction);

				Integer[] dueDateRequiredDataTypes = 
                {
					new Integer(Constants.ObjectIds.OBJID_RANKING_OPTION)
				};

				ActionNotify callBack = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(dueDateRequiredDataTypes, callBack, dueDateCookie);
				
				return;
				}
			default:
				// Actions needing no sync notify the layout at once, passing this cell's ordinal
				// and the event data from the reply.
				_layout.Notify(daoAction.EventId, _layoutCell._daoLSCell.Ordinal, null, "", result.EventData, "");
				break;
		}
	}

    /**
     *  After Synching, send notification to corresponding action
     * 
     * @param daoAction is the Action 
     */
	protected void onSyncNotify(DAOAction daoAction)
	{
		// Unlike the direct path in OnActionNotify, no event data is forwarded here, so the layout
		// receives empty strings.
		_layout.Notify(daoAction.EventId, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
	}
	
	/**
	 * A null response passes a null array to processObjectSync. Any exception is logged and not
	 * rethrown, and the object returned by the response must be a DAOInstanceData array.
	 */
	protected void processAbstractSync(Response response)
	{
		DAOInstanceData[] daoInstList=null;
		if(response!=null)
		{
			daoInstList = (DAOInstanceData[]) response.getRetObject();
		}
		
		try
		{
			Application.getTheVM().processObjectSync(daoInstList);
		}
		catch (Exception e)
		{
			RenvoliaException.InnerException( e);
			e.printStackTrace();
			Trace.WriteInfo("Composite.processAbstractSync", e.getMessage());
		}
	}
	
    // Call back function for the rendered actions
    public void notifyAction(String actionIdAsString)
    {
        // The id arrives as text and is parsed as an int; a non-numeric string throws
        // NumberFormatException.
        int actionId = Integer.parseInt(actionIdAsString);
        if (Constants.ActionId.ACTION_MC_SEND_ALL_NOTES_AS_EMAIL == actionId) {
            // The forward sync is started first, and the action then continues through the normal
            // path.
            Application.getTheVM().DoForwardSync();
        }
        Object params = null;
        // Ids above zero are looked up as composite actions. Other ids are compared with the
        // predefined Open, New and ChangePwd ids.
        if (actionId > 0) {
            DAOCompositeAction cAction = getCompositeAction(actionId);
            DAOAction daoAction = getAction(actionId);
	
            // When Validate is above 0, the view's field checks run first. For a form view the
            // mandatory-field check runs as well, and either failure cancels the action.
            if( cAction.Validate > 0 )
            {
                if( !ValidateFields() )
                {
                    return;
                }
                else if(Constants.CompositeType.FORMVIEW == _daoADTComposite.Composite.CompositeType)
                {
                    FormView view = (FormView)this;

                    if( !view.validateMandatoryFields() )
                    {
                        return;
                    }
                }
            }

            // The action's Context decides the parameter. All and Changed take instance data from
            // getInstanceData, where the base returns an empty DAOInstanceData. Default takes the
            // value of property "-1", None sends an empty instance, and MultiselectDefault takes
            // the selected table values.
            switch(cAction.Context)
            { 
                case Constants.ADT_CONTEXT.All:
                    params = getInstanceData(true) ;
                    break;

                case Constants.ADT_CONTEXT.Changed:
                     params = getInstanceData(false);
                    break;

                case Constants.ADT_CONTEXT.Default:			
                    params = this.getValue(Integer.toString(-1));

                    // The value of property "-1" is parsed as the instance id, and a non-numeric
                    // value throws NumberFormatException. With the unsaved confirmation on a form
                    // or item view, an id of 0 or below blocks the action as not yet created.
                    int iVal = Integer.parseInt((String)params);
                    if( daoAction.Confirmation == Constants.ConfirmationFor.ACTION_UNSAVED_CONFIRMATION && (_daoADTComposite.Composite.CompositeType == Constants.CompositeType.FORMVIEW || _daoADTComposite.Composite.CompositeType == Constants.CompositeType.ITEMVIEW) )
                    {
                        if( isDirty() )
                        {
                            Confirmation.showStatus("Please click save before performing this action.");

                            return;
                        }
                        else if( iVal <= 0)
                        {
                            Confirmation.showStatus("Please create the instance before performing this action.");

                            return;
                        }
                        else if( iVal <= 0 && (_daoADTComposite.Composite.CompositeType == Constants.CompositeType.SEARCHVIEW || _daoADTComposite.Composite.CompositeType == Constants.CompositeType.TABLEVIEW) )
                        {
                            Confirmation.showStatus("Unable to perform this action.\nYou have not selected any row OR the selected row does not have an ID associated with it.");

                            return;
                        }
                    }
                    
                    break;

                case Constants.ADT_CONTEXT.None:
                    params = new DAOInstanceData();
                    break;

                case Constants.ADT_CONTEXT.MultiselectDefault:
                    
                    // This case needs a table view, because the device composite is cast to
                    // IDevTableView and its values to Object[].
                    params = ((IDevTableView)_devComposite).getValues();
                    if(((Object[])params).length ==0)
                    {
                        Confirmation.showStatus("Please select at least one record.");
                        return;
                    }
                    break;

                default:
                    break;
            }
		
            if( daoAction.Confirmation > 0 )
            {
                // When the action has no confirm text, one is built from its display name. For a
                // Save action this gives "Are you sure you want to Save ?".
                String message = daoAction.ConfirmMessage;
                String displayName = cAction.Name;
                if(displayName==null || "null" == displayName)		{
                    displayName = daoAction.Name;
                }
                if( message==null || "null" == message )
                {
                    message = "Are you sure you want to "+ displayName +" ?";
                }
			
                // The action id and parameters are handed to ActionConfirmationCallBack instead of
                // being dispatched now.
                Confirmation.show(message, Constants.Dialog.OKCANCEL, 
                        new ActionConfirmationCallBack(this,actionId,params, Constants.Dialog.OKCANCEL),
                        _devComposite);
            }
            else
            {
                notifyAction(actionId,params); 
            }
        }
        else
        {
            // change password action
            if( actionId == Constants.PredefAction.ChangePwd )
            {
                try {
                    // Change Password opens its own layout, and a load failure is only logged.
                    Application.getTheLM().Load(Constants.Layout.LAYOUT_MC_CHANGE_PASSWORD, null);
                } catch (RenvoliaException e)
                { RenvoliaException.InnerException(e);
                    e.printStackTrace();}
                return;
            }
            if(actionId == Constants.PredefAction.Open)
            {
     
                // Open is passed to the containing cell as a layout open event, not to the layout
                // directly.
                _layoutCell.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_OPEN, "", "", "");
            }
            else if(actionId == Constants.PredefAction.New)
            {
                New();
            }
            else
            {
                // Any other predefined id is dispatched without parameters, so getAction must find
                // a DAOAction for it.
                notifyAction(actionId,null); 
            }
        }
    }

    protected boolean ValidateFields()
    {
        return _devComposite.validateFields();
    }

    /**
     * The flag picks full data (true) or only changed data (false), as chosen in notifyAction;
     * subclasses that hold values override this.
     */
    protected  DAOInstanceData getInstanceData(boolean isFormID)
    {
        return new DAOInstanceData();
    }
	
    /**
     * statusType is not used; every status goes through Confirmation.showStatus.
     */
    protected void setStatus(String statusMsg, int statusType)
    {
        Confirmation.showStatus(statusMsg);
    }
    
    /**
     * Invoked when actions are initiated 
     * @param actionId is the action identifier for which this method is invoked
     * @param params are the data that may be required for the command associated with the action.
     *        is <code> null </code> if no values are required 
     */
    public void notifyAction(int actionId, Object params)
    {
        DAOCompositeAction cAction = getCompositeAction(actionId);
        DAOAction daoAction = getAction(actionId);

        // The action's Mode picks the transport: web service, client action, client filter, or
        // plain layout notification.
        int actionType = daoAction.Mode;

        switch( actionType )
        {
            case Constants.ActionMode.WebSvc:
                
                // Links stay disabled until a reply reaches OnActionNotify; if MethodName is
                // missing, nothing is sent here.
                SetAllLinks("disabled");
        

                if( daoAction.MethodName == null ||  "null".equals(daoAction.MethodName)) 
                {    	
                    break;
                }
			
                try
                {

                    String serviceName = ServiceHelper.getServiceName(daoAction);
                    // The parameter list and return type come from the composite action, while the
                    // service name comes from the action.
                    String serviceParamList[] = ServiceHelper.getServiceParamList(cAction);
                    String returnType = ServiceHelper.getServiceReturnType(cAction);
                     
                    
                    ActionNotify callBack = new ActionNotify(this, daoAction.Id);
                    Cookie c = new Cookie("ACTION");

                    // The collected parameters travel inside the call's array, and the call is
                    // answered through ActionNotify.
                    Object[] cookParam = {params};

                            CommMgr.execute(true, c, Integer.toString(daoAction.Id)
                            , serviceName, serviceParamList, returnType, callBack, false, cookParam);
                }
                catch(Exception e)
                {
                    RenvoliaException.InnerException( e);
                        e.printStackTrace();
                }
                // falls through to the address update handling

            case Constants.ActionMode.JS:
                // For the address update action, the parameters must be a DAOInstanceData. If it
                // already holds a non-empty CSZ value, the layout is notified at once. Otherwise
                // the data is fetched with CU_GET_MOBJECTS_ID for the instance's id, and the reply
                // returns through the sync cookie.
                if (12000438 == actionId) { // Address Update Case.
                    DAOInstanceData instData = (DAOInstanceData) params;
                    int companyId = instData.InstanceId;

                    String csz = null;
                    // get the CSZ value from the passed instance.
                    int dataCount = instData.DataList.size();
                    for (int ii = 0; ii < dataCount; ii++) {
                        DAOPropertyData data = instData.DataList.elementAt(ii);
                        if (1200011012 == data.Id) {
                            csz = data.Value;
                            break;
                        }
                    }
                    if (null != csz && 0 != csz.length()) {
                        // Do the regular notification for the action.
                        _layout.Notify(daoAction.EventId, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
                    } else {
                        ActionNotify callBack = new ActionNotify(this, daoAction.Id);
                                                 Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(daoAction.Id), daoAction);

                        try {
                                        CommMgr.execute(true, cookie, "CU_GET_MOBJECTS_ID"
                                                , callBack, new Object[]{ Integer.toString(12000116), Integer.toString(companyId), "0"});
                        } catch (Exception e) {
                            RenvoliaException.InnerException(e);
                        }
                    }
                }
            // This return ends both the web-service and JS modes, so neither reaches the cases
            // below.
            return;	// break not required here.

        case Constants.ActionMode.None:
			// None mode sends no request and notifies the layout right away with empty event data.
			_layout.Notify(daoAction.EventId,_layoutCell._daoLSCell.Ordinal, null,"","","");

			break;

		case Constants.ActionMode.ClAction:	
            SetAllLinks("disabled");
			
			if( daoAction.Params == null)
			{
				break;
			}
			
			try
			{

                // The action's Params string is the only argument, and the collected instance
                // parameters travel in the extra array.
                String[] param = { daoAction.Params };
              ActionNotify callBack = new ActionNotify(this, daoAction.Id);
                String methodName = daoAction.MethodName;
                String returnType = ServiceHelper.getServiceReturnType(cAction);
                CommMgr.executeCL(true, new Cookie ("ACTION"), null, methodName, param, returnType, callBack, false, new Object[]{params});
			}
            catch(Exception e)
			{
				e.printStackTrace();				
			}
			break;
			
        // Same as ClAction, but no method name or return type is passed to the filter call.
        case Constants.ActionMode.ClFilterAction:
			SetAllLinks("disabled");
			
			if( daoAction.Params == null)
			{
				break;
			}
			
			try
			{
                String[] param = { daoAction.Params };
                ActionNotify callBack = new ActionNotify(this, daoAction.Id);
                CommMgr.executeCF(true, new Cookie ("ACTION"), null, param, callBack, false, new Object[]{params});
			}
            catch(Exception e)
			{
                e.printStackTrace();
			}

            break;
		}
    }

    /**
     * Names match regardless of case, and the first match wins. A missing entry or absent
     * composite data returns "", which the overloads below treat as not set.
     */
    public String getCDValue(String _name)
    {     
        if(_daoADTComposite.Composite.CompositeData==null)
           return "";
    	for(int i=0;i<_daoADTComposite.Composite.CompositeData.length;i++)
        {   
            DAOCompositeData pCompData = _daoADTComposite.Composite.CompositeData[i];
            if(pCompData.Name.toLowerCase().compareTo(_name.toLowerCase())==0)
            {
                return pCompData.Value;
            }
        } 
        
        return "";
    }
    
     /**
      * Returns the default when the value is "" or null. Render relies on this, passing null so
      * that an absent DateWithPrevNext gives null.
      */
     public String getCDValue(String _name, String default_val)
    {
        String cdValue = getCDValue(_name);
        if(null != cdValue && !cdValue.equals("")) {
                return cdValue;
        }
        return default_val;
    }

    /**
     * Only "true" or "false" in any case are recognised; "yes" or "" return default_val.
     */
    public boolean getCDValue(String name, boolean default_val)
    {
        String propVal = getCDValue(name).toLowerCase();
        
        if (propVal.equals("true"))
        {
            return true;
        }
        else if (propVal.equals("false"))
        {
            return false;
        }
        
        return default_val;
    }
    
    /**
     * A value of "12" gives 12, "" gives default_val, and "abc" throws NumberFormatException.
     */
    public int getCDValue(String name, int default_val)
    {
        String propVal = getCDValue(name).toLowerCase();
        if(null != propVal && !propVal.equals("")) {
                return Integer.parseInt(propVal);
        }
        return default_val;
    }
    
    public void Refresh( Cookie cookie) throws Exception
    {
    	isDirty();
    	
    		// The same instance is reloaded through the subclass's Load with a null cookie.
    		Load( null, this._instanceId);
    }

    /**
     * Hooks for the subclasses: New serves the New action and the new-instance layout event, Load
     * and LoadByKey serve the load event, and Reset serves the reset event.
     */
    public abstract void New();
    public abstract void Load( Cookie cookie, int id);
    public abstract void LoadByKey( Cookie cookie, String strKey);
    public abstract void Reset();
    
    /**
     * The base does nothing. It is called with "disabled" before server calls and with "default"
     * after saves, so subclasses that show links override it.
     */
    protected void SetAllLinks(String color)
    {
    }
    
    /**
     * Values are keyed by property id as a string; Invoke prefills through setValue, and the
     * Default context reads the id through getValue.
     */
    public abstract void setValue(String id, String val);
    public abstract String getValue(String id);
    
    /**
     * Action 5 starts a new instance and prefills every context entry whose _tranformPropId is
     * above 0, with a null value becoming "". Action 8 needs at least one context entry. A numeric
     * value loads by id, and a failed parse or a failed Load falls back to LoadByKey by string key.
     * Actions are redrawn for every id, unknown ones included.
     */
    public void Invoke(Vector context, int calledContextTypeId, int actionId)
    {
    	switch(actionId)
        {
			case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_NEW:
				New();
				
				for(int i=0; i<context.size(); i++)
            	{
            		LayoutContext layoutContext = (LayoutContext)context.elementAt(i);
            		
            		int id = layoutContext._tranformPropId;
            		
            		if(id <= 0)
            			continue;
            		
            		String val = "";
            		
            		if(layoutContext._value!=null)
            			val = layoutContext._value.toString();
            		
            		// For example, an entry with _tranformPropId 42 and value Integer 7 becomes
            		// setValue("42", "7").
            		this.setValue(Integer.toString(id), val);
            	}
				break;
			case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_REFRESH:
			{
                try
				{
					// A refresh failure is logged and not passed to the layout.
					Refresh(null);
				}
                catch(Exception e)
				{
					RenvoliaException.InnerException( e);
					e.printStackTrace();
				}
                break;
			}
			case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_LOAD:
				LayoutContext layoutContext = (LayoutContext)context.elementAt(0);
				// the value is either a numeric id or a string key
				try
				{
					Load( null, Integer.parseInt(layoutContext._value.toString()) );
				}
				catch(Exception e)
				{
					LoadByKey(null, layoutContext._value.toString());
				}
			break;
			case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_RESET:
				Reset();
			break;
		}
    	
    	_devComposite.redrawActions();
    }
    
    /**
	 * Returns the corresponding error message as string
	 * @param err : Error code
	 * @return the error message
	 */
	public String errorMessage(int err) 
	{
		String message = "Error";
		
		switch (err) {
			case Constants.PropertyFailure.MANDATORYPROPERTYFAILURE:
				message = "Mandatory field";
			break;
			case Constants.PropertyFailure.UNIQUEPROPERTYFAILURE:
				message = "Unique field";
			break;
			case Constants.PropertyFailure.PATTERNPROPERTYFAILURE:
				message = "Pattern failure";
			break;
			case Constants.PropertyFailure.FORMATPROPERTYFAILURE:
				message = "Format failure";
			break;
			case Constants.PropertyFailure.PROPERTYSIZEFAILURE:
				message = "Exceeds the length";
			break;
			case Constants.PropertyFailure.OUTOFRANGEPROPERTYFAILURE:
				message = "Out of range";
			break;
			case Constants.PropertyFailure.OUTOFENUMPROPERTYFAILURE:
				message = "Invalid selection";
			break;
			case Constants.PropertyFailure.PASSWORDMISMATCHFAILURE:
				message = "Passwords do not match";
			break;
			case Constants.PropertyFailure.INSTANCEDATAINVALID:
				message = "Invalid instance data";
			break;
			case Constants.PropertyFailure.GENERALERROR:
				message = "An error occured.";
			break;
		}
		return message;
	}
    
    /**
	 * Returns <code> true </code> if the composite was changed after load
	 * @return the dirty flag of the device composite
	 */
	public boolean isDirty()
	{
	    // Dirty state lives in the device view; this class keeps no copy.
	    return _devComposite.isDirty();
	}

    /**
     * Sets the dirty flag <code> true </code> if there are unsaved user updates 
     */
    protected void setDirty(boolean dirty)
	{
        // OnActionNotify clears the flag after any successful reply, and notifyAction reads it to
        // block actions while there are unsaved changes.
        _devComposite.setDirty(dirty);
	}
    
    /**
     * @return the value <code> _loadCompleted </code>
     */
    public boolean IsLoadCompleted()
    {
        // Set only through setLoadCompleted, and nothing in this class sets it back to false.
        return this._loadCompleted;
    }

    /**
     * Sets <code> _loadCompleted </code>
     */
    protected void setLoadCompleted()
    {
        _loadCompleted = true;
    }

    /**
     * set the boolean flag for whether composite has actions whose inclusion in the composite depends on the value of some property in the composite
     * @param b is the boolean value to be set.
     */
    public void setHasConditionalActions(boolean b) {
        // Set to true by RenderAction when it defers conditional actions, and read by
        // RenderActionPostLoad to decide whether to add them.
        hasConditionalActions = b;
    }

    /**
     * returns true if the composite has actions whose inclusion depends on the value of some property in the composite
     * @return hasConditionalActions
     */
    public boolean hasConditionalActions() {
        return hasConditionalActions;
    }

    public void set_container(IDevContainer _container) {
        // createDevComposite calls this before creating the view, so RenderAction finds the
        // container.
        this._container = _container;
    }

    public IDevContainer get_container() {
        return _container;
    }

    public void set_propColorsHash(Hashtable _propColorsHash) {
        // Replaces the whole map, and LoadCompData then adds entries to whichever map is current.
        this._propColorsHash = _propColorsHash;
    }

    public Hashtable get_propColorsHash() {
        return _propColorsHash;
    }
 }
