/*
 * Shows one of two shared thumbnails depending on whether storage is available: one for the
 * mounted case, and one for when neither external nor phone storage reports MEDIA_MOUNTED. All
 * state is static, so every instance draws the same current thumbnail and updateState switches
 * them all at once. The constructor loads default thumbnails from resources when none were
 * assigned, then refreshes the state; setDrawableForState replaces a thumbnail and also refreshes.
 * Bounds, alpha and color filter go to both thumbnails, so they still apply after a switch.
 */
package com.htc.htcbookmarkwidget.proxydrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import com.htc.os.Environment;
import android.util.Log;

import com.htc.htcbookmarkwidget.R;

public class StorageStateDrawable extends Drawable {

	public static final int FLAG_EXTERNAL_STORAGE_MOUNTED = 1;   // Mounted state
	public static final int FLAG_EXTERNAL_STORAGE_UNMOUNTED = 0; // Un Mounted state
	/**
	 * Current state, written by setState and updateState; it reads as mounted until the first
	 * update.
	 */
	public static int FLAG_EXTERNAL_STORAGE_STATE = FLAG_EXTERNAL_STORAGE_MOUNTED; //Init state
	private static final String LOGTAG = StorageStateDrawable.class.getSimpleName();
	private static Drawable sThumbnailStorageMounted = null;
	private static Drawable sThumbnailStorageUnmounted = null;

	/**
	 * Points at whichever thumbnail matches the current state; it stays null until a thumbnail for
	 * that state has been set.
	 */
	private static Drawable sSubjectDrawable = null; 
	private Context mContext = null;


	public StorageStateDrawable(Context context) {
		mContext = context;

		// Without a context no defaults are loaded and the state is not refreshed, so draw may
		// find no subject.
		if (mContext == null) {
			Log.w(LOGTAG, "Null context, abort creating StorageStateDrawable.");
			return;
		}

		if (sThumbnailStorageMounted == null) { 
			Log.i(LOGTAG, "No thumbnail for mounted state assigned, initiate one for it.");
			// Each setDrawableForState call also runs updateState, so the first construction reads
			// the storage state up to three times.
			setDrawableForState(mContext.getResources().getDrawable(R.drawable.default_thumbnail), FLAG_EXTERNAL_STORAGE_MOUNTED);
		}

		if (sThumbnailStorageUnmounted == null) {
			Log.i(LOGTAG, "No thumbnail for unmounted state assigned, initiate one for it.");
			setDrawableForState(mContext.getResources().getDrawable(R.drawable.default_thumbnail_nosdcard), FLAG_EXTERNAL_STORAGE_UNMOUNTED);
		}

		updateState();	
	}

	@Override
	public void draw(Canvas canvas) {
		if (sSubjectDrawable == null) {
			Log.v(LOGTAG, "Null subject");
		} else {
			// The thumbnails are shared, so they take this instance's bounds before drawing.
			sSubjectDrawable.setBounds(getBounds());
			sSubjectDrawable.draw(canvas);
		}
	}

	@Override
	public int getOpacity() {
		return (sSubjectDrawable != null) ? sSubjectDrawable.getOpacity() : 0;
	}

	@Override
	public void setAlpha(int alpha) {
		if (sThumbnailStorageMounted != null)
			sThumbnailStorageMounted.setAlpha(alpha);
		if (sThumbnailStorageUnmounted != null)
			sThumbnailStorageUnmounted.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (sThumbnailStorageMounted != null)
			sThumbnailStorageMounted.setColorFilter(cf);
		if (sThumbnailStorageUnmounted != null)
			sThumbnailStorageUnmounted.setColorFilter(cf);
	}

	public int getIntrinsicHeight() {
		return (sSubjectDrawable != null) ? sSubjectDrawable.getIntrinsicHeight() : super.getIntrinsicHeight();
	}

	public int getIntrinsicWidth() {
		return (sSubjectDrawable != null) ? sSubjectDrawable.getIntrinsicWidth() : super.getIntrinsicWidth();
	}

	public void setBounds(int left, int top, int right, int bottom) {
		if (sThumbnailStorageMounted != null)
			sThumbnailStorageMounted.setBounds(left, top, right, bottom);
		if (sThumbnailStorageUnmounted != null)
			sThumbnailStorageUnmounted.setBounds(left, top, right, bottom);
		super.setBounds(left, top, right, bottom);
	}

	public void setBounds(Rect bounds) {
		if (sThumbnailStorageMounted != null)
			sThumbnailStorageMounted.setBounds(bounds);
		if (sThumbnailStorageUnmounted != null)
			sThumbnailStorageUnmounted.setBounds(bounds);
		super.setBounds(bounds);
	}

	/**
	 * Sets the flag and the subject together; an unknown value only logs and leaves both
	 * unchanged.
	 */
	private static void setState(int state) {
		switch (state) {
		case FLAG_EXTERNAL_STORAGE_MOUNTED:
			FLAG_EXTERNAL_STORAGE_STATE = FLAG_EXTERNAL_STORAGE_MOUNTED;
			sSubjectDrawable = sThumbnailStorageMounted;
			break;

		case FLAG_EXTERNAL_STORAGE_UNMOUNTED:
			FLAG_EXTERNAL_STORAGE_STATE = FLAG_EXTERNAL_STORAGE_UNMOUNTED;
			sSubjectDrawable = sThumbnailStorageUnmounted;
			break;

		default:
			Log.w(LOGTAG, "Unknow state");
			break;
		}
	}
	
	public static void updateState() {
		final String state = Environment.getExternalStorageState();
		final String statePhone = Environment.getPhoneStorageState();
		// Unmounted only when both storages are not MEDIA_MOUNTED; for example, with external
		// storage removed but phone storage mounted, the mounted thumbnail is shown.
		if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED.equals(statePhone)) {			
			FLAG_EXTERNAL_STORAGE_STATE = FLAG_EXTERNAL_STORAGE_UNMOUNTED;
			setState(FLAG_EXTERNAL_STORAGE_UNMOUNTED);	
		} else {
			FLAG_EXTERNAL_STORAGE_STATE = FLAG_EXTERNAL_STORAGE_MOUNTED;
			setState(FLAG_EXTERNAL_STORAGE_MOUNTED);
		}
	}
	/**
	 * Refreshes afterwards, so the subject points at the new drawable when it belongs to the
	 * current state; an unknown state only logs but still refreshes.
	 */
	public static void setDrawableForState(Drawable d, int state) {
		if (state == FLAG_EXTERNAL_STORAGE_MOUNTED) {
			sThumbnailStorageMounted = d;
		} else if (state == FLAG_EXTERNAL_STORAGE_UNMOUNTED) {
			sThumbnailStorageUnmounted = d;
		} else {
			Log.w(LOGTAG, "Unknow state, abort setting drawable for state " + state);
		}

		updateState();
	}

	/**
	 * Returns the thumbnail every instance currently draws, or null when none is set for the
	 * current state.
	 */
	public static Drawable getSubjectDrawable() {
		return sSubjectDrawable;
	}
}
