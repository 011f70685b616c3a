/*
 * Builds one folder grid fragment per page group from WholegoodsTreePagerAdapter, using the
 * product family item layout. The grid is sized by the same home row and column integers that the
 * base class multiplies for its page size.
 */
package com.evvolio.mobiledealerconnect.tablet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods.WholegoodsFoldersTableFragment;

import java.util.List;

public class WholegoodsFoldersTreePagerAdapter extends WholegoodsTreePagerAdapter<Folder> {

    public WholegoodsFoldersTreePagerAdapter(Context context, FragmentManager fm, List<Folder> items,WholegoodsFoldersTableFragment.FolderClickListener listenerFolder){

        super(context,fm,items);

        // Set after super() has grouped the items; getItem, which reads it, runs later.
        mOnWholegoodsFolderClickListener = listenerFolder;
    }

    //private data
    private WholegoodsFoldersTableFragment.FolderClickListener mOnWholegoodsFolderClickListener;

    @Override
    public Fragment getItem(int position) {

        WholegoodsFoldersTableFragment fragment = WholegoodsFoldersTableFragment.newInstance(
                mGroups.get(position),
                mContext.getResources().getInteger(R.integer.wholegoods_home_rows_per_page),
                mContext.getResources().getInteger(R.integer.wholegoods_home_columns_per_page),
                R.layout.item_wholegoods_product_family_layout
        );
        // Every page fragment gets the same folder click listener given to the constructor.
        fragment.setOnWholegoodsFolderClickListener(mOnWholegoodsFolderClickListener);

       return fragment;
    }
}
