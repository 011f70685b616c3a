package com.evvolio.mobiledealerconnect.common.fragment.financeplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.network.request.DealerPortalTokenRequest;

/**
 * The dealer-portal page for submitting a credit application, opened with a portal token.
 */
public class SubmitCreditAppFragment extends AbstractFragment implements DealerPortalTokenRequest.DealerPortalTokenCallback {

    private WebView mWebView;
    private TextView mError;

    public static SubmitCreditAppFragment newInstance() {
        return new SubmitCreditAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_portal, container, false);
        mView = rootView;

        mWebView = (WebView) rootView.findViewById(R.id.web_portal_view);
        mError = (TextView) rootView.findViewById(R.id.web_portal_error);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        mBridge.getDealerPortalToken(this, "creditapp", true, null);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        mWebView = null;
        mError = null;
        super.onDestroyView();
    }

    @Override
    public void onDealerPortalTokenSuccess(String token, String url) {
        if (mWebView != null) {
            mError.setVisibility(View.GONE);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDealerPortalTokenFailure(String message) {
        if (mError != null) {
            mError.setText(message != null ? message : getString(R.string.web_portal_error));
            mError.setVisibility(View.VISIBLE);
        }
    }
}
