package com.evvolio.mobiledealerconnect.common.callback;

import com.evvolio.mobiledealerconnect.common.model.Item;

import java.util.List;

/**
 * Receives the locally stored parts items, on the UI thread.
 */
public interface LocalSearchCallback {
    void onSuccess(List<Item> results);
}
