/*
 * Runs local database reads on one background thread and posts each result to the main looper.
 * Because the executor has a single thread, every queued task runs in the order it was submitted.
 * Resource reads are built from the DOCUMENT, IMAGE and VIDEO arrays and are executed through
 * DatabaseAccess in readList. loadCollections first lets ProfileCollectionsLoader find the
 * collections and then fills each one on the executor. loadResources can chain one collections
 * loader per resource before it posts.
 */
package com.evvolio.mobiledealerconnect.common.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.query.answers.AnswerCountCommand;
import com.evvolio.mobiledealerconnect.common.query.collections.CollectionStoredCheck;
import com.evvolio.mobiledealerconnect.common.query.collections.DocumentCollectionsLoader;
import com.evvolio.mobiledealerconnect.common.query.collections.ImageCollectionsLoader;
import com.evvolio.mobiledealerconnect.common.query.collections.ProfileCollectionsLoader;
import com.evvolio.mobiledealerconnect.common.query.collections.VideoCollectionsLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Reads the local data off the main thread and delivers every result on the main thread. Lists
 * are never null and may be modified by the caller.
 */
public class DataProvider {

    /**
     * Created lazily by getInstance under the class lock, and kept for the life of the process.
     */
    private static DataProvider sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread serves loads, counts and runInBackground tasks alike, so one slow task
     * delays all later ones. The thread is a daemon, so it does not keep the JVM alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DataProvider");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized DataProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DataProvider();
        }
        return sInstance;
    }

    /**
     * Reads the stored (favorite) product; nothing is delivered when it is not on the device.
     */
    public void fetchContent(Context context, final String contentId, final ResultCallback<Content> callback,
                             boolean flag) {
        // Only the application context is captured by the queued task, so the task holds no
        // reference to the caller's own context.
        final Context appContext = context.getApplicationContext();
        mExecutor.execute(() -> {
            Content content = FavoritesManager.getInstance(appContext).getStoredContent(contentId);
            // When the product is not stored, nothing is posted and the callback never fires, so a
            // caller must not wait for it.
            if (content != null) {
                post(callback, content);
            }
        });
    }

    /**
     * The video with the url of its stored file; null when not stored.
     */
    public void fetchVideo(Context context, final String videoId, final ResultCallback<Video> callback) {
        final Context appContext = context.getApplicationContext();
        mExecutor.execute(() -> {
            String file = Uri.fromFile(FavoritesManager.file(appContext, "Video", videoId)).toString();
            List<Video> found = readList(appContext, "SELECT videoID, title, thumbnail, mimeType, ? AS url FROM Video"
                    + " WHERE videoID=? AND storedLocally=?", new String[]{file, videoId, String.valueOf(true)}, Video::new);
            // Only the first row is used; no matching row posts null.
            post(callback, found.isEmpty() ? null : found.get(0));
        });
    }

    /**
     * The profile's collections, each with its documents, images and videos whatever the flag (the
     * showcase reads them from the collection, also after the reload that follows a delete).
     */
    public void loadCollections(Context context, Profile profile, final ResultCallback<List<Collection>> callback,
                                boolean flag) {
        final Context appContext = context.getApplicationContext();
        // The loader's callback does not fill the collections itself; it queues the three resource
        // reads for each collection on the executor, so those reads run after any tasks already
        // waiting.
        new ProfileCollectionsLoader(appContext.getContentResolver(), collections -> mExecutor.execute(() -> {
            for (Collection collection : collections) {
                collection.setDocuments(readResources(appContext, collection, DOCUMENT, Document::new));
                collection.setImages(readResources(appContext, collection, IMAGE, Image::new));
                collection.setVideos(readResources(appContext, collection, VIDEO, Video::new));
            }
            // A new ArrayList is posted rather than the loader's own list.
            post(callback, new ArrayList<>(collections));
        }), profile, null).execute();
    }

    /**
     * The collection's documents; with withCollections each one also gets the collections that hold it.
     */
    public void loadDocuments(Context context, Collection collection, ResultCallback<List<Document>> callback,
                              boolean withCollections) {
        loadResources(context, collection, DOCUMENT, Document::new, callback, withCollections);
    }

    public void loadImages(Context context, Collection collection, ResultCallback<List<Image>> callback,
                           boolean withCollections) {
        loadResources(context, collection, IMAGE, Image::new, callback, withCollections);
    }

    public void loadVideos(Context context, Collection collection, ResultCallback<List<Video>> callback,
                           boolean withCollections) {
        loadResources(context, collection, VIDEO, Video::new, callback, withCollections);
    }

    /**
     * Answers at once, on the calling thread, whether the collection still holds an item that is
     * not stored locally (the table rows keep their own icon this way).
     */
    public void isCollectionDownloading(Context context, String collectionId, ReadCallback<Boolean> callback) {
        // This call bypasses the executor; CollectionStoredCheck is executed directly on the
        // calling thread.
        new CollectionStoredCheck(context, collectionId, callback).execute();
    }

    /** The stored reports of the status and types. */
    public void loadSurveyReports(Context context, ResultCallback<List<SurveyReport>> callback, int status,
                                  List<String> types) {
        // The types are wrapped in commas, so ["A","B"] becomes ",A,B,". instr then looks for
        // ",A," or ",B,", which means a type "AB" does not match "A".
        runInBackground(() -> SurveyManager.readReports(context, "status=? AND instr(?, ',' || reportType || ',') > 0",
                String.valueOf(status), "," + TextUtils.join(",", types) + ","), callback);
    }

    /** Runs the task after those asked before it and posts its result. */
    public <T> void runInBackground(final Supplier<T> task, final ResultCallback<T> callback) {
        // task.get() runs on the executor thread; only the posting of its result goes to the main
        // thread.
        mExecutor.execute(() -> post(callback, task.get()));
    }

    /**
     * Counts the stored answers of one report (see AnswerCountCommand).
     */
    public void countAnswers(Context context, final ResultCallback<Integer> callback, final List<String> questionIds,
                             final String reportType, final String reportTypeId, final String reportId) {
        final Context appContext = context.getApplicationContext();
        // AnswerCountCommand is executed on the executor thread, and its count is posted to the
        // main thread.
        mExecutor.execute(() -> new AnswerCountCommand(appContext, count -> post(callback, count), questionIds,
                reportType, reportTypeId, reportId).execute());
    }

    private <T> void post(final ResultCallback<T> callback, final T result) {
        // With a null callback the result is still computed and then dropped.
        if (callback != null) {
            mMainHandler.post(() -> callback.onSuccess(result));
        }
    }

    private <T extends AbstractResource> void loadResources(
            Context context, final Collection collection, final String[] kind, final RowReader<T> reader,
            final ResultCallback<List<T>> callback, final boolean withCollections) {
        final Context appContext = context.getApplicationContext();
        mExecutor.execute(() -> {
            List<T> resources = readResources(appContext, collection, kind, reader);
            // With withCollections one loader a resource, chained, sets the collections that hold it.
            Command next = () -> post(callback, resources);
            // The loop walks from last to first so that each loader wraps the one after it. For
            // three resources this gives holders(r0, holders(r1, holders(r2, post))). When
            // withCollections is false or the list is empty, next stays the post alone.
            for (int i = resources.size() - 1; withCollections && i >= 0; i--) {
                next = holders(appContext.getContentResolver(), resources.get(i), next);
            }
            // Only the first loader starts here; the later steps and the final post depend on each
            // loader running the command it was given.
            next.execute();
        });
    }

    private static Command holders(ContentResolver resolver, AbstractResource resource, Command next) {
        // Any resource that is neither a Document nor an Image is cast to Video.
        return resource instanceof Document ? new DocumentCollectionsLoader(resolver, null, (Document) resource, next)
                : resource instanceof Image ? new ImageCollectionsLoader(resolver, null, (Image) resource, next)
                : new VideoCollectionsLoader(resolver, null, (Video) resource, next);
    }

    /**
     * Table, id column, link table and link column of each resource kind.
     */
    private static final String[] DOCUMENT = {"Document", "documentID", "DocumentToCollection", "documents"};
    private static final String[] IMAGE = {"Image", "imageID", "CollectionToImage", "images"};
    private static final String[] VIDEO = {"Video", "videoID", "CollectionToVideo", "videos"};

    private static <T> List<T> readResources(Context context, Collection collection, String[] kind,
                                             RowReader<T> reader) {
        // A null collection or collection id returns an empty list without running a query.
        if (collection == null || collection.getId() == null) {
            return new ArrayList<>();
        }
        // For IMAGE this builds "SELECT Image.* FROM Image JOIN CollectionToImage ON
        // CollectionToImage.images=Image.imageID WHERE CollectionToImage.collections=?".
        return readList(context, "SELECT " + kind[0] + ".* FROM " + kind[0]
                        + " JOIN " + kind[2] + " ON " + kind[2] + "." + kind[3] + "=" + kind[0] + "." + kind[1]
                        + " WHERE " + kind[2] + ".collections=?",
                new String[]{collection.getId()}, reader);
    }

    private static <T> List<T> readList(Context context, String sql, String[] args, RowReader<T> reader) {
        List<T> list = new ArrayList<>();
        // A null argument returns an empty list without querying; for example, fetchVideo with a
        // null id posts null.
        for (String arg : args) {
            if (arg == null) {
                return list;
            }
        }
        Cursor cursor = DatabaseAccess.getInstance(context).query(sql, args);
        while (cursor.moveToNext()) {
            list.add(reader.read(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Turns the cursor's current row into one object; readList calls it once for each row.
     */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * onSuccess always runs on the main looper, because post is the only caller.
     */
    public interface ResultCallback<T> {

        void onSuccess(T data);
    }
}
