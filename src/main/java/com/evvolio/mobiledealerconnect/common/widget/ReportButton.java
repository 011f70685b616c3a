/*
 * Horizontal, clickable row inflated from cpdp_widget_report_button; setColorAndDescription sets
 * its colour swatch and description text together.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;

/**
 * A dashboard button for one report type: a colour swatch and the count text.
 */
public class ReportButton extends LinearLayout {

    private View mColorView;

    private TextView mDescriptionView;

    public ReportButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // attachToRoot is true, so the layout's views become children of this button and the ids
        // below are looked up among them.
        LayoutInflater.from(context).inflate(R.layout.cpdp_widget_report_button, this, true);
        mColorView = findViewById(R.id.cpdp_report_button_color);
        mDescriptionView = findViewById(R.id.cpdp_report_button_description);
    }

    public void setColorAndDescription(int color, String description) {
        // color is a colour value for setBackgroundColor, not a resource id.
        mColorView.setBackgroundColor(color);
        mDescriptionView.setText(description);
    }
}
