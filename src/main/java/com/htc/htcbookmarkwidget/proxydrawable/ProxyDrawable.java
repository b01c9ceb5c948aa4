/*
 * Stands in for a drawable that is loaded asynchronously by key. Until the real drawable is
 * available, it paints the shared default drawable, or a grey rectangle when none is set. draw
 * first checks DrawableCache, and on a miss posts MSG_START_LOAD to its Handler, which starts the
 * attached ProxyDrawableLoader. The loader runs onLoadSubject on a worker thread, stores a newly
 * loaded result in the cache and the subject field, clears the loading flag and fires the callback
 * so the owner can redraw. Subclasses supply onLoadSubject and may post-process results in
 * onLoadingSucceed.
 */
package com.htc.htcbookmarkwidget.proxydrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

public abstract class ProxyDrawable extends Drawable {
	private static final String LOGTAG = ProxyDrawable.class.getSimpleName();

	public interface ProxyDrawableCallback {
		void invalidateProxyDrawable();
	}

	/**
	 * Inner class, so it reads and writes the enclosing proxy's subject, key, loading flag and
	 * callback. As an AsyncTask it can be executed only once, so each loader starts at most one
	 * load.
	 */
	public abstract class ProxyDrawableLoader extends AsyncTask<String, Void, Drawable> {
		/**
		 * Set on the worker thread when the drawable came from the cache, so onPostExecute does
		 * not store it again.
		 */
		protected boolean bIsCachedBefore = false;

		/**
		 * On a cache hit the subject is set at once and the callback fired, and no task starts; on
		 * a miss the task runs with id as its only parameter.
		 */
		public void loadProxyDrawable(String id) {
			mSubjectDrawable = DrawableCache.getInstance().get(id);
			if (null != mSubjectDrawable) {
				if (mCallback != null) {
					mCallback.invalidateProxyDrawable();
				}
			} else {
				execute(id);
			}
		}

		protected void onPreExecute() {
			bIsLoading = true;
			super.onPreExecute();
		};

		/**
		 * Rechecks the cache on the worker thread; a hit skips onLoadSubject and marks the result
		 * as already cached.
		 */
		protected Drawable doInBackground(String... params) {
			String id = params[0];
			Drawable drawable = null;

			if (TextUtils.isEmpty(id)) {
				Log.w(LOGTAG, "Null key, abort loading subject.");
			} else {
				bIsCachedBefore = false;
				drawable = DrawableCache.getInstance().get(id);

				if (drawable == null) {
					drawable = onLoadSubject(id);
				} else {
					bIsCachedBefore = true;
				}
				
				if (drawable !=null) {
					drawable = onLoadingSucceed(drawable);
				}
			}

			return drawable;
		};

		protected abstract Drawable onLoadSubject(String params);
		
		protected Drawable onLoadingSucceed(Drawable drawable) {
			return drawable;
		}

		/**
		 * Runs on the main thread and stores the result under the proxy's mSubjectKey, not the id
		 * passed to execute; the Handler passes mSubjectKey as that id, so the two match.
		 */
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);

			if (result != null) {
				mSubjectDrawable = result;

				if (!bIsCachedBefore) {
					DrawableCache.getInstance().put(mSubjectKey, mSubjectDrawable);
				}
			}

			bIsLoading = false;

