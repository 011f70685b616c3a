/*
 * Shows a part's status, last scan date and location, and expected delivery date in a fixed-width
 * dialog with a transparent window background. newInstance stores the four strings in the
 * arguments bundle, and onCreateView looks up the matching text views. onActivityCreated then
 * copies each non-empty value into its view, formatting the two dates through Checks.formatDate.
 * onResume sizes the window, and dismissal notifies the bridge that the parts detail dialog is
 * closing.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.tablet.R;

public class PartsMoreDetailDialogFragment extends AbstractDialogFragment<MainNavigationView> {
    /**
     * newInstance writes these keys and onActivityCreated reads them, so any rename must be made
     * in both places.
     */
    private static final String BUNDLE_KEY_STATUS = "bundle_key_status";
    private static final String BUNDLE_KEY_LAST_SCAN_DATE = "bundle_key_last_scan_date";
    private static final String BUNDLE_KEY_LAST_SCAN_LOCATION  = "bundle_key_last_scan_location";
    private static final String BUNDLE_KEY_EXP_DELIVERY_DATE = "bundle_key_exp_delivery_date";

    private TextView mStatus;
    private TextView mLastScanDate;
    private TextView mLastScanLocation;
    private TextView mDeliveryDate;

    /**
     * The values go into arguments rather than fields because arguments survive fragment
     * re-creation; any of them may be null or empty.
     */
    public static PartsMoreDetailDialogFragment newInstance(String status, String lastScanDate, String lastScanLocation, String expDeliveryDate) {
        PartsMoreDetailDialogFragment dialog = new PartsMoreDetailDialogFragment();

        Bundle args = new Bundle();

        args.putString(BUNDLE_KEY_STATUS, status);
        args.putString(BUNDLE_KEY_LAST_SCAN_DATE, lastScanDate);
        args.putString(BUNDLE_KEY_LAST_SCAN_LOCATION, lastScanLocation);
        args.putString(BUNDLE_KEY_EXP_DELIVERY_DATE, expDeliveryDate);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dlgView = inflater.inflate(R.layout.dialog_fragment_parts_detail, container, false);

        // Clears the window's default background so only the layout's own background is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mStatus = dlgView.findViewById(R.id.status_content);
        mLastScanDate = dlgView.findViewById(R.id.last_scan_content_first_row);
        mLastScanLocation = dlgView.findViewById(R.id.last_scan_content_second_row);
        mDeliveryDate = dlgView.findViewById(R.id.delivery_content);

        return dlgView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        String value;
        //--- Status Description ---
        value = args.getString(BUNDLE_KEY_STATUS);
        // Null or empty values are skipped, so that view keeps the text set by the layout.
        if(Checks.isNotEmpty(value)) {
            mStatus.setText(args.getString(BUNDLE_KEY_STATUS));
        }
        //--- Last Scanned Location ---
        value = args.getString(BUNDLE_KEY_LAST_SCAN_LOCATION);
        if(Checks.isNotEmpty(value)) {
            mLastScanLocation.setText(args.getString(BUNDLE_KEY_LAST_SCAN_LOCATION));
        }
        //--- Last Scanned Date ---
        value = args.getString(BUNDLE_KEY_LAST_SCAN_DATE);
        if(Checks.isNotEmpty(value)) {
            try {
                // If formatDate throws, the exception is ignored and the date view keeps its
                // layout text; the remaining fields are still processed.
                mLastScanDate.setText(Checks.formatDate(args.getString(BUNDLE_KEY_LAST_SCAN_DATE)));
            } catch (Exception e) {
                // Keep calm and carry on here !
            }
         }
        //--- Expected Delivery Date ---
        value = args.getString(BUNDLE_KEY_EXP_DELIVERY_DATE);
        if(Checks.isNotEmpty(value)) {
            try {
                mDeliveryDate.setText(Checks.formatDate(args.getString(BUNDLE_KEY_EXP_DELIVERY_DATE)));
            } catch (Exception e) {
                // Keep calm and carry on here !
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The width comes from a dimension resource converted to pixels, and the height wraps the
        // content.
        int width = getResources().getDimensionPixelSize(R.dimen.parts_more_detail_layout_width);

        getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, so the bridge hears of the close once the base dismissal
        // handling has finished.
        this.mBridge.notifyPartsDetailDialogClosing();
    }

    }
