package renvolia.mobile.framework.ui;

/**
 * The device side of a layout's screen (ADDContainer on Android).
 */
public interface IDevContainer
{
	// true: the idle sync icon; false: the sync-in-progress state
	public void showSync(boolean show);

	// shows or hides the notification bell
	public void showNotification(boolean show, String iconName);

	// closes the dialog with this id (4 = confirmation)
	public void endDialog(int id);
}
