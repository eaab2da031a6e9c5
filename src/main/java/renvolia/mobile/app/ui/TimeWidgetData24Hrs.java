package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TimePicker;

import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Time picker shown in 24-hour form, the sibling of TimeWidgetData12Hrs. The chosen time is kept
 * on TimeBtn's tag as a millisecond string: the time of day as a GMT instant on 1970-01-01, which
 * the next instance reads back as its preset.
 */
class TimeWidgetData24Hrs extends Dialog {
	private int mHour;
	private int mMinute;
	private Context context;
	private ADDComposite _addcomposite = null;
	private TimePickerDialog.OnTimeSetListener TimeSetListener = null;
	private Button TimeBtn;

	TimeWidgetData24Hrs(Activity context, Button TimeBtn,
			ADDComposite addcomposite) {
		super(context);
		this.context = context;
		_addcomposite = addcomposite;
		this.TimeBtn = TimeBtn;
		long presetMillis = 0;

		// Fall back to the current time if the preset time can't be read.
		try {
			presetMillis = Long.parseLong((String) TimeBtn.getTag());
		} catch (Exception e) {
			presetMillis = 0;
		}
		// A zero tag means no time is set yet: the picker opens at now and the button is left
		// as it is. A stored time is read in GMT, the zone it was written in.
		if (presetMillis != 0) {
			Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			calendar.setTimeInMillis(presetMillis);
			mHour = calendar.get(Calendar.HOUR_OF_DAY);
			mMinute = calendar.get(Calendar.MINUTE);
			updateDisplay(presetMillis);
		} else {
			Calendar calendar = Calendar.getInstance();
			mHour = calendar.get(Calendar.HOUR_OF_DAY);
			mMinute = calendar.get(Calendar.MINUTE);
		}

		TimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				mHour = hour;
				mMinute = minute;
				// Only the time of day is stored, as a GMT instant on the epoch day. For example,
				// 14:30 becomes 52,200,000 ms.
				final Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
				c.clear();
				c.set(1970, 0, 1, hour, minute, 0);

				updateDisplay(c.getTimeInMillis());
				_addcomposite.setDirty(true);
				((ADDScreenActivity) TimeWidgetData24Hrs.this.context).endDialog(Constants.Dialog.TIME_DIALOG_ID);
			}
		};
		((ADDScreenActivity) context).setCurrentDialog(CreateDialog(Constants.Dialog.TIME_DIALOG_ID));
		((ADDScreenActivity) context).showDialog(Constants.Dialog.TIME_DIALOG_ID);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Shows the time as "HH:mm" and keeps the millis in the tag.
	 */
	protected void updateDisplay(long updatedDate) {
		TimeBtn.setText(new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)));
		TimeBtn.setTag(String.valueOf(updatedDate));
	}

	private static String pad(int inVal) {
		return inVal >= 10 ? String.valueOf(inVal) : "0" + String.valueOf(inVal);
	}

	protected Dialog CreateDialog(int id) {
		Dialog dialogOut = null;
		switch (id) {
		case Constants.Dialog.TIME_DIALOG_ID:
			dialogOut = new TimePickerDialog(context, TimeSetListener, mHour, mMinute, true);
			break;
		default:
			dialogOut = null;
			break;
		}
		return dialogOut;
	}

	protected void PrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case Constants.Dialog.TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}
}
