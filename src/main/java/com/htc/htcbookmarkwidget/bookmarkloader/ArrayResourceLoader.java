/*
 * Loads bookmarks from a string-array resource on a background AsyncTask and reports progress
 * through the optional IBookmarkLoaderCallback. startLoadBookmark takes the array's resource id as
 * an Integer and starts a task unless one is already loading; the task turns consecutive string
 * pairs into BookmarkItem objects. bIsLoading is raised in onPreExecute and cleared when the task
 * finishes or is cancelled, and onDestroy cancels any running task.
 */
package com.htc.htcbookmarkwidget.bookmarkloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.htc.htcbookmarkwidget.BookmarkItem;

import java.util.ArrayList;

public class ArrayResourceLoader implements IBookmarkLoader
{
    private static final String LOGTAG = "ArrayResourceLoader";

    private Context mWidgetContext = null;

    private LoadingTask mLoadingTask = null;

    private IBookmarkLoaderCallback mLoadingListener = null;

    private boolean bIsLoading = false;

    public ArrayResourceLoader(Context context)
    {
        mWidgetContext = context;
    }

    public void onCreate()
    {

    }

    /**
     * Cancelling interrupts the task, so its onCancelled reports onCancelLoading and clears the
     * loading flag instead of onPostExecute delivering a result.
     */
    public void onDestroy()
    {
        if (mLoadingTask != null)
        {
            mLoadingTask.cancel(true);
        }
        mLoadingTask = null;
    }

    public boolean isLoading()
    {
        return bIsLoading;
    }

    /**
     * Ignored while a load is running or when obj is not an Integer; a freshly created task is
     * always PENDING, so the status check passes for each new task.
     */
    public void startLoadBookmark(Object obj)
    {
        if (bIsLoading == false)
        {
            if (obj != null && obj instanceof Integer)
            {
                mLoadingTask = new LoadingTask();
                if (mLoadingTask.getStatus() == AsyncTask.Status.PENDING)
                {
                    mLoadingTask.execute((Integer)obj);
                }
            }
        }
    }

    public void setLoaderCallback(IBookmarkLoaderCallback loaderCallback)
    {
        mLoadingListener = loaderCallback;
    }

    protected class LoadingTask extends AsyncTask<Integer, Void, ArrayList<BookmarkItem>>
    {

        @Override
        protected void onPreExecute()
        {
            bIsLoading = true;
            super.onPreExecute();
            if (mLoadingListener != null)
            {
                mLoadingListener.onPreLoading();
            }
        }

        @Override
        protected ArrayList<BookmarkItem> doInBackground(Integer... arrayResId)
        {
            // Runs on the worker thread, so the callback's onLoading is called off the UI thread.
            // A null context yields a null result, which onPostLoading still receives.
            if (mLoadingListener != null)
            {
                mLoadingListener.onLoading();
            }
            
            if (mWidgetContext == null)
            {
                Log.w(LOGTAG, "Null widget context");
                return null;
            }

            ArrayList<BookmarkItem> bookmarkItemList = new ArrayList<BookmarkItem>();
            int id = arrayResId[0];
            String[] bookmarkArray = mWidgetContext.getResources().getStringArray(id);
            
            // The array holds title and url pairs
            if (bookmarkArray != null)
            {
                int bookmarkArraySize = bookmarkArray.length;
                // Steps by two and passes index i as the item's first argument, so a six-string
                // array gives three items numbered 0, 2 and 4; an even length is expected.
                for (int i = 0; i < bookmarkArraySize; i += 2)
                {
                    bookmarkItemList.add(new BookmarkItem(i, bookmarkArray[i], bookmarkArray[i + 1], null));
                }
            }

            return bookmarkItemList;
        }

        @Override
        protected void onPostExecute(ArrayList<BookmarkItem> result)
        {
            super.onPostExecute(result);
            if (mLoadingListener != null)
            {
                mLoadingListener.onPostLoading(result);
            }
            bIsLoading = false;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            if (mLoadingListener != null)
            {
                mLoadingListener.onCancelLoading();
            }
            bIsLoading = false;
        }
    }
}
