/*
 * Credit-application page of the dealer portal: requestPage asks the bridge for a "creditapp"
 * portal token, then a success shows the returned URL and a failure shows the message as an error.
 */
package com.evvolio.mobiledealerconnect.common.fragment.financeplus;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractWebPortalFragment;
import com.evvolio.mobiledealerconnect.common.network.request.DealerPortalTokenRequest;

/**
 * The dealer-portal page for submitting a credit application, opened with a portal token.
 */
public class SubmitCreditAppFragment extends AbstractWebPortalFragment implements DealerPortalTokenRequest.DealerPortalTokenCallback {

    public static SubmitCreditAppFragment newInstance() {
        return new SubmitCreditAppFragment();
    }

    @Override
    protected void requestPage() {
        mBridge.getDealerPortalToken(this, "creditapp", true, null);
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
