/*
 * Loads the collection-to-video link rows for a list of videos and hands them to a callback, with
 * a follow-up command chained. execute combines the videos' ids into one WHERE clause of OR-ed
 * equality tests. It sends the clause, the CollectionToVideo URI and projection, and next to
 * AsyncQuery. The cursor callback builds a CollectionToVideo per row and hands the list on.
 */
package com.evvolio.mobiledealerconnect.common.query.collections;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.model.CollectionToVideo;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.Tables;

import java.util.LinkedList;
import java.util.List;

public class CollectionToVideoLoader implements Command {

    private final ContentResolver resolver;
    private final ReadCallback<List<CollectionToVideo>> callback;
    private final Command next;
    private final List<Video> videos;

    public CollectionToVideoLoader(ContentResolver resolver,
                                   ReadCallback<List<CollectionToVideo>> callback,
                                   List<Video> videos,
                                   Command next) {
        this.resolver = resolver;
        this.callback = callback;
        this.videos = videos;
        this.next = next;
    }

    @Override
    public void execute() {
        // Final so the anonymous cursor callback can fill it. The same empty instance is passed
        // when no query runs.
        final List<CollectionToVideo> collectionToVideos = new LinkedList<>();
        if (Checks.isNotEmpty(videos)) {
            String where = "";
            // Each video id is quoted with DatabaseUtils.sqlEscapeString and compared separately.
            // Ids 4 and 8 give CollectionToVideo.videos='4' OR CollectionToVideo.videos='8'.
            for (int i = 0; i < videos.size(); i++) {
                where = where + "CollectionToVideo.videos="
                        + DatabaseUtils.sqlEscapeString(String.valueOf(videos.get(i).getId()));
                // The separator is added only between terms, so the clause never ends in OR.
                if (i < videos.size() - 1) {
                    where = where + " OR ";
                }
            }
            // No selectionArgs are needed because the ids are inlined. next is handed to
            // AsyncQuery rather than executed directly.
            new AsyncQuery(resolver,
                    Tables.CollectionToVideoTable.CONTENT_URI,
                    Tables.CollectionToVideoTable.PROJECTION,
                    where, null, new AsyncQuery.CursorCallback() {
                @Override
                public void onSuccess(Cursor cursor) {
                    // Rows are turned into CollectionToVideo objects in cursor order. The cursor
                    // is closed before the callback runs.
                    while (cursor.moveToNext()) {
                        collectionToVideos.add(new CollectionToVideo(cursor));
                    }
                    cursor.close();
                    if (callback != null) {
                        callback.readCommandPerformed(collectionToVideos);
                    }
                }
            }, next).execute();
        } else {
            // An empty list skips the query. The callback still gets an empty list, then next runs.
            if (callback != null) {
                callback.readCommandPerformed(collectionToVideos);
            }
            if (next != null) {
                next.execute();
            }
        }
    }
}
