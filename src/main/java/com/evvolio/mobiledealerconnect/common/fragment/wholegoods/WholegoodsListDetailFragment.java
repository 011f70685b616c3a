/*
 * Shows a product's docsets, images and videos as one WholegoodsResourcesListFragment nested
 * inside this fragment. The content travels in the arguments. showResources merges the three lists
 * in that order, builds the child list and replaces whatever child was in the container. update
 * swaps in new content but rebuilds only while the fragment is added. The child's update request
 * goes to the outer listener when one was given, and otherwise back into update.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's docsets, images and videos in one list (the one-list detail).
 */
public class WholegoodsListDetailFragment extends AbstractFragment {

    private static final String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    private Content mContent;
    private WholegoodsResourcesListFragment.UpdateListener mUpdateListener;

    /**
     * updateListener may be null: a change in the list then rebuilds this list itself.
     */
    public static WholegoodsListDetailFragment getInstance(Content content, WholegoodsResourcesListFragment.UpdateListener updateListener) {
        WholegoodsListDetailFragment fragment = new WholegoodsListDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CONTENT, content);
        fragment.setArguments(args);
        fragment.mUpdateListener = updateListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContent = (Content) getArguments().getSerializable(BUNDLE_KEY_CONTENT);
        mView = inflater.inflate(R.layout.fragment_wholegoods_list_detail, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is built only on first creation; after recreation the child fragment manager
        // restores the child list it already had.
        if (savedInstanceState == null) {
            showResources();
        }
    }

    public void update(Content content) {
        mContent = content;
        // The content is also written to the arguments so that a later onCreateView reads the new
        // content rather than the old.
        getArguments().putSerializable(BUNDLE_KEY_CONTENT, content);
        if (isAdded()) {
            showResources();
        }
    }

    private void showResources() {
        List<AbstractResource> items = new ArrayList<>();
        // With no content the child is still built, with an empty list.
        if (mContent != null) {
            items.addAll(mContent.getDocsets());
            items.addAll(mContent.getImages());
            items.addAll(mContent.getVideos());
        }
        WholegoodsResourcesListFragment list = WholegoodsResourcesListFragment.newInstance(items);
        list.setContent(mContent);
        list.setUpdateListener(() -> {
            if (mUpdateListener != null) {
                mUpdateListener.updateRequired();
            } else {
                update(mContent);
            }
        });
        // Replace, not add, is used so repeated updates leave a single child list in the
        // container; allowing state loss lets an update commit even after state was saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.wholegoods_list_detail_container, list, list.getClass().getName())
                .commitAllowingStateLoss();
    }
}
