/*
 * Sends the current profile id plus any stored filters to the incident list endpoint and hands the
 * parsed incidents to the fragment. Each load takes a new request number and a reply is used only
 * while its number is still the latest. applyFilters stores new filters and reloads at once.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dps;

import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentFilters;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the dealer's incidents that pass the current filters from the server. Only the answer to
 * the latest request is shown.
 */
public class DPSPresenter {
    private final DPSFragment mView;
    private IncidentFilters mFilters;
    /**
     * Counter of loads; each reply compares its own number with this one.
     */
    private int mRequest;

    public DPSPresenter(DPSFragment view) {
        mView = view;
    }

    public void loadIncidents() {
        // Example: two quick loads get numbers 1 and 2; if reply 1 arrives after load 2 started,
        // it finds 2 here and is dropped.
        final int request = ++mRequest;
        // With no filters yet, the body carries only the profile id.
        Map<String, Object> body = mFilters != null ? mFilters.toMap() : new HashMap<String, Object>();
        body.put("profile", SessionDataManager.getInstance().getCurrentProfile().getProfileId());
        NetworkManager.getInstance().sendJson("/ot1/incidents", new JSONObject(body), null, new NetworkManager.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                if (request != mRequest) {
                    return;
                }
                ArrayList<Incident> incidents = new ArrayList<>();
                JSONArray array = json.optJSONArray("incidents");
                // A missing "incidents" array yields an empty list, which shows the empty state
                // rather than an error.
                for (int i = 0; array != null && i < array.length(); i++) {
                    incidents.add(Incident.fromJson(array.optJSONObject(i)));
                }
                if (incidents.isEmpty()) {
                    mView.showEmptyList();
                } else {
                    mView.showIncidents(incidents);
                }
            }

            @Override
            public void onError(String message) {
                // Stale errors are dropped the same way as stale replies.
                if (request == mRequest) {
                    mView.showLoadError();
                }
            }

            @Override
            public void onStatusError(int statusCode) {
                onError(String.valueOf(statusCode));
            }
        });
    }

    public void applyFilters(IncidentFilters filters) {
        mFilters = filters;
        // Loads straight away, so the list follows each new filter set.
        loadIncidents();
    }
}
