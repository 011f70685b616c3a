/*
 * Pages through a list of videos, creating one showcase fragment per page that also receives its
 * 1-based page number and the page count; a null list gives an empty pager.
 */
package com.evvolio.mobiledealerconnect.tablet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods.VideoGalleryShowcaseFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryShowcaseAdapter extends FragmentStatePagerAdapter {


    public VideoGalleryShowcaseAdapter(FragmentManager fm, List<Video> videos) {

        super(fm);

        setVideos(videos);
    }

    @Override
    public Fragment getItem(int position) {

        // Position 0 in a list of 5 videos gives page number 1 and total 5.
        return VideoGalleryShowcaseFragment.newInstance(mItems.get(position),position + 1,mItems.size());
    }

    @Override
    public int getCount() {

        return mItems.size();
    }

    //private data
    private List<Video> mItems = new ArrayList<>();



    /**
     * A non-null list is kept by reference, so the caller's list backs getCount and getItem.
     */
    private void setVideos(List<Video> value) {

        if (value == null)
            mItems = new ArrayList<>();
        else
            mItems = value;

        notifyDataSetChanged();
    }

}
