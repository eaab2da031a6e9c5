package renvolia.mobile.app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * State of one field in a composite row: its type, its views and its stored value. With
 * useUIField the widget holds the value and data is not kept.
 */
class FieldData {
	int type;
	TextView labelField;
	View field;
	String data;
	boolean editable;
	boolean useUIField;

	FieldData(int type, TextView labelField, View field, String data, boolean editable, boolean useUIField)
	{
		this.type = type;
		this.labelField = labelField;
		this.field = field;
		this.data = data;
		this.editable = editable;
		this.useUIField = useUIField;
	}
}
