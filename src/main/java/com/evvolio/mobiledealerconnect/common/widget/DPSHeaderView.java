/*
 * Filter header for DPS incidents that binds its cells after inflation and tells one listener
 * whenever a filter changes. The listener gets no arguments and reads the current values through
 * the getters. Text cells notify on each edit and the status spinner only when its position
 * changes. The two date cells notify through a picker opened via the bridge, and the picked times
 * are kept in milliseconds.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentFilters;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The DPS incident filters: part, PSO, order and incident number, status and a date range.
 */
public class DPSHeaderView extends LinearLayout {
    private FilterItemView mPartNumber;
    private FilterItemView mPsoNumber;
    private FilterItemView mOrderNumber;
    private FilterItemView mIncidentNumber;
    private FilterItemView mStartDate;
    private FilterItemView mEndDate;
    private Spinner mStatus;
    private long mStartDateValue = IncidentFilters.NO_DATE;
    /**
     * Both dates hold IncidentFilters.NO_DATE until a date is picked for that cell.
     */
    private long mEndDateValue = IncidentFilters.NO_DATE;
    /**
     * Must be set through setBridge before a date cell is tapped, because the click handler calls
     * it directly.
     */
    private MainNavigationView mBridge;
    private FilterItemView.OnFilterChangedListener mListener;

    public DPSHeaderView(Context context) {
        super(context);
    }

    public DPSHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPartNumber = findViewById(R.id.dps_header_part_number);
        mPsoNumber = findViewById(R.id.dps_header_pso_number);
        mOrderNumber = findViewById(R.id.dps_header_order_number);
        mIncidentNumber = findViewById(R.id.dps_header_incident_number);
        mStartDate = findViewById(R.id.dps_header_start_date);
        mEndDate = findViewById(R.id.dps_header_end_date);
        mStatus = findViewById(R.id.dps_header_status);

        ArrayAdapter<CharSequence> statuses = ArrayAdapter.createFromResource(getContext(),
                R.array.dps_incident_status_filter, android.R.layout.simple_spinner_item);
        statuses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStatus.setAdapter(statuses);
        mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Starts at 0 to match the spinner's initial position, so the selection reported on
            // first layout does not fire the listener.
            private int mSelected = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != mSelected) {
                    mSelected = position;
                    if (mListener != null) {
                        mListener.onFilterChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        View.OnClickListener datePicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the cell's EditText, which is added directly to its
                // FilterItemView, so the parent tells the start cell from the end cell.
                final FilterItemView item = (FilterItemView) v.getParent();
                long current = item == mStartDate ? mStartDateValue : mEndDateValue;
                // The cell's current millis is passed as the last argument, or null while it is
                // still NO_DATE.
                mBridge.showDatePickerPopupDialog(null, new CalendarDatePickerDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int month, int day) {
                        // The month is zero-based, and the time is local midnight of the picked
                        // day.
                        Calendar date = new GregorianCalendar(year, month, day);
                        item.setValue(DateFormat.getDateInstance(DateFormat.SHORT).format(date.getTime()));
                        if (item == mStartDate) {
                            mStartDateValue = date.getTimeInMillis();
                        } else {
                            // the end date takes in the whole day
                            date.add(Calendar.DAY_OF_MONTH, 1);
                            // Example: picking a day gives midnight of the next day minus 1 ms,
                            // which is 23:59:59.999 of the picked day.
                            mEndDateValue = date.getTimeInMillis() - 1;
                        }
                        if (mListener != null) {
                            // The date cells never get the listener through setIncidentListener,
                            // so setValue above does not notify and this call does.
                            mListener.onFilterChanged();
                        }
                    }
                }, null, null, null, current != IncidentFilters.NO_DATE ? current : null);
            }
        };
        mStartDate.setOnValueClickListener(datePicker);
        // setOnValueClickListener makes both date fields non-focusable, so a date can only come
        // from the picker.
        mEndDate.setOnValueClickListener(datePicker);
    }

    public void setBridge(MainNavigationView bridge) {
        mBridge = bridge;
    }

    public void setIncidentListener(FilterItemView.OnFilterChangedListener listener) {
        // Must be called after inflation, since the four text cells are looked up in
        // onFinishInflate; each keystroke in them then notifies the listener directly.
        mListener = listener;
        mPartNumber.setOnFilterChangedListener(listener);
        mPsoNumber.setOnFilterChangedListener(listener);
        mOrderNumber.setOnFilterChangedListener(listener);
        mIncidentNumber.setOnFilterChangedListener(listener);
    }

    public String getPartNumber() {
        // Returns null when the cell is empty or blank.
        return mPartNumber.getValue();
    }

    public String getPsoNumber() {
        return mPsoNumber.getValue();
    }

    public String getOrderNumber() {
        return mOrderNumber.getValue();
    }

    public String getIncidentNumber() {
        return mIncidentNumber.getValue();
    }

    /**
     * @return the status code, or -1 for "any status" (the first entry)
     */
    public int getStatus() {
        // Example: the first entry at position 0 gives -1, and the entry at position 3 gives 2.
        return mStatus.getSelectedItemPosition() - 1;
    }

    public long getStartDateFilter() {
        return mStartDateValue;
    }

    public long getEndDateFilter() {
        return mEndDateValue;
    }
}
