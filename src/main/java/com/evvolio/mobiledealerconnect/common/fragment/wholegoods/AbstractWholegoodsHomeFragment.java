/*
 * Keeps two parallel lists, crumb titles and per-crumb click listeners, drawn as a row of text
 * views, alongside a child fragment back stack that the subclass fills through the abstract start
 * and update methods. A tab click, or an activity start with no child screens, resets both to a
 * single root crumb and opens that tab's screen. Products also fetch the root folders through the
 * host and refresh the folder screen when they arrive. Back presses pop one screen and drop its
 * crumb. Clicks on earlier crumbs truncate the bar and hand the popping to a crumb's listener. The
 * tab bar shows again once the back stack is empty.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractBreadCrumbFragment;
import com.evvolio.mobiledealerconnect.common.listener.BackPressedConsumer;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.network.request.NavigationTreeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Wholegoods home: a breadcrumb bar, a background image, the container the subclass swaps its
 * screens into and a tab bar (products, collections, favorites). Each breadcrumb after the first
 * stands for one entry of the child back stack.
 */
public abstract class AbstractWholegoodsHomeFragment extends AbstractBreadCrumbFragment implements BackPressedConsumer {

    /**
     * Breadcrumb listener counting items instead of indexes; the default method bridges it to
     * the index form of BreadcrumbItemClickListener.
     */
    public interface WholegoodsBreadcrumbItemClickListener extends AbstractBreadCrumbFragment.BreadcrumbItemClickListener {
        void onBreadcrumbItemClicked(View view, int previousBreadcrumbItemCount, int newBreadcrumbItemCount);

        @Override
        default void onBreadcrumbItemClick(View view, int currentIdx, int clickedIdx) {
            // Counts are indexes plus one: with the fourth crumb current (index 3) and a click on
            // the second (index 1), this calls onBreadcrumbItemClicked with 4 and 2.
            onBreadcrumbItemClicked(view, currentIdx + 1, clickedIdx + 1);
        }
    }

    /**
     * Parallel to mBreadcrumbListeners: index i of both lists describes crumb i, and every change
     * below adds to or removes from both.
     */
    private final List<String> mBreadcrumbTitles = new ArrayList<>();
    private final List<AbstractBreadCrumbFragment.BreadcrumbItemClickListener> mBreadcrumbListeners = new ArrayList<>();
    /**
     * Root folders from the last navigation tree response; the same list object is handed to the
     * subclass each time and refilled in place.
     */
    private final List<Folder> mRootFolders = new ArrayList<>();

    private LinearLayout mBreadcrumbBar;
    private ImageView mBackground;
    private View mTabBar;
    private View mTabProducts;
    private View mTabCollections;
    private View mTabFavorites;
    /**
     * Outlives a destroyed view, so onCreateView can restore the highlighted tab; products is the
     * default.
     */
    private int mSelectedTabId = R.id.abstract_wholegoods_home_tab_products;

