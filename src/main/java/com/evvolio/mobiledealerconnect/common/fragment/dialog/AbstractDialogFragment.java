package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;

/**
 * Base of the dialogs shown through MainNavigationView.show(AbstractDialogFragment). The bridge
 * is available from onAttach on.
 */
public abstract class AbstractDialogFragment<T extends MainNavigationView> extends DialogFragment {

    protected T mBridge;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        // Set before super, which calls onAttach(Activity) that subclasses override.
        if (context instanceof MainNavigationView) {
            mBridge = (T) context;
        }
        super.onAttach(context);
    }
}
