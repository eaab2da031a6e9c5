package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * The device side of a composite (ADDComposite and its subclasses on Android).
 */
public interface IDevComposite
{
	public void setComposite(Composite comp);

	public void createPanel(IDevContainer container, int type);

	public void Render();

	public void addHeader(String text, String alignment);

	// text of the date header of a list with previous/next
	public void SetScrollHdrText(String scrollHeaderText);

	public void addLink(String hyperLink);

	// actions
	public void createActionPanel(IDevContainer container);

	public void addAction(String actionLabel, String helpLabel, int actionId);

	public void addActionTop(String actionLabel, int actionId, int position, String imageName);

	public void addActionBottom(String actionLabel, String helpLabel, int actionId, int position, String imageName);

	// actionId -1 removes all; location 1 is the top bar
	public void removeAction(int actionId, int location);

	public void redrawActions();

	// values
	public String getValue(String key);

	public void setValue(String key, String value);

	public DAOInstanceData getInstanceData(boolean includeAll);

	public boolean validateFields();

	public boolean isDirty();

	public void setDirty(boolean dirty);
}
