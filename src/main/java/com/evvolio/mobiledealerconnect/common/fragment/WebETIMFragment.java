package com.evvolio.mobiledealerconnect.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.network.request.DealerPortalTokenRequest;

/**
 * The ETIM portal page in a WebView, opened with a dealer-portal token.
 */
public class WebETIMFragment extends AbstractFragment implements DealerPortalTokenRequest.DealerPortalTokenCallback {

    private WebView mWebView;
    private TextView mError;

    public static WebETIMFragment newInstance() {
        return new WebETIMFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_portal, container, false);
        mView = rootView;

        mWebView = (WebView) rootView.findViewById(R.id.web_portal_view);
        mError = (TextView) rootView.findViewById(R.id.web_portal_error);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        mBridge.getDealerPortalToken(this, "etim", true, null);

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
