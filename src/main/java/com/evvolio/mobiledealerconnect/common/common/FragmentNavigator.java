package com.evvolio.mobiledealerconnect.common.common;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;

/**
 * Page operations a host offers besides show(...): adding a page over the current one and the
 * blocking progress wheel. A second hide of the wheel does no harm.
 */
public interface FragmentNavigator {
    void showAdding(AbstractFragment fragment);

    void showProgressWheel();

    void hideProgressWheel();
}
