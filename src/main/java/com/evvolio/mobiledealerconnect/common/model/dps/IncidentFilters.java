package com.evvolio.mobiledealerconnect.common.model.dps;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The DPS header filters. A null or empty text, a null status list and a date of 0 mean
 * "no filter"; the server matches text filters against any part of the field, ignoring case.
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

    /** The filters as the server takes them; null means no filter. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("partNumber", mPartNumber);
        map.put("psoNumber", mPsoNumber);
        map.put("orderNumber", mOrderNumber);
        map.put("incidentNumber", mIncidentNumber);
        map.put("status", mStatuses);
        map.put("startDate", mStartDate);
        map.put("endDate", mEndDate);
        return map;
    }
}
