/*
 * Loads every collection whose userProfile column equals a profile's id and reports them to the
 * callback. execute inlines the quoted profile id in the WHERE clause and queries the collection
 * URI through AsyncQuery, passing next along. The cursor callback builds a Collection per row and
 * links each one back to the given profile object.
 */
package com.evvolio.mobiledealerconnect.common.query.collections;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.Tables;

import java.util.LinkedList;
import java.util.List;

public class ProfileCollectionsLoader implements Command {

    private final ContentResolver resolver;
    private final ReadCallback<List<Collection>> callback;
    private final Profile profile;
    private final Command next;

    public ProfileCollectionsLoader(ContentResolver resolver,
                                    ReadCallback<List<Collection>> callback,
                                    Profile profile,
                                    Command next) {
        this.resolver = resolver;
        this.callback = callback;
        this.profile =  profile;
        this.next = next;
    }

    @Override
    public void execute() {
        // Captured by the cursor callback, and passed on empty when there is nothing to query.
        final List<Collection> collections = new LinkedList<>();
        // Without a profile or profile id, no query runs and the callback gets an empty list. next
        // is only handed to AsyncQuery, so it does not run on that branch.
        if (profile != null && profile.getProfileId() != null) {
            String where = "Collection.userProfile="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(profile.getProfileId()));
            new AsyncQuery(resolver,
                    Tables.CollectionTable.CONTENT_URI,
                    Tables.CollectionTable.PROJECTION,
                    where, null, new AsyncQuery.CursorCallback() {
                @Override
                public void onSuccess(Cursor cursor) {
                    // A null cursor is tolerated: the callback is still called, with the list left
                    // empty.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            Collection collection = new Collection(cursor);
                            // Every collection points to the same Profile instance that was passed
                            // in, not to one built from the row.
                            collection.setUserProfile(profile);
                            collections.add(collection);
                        }
                        cursor.close();
                    }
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
