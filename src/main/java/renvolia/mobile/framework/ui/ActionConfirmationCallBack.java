package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

/**
 * Answer of the confirmation shown before an action: yes runs the action with its parameters,
 * no (1) drops it.
 */
public class ActionConfirmationCallBack implements ICallBack
{
	Composite _composite;
	int _actionId;
	Object _params;
	int _mode;

	public ActionConfirmationCallBack(Composite composite, int actionId, Object params, int mode)
	{
		_composite = composite;
		_actionId = actionId;
		_params = params;
		_mode = mode;
	}

	public void Call(CallContext context, Object result)
	{
		if (result != null && Integer.parseInt(result.toString()) == 1)
			return;
		_composite.notifyAction(_actionId, _params);
	}
}
