/*
 * Shows a swipeable gallery of resources in a ViewPager and picks the page adapter by gallery
 * type. newInstance packs the items, a content id and the type into the arguments. onCreateView
 * reads them back, inflates the layout and attaches either a HotspotImagePagerAdapter, which also
 * gets the content id, or a VideoGalleryShowcaseAdapter. The item list is also kept in a static
 * field, so every instance shares it.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.adapter.pager.HotspotImagePagerAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.adapter.VideoGalleryShowcaseAdapter;

import java.io.Serializable;
import java.util.List;

public class GalleryShowcaseFragment extends AbstractFragment {

    public static final String KEY_BUNDLE_CONTENT_ID = "KEY_BUNDLE_CONTENT_ID";
    public static final String KEY_BUNDLE_ITEMS = "KEY_BUNDLE_ITEMS";
    public static final String KEY_BUNDLE_GALLERY_TYPE = "KEY_BUNDLE_GALLERY_TYPE";

    private ViewPager mPager;
    /**
     * Static, so it holds whatever list the most recent onCreateView read, for all instances; it
     * is only ever set in onCreateView.
     */
    private static List<? extends AbstractResource> mItems;

    /**
     * Read from the arguments, so each instance, also one restored from saved state, keeps its own
     * type.
     */
    private GalleryType enumGallery;

    public enum GalleryType {
        gallery_showcase_features, gallery_showcase_videos;
    }

    public static GalleryShowcaseFragment newInstance(List<? extends AbstractResource> items, GalleryType enumGallery,String contentId) {
        GalleryShowcaseFragment f = new GalleryShowcaseFragment();
        Bundle args = new Bundle();
        // The cast needs a list class that implements Serializable, such as ArrayList; any other
        // list throws ClassCastException before the fragment is returned.
        args.putSerializable(KEY_BUNDLE_ITEMS, (Serializable) items);
        args.putString(KEY_BUNDLE_CONTENT_ID, contentId);
        args.putSerializable(KEY_BUNDLE_GALLERY_TYPE, enumGallery);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_showcase, container, false);

        mItems = (List) getArguments().getSerializable(KEY_BUNDLE_ITEMS);
        // Null when absent; only the features adapter receives it.
        String contentId = getArguments().getString(KEY_BUNDLE_CONTENT_ID, null);
        mPager = view.findViewById(R.id.gallery_activity_pager);
        enumGallery = (GalleryType) getArguments().getSerializable(KEY_BUNDLE_GALLERY_TYPE);

        // A null type throws NullPointerException here; with no matching case the pager is left
        // without an adapter. The pages sit in this fragment's child manager, so they go with it.
        switch (enumGallery) {
            case gallery_showcase_features:
                mPager.setAdapter(new HotspotImagePagerAdapter(getChildFragmentManager(), (List) mItems, contentId));
                break;
            case gallery_showcase_videos:
                mPager.setAdapter(new VideoGalleryShowcaseAdapter(getChildFragmentManager(), (List) mItems));
                break;
            default:
                break;

        }

        // ViewPager raises any limit below 1 to its default of 1, so the pages next to the current
        // one are still built.
        mPager.setOffscreenPageLimit(0);

        return view;
    }
}
