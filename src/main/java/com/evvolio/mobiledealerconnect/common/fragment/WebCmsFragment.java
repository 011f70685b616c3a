/*
 * A portal page whose URL comes from the host's single sign-on call for the portal address plus
 * "/thd". Success loads the returned URL; failure shows the message.
 */
package com.evvolio.mobiledealerconnect.common.fragment;

import com.evvolio.mobiledealerconnect.common.network.request.SingleSignOnRequest;
import com.evvolio.mobiledealerconnect.common.utils.AppConfig;

/**
 * The THD (web CMS) portal page in a WebView, reached through single sign-on.
 */
public class WebCmsFragment extends AbstractWebPortalFragment implements SingleSignOnRequest.SingleSignOnCallback {

    public static WebCmsFragment newInstance() {
        return new WebCmsFragment();
    }

    @Override
    protected void requestPage() {
        // mBridge is set only when the context is a MainNavigationView, so this page needs such a
        // host.
        mBridge.applicationSingleSignOn(AppConfig.portalUrl + "/thd", this);
    }

    @Override
    public void onSingleSignOnSuccess(String url) {
        showPage(url);
    }

    @Override
    public void onSingleSignOnFailure(String message) {
        showError(message);
    }
}
