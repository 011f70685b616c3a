package com.evvolio.mobiledealerconnect.common.listener;

/**
 * Offered a Back press by the activity before its default back runs.
 */
public interface BackPressedConsumer {
    /**
     * @return true when the press was consumed
     */
    boolean onActivityBackPressed();
}