    private final FragmentManager.OnBackStackChangedListener mBackStackListener = () -> {
        // Back at the root of a tab, the tab bar is shown again.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            forceShowFooter();
        }
    };

    public abstract void updateWholegoodsFolderTreeFragment(List<Folder> items, String levelId);

    public abstract void startWholegoodsFolderTreeFragment(List<Folder> items, String pageTitle, String levelId, boolean addToBackstack);

    /**
     * Runs after the subclass committed the folder screen. It must not call the four-argument
     * overload, which calls this one.
     */
    public void startWholegoodsFolderTreeFragment(List<Folder> items, String pageTitle, boolean addToBackstack) {
        selectTab(mTabProducts);
    }

    /**
     * Like the other three start methods here, it only marks its tab as selected.
     */
    public void startWholegoodsContentTreeFragment(List<Content> items, String pageTitle, Folder parentFolder, String description, boolean addToBackstack) {
        selectTab(mTabProducts);
    }

    public void startWholegoodsCollectionsTreeFragment(boolean addToBackstack) {
        selectTab(mTabCollections);
    }

    public void startWholegoodsFavoritesFragment(boolean addToBackstack) {
        selectTab(mTabFavorites);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_abstract_wholegoods_home, container, false);
        mBreadcrumbBar = mView.findViewById(R.id.abstract_wholegoods_home_breadcrumbs);
        mBackground = mView.findViewById(R.id.abstract_wholegoods_home_background);
        mTabBar = mView.findViewById(R.id.abstract_wholegoods_home_tabs);
        mTabProducts = mView.findViewById(R.id.abstract_wholegoods_home_tab_products);
        mTabCollections = mView.findViewById(R.id.abstract_wholegoods_home_tab_collections);
        mTabFavorites = mView.findViewById(R.id.abstract_wholegoods_home_tab_favorites);
        mTabProducts.setOnClickListener(v -> showProducts());
        mTabCollections.setOnClickListener(v -> {
            // Collections and favorites clear the stack and crumbs first, then open their root
            // screen with false, so that screen is not put on the back stack.
            resetNavigation(getString(R.string.collections_upper_case));
            startWholegoodsCollectionsTreeFragment(false);
        });
        mTabFavorites.setOnClickListener(v -> {
            resetNavigation(getString(R.string.favorites_upper_case));
            startWholegoodsFavoritesFragment(false);
        });
        // Added here and removed in onDestroyView, so each new view gets exactly one listener.
        getChildFragmentManager().addOnBackStackChangedListener(mBackStackListener);
        // The view is new but the selection and crumb list are not, so the saved tab id is applied
        // to the new tab views and the crumbs are drawn again.
        selectTab(mView.findViewById(mSelectedTabId));
        renderBreadcrumbs();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A page back from the activity's back stack keeps the screen it showed.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            showProducts();
        }
    }

    @Override
    public void onDestroyView() {
        getChildFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mBridge != null) {
            mBridge.unregisterBackPressedConsumer(this);
        }
        super.onDestroy();
    }

    /**
     * Shows the root folders known so far, then refreshes them from the navigation tree.
     */
    private void showProducts() {
        String title = getString(R.string.wholegoods_home_products_upper_case);
        resetNavigation(title);
        // The folder screen opens at once with the folders from the last response, which are empty
        // on the first visit, before the network call.
        startWholegoodsFolderTreeFragment(mRootFolders, title, "", false);
        // Without a host no request is made and the screen keeps those folders.
        if (mBridge == null) {
            return;
        }
        mBridge.getWholegoodsNavigationTree(new NavigationTreeRequest.NavigationTreeCallback() {
            @Override
            public void getNavigationTreePerformed(List<Folder> rootFolders) {
                // The list is cleared before adding, so a null response leaves it empty rather
                // than holding the previous folders.
                mRootFolders.clear();
                if (rootFolders != null) {
                    mRootFolders.addAll(rootFolders);
                }
                // The callback may arrive after the fragment was removed; the list is still
                // updated, but the screen only while the fragment is added.
                if (isAdded()) {
                    updateWholegoodsFolderTreeFragment(mRootFolders, "");
                }
            }

            @Override
            public void getNavigationTreeFailed(String errorMessage) {
                if (mBridge != null && isAdded()) {
                    mBridge.showGenericErrorDialog(getString(R.string.label_error), errorMessage);
                }
            }
        }, null);
    }

    /**
     * Clears the child back stack and leaves a single breadcrumb, the root of a tab.
     */
    private void resetNavigation(String rootTitle) {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and popping immediately
            // empties the stack before the new root screen is committed.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        mBreadcrumbTitles.clear();
        mBreadcrumbListeners.clear();
        // The root crumb's listener is never read: a click uses the listener one past the clicked
        // crumb, and that index is never 0.
        addBreadcrumbItem(rootTitle, null);
        forceShowFooter();
    }

    private void selectTab(View selected) {
        // Before onCreateView the tab views are null, so the call is ignored and mSelectedTabId
        // stays unchanged.
        if (mTabBar == null) {
            return;
        }
        mSelectedTabId = selected.getId();
        mTabProducts.setSelected(mTabProducts == selected);
        mTabCollections.setSelected(mTabCollections == selected);
        mTabFavorites.setSelected(mTabFavorites == selected);
    }

    public void addBreadcrumbItem(String title, AbstractBreadCrumbFragment.BreadcrumbItemClickListener listener) {
        // A null title is stored as an empty string, so renderBreadcrumbs and
        // getBreadcrumbCurrentPath need no null check.
        mBreadcrumbTitles.add(title == null ? "" : title);
        mBreadcrumbListeners.add(listener);
        renderBreadcrumbs();
    }

    /**
     * Adds the crumb of a screen this home opened itself; a click on an earlier crumb pops it.
     */
    public void createBreadcrumb(String title) {
        addBreadcrumbItem(title, (view, currentIdx, clickedIdx) -> {
            // Pops one entry per crumb removed: with current index 3 and clicked index 1 it pops
            // twice. onBreadcrumbClicked has already removed the crumbs themselves.
            for (int i = currentIdx; i > clickedIdx; i--) {
                getChildFragmentManager().popBackStackImmediate();
            }
        });
    }

    public void removeLastBreadcrumbItem() {
        // The first crumb is never removed here.
        if (mBreadcrumbTitles.size() > 1) {
            mBreadcrumbTitles.remove(mBreadcrumbTitles.size() - 1);
            mBreadcrumbListeners.remove(mBreadcrumbListeners.size() - 1);
            renderBreadcrumbs();
        }
    }

    public String getBreadcrumbCurrentPath() {
        StringBuilder path = new StringBuilder();
        for (String title : mBreadcrumbTitles) {
            if (path.length() > 0) {
                path.append(" > ");
            }
            path.append(title);
        }
        return path.toString();
    }

    public void setBackgroundImage(int drawableResId) {
        if (mBackground != null) {
            mBackground.setImageResource(drawableResId);
        }
    }

    @Override
    public void forceShowFooter() {
        if (mTabBar != null) {
            mTabBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void forceHideFooter() {
        if (mTabBar != null) {
            mTabBar.setVisibility(View.GONE);
        }
    }

    /**
     * Back pops one screen and its crumb; at the root of a tab the press is left to the activity.
     */
    @Override
    public boolean onActivityBackPressed() {
        // A fragment that is not resumed does not consume the press either.
        if (!isResumed() || getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        // The crumb is dropped only if a pop happened, but the press counts as consumed either
        // way.
        if (getChildFragmentManager().popBackStackImmediate()) {
            removeLastBreadcrumbItem();
        }
        return true;
    }

    private void renderBreadcrumbs() {
        if (mBreadcrumbBar == null) {
            return;
        }
        mBreadcrumbBar.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mBreadcrumbBar.getContext());
        for (int i = 0; i < mBreadcrumbTitles.size(); i++) {
            TextView crumb = (TextView) inflater.inflate(R.layout.item_abstract_wholegoods_home_breadcrumb, mBreadcrumbBar, false);
            crumb.setText(i == 0 ? mBreadcrumbTitles.get(i) : " > " + mBreadcrumbTitles.get(i));
            // Every crumb but the last is enabled; the last one stands for the visible screen and
            // cannot be clicked.
            crumb.setEnabled(i < mBreadcrumbTitles.size() - 1);
            // The tag carries the crumb's index for onBreadcrumbClicked.
            crumb.setTag(i);
            crumb.setOnClickListener(this::onBreadcrumbClicked);
            mBreadcrumbBar.addView(crumb);
        }
    }

    /**
     * Truncates the bar after the clicked crumb and lets the first removed crumb's listener pop
     * the screens; its owner is the screen that stays visible.
     */
    private void onBreadcrumbClicked(View view) {
        int clickedIdx = (Integer) view.getTag();
        int currentIdx = mBreadcrumbTitles.size() - 1;
        // A click on the current crumb does nothing.
        if (clickedIdx >= currentIdx) {
            return;
        }
        // Read before the truncation removes it: with crumbs 0 to 3 and a click on 1, crumb 2's
        // listener runs with indexes 3 and 1.
        AbstractBreadCrumbFragment.BreadcrumbItemClickListener listener = mBreadcrumbListeners.get(clickedIdx + 1);
        while (mBreadcrumbTitles.size() > clickedIdx + 1) {
            mBreadcrumbTitles.remove(mBreadcrumbTitles.size() - 1);
            mBreadcrumbListeners.remove(mBreadcrumbListeners.size() - 1);
        }
        // The bar is truncated and redrawn before the listener runs, because the pops done by
        // createBreadcrumb's listener do not remove crumbs themselves.
        renderBreadcrumbs();
        if (listener != null) {
            listener.onBreadcrumbItemClick(view, currentIdx, clickedIdx);
        }
    }
}
