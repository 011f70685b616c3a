/*
 * Form for creating a dealer parts-support incident. Typed values survive between opened forms
 * through a static draft Bundle: cancel and submit both save it, and a successful create clears
 * it. A new form refills from that draft when asked to keep data, then takes the passed comments
 * over the draft's. Submit requires a part number, posts the five values with the current profile
 * id and on success reports RESULT_OK to the target fragment and pops the back stack; cancel
 * reports RESULT_CANCELED the same way.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The new-incident form, shown over the incident list. When it closes it reports to its target
 * fragment (which reloads the list) and leaves the back stack.
 */
public class DPSCreateIncidentFragment extends AbstractFragment {
    /**
     * Argument keys; ARG_COMMENTS also serves as the draft's comments key.
     */
    private static final String ARG_KEEP_DATA = "arg_keep_data";
    private static final String ARG_COMMENTS = "arg_comments";
    private static final String ARG_PART = "draft_part";
    private static final String ARG_PSO = "draft_pso";
    private static final String ARG_ORDER = "draft_order";

    /** The form as last left, restored when a new form keeps data. */
    private static Bundle sDraft;

    private EditText mPartNumber;
    private EditText mPsoNumber;
    private EditText mOrderNumber;
    private EditText mComments;

    /**
     * keepData asks to refill from the last draft; a non-null comments value then overrides the
     * draft's comments.
     */
    public static DPSCreateIncidentFragment newInstance(boolean keepData, String comments) {
        DPSCreateIncidentFragment fragment = new DPSCreateIncidentFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_KEEP_DATA, keepData);
        args.putString(ARG_COMMENTS, comments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dps_create_incident, container, false);
        mPartNumber = mView.findViewById(R.id.dps_create_part_number);
        mPsoNumber = mView.findViewById(R.id.dps_create_pso_number);
        mOrderNumber = mView.findViewById(R.id.dps_create_order_number);
        mComments = mView.findViewById(R.id.dps_create_comments);

        Bundle args = getArguments();
        // Example: a draft with comments "a" and passed comments "b" shows the draft's part, PSO
        // and order numbers with "b" in the comments field.
        if (args.getBoolean(ARG_KEEP_DATA) && sDraft != null) {
            mPartNumber.setText(sDraft.getString(ARG_PART));
            mPsoNumber.setText(sDraft.getString(ARG_PSO));
            mOrderNumber.setText(sDraft.getString(ARG_ORDER));
            mComments.setText(sDraft.getString(ARG_COMMENTS));
        }
        if (args.getString(ARG_COMMENTS) != null) {
            mComments.setText(args.getString(ARG_COMMENTS));
        }

        mView.findViewById(R.id.dps_create_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps what was typed, so a later form opened with keepData true
                // restores it.
                saveDraft();
                close(Activity.RESULT_CANCELED);
            }
        });
        mView.findViewById(R.id.dps_create_submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Whitespace-only counts as empty; the error is shown on the field and nothing is
                // saved or sent.
                if (mPartNumber.getText().toString().trim().isEmpty()) {
                    mPartNumber.setError(getString(R.string.dps_create_part_number_required));
                    return;
                }
                // Saved before sending, so the values survive a failed request for a later form
                // that keeps data.
                saveDraft();
                send();
            }
        });
        return mView;
    }

    private void send() {
        Map<String, Object> body = new HashMap<>();
        // Values are trimmed before sending, while the draft keeps them untrimmed.
        body.put("profile", SessionDataManager.getInstance().getCurrentProfile().getProfileId());
        body.put("partNumber", mPartNumber.getText().toString().trim());
        body.put("psoNumber", mPsoNumber.getText().toString().trim());
        body.put("orderNumber", mOrderNumber.getText().toString().trim());
        body.put("comments", mComments.getText().toString().trim());
        mBridge.showProgressWheel();
        NetworkManager.getInstance().sendJson("/ot1/incidents/create", new JSONObject(body), null, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                mBridge.hideProgressWheel();
                // The draft is cleared once the server accepts it, even when the fragment has
                // already left the screen.
                sDraft = null;
                // Closing needs the fragment to be added, since close uses its fragment manager.
                if (isAdded()) {
                    close(Activity.RESULT_OK);
                }
            }

            @Override
            public void onError(String message) {
                mBridge.hideProgressWheel();
                if (isAdded()) {
                    // On failure the form stays open with its values for another attempt.
                    mBridge.showGenericErrorDialog(getString(R.string.label_error), getString(R.string.dps_create_error));
                }
            }

            @Override
            public void onStatusError(int statusCode) {
                // An HTTP status error goes through the same path as any other failure.
                onError(String.valueOf(statusCode));
            }
        });
    }

    private void saveDraft() {
        Bundle draft = new Bundle();
        draft.putString(ARG_PART, mPartNumber.getText().toString());
        draft.putString(ARG_PSO, mPsoNumber.getText().toString());
        draft.putString(ARG_ORDER, mOrderNumber.getText().toString());
        draft.putString(ARG_COMMENTS, mComments.getText().toString());
        sDraft = draft;
    }

    /**
     * Calls the target's onActivityResult directly with no Intent, then removes this form from the
     * back stack.
     */
    private void close(int resultCode) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, null);
        }
        getFragmentManager().popBackStack();
    }
}
