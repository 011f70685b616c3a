/*
 * Loads the collection-to-image link rows for a list of images and hands them to a callback, with
 * a follow-up command chained. execute joins the images' ids into a single WHERE clause of OR-ed
 * equality tests. It queries the CollectionToImage URI and projection through AsyncQuery and
 * passes next along. The cursor callback turns each row into a CollectionToImage and reports the
 * list.
 */
package com.evvolio.mobiledealerconnect.common.query.collections;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.model.CollectionToImage;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.Tables;

import java.util.LinkedList;
import java.util.List;

public class CollectionToImageLoader implements Command {

    private final ContentResolver resolver;
    private final ReadCallback<List<CollectionToImage>> callback;
    private final Command next;
    private final List<Image> images;

    public CollectionToImageLoader(ContentResolver resolver,
                                   ReadCallback<List<CollectionToImage>> callback,
                                   List<Image> images,
                                   Command next) {
        this.resolver = resolver;
        this.callback = callback;
        this.images = images;
        this.next = next;
    }

    @Override
    public void execute() {
        // Declared final so the anonymous cursor callback can add to it. The empty branch hands
        // over this same list.
        final List<CollectionToImage> collectionToImages = new LinkedList<>();
        if (Checks.isNotEmpty(images)) {
            String where = "";
            // Builds one quoted equality test per image id with DatabaseUtils.sqlEscapeString. Ids
            // 3 and 9 give CollectionToImage.images='3' OR CollectionToImage.images='9'.
            for (int i = 0; i < images.size(); i++) {
                where = where + "CollectionToImage.images="
                        + DatabaseUtils.sqlEscapeString(String.valueOf(images.get(i).getId()));
                // The OR separator goes between terms only, never after the last one.
                if (i < images.size() - 1) {
                    where = where + " OR ";
                }
            }
            // The values are inlined in where, so no selectionArgs are passed. next goes to
            // AsyncQuery instead of being run here.
            new AsyncQuery(resolver,
                    Tables.CollectionToImageTable.CONTENT_URI,
                    Tables.CollectionToImageTable.PROJECTION,
                    where, null, new AsyncQuery.CursorCallback() {
                @Override
                public void onSuccess(Cursor cursor) {
                    // Every row becomes one CollectionToImage, in cursor order. The cursor is
                    // closed before the callback gets the list.
                    while (cursor.moveToNext()) {
                        collectionToImages.add(new CollectionToImage(cursor));
                    }
                    cursor.close();
                    if (callback != null) {
                        callback.readCommandPerformed(collectionToImages);
                    }
                }
            }, next).execute();
        } else {
            // An empty list skips the query. The callback still gets an empty list, then next runs.
            if (callback != null) {
                callback.readCommandPerformed(collectionToImages);
            }
            if (next != null) {
                next.execute();
            }
        }
    }
}
