/*
 * Fetches the current profile's credit applications as JSON each time the view is created and
 * flattens each one into a map of three text fields. It shows them in a list through a
 * SimpleAdapter, and a tapped row passes its three values to the host's details page. Network
 * errors and status errors put an error text in the list's empty view.
 */
package com.evvolio.mobiledealerconnect.common.fragment.applicationstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of credit applications with their status, file name and received date.
 */
public class CreditAppStatusFragment extends AbstractFragment {

    /**
     * Keys read from each JSON application and, in the same order, the row-map keys bound to the
     * item's text views. The order must match the id array in showApplications.
     */
    private static final String[] FIELDS = {"fileName", "status", "receivedDate"};

    private ListView mListView;

    public static CreditAppStatusFragment newInstance() {
        return new CreditAppStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_credit_app_status, container, false);
        mView = rootView;

        mListView = rootView.findViewById(R.id.credit_app_status_list);
        mListView.setEmptyView(rootView.findViewById(R.id.credit_app_status_empty));

        // The profile id is appended to the query string as it is.
        String profileId = SessionDataManager.getInstance().getCurrentProfile().getProfileId();
        NetworkManager.getInstance().sendJson("/credit/applications?profileId=" + profileId, null, null, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                JSONArray array = json.optJSONArray("applications");
                List<Map<String, String>> rows = new ArrayList<>();
                // A missing "applications" array leaves rows empty, so the list shows its empty
                // view. optString gives "" for a missing field.
                for (int i = 0; array != null && i < array.length(); i++) {
                    Map<String, String> row = new HashMap<>();
                    for (String field : FIELDS) {
                        row.put(field, array.optJSONObject(i).optString(field));
                    }
                    rows.add(row);
                }
                showApplications(rows);
            }

            @Override
            public void onError(String message) {
                showError();
            }

            @Override
            public void onStatusError(int statusCode) {
                showError();
            }
        });

        return rootView;
    }

    private void showApplications(final List<Map<String, String>> rows) {
        // The response can arrive after onDestroyView cleared mListView; it is then dropped.
        if (mListView == null) {
            return;
        }
        mListView.setAdapter(new SimpleAdapter(mContext, rows, R.layout.item_credit_app_status, FIELDS,
                new int[] {R.id.credit_app_file_name, R.id.credit_app_status, R.id.credit_app_received_date}));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click handler closes over the same rows list given to the adapter, so
                // position indexes both.
                Map<String, String> row = rows.get(position);
                mBridge.showCreditAppStatusDetails(row.get("status"), row.get("fileName"), row.get("receivedDate"));
            }
        });
    }

    private void showError() {
        // The same guard covers errors that arrive after the view is gone.
        if (mListView != null) {
            ((TextView) mListView.getEmptyView()).setText(R.string.credit_app_status_error);
        }
    }

    @Override
    public void onDestroyView() {
        mListView = null;
        super.onDestroyView();
    }
}
