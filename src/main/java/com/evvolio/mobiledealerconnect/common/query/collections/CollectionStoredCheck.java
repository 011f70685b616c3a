/*
 * Decides whether a collection has any linked document, image or video that is not stored on the
 * device, and reports that as a Boolean to the callback. The first query only checks that the
 * collection appears in at least one of the three link tables. Then up to three join queries run
 * in the order documents, images, videos, and they stop at the first one that returns a row. Each
 * query goes through DatabaseAccess with the collection id bound as a parameter. Each cursor is
 * closed before the next query runs.
 */
package com.evvolio.mobiledealerconnect.common.query.collections;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;

public class CollectionStoredCheck implements Command {

    private final Context context;
    private final String collectionId;
    private final ReadCallback<Boolean> callback;

    public CollectionStoredCheck(Context context,
                                 String collectionId,
                                 ReadCallback<Boolean> callback) {
        this.context = context;
        this.callback = callback;
        this.collectionId = collectionId;
    }

    @Override
    public void execute() {
        // Reports true when the collection holds a document, image or video whose storedLocally flag is false.
        // Nothing is reported for an empty collection id.

        boolean hasUnstoredItem = false;
        if (Checks.isNotEmpty(collectionId)) {
            // The IN subqueries only test whether the collection appears in a link table;
            // storedLocally is not checked here. A collection with no links skips the three checks
            // below and reports false.
            String sql = " SELECT Collection.id FROM Collection " +
                    "WHERE Collection.id=? " +
                    " AND (" +
                    "Collection.id IN ( SELECT DocumentToCollection.collections FROM DocumentToCollection) " +
                    " OR Collection.id IN ( SELECT CollectionToVideo.collections FROM CollectionToVideo) " +
                    " OR Collection.id IN ( SELECT CollectionToImage.collections FROM CollectionToImage) " +
                    ")";
            String[] selectionArgs = new String[]{collectionId};
            Cursor cursor = DatabaseAccess.getInstance(context).query(sql, selectionArgs);
            // A null cursor counts as having no linked items.
            boolean hasLinkedItems = (cursor != null && cursor.getCount() > 0);
            cursor.close();

            if (hasLinkedItems) {
                //Check for documents in this collection that are not stored locally
                sql = " SELECT Collection.id" +
                        " FROM Collection" +
                        " INNER JOIN DocumentToCollection ON DocumentToCollection.collections=Collection.id" +
                        " INNER JOIN Document ON Document.documentID=DocumentToCollection.documents" +
                        " WHERE Collection.id=? " +
                        " AND Document.storedLocally=?";
                // String.valueOf(false) binds the text "false". The join therefore keeps only
                // documents whose storedLocally column equals that bound value.
                selectionArgs = new String[]{collectionId, String.valueOf(false)};
                cursor = DatabaseAccess.getInstance(context).query(sql, selectionArgs);
                if (cursor != null && cursor.getCount() > 0) {
                    hasUnstoredItem = true;
                }
                cursor.close();
                // Images are checked only when no unstored document was found, and videos only
                // when no image matched either. So at most four queries run, and fewer once a
                // match appears.
                if (!hasUnstoredItem) {
                    //Check for images in this collection that are not stored locally
                    sql = " SELECT Collection.id" +
                            " FROM Collection" +
                            " INNER JOIN CollectionToImage ON CollectionToImage.collections=Collection.id" +
                            " INNER JOIN Image ON Image.imageID=CollectionToImage.images" +
                            " WHERE Collection.id=? " +
                            " AND Image.storedLocally=?";
                    selectionArgs = new String[]{collectionId, String.valueOf(false)};
                    cursor = DatabaseAccess.getInstance(context).query(sql, selectionArgs);
                    if (cursor != null && cursor.getCount() > 0) {
                        hasUnstoredItem = true;
                    }
                    cursor.close();
                    //Check for videos in this collection that are not stored locally
                    if (!hasUnstoredItem) {
                        sql = " SELECT Collection.id" +
                                " FROM Collection" +
                                " INNER JOIN CollectionToVideo ON CollectionToVideo.collections=Collection.id" +
                                " INNER JOIN Video ON Video.videoID=CollectionToVideo.videos" +
                                " WHERE Collection.id=? " +
                                " AND Video.storedLocally=?";
                        selectionArgs = new String[]{collectionId, String.valueOf(false)};
                        cursor = DatabaseAccess.getInstance(context).query(sql, selectionArgs);
                        if (cursor != null && cursor.getCount() > 0) {
                            hasUnstoredItem = true;
                        }
                        cursor.close();
                    }
                }
            }
            // The callback gets true as soon as one of the three joins returns a row; otherwise it
            // gets false.
            if (callback != null) {
                callback.readCommandPerformed(hasUnstoredItem);
            }
        }
    }
}
