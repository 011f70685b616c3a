/*
 * Loads one Collection row by its id through DatabaseAccess and hands it to the callback. The
 * callback gets null when no row matches or no cursor comes back.
 */
package com.evvolio.mobiledealerconnect.common.query.collections;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;

public class CollectionByIdLoader implements Command {

    private final ReadCallback<Collection> callback;
    private final String collectionId;
    private final Context context;

    public CollectionByIdLoader(final Context context,
                                final ReadCallback<Collection> callback,
                                final String collectionId) {
        this.callback = callback;
        this.collectionId = collectionId;
        this.context = context;
    }

    @Override
    public void execute() {
        Collection result = null;
        String sql = " SELECT Collection.* " +
                " FROM Collection" +
                " WHERE Collection.id=?";
        // The id is bound as a parameter to the single placeholder, not concatenated into the SQL.
        String[] selectionArgs = new String[]{collectionId};
        Cursor cursor = DatabaseAccess.getInstance(context).query(sql, selectionArgs);
        if (cursor != null) {
            // Each row replaces result, so if several rows share the id, the last one read is
            // delivered.
            while (cursor.moveToNext()) {
                result = new Collection(cursor);
            }
            cursor.close();
        }
        // The callback is also called with a null result, so callers must handle a missing
        // collection.
        if (callback != null) {
            callback.readCommandPerformed(result);
        }
    }
}
