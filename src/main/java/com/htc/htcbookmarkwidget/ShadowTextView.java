package com.htc.htcbookmarkwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShadowTextView extends TextView {
	private boolean mDrawingShadow = false;
	private int mShadowColor = 0xFF000000;
	private float mShadowOffset = 1f;
	private Picture mTextPicture = null;

	public ShadowTextView(Context context) {
		super(context);
	}

	public ShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShadowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The shadow and text are recorded into a Picture and replayed until the view is invalidated or
	 * its canvas changes size. The flag makes nested draws return at once.
	 */
	protected void onDraw(Canvas canvas) {
		if (mDrawingShadow) {
			return;
		}

		mDrawingShadow = true;
		CharSequence text = getText();
		if (mTextPicture == null || mTextPicture.getWidth() != canvas.getWidth()
				|| mTextPicture.getHeight() != canvas.getHeight()) {
			mTextPicture = new Picture();
			Canvas shadowCanvas = mTextPicture.beginRecording(
					canvas.getWidth(), canvas.getHeight());

			if (text != null && text.length() > 0) {
				ColorStateList colorStates = getTextColors();
				// setTextColor requests a redraw. invalidate drops that request while
				// mDrawingShadow is set, so swapping colours inside onDraw cannot loop.
				setTextColor(mShadowColor);
				shadowCanvas.translate(mShadowOffset, mShadowOffset);
				super.onDraw(shadowCanvas);
				setTextColor(colorStates);
				shadowCanvas.translate(-mShadowOffset, -mShadowOffset);
			}

			super.onDraw(shadowCanvas);
			mTextPicture.endRecording();
		}
		canvas.drawPicture(mTextPicture);
		mDrawingShadow = false;
	}

	public void invalidate() {
		if (!mDrawingShadow) {
			mTextPicture = null;
			super.invalidate();
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The extra width leaves room for the shadow, which is drawn shifted right by the offset.
		setMeasuredDimension(getMeasuredWidth() + (int) mShadowOffset, getMeasuredHeight());
	}

	public void setShadowColor(int shadowColor) {
		mShadowColor = shadowColor;
		invalidate();
	}

	public void setShadowOffset(int shadowOffset) {
		mShadowOffset = shadowOffset;
		requestLayout();
		invalidate();
	}
}
