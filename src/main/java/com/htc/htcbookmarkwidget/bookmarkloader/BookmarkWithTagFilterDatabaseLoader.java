/*
 * Loads browser bookmarks filtered by a set of tags, hands them to an IBookmarkLoaderCallback, and
 * reports bookmark database changes to the same callback. A load request becomes a start message
 * on QueryHandler. Its handler builds a TagFilterQueryInterceptor, runs that query on an AsyncTask
 * and posts the cursor back as a reply message. onQueryComplete then converts the cursor into
 * BookmarkItem objects on an AsyncSavingCursor task before calling onPostLoading. bIsLoading spans
 * that whole chain, and onDestroy must come last because it nulls the handler that
 * startLoadBookmark uses.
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
import com.htc.htcbookmarkwidget.Constants;
import com.htc.htcbookmarkwidget.Utilities;
import com.htc.htcbookmarkwidget.tags.Tag;

import java.util.ArrayList;

public class BookmarkWithTagFilterDatabaseLoader implements IBookmarkLoader {

    private static final String LOGTAG = "HtcBookmarkWidget";
    private static final boolean DEBUG = false;
    /**
     * Only read in the constructor to get the content resolver; a null context leaves the
     * resolver, handler and observer null.
     */
    private Context mWidgetContext = null;

    /* Loading mechanism */
    private QueryHandler mLoadingHandler = null;
    private IBookmarkLoaderCallback mLoadingListener = null;
    /**
     * True from QueryHandler.startQuery until AsyncSavingCursor delivers its result or is
     * cancelled; read by isLoading.
     */
    private boolean bIsLoading = false;

    private ContentResolver mResolver = null;

    private ContentObserver mObserver = null;

    /**
     * Start-request message code; it differs from QueryHandler.MSG_QUERY_BY_INTERCEPTOR so both
     * can share the one handler's queue.
     */
    private static final int MSG_START_QUERY = 0x1000;

    /**
     * Set while a fetched cursor is being converted into bookmark items.
     */
    protected boolean bIsSavingBookmark = false;

    public BookmarkWithTagFilterDatabaseLoader(Context context) {
        mWidgetContext = context;
        if (mWidgetContext == null) {
            Log.w(LOGTAG, "Null context, abort creating loader");
        } else {
            /* Construct loading handler to prevent to multiple queries */
            mResolver = mWidgetContext.getContentResolver();
            // AsyncQueryHandler is a Handler bound to the calling thread's looper, so start
            // messages, reply messages and observer callbacks all run on the thread that built
            // this loader.
            mLoadingHandler = new QueryHandler(mResolver);
            /* create content observer to observe database */
            mObserver = new ContentObserver(mLoadingHandler) {

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Copying the listener into a local keeps the null check and the call on the
                    // same object even if setLoaderCallback changes the field in between.
                    IBookmarkLoaderCallback listener = mLoadingListener;
                    if (listener != null) {
                        listener.onObservedChanges();
                    }

                }
            };
            // notifyForDescendants is true, so changes on URIs below the bookmarks URI are
            // reported too.
            mResolver.registerContentObserver(Browser.BOOKMARKS_URI, true, mObserver);
        }
    }

    public void onCreate() {

    }

    /**
     * Pending start requests are dropped and the observer unregistered, but a query or saving task
     * already running still finishes and calls the callback, and bIsLoading is not reset here.
     */
    public void onDestroy() {
        mLoadingHandler.removeMessages(MSG_START_QUERY);
        mResolver.unregisterContentObserver(mObserver);
        mLoadingHandler = null;
        mObserver = null;
    }

    public boolean isLoading() {
        return bIsLoading;
    }

    /**
     * A param that is not a Tag[] leaves msg.obj null; the interceptor then has no tags, its query
     * returns null, and onPostLoading receives null.
     */
    public void startLoadBookmark(Object param) {
        Message msg = mLoadingHandler.obtainMessage(MSG_START_QUERY);
        if (param != null && param instanceof Tag[]) {
            msg.obj = param;
        }
        // A request still queued is replaced, so the newest tags are the ones loaded.
        mLoadingHandler.removeMessages(MSG_START_QUERY);
        msg.sendToTarget();
    }

    public void setLoaderCallback(IBookmarkLoaderCallback callback){
        mLoadingListener = callback;
    }

    /**
     * Supplies the cursor for a load in place of AsyncQueryHandler's own query;
     * QueryHandler.startQuery calls it on a background AsyncTask thread.
     */
    private static interface QueryInterceptor {
        Cursor query();
    }

    /**
     * Turns the selected tags into bookmark queries. Two tag names are special: the all-bookmarks
     * name overrides every other tag, and the without-tags name adds bookmarks that have no
     * bookmark_tag row.
     */
    private static class TagFilterQueryInterceptor implements QueryInterceptor {

        private ContentResolver mContentResolver = null;
        private Tag[] mTags = null;
        /**
         * Column set for the all-bookmarks query only; the tag-based raw query uses
         * Browser.HISTORY_PROJECTION instead.
         */
        private static final String[] PROJECTION = { Browser.BookmarkColumns._ID, Browser.BookmarkColumns.URL,
                Browser.BookmarkColumns.VISITS, Browser.BookmarkColumns.DATE, Browser.BookmarkColumns.BOOKMARK,
                Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.FAVICON, };
        public TagFilterQueryInterceptor(ContentResolver cr, Tag[] tags) {
            mContentResolver = cr;
            mTags = tags;
        }

        @Override
        public Cursor query() {
            // With null or empty tags no query is issued and null is returned. The returned cursor
            // is left open for the caller; only the intermediate tag-id cursor is closed here.
            Cursor cursorTmp = null;
            Cursor cursorTags = null;
            boolean bShownUntagged = false;
            try {
                StringBuilder strFilter = new StringBuilder();
                Tag[] tags = getTags();
                ArrayList<String> argsFilter = new ArrayList<String>(); // contains tag name, column is "name"
                boolean bShownAll = false;
                if (tags != null && tags.length > 0) {
                    for (int i = 0; i < tags.length; i++) {
                        String tagName = tags[i].getName();

                        if (tagName.equals("tag_name_of_bookmarks_without_tags")) {
                            bShownUntagged = true;
                        } else if (tagName.equals("tag_name_of_all_bookmarks")) {
                            bShownAll = true;
                        } else {
                            // Terms are joined with OR and no spaces, and the parentheses keep the
                            // SQL valid; for tags work and news this builds (name = ?)OR(name = ?)
                            // with arguments work, news.
                            if (strFilter.length() > 0) {
                                strFilter.append("OR");
                            }
                            strFilter.append("(")
                                    .append("name")
                                    .append(" = ?)");
                            argsFilter.add(tags[i]
                                    .getName());
                        }
                    }
                    if (bShownAll) { // special tag "All bookmarks", everything should be shown
                        cursorTmp = mContentResolver.query(
                                Browser.BOOKMARKS_URI,
                                PROJECTION,
                                "bookmark = 1",
                                null,
                                null);
                    } else {
                        /*
                         * Bookmark_tag table to select bookmarks that are tagged with selected tags
                         */
                        StringBuilder strFilterTmp = new StringBuilder();
                        if (strFilter.length() > 0) {
                            // Tag names are resolved to tag ids first; the names travel as
                            // selection arguments, while the ids are written straight into the SQL
                            // below.
                            cursorTags = mContentResolver.query(Constants.TAGS_URI,
                                    new String[] { "_id" },
                                    strFilter.toString(),
                                    argsFilter.toArray(new String[argsFilter.size()]),
                                    null);
                            if (cursorTags.moveToFirst()) {
                                do {
                                    // If the names map to ids 3 and 7 this builds (t_id =
                                    // 3)OR(t_id = 7); a name with no matching row adds nothing.
                                    if (strFilterTmp.length() > 0) {
                                        strFilterTmp.append("OR");
                                    }
                                    strFilterTmp.append("(")
                                            .append("t_id")
                                            .append(" = ")
                                            .append(cursorTags.getInt(0))
                                            .append(")");

                                } while (cursorTags.moveToNext());
                            }
                        }
                        StringBuilder strFinalQuery = new StringBuilder();
                        // The JOIN yields one row per matching tag, so GROUP BY bookmarks._id cuts
                        // a bookmark tagged with several selected tags down to a single row.
                        if (strFilterTmp.length() > 0) {
                            strFinalQuery.append("SELECT bookmarks._id, bookmarks.title, bookmarks.url, bookmarks.favicon, bookmarks.created")
                                    .append(" FROM bookmarks JOIN bookmark_tag ON (bookmarks._id = bookmark_tag.b_id)")
                                    .append(" AND (").append(strFilterTmp.toString())
                                    .append(")")
                                    .append(" WHERE bookmarks.bookmark = 1")
                                    .append(" GROUP BY bookmarks._id");
                        }

                        // Selects bookmarks that appear in no bookmark_tag row at all; UNION
                        // merges them with the tagged set and also drops duplicate rows.
                        if (bShownUntagged) {
                            if (strFinalQuery.length() > 0) {
                                strFinalQuery.append(" UNION ");
                            }

                            strFinalQuery.append("SELECT bookmarks._id, bookmarks.title, bookmarks.url, bookmarks.favicon, bookmarks.created")
                                    .append(" FROM bookmarks")
                                    .append(" WHERE bookmarks.bookmark = 1")
                                    .append(" AND bookmarks._id NOT IN (")
                                    .append("SELECT bookmarks._id FROM bookmarks")
                                    .append(" JOIN bookmark_tag ON bookmarks._id = bookmark_tag.b_id")
                                    .append(")");

                        }

                        if (strFinalQuery.length() > 0) {

                            // ORDER BY is appended once after the whole UNION, so it sorts the
                            // combined result newest first.
                            strFinalQuery.append(" ORDER BY bookmarks.created DESC");
                        }
                        String strFinal = strFinalQuery.toString();

                        // The complete SQL statement goes in the selection parameter for
                        // Constants.RAWCONTENT_URI, with no selection arguments and no sort order.
                        cursorTmp = mContentResolver.query(Constants.RAWCONTENT_URI,
                                Browser.HISTORY_PROJECTION,
                                strFinal,
                                null,
                                null);
                    }
                }
            } finally {
                // Closed even if a query throws; cursorTmp is not closed here because
                // AsyncSavingCursor consumes it.
                if (cursorTags != null) {
                    cursorTags.close();
                }
            }
            return cursorTmp;
        }

        private Tag[] getTags() {
            return mTags;
        }
    }

    /**
     * Converts a fetched cursor into BookmarkItem objects off the main thread and reports them
     * through onPostLoading; it owns the cursor and closes it in each branch of doInBackground.
     */
    protected class AsyncSavingCursor extends AsyncTask<Cursor, Void, ArrayList<BookmarkItem>> {

        @Override
        protected void onPreExecute() {
            bIsSavingBookmark = true;
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BookmarkItem> doInBackground(Cursor... params) {
            Cursor retCursor = params[0];
            ArrayList<BookmarkItem> arrBookmarks = null;
            // A non-null empty cursor is closed too, and the callback then receives null rather
            // than an empty list.
            if (retCursor != null && retCursor.getCount() > 0) {
                arrBookmarks = Utilities.getBookmarkItemListByCursor(retCursor, null);
                retCursor.close();
            } else {
                if (retCursor != null) {
                    retCursor.close();
                }
                Log.v(LOGTAG, "Cursor is null or count <= 0");
            }
            return arrBookmarks;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            bIsSavingBookmark = false;
            bIsLoading = false;
        }

        @Override
        protected void onPostExecute(ArrayList<BookmarkItem> result) {

            super.onPostExecute(result);
            if(mLoadingListener!=null){
                mLoadingListener.onPostLoading(result);
            }
            bIsSavingBookmark = false;
            bIsLoading = false;
        }
    }

    /**
     * Carries the background cursor, cookie and token inside a reply message so that completion
     * can go through onQueryComplete on the handler's thread.
     */
    protected final static class QueryArgs {
        public Object cookies;

        public Object result;

        public int token;
    }

    /**
     * Runs start requests and query replies on one handler and keeps the most recently set
     * interceptor, which replaces AsyncQueryHandler's own query when present.
     */
    protected class QueryHandler extends AsyncQueryHandler {

        /**
         * Reply code for interceptor results; any other what value besides the two handled codes
         * goes to AsyncQueryHandler in the default branch.
         */
        private final static int MSG_QUERY_BY_INTERCEPTOR = 99;

        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        public void startQuery(final int token, final Object cookie, Uri uri,
                String[] projection, String selection, String[] selectionArgs,
                String orderBy) {
            bIsLoading = true;
            if(mLoadingListener!=null){
                mLoadingListener.onPreLoading();
            }
            QueryInterceptor queryInterceptor = getQueryInterceptor();
            if (queryInterceptor != null) {
                // Query by interceptor in the background, then deliver the result through this handler
                new AsyncTask<QueryInterceptor, Void, Cursor>() {

                    @Override
                    protected Cursor doInBackground(QueryInterceptor... params) {
                        if (params != null) {
                            QueryInterceptor qi = params[0];
                            if (qi != null) {
                                return qi.query();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Cursor result) {
                        QueryArgs args = new QueryArgs();
                        args.result = result;
                        args.cookies = cookie;
                        args.token = token;
                        Message reply = QueryHandler.this
                                .obtainMessage(MSG_QUERY_BY_INTERCEPTOR);
                        reply.obj = args;
                        reply.sendToTarget();
                    }

                }.execute(queryInterceptor);
            } else {
                // Without an interceptor AsyncQueryHandler runs the given query itself and later
                // calls onQueryComplete.
                super.startQuery(token, cookie, uri, projection, selection, selectionArgs,
                        orderBy);
            }
            if(mLoadingListener!=null){
                mLoadingListener.onLoading();
            }
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Both the interceptor reply and the AsyncQueryHandler path end here, and each cursor
            // gets a fresh AsyncSavingCursor.
            super.onQueryComplete(token, cookie, cursor);
            AsyncTask<Cursor, Void, ArrayList<BookmarkItem>> task = new AsyncSavingCursor();
            task.execute(cursor);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Removing the remaining start messages collapses a burst of requests into one
                // query. startLoadBookmark keeps only the newest request queued, so its tags are
                // the ones used.
                case MSG_START_QUERY:
                    // Remove pending start query request
                    mLoadingHandler.removeMessages(MSG_START_QUERY);

                    Tag[] tags = null;
                    if (msg.obj != null && msg.obj instanceof Tag[]) {
                        tags = (Tag[]) msg.obj;
                    }
                    // A new interceptor is installed for each start message, so each query uses
                    // the tags of the message being handled, or null if it carried none.
                    mLoadingHandler.setQueryInterceptor(new TagFilterQueryInterceptor(mResolver, tags));

                    // start query
                    mLoadingHandler.startQuery(0,
                            null,
                            Browser.BOOKMARKS_URI,
                            Browser.HISTORY_PROJECTION,
                            "bookmark = 1",
                            null,
                            "created DESC");
                    break;
                case MSG_QUERY_BY_INTERCEPTOR:
                    QueryArgs args = (QueryArgs) msg.obj;
                    onQueryComplete(args.token, args.cookies, (Cursor) args.result);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        public void setQueryInterceptor(QueryInterceptor i) {
            mQueryInterceptor = i;
        }

        public QueryInterceptor getQueryInterceptor() {
            return mQueryInterceptor;
        }

        private QueryInterceptor mQueryInterceptor;
    }
}
