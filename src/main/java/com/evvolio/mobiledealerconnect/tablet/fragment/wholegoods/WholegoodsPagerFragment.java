/*
 * Base pager fragment for items of type E: it inflates the tree layout, reads the page title and
 * item list from its arguments, and finds the pager, the download-all button and the title view.
 * It does not configure these views, and mPagerAdapter is declared but not assigned here.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractObject;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.adapter.WholegoodsTreePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WholegoodsPagerFragment <E extends AbstractObject> extends AbstractFragment {

    protected TextView mPageTitleView;
    protected List<E> mItems;
    protected ViewPager mPager;
    protected WholegoodsTreePagerAdapter<E> mPagerAdapter;

    protected Button mDownloadAll;
    protected String mPageTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wholegoods_tree, container, false);

        // A missing title becomes an empty string.
        mPageTitle = getArguments().getString(BUNDLE_KEY_PAGE_TITLE, "");

        // The items arrive as a Serializable and are cast unchecked to List<E>; a missing list
        // becomes an empty ArrayList, so mItems is never null after this.
        mItems = (List<E>) getArguments().getSerializable(BUNDLE_KEY_ITEMS);

        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        mPager = v.findViewById(R.id.wholegoods_home_pager);
        mDownloadAll = v.findViewById(R.id.wholegoods_product_family_download_all_button);
        mPageTitleView = v.findViewById(R.id.wholegoods_home_product_family_title_textview);

        return v;
    }

    /**
     * Argument keys read in onCreateView; whoever fills the bundle must use these same keys.
     */
    public static String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";
    public static String BUNDLE_KEY_PAGE_TITLE = "BUNDLE_KEY_PAGE_TITLE";

}
