/*
 * Loads browser bookmarks from the bookmarks content provider and watches it for changes. A start
 * request is posted as a message to QueryHandler, which runs an asynchronous query for bookmarked
 * rows, newest first; the returned cursor is converted into BookmarkItem objects on an AsyncTask,
 * closed, and the list is delivered through onPostLoading. bIsLoading stays true from the start of
 * the query until conversion ends or is cancelled. A ContentObserver on the bookmarks URI reports
 * provider changes through onObservedChanges, and onDestroy unregisters it.
 */
package com.htc.htcbookmarkwidget.bookmarkloader;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.Browser;
import android.util.Log;

import com.htc.htcbookmarkwidget.BookmarkItem;
import com.htc.htcbookmarkwidget.Utilities;

import java.util.ArrayList;

public class BookmarkDatabaseLoader implements IBookmarkLoader
{
    protected class AsyncSavingCursor extends AsyncTask<Cursor, Void, ArrayList<BookmarkItem>>
    {
        protected void onPreExecute()
        {
            bIsSavingBookmark = true;
            super.onPreExecute();
        }
        
        /**
         * A null or empty cursor gives a null result, which onPostLoading still receives; a
         * non-null cursor is closed on every path.
         */
        protected ArrayList<BookmarkItem> doInBackground(Cursor... cursor)
        {
            final Cursor cs = cursor[0];
            if (cs == null || cs.getCount() <= 0)
            {
                Log.v(LOGTAG, "Cursor is null or count <= 0");
                if (cs != null)
                {
                    cs.close();
                }
                return null;
            }
            final ArrayList<BookmarkItem> list = Utilities.getBookmarkItemListByCursor(cs, null);
            cs.close();
            return list;
        }
        
        protected void onCancelled()
        {
            super.onCancelled();
            bIsSavingBookmark = false;
            bIsLoading = false;
        }
        
        protected void onPostExecute(ArrayList<BookmarkItem> result)
        {
            super.onPostExecute(result);
            if (mLoadingListener != null)
            {
                mLoadingListener.onPostLoading(result);
            }
            bIsSavingBookmark = false;
            bIsLoading = false;
        }
    }
    
    protected class QueryHandler extends AsyncQueryHandler
    {
        
        public QueryHandler(ContentResolver cr)
        {
            super(cr);
        }
        
        /**
         * Called on the handler's thread with the query result; the cursor is handed to a new
         * AsyncTask so turning rows into items does not run there.
         */
        protected void onQueryComplete(int token, Object cookie, Cursor cursor)
        {
            super.onQueryComplete(token, cookie, cursor);
            AsyncSavingCursor asyncSavingCursor = new AsyncSavingCursor();
            asyncSavingCursor.execute(cursor);
        }
        
        /**
         * Marks loading and calls onPreLoading before dispatching the query, then onLoading right
         * after; the query itself finishes later in onQueryComplete.
         */
        public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                String[] selectionArgs, String orderBy)
        {
            bIsLoading = true;
            if (mLoadingListener != null)
            {
                mLoadingListener.onPreLoading();
            }
            super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
            if (mLoadingListener != null)
            {
                mLoadingListener.onLoading();
            }
        }
        
        public void handleMessage(final android.os.Message m)
        {
            switch (m.what)
            {
            case MSG_START_QUERY:
                // Dropping other queued start messages collapses repeated requests: three
                // startLoadBookmark calls before the handler runs produce one query.
                mLoadingHandler.removeMessages(MSG_START_QUERY);
                mLoadingHandler.startQuery(0, null, Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION, "bookmark = 1",
                        null, Browser.BookmarkColumns.CREATED + " DESC");
                break;
            default:
                // Other messages, including the query replies AsyncQueryHandler sends to itself,
                // go to the superclass, which is what calls onQueryComplete.
                super.handleMessage(m);
                break;
            }
        }
    }
    
    /* Constant */
    private static final String LOGTAG = BookmarkDatabaseLoader.class.getSimpleName();
    private static final int MSG_START_QUERY = 4096;
    
    /* Variable */
    private Context mWidgetContext = null;
    private QueryHandler mLoadingHandler = null;
    private IBookmarkLoaderCallback mLoadingListener = null;
    private boolean bIsLoading = false;
    private ContentResolver mResolver = null;
    private ContentObserver mObserver = null;
    
    /* Flags */
    protected boolean bIsSavingBookmark = false;
    
    public BookmarkDatabaseLoader(Context context)
    {
        mWidgetContext = context;

        if (mWidgetContext == null)
        {
            Log.w(LOGTAG, "Null context, abort creating loader");
            return;
        }

        mResolver = mWidgetContext.getContentResolver();
        mLoadingHandler = new QueryHandler(mResolver);
        
        // The observer is bound to the query handler, so onChange is delivered on that handler's
        // thread; registering with descendants set to true also covers URIs below the bookmarks
        // URI.
        mObserver = new ContentObserver(mLoadingHandler)
        {
            @Override
            public void onChange(boolean selfChange)
            {
                super.onChange(selfChange);
                if (mLoadingListener != null)
                {
                    mLoadingListener.onObservedChanges();
                }
            }
        };

        mResolver.registerContentObserver(Browser.BOOKMARKS_URI, true, mObserver);
    }

    public void onCreate()
    {
    }
    /**
     * Drops any pending start request before unregistering the observer and releasing both
     * references.
     */
    public void onDestroy()
    {
        mLoadingHandler.removeMessages(MSG_START_QUERY);
        mResolver.unregisterContentObserver(mObserver);
        mLoadingHandler = null;
        mObserver = null;
    }
    public boolean isLoading()
    {
        return bIsLoading;
    }
    
    public void startLoadBookmark(Object obj)
    {
        // Only posts a message; obj is ignored, and the query starts when the handler processes
        // it.
        final Message message = mLoadingHandler.obtainMessage(MSG_START_QUERY);
        mLoadingHandler.sendMessage(message);
    }
    
    public void setLoaderCallback(IBookmarkLoaderCallback loaderCallback)
    {
        mLoadingListener = loaderCallback;
    }
}
