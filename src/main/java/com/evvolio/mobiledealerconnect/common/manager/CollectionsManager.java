package com.evvolio.mobiledealerconnect.common.manager;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;
import com.evvolio.mobiledealerconnect.common.query.collections.CollectionByIdLoader;

/**
 * Changes to the user's collections, which live in the local database only.
 */
public class CollectionsManager {

    private static CollectionsManager sInstance;

    private final Context mContext;

    private CollectionsManager(Context context) {
        mContext = context;
    }

    public static synchronized CollectionsManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new CollectionsManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Deletes the collection and its links to documents, images and videos (the resources stay),
     * then reports success.
     */
    public void deleteCollection(Collection collection, OnDeleteCollectionListener listener, MainNavigationView bridge) {
        String[] id = {collection.getId()};
        SQLiteDatabase db = DatabaseAccess.getInstance(mContext).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("DocumentToCollection", "collections=?", id);
            db.delete("CollectionToImage", "collections=?", id);
            db.delete("CollectionToVideo", "collections=?", id);
            db.delete("Collection", "id=?", id);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Shows the stored title of the collection in the label.
     */
    public static void refreshLabelTitleCollection(String collectionId, final TextView label, Activity activity) {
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
