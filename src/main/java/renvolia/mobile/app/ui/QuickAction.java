package renvolia.mobile.app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.framework.ActionItem;

/**
 * Popup list of action items shown at an anchor view, with an arrow pointing at it. Orientation
 * 1 lists the items vertically, any other value horizontally. Each item view gets the action id
 * as its id and tag, as the composite's click handler expects.
 */
public class QuickAction {
	public static final int VERTICAL = 1;

	private Activity _activity;
	private LayoutInflater _inflater;
	private PopupWindow _window;
	private View _root;
	private ViewGroup _tracks;
	private View _scroller;
	private View _arrowUp;
	private View _arrowDown;
	private int _orientation;

	public QuickAction(Activity activity, int orientation)
	{
		_activity = activity;
		_orientation = orientation;
		_inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		_root = _inflater.inflate(orientation == VERTICAL ? ADDConstants.CustomR.layout.popup_vertical()
				: ADDConstants.CustomR.layout.popup_horizontal(), null);
		_root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_tracks = (ViewGroup) _root.findViewById(ADDConstants.CustomR.id.popupTracks());
		_scroller = _root.findViewById(ADDConstants.CustomR.id.popupScroller());
		_arrowUp = _root.findViewById(ADDConstants.CustomR.id.popup_arrowup());
		_arrowDown = _root.findViewById(ADDConstants.CustomR.id.popup_arrowdown());

		_window = new PopupWindow(activity);
		_window.setContentView(_root);
		_window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		_window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		_window.setTouchable(true);
		_window.setFocusable(true);
		_window.setOutsideTouchable(true);
		// a background lets a touch outside or Back close the popup
		_window.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Adds one item; a tap goes to listener with the item view.
	 */
	public void addActionItem(ActionItem action, View.OnClickListener listener)
	{
		View item = _inflater.inflate(_orientation == VERTICAL ? ADDConstants.CustomR.layout.action_item_vertical()
				: ADDConstants.CustomR.layout.action_item_horizontal(), _tracks, false);
		ImageView img = (ImageView) item.findViewById(ADDConstants.CustomR.id.actionItemIcon());
		TextView text = (TextView) item.findViewById(ADDConstants.CustomR.id.actionItemTitle());

		if (action.getIcon() != null)
			img.setImageDrawable(action.getIcon());
		else
			img.setVisibility(View.GONE);
		text.setText(action.getTitle());

		item.setId(action.getActionId());
		item.setTag(action.getActionId());
		item.setOnClickListener(listener);
		_tracks.addView(item);
	}

	/**
	 * Shows the popup below the anchor, or above it when there is more room there.
	 */
	public void show(View anchor)
	{
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		_root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootWidth = _root.getMeasuredWidth();
		int rootHeight = _root.getMeasuredHeight();

		int screenWidth = _activity.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = _activity.getWindowManager().getDefaultDisplay().getHeight();

		// right-aligned with the anchor, kept on screen
		int x = anchorRect.right - rootWidth;
		if (x < 0)
			x = 0;
		if (x + rootWidth > screenWidth)
			x = screenWidth - rootWidth;

		// the list scrolls when the popup is taller than the room on its side
		int arrowsHeight = rootHeight - _scroller.getMeasuredHeight();
		int spaceAbove = anchorRect.top;
		int spaceBelow = screenHeight - anchorRect.bottom;
		boolean onTop = spaceAbove > spaceBelow;
		int y;
		if (onTop) {
			if (rootHeight > spaceAbove) {
				_scroller.getLayoutParams().height = spaceAbove - arrowsHeight;
				rootHeight = spaceAbove;
			}
			y = anchorRect.top - rootHeight;
		} else {
			if (rootHeight > spaceBelow)
				_scroller.getLayoutParams().height = spaceBelow - arrowsHeight;
			y = anchorRect.bottom;
		}

		// the arrow on the side facing the anchor points at its centre
		View arrow = onTop ? _arrowDown : _arrowUp;
		View hidden = onTop ? _arrowUp : _arrowDown;
		hidden.setVisibility(View.INVISIBLE);
		arrow.setVisibility(View.VISIBLE);
		int arrowWidth = arrow.getMeasuredWidth();
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		param.leftMargin = anchorRect.centerX() - x - arrowWidth / 2;

		_window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss()
	{
		_window.dismiss();
	}
}
