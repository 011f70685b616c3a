package com.evvolio.mobiledealerconnect.common.model.dps;

import java.io.Serializable;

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

    public int getStatus() {
        return mStatus;
    }

    public long getDate() {
        return mDate;
    }

    public String getComments() {
        return mComments;
    }
}
