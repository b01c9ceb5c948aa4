package com.htc.htcbookmarkwidget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.htc.os.Environment;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;

import com.htc.htcbookmarkwidget.proxydrawable.DrawableCache;

import java.util.ArrayList;

public class Utilities {
    private static final String LOGTAG = "Utilities";
    
    private static final String THUMBNAIL_PATH = "/sdcard/.bookmark_thumb1/";
    private static final String THUMBNAIL_PATH_CUSTOMIZATION_FOLDER = "/system/customize/resource/";

    private static final String THUMBNAIL_FOLDER_NAME = ".bookmark_thumb1";
    public static final String THUMBNAIL_PREFIX_SMALL = "s";
    public static final String THUMBNAIL_PREFIX_MEDIUM = "m";
    public static final String THUMBNAIL_EXTENSION = "jpg";
    public static final String INTENT_WIDGET = "intent_widget";

    /**
     * Extract file name from full path name.
     * 
     * @param pathName Full path name.
     * @return File name of the path name.
     */
    public static String getFileNameByPathName(String pathName) {
        // Returns the part between the last slash and the last dot, e.g.
        // "/sdcard/.bookmark_thumb1/sabc.jpg" gives "sabc". Null input, empty input, a trailing
        // slash or no dot after the first character all give null.
        String fileName = null;
        
        if (pathName != null && pathName.length() > 0) {
            if (!pathName.endsWith("/") && pathName.lastIndexOf(".") > 0) {
                fileName = pathName.substring(
                        pathName.lastIndexOf("/") + 1, pathName.lastIndexOf("."));
            }
        } else {
            Log.w(LOGTAG, "Null path name");
        }
        return fileName;
    }

    /**
     * Get drawable id by drawable file name, abort if the resource file is not a drawable resource.
     * Get self drawable id only.
     * 
     * @param res Resources to look the drawable up in.
     * @param fileName Drawable file name without extension.
     * @return Drawable id
     */
    public static int getDrawableIdByFileName(Resources res, String fileName) {
        int drawableId = 0;
        
        if (res != null) {
            if (fileName != null && fileName.length() > 0) {
                // getIdentifier returns 0 when no drawable of that name exists in this package,
                // and callers treat 0 as not found.
                drawableId = res.getIdentifier("@drawable/" + fileName, "drawable/",
                        Utilities.class.getPackage().getName());
            } else {
                Log.w(LOGTAG, "Null file name");
            }
        } else {
            Log.w(LOGTAG, "Null resources");
        }
        return drawableId;
    }

    /**
     * Get drawable by drawable id.
     * 
     * @param drawableId 
     * @return Drawable
     */
    public static Drawable getDrawableById(Resources res, int drawableId) {
        Drawable image = null;
        
        if (res != null) {
            // Id 0 is never a valid resource, so it yields null without a lookup.
            if (drawableId != 0) {
                image = res.getDrawable(drawableId);
            }
        } else {
            Log.w(LOGTAG, "Null resources");
        }
        return image;
    }

    /**
     * Get drawable by full path name.
     * 
     * @param pathName Full path name.
     * @return Drawable, null if cannot decode drawable from path name.
     */
    public static Drawable getDrawableByPathName(Resources res, String pathName) {
        return getDrawableById(res, getDrawableIdByFileName(res, getFileNameByPathName(pathName)));
    }

    /**
     * Get full path name by hash name.
     * 
     * @param hashName Hash file name
     * @return Full path name
     */
    public static String getPathNameByHashName(String hashName) {
        String pathName = null;
        
        if (hashName != null && hashName.length() > 0) {
            // E.g. hash "1f" gives "/sdcard/.bookmark_thumb1/s1f.jpg". A null or empty hash gives
            // null.
            pathName = THUMBNAIL_PATH + THUMBNAIL_PREFIX_SMALL + hashName + "." + THUMBNAIL_EXTENSION;
        } else {
            Log.w(LOGTAG, "Invalid hash name");
        }
        return pathName;
    }

    /**
     * Get full path name by url.
     * 
     * @param url Url
     * @return Full path name
     */
    public static String getPathNameByUrl(String url) {
        return getPathNameByHashName(getHashCodeByUrl(url));
    }

