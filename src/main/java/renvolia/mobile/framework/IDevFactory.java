package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

/**
 * Device factory: creates the device (platform) side of the framework objects.
 * Returned by Application.getTheApp().GetDeviceFactory().
 */
public interface IDevFactory
{
	// creates the device widget of a composite of the given type (Constants.CompositeType) inside its container
	public IDevComposite GetComposite(IDevContainer parent, int compositeType);

	// creates the device container (screen) that holds the composites of a layout
	public IDevContainer GetContainer(Layout layout);

	// opens the container as a new screen; once it exists the device calls onShow.Call(null, container) (UI thread: builds the composites), then displays it
	public void ShowContainer(IDevContainer container, ICallBack onShow);

	// closes the container's screen the way Back does (the screen ends and LayoutMgr.manageStackForClose runs)
	public void CloseContainer(IDevContainer container);

	// the device's confirmation dialogs and status messages
	public IDevConfirmation GetConfirmation();

	// the device utilities (browser, e-mail, files, permissions, ...)
	public IDevUtil GetUtil();

	// the device's local store (SQLite)
	public IDevStore GetStore();

	// a new terms-and-conditions dialog
	public IDevTAndC GetTermsnConditions();

	// shows a place on a map with a marker (layout event 40)
	public void ShowMap(double lat, double lng, String title, String address);

	// called on every activity resume; may throw when the device side must be rebuilt
	public void Resume() throws Exception;
}