			if (mCallback != null) {
				mCallback.invalidateProxyDrawable();
			}
		};

		/**
		 * Clears the loading flag without firing the callback; the cancelled task is no longer
		 * PENDING, so the Handler will not start it again.
		 */
		protected void onCancelled() {
			super.onCancelled();

			bIsLoading = false;
		};
	}

	public ProxyDrawable(Context context, String key) {
		this(context);
		setSubjectKey(key);
	}

	protected static final int MSG_START_LOAD = 2199;

	/**
	 * Shared by every ProxyDrawable, so setting it changes the placeholder for all instances.
	 */
	protected static Drawable sDefaultDrawable = null;
	
	protected static Paint sDefaultPaint = null;
	protected Handler mHandler = null;
	protected Context mContext = null;
	protected String mSubjectKey = null;
	protected Drawable mSubjectDrawable = null;
	protected ProxyDrawableCallback mCallback = null;
	protected boolean bIsLoading = false;
	protected ProxyDrawableLoader mLoader = null;

	/**
	 * Rebuilds the shared placeholder paint on each construction; the Handler binds to the Looper
	 * of the constructing thread.
	 */
	public ProxyDrawable(Context context) {
		sDefaultPaint = new Paint();
		sDefaultPaint.setStyle(Paint.Style.FILL);
		sDefaultPaint.setStrokeWidth(8);
		sDefaultPaint.setColor(0xffb5b2b5);
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Starts the loader only while it is still PENDING, so repeated start messages
				// posted by draw cannot execute the task a second time.
				case MSG_START_LOAD:
					if (mLoader != null && mLoader.getStatus() == ProxyDrawableLoader.Status.PENDING){
						mLoader.loadProxyDrawable(mSubjectKey);
					}
					break;

				default:
					super.handleMessage(msg);
					break;
				}
			}
		};

		mContext = context;
	}

	public void draw(Canvas canvas) {
		// Picks up a drawable that another proxy or loader cached under the same key, without
		// starting a load.
		if (mSubjectDrawable == null){
			mSubjectDrawable = DrawableCache.getInstance().get(mSubjectKey);
			if(mSubjectDrawable != null && mLoader != null){
				mLoader.onLoadingSucceed(mSubjectDrawable);
			}
		}
		
		
		// While loading or empty, paints the placeholder; a start message is posted on each such
		// draw until the loader sets the loading flag.
		if (bIsLoading || mSubjectDrawable == null) {
			if (sDefaultDrawable!=null) {
				drawDefaultDrawable(canvas);
			} else {
				canvas.drawRect(getBounds(), sDefaultPaint);
			}
			
			if (!bIsLoading) {
				mHandler.sendEmptyMessage(MSG_START_LOAD);
			}
		} else {
			drawSubjectDrawable(canvas);
		}
	}

	protected void drawSubjectDrawable(Canvas canvas) {
		mSubjectDrawable.setBounds(getBounds());
		mSubjectDrawable.draw(canvas);
	}

	protected void drawDefaultDrawable(Canvas canvas) {
		// The shared placeholder is drawn with whatever bounds it last received, which may come
		// from another instance's setBounds.
		sDefaultDrawable.draw(canvas);
	}

	/**
	 * Returns 0 with no subject, which is PixelFormat.UNKNOWN.
	 */
	public int getOpacity() {
		return mSubjectDrawable != null ? mSubjectDrawable.getOpacity() : 0;
	}

	public void setAlpha(int alpha) {
		if (mSubjectDrawable != null) {
			mSubjectDrawable.setAlpha(alpha);
		}
		if (sDefaultDrawable !=null) {
			sDefaultDrawable.setAlpha(alpha);
		}
	}

	public void setColorFilter(ColorFilter cf) {
		if (mSubjectDrawable != null) {
			mSubjectDrawable.setColorFilter(cf);
		}
		if (sDefaultDrawable !=null) {
			sDefaultDrawable.setColorFilter(cf);
		}
	}

	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);

		if (mSubjectDrawable != null) {
			mSubjectDrawable.setBounds(left, top, right, bottom);
		}
		
		if (sDefaultDrawable != null) {
			sDefaultDrawable.setBounds(left, top, right, bottom);
		}
	}

	public void setSubjectKey(String key) {
		mSubjectKey = key;
	}

	public String getSubjectKey() {
		return !TextUtils.isEmpty(mSubjectKey) ? mSubjectKey : "";
	}

	public static void setDefaultDrawable(Drawable drawable) {
		sDefaultDrawable = drawable;
	}
	
	public static Drawable getDefaultDrawable() {
		return sDefaultDrawable;
	}

	protected void invalidateProxyDrawable() {
		if (mCallback != null) {
			mCallback.invalidateProxyDrawable();
		}
	}

	/**
	 * Fires at once when the subject is already present, so an owner that attaches late still
	 * redraws.
	 */
	public void setProxyDrawableCallback(ProxyDrawableCallback callback) {
		mCallback = callback;

		if (mCallback != null && mSubjectDrawable != null) {
			mCallback.invalidateProxyDrawable();
		}
	}

	public void setProxyDrawableLoader(ProxyDrawableLoader loader) {
		mLoader = loader;
	}
}
