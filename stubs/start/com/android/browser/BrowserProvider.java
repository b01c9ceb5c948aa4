/*
 * Stand-in for the browser's bookmarks provider (authority "browser"), over SQLite: the tables
 * bookmarks, tags and bookmark_tag, queried through Browser.BOOKMARKS_URI, Constants.TAGS_URI and
 * Constants.RAWCONTENT_URI. It belongs to the device, not to the widget: whoever plays the device
 * registers it. See README.
 */
package com.android.browser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserProvider extends ContentProvider {
    public static final String AUTHORITY = "browser";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "browser.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                        + " visits INTEGER, date INTEGER, bookmark INTEGER, title TEXT, favicon BLOB,"
                        + " thumbnail BLOB, touch_icon BLOB, user_entered INTEGER, created INTEGER)");
                db.execSQL("CREATE TABLE tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                db.execSQL("CREATE TABLE bookmark_tag (b_id INTEGER, t_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The first path segment names the table; "rawcontent" runs the selection as a statement. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String table = uri.getPathSegments().get(0);
        if (!"rawcontent".equals(table)) {
            Cursor c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        MatrixCursor result = new MatrixCursor(projection);
        if (TextUtils.isEmpty(selection)) {
            return result;
        }
        Cursor c = db.rawQuery(selection, selectionArgs);
        // The statement may select fewer columns: the caller's are taken by name, missing ones null.
        while (c.moveToNext()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                int column = c.getColumnIndex(projection[i]);
                if (column < 0) {
                    continue;
                }
                switch (c.getType(column)) {
                    case Cursor.FIELD_TYPE_BLOB: row[i] = c.getBlob(column); break;
                    case Cursor.FIELD_TYPE_INTEGER: row[i] = c.getLong(column); break;
                    case Cursor.FIELD_TYPE_FLOAT: row[i] = c.getDouble(column); break;
                    default: row[i] = c.getString(column);
                }
            }
            result.addRow(row);
        }
        c.close();
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws in this stub, whereas the Android browser's own bookmarks provider updates rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws in this stub, whereas the Android browser's own provider deletes rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, whereas the Android browser's provider returns
        // MIME types for its bookmark URIs.
        return null;
    }
}
