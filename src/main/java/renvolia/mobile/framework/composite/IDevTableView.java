package renvolia.mobile.framework.composite;

import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONObject;

import renvolia.mobile.framework.common.FieldInfo;

/**
 * The device side of a list (ADDTable on Android).
 */
public interface IDevTableView extends IDevComposite
{
	// listType 1 plain, 2 styled by the style JSON
	public void init(int listType, JSONObject style, boolean altColors, boolean autoGrow, boolean fastScroll, boolean multiRowSelect);

	public void setHeaders(FieldInfo[] fields);

	// rows: Vector of FieldValue[]; sectionInfo: the request tag (indexed lists)
	public void show(Vector rows, Object sectionInfo);

	public void RenderListViewAction();

	// uppercase section key -> Integer row count (indexed lists)
	public void setSectionCount(Hashtable sectionCount);

	// "'X','Y'" bounds of the next sections to load (indexed lists)
	public String getSectionForNextPage();

	public void setEmptyString(String emptyString);

	public void setPageInfo(boolean hasPrev, boolean hasNext);

	public void reset();

	public void resetData();

	// instance ids of the selected rows
	public Object[] getValues();
}
