/*
 * Immutable incident record, built directly or from JSON through fromJson. getStatusLabel turns
 * the status code into a label by using it as an index into a string array resource. getDateText
 * formats the millisecond date as a short date.
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import android.content.res.Resources;

import com.evvolio.mobiledealerconnect.common.R;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * One dealer parts-support (OT1) incident. Status is a code of 0 or more; date is in ms.
 */
public class Incident implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mIncidentNumber;
    private final String mPartNumber;
    private final String mPsoNumber;
    private final String mOrderNumber;
    private final int mStatus;
    private final long mDate;
    private final String mComments;

    public Incident(String incidentNumber, String partNumber, String psoNumber, String orderNumber,
                    int status, long date, String comments) {
        mIncidentNumber = incidentNumber;
        mPartNumber = partNumber;
        mPsoNumber = psoNumber;
        mOrderNumber = orderNumber;
        mStatus = status;
        mDate = date;
        mComments = comments;
    }

    public static Incident fromJson(JSONObject json) {
        // Single-argument optString returns "" for a missing key, and optInt and optLong return 0.
        // So a missing status becomes code 0, and a missing date gives empty date text.
        return new Incident(json.optString("incidentNumber"), json.optString("partNumber"),
                json.optString("psoNumber"), json.optString("orderNumber"), json.optInt("status"),
                json.optLong("date"), json.optString("comments"));
    }

    public String getStatusLabel(Resources resources) {
        String[] labels = resources.getStringArray(R.array.dps_incident_status_labels);
        // Example: with three labels, status 1 gives labels[1], while 5 or -1 falls outside the
        // array and shows as the number itself, "5" or "-1".
        return mStatus >= 0 && mStatus < labels.length ? labels[mStatus] : String.valueOf(mStatus);
    }

    public String getDateText() {
        // The date is formatted in the default locale and time zone. A date of 0 or below shows as
        // an empty string.
        return mDate > 0 ? DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(mDate)) : "";
    }

    public String getIncidentNumber() {
        return mIncidentNumber;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

    public String getPsoNumber() {
        return mPsoNumber;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public String getComments() {
        return mComments;
    }
}
