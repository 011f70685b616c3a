/*
 * Loads the collections that one image belongs to, stores them on the image and reports them to
 * the callback. execute filters on the image's quoted id in CollectionToImage.images. It queries
 * through AsyncQuery against the image URI with the collection projection and hands next to it.
 * Each row becomes a Collection.
 */
package com.evvolio.mobiledealerconnect.common.query.collections;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.provider.Tables;

import java.util.LinkedList;
import java.util.List;

public class ImageCollectionsLoader implements Command {

    private final ContentResolver resolver;
    private final ReadCallback<List<Collection>> callback;
    private final Image image;
    private final Command next;

    public ImageCollectionsLoader(ContentResolver resolver,
                                  ReadCallback<List<Collection>> callback,
                                  Image image,
                                  Command next) {
        this.resolver = resolver;
        this.callback = callback;
        this.image = image;
        this.next = next;
    }

    @Override
    public void execute() {
        // Shared by the cursor callback and the no-image branch, which passes it on empty.
        final List<Collection> collections = new LinkedList<>();
        // A missing image or image id skips the query and reports an empty list. next is only
        // passed to AsyncQuery, so it does not run on that branch.
        if (image != null && image.getId() != null) {
            String where = "CollectionToImage.images="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(image.getId()));
            new AsyncQuery(resolver,
                    Tables.ImageTable.CONTENT_URI,
                    Tables.CollectionTable.PROJECTION,
                    where, null, new AsyncQuery.CursorCallback() {
                @Override
                public void onSuccess(Cursor cursor) {
                    while (cursor.moveToNext()) {
                        collections.add(new Collection(cursor));
                    }
                    cursor.close();
                    // The image is updated before the callback, so the callback sees the image
                    // already holding its collections.
                    image.setCollections(collections);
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
