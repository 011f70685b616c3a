package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvolio.mobiledealerconnect.common.manager.InitialQualityManager;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;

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

    public AbstractActionBar(Context context) {
        super(context);
        mContext = context;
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
        int pending = 0; // GAP(sync): count of the pending offline content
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
