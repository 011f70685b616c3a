/*
 * Shows a given list of resources as a single document list, as a version of the showcase
 * documents page. newInstance stores the list and a title in the arguments. onCreateView restores
 * the list before handing over to the parent's view creation, and initDocuments places a
 * WholegoodsResourcesListFragment over that list in the showcase container. Link rows are turned
 * off by an empty createLinkItem.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsResourcesListFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.io.Serializable;
import java.util.List;

public class WholegoodsDetailShowcaseAllFragment extends WholegoodsDetailShowcaseDocumentsFragment {

    private static final String BUNDLE_KEY_RESOURCES = "BUNDLE_KEY_RESOURCES";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private List<AbstractResource> mResources;

    /**
     * The list is cast to Serializable, so the list object passed in must be serializable.
     */
    public static WholegoodsDetailShowcaseAllFragment newInstance(List<AbstractResource> resources, String title) {
        WholegoodsDetailShowcaseAllFragment fragment = new WholegoodsDetailShowcaseAllFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_RESOURCES, (Serializable) resources);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The update listener calls initDocuments again, which replaces the list fragment with a new
     * one over the same list. A plain commit is used, not commitAllowingStateLoss.
     */
    @Override
    protected void initDocuments() {
        WholegoodsResourcesListFragment fragment;
        fragment = WholegoodsResourcesListFragment.newInstance(mResources);
        fragment.setUpdateListener(new WholegoodsResourcesListFragment.UpdateListener() {
            @Override
            public void updateRequired() {
                initDocuments();
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.wholegoods_detail_showcase_documents_container, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the parent builds its view, so mResources is already set for initDocuments.
        mResources = (List<AbstractResource>) getArguments().getSerializable(BUNDLE_KEY_RESOURCES);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Empty so that this page adds no link rows.
     */
    @Override
    protected void createLinkItem(LayoutInflater inflater, ViewGroup parent, final Link link) {}

}
