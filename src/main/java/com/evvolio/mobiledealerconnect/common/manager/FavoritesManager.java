/*
 * Keeps products available offline. Marking a product or folder favorite serializes each product
 * into the Content table and queues a row for each of its documents, images and videos. A single
 * background thread later downloads those files from the server into app storage. Toggles and
 * downloads share one single-thread executor, so a store task finishes before the download task
 * queued after it reads the pending rows. Unfavoriting removes the stored product and each file
 * row not held by a collection, and deletes a file only when its row was removed. Results reach
 * callers on the main thread, and the pending count is recomputed after each download run.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;
import com.evvolio.mobiledealerconnect.common.query.collections.CollectionToDocumentLoader;
import com.evvolio.mobiledealerconnect.common.query.collections.CollectionToImageLoader;
import com.evvolio.mobiledealerconnect.common.query.collections.CollectionToVideoLoader;
import com.evvolio.mobiledealerconnect.common.receiver.DownloadStateReceiver;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;
import com.evvolio.mobiledealerconnect.common.utils.AppConfig;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Offline content: a favorite product is kept whole in its Content row and its files in rows
 * (storedLocally "false" until fetched). A folder is favorite when all its products are.
 */
public class FavoritesManager {

    /**
     * Table name and id column for each file kind; store picks entry 0, 1 or 2 by whether the
     * resource is a Document, an Image or otherwise a Video.
     */
    private static final String[][] KINDS = {{"Document", "documentID"}, {"Image", "imageID"}, {"Video", "videoID"}};

    /**
     * Lists every file row not yet fetched across the three tables. Each row carries its own table
     * and id column names as literals, so fetch can build its UPDATE from the row alone. All three
     * placeholders take the same value.
     */
    private static final String PENDING = "SELECT 'Document', 'documentID', documentID, title, url FROM Document"
            + " WHERE storedLocally=? UNION ALL SELECT 'Image', 'imageID', imageID, title, url FROM Image WHERE storedLocally=?"
            + " UNION ALL SELECT 'Video', 'videoID', videoID, title, url FROM Video WHERE storedLocally=?";

    private static FavoritesManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs toggles and downloads in the order they are queued, so they never
     * overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Written on the worker thread after each download run and read from any thread, hence
     * volatile. The constructor sets it by querying the database on the caller's thread.
     */
    private volatile int mPendingCount;

    private FavoritesManager(Context context) {
        mContext = context;
        mPendingCount = pending().size();
    }

    public static synchronized FavoritesManager getInstance(Context context) {
        // A call with a different application context replaces the singleton, and the new instance
        // gets its own executor and recounts the pending rows.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new FavoritesManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void updateDrawableDownloadButtonContent(Content content, ImageView button) {
        setIcon(button, isFavorite(content));
    }

    public void updateDrawableDownloadButtonFolder(Folder folder, ImageView button) {
        // Stores the computed state on the folder so later reads of getFavorite match the icon.
        folder.setFavorite(isFavorite(folder));
        setIcon(button, folder.getFavorite());
    }

    public void doFavoriteUnfavoriteFolder(Folder folder, FavoriteManagerNotifier notifier, MainNavigationView bridge) {
        // The new state is the opposite of the current one. A folder counts as favorite only when
        // it has products and all of them are favorite, so a partly favorite folder becomes fully
        // favorite.
        toggle(contents(folder, new ArrayList<>()), !isFavorite(folder), folder, notifier);
    }

    public void doFavoriteUnfavoriteContent(Content content, FavoriteManagerNotifier notifier, MainNavigationView bridge) {
        toggle(Arrays.asList(content), !isFavorite(content), content, notifier);
    }

