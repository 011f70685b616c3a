/*
 * Base pager that splits a list of wholegoods objects into fixed-size pages, one fragment per
 * page, with subclasses building each page's fragment from mGroups. Page size is rows times
 * columns from the home integer resources. setItems copies the input, regroups it and notifies the
 * pager. getItemPosition makes every page be rebuilt after a change.
 */
package com.evvolio.mobiledealerconnect.tablet.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;

import com.evvolio.mobiledealerconnect.common.model.AbstractObject;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.ArrayList;
import java.util.List;

public abstract class WholegoodsTreePagerAdapter <E extends AbstractObject> extends FragmentStatePagerAdapter {

    public WholegoodsTreePagerAdapter(Context context, FragmentManager fm, List<E> items){
        super(fm);

        mContext = context;

        // Must be positive: a product of 0 would make the modulo in splitItemsInGroups throw for
        // any non-empty list.
        mElementsPerPage = mContext.getResources().getInteger(R.integer.wholegoods_home_rows_per_page) *
                mContext.getResources().getInteger(R.integer.wholegoods_home_columns_per_page);

        setItems(items);
    }

    //protected data
    protected SparseArray<List<E>> mGroups = new SparseArray<>();
    protected Context mContext;

    //private data
    private List<E> mItems = new ArrayList<>();
    private int mElementsPerPage;

    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {

        // One page per group: 25 items at 12 per page gives 3 pages, and an empty list
        // still gives 1 page.
        return mGroups.size();
    }



    public void setItems(List<E> value) {

        if (value == null)
            mItems = new ArrayList<>();
        else{
            // Copies into the adapter's own list instead of keeping the caller's, so later changes
            // to that list do not alter the pages.
            mItems.clear();
            mItems.addAll(value);
        }

        // Regrouped before notifyDataSetChanged because getCount and the subclasses' getItem read
        // mGroups.
        mGroups = splitItemsInGroups();
        notifyDataSetChanged();
    }

    /**
     * Splits the items into pages of at most mElementsPerPage elements, keyed by page index.
     */
    private SparseArray<List<E>> splitItemsInGroups() {
        SparseArray<List<E>> groups = new SparseArray<>();

        if (mItems == null || mItems.size() <= mElementsPerPage) {

            // A list that fits on one page becomes page 0 itself, shared with mItems; an empty
            // list still yields one empty page.
            groups.put(0, mItems);

        } else {

            List<E> group = null;
            for (int i = 0; i < mItems.size(); i++) {

                // Starts a new page at each multiple of the page size: 13 items at 12 per page put
                // items 0–11 on page 0 and item 12 on page 1.
                if (i % mElementsPerPage == 0) {
                    group = new ArrayList<>();

                    groups.put(i / mElementsPerPage, group);
                }

                // group is never null here, because i = 0 is a multiple of any page size and
                // creates the first page.
                group.add(mItems.get(i));
            }
        }
        return groups;
    }
}
