/*
 * Keeps loaded drawables by string key in one process-wide map of at most 12 entries, each held
 * through a SoftReference so the garbage collector can still reclaim the image. getInstance builds
 * the shared cache on first use; releaseInstance empties it and drops it, so the next getInstance
 * starts with a new, empty cache. Reads return null both for an absent key and for an entry whose
 * drawable was collected, so callers treat either case as a miss and reload.
 */
package com.htc.htcbookmarkwidget.proxydrawable;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DrawableCache {
	private static final String LOGTAG = DrawableCache.class.getSimpleName();
	private static final boolean DEBUG = false;

	private static DrawableCache sSingleton = null;
	/**
	 * Upper bound on entries, checked by removeEldestEntry after every insert.
	 */
	private final int CACHE_SIZE;  //Max Cache size 
	private Map<String, SoftReference<Drawable>> mCache = null;

	private DrawableCache(int cacheSize) {
		CACHE_SIZE = cacheSize;
		// Access-ordered map (third argument true): get() moves an entry to the tail, so the
		// eldest entry is the least recently used. With 12 slots, the 13th distinct put evicts
		// that entry. Loaders use it from worker threads, so every call is synchronized.
		mCache = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Drawable>>(CACHE_SIZE, 0.75F, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Drawable>> eldest) {
				// Evicts only once an insert pushes the size past the bound; replacing the value
				// of an existing key does not grow the map, so nothing is evicted then.
				return size() > CACHE_SIZE;
			}
		});
	}

	/**
	 * Creates the cache with room for 12 entries on the first call; later calls return that same
	 * object until releaseInstance runs.
	 */
	public static DrawableCache getInstance() {
		if (sSingleton == null) {
			sSingleton = new DrawableCache(12);
		}

		return sSingleton;
	}

	/**
	 * Empties the map before forgetting the instance, so a caller still holding the old reference
	 * finds it empty.
	 */
	public static void releaseInstance() {
		if (sSingleton != null) {
			sSingleton.clear();
		}

		sSingleton = null;
	}

	public Drawable get(String key) {
		Drawable d = null;
		if (mCache == null) {
			return d;
		}
		
		SoftReference<Drawable> cache = null;
		try {
			cache = mCache.get(key);
		} catch (NullPointerException e) {
			cache = null;
		}

		// A collected drawable reads as a miss, but its entry stays in the map until evicted or
		// replaced.
		d = (null != cache && null != cache.get()) ? cache.get() : null;
		return d;
	}

	public void put(String key, SoftReference<Drawable> softDrawable) {
		if (mCache != null) {
			mCache.put(key, softDrawable);
		}
	}

	/**
	 * Null or empty keys and null drawables are ignored, so a failed load never overwrites an
	 * existing entry.
	 */
	public void put(String key, Drawable drawable) {
		if (key == null || key.length() <= 0) {
			return;
		}
		
		if (drawable == null) {
			return;
		}

		SoftReference<Drawable> softDrawable = new SoftReference<Drawable>(drawable);
		if (TextUtils.isEmpty(key) || softDrawable == null || mCache == null || softDrawable.get() == null) {
			return ;
		}
		try {
			mCache.put(key, softDrawable);	
		} catch (NullPointerException e) {
			Log.v(LOGTAG, "The soft referenced drawable has been GCed");
			e.printStackTrace();
		}
	}

	/**
	 * Reports only that the key is present; the drawable behind it may already be collected, so
	 * get can still return null.
	 */
	public boolean containKey(String key) {
		return (mCache != null ? mCache.containsKey(key) : false);
	}
	
	public void clear() {
		if (mCache != null) {
			mCache.clear();	
		}
	}
	
	public String toString() {
		return (mCache != null ? mCache.toString() : "");
	}
}