    public Content getStoredContent(String contentId) {
        Cursor cursor = DatabaseAccess.getInstance(mContext).query("SELECT data FROM Content WHERE contentID=?", new String[]{contentId});
        try {
            // The blob is the Java-serialized Content written by store. A missing row gives null,
            // and an unreadable blob is logged and also gives null.
            return cursor.moveToFirst() ? (Content) new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0))).readObject() : null;
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return null;
        } finally {
            cursor.close();
        }
    }

    public static File file(Context context, String table, String id) {
        // Files live under the app's files directory, in a folder per table, so an image with id
        // 42 is at files/Image/42.
        return new File(context.getFilesDir(), table + "/" + id);
    }

    public int getPendingCount() {
        return mPendingCount;
    }

    /** Fetches every pending file, whoever stored its row; the listener hears until the flag is set. */
    public AtomicBoolean downloadPending(ProgressListener listener) {
        // The caller sets this flag to stop. The loop checks it before each fetch, and each posted
        // update checks it again before calling the listener.
        AtomicBoolean cancelled = new AtomicBoolean();
        mExecutor.execute(() -> {
            // Read on the worker thread when the task starts, so it includes rows added by toggles
            // queued earlier.
            List<String[]> items = pending();
            String[] titles = items.stream().map(item -> item[3]).toArray(String[]::new);
            boolean[] stored = new boolean[titles.length];
            boolean failed = false;
            // Runs one step more than there are items: step 0 only reports the starting state, and
            // step i fetches item i-1 first. With three items the listener hears done as 0, 1, 2
            // and 3.
            for (int i = 0; i <= titles.length && !cancelled.get(); i++) {
                if (i > 0) {
                    stored[i - 1] = fetch(items.get(i - 1));
                    failed |= !stored[i - 1];
                }
                int done = i;
                // A copy is posted because the array keeps changing before the main thread runs
                // the update.
                boolean[] state = stored.clone();
                mMainHandler.post(() -> {
                    if (listener != null && !cancelled.get()) {
                        listener.onProgress(titles, state, done);
                    }
                });
            }
            // Also reached on cancel; items not fetched stay pending and are counted again here.
            mPendingCount = pending().size();
            // Sends failed if any fetch in this run returned false, and completed otherwise,
            // including when nothing was pending or the run was cancelled.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(failed
                    ? DownloadStateReceiver.ACTION_DOWNLOAD_FAILED : DownloadStateReceiver.ACTION_DOWNLOAD_COMPLETED));
        });
        return cancelled;
    }

    private List<String[]> pending() {
        List<String[]> items = new ArrayList<>();
        Cursor cursor = DatabaseAccess.getInstance(mContext).query(PENDING, new String[]{"false", "false", "false"});
        while (cursor.moveToNext()) {
            items.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)});
        }
        cursor.close();
        return items;
    }

    private boolean fetch(String[] item) {
        try {
            // Asks the server for the file by its source url; the JSON reply carries the file
            // bytes as Base64 text under data.
            String data = new JSONObject(IOUtils.toString(new URL(AppConfig.serverUrl + "/files?url=" + Uri.encode(item[4])),
                    StandardCharsets.UTF_8)).getString("data");
            FileUtils.writeByteArrayToFile(file(mContext, item[0], item[2]), Base64.decode(data, Base64.DEFAULT));
            // The row is marked stored only after the file is written, so any failure leaves it
            // pending for the next run.
            DatabaseAccess.getInstance(mContext).getWritableDatabase().execSQL("UPDATE " + item[0]
                    + " SET storedLocally=? WHERE " + item[1] + "=?", new Object[]{"true", item[2]});
            return true;
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return false;
        }
    }

    private void toggle(List<Content> contents, boolean favorite, Object changed, FavoriteManagerNotifier notifier) {
        mExecutor.execute(() -> {
            try {
                for (Content content : contents) {
                    store(content, favorite);
                }
                // Mirrors isFavorite(Folder): an empty folder stays not favorite even when
                // favorite was asked.
                if (changed instanceof Folder) {
                    ((Folder) changed).setFavorite(favorite && !contents.isEmpty());
                }
                // The notifier receives the same object that was passed in, so the caller can
                // refresh that folder or product.
                mMainHandler.post(() -> notifier.onSuccess(changed));
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
                mMainHandler.post(() -> notifier.onFailure(e.getMessage()));
            }
        });
        // Queued after the store task on the same executor, so it downloads the rows that task
        // adds. With no listener, only the broadcast and the pending count report the outcome.
        downloadPending(null);
    }

    /** A file a collection holds stays. */
    private void store(Content content, boolean favorite) throws Exception {
        SQLiteDatabase db = DatabaseAccess.getInstance(mContext).getWritableDatabase();
        // When unfavoriting, the stored copy decides which files to remove, since it lists the
        // files queued when the product was stored; without one, the given product is used.
        Content source = favorite ? null : getStoredContent(content.getId());
        source = source != null ? source : content;
        if (favorite) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(content);
            db.execSQL("INSERT OR REPLACE INTO Content (contentID, title, thumbnail, favorite, data) VALUES (?, ?, ?, ?, ?)",
                    new Object[]{content.getId(), content.getTitle(), content.getThumbnail(), "true", bytes.toByteArray()});
        } else {
            db.delete("Content", "contentID=?", new String[]{content.getId()});
        }
        List<Document> documents = new ArrayList<>();
        for (Docset docset : source.getDocsets()) {
            documents.addAll(docset.getDocuments());
        }
        List<AbstractResource> resources = new ArrayList<>(documents);
        resources.addAll(source.getImages());
        resources.addAll(source.getVideos());
        // Needed only when removing; a file linked to a collection keeps its row and its file.
        Set<String> held = favorite ? null : held(documents, source.getImages(), source.getVideos());
        for (AbstractResource resource : resources) {
            String[] kind = KINDS[resource instanceof Document ? 0 : resource instanceof Image ? 1 : 2];
            // Documents and videos use their own url. An image is fetched through its thumbnail
            // path under the thumbnail base url, and an image without a thumbnail gets no url and
            // so no row.
            String url = resource instanceof Document ? ((Document) resource).getUrl() : resource instanceof Video
                    ? ((Video) resource).getUrl() : resource.getThumbnail() == null ? null : ThumbnailLoader.BASE_URL + resource.getThumbnail();
            if (favorite && url != null) {
                addPendingFile(db, kind, resource.getId(), resource.getTitle(), resource.getThumbnail(), url);
            } else if (!favorite && !held.contains(kind[0] + resource.getId())
                    && db.delete(kind[0], kind[1] + "=?", new String[]{resource.getId()}) > 0) {
                // The file is removed only when this call deleted its row, so a file kept for a
                // collection or whose row is already absent is left alone.
                file(mContext, kind[0], resource.getId()).delete();
            }
        }
    }

    /** A file row (table and id column) waiting to be fetched; one already there keeps its state. */
    static void addPendingFile(SQLiteDatabase db, String[] kind, String id, String title, String thumbnail, String url) {
        // Table and column names come from KINDS and cannot be bound as parameters, so they are
        // concatenated while the values are bound.
        db.execSQL("INSERT OR IGNORE INTO " + kind[0] + " (" + kind[1] + ", title, thumbnail, url, storedLocally)"
                + " VALUES (?, ?, ?, ?, ?)", new Object[]{id, title, thumbnail, url, "false"});
    }

    /** Kind and id of each given file a collection holds; the loaders chain on the main thread while this one waits. */
    private Set<String> held(List<Document> documents, List<Image> images, List<Video> videos) throws InterruptedException {
        // Keys join kind and id, so Image and 42 give Image42, matching the lookup in store.
        Set<String> held = new HashSet<>();
        CountDownLatch loaded = new CountDownLatch(1);
        ContentResolver resolver = mContext.getContentResolver();
        Command next = loaded::countDown;
        // Built back to front: the document loader runs first, then images, then videos, and the
        // countdown last.
        next = new CollectionToVideoLoader(resolver,
                links -> links.forEach(link -> held.add("Video" + link.getVideoId())), videos, next);
        next = new CollectionToImageLoader(resolver,
                links -> links.forEach(link -> held.add("Image" + link.getImageId())), images, next);
        next = new CollectionToDocumentLoader(resolver,
                links -> links.forEach(link -> held.add("Document" + link.getDocumentId())), documents, next);
        next.execute();
        loaded.await();
        return held;
    }

    private static List<Content> contents(Folder folder, List<Content> found) {
        // Depth-first: a folder's own products come before those of its subfolders, all gathered
        // into the one list passed down.
        found.addAll(folder.getContents());
        for (Folder subFolder : folder.getSubFolders()) {
            contents(subFolder, found);
        }
        return found;
    }

    private boolean isFavorite(Folder folder) {
        List<Content> contents = contents(folder, new ArrayList<>());
        // Queries the database once per product and stops at the first one that is not favorite.
        return !contents.isEmpty() && contents.stream().allMatch(this::isFavorite);
    }

    private boolean isFavorite(Content content) {
        if (content == null || content.getId() == null) {
            return false;
        }
        // A product is favorite when its row exists with favorite set to the string true, which is
        // what store writes.
        Cursor cursor = DatabaseAccess.getInstance(mContext).query(
                "SELECT contentID FROM Content WHERE contentID=? AND favorite=?",
                new String[]{content.getId(), String.valueOf(true)});
        boolean favorite = cursor.getCount() > 0;
        cursor.close();
        return favorite;
    }

    private static void setIcon(ImageView button, boolean favorite) {
        if (button != null) {
            // A favorite shows the trash icon, since tapping it then removes the product; others
            // show the download icon. A null button is ignored.
            button.setBackgroundResource(favorite ? R.drawable.bt_trash : R.drawable.bt_download_off);
        }
    }

    public interface ProgressListener {

        /**
         * titles lists every item of the run, stored holds their outcomes so far, and done is how
         * many have been tried.
         */
        void onProgress(String[] titles, boolean[] stored, int done);
    }

    public interface FavoriteManagerNotifier {

        /**
         * @param object the folder or product with its favorite state updated
         */
        void onSuccess(Object object);

        void onFailure(String message);
    }
}
