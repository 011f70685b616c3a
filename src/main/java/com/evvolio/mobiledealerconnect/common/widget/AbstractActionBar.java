package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.receiver.DownloadStateReceiver;

/**
 * Base of the custom action bar: the click listeners, the sync and report badges and the
 * online state. Subclasses inflate the views; this constructor touches none of them.
 */
public abstract class AbstractActionBar extends RelativeLayout {

    protected Context mContext;

    protected View.OnClickListener mLogoClickListener;
    protected View.OnClickListener mSyncClickListener;
    protected View.OnClickListener mTitleClickListener;
    protected View.OnClickListener mConnectionClickListener;

    protected CustomTextView mSyncAlertBadge;
    protected CustomTextView mReportAlertBadge;

    protected View mSyncButton;
    protected View mBellButton;

    protected ImageView mConnectionOffIcon;
    protected ImageView mSyncOffIcon;

    private boolean mOnline = true;

    private final FavoritesManager mFavorites;

    private final DownloadStateReceiver mReceiver = new DownloadStateReceiver(new DownloadStateReceiver.OnDownloadStateListener() {
        @Override
        public void onDownloadCompleted() {
            refreshSyncAlert();
        }

        @Override
        public void onDownloadFailed() {
            refreshSyncAlert();
        }
    });

    public AbstractActionBar(Context context) {
        super(context);
        mContext = context;
        mFavorites = FavoritesManager.getInstance(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(DownloadStateReceiver.ACTION_DOWNLOAD_COMPLETED);
        filter.addAction(DownloadStateReceiver.ACTION_DOWNLOAD_FAILED);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }

    public void setOffline() {
        mOnline = false;
        refreshSyncAlert();
        refreshReportAlert();
    }

    public void setOnline() {
        mOnline = true;
        refreshSyncAlert();
        refreshReportAlert();
    }

    /** Shows the number of items waiting to sync; hidden at 0 and while offline. */
    public void refreshSyncAlert() {
        int pending = mFavorites.getPendingCount();
        updateBadge(mSyncAlertBadge, mOnline ? pending : 0);
    }

    /** Shows the number of new survey reports on the bell; hidden at 0. */
    public void refreshReportAlert() {
        DataProvider.getInstance().loadSurveyReports(mContext, reports -> updateBadge(mReportAlertBadge, reports.size()),
                InitialQualityManager.getNotificationReportStatus(), InitialQualityManager.getNotificationReportTypes());
    }

    /**
     * Runs inside the badges' own layout listeners, so text and visibility change only when the
     * value does; otherwise each change would request another layout.
     */
    private void updateBadge(CustomTextView badge, int count) {
        if (badge == null) {
            return;
        }
        int visibility = count > 0 ? VISIBLE : GONE;
        String text = String.valueOf(count);
        if (count > 0 && !text.contentEquals(badge.getText())) {
            badge.setText(text);
        }
        if (badge.getVisibility() != visibility) {
            badge.setVisibility(visibility);
        }
    }
}