    /**
     * Get bookmarks by cursor
     * 
     * @param cursor Cursor that contains bookmark item information.
     * @param bookmarkItemList BookmarkItem list buffer.
     * @return BookmarkItem list.
     */
    public static ArrayList<BookmarkItem> getBookmarkItemListByCursor(
            Cursor cursor, ArrayList<BookmarkItem> bookmarkItemList) {         
        
        ArrayList<BookmarkItem> list = null;

        // On a null or empty cursor the buffer is left untouched and null is returned. Otherwise
        // the buffer, or a new list if none was given, is cleared and refilled.
        if (cursor != null && cursor.getCount() > 0) {
            if (bookmarkItemList == null) {
                bookmarkItemList = new ArrayList<BookmarkItem>();
            }
            bookmarkItemList.clear();
            list = bookmarkItemList;

            cursor.moveToFirst();
            byte[] blob;
            Bitmap thumbnail;
            while (!cursor.isAfterLast()) {
                // Columns: 0 id, 1 url, 5 title, 6 image blob
                blob = cursor.getBlob(6);                  
                // A null blob gives an item without a thumbnail. Bytes that decodeByteArray cannot
                // decode also leave the thumbnail null.
                thumbnail = (blob == null) ? null : BitmapFactory.decodeByteArray(blob, 0, blob.length);
                list.add(new BookmarkItem(
                        cursor.getInt(0),
                        cursor.getString(5),
                        cursor.getString(1),
                        thumbnail));
                cursor.moveToNext();
            }
        } else {
            Log.w(LOGTAG, "Null cursor");
        }
        return list;
    }
    
    /**
     * Save the bookmark to the default browser.
     * 
     * @param context Widget Context.
     * @param title Bookmark title help to create input form.
     * @param url Bookmark url help to create input form.
     */
    public static void saveBookmark(Context context, String title, String url) {
        try {
            // If no activity handles the insert, the failure is only logged and the caller gets no
            // signal.
            Intent intent = new Intent(Intent.ACTION_INSERT, Browser.BOOKMARKS_URI);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra(Utilities.INTENT_WIDGET, true);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(LOGTAG, "Activity not found, abort insert bookmark");
        }
    }

    /**
     * Get default hash code from url for storage use.
     * 
     * @param url Bookmark url.
     * @return Hash code of the url.
     */
    public static String getHashCodeByUrl(String url) {
        String hashCode = null;

        if (TextUtils.isEmpty(url)) {
            Log.w(LOGTAG, "Null url, abort getting hash code");
        } else {
            // Hex of String.hashCode, e.g. a hash of -1 gives "ffffffff". Urls with equal hash
            // codes share one file name.
            hashCode = Integer.toHexString(url.hashCode());
        }
        return hashCode;
    }

    /**
     * Get full path name.
     * 
     * @param hashCode The hashcode of the full path name.
     * @param prefix File prefix to thumbnails.
     * @param pathPrefix Folder path the file name is appended to.
     * @return Full path name.
     */
    public static String getPathName(
            String hashCode, String prefix, String pathPrefix) {
        String pathName = null;

        if (TextUtils.isEmpty(hashCode)) {
            Log.w(LOGTAG, "Invalid hash code");
        } else {
            pathName = pathPrefix + prefix + hashCode + "." + THUMBNAIL_EXTENSION;
        }
        return pathName;
    }
    
    /**
     * Get full path name.
     * 
     * @param hashCode The hashcode of the full path name.
     * @param prefix File prefix to thumbnails.
     * @param storageMode Current storage mode
     * @return Full path name.
     */
    public static String getPathName(
            String hashCode, String prefix, StorageMode storageMode) {
        String pathPrefix;
        
        // Any mode other than EXTERNAL and PHONE uses the fixed customization folder.
        if (storageMode == StorageMode.EXTERNAL) {
            pathPrefix = Environment.getExternalStorageDirectory() 
                    + "/" + THUMBNAIL_FOLDER_NAME + "/";
        } else if (storageMode == StorageMode.PHONE) {
            pathPrefix = Environment.getPhoneStorageDirectory() + "/"
                    + THUMBNAIL_FOLDER_NAME + "/";
        } else {
            pathPrefix = THUMBNAIL_PATH_CUSTOMIZATION_FOLDER;
        }

        return getPathName(hashCode, prefix, pathPrefix);
    }

