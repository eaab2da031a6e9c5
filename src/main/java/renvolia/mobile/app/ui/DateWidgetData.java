package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Date picker for a date (type 14) or date-time (type 7) button; a date-time asks for the time
 * after the date. The chosen instant is kept on the button's tag as a millisecond string, and the
 * button shows it as setValue would. With the composite's "useCtxTZ" set to "true" the picked
 * wall time is stored as that time in GMT, which ConvertToUTC shows back unchanged.
 */
class DateWidgetData extends Dialog {
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int type = Constants.PropertyType.PT_DATE;
	private boolean useCtxTZ;
	private Context context;
	private ADDComposite _addcomposite;
	private Button DateBtn;

	DateWidgetData(Activity context, Button DateBtn, ADDComposite addcomposite) {
		super(context);
		this.context = context;
		this.DateBtn = DateBtn;
		_addcomposite = addcomposite;
		useCtxTZ = _addcomposite._composite.getCDValue("useCtxTZ").equals("true");

		// the field type of this button: 7 date-time or 14 date
		Enumeration fields = ((Hashtable) _addcomposite._fieldData.elementAt(0)).elements();
		while (fields.hasMoreElements()) {
			FieldData fd = (FieldData) fields.nextElement();
			if (fd.field == DateBtn)
				type = fd.type;
		}

		// The preset is the tag's instant; "0" or an unreadable tag opens at today. A date-only
		// field without a preset gets midnight.
		Calendar calendar = Calendar.getInstance();
		long presetMillis = 0;
		try {
			presetMillis = Long.parseLong((String) DateBtn.getTag());
		} catch (Exception e) {
			presetMillis = 0;
		}
		if (presetMillis != 0) {
			if (useCtxTZ)
				presetMillis = ADDComposite.ConvertToLongUTC(Long.toString(presetMillis));
			calendar.setTimeInMillis(presetMillis);
		} else if (type == Constants.PropertyType.PT_DATE) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
		}
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);

		((ADDScreenActivity) context).setCurrentDialog(CreateDialog(0));
		((ADDScreenActivity) context).showDialog(0);
	}

	/**
	 * 0 is the date dialog, 1 the time dialog that follows it for a date-time field.
	 */
	protected Dialog CreateDialog(int id) {
		Dialog dialogOut = null;
		switch (id) {
		case 0:
			dialogOut = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					mYear = year;
					mMonth = month;
					mDay = day;
					ADDScreenActivity screen = (ADDScreenActivity) context;
					screen.endDialog(0);
					if (type == Constants.PropertyType.PT_DATETIME) {
						screen.setCurrentDialog(CreateDialog(1));
						screen.showDialog(1);
					} else {
						setChosen();
					}
				}
			}, mYear, mMonth, mDay);
			break;
		case 1:
			dialogOut = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hour, int minute) {
					mHour = hour;
					mMinute = minute;
					((ADDScreenActivity) context).endDialog(1);
					setChosen();
				}
			}, mHour, mMinute, DateFormat.is24HourFormat(context));
			break;
		}
		return dialogOut;
	}

	/**
	 * Writes the picked date and time into the button and marks the composite dirty.
	 */
	private void setChosen() {
		Calendar c = useCtxTZ ? new GregorianCalendar(TimeZone.getTimeZone("GMT")) : Calendar.getInstance();
		c.clear();
		c.set(mYear, mMonth, mDay, mHour, mMinute, 0);
		String millis = Long.toString(c.getTimeInMillis());

		DateBtn.setTag(millis);
		if (useCtxTZ)
			DateBtn.setText(ADDComposite.ConvertToUTC(millis, type, true));
		else
			DateBtn.setText(ADDComposite.DateTimeToString(millis, type, true));
		_addcomposite.setDirty(true);
	}
}
