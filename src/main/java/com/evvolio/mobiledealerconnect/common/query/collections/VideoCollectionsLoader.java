/*
 * Loads the collections that one video belongs to, stores them on the video and reports them to
 * the callback. execute filters on the video's quoted id in CollectionToVideo.videos. It queries
 * through AsyncQuery against the video URI with the collection projection and hands next to it.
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
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.Tables;

import java.util.LinkedList;
import java.util.List;

public class VideoCollectionsLoader implements Command {

    private final ContentResolver resolver;
    private final ReadCallback<List<Collection>> callback;
    private final Video video;
    private final Command next;

    public VideoCollectionsLoader(ContentResolver resolver,
                                  ReadCallback<List<Collection>> callback,
                                  Video video,
                                  Command next) {
        this.resolver = resolver;
        this.callback = callback;
        this.video = video;
        this.next = next;
    }

    @Override
    public void execute() {
        // Filled by the cursor callback. It is passed on empty when there is no video or id.
        final List<Collection> collections = new LinkedList<>();
        // A missing video or video id gives the callback an empty list and no query runs. next is
        // only handed to AsyncQuery, so it does not run on that branch.
        if (video != null && video.getId() != null) {
            String where = "CollectionToVideo.videos="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(video.getId()));
            new AsyncQuery(resolver,
                    Tables.VideoTable.CONTENT_URI,
                    Tables.CollectionTable.PROJECTION,
                    where, null, new AsyncQuery.CursorCallback() {
                @Override
                public void onSuccess(Cursor cursor) {
                    while (cursor.moveToNext()) {
                        collections.add(new Collection(cursor));
                    }
                    cursor.close();
                    // The video holds its collections before the callback is called, so the
                    // callback can read them from either place.
                    video.setCollections(collections);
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
