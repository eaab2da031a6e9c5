package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Reply of an action of a composite. A data sync on action ("DATASYNC_CUSTOMACTION") ends in
 * onSyncNotify, after the fetched objects (if any) went to the store; every other reply goes to
 * OnActionNotify.
 */
public class ActionNotify implements INotify
{
	Composite _composite;
	int _actionId;

	public ActionNotify(Composite composite, int actionId)
	{
		_composite = composite;
		_actionId = actionId;
	}

	public void Notify(ExecutionContext context, Response response)
	{
		Object cookie = context.getCookie();
		if (cookie instanceof Cookie && "DATASYNC_CUSTOMACTION".equals(((Cookie)cookie).getMethod()))
		{
			DAOAction action = (DAOAction)((Cookie)cookie).getData();
			// a reply with objects (CU_GET_MOBJECTS_ID) is stored first; the sync manager answers with null
			if (response != null)
				_composite.processAbstractSync(response);
			_composite.onSyncNotify(action);
			return;
		}
		// OnActionNotify reads a save (Type 3) reply's cookie as the instance data that was sent
		DAOAction action = _composite.getAction(_actionId);
		if (response != null && action != null && action.Type == Constants.PredefActionType.Save && !(cookie instanceof DAOInstanceData))
			context = new ExecutionContext(_composite.getInstanceData(true), this);
		_composite.OnActionNotify(_actionId, context, response);
	}
}
