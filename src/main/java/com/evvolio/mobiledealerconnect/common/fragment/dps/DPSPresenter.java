package com.evvolio.mobiledealerconnect.common.fragment.dps;

import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.model.dps.IncidentFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the dealer's incidents and shows those that pass the current filters.
 */
public class DPSPresenter {
    private final DPSFragment mView;
    private List<Incident> mIncidents = new ArrayList<>();
    private IncidentFilters mFilters;

    public DPSPresenter(DPSFragment view) {
        mView = view;
    }

    public void loadIncidents() {
        mIncidents = new ArrayList<>(); // GAP(ot1): fetch the dealer's incidents from the server
        showFiltered();
    }

    public void applyFilters(IncidentFilters filters) {
        mFilters = filters;
        showFiltered();
    }

    private void showFiltered() {
        ArrayList<Incident> result = new ArrayList<>();
        for (Incident incident : mIncidents) {
            if (mFilters == null || mFilters.matches(incident)) {
                result.add(incident);
            }
        }
        if (result.isEmpty()) {
            mView.showEmptyList();
        } else {
            mView.showIncidents(result);
        }
    }
}
