package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTConstraint;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A form over one instance: one control per field of its group (DAOADTGroup in Meta). The
 * instance is read with the composite's filter (DataSource, ordinal 1 = id or key) and written
 * with the create, update and delete services. Predefined actions: -1 New, -2 Save, -3 Cancel,
 * -4 Delete.
 */
public class FormView extends Composite
{
	protected DAOADTGroup _group;

	// control id -> value as loaded, to send only the changed fields
	Hashtable _loadedValues = new Hashtable();

	public FormView()
	{
	}

	public FormView(Layout layout, LayoutCell cell, DAOADTComposite daoADTComposite)
	{
		super(layout, cell, daoADTComposite);
	}

	public Composite Clone(Layout layout, LayoutCell cell)
	{
		FormView c = new FormView();
		c._daoADTComposite = _daoADTComposite;
		c._layout = layout;
		c._layoutCell = cell;
		return c;
	}

	IDevFormView getDevFormView()
	{
		return (IDevFormView)_devComposite;
	}

	/**
	 * Builds a control per field, the action panel and places the form. Actions that depend on
	 * loaded values wait for the first load.
	 */
	public void Render(Vector renderValues)
	{
		if (_group == null)
			_group = (DAOADTGroup)_daoADTComposite.Meta;
		LoadCompData();
		IDevFormView dev = getDevFormView();
		dev.init(true, 0, getCDValue("NeverDirty", false));
		if (_group != null && _group.Fields != null)
		{
			for (int i = 0; i < _group.Fields.length; i++)
			{
				DAOADTGroupProperty f = _group.Fields[i];
				EnumOption[] options = null;
				IntRange range = null;
				int[] imageSize = null;
				for (int c = 0; f.ConstraintIds != null && c < f.ConstraintIds.length; c++)
				{
					DAOADTConstraint ct = getConstraint(f.ConstraintIds[c]);
					if (ct == null)
						continue;
					if (ct.Type == Constants.ConstraintType.CT_ENUM && ct.Options != null)
					{
						options = new EnumOption[ct.Options.length];
						for (int o = 0; o < ct.Options.length; o++)
							options[o] = new EnumOption(ct.Options[o].Value, ct.Options[o].Name);
					}
					else if (ct.Type == Constants.ConstraintType.CT_INTRANGE)
						range = new IntRange(ct.Min, ct.Max);
					else if (ct.Type == Constants.ConstraintType.CT_DIMENSION)
						imageSize = new int[] { ct.Min, ct.Max };
				}
				// a length of 0 means no limit
				int maxLength = f.MaxLength > 0 ? f.MaxLength : Integer.MAX_VALUE;
				dev.createControl(Integer.toString(f.Id), f.Type, f.Name, f.Mandatory, f.Editable, f.Visible,
						maxLength, options, range, imageSize, true);
			}
		}
		RenderAction();
		super.Render(renderValues);
		dev.show();
		if (!hasConditionalActions())
			RenderActionPostLoad();
		setDirty(false);
	}

	DAOADTConstraint getConstraint(int id)
	{
		for (int i = 0; _group.Constraints != null && i < _group.Constraints.length; i++)
		{
			if (_group.Constraints[i].Id == id)
				return _group.Constraints[i];
		}
		return null;
	}

