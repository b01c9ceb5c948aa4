/*
 * Wraps another drawable and, while the pressed state is set, paints a filled rectangle in the
 * selector color over it. Bounds, alpha, color filter and intrinsic size all go to the wrapped
 * drawable, and the overlay takes that drawable's bounds. The paint is static, so every wrapper
 * shares one selector color, set from a resource in each constructor or changed by
 * setSelectorColor.
 */
package com.htc.htcbookmarkwidget.proxydrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import com.htc.htcbookmarkwidget.R;

public class SelectorWrapper extends Drawable {
	private static final String LOGTAG = SelectorWrapper.class.getSimpleName();

	/**
	 * Shared by all instances; the most recent constructor or setSelectorColor call decides the
	 * color for every wrapper.
	 */
	private static Paint sPaint = new Paint();
	
	private Context mContext = null;
	private Drawable mSubjectDrawable = null;
	private boolean bIsPressed = false;

	/**
	 * Reads the color from resources on every construction, overwriting any color set earlier
	 * through setSelectorColor.
	 */
	public SelectorWrapper(Context context, Drawable subject) {
		sPaint.setStyle(Paint.Style.FILL);
		sPaint.setStrokeWidth(8.0F);
		mContext = context;
		mSubjectDrawable = subject;

		sPaint.setColor(mContext.getResources().getColor(R.color.grid_item_selector_color));
	}

	@Override
	public void draw(Canvas canvas) {
		if (mSubjectDrawable != null) {
			mSubjectDrawable.draw(canvas);
		}

		if (bIsPressed) {
			drawSelector(canvas);
		}
	}

	@Override
	public int getOpacity() {
		return mSubjectDrawable != null ? mSubjectDrawable.getOpacity() : 0;
	}

	public void setAlpha(int alpha) {
		if (mSubjectDrawable != null) {
			mSubjectDrawable.setAlpha(alpha);
		}
	}

	public void setColorFilter(ColorFilter cf) {
		if (mSubjectDrawable != null) {
			mSubjectDrawable.setColorFilter(cf);
		}
	}

	public int getIntrinsicHeight() {
		return mSubjectDrawable != null ? mSubjectDrawable.getIntrinsicHeight() : super.getIntrinsicHeight();
	}

	public int getIntrinsicWidth() {
		return mSubjectDrawable != null ? mSubjectDrawable.getIntrinsicWidth() : super.getIntrinsicWidth();
	}

	public void setBounds(int left, int top, int right, int bottom) {
		if (mSubjectDrawable != null) {
			mSubjectDrawable.setBounds(new Rect(left, top, right, bottom));
		}
		super.setBounds(left, top, right, bottom);
	}

	public void setBounds(Rect bounds) {
		if (mSubjectDrawable != null) {
			mSubjectDrawable.setBounds(bounds);
		}
		super.setBounds(bounds);
	}

	/**
	 * Returning true makes the framework pass state changes to onStateChange; without it the
	 * pressed overlay would never appear.
	 */
	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Pressed anywhere in the state set counts; setState's caller is told when that changed.
		boolean wasPressed = bIsPressed;
		if (StateSet.stateSetMatches(new int[] { android.R.attr.state_pressed }, state)) {
			bIsPressed = true;
		} else {
			bIsPressed = false;
		}

		// A true result tells the setState caller to redraw; the base Drawable returns false here,
		// so the result rests on the pressed change.
		return super.onStateChange(state) || wasPressed != bIsPressed;
	}
	
	public static void setSelectorColor(int color) {
		sPaint.setColor(color);
	}
	
	/**
	 * Draws nothing without a subject, since the overlay takes its rectangle from the subject's
	 * bounds.
	 */
	public void drawSelector(Canvas canvas) {
		if (mSubjectDrawable != null) {
			canvas.drawRect(mSubjectDrawable.getBounds(), sPaint);
		}
	}
}
