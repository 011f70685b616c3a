/*
 * Maps each content URI's first path segment to one of eight known tables and runs queries and
 * writes on that table through the shared DatabaseAccess. Queries on the Document, Image and Video
 * URIs instead run on the LEFT JOINs defined in Tables. Every write notifies observers of the
 * exact URI it was called with, and every query registers its cursor on its own URI, so an open
 * cursor on a URI hears about later writes to that same URI.
 */
package com.evvolio.mobiledealerconnect.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Serves the Tables.*.CONTENT_URI over DatabaseAccess (authority Tables.AUTHORITY). Queries on the
 * document, image and video URIs run on their join with the collection tables; writes go to the
 * URI's own table.
 */
public class ContentProviderImpl extends ContentProvider {

    @Override
    public boolean onCreate() {
        // No setup happens here; the database is reached lazily through database() on the first
        // query or write.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // from(uri) may return a join expression rather than a single table name, so the selection
        // and projection may refer to columns of the joined tables as well.
        builder.setTables(from(uri));
        // The grouping and having clauses are always null here, so callers can only filter and
        // sort.
        Cursor cursor = builder.query(database().getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);
        // The cursor is registered on the request URI, so the notifyChange calls in insert, update
        // and delete trigger it only when they are made on that same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = database().getWritableDatabase().insertOrThrow(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // For the Collection URI this returns
        // "vnd.android.cursor.dir/vnd.com.evvolio.mobiledealerconnect.provider.Collection". An
        // unknown URI throws from table().
        return "vnd.android.cursor.dir/vnd." + Tables.AUTHORITY + "." + table(uri);
    }

    private DatabaseAccess database() {
        return DatabaseAccess.getInstance(getContext());
    }

    /**
     * The table named by the URI's first path segment.
     */
    private static String table(Uri uri) {
        // A URI with no path segment becomes "", which falls to the default branch and throws.
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        switch (table) {
            case Tables.CollectionTable.TABLE:
            case Tables.CollectionToDocumentTable.TABLE:
            case Tables.CollectionToImageTable.TABLE:
            case Tables.CollectionToVideoTable.TABLE:
            case Tables.DocumentTable.TABLE:
            case Tables.ImageTable.TABLE:
            case Tables.VideoTable.TABLE:
            case Tables.ContentTable.TABLE:
                return table;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String from(Uri uri) {
        String table = table(uri);
        switch (table) {
            // Only these three resource tables are read through joins; insert, update and delete
            // still target the bare table from table().
            case Tables.DocumentTable.TABLE:
                return Tables.DocumentTable.JOIN;
            case Tables.ImageTable.TABLE:
                return Tables.ImageTable.JOIN;
            case Tables.VideoTable.TABLE:
                return Tables.VideoTable.JOIN;
            default:
                return table;
        }
    }
}
