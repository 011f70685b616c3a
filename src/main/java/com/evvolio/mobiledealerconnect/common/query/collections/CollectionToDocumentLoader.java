/*
 * Loads the collection-to-document link rows for a list of documents and hands them to a callback,
 * with a follow-up command chained. execute turns the documents' ids into one OR-joined WHERE
 * clause. It passes that clause, the link table's URI and projection, and next to AsyncQuery. The
 * cursor callback builds a CollectionToDocument per row and hands the filled list to the callback.
 */
package com.evvolio.mobiledealerconnect.common.query.collections;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.model.CollectionToDocument;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.provider.Tables;

import java.util.LinkedList;
import java.util.List;

public class CollectionToDocumentLoader implements Command {

    private final ContentResolver resolver;
    private final ReadCallback<List<CollectionToDocument>> callback;
    private final Command next;
    private final List<Document> documents;

    public CollectionToDocumentLoader(ContentResolver resolver,
                                      ReadCallback<List<CollectionToDocument>> callback,
                                      List<Document> documents,
                                      Command next) {
        this.resolver = resolver;
        this.callback = callback;
        this.documents = documents;
        this.next = next;
    }

    @Override
    public void execute() {
        // The list is final so the anonymous cursor callback can fill it. The same instance
        // reaches the callback on either branch.
        final List<CollectionToDocument> collectionToDocuments = new LinkedList<>();
        if (Checks.isNotEmpty(documents)) {
            String where = "";
            // Each id is quoted by DatabaseUtils.sqlEscapeString, which wraps it in single quotes
            // and doubles any quote inside it. For ids 5 and 7 the clause reads
            // DocumentToCollection.documents='5' OR DocumentToCollection.documents='7'.
            for (int i = 0; i < documents.size(); i++) {
                where = where + "DocumentToCollection.documents="
                        + DatabaseUtils.sqlEscapeString(String.valueOf(documents.get(i).getId()));
                // No OR is added after the last id, so the clause ends on a comparison.
                if (i < documents.size() - 1) {
                    where = where + " OR ";
                }
            }
            // selectionArgs is null because every value is already inlined in the where string.
            // next goes to AsyncQuery here rather than being executed directly.
            new AsyncQuery(resolver,
                    Tables.CollectionToDocumentTable.CONTENT_URI,
                    Tables.CollectionToDocumentTable.PROJECTION,
                    where, null, new AsyncQuery.CursorCallback() {
                @Override
                public void onSuccess(Cursor cursor) {
                    // Rows are added in cursor order, and the cursor is closed before the callback
                    // receives the list.
                    while (cursor.moveToNext()) {
                        collectionToDocuments.add(new CollectionToDocument(cursor));
                    }
                    cursor.close();
                    if (callback != null) {
                        callback.readCommandPerformed(collectionToDocuments);
                    }
                }
            }, next).execute();
        } else {
            // An empty list skips the query. The callback still gets an empty list, then next runs.
            if (callback != null) {
                callback.readCommandPerformed(collectionToDocuments);
            }
            if (next != null) {
                next.execute();
            }
        }
    }
}
