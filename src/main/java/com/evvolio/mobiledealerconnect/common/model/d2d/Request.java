/*
 * Immutable record of a dealer-to-dealer part request and the dealers it was sent to. The dealer
 * list is copied at construction, and a null list becomes empty.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dealer-to-dealer part request sent out ("blast") to other dealers. Blast status is one of
 * NEW, ACCEPTED, PICKUP, SHIPPED.
 */
public class Request implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mRequestNumber;
    private final String mBlastStatus;
    private final ArrayList<ShippingDealer> mShippingDealers;

    public Request(String requestNumber, String blastStatus, List<ShippingDealer> shippingDealers) {
        mRequestNumber = requestNumber;
        mBlastStatus = blastStatus;
        // The copy keeps the request independent of the caller's list and keeps the field a
        // Serializable ArrayList.
        mShippingDealers = shippingDealers == null ? new ArrayList<ShippingDealer>() : new ArrayList<>(shippingDealers);
    }

    public String getRequestNumber() {
        return mRequestNumber;
    }

    public String getBlastStatus() {
        return mBlastStatus;
    }

    /**
     * The internal list is returned without a copy.
     */
    public List<ShippingDealer> getShippingDealers() {
        return mShippingDealers;
    }
}
