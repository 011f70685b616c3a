package com.evvolio.mobiledealerconnect.common.fragment;

import android.view.View;

/**
 * Base of a page that has an entry in the wholegoods breadcrumb bar.
 */
public abstract class AbstractBreadCrumbFragment extends AbstractFragment {

    public interface BreadcrumbItemClickListener {
        /** Pops from the current level (currentIdx) back to the clicked one (clickedIdx). */
        void onBreadcrumbItemClick(View view, int currentIdx, int clickedIdx);
    }
}
