package com.evvolio.mobiledealerconnect.common.model.dps;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * The DPS header filters. A null or empty text, a null status list and a date of 0 mean
 * "no filter"; text filters match any part of the field, ignoring case.
 */
public class IncidentFilters implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final long NO_DATE = 0L;

    private final String mPartNumber;
    private final String mPsoNumber;
    private final String mOrderNumber;
    private final String mIncidentNumber;
    private final List<Integer> mStatuses;
    private final long mStartDate;
    private final long mEndDate;

    public IncidentFilters(String partNumber, String psoNumber, String orderNumber, String incidentNumber,
                           List<Integer> statuses, long startDate, long endDate) {
        mPartNumber = partNumber;
        mPsoNumber = psoNumber;
        mOrderNumber = orderNumber;
        mIncidentNumber = incidentNumber;
        mStatuses = statuses;
        mStartDate = startDate;
        mEndDate = endDate;
    }

    public boolean matches(Incident incident) {
        return contains(incident.getPartNumber(), mPartNumber)
                && contains(incident.getPsoNumber(), mPsoNumber)
                && contains(incident.getOrderNumber(), mOrderNumber)
                && contains(incident.getIncidentNumber(), mIncidentNumber)
                && (mStatuses == null || mStatuses.contains(incident.getStatus()))
                && (mStartDate == NO_DATE || incident.getDate() >= mStartDate)
                && (mEndDate == NO_DATE || incident.getDate() <= mEndDate);
    }

    private static boolean contains(String value, String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        return value != null && value.toLowerCase(Locale.US).contains(filter.trim().toLowerCase(Locale.US));
    }
}
