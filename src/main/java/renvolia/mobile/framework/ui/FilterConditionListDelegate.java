package renvolia.mobile.framework.ui;

import java.util.Vector;

/**
 * Told when the user picks a value in the filter-condition list. conditionValues holds one
 * DAOFilterConditionValue per condition, in the order of the conditions; position is the
 * condition that was changed.
 */
public interface FilterConditionListDelegate
{
	public void filterConditionListSelectedConditionValues(Vector conditionValues, int position);
}
