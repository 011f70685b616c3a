package com.evvolio.mobiledealerconnect.common.network.download;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;

/**
 * Draws the menu sync content into a frame and runs the download of the pending offline content,
 * showing its progress. stop() may be called any number of times.
 */
public class MenuSyncManager {

    private final Activity mActivity;

    private TextView mStatusView;

    private ProgressBar mProgressBar;

    private boolean mRunning;

    private MenuSyncManager(Activity activity) {
        mActivity = activity;
    }

    public static MenuSyncManager create(FrameLayout container, LayoutInflater inflater, Activity activity) {
        MenuSyncManager manager = new MenuSyncManager(activity);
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
        // GAP(sync): find the content not yet stored locally, download it with progress in mStatusView/mProgressBar, then refresh the sync badge
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mProgressBar.setVisibility(View.GONE);
        // GAP(sync): cancel the running downloads and release their listeners
    }
}
