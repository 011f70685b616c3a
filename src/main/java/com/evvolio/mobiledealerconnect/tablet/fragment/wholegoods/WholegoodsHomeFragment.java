/*
 * Hosts the wholegoods screens in one child container, replacing whatever is shown there with a
 * folder pager, a contents list, the collections pager or the favorites list. Each start method
 * builds the fragment, adds the transaction to the back stack when asked, commits, and then calls
 * the matching super method. The folder and content paths sort the caller's list in place with
 * ResourceComparator before that super call. Folder pagers are tagged with their class name plus a
 * level id so updateWholegoodsFolderTreeFragment can find one later. Favorites are read from the
 * database asynchronously, and their screen appears only when the read returns.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.database.command.read.FavoritesReadCommand;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.Collections;
import java.util.List;

public class WholegoodsHomeFragment extends AbstractWholegoodsHomeFragment {

    public static WholegoodsHomeFragment newInstance() {
        return new WholegoodsHomeFragment();
    }

    @Override
    public void updateWholegoodsFolderTreeFragment(final List<Folder> items, final String levelId) {
        // The tag is the class name plus levelId, matching the tag built from levelId when the
        // pager was started. If no fragment has that tag, nothing is updated.
        WholegoodsFoldersPagerFragment wholegoodsFoldersPagerFragment = (WholegoodsFoldersPagerFragment)getChildFragmentManager()
                .findFragmentByTag(WholegoodsFoldersPagerFragment.class.getName() + levelId);
        if (wholegoodsFoldersPagerFragment != null) {

            wholegoodsFoldersPagerFragment.updateFolders(items);

        }
    }

    @Override
    public void startWholegoodsFolderTreeFragment(final List<Folder> items, final String pageTitle, final boolean addToBackstack) {
        // Delegates with an empty level id, so this pager's tag is the bare class name and a later
        // update finds it only with an empty levelId.
        startWholegoodsFolderTreeFragment(items, pageTitle, "", addToBackstack);
    }

    @Override
    public void startWholegoodsFolderTreeFragment(final List<Folder> items, final String pageTitle, final String levelId, final boolean addToBackstack) {
        Fragment wholegoodsTreeFragment = WholegoodsFoldersPagerFragment.newInstance(items, pageTitle);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only with a back stack entry can Back undo this replace and bring the previous screen
        // back into the container.
        if (addToBackstack) {
            ft.addToBackStack(null);
        }

        // commit is asynchronous, so the new pager cannot be found by this tag until the queued
        // transaction has run.
        ft.replace(R.id.fragment_wholegoods_main_home_container, wholegoodsTreeFragment, wholegoodsTreeFragment.getClass().getName() + levelId);
        ft.commit();
        // Sorts the caller's list in place after the commit call; super receives the sorted list.
        Collections.sort(items, new ResourceComparator());
        super.startWholegoodsFolderTreeFragment(items, pageTitle, addToBackstack);
    }

    @Override
    public void startWholegoodsContentTreeFragment(final List<Content> items,
                                                   final String pageTitle,
                                                   final Folder parentFolder,
                                                   final String description,
                                                   final boolean addToBackstack) {

        // The content list gets the parent folder and description along with the items and title.
        Fragment wholegoodsContentsFragment = WholegoodsContentsFragment.newInstance(items, parentFolder, pageTitle, description);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (addToBackstack) {
            ft.addToBackStack(null);
        }

        // This tag uses only the class name.
        ft.replace(R.id.fragment_wholegoods_main_home_container, wholegoodsContentsFragment, wholegoodsContentsFragment.getClass().getName());
        ft.commit();
        Collections.sort(items, new ResourceComparator());
        super.startWholegoodsContentTreeFragment(items, pageTitle, parentFolder, description, addToBackstack);
    }

    @Override
    public void startWholegoodsCollectionsTreeFragment(final boolean addToBackstack) {
        // The title is the collections string passed through Checks.formatTitle.
        Fragment wholegoodsCollectionsFragment = WholegoodsCollectionsPagerFragment
                .newInstance(Checks.formatTitle(getActivity().getResources().getString(R.string.collections_upper_case)));

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (addToBackstack) {
            ft.addToBackStack(null);
        }

        ft.replace(R.id.fragment_wholegoods_main_home_container, wholegoodsCollectionsFragment, wholegoodsCollectionsFragment.getClass().getName());
        ft.commit();
        super.startWholegoodsCollectionsTreeFragment(addToBackstack);
    }


    @Override
    public void startWholegoodsFavoritesFragment(final boolean addToBackstack) {
        // The read is asynchronous: this method returns before anything is shown, and the
        // favorites screen is started from this callback.
        ReadCallback readCallback = new ReadCallback() {

            @Override
            public void readCommandPerformed(Object result) {
                // The result is cast unchecked to a list of Content.
                onContentsRead((List<Content>) result);
            }

            public void onContentsRead(final List<Content> items) {
                // A home left before the read ended shows nothing.
                if (getActivity() != null) {
                    startFavoritesFragment(addToBackstack, items);
                }
            }
        };

        // Uses the activity's application ContentResolver, so getActivity() must be non-null when
        // this method is called.
        FavoritesReadCommand favoriteReadCommand = new FavoritesReadCommand(getActivity().getApplicationContext()
                .getContentResolver(), readCallback, null);

        favoriteReadCommand.execute();
    }

    /**
     * Called only from the read callback, after it has checked that the fragment still has an
     * activity.
     */
    private void startFavoritesFragment(final boolean addToBackstack, final List<Content> items) {

        Fragment wholegoodsFavoritesFragment = WholegoodsFavoritesFragment
                .newInstance(items,Checks.formatTitle(getActivity().getResources().getString(R.string.favorites_upper_case)) , "");

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (addToBackstack) {
            ft.addToBackStack(null);
        }

        ft.replace(R.id.fragment_wholegoods_main_home_container, wholegoodsFavoritesFragment, wholegoodsFavoritesFragment.getClass().getName());
        // The read can end after the activity saved its state; the screen then shows on resume.
        ft.commitAllowingStateLoss();
        // Sorts after the commit call, as the other start methods do; super is given no list here.
        Collections.sort(items, new ResourceComparator());
        super.startWholegoodsFavoritesFragment(addToBackstack);
    }

}
