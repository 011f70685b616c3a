/*
 * Feeds a ViewPager with one fragment per product image. The adapter only holds the image list;
 * each page's fragment receives its image, 1-based page number and total through its arguments
 * bundle and builds its view from them. On creation the fragment loads the thumbnail, then adds a
 * clickable "+" marker per hotspot on the picture's frame and repositions each marker whenever the
 * frame is laid out. Tapping a marker asks the hosting activity to show that hotspot's detail.
 */
package com.evvolio.mobiledealerconnect.common.adapter.pager;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per feature image: the picture with "N. title" and "N / total".
 */
public class HotspotImagePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Image> mImages;

    /**
     * contentId is the product the images belong to; null for a collection's images.
     */
    public HotspotImagePagerAdapter(FragmentManager fm, List<Image> images, String contentId) {
        super(fm);
        // A null list becomes empty, giving a pager with no pages.
        mImages = images == null ? new ArrayList<Image>() : images;
    }

    @Override
    public Fragment getItem(int position) {
        // Page numbers start at one: position 0 of 3 images becomes page 1 with total 3.
        return HotspotImagePageFragment.newInstance(mImages.get(position), position + 1, mImages.size());
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    public static class HotspotImagePageFragment extends Fragment {

        private static final String BUNDLE_KEY_IMAGE = "BUNDLE_KEY_IMAGE";
        private static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
        private static final String BUNDLE_KEY_TOTAL_PAGES = "BUNDLE_KEY_TOTAL_PAGES";

        public static HotspotImagePageFragment newInstance(Image image, int page, int total) {
            HotspotImagePageFragment fragment = new HotspotImagePageFragment();
            Bundle args = new Bundle();
            // The data travels in the arguments because the state pager adapter can destroy the
            // fragment and recreate it from saved state, where only the arguments bundle survives;
            // the image must therefore be serializable.
            args.putSerializable(BUNDLE_KEY_IMAGE, image);
            args.putInt(BUNDLE_KEY_PAGE, page);
            args.putInt(BUNDLE_KEY_TOTAL_PAGES, total);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_hotspot_image_page, container, false);
            Image image = (Image) getArguments().getSerializable(BUNDLE_KEY_IMAGE);
            int page = getArguments().getInt(BUNDLE_KEY_PAGE);
            ((TextView) view.findViewById(R.id.fragment_hotspot_image_name_text)).setText(page + ". " + image.getTitle());
            ((TextView) view.findViewById(R.id.fragment_hotspot_image_index_text)).setText(page + " ");
            ((TextView) view.findViewById(R.id.fragment_hotspot_image_total_text))
                    .setText(" " + getArguments().getInt(BUNDLE_KEY_TOTAL_PAGES));
            ImageView picture = view.findViewById(R.id.fragment_hotspot_image_picture);
            ThumbnailLoader.load(getActivity(), new Handler(), picture, image.getThumbnail());
            // The picture's parent must be a FrameLayout, or this cast fails; markers are added to
            // it as siblings drawn over the picture.
            FrameLayout frame = (FrameLayout) picture.getParent();
            for (Hotspot hotspot : image.getHotspots()) {
                TextView marker = new TextView(getActivity());
                marker.setText("+");
                marker.setBackgroundResource(R.color.defcolor_ih);
                // The hosting activity must implement MainNavigationView, or the cast throws when
                // a marker is tapped.
                marker.setOnClickListener(v -> ((MainNavigationView) getActivity()).showHotspotDetail(hotspot));
                frame.addView(marker, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // At its fractions of the frame, which the picture fills.
                frame.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                    // Hotspot coordinates are fractions of the frame size: an x of 0.25 on a frame
                    // 400 pixels wide puts the marker's left edge at 100.
                    marker.setX(hotspot.getX() * (r - l));
                    marker.setY(hotspot.getY() * (b - t));
                });
            }
            return view;
        }
    }
}
