package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;

/**
 * Favorite (downloaded for offline use) folders and products, and their download icons: trash
 * when favorite, download otherwise.
 */
public class FavoritesManager {

    private static FavoritesManager sInstance;

    private final Context mContext;

    private FavoritesManager(Context context) {
        mContext = context;
    }

    public static synchronized FavoritesManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new FavoritesManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void updateDrawableDownloadButtonContent(Content content, ImageView button) {
        setIcon(button, isFavorite(content));
    }

    public void updateDrawableDownloadButtonFolder(Folder folder, ImageView button) {
        setIcon(button, folder.getFavorite());
    }

    public void doFavoriteUnfavoriteFolder(Folder folder, FavoriteManagerNotifier notifier, MainNavigationView bridge) {
        // GAP(favorites): downloading or removing the folder's contents is not written yet.
    }

    public void doFavoriteUnfavoriteContent(Content content, FavoriteManagerNotifier notifier, MainNavigationView bridge) {
        // GAP(favorites): downloading or removing the product is not written yet.
    }

    private boolean isFavorite(Content content) {
        if (content == null || content.getId() == null) {
            return false;
        }
        Cursor cursor = DatabaseAccess.getInstance(mContext).query(
                "SELECT contentID FROM Content WHERE contentID=? AND favorite=?",
                new String[]{content.getId(), String.valueOf(true)});
        boolean favorite = cursor.getCount() > 0;
        cursor.close();
        return favorite;
    }

    private static void setIcon(ImageView button, boolean favorite) {
        if (button != null) {
            button.setBackgroundResource(favorite ? R.drawable.bt_trash : R.drawable.bt_download_off);
        }
    }

    public interface FavoriteManagerNotifier {

        /**
         * @param object the folder or product with its favorite state updated
         */
        void onSuccess(Object object);

        void onFailure(String message);
    }
}
