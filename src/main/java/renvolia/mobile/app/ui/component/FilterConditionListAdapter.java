/*
 * Flattens filter conditions and their options into ListView rows and handles taps on them. The
 * constructor fills _rows once with a {condition, option} pair per row, where option -1 marks a
 * condition heading; getView, isEnabled and onItemClick all look rows up through it.
 * conditionValues must hold one DAOFilterConditionValue per condition, in the same order, because
 * element c is read and written for condition c. A tap changes that shared vector in place,
 * redraws the list, then tells the delegate.
 */
package renvolia.mobile.app.ui.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.ui.FilterConditionListDelegate;

import java.util.Vector;

/**
 * Rows of the filter popup: for each condition a heading with its name, then one row per option,
 * the chosen one checked. Tapping an option sets that condition's value in conditionValues (the
 * option's index; a criterion, type 16, toggles between "1" and "0") and hands the whole vector,
 * in condition order, to the delegate with the tapped list position.
 */
public class FilterConditionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater _inflater;
	private FilterCondition[] _conditions;
	private Vector _conditionValues;
	private FilterConditionListDelegate _delegate;
	// per list row: {condition index, option index or -1 for the heading}
	private Vector _rows = new Vector();

	public FilterConditionListAdapter(Activity activity, FilterCondition[] conditions, Vector conditionValues,
			FilterConditionListDelegate delegate)
	{
		_inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		_conditions = conditions;
		_conditionValues = conditionValues;
		_delegate = delegate;
		// Example: two conditions with 2 and 0 options give rows {0,-1}, {0,0}, {0,1}, {1,-1}; a
		// condition whose options are null still gets its heading.
		for (int c = 0; c < conditions.length; c++) {
			_rows.addElement(new int[] {c, -1});
			for (int o = 0; conditions[c].options != null && o < conditions[c].options.length; o++)
				_rows.addElement(new int[] {c, o});
		}
	}

	public int getCount()
	{
		return _rows.size();
	}

	public Object getItem(int position)
	{
		return _rows.elementAt(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public int getViewTypeCount()
	{
		// Two view types make ListView recycle heading views only for headings and option views
		// only for options, which getView relies on when it reuses convertView.
		return 2;
	}

	public int getItemViewType(int position)
	{
		return ((int[]) _rows.elementAt(position))[1] == -1 ? 0 : 1;
	}

	public boolean areAllItemsEnabled()
	{
		// Returning false makes ListView ask isEnabled per row, so headings are skipped for
		// clicks.
		return false;
	}

	/**
	 * Headings cannot be tapped.
	 */
	public boolean isEnabled(int position)
	{
		return getItemViewType(position) == 1;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		int[] row = (int[]) _rows.elementAt(position);
		FilterCondition fc = _conditions[row[0]];
		TextView view = (TextView) convertView;

		if (row[1] == -1) {
			if (view == null)
				view = (TextView) _inflater.inflate(ADDConstants.CustomR.layout.condition_title_list_item, parent, false);
			view.setText(fc.name);
		} else {
			if (view == null)
				view = (TextView) _inflater.inflate(ADDConstants.CustomR.layout.condition_option_list_item, parent, false);
			view.setText(fc.options[row[1]].name);
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, isChosen(row[0], row[1])
					? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background, 0);
		}
		return view;
	}

	private boolean isChosen(int condition, int option)
	{
		// A criterion (type 16) shows every one of its options checked when its value is "1".
		// Other types check the option whose index equals the stored value, and check none when
		// the value is null.
		String value = ((DAOFilterConditionValue) _conditionValues.elementAt(condition)).Value;
		if (_conditions[condition].type == 16)
			return "1".equals(value);
		return value != null && value.equals(_conditions[condition].options[option].index);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int[] row = (int[]) _rows.elementAt(position);
		DAOFilterConditionValue cv = (DAOFilterConditionValue) _conditionValues.elementAt(row[0]);
		// row[1] is never -1 here, because headings are disabled and so never reach onItemClick.
		if (_conditions[row[0]].type == 16)
			cv.Value = "1".equals(cv.Value) ? "0" : "1";
		else
			cv.Value = _conditions[row[0]].options[row[1]].index;
		// Redraw first so the checkboxes show the new value before the delegate acts on the
		// vector.
		notifyDataSetChanged();
		_delegate.filterConditionListSelectedConditionValues(_conditionValues, position);
	}
}
