package renvolia.mobile.framework.common;

import java.util.Vector;

import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * A condition of a list's filter (from the composite data "CND"): the filter ordinal it fills,
 * its type (5 = choice, 16 = criterion), its name and its options. When optionFilterId is set,
 * the options are read from that local filter.
 */
public class FilterCondition
{
	public int ordinal;
	public int type;
	public String name;
	public FilterConditionOption[] options;
	public int optionFilterId;

	public FilterCondition()
	{
	}

	/**
	 * Reloads the options from local filter optionFilterId: one option a row, column 0 is the
	 * value (index) and column 1 the label (the value when there is no second column). The old
	 * options stay when the filter fails.
	 */
	public void updateDynamicOptions()
	{
		DAOInstanceData rows;
		try
		{
			rows = FilterRequestLocal.RunFilter(optionFilterId, new Vector());
		}
		catch (Exception ex)
		{
			RenvoliaException.InnerException(ex);
			return;
		}
		if (rows == null || rows.RecordList == null)
			return;
		FilterConditionOption[] newOptions = new FilterConditionOption[rows.RecordList.size()];
		for (int i = 0; i < newOptions.length; i++)
		{
			Vector cells = rows.RecordList.elementAt(i).DataList;
			FilterConditionOption option = new FilterConditionOption();
			option.index = ((DAOPropertyData)cells.elementAt(0)).Value;
			option.name = cells.size() > 1 ? ((DAOPropertyData)cells.elementAt(1)).Value : option.index;
			newOptions[i] = option;
		}
		options = newOptions;
	}
}
