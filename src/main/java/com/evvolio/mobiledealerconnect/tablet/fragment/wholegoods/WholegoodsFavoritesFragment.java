/*
 * Favorites list screen that reuses WholegoodsContentsFragment and its argument keys, with only
 * item opening and footer handling changed. The footer is forced visible when the view is created.
 * Opening an item fetches the full Content by id through DataProvider, then forces the footer
 * hidden and switches to the detail fragment.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;

import java.io.Serializable;
import java.util.List;

public class WholegoodsFavoritesFragment extends WholegoodsContentsFragment
{

    public WholegoodsFavoritesFragment()
    {
    }

    public static WholegoodsFavoritesFragment newInstance(List<Content> contents, String title, String description)
    {
        WholegoodsFavoritesFragment wholegoodsFavoritesFragment = new WholegoodsFavoritesFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_PAGE_TITLE, title);
        args.putSerializable(BUNDLE_KEY_ITEMS, (Serializable) contents);
        args.putString(BUNDLE_KEY_PAGE_DESCRIPTION, description);
        wholegoodsFavoritesFragment.setArguments(args);

        return wholegoodsFavoritesFragment;
    }

    @Override
    public void performGetWholegoodsContent(Content item)
    {
        // Only the id of the tapped item is used; the detail screen is built from the fetched
        // Content, not from the list entry.
        DataProvider.getInstance().fetchContent(getActivity(), item.getId(), new DataProvider.ResultCallback()
        {

            @Override
            public void onSuccess(Object data)
            {
                // The callback data is cast directly, so fetchContent must deliver a Content
                // object.
                showContent((Content) data);
            }

            public void showContent(Content content)
            {
                mBridge.forceShowFooter(false);
                switchToDetailFragment(content);
            }

        }, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Forced visible before the parent builds the view; opening an item forces it hidden
        // again.
        mBridge.forceShowFooter(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
