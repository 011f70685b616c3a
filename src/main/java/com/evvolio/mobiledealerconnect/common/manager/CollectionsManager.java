/*
 * Keeps the user's collections in the local SQLite database and adds new ones from the server.
 * loadCollections requests the profile's collections and stores them on a background thread
 * through store, then has DataProvider deliver what is stored; a failed request skips straight to
 * the stored ones. edit, deleteCollection and the label helpers work only on the stored rows. The
 * instance is a singleton tied to the application context.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;
import com.evvolio.mobiledealerconnect.common.query.collections.CollectionByIdLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The user's collections: the server's are stored when the list loads, and changes stay in the
 * local database.
 */
public class CollectionsManager {

    /**
     * Each row describes one linked kind: index 2 is the link table written in store, and index 3
     * is the JSON array key in the server response. The whole row is also passed to
     * FavoritesManager.addPendingFile.
     */
    private static final String[][] KINDS = {{"Document", "documentID", "DocumentToCollection", "documents"},
            {"Image", "imageID", "CollectionToImage", "images"}, {"Video", "videoID", "CollectionToVideo", "videos"}};

    private static CollectionsManager sInstance;

    private final Context mContext;

    private CollectionsManager(Context context) {
        mContext = context;
    }

    public static synchronized CollectionsManager getInstance(Context context) {
        // The check compares application contexts, so every activity of the app shares one
        // instance, while a different application context replaces it.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new CollectionsManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Stores the profile's new collections from the server, then delivers the stored ones (all of
     * them offline).
     */
    public void loadCollections(final Profile profile, final DataProvider.ResultCallback<List<Collection>> callback) {
        // This runs after the store step or after a failure. Its argument is ignored, which is why
        // the failure paths pass null.
        final DataProvider.ResultCallback<Object> load = stored -> DataProvider.getInstance().loadCollections(mContext, profile, callback, false);
        // The profile id is URL-encoded so that reserved characters cannot break the query string.
        NetworkManager.getInstance().sendJson("/collections?profileId=" + Uri.encode(profile.getProfileId()), null, null,
                new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                // Storing runs off the main thread, and load receives store's result once it
                // finishes.
                DataProvider.getInstance().runInBackground(() -> store(profile.getProfileId(), json.optJSONArray("collections")), load);
            }

            @Override
            public void onError(String message) {
                load.onSuccess(null);
            }

            @Override
            public void onStatusError(int statusCode) {
                load.onSuccess(null);
            }
        });
    }

    /**
     * A collection already here (or deleted) keeps its stored state; a new one comes with its
     * documents, images and videos, whose files download.
     */
    private Object store(String profileId, JSONArray collections) {
        SQLiteDatabase db = DatabaseAccess.getInstance(mContext).getWritableDatabase();
        // A null array stores nothing, but the download step below still runs.
        for (int i = 0; collections != null && i < collections.length(); i++) {
            JSONObject collection = collections.optJSONObject(i);
            String id = collection.optString("id");
            ContentValues row = new ContentValues();
            row.put("id", id);
            row.put("title", collection.optString("title"));
            // A missing description is stored as null rather than as an empty string.
            row.put("description", collection.optString("description", null));
            row.put("userProfile", profileId);
            // A result of -1 means a row with this id already exists, including one deleted here,
            // whose profile was cleared. The continue leaves that row's title, description and
            // links as the user left them.
            if (db.insertWithOnConflict("Collection", null, row, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
                continue;
            }
            for (String[] kind : KINDS) {
                JSONArray items = collection.optJSONArray(kind[3]);
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.optJSONObject(j);
                    FavoritesManager.addPendingFile(db, kind, item.optString("id"), item.optString("title"),
                            item.optString("thumbnail", null), item.optString("url", null));
                    // INSERT OR IGNORE keeps a repeated link from failing; the values are the
                    // collection id and the item id, in the table's column order.
                    db.execSQL("INSERT OR IGNORE INTO " + kind[2] + " VALUES (?, ?)", new Object[]{id, item.optString("id")});
                }
            }
        }
        // Runs once after all collections are stored, starting downloads for the files that
        // addPendingFile queued.
        FavoritesManager.getInstance(mContext).downloadPending(null);
        // This null is the result that load receives.
        return null;
    }

    /**
     * Stores the text as the collection's title or description.
     */
    public void edit(String collectionId, boolean description, String text) {
        ContentValues values = new ContentValues();
        values.put(description ? "description" : "title", text);
        // The update matches one row by id; an unknown id updates nothing and raises no error.
        DatabaseAccess.getInstance(mContext).getWritableDatabase().update("Collection", values, "id=?", new String[]{collectionId});
    }

    /**
     * Deletes the collection's links to documents, images and videos (the resources stay); its
     * row stays without a profile, so the server's copy is not stored again. Then reports success.
     */
    public void deleteCollection(Collection collection, OnDeleteCollectionListener listener, MainNavigationView bridge) {
        String[] id = {collection.getId()};
        SQLiteDatabase db = DatabaseAccess.getInstance(mContext).getWritableDatabase();
        // One transaction holds these steps, so the three link deletes and the profile update
        // commit together or not at all.
        db.beginTransaction();
        try {
            db.delete("DocumentToCollection", "collections=?", id);
            db.delete("CollectionToImage", "collections=?", id);
            db.delete("CollectionToVideo", "collections=?", id);
            // The row is kept so that store's insert conflicts with it on the next load and the
            // server's copy is skipped.
            db.execSQL("UPDATE Collection SET userProfile=NULL WHERE id=?", id);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Success is reported after the transaction ends, and a null listener is allowed.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Shows the stored title of the collection in the label.
     */
    public static void refreshLabelTitleCollection(String collectionId, final TextView label, Activity activity) {
        // The loader finishes asynchronously, and a collection that is not found leaves the label
        // unchanged.
        new CollectionByIdLoader(activity, collection -> {
            if (collection != null) {
                label.setText(collection.getTitle());
            }
        }, collectionId).execute();
    }

    /**
     * Shows the stored description of the collection in the label.
     */
    public static void refreshLabelDescriptionCollection(String collectionId, final TextView label, Activity activity) {
        // Works like the title helper but sets the description text instead.
        new CollectionByIdLoader(activity, collection -> {
            if (collection != null) {
                label.setText(collection.getDescriptionText());
            }
        }, collectionId).execute();
    }

    public interface OnDeleteCollectionListener {

        void onSuccess();

        void onFail(int messageRes);
    }
}