    /**
     * Get drawable by hashcode
     * @param res The resources.
     * @param prefix File prefix to thumbnails.
     * @param hashCode Hash code.
     * @return Drawable
     */
    public static Drawable getDrawableByHashCode(Resources res, String prefix, String hashCode) {
        // The resource name is the prefix followed by the hash, with no extension.
        String fileName = prefix + hashCode;

        return getDrawableById(res, getDrawableIdByFileName(res, fileName));
    }
    
    /**
     * Transform bitmap to bitmap with wanted width and height.
     * 
     * @param scaler Scaling matrix to do the scaling
     * @param source Source bitmap image
     * @param targetWidth Target width
     * @param targetHeight Target height
     * @param shouldScaleUp If necessary, scale up the bounds.
     * @param shouldRecycle If should recycle source bitmap after operation
     * @return The transformed bitmap
     */
    public static Bitmap transform(
            Matrix scaler,
            Bitmap source,
            int targetWidth,
            int targetHeight,
            boolean shouldScaleUp,
            boolean shouldRecycle) {
        // Compute the difference between the source bitmap and the target
        // Negative value means that it is smaller than the target
        final int widthDifference = source.getWidth() - targetWidth;
        final int heightDifference = source.getHeight() - targetHeight;

        Bitmap target;

        // Without scale-up, a source smaller on either axis is centre-cropped on its larger axis
        // and centred on a new transparent ARGB_8888 bitmap. Example: a 100x50 source into 80x80
        // takes source rect (10,0,90,50) and draws it at (0,15,80,65).
        if (!shouldScaleUp && (widthDifference < 0 || heightDifference < 0)) {
            // The source bitmap is smaller than the target and may not be scaled up,
            // create new bitmap then draw it centered
            target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            int left = Math.max(0, widthDifference / 2);
            int top = Math.max(0, heightDifference / 2);
            int right = Math.min(targetWidth, source.getWidth()) + left;
            int bottom = Math.min(targetHeight, source.getHeight()) + top;

            Rect originalImageRect = new Rect(left, top, right, bottom);
            int imageWidth = originalImageRect.width();
            int imageHeight = originalImageRect.height();
            int xImageOffset = (targetWidth - imageWidth) / 2;
            int yImageOffset = (targetHeight - imageHeight) / 2;
            Rect bounds = new Rect(
                    xImageOffset, yImageOffset,
                    targetWidth - xImageOffset, targetHeight - yImageOffset);
            canvas.drawBitmap(source, originalImageRect, bounds, null);

            // Recycle original bitmap if it is toggled on
            if (shouldRecycle) {
                source.recycle();
            }
        } else {
            float scale;
            // Factors from 0.9 to 1.0 skip resampling, so a source up to about 11% larger than
            // needed is only cropped.
            final float scaleLowerBound = 0.9f;
            final float scaleUpperBound = 1.0f;

            // Scale so the source covers the target; skip scaling when the factor is close to 1
            if (source.getWidth() / (float) source.getHeight() > targetWidth / (float) targetHeight) {
                // A source wider than the target ratio is scaled by height so its width still
                // covers the target. E.g. 200x100 into 80x80 gives scale 0.8 and a 160x80 bitmap.
                scale = targetHeight / (float)source.getHeight();
                if (scale < scaleLowerBound || scale > scaleUpperBound) {
                    scaler.setScale(scale, scale);
                } else {
                    scaler = null;
                }
            } else {
                scale = targetWidth / (float)source.getWidth();
                if (scale < scaleLowerBound || scale > scaleUpperBound) {
                    scaler.setScale(scale, scale);
                } else {
                    scaler = null;
                }
            }

            // Set the scaling parameters
            if (scaler != null) {
                scaler.setScale(scale, scale);
            }

            // Transform the bitmap and store it in unscaledBitmap
            Bitmap unscaledBitmap;
            // The final crop takes the top-left targetWidth x targetHeight of this bitmap, so the
            // excess is trimmed from the right or bottom rather than centred.
            if (scaler != null) {
                unscaledBitmap = Bitmap.createBitmap(source,
                        0, 0,
                        source.getWidth(), source.getHeight(),
                        scaler, true);
            } else {
                unscaledBitmap = source;
            }

            // The source is recycled only once a scaled copy exists, since otherwise it is still
            // needed for the final crop.
            if (shouldRecycle && unscaledBitmap != source) {
                source.recycle();
            }

            // Here the final bitmap is created with the specified bitmap size
            target = Bitmap.createBitmap(unscaledBitmap, 0, 0, targetWidth, targetHeight);

            // Recycle the intermediate bitmap which is created before
            if (target != unscaledBitmap && (shouldRecycle || unscaledBitmap != source)) {
                // The intermediate is freed when it is not the result and is either a scaled copy
                // or a source the caller allowed to recycle.
                unscaledBitmap.recycle();
            }
        }
        return target;
    }

