package com.evvolio.mobiledealerconnect.common.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.listener.BackPressedConsumer;
import com.evvolio.mobiledealerconnect.common.util.Utils;

/**
 * Base of every page: keeps the navigation bridge, the context and the root view, and offers
 * keyboard and footer helpers.
 */
public abstract class AbstractFragment extends Fragment implements BackPressedConsumer {

    protected MainNavigationView mBridge;
    protected Context mContext;
    /** The inflated root; each base assigns it in onCreateView. */
    protected View mView;

    public AbstractFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // Set before super, which calls onAttach(Activity) that subclasses override.
        mContext = context;
        if (context instanceof MainNavigationView) {
            mBridge = (MainNavigationView) context;
        }
        super.onAttach(context);
    }

    public String getBackStackStateName() {
        return getClass().getName();
    }

    /**
     * Called by the activity on the current page when Back is pressed.
     *
     * @return true when the press was consumed
     */
    @Override
    public boolean onActivityBackPressed() {
        return false;
    }

    protected void hideKeyboard() {
        View focus = getActivity() != null ? getActivity().getCurrentFocus() : null;
        View anchor = focus != null ? focus : (mView != null ? mView : getView());
        if (anchor != null) {
            Utils.hideKeyboard(getActivity(), anchor.getWindowToken());
        }
    }

    public void forceShowFooter() {
        if (mBridge != null) {
            mBridge.forceShowFooter(true);
        }
    }

    public void forceHideFooter() {
        if (mBridge != null) {
            mBridge.forceShowFooter(false);
        }
    }
}
