package com.evvolio.mobiledealerconnect.common.listener;

/**
 * Told when the action-bar title is tapped.
 */
public interface HeaderHomePressedConsumer {
    void onHeaderHomePressed();
}
