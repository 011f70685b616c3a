/*
 * Reads the content rows marked favorite through AsyncQuery, builds one Content per row on the
 * main thread and passes the list to the callback before the next command runs.
 */
package com.evvolio.mobiledealerconnect.common.database.command.read;

import android.content.ContentResolver;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.Tables;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the favorite (stored offline) products and hands them, on the main thread, as a
 * modifiable list to the callback; then runs next.
 */
public class FavoritesReadCommand implements Command {

    private final ContentResolver mResolver;
    private final ReadCallback<List<Content>> mCallback;
    private final Command mNext;

    public FavoritesReadCommand(ContentResolver resolver, ReadCallback<List<Content>> callback, Command next) {
        mResolver = resolver;
        mCallback = callback;
        mNext = next;
    }

    @Override
    public void execute() {
        // The selection compares the favorite column with String.valueOf(true), the text "true".
        // AsyncQuery swaps a null result for an empty cursor, so the loop then runs zero times and
        // the callback gets an empty list.
        new AsyncQuery(mResolver, Tables.ContentTable.CONTENT_URI, Tables.ContentTable.PROJECTION,
                "favorite=?", new String[]{String.valueOf(true)}, cursor -> {
            List<Content> contents = new ArrayList<>();
            while (cursor.moveToNext()) {
                contents.add(new Content(cursor));
            }
            // AsyncQuery never closes the cursor it hands over, so it is closed here once every
            // row is read.
            cursor.close();
            if (mCallback != null) {
                mCallback.readCommandPerformed(contents);
            }
        }, mNext).execute();
    }
}
