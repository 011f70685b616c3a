/*
 * Inflates the sync layout into a container and drives FavoritesManager's download of pending
 * offline content. On each progress report it redraws one row per item and updates a progress bar.
 * Instances come only from create, which binds the status and progress views that start, stop and
 * show use. start and stop flip mRunning so repeated calls do nothing. stop cancels the download
 * by setting the flag that downloadPending returned.
 */
package com.evvolio.mobiledealerconnect.common.network.download;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws the menu sync content into a frame and runs the download of the pending offline content,
 * showing its progress. stop() may be called any number of times.
 */
public class MenuSyncManager {

    private final Activity mActivity;

    private TextView mStatusView;

    private ProgressBar mProgressBar;

    private boolean mRunning;

    /**
     * Shared with the download, which stop asks to cancel by setting it to true; it is assigned by
     * start, so stop must only act after a start, which the mRunning check ensures.
     */
    private AtomicBoolean mCancelled;

    private MenuSyncManager(Activity activity) {
        mActivity = activity;
    }

    public static MenuSyncManager create(FrameLayout container, LayoutInflater inflater, Activity activity) {
        MenuSyncManager manager = new MenuSyncManager(activity);
        // Clears any earlier content so the frame holds only this layout.
        container.removeAllViews();
        View content = inflater.inflate(R.layout.menu_sync_manager_content, container, true);
        manager.mStatusView = content.findViewById(R.id.menu_sync_manager_status);
        manager.mProgressBar = content.findViewById(R.id.menu_sync_manager_progress);
        return manager;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mStatusView.setText(R.string.menu_sync_manager_preparing);
        mProgressBar.setVisibility(View.VISIBLE);
        // show is passed as the progress listener, and the returned flag is the one stop sets.
        mCancelled = FavoritesManager.getInstance(mActivity).downloadPending(this::show);
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mProgressBar.setVisibility(View.GONE);
        mCancelled.set(true);
    }

    private void show(String[] titles, boolean[] stored, int done) {
        ViewGroup rows = (ViewGroup) mStatusView.getParent();
        // Keeps the first two children of the status view's parent and removes every item row from
        // the last call, so each call redraws the full list.
        rows.removeViews(2, rows.getChildCount() - 2);
        int count = 0;
        for (int i = 0; i < titles.length; i++) {
            // count tallies stored items across all titles. Rows at index done or later get no
            // mark; earlier rows get a check when stored and a cross otherwise. Example: titles A,
            // B, C with stored {true, false, false} and done 2 show "A ✓", "B ✗", "C" and a count
            // of 1 of 3.
            count += stored[i] ? 1 : 0;
            TextView row = new TextView(mActivity);
            row.setTextColor(mStatusView.getCurrentTextColor());
            row.setText(titles[i] + (i >= done ? "" : stored[i] ? " \u2713" : " \u2717"));
            rows.addView(row);
        }
        // Leaving indeterminate mode makes the bar draw max and progress, which fills it as done
        // approaches titles.length.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(titles.length);
        mProgressBar.setProgress(done);
        mStatusView.setText(mActivity.getString(R.string.menu_sync_manager_count, count, titles.length));
    }
}
