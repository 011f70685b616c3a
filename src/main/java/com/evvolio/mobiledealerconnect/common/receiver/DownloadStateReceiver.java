/*
 * Forwards the two download actions, completed and failed, to the listener given at construction.
 * Intents with any other action are ignored.
 */
package com.evvolio.mobiledealerconnect.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the downloader's local broadcasts (LocalBroadcastManager) on to its listener.
 */
public class DownloadStateReceiver extends BroadcastReceiver {

    public static final String ACTION_DOWNLOAD_COMPLETED =
            "com.evvolio.mobiledealerconnect.action.DOWNLOAD_COMPLETED";
    public static final String ACTION_DOWNLOAD_FAILED =
            "com.evvolio.mobiledealerconnect.action.DOWNLOAD_FAILED";

    /**
     * Called from onReceive, on whatever thread the receiver was registered to run on.
     */
    private final OnDownloadStateListener mListener;

    public DownloadStateReceiver(OnDownloadStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared as a string against the two constants; a null action matches
        // neither.
        if (ACTION_DOWNLOAD_COMPLETED.equals(intent.getAction())) {
            mListener.onDownloadCompleted();
        } else if (ACTION_DOWNLOAD_FAILED.equals(intent.getAction())) {
            mListener.onDownloadFailed();
        }
    }

    public interface OnDownloadStateListener {

        void onDownloadCompleted();

        void onDownloadFailed();
    }
}
