/*
 * Turns a ListView into a pull-to-refresh list by adding an unselectable header row whose top
 * padding follows the finger. onTouchEvent moves _state from DONE to PULL while the header is
 * dragged less than _releaseDistance, then to RELEASE past it. It moves to REFRESHING on release,
 * and stays there until onRefreshComplete calls resetHeader. _startY holds where a drag began at
 * the top of the list, and -1 means no drag is being tracked. The listener must be set before a
 * pull passes the release distance, because ACTION_UP calls refresh() on it directly.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List whose first row (position 0) is a refresh header. Pulling the list down from its top shows
 * the header; released far enough, it turns to "Refreshing..." and calls the table's refresh(),
 * which ends with onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private LinearLayout _header;
	private TextView _headerText;
	private ADDTable _listener;
	private int _state;
	private float _startY;
	private int _releaseDistance;

	public PullToRefreshListView(Context context)
	{
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// About 60 dp in pixels: on a density-2 screen the header must reach 120 px, which takes
		// 240 px of finger travel, before a release starts a refresh.
		_releaseDistance = (int) (60 * density);

		_header = new LinearLayout(context);
		_header.setGravity(Gravity.CENTER);
		_headerText = new TextView(context);
		_headerText.setGravity(Gravity.CENTER);
		_headerText.setTextColor(Color.GRAY);
		int pad = (int) (10 * density);
		_headerText.setPadding(0, pad, 0, pad);
		_header.addView(_headerText);
		// Added with no data and not selectable, so it is list position 0 and cannot be clicked
		// like a row.
		addHeaderView(_header, null, false);

		_startY = -1;
		resetHeader();
	}

	public void setOnRefreshListener(ADDTable listener)
	{
		_listener = listener;
	}

	/**
	 * Hides the header again after a refresh.
	 */
	public void onRefreshComplete()
	{
		resetHeader();
	}

	private void resetHeader()
	{
		_state = DONE;
		_headerText.setText("Pull to refresh");
		_headerText.setVisibility(View.GONE);
		_header.setPadding(0, 0, 0, 0);
	}

	private boolean atTop()
	{
		// The list counts as at the top when position 0 is the first shown row and is not scrolled
		// above the top padding; an empty list also counts.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (_state == REFRESHING)
				break;
			// A drag that began lower in the list starts being tracked once it has scrolled to the
			// top, so the pull is measured from there.
			if (_startY < 0 && atTop())
				_startY = ev.getY();
			if (_startY >= 0) {
				// the header grows by half the finger's travel
				int pulled = (int) ((ev.getY() - _startY) / 2);
				if (pulled > 0) {
					_headerText.setVisibility(View.VISIBLE);
					_header.setPadding(0, pulled, 0, 0);
					// For example, with a 120 px release distance, a finger 300 px below _startY
					// gives pulled 150, so the state becomes RELEASE.
					if (pulled >= _releaseDistance) {
						_state = RELEASE;
						_headerText.setText("Release to refresh");
					} else {
						_state = PULL;
						_headerText.setText("Pull to refresh");
					}
					setSelection(0);
					// Consuming the move stops ListView from scrolling while the header is pulled,
					// and setSelection(0) keeps the header in view.
					return true;
				} else if (_state != DONE) {
					resetHeader();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			_startY = -1;
			if (_state == RELEASE) {
				// While REFRESHING, later moves are ignored until onRefreshComplete; the header
				// keeps its text shown but loses the extra padding.
				_state = REFRESHING;
				_headerText.setText("Refreshing...");
				_header.setPadding(0, 0, 0, 0);
				_listener.refresh();
				return true;
			} else if (_state == PULL) {
				resetHeader();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			_startY = -1;
			// A cancelled gesture leaves a running refresh alone.
			if (_state != REFRESHING)
				resetHeader();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