    /** 
     * Resize a drawable with original image center cropped.
     * 
     * @param sourceDrawable Source drawable
     * @param destWidth Destination width
     * @param destHeight Destination height
     * @return The resized bitmap drawable
     */
    public static BitmapDrawable cropDrawable(BitmapDrawable sourceDrawable,
            int destWidth, int destHeight) {
        // Scale-up is always allowed here. The source is never recycled because sourceDrawable
        // still holds that bitmap.
        Bitmap destBitmap = Utilities.transform(new Matrix(), sourceDrawable.getBitmap(),
                destWidth, destHeight, true, false);
        return new BitmapDrawable(destBitmap);
    }

    /**
     * Load web capture image drawable's
     * 
     * @param context App context
     * @param url Url of image source
     * @param imagePrefix Image prefix
     * @param cropWidth Crop width for the drawable
     * @param cropHeight Crop height for the drawable
     * @param shouldCacheDrawable Should cache the drawable
     * @return The image drawable
     */
    public static Drawable loadDrawable(Context context,
            String url, String imagePrefix,
            int cropWidth, int cropHeight,
            boolean shouldCacheDrawable) {
        Drawable drawable = null;
        if (TextUtils.isEmpty(url)) {
            Log.v(LOGTAG, "Null url, abort loading drawable.");
        } else {
            final String hashCode = Utilities.getHashCodeByUrl(url);
            StorageMode storageMode = StorageMode.CUSTOMIZE_RES;
            String fullPathName;
            
            // Get Phone image first, try external folder if phone not available, defaultly
            if (Environment.getPhoneStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fullPathName = Utilities.getPathName(hashCode, imagePrefix, StorageMode.PHONE);
                storageMode = StorageMode.PHONE;
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fullPathName = Utilities.getPathName(hashCode, imagePrefix, StorageMode.EXTERNAL);
                storageMode = StorageMode.EXTERNAL;
            } else {
                fullPathName = Utilities.getPathName(hashCode, imagePrefix, StorageMode.CUSTOMIZE_RES);
                storageMode = StorageMode.CUSTOMIZE_RES;
            }
            
            drawable = Drawable.createFromPath(fullPathName);
            
            // If no image had been loaded, get from place of widget's images.
            if (drawable == null && storageMode != StorageMode.CUSTOMIZE_RES) {
                drawable = Drawable.createFromPath(
                        Utilities.getPathName(hashCode, imagePrefix, StorageMode.CUSTOMIZE_RES));
            }
    
            if (drawable != null) {
                // Here the type cast is safe because BitmapDrawable is loaded directly by createFromPath
                drawable = Utilities.cropDrawable((BitmapDrawable)drawable, cropWidth, cropHeight);
                // The cache is keyed by url and holds the cropped drawable, not the original.
                if (shouldCacheDrawable) {
                    DrawableCache.getInstance().put(url, drawable);
                }
            }
        }
        // Null when the url is empty or no file could be decoded from any tried location.
        return drawable;
    }

    enum StorageMode {
        EXTERNAL,
        PHONE,
        CUSTOMIZE_RES
    }
}
