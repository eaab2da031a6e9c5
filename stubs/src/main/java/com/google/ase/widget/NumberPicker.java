/*
 * Stand-in for com.google.ase.widget.NumberPicker, a number picker widget that no package
 * registry serves. Only the members the app calls: NumberPicker(Context), setRange(int, int),
 * getCurrent() and setCurrent(int).
 * It inflates the app's number_picker_edit layout (increment, timepicker_input, decrement).
 */
package com.google.ase.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDConstants;

/**
 * Up and down buttons around a number that can also be typed. Stepping past either end wraps to
 * the other; a typed number outside the range goes back to the last good value.
 */
public class NumberPicker extends LinearLayout {
	private EditText _input;
	private int _start;
	private int _end;
	private int _current;

	public NumberPicker(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(ADDConstants.CustomR.layout.number_picker_edit(), this, true);

		_input = (EditText) findViewById(ADDConstants.CustomR.id.timepicker_input());
		findViewById(ADDConstants.CustomR.id.increment()).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				readInput();
				changeCurrent(_current + 1);
			}
		});
		findViewById(ADDConstants.CustomR.id.decrement()).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				readInput();
				changeCurrent(_current - 1);
			}
		});
		_input.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					readInput();
			}
		});
		setRange(0, 0);
	}

	/**
	 * Sets the bounds (both included) and starts at the lower one.
	 */
	public void setRange(int start, int end)
	{
		_start = start;
		_end = end;
		_current = start;
		_input.setText(String.valueOf(_current));
	}

	public int getCurrent()
	{
		readInput();
		return _current;
	}

	/**
	 * Shows current; a number outside the range is not taken.
	 */
	public void setCurrent(int current)
	{
		if (current >= _start && current <= _end)
			_current = current;
		_input.setText(String.valueOf(_current));
	}

	private void changeCurrent(int current)
	{
		if (current > _end)
			current = _start;
		else if (current < _start)
			current = _end;
		_current = current;
		_input.setText(String.valueOf(_current));
	}

	private void readInput()
	{
		int typed;
		try {
			typed = Integer.parseInt(_input.getText().toString().trim());
		} catch (NumberFormatException e) {
			typed = _current;
		}
		if (typed >= _start && typed <= _end)
			_current = typed;
		_input.setText(String.valueOf(_current));
	}
}
