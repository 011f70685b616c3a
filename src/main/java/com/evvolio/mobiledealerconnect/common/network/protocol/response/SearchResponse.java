/*
 * Holds the parsed items of one search as a Serializable value.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.response;

import com.evvolio.mobiledealerconnect.common.model.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts items the server returns for one PSO search.
 */
public class SearchResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<Item> mItems;

    public SearchResponse(List<Item> items) {
        // A null list becomes an empty one, so getItems never returns null; a non-null list is
        // copied, so later changes to the caller's list do not show here.
        mItems = items == null ? new ArrayList<Item>() : new ArrayList<>(items);
    }

    public List<Item> getItems() {
        return mItems;
    }
}
