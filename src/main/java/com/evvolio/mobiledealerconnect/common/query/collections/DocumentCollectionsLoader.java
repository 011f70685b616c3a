/*
 * Loads the collections that one document belongs to, stores them on that document and reports
 * them to the callback. execute filters on the document's quoted id in
 * DocumentToCollection.documents. It queries through AsyncQuery against the document URI with the
 * collection projection and passes next along. The cursor callback builds a Collection per row.
 */
package com.evvolio.mobiledealerconnect.common.query.collections;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.Tables;

import java.util.LinkedList;
import java.util.List;

public class DocumentCollectionsLoader implements Command {

    private final ContentResolver resolver;
    private final ReadCallback<List<Collection>> callback;
    private final Document document;
    private final Command next;

    public DocumentCollectionsLoader(ContentResolver resolver,
                                     ReadCallback<List<Collection>> callback,
                                     Document document,
                                     Command next) {
        this.resolver = resolver;
        this.callback = callback;
        this.document = document;
        this.next = next;
    }

    @Override
    public void execute() {
        // Filled by the cursor callback. It is also what the callback gets, still empty, when
        // there is no document or id.
        final List<Collection> collections = new LinkedList<>();
        // Without a document or a document id, the callback gets an empty list and no query runs.
        // next is only handed to AsyncQuery, so it does not run on that branch.
        if (document != null && document.getId() != null) {
            String where = "DocumentToCollection.documents="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(document.getId()));
            new AsyncQuery(resolver,
                    Tables.DocumentTable.CONTENT_URI,
                    Tables.CollectionTable.PROJECTION,
                    where, null, new AsyncQuery.CursorCallback() {
                @Override
                public void onSuccess(Cursor cursor) {
                    while (cursor.moveToNext()) {
                        collections.add(new Collection(cursor));
                    }
                    cursor.close();
                    // The document receives the collections before the callback runs, so the
                    // callback can read them from either place.
                    document.setCollections(collections);
                    if (callback != null) {
                        callback.readCommandPerformed(collections);
                    }
                }
            }, next).execute();
        } else if (callback != null) {
            callback.readCommandPerformed(collections);
        }
    }
}
