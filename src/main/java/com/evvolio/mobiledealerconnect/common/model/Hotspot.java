package com.evvolio.mobiledealerconnect.common.model;

/**
 * A marked point on a feature image; shown by showHotspotDetail.
 */
public class Hotspot extends AbstractObject {

    private static final long serialVersionUID = 1L;
}
