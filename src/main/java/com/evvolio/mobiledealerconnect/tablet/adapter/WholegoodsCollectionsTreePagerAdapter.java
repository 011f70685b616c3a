/*
 * Turns each page group prepared by WholegoodsTreePagerAdapter into a grid fragment of
 * collections. Each fragment gets the page's items, rows and columns from collection-specific
 * integer resources, and the collection item layout. The click and delete listeners passed to the
 * constructor are attached to every page fragment it creates.
 */
package com.evvolio.mobiledealerconnect.tablet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods.WholegoodsCollectionsTableFragment;

import java.util.List;

public class WholegoodsCollectionsTreePagerAdapter extends WholegoodsTreePagerAdapter<Collection> {

    public WholegoodsCollectionsTreePagerAdapter(Context context, FragmentManager fm, List<Collection> items,WholegoodsCollectionsTableFragment.OnCollectionClickListener listener, WholegoodsCollectionsTableFragment.OnDeleteListener deleteListener){

        super(context, fm, items);

        // Assigned after super(), which already groups the items; the pager calls getItem only
        // later, when these are set.
        mOnWholegoodsCollectionClickListener = listener;
        mDeleteListener = deleteListener;
    }

    //private data
    private WholegoodsCollectionsTableFragment.OnCollectionClickListener mOnWholegoodsCollectionClickListener;
    private WholegoodsCollectionsTableFragment.OnDeleteListener mDeleteListener;

    @Override
    public Fragment getItem(int position) {

        // The base class sizes pages from the home row and column integers, while these collection
        // integers size the grid inside each page.
        WholegoodsCollectionsTableFragment fragment = WholegoodsCollectionsTableFragment.newInstance(
                mGroups.get(position),
                mContext.getResources().getInteger(R.integer.wholegoods_collections_rows_per_page),
                mContext.getResources().getInteger(R.integer.wholegoods_collections_columns_per_page),
                R.layout.item_wholegoods_collection_layout
        );
        fragment.setOnWholegoodsCollectionClickListener(mOnWholegoodsCollectionClickListener, mDeleteListener);

        return fragment;
    }

}
