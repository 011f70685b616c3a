/*
 * Vertical LinearLayout that first measures its children normally. It then re-measures each
 * visible narrower child at the widest visible child's width, keeping the height from the first
 * pass.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical list of report buttons, each as wide as the widest one.
 */
public class ReportLayoutCoordinator extends LinearLayout {

    public ReportLayoutCoordinator(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ReportLayoutCoordinator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ReportLayoutCoordinator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children neither set the width nor are re-measured.
            if (child.getVisibility() != GONE) {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            }
        }
        // Children are measured again at the widest width; the layout pass uses these sizes.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getMeasuredWidth() != maxWidth) {
                // Example: visible widths of 120, 180 and 150 leave the 180 child alone and
                // re-measure the others at exactly 180. Heights stay at their first-pass values
                // even if text would wrap differently at the new width.
                child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }
}
