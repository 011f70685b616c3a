/*
 * Hosts one page at a time in a container plus an optional footer bar built from FooterItem lists.
 * Pages come in through show or showWithBackStackState, and both end in replacePage. replacePage
 * commits a replace transaction and runs it at once, so getCurrentPage sees the new page right
 * away. The footer keeps its items and their views in two parallel lists, filled by initFooter and
 * emptied together by removeFooterItemViews. The footer is visible when mFooterShown is set and
 * mFooterForceHidden is not. A back-stack listener, added in onCreate and removed in onDestroy,
 * resets the footer once the stack drops below the depth at which the footer was built.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen with a page container and an optional footer bar. Pages replace each other
 * in getMainContainer(); the footer shows one item per FooterItem in getFooter() (-1: no footer).
 */
public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * Returned by getFooter for a layout without a footer container; getFooterContainer then gives
     * null, and the footer methods that need the container return early or skip it.
     */
    protected static final int NO_FOOTER = -1;

    /**
     * Parallel to mFooterItemViews: index i here is the item whose view is at index i there, which
     * is also the index its click listener and updateFooter use.
     */
    private final List<FooterItem> mFooterItems = new ArrayList<>();
    private final List<View> mFooterItemViews = new ArrayList<>();
    /**
     * Set by initFooter (true for a non-empty list) and showFooter; cleared by resetFooter.
     */
    private boolean mFooterShown;
    /**
     * Takes priority over mFooterShown: while true the container stays GONE whatever mFooterShown
     * says.
     */
    private boolean mFooterForceHidden;
    /** Back-stack depth of the page that built the footer; popping below it clears the footer. */
    private int mFooterBackStackDepth = -1;

    private final FragmentManager.OnBackStackChangedListener mBackStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Example: the footer was built at depth 2; popping to depth 1 gives 1 < 2 and
                    // resets it, while pushing to 3 or returning to 2 keeps it. At depth -1 no
                    // count is below, so nothing happens.
                    if (getSupportFragmentManager().getBackStackEntryCount() < mFooterBackStackDepth) {
                        resetFooter();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is a process-wide singleton, so the check keeps every activity after
        // the first from initialising it again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Must come before any footer work, since getFooterContainer looks the container up by id
        // in this content view.
        setContentView(getLayout());
        // Paired with the removal in onDestroy.
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
        super.onDestroy();
    }

    protected abstract int getLayout();

    public abstract int getFooter();

    public abstract int getMainContainer();

    /**
     * Reads whatever fragment the container holds; a fragment of another type, or an empty
     * container, gives null.
     */
    public AbstractFragment getCurrentPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getMainContainer());
        return fragment instanceof AbstractFragment ? (AbstractFragment) fragment : null;
    }

    public void show(AbstractFragment fragment, boolean addToBackStack) {
        // All four animation ids at 0 means replacePage sets no custom animation; the back-stack
        // name comes from the fragment itself.
        replacePage(fragment, fragment.getBackStackStateName(), addToBackStack, 0, 0, 0, 0);
    }

    public void show(AbstractFragment fragment, boolean addToBackStack, int enter, int exit, int popEnter, int popExit) {
        replacePage(fragment, fragment.getBackStackStateName(), addToBackStack, enter, exit, popEnter, popExit);
    }

    public void show(AbstractDialogFragment dialogFragment) {
        // Tagged with its class name, so findFragmentByTag with that name finds it later.
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getName());
    }

    protected void showWithBackStackState(AbstractFragment f, String backStackName, boolean addToBackStack) {
        showWithBackStackState(f, backStackName, addToBackStack, 0, 0, 0, 0, false);
    }

    /**
     * Like show, under the given back-stack name; an entry of that name already on the stack is
     * popped first, so the page is not stacked twice. flag is false at every call and its meaning
     * is not known, so it changes nothing.
     */
    protected void showWithBackStackState(AbstractFragment f, String backStackName, boolean addToBackStack,
                                          int enter, int exit, int popEnter, int popExit, boolean flag) {
        FragmentManager fm = getSupportFragmentManager();
        // Example: with stack [A, X, B], showing X again pops B and X, leaving [A], and then
        // pushes the new X. The pop is skipped once state is saved, because popBackStackImmediate
        // would throw then; the replace still goes ahead with commitAllowingStateLoss.
        if (addToBackStack && hasBackStackEntry(backStackName) && !fm.isStateSaved()) {
            fm.popBackStackImmediate(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        replacePage(f, backStackName, addToBackStack, enter, exit, popEnter, popExit);
    }

    public void showFragmentActionBar(AbstractFragment fragment, boolean toShow) {
        // Hiding pops only when this fragment is the current page, so a page that is no longer on
        // top is left alone.
        if (toShow) {
            show(fragment, true);
        } else if (fragment == getCurrentPage()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void showForgotPwd() {
    }

    public void showChangePwd() {
    }

    protected void initFooter() {
        // Clears any footer; the list overload builds one.
        resetFooter();
    }

    public void initFooter(List<FooterItem> items) {
        ViewGroup container = getFooterContainer();
        if (container == null) {
            return;
        }
        // Old items and views go first, so a second call replaces the footer instead of adding to
        // it.
        removeFooterItemViews(container);
        mFooterItems.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            View itemView = createFooterItemView(container, items.get(i), i);
            container.addView(itemView);
            mFooterItemViews.add(itemView);
        }
        // Records the build depth for the back-stack listener. A footer built on an empty stack
        // gets depth 0, which no count can fall below, so only resetFooter clears it.
        mFooterBackStackDepth = getSupportFragmentManager().getBackStackEntryCount();
        // An empty list leaves the footer hidden but still records the depth.
        mFooterShown = !items.isEmpty();
        // The first item starts selected; with no items there is nothing to mark.
        updateFooter(0);
        applyFooterVisibility();
    }

    public void showFooter(boolean toShow) {
        mFooterShown = toShow;
        applyFooterVisibility();
    }

    /**
     * The base handles no item; subclasses route the click to the page.
     */
    public boolean onFooterItemClicked(FooterItem item) {
        return false;
    }

    public void forceShowFooter(boolean toForce) {
        // Passing false hides the footer even when it is shown; passing true only lifts the force,
        // so the footer shows only if mFooterShown is also set.
        mFooterForceHidden = !toForce;
        applyFooterVisibility();
    }

    public void hideFooterItems() {
        // Hides each item view but not the container, and leaves both lists as they are, so
        // updateFooter and selectFooterItem still work on the hidden items.
        for (View itemView : mFooterItemViews) {
            itemView.setVisibility(View.GONE);
        }
    }

    public void resetFooter() {
        ViewGroup container = getFooterContainer();
        if (container == null) {
            return;
        }
        removeFooterItemViews(container);
        // -1 switches the back-stack listener off until the next initFooter.
        mFooterBackStackDepth = -1;
        mFooterShown = false;
        mFooterForceHidden = false;
        applyFooterVisibility();
    }

    public void updateFooter(int selectedIndex) {
        // Only the view at selectedIndex gets the highlight and setSelected(true); every other
        // view is cleared. An index out of range, such as -1, clears them all.
        int selectedColor = ContextCompat.getColor(this, R.color.defcolor_ih);
        for (int i = 0; i < mFooterItemViews.size(); i++) {
            View itemView = mFooterItemViews.get(i);
            itemView.setSelected(i == selectedIndex);
            itemView.setBackgroundColor(i == selectedIndex ? selectedColor : Color.TRANSPARENT);
        }
    }

    /**
     * Marks the item and performs its click, so the page hears of the change.
     */
    public void selectFooterItem(int index) {
        // An index out of range does nothing, and with an empty footer that covers every index.
        if (index < 0 || index >= mFooterItems.size()) {
            return;
        }
        updateFooter(index);
        onFooterItemClicked(mFooterItems.get(index));
    }

    private void replacePage(AbstractFragment fragment, String backStackName, boolean addToBackStack,
                             int enter, int exit, int popEnter, int popExit) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Any non-zero id turns custom animations on; all four are passed together, so the ids
        // left unset stay 0.
        if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        // Tagged with the class name, like the dialogs in show.
        transaction.replace(getMainContainer(), fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        // Run at once: callers read getCurrentPage() straight after show.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    private boolean hasBackStackEntry(String name) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            // A null name never matches, so showWithBackStackState pops nothing for it.
            if (name != null && name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    private ViewGroup getFooterContainer() {
        // Checked before findViewById, since -1 names no view.
        if (getFooter() == NO_FOOTER) {
            return null;
        }
        View container = findViewById(getFooter());
        // An id that is missing from the layout or is not a ViewGroup is treated as no footer.
        return container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    private void removeFooterItemViews(ViewGroup container) {
        // Only the views this class added are removed; other children of the container stay.
        for (View itemView : mFooterItemViews) {
            container.removeView(itemView);
        }
        mFooterItemViews.clear();
        mFooterItems.clear();
    }

    private View createFooterItemView(ViewGroup container, final FooterItem item, final int index) {
        TextView itemView = new TextView(this);
        // 12 dp in pixels: at density 2.0 this is 24 px, at 1.5 it is 18.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(item.label);
        itemView.setTextColor(ContextCompat.getColor(this, R.color.activity_footer_item_text));
        // Width 0 with weight 1 shares a LinearLayout evenly, so three items take a third each;
        // other container types get default layout parameters from addView.
        if (container instanceof LinearLayout) {
            itemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // index and item are captured per view, so each listener marks and reports its own item,
        // the same path selectFooterItem takes.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFooter(index);
                onFooterItemClicked(item);
            }
        });
        return itemView;
    }

    private void applyFooterVisibility() {
        ViewGroup container = getFooterContainer();
        if (container != null) {
            // GONE rather than INVISIBLE, so the hidden footer takes no space.
            container.setVisibility(mFooterShown && !mFooterForceHidden ? View.VISIBLE : View.GONE);
        }
    }
}
