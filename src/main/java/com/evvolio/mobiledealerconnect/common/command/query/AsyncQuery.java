package com.evvolio.mobiledealerconnect.common.command.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evvolio.mobiledealerconnect.common.command.Command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a content resolver query off the main thread, then on the main thread hands the cursor to
 * the callback and runs the next command. The callback never gets a null cursor.
 */
public class AsyncQuery implements Command {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AsyncQuery");
        thread.setDaemon(true);
        return thread;
    });

    private final ContentResolver mResolver;
    private final Uri mUri;
    private final String[] mProjection;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final CursorCallback mCallback;
    private final Command mNext;

    public AsyncQuery(ContentResolver resolver, Uri uri, String[] projection, String selection,
                      String[] selectionArgs, CursorCallback callback, Command next) {
        mResolver = resolver;
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mCallback = callback;
        mNext = next;
    }

    @Override
    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Cursor found = mResolver.query(mUri, mProjection, mSelection, mSelectionArgs, null);
            final Cursor cursor = found != null ? found : new MatrixCursor(mProjection);
            // Fills the cursor window here rather than on the main thread.
            cursor.getCount();
            mainHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onSuccess(cursor);
                }
                if (mNext != null) {
                    mNext.execute();
                }
            });
        });
    }

    public interface CursorCallback {

        void onSuccess(Cursor cursor);
    }
}
