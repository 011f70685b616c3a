package com.evvolio.mobiledealerconnect.common.fragment.trackandtrace;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;

/**
 * Shared state of a parts result page: the error line, the search box and the main-thread
 * Handler that search results are delivered on. The host forwards footer clicks here.
 */
public abstract class AbstractPartsDetailFragment extends AbstractFragment {
    protected TextView mErrorMessage;
    protected EditText mEditTextSearch;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract boolean onFooterItemClickListener(FooterItem footer);
}
