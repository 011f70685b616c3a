/*
 * Section bar that, once startAutoScroll is called, clicks the next enabled and shown section
 * button after each delay, wrapping from the last to the first. A self-reposting runnable drives
 * the cycle. Every intercepted touch event restarts the countdown, and detaching from the window
 * stops it.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.R;

/**
 * Bar of the four showcase section buttons (description or all, documents, features, videos).
 * Once started, it moves to the next enabled section every delay; a touch restarts the delay.
 */
public class WholegoodsSectionsDetailShowcase extends LinearLayout {

    /**
     * Stays 0 until startAutoScroll is called, which keeps touches from starting the cycle.
     */
    private long mDelayMillis;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            showNextSection();
            postDelayed(this, mDelayMillis);
        }
    };

    public WholegoodsSectionsDetailShowcase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons may be declared inside the widget's element; otherwise it brings its own.
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.widget_wholegoods_sections_detail_showcase, this, true);
        }
    }

    public void startAutoScroll(long delayMillis) {
        mDelayMillis = delayMillis;
        // Removing first keeps repeated calls from stacking several runnables.
        removeCallbacks(mAdvance);
        postDelayed(mAdvance, mDelayMillis);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDelayMillis > 0) {
            startAutoScroll(mDelayMillis);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAdvance);
        super.onDetachedFromWindow();
    }

    private void showNextSection() {
        int[] ids = {R.id.wholegoods_detail_description_button, R.id.wholegoods_detail_documents_button,
                R.id.wholegoods_detail_features_button, R.id.wholegoods_detail_videos_button};
        // This is -1 when no button is selected; if several are selected, the last one wins.
        int selected = -1;
        for (int i = 0; i < ids.length; i++) {
            View button = findViewById(ids[i]);
            if (button != null && button.isSelected()) {
                selected = i;
            }
        }
        for (int step = 1; step <= ids.length; step++) {
            // Example: with documents (1) selected, step 1 tries features (2), step 2 videos (3)
            // and step 3 wraps to description (0); with none selected, step 1 gives 0. Step 4
            // lands on the selected button itself, which is not clicked again.
            View next = findViewById(ids[(selected + step + ids.length) % ids.length]);
            if (next != null && next.isEnabled() && next.isShown()) {
                if (!next.isSelected()) {
                    // performClick runs the button's own click listener, so the section changes
                    // the same way as on a tap.
                    next.performClick();
                }
                return;
            }
        }
    }
}
