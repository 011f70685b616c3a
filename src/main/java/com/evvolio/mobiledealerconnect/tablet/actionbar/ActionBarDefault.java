/*
 * Builds the tablet's custom action bar by inflating its layout into this view, wiring the title,
 * logo, sync, bell and user controls to the constructor's listeners, and installing itself as the
 * support action bar's custom view. It inflates two alert badges on their own, adds them to the
 * standard-buttons group, and moves them onto the sync and bell buttons on every layout pass.
 * setOffline and setOnline swap the sync button with the off-line icons. showActionButton and
 * showStandardButtons switch between a single text button and the standard group.
 */
package com.evvolio.mobiledealerconnect.tablet.actionbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;

public class ActionBarDefault extends com.evvolio.mobiledealerconnect.common.widget.AbstractActionBar {

    private final View.OnClickListener bellClickListener;
    private final View.OnClickListener userClickListener;
    /**
     * Parent of the standard buttons and of both alert badges, so hiding it also hides the badges.
     */
    private final RelativeLayout standardButtonsContainer;
    private final Button actionButton;

    /**
     * Any listener may be null, because each click wrapper checks before delegating, and a missing
     * listener leaves that control inert. The connection listener is never wrapped: setOffline
     * attaches it directly to the two off-line icons.
     */
    public ActionBarDefault(Context context, ActionBar actionBar,
                            final View.OnClickListener titleClickListener,
                            final View.OnClickListener logoClickListener,
                            final View.OnClickListener syncClickListener,
                            final View.OnClickListener userClickListener,
                            final View.OnClickListener connectionClickListener,
                            final View.OnClickListener bellClickListener) {
        super(context);

        this.mLogoClickListener = logoClickListener;
        this.mSyncClickListener = syncClickListener;
        this.mTitleClickListener = titleClickListener;
        this.userClickListener = userClickListener;
        this.mConnectionClickListener = connectionClickListener;
        this.bellClickListener = bellClickListener;

        // Turning off the home area and turning on custom display lets setCustomView at the end
        // replace the bar's standard content.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout becomes a child of this view and the call returns this
        // view, so the lookups below search this bar.
        View actionBarContainer = inflater.inflate(R.layout.action_bar, this, true);

        actionButton = actionBarContainer.findViewById(R.id.action_bar_button);
        // The badges are inflated without a parent, so they get layout params only when addView
        // puts them into the standard-buttons container below.
        mSyncAlertBadge = (CustomTextView) inflater.inflate(R.layout.ico_allert_ih, null);
        mSyncAlertBadge.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(mContext, R.drawable.ico_allert_ih));
        mReportAlertBadge = (CustomTextView) inflater.inflate(R.layout.ico_allert_ih, null);
        mReportAlertBadge.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(mContext, R.drawable.ico_allert_ih));

        View buttonTitle = actionBarContainer.findViewById(R.id.action_bar_title);
        ImageView buttonLogo = actionBarContainer.findViewById(R.id.action_bar_logo);

        buttonLogo.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(mContext, R.drawable.ico_logo_ih));
        mSyncButton = actionBarContainer.findViewById(R.id.action_bar_sync);
        mBellButton = actionBarContainer.findViewById(R.id.action_bar_bell);

        mConnectionOffIcon = actionBarContainer.findViewById(R.id.imageview_network_connection_off);
        mSyncOffIcon = actionBarContainer.findViewById(R.id.imageview_network_sync_off);
        View buttonUser = actionBarContainer.findViewById(R.id.action_bar_user);

        standardButtonsContainer = actionBarContainer.findViewById(R.id.action_bar_standard_buttons_container);

        // callback onClick for buttons
        buttonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleClickListener != null) mTitleClickListener.onClick(v);
            }
        });
        buttonLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLogoClickListener != null) mLogoClickListener.onClick(v);
            }
        });
        mSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSyncClickListener != null) mSyncClickListener.onClick(v);
            }
        });
        mBellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bellClickListener != null) bellClickListener.onClick(v);
            }
        });
        buttonUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) userClickListener.onClick(v);
            }
        });

        // keep the alert badges anchored to the bottom-right corner of their buttons
        mSyncAlertBadge.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float x = mSyncButton.getX() + mSyncButton.getWidth()
                        - mSyncAlertBadge.getWidth() / 2
                        - mSyncButton.getPaddingRight();
                float y = mSyncButton.getY() + mSyncButton.getHeight()
                        - mSyncAlertBadge.getHeight() / 2
                        - mSyncButton.getPaddingBottom();
                mSyncAlertBadge.setX(x);
                mSyncAlertBadge.setY(y);
                refreshSyncAlert();
            }
        });
        // Same anchoring rule, applied against the bell button, followed by a refresh of the
        // report alert.
        mReportAlertBadge.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float x = mBellButton.getX() + mBellButton.getWidth() - mReportAlertBadge.getWidth() / 2 - mBellButton.getPaddingRight();
                float y = mBellButton.getY() + mBellButton.getHeight() - mReportAlertBadge.getHeight() / 2 - mBellButton.getPaddingBottom();
                mReportAlertBadge.setX(x);
                mReportAlertBadge.setY(y);
                refreshReportAlert();
            }
        });
        // The layout listeners above can only fire once the badges sit in this container and get
        // laid out.
        standardButtonsContainer.addView(mSyncAlertBadge);
        standardButtonsContainer.addView(mReportAlertBadge);

        this.setTag("action_bar_default");
        actionBar.setCustomView(this);
        // The sync alert is refreshed once here, while the report alert is refreshed only from its
        // layout listener. A bar built without a network starts in the off-line state.
        refreshSyncAlert();
        if (!Checks.isNetworkConnected(mContext)) {
            setOffline();
        }
    }

    /**
     * Hides the sync button and its badge, then shows both off-line icons and sends taps on either
     * one to the connection listener. The icon drawables are resolved through GUIManager on every
     * call, and the inherited setOffline runs only after these view changes.
     */
    @Override
    public void setOffline() {
        mSyncButton.setVisibility(View.GONE);
        mSyncAlertBadge.setVisibility(View.GONE);

        mSyncOffIcon.setVisibility(View.VISIBLE);
        mConnectionOffIcon.setVisibility(View.VISIBLE);
        mSyncOffIcon.setOnClickListener(mConnectionClickListener);
        mConnectionOffIcon.setOnClickListener(mConnectionClickListener);
        mSyncOffIcon.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(mContext, R.drawable.bt_sync_off_ih));
        mConnectionOffIcon.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(mContext, R.drawable.bt_wifi_off_ih));


        super.setOffline();
    }

    /**
     * Hides the off-line icons and shows the sync button again. The icons keep their listeners,
     * but while GONE they get no taps. The sync badge is not touched here.
     */
    @Override
    public void setOnline() {
        mConnectionOffIcon.setVisibility(View.GONE);
        mSyncOffIcon.setVisibility(View.GONE);

        mSyncButton.setVisibility(View.VISIBLE);

        super.setOnline();
    }

    /**
     * Non-null text shows the action button with that text and listener and hides the standard
     * group. Null does the reverse: it hides the button, clears its listener and text, and shows
     * the standard group. Each non-null call builds a new background.
     */
    public void showActionButton(String text, final View.OnClickListener buttonListener) {
        if (text != null) {
            // StateListDrawable uses the first entry that matches, so the pressed entry must come
            // before the empty state set, which matches every state.
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_pressed},
                    getResources().getDrawable(R.drawable.shape_add_button_pressed));
            // The cast only works if the enabled shape resource is a GradientDrawable. It is
            // filled with the color that GUIManager resolves.
            GradientDrawable rect = (GradientDrawable) getResources().getDrawable(R.drawable.shape_add_button_enabled);
            rect.setColor(GUIManager.getColorValueFromDefaultColorResId(getContext(), R.color.defcolor_ih));
            selector.addState(new int[]{}, rect);
            Checks.setBackground(actionButton, selector);
            actionButton.setVisibility(VISIBLE);
            actionButton.setOnClickListener(buttonListener);
            actionButton.setText(text);

            // findViewById returns the view itself when its own id matches, so this line hides the
            // standard-buttons container, badges included.
            standardButtonsContainer.findViewById(R.id.action_bar_standard_buttons_container).setVisibility(View.GONE);
            actionButton.setVisibility(VISIBLE);
        } else {
            // reset to standard
            actionButton.setVisibility(GONE);
            actionButton.setOnClickListener(null);
            actionButton.setText(null);

            standardButtonsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the standard group and hides the action button, but unlike the null branch of
     * showActionButton it leaves the button's text and listener in place.
     */
    public void showStandardButtons() {
        standardButtonsContainer.findViewById(R.id.action_bar_standard_buttons_container).setVisibility(View.VISIBLE);
        actionButton.setVisibility(GONE);
    }
}
