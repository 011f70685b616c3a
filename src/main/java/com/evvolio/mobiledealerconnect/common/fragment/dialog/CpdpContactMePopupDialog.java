package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;

/**
 * Only its listener type is named by the app; no screen shows this dialog.
 */
public class CpdpContactMePopupDialog extends AbstractDialogFragment<MainNavigationView> {

    public interface ContactMeListener {
    }
}