	boolean hasField(String id)
	{
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++)
		{
			if (id.equals(Integer.toString(_group.Fields[i].Id)))
				return true;
		}
		return false;
	}

	/**
	 * "-1" is the instance id unless the group has a field with that id.
	 */
	public String getValue(String id)
	{
		if (id.equals("-1") && !hasField(id))
			return Integer.toString(_instanceId);
		if (!hasField(id))
			return null;
		return _devComposite.getValue(id);
	}

	public void setValue(String id, String val)
	{
		if (hasField(id))
			_devComposite.setValue(id, val);
	}

	/**
	 * The form's values: all fields, or (isFormID false) only those changed since the load.
	 */
	protected DAOInstanceData getInstanceData(boolean isFormID)
	{
		DAOInstanceData data = new DAOInstanceData();
		data.InstanceId = _instanceId;
		data.ObjectType = getObjectType();
		data.DataList = new Vector<DAOPropertyData>();
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++)
		{
			DAOADTGroupProperty f = _group.Fields[i];
			String id = Integer.toString(f.Id);
			String val = _devComposite.getValue(id);
			if (!isFormID && nvl(val).equals(_loadedValues.get(id)))
				continue;
			data.DataList.addElement(new DAOPropertyData(f.Id, f.Path, val));
		}
		return data;
	}

	static String nvl(String s)
	{
		return s == null ? "" : s;
	}

	/**
	 * Every visible mandatory field must have a value; the missing ones are listed.
	 */
	protected boolean validateMandatoryFields()
	{
		String message = "";
		int count = 0;
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++)
		{
			DAOADTGroupProperty f = _group.Fields[i];
			if (!f.Mandatory || !f.Visible)
				continue;
			String val = _devComposite.getValue(Integer.toString(f.Id));
			if (val == null || val.trim().length() == 0)
			{
				count++;
				message = message + "\n" + count + ": " + f.Name + ": " + errorMessage(Constants.PropertyFailure.MANDATORYPROPERTYFAILURE);
			}
		}
		if (count > 0)
		{
			Confirmation.showStatus("Following Field(s) are invalid" + message);
			return false;
		}
		return true;
	}

	public void notifyAction(String actionIdAsString)
	{
		int actionId = Integer.parseInt(actionIdAsString);
		if (actionId == Constants.PredefAction.Save)
			Save();
		else if (actionId == Constants.PredefAction.Cancel)
			Cancel();
		else if (actionId == Constants.PredefAction.Delete)
			Delete();
		else
			super.notifyAction(actionIdAsString);
	}

	public void New()
	{
		setInstanceId(-1);
		clearValues();
		loadCompleted();
	}

	public void Reset()
	{
		clearValues();
		setDirty(false);
	}

	void clearValues()
	{
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++)
			getDevFormView().resetValue(Integer.toString(_group.Fields[i].Id));
	}

	/**
	 * A new (unsaved) form has nothing to reload.
	 */
	public void Refresh(Cookie cookie) throws Exception
	{
		if (_instanceId > 0)
			super.Refresh(cookie);
	}

	public void Load(Cookie cookie, int id)
	{
		setInstanceId(id);
		runLoad(Integer.toString(id));
	}

	public void LoadByKey(Cookie cookie, String strKey)
	{
		runLoad(strKey);
	}

	/**
	 * Runs the composite's filter with the id or key as condition ordinal 1; the first row fills
	 * the form, its values in field order.
	 */
	void runLoad(String key)
	{
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = getDataSourceId();
		runInfo.ConditionValues = new Vector();
		runInfo.ConditionValues.addElement(Utilities.prepareCondition(1, key));
		try
		{
			CommMgr.execute(true, new Cookie("EZREADER_RUN_FILTER", key), "EZREADER_RUN_FILTER", _notify, new Object[] { runInfo });
		}
		catch (Exception e)
		{
			RenvoliaException.InnerException(e);
			setStatus("Failed to load data. Error - " + e.toString(), 3);
		}
	}

	void loadData(Response response)
	{
		if (response.getError().getErrorCode() != 0)
		{
			setStatus("Failed to load data. Error - " + response.getError().getErrorCode() + ", " + response.getError().getErrorMsg(), 3);
			return;
		}
		DAOInstanceData data = (DAOInstanceData)response.getRetObject();
		if (data == null || data.RecordList == null || data.RecordList.size() == 0)
		{
			setStatus("No information available", 3);
			return;
		}
		DAOInstanceData row = data.RecordList.elementAt(0);
		setInstanceId(row.InstanceId);
		for (int i = 0; i < _group.Fields.length && row.DataList != null && i < row.DataList.size(); i++)
		{
			DAOADTGroupProperty f = _group.Fields[i];
			String val = row.DataList.elementAt(i).Value;
			// dates come as JSON dates; the controls take ticks
			if (Constants.PropertyType.PT_DATETIME == f.Type || Constants.PropertyType.PT_DATE == f.Type || Constants.PropertyType.PT_TIME == f.Type)
				val = Utilities.jsonStringToDateTicks(val);
			// a drop-down takes a number; no value selects option 0
			else if (Constants.PropertyType.PT_DROPDOWN == f.Type && val != null && val.length() == 0)
				val = null;
			_devComposite.setValue(Integer.toString(f.Id), val);
			// an image field holds the picture's path; the picture itself is fetched
			if ((Constants.PropertyType.PT_INLINEATTACHMENTURL == f.Type || Constants.PropertyType.PT_ICONATTACHMENTURL == f.Type) && val != null && val.length() > 0)
				loadImage(Integer.toString(f.Id), val);
		}
		loadCompleted();
	}

	void loadImage(final String id, String source)
	{
		ImageMgr.getImage(new Cookie("IMAGE", id), source, new INotify()
		{
			public void Notify(ExecutionContext context, Response response)
			{
				if (response != null && response.getRetObject() instanceof byte[])
					getDevFormView().setValue(id, (byte[])response.getRetObject());
			}
		});
	}

	/**
	 * After a load or New: remembers the values, clears the dirty flag and shows the actions
	 * whose conditions read the values.
	 */
	void loadCompleted()
	{
		rememberValues();
		if (hasConditionalActions())
		{
			_devComposite.removeAction(-1, 1);
			_devComposite.removeAction(-1, 2);
			RenderActionPostLoad();
		}
		setDirty(false);
		setLoadCompleted();
	}

	void rememberValues()
	{
		_loadedValues.clear();
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++)
		{
			String id = Integer.toString(_group.Fields[i].Id);
			_loadedValues.put(id, nvl(_devComposite.getValue(id)));
		}
	}

	/**
	 * Saves a new instance (all fields) or the changed fields of a loaded one.
	 */
	void Save()
	{
		if (!ValidateFields() || !validateMandatoryFields())
			return;
		boolean isNew = _instanceId <= 0;
		DAOInstanceData data = getInstanceData(isNew);
		String key = isNew ? "EZSERVICE_CREATE_INSTANCE" : "EZSERVICE_UPDATE_INSTANCE";
		try
		{
			CommMgr.execute(true, new Cookie(key, null, data), key, _notify, new Object[] { data, "" });
		}
		catch (Exception e)
		{
			RenvoliaException.InnerException(e);
			setStatus("Failed to save. Error - " + e.toString(), 3);
		}
	}

	void saveDone(Response response, DAOInstanceData sent)
	{
		if (response.getError().getErrorCode() != 0)
		{
			setStatus("Failed to save. Error - " + response.getError().getErrorMsg(), 3);
			return;
		}
		DAOOpResult result = (DAOOpResult)response.getRetObject();
		if (!validateResp(result))
			return;
		if (result.Error != 0)
		{
			setStatus(result.Msg, 3);
			return;
		}
		handleSave(sent.InstanceId <= 0, response);
		if (result.Msg != null && result.Msg.length() > 0)
			setStatus(result.Msg, 1);
		_layout.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_SAVE, _layoutCell._daoLSCell.Ordinal, null, "", result.EventData, "");
	}

	/**
	 * A successful save: a new instance takes the id of the created one (DAOOpResult.Data, or
	 * EventData when that is a number); the saved values become the loaded ones.
	 */
	public void handleSave(boolean isNew, Response response)
	{
		DAOOpResult result = (DAOOpResult)response.getRetObject();
		if (response.getError().getErrorCode() != 0 || result == null || result.Error != 0)
			return;
		if (isNew)
		{
			if (result.Data != null && result.Data.InstanceId > 0)
				setInstanceId(result.Data.InstanceId);
			else
			{
				try
				{
					setInstanceId(Integer.parseInt(result.EventData));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		rememberValues();
		setDirty(false);
	}

	/**
	 * Cancel drops the edits and tells the layout (event 4, which closes it by default).
	 */
	void Cancel()
	{
		setDirty(false);
		_layout.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_CANCEL, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
	}

	/**
	 * Delete asks first; a new (unsaved) form is only cancelled.
	 */
	void Delete()
	{
		if (_instanceId <= 0)
		{
			Cancel();
			return;
		}
		Confirmation.show("Are you sure you want to delete?", Constants.Dialog.OKCANCEL, new ICallBack()
		{
			public void Call(CallContext context, Object result)
			{
				if (result != null && Integer.parseInt(result.toString()) == 1)
					return;
				try
				{
					CommMgr.execute(true, new Cookie("EZSERVICE_DELETE_INSTANCE"), "EZSERVICE_DELETE_INSTANCE", _notify,
							new Object[] { Integer.toString(getObjectType()), Integer.toString(_instanceId) });
				}
				catch (Exception e)
				{
					RenvoliaException.InnerException(e);
					setStatus("Failed to delete. Error - " + e.toString(), 3);
				}
			}
		}, _devComposite);
	}

	void deleteDone(Response response)
	{
		Object ret = response.getRetObject();
		if (response.getError().getErrorCode() != 0 || (ret instanceof Integer && ((Integer)ret).intValue() < 0))
		{
			setStatus("Failed to delete. " + nvl(response.getError().getErrorMsg()), 3);
			return;
		}
		setDirty(false);
		// back to the previous layout, which reloads
		_layout.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_BACK_REFRESH, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
	}

	// replies of the form's own requests (Login and PasswordView have their own Notify)
	INotify _notify = new INotify()
	{
		public void Notify(ExecutionContext context, Response response)
		{
			Cookie cookie = (Cookie)context.getCookie();
			String method = cookie.getMethod();
			if (method.equals("EZREADER_RUN_FILTER"))
				loadData(response);
			else if (method.equals("EZSERVICE_CREATE_INSTANCE") || method.equals("EZSERVICE_UPDATE_INSTANCE"))
				saveDone(response, (DAOInstanceData)cookie.getData());
			else if (method.equals("EZSERVICE_DELETE_INSTANCE"))
				deleteDone(response);
		}
	};
}
