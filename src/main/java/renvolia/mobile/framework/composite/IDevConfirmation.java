package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ICallBack;

/**
 * The device's confirmation dialogs and status messages (ADDConfirmation on Android).
 */
public interface IDevConfirmation
{
	/**
	 * Shows msg in a dialog. mode 4 = yes/no (OK/Cancel), 6 = OK only. The callback gets an
	 * Integer: 1 = no/cancel, anything else = yes/OK. owner is the IDevComposite or IDevContainer
	 * the dialog belongs to.
	 */
	public void show(String msg, int mode, ICallBack cb, Object owner);

	// a short status message (toast)
	public void showStatus(String msg);
}
