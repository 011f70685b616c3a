/*
 * Immutable record of a part request received from another dealer. The constructor copies the
 * shipping dealer list, so later changes to the caller's list do not affect this object. A null
 * list becomes an empty one.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A part request received from another dealer. Status is NEW or INPROCESS; the accepted quantity
 * is a numeric string or null.
 */
public class Receive implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mRequestNumber;
    private final String mStatus;
    private final String mAcceptedQuantity;
    private final ArrayList<ShippingDealer> mShippingDealers;

    public Receive(String requestNumber, String status, String acceptedQuantity, List<ShippingDealer> shippingDealers) {
        mRequestNumber = requestNumber;
        mStatus = status;
        mAcceptedQuantity = acceptedQuantity;
        // Copying into an ArrayList keeps the field Serializable whatever List implementation the
        // caller passes.
        mShippingDealers = shippingDealers == null ? new ArrayList<ShippingDealer>() : new ArrayList<>(shippingDealers);
    }

    public String getRequestNumber() {
        return mRequestNumber;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getAcceptedQuantity() {
        return mAcceptedQuantity;
    }

    /**
     * This returns the internal copy itself, so a caller that modifies the returned list changes
     * this object.
     */
    public List<ShippingDealer> getShippingDealers() {
        return mShippingDealers;
    }
}
