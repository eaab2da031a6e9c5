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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Time picker shown in 12-hour form. The chosen time is kept on TimeBtn's tag as a millisecond
 * string, which the next instance reads back as its preset.
 */
class TimeWidgetData12Hrs extends Dialog {
	private int mHour;
	private int mMinute;
	private String am_pm = "AM";
	private Context context;
	private ADDComposite _addcomposite = null;
	private TimePickerDialog.OnTimeSetListener TimeSetListener = null;
	private Button TimeBtn;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	TimeWidgetData12Hrs(Activity context, Button TimeBtn,
			ADDComposite addcomposite) {
		super(context);
		this.context = context;
		_addcomposite = addcomposite;
		String currentTimeMillisStr = null;

		// Fall back to the current time if the preset time can't be read.
		try {
			String preSetTime = (String) TimeBtn.getTag();
			currentTimeMillisStr = preSetTime;
			Long currentTimeMillis;
			// The tag is the time of day as a GMT instant on the epoch day, as onTimeSet stores
			// it, with useCtxTZ "true" or not; initialize reads it in GMT.
			currentTimeMillis = Long.parseLong(preSetTime);
			Date date = null;
			// A zero or "0" tag means no time is set yet. The picker opens at now, but the button
			// text is left untouched because currentTimeMillisStr stays "0".
			if (currentTimeMillis > 0 && preSetTime != null
					&& !preSetTime.equals("0"))
				date = new Date(currentTimeMillis);
			else
				date = new Date(0);

			initialize(date);

		} catch (Exception e) {
			// Any failure, such as a null or non-numeric tag, also opens at now, and here the
			// button is updated to show it.
			Calendar cal = initialize(new Date(0));
			currentTimeMillisStr = Long.toString(cal.getTime().getTime());
		}

		this.TimeBtn = TimeBtn;

		TimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				mHour = hour;
				mMinute = minute;

				am_pm = "AM";
				// Converts 24-hour to 12-hour: 0 becomes 12 AM, exactly 12:00 is "Noon", 12:xx
				// stays 12 PM, and 13-23 become 1-11 PM.
				if (mHour == 0) {
					am_pm = "AM";
					mHour += 12;
				} else if (mHour >= 12) {
					if (hour == 12 && minute == 0)
						am_pm = "Noon";
					else {
						am_pm = "PM";
						if (mHour > 12)
							mHour = hour - 12;
					}
				}
				// Only the time of day is stored, as a GMT instant on the epoch day. For example,
				// 14:30 becomes 52,200,000 ms.
				final Calendar c = new GregorianCalendar(
						TimeZone.getTimeZone("GMT"));
				c.clear();
				c.set(1970, 0, 1, hour, minute, 0);
				
				updateDisplay(c.getTime().getTime());
				_addcomposite.setDirty(true);
				((ADDScreenActivity) context).endDialog(Constants.Dialog.TIME_DIALOG_ID);
			}
		};
		if (Long.parseLong(currentTimeMillisStr) != 0)
			updateDisplay(Long.parseLong(currentTimeMillisStr));
		((ADDScreenActivity) context).setCurrentDialog(CreateDialog(Constants.Dialog.TIME_DIALOG_ID));
		((ADDScreenActivity) context).showDialog(Constants.Dialog.TIME_DIALOG_ID);
	}

	private Calendar initialize(Date date) {
		// initialize the mHour & mMinute fields, prior to display's creation &
		// update.
		
		Calendar calendar = Calendar.getInstance();
		// An epoch-zero date leaves the calendar at the current time, in the local zone. Any
		// other date is a stored time, read in GMT, the zone onTimeSet writes it in.
		if (date.compareTo(new Date(0)) != 0) {
			calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
			calendar.setTime(date);
		}

		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		if (mHour == 0) {
			am_pm = "AM";
			mHour += 12;
		} else if (mHour >= 12) {
			if (mHour == 12 && mMinute == 0)
				am_pm = "Noon";
			else {
				am_pm = "PM";
				if (mHour > 12)
					mHour = mHour - 12;
			}

		}

		return calendar;

	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * updateDisplay
	 * 
	 * Update the time display.
	 */
	protected void updateDisplay(long updatedDate) {
		// "Noon" is shown alone, with no digits.
		if (am_pm.equalsIgnoreCase("Noon"))
			TimeBtn.setText(new StringBuilder().append(am_pm));
		else
			TimeBtn.setText(new StringBuilder().append(pad(mHour)).append(":")
					.append(pad(mMinute)).append(" ").append(am_pm));
		TimeBtn.setTag(String.valueOf(updatedDate));
		
	}

	/**
	 * pad
	 * 
	 * Pad an integer value
	 * 
	 * @param inVal
	 *            - value to pad
	 * 
	 * @return String - padded value
	 */
	private static String pad(int inVal) {
		// One-digit values get a leading zero: 7 gives "07".
		return inVal >= 10 ? String.valueOf(inVal) : "0" + String.valueOf(inVal);
	}

	/**
	 * CreateDialog
	 * 
	 * Create the dialog
	 * 
	 * @param id
	 *            - identification value for the dialog
	 * 
	 * @return Dialog - associated with this time widget
	 */
	protected Dialog CreateDialog(int id) {
		Dialog dialogOut = null;
		boolean isPM = (am_pm.equalsIgnoreCase("pm"));
		boolean isAM = (am_pm.equalsIgnoreCase("am"));

		int diff = 0;
		// Converts back to 24-hour for the picker: 3 PM gives 15, 12 AM gives 0, and "Noon" keeps
		// 12.
		if (isPM && mHour != 12) {
			diff = 12;
		} else if (isAM && mHour == 12) {
			diff = -12;
		}

		switch (id) {
		case Constants.Dialog.TIME_DIALOG_ID:
			dialogOut = new TimePickerDialog(context, TimeSetListener, mHour
					+ diff, mMinute, false);
			break;
		default:
			dialogOut = null;
			break;
		}

		return dialogOut;
	}

	/**
	 * PrepareDialog
	 * 
	 * Give a chance to update the dialog before it's due to be shown.
	 * 
	 * @param id
	 *            - identification value for the dialog
	 * @param dialog
	 *            - dialog to be updated
	 * 
	 * @return void
	 */
	protected void PrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case Constants.Dialog.TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}

}
