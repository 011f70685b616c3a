/*
 * Shows a list of folders as pager pages and routes taps on them to the parent home fragment.
 * onActivityCreated caches the activity, sets the title, hides the download-all button and builds
 * the pager through updateFolders. updateFolders sorts the folders, writes the sorted list back
 * into the arguments, and installs a new adapter. The adapter is given a click listener that asks
 * the parent AbstractWholegoodsHomeFragment to open subfolders or contents and to push a
 * breadcrumb. Clicking a breadcrumb pops the parent's child back stack down to the new breadcrumb
 * count. downloadAll sends every folder through FavoritesManager and updates the button from each
 * result.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.adapter.WholegoodsFoldersTreePagerAdapter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class WholegoodsFoldersPagerFragment extends WholegoodsPagerFragment<Folder>
{

    /**
     * Set in onActivityCreated and passed to the adapter by updateFolders, so updateFolders called
     * before onActivityCreated gives the adapter a null activity.
     */
    private Activity mActivity;

    public WholegoodsFoldersPagerFragment()
    {
    }

    public static WholegoodsFoldersPagerFragment newInstance(List<Folder> folders, String title)
    {
        WholegoodsFoldersPagerFragment fragment = new WholegoodsFoldersPagerFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_PAGE_TITLE, title);
        args.putSerializable(BUNDLE_KEY_ITEMS, (Serializable) folders);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();

        mPageTitleView.setText(mPageTitle);

        // The button is hidden but still wired, so downloadAll runs only if something else makes
        // the button visible.
        mDownloadAll.setVisibility(View.GONE);
        mDownloadAll.setOnClickListener(v -> downloadAll());

        updateFolders(mItems);
    }

    private void downloadAll()
    {
        // Disabled while requests are pending, but every callback re-enables it. With three
        // folders, the button is enabled again after the first result arrives, not after all
        // three.
        mDownloadAll.setEnabled(false);
        for (Folder folder : mItems)
        {
            // One FavoritesManager call per folder; the success callback receives the folder
            // object, which is cast back to Folder.
            FavoritesManager.getInstance(getActivity()).doFavoriteUnfavoriteFolder(folder, new FavoritesManager.FavoriteManagerNotifier()
            {

                @Override
                public void onSuccess(Object object)
                {
                    refreshFavoriteState((Folder) object);
                }

                @Override
                public void onFailure(String message)
                {
                    mDownloadAll.setBackgroundResource(R.drawable.bt_download_off);
                    mDownloadAll.setEnabled(true);
                }

                public void refreshFavoriteState(Folder folder)
                {
                    // The icon shows the favorite state of whichever folder's result arrived last.
                    if (folder.getFavorite())
                    {
                        mDownloadAll.setBackgroundResource(R.drawable.bt_trash);
                    }
                    else
                    {
                        mDownloadAll.setBackgroundResource(R.drawable.bt_download_off);
                    }
                    mDownloadAll.setEnabled(true);

                    // The refresh only happens when this pager is nested inside another
                    // WholegoodsFoldersPagerFragment, and it hands that parent this fragment's
                    // mItems.
                    if (getParentFragment() instanceof WholegoodsFoldersPagerFragment)
                    {
                        ((WholegoodsFoldersPagerFragment) getParentFragment()).updateFolders(mItems);
                    }
                }

            }, mBridge);
        }
    }

    public void updateFolders(List<Folder> folders)
    {
        Logger.log("updateFolders()");
        WholegoodsFoldersTableFragment.FolderClickListener folderClick = new WholegoodsFoldersTableFragment.FolderClickListener()
        {

            // Every handler casts getParentFragment() to AbstractWholegoodsHomeFragment, so this
            // pager must be a child of that type or a ClassCastException is thrown.
            @Override
            public void onSubFoldersOpen(Folder folder)
            {
                ((AbstractWholegoodsHomeFragment) getParentFragment()).startWholegoodsFolderTreeFragment(folder.getSubFolders(), folder.getTitle(), true);
                ((AbstractWholegoodsHomeFragment) getParentFragment()).forceHideFooter();
                ((AbstractWholegoodsHomeFragment) getParentFragment()).addBreadcrumbItem(folder.getTitle(), new AbstractWholegoodsHomeFragment.WholegoodsBreadcrumbItemClickListener()
                {

                    @Override
                    public void onBreadcrumbItemClicked(View view, int previousBreadcrumbItemCount, int newBreadcrumbItemCount)
                    {
                        popBreadcrumbs(view, previousBreadcrumbItemCount, newBreadcrumbItemCount);
                    }

                });

                // Tracked after addBreadcrumbItem, so the reported current path already includes
                // the opened folder.
                MixpanelManager.getInstance().trackWholegoodsFolderShowed("Product Family", ((AbstractWholegoodsHomeFragment) getParentFragment()).getBreadcrumbCurrentPath());
            }

            private void popBreadcrumbs(View view, int previousBreadcrumbItemCount, int newBreadcrumbItemCount)
            {
                // Pops one entry per breadcrumb level removed: with a previous count of 4 and a
                // new count of 2, i takes the values 4 and 3, so two pops. A pop that throws
                // IllegalStateException is logged and the loop continues.
                for (int i = previousBreadcrumbItemCount; i > newBreadcrumbItemCount; i--)
                {
                    try
                    {
                        getParentFragment().getChildFragmentManager().popBackStackImmediate();
                    }
                    catch (IllegalStateException ex)
                    {
                        Logger.log(ex.getMessage(), ex);
                    }
                }
            }

            @Override
            public void onContentsOpen(Folder folder)
            {
                ((AbstractWholegoodsHomeFragment) getParentFragment()).startWholegoodsContentTreeFragment(folder.getContents(), folder.getTitle(), folder, folder.getDescription().getDescription(), true);
                ((AbstractWholegoodsHomeFragment) getParentFragment()).addBreadcrumbItem(folder.getTitle(), new AbstractWholegoodsHomeFragment.WholegoodsBreadcrumbItemClickListener()
                {

                    @Override
                    public void onBreadcrumbItemClicked(View view, int previousBreadcrumbItemCount, int newBreadcrumbItemCount)
                    {
                        popBreadcrumbs(view, previousBreadcrumbItemCount, newBreadcrumbItemCount);
                    }

                });
            }

        };

        // Sorts the passed list in place; when called with mItems, the fragment's own list is
        // reordered.
        Collections.sort(folders, new ResourceComparator());

        // Writing the sorted list back means a recreated fragment reads the folders already in
        // this order; the arguments bundle must exist.
        getArguments().putSerializable(BUNDLE_KEY_ITEMS, (Serializable) folders);

        // A new adapter is built on each call, using the child fragment manager so page fragments
        // belong to this pager.
        mPagerAdapter = new WholegoodsFoldersTreePagerAdapter(mActivity, getChildFragmentManager(), folders, folderClick);

        try
        {
            // An IllegalStateException from setAdapter is logged and swallowed, so updateFolders
            // returns normally either way.
            mPager.setAdapter(mPagerAdapter);
        }
        catch (IllegalStateException ex)
        {
            Logger.log(ex.getMessage(), ex);
        }

    }

}
