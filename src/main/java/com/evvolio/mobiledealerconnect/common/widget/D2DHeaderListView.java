/*
 * Header for the D2D request and receiving lists. After inflation it fills each status spinner it
 * finds from a string-array resource and passes user changes to one shared listener. The first
 * array entry reports as null and any other as its own text, and the callback does not say which
 * spinner changed.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evvolio.mobiledealerconnect.common.R;

/**
 * Column header of the D2D lists (requests_container / receiving_container), each with a status
 * filter. The first entry of a filter means "any status" and is reported as null.
 */
public class D2DHeaderListView extends LinearLayout {
    private OnD2DStatusFilterListener mListener;

    public interface OnD2DStatusFilterListener {
        void onStatusFilterChanged(String status);
    }

    public D2DHeaderListView(Context context) {
        super(context);
    }

    public D2DHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnD2DStatusFilter(OnD2DStatusFilterListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either spinner may be absent from the inflated layout, because initStatusFilter skips a
        // null one.
        initStatusFilter((Spinner) findViewById(R.id.d2d_header_requests_status_spinner), R.array.d2d_request_status_filter);
        initStatusFilter((Spinner) findViewById(R.id.d2d_header_receiving_status_spinner), R.array.d2d_receive_status_filter);
    }

    private void initStatusFilter(final Spinner spinner, int valuesRes) {
        if (spinner == null) {
            return;
        }
        // The same array feeds the adapter and supplies the reported value.
        final String[] values = getResources().getStringArray(valuesRes);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Starts at 0, the spinner's initial position, so re-selecting the current entry also
            // stays silent.
            private int mSelected = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the spinner reports its first selection on layout; only a change filters
                if (position == mSelected) {
                    return;
                }
                mSelected = position;
                if (mListener != null) {
                    // Example: choosing position 2 reports values[2], and going back to position 0
                    // reports null. mListener is read at call time, so it may be set after
                    // inflation.
                    mListener.onStatusFilterChanged(position == 0 ? null : values[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
