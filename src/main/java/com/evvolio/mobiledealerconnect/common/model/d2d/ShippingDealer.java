/*
 * Immutable pair of a dealer code and a name. It is Serializable so it can travel inside Request
 * and Receive.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import java.io.Serializable;

/**
 * A dealer that ships (or will ship) a requested part.
 */
public class ShippingDealer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mDealerCode;
    private final String mName;

    public ShippingDealer(String dealerCode, String name) {
        mDealerCode = dealerCode;
        mName = name;
    }

    public String getDealerCode() {
        return mDealerCode;
    }

    public String getName() {
        return mName;
    }
}
