package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.view.View;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.util.Checks;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a screen listing the products (contents) of a folder.
 */
public abstract class AbstractWholegoodsContentsFragment extends AbstractFragment {

    public static final String BUNDLE_KEY_PAGE_TITLE = "BUNDLE_KEY_PAGE_TITLE";
    public static final String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";
    public static final String BUNDLE_KEY_FOLDER = "BUNDLE_KEY_FOLDER";
    public static final String BUNDLE_KEY_PAGE_DESCRIPTION = "BUNDLE_KEY_PAGE_DESCRIPTION";

    protected String mPageTitle;
    protected String mDescription;
    protected List<Content> mProducts;
    protected Folder mFolder;
    /** Raised by a tap on a product; only then may a content response open a new detail. */
    protected boolean mAllowSwitchToDetail;

    public abstract void fillBodyProducts();

    public abstract void performGetWholegoodsContent(Content product);

    /**
     * Hides the home's tab bar while a product detail is shown.
     */
    protected void switchToDetailFragment(Content product) {
        if (getParentFragment() instanceof AbstractWholegoodsHomeFragment) {
            ((AbstractWholegoodsHomeFragment) getParentFragment()).forceHideFooter();
        }
    }

    protected View.OnClickListener getDownloadButtonOnClickListener(final Content product, final ImageView icon) {
        return v -> {
            icon.setEnabled(false);
            FavoritesManager.getInstance(getActivity()).doFavoriteUnfavoriteContent(product, new FavoritesManager.FavoriteManagerNotifier() {
                @Override
                public void onSuccess(Object object) {
                    icon.setEnabled(true);
                    if (isAdded()) {
                        FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonContent(product, icon);
                    }
                }

                @Override
                public void onFailure(String message) {
                    icon.setEnabled(true);
                }
            }, mBridge);
        };
    }

    /**
     * Labels of the list for analytics: the folder title and the page title, when present.
     */
    protected List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        if (mFolder != null && Checks.isNotEmpty(mFolder.getTitle())) {
            labels.add(mFolder.getTitle());
        }
        if (Checks.isNotEmpty(mPageTitle) && !labels.contains(mPageTitle)) {
            labels.add(mPageTitle);
        }
        return labels;
    }
}
