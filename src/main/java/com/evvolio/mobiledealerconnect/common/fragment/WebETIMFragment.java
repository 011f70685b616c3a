/*
 * A portal page that asks the host for a dealer-portal token for "etim" and loads the URL that
 * comes with it. The token itself is not used here, and a failure shows the message.
 */
package com.evvolio.mobiledealerconnect.common.fragment;

import com.evvolio.mobiledealerconnect.common.network.request.DealerPortalTokenRequest;

/**
 * The ETIM portal page in a WebView, opened with a dealer-portal token.
 */
public class WebETIMFragment extends AbstractWebPortalFragment implements DealerPortalTokenRequest.DealerPortalTokenCallback {

    public static WebETIMFragment newInstance() {
        return new WebETIMFragment();
    }

    @Override
    protected void requestPage() {
        mBridge.getDealerPortalToken(this, "etim", true, null);
    }

    @Override
    public void onDealerPortalTokenSuccess(String token, String url) {
        showPage(url);
    }

    @Override
    public void onDealerPortalTokenFailure(String message) {
        showError(message);
    }
}
