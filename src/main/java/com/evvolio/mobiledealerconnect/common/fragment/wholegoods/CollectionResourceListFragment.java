/*
 * Builds a resource list for one collection. The resources go into the arguments through the
 * shared buildArguments, and the collection is added to the same bundle under its own key, so the
 * inherited onCreateView renders the rows unchanged.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;

import java.util.List;

/**
 * The resources of one collection, listed like a product's resources.
 */
public class CollectionResourceListFragment extends WholegoodsResourcesListFragment {

    private static final String BUNDLE_KEY_COLLECTION = "BUNDLE_KEY_COLLECTION";

    public static CollectionResourceListFragment newInstance(List<AbstractResource> resources, Collection collection) {
        CollectionResourceListFragment fragment = new CollectionResourceListFragment();
        Bundle args = buildArguments(resources);
        args.putSerializable(BUNDLE_KEY_COLLECTION, collection);
        fragment.setArguments(args);
        return fragment;
    }
}
