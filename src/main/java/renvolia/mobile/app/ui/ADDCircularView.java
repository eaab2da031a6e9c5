package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDConstants;

/**
 * Grid menu item holder (id ItemLayout in gridmenulayout): a LinearLayout drawn inside a rounded
 * outline whose corner radius is half its shorter side, so a square item is a circle. setPos with
 * a position of 0 or more marks the item as the current one with a ring; -1 draws no ring.
 */
public class ADDCircularView extends LinearLayout {
	private int _pos = -1;
	private Path _clip = new Path();
	private RectF _bounds = new RectF();
	private Paint _ringPaint;

	public ADDCircularView(Context context)
	{
		super(context);
		init();
	}

	public ADDCircularView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		_ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		_ringPaint.setStyle(Paint.Style.STROKE);
		_ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		_ringPaint.setColor(ADDConstants.COLOR.GRID_MENU_BG);
		setWillNotDraw(false);
	}

	public void setPos(int pos)
	{
		_pos = pos;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		float inset = _ringPaint.getStrokeWidth() / 2;
		_bounds.set(inset, inset, w - inset, h - inset);
		float radius = Math.min(w, h) / 2f;
		_clip.reset();
		_clip.addRoundRect(_bounds, radius, radius, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas)
	{
		// background and children are clipped to the outline
		int save = canvas.save();
		canvas.clipPath(_clip);
		super.draw(canvas);
		canvas.restoreToCount(save);
		if (_pos >= 0)
			canvas.drawPath(_clip, _ringPaint);
	}
}
