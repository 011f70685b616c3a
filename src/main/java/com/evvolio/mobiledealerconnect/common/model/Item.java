/*
 * Plain shipment record whose public fields callers set directly. pso is an Integer and can
 * therefore be null, and all dates are kept as unparsed strings.
 */
package com.evvolio.mobiledealerconnect.common.model;

import java.io.Serializable;

/**
 * One shipment row of a parts sales order (PSO).
 */
public class Item implements Serializable {
    private static final long serialVersionUID = 1L;

    public String carrier;
    public String dealerCode;
    public String depot;
    public String destination;
    public Integer pso;
    public String shipDate;
    public String trackingNumber;
    public String status;
    public String lastScanDate;
    public String lastScanLocation;
    public String expDeliveryDate;

    public Item() {
    }
}
