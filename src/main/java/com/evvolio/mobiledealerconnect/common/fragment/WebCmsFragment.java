package com.evvolio.mobiledealerconnect.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.network.request.SingleSignOnRequest;
import com.evvolio.mobiledealerconnect.common.utils.AppConfig;

/**
 * The THD (web CMS) portal page in a WebView, reached through single sign-on.
 */
public class WebCmsFragment extends AbstractFragment implements SingleSignOnRequest.SingleSignOnCallback {

    private WebView mWebView;
    private TextView mError;

    public static WebCmsFragment newInstance() {
        return new WebCmsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_portal, container, false);
        mView = rootView;

        mWebView = (WebView) rootView.findViewById(R.id.web_portal_view);
        mError = (TextView) rootView.findViewById(R.id.web_portal_error);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        mBridge.applicationSingleSignOn(AppConfig.portalUrl + "/thd", this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        mWebView = null;
        mError = null;
        super.onDestroyView();
    }

    @Override
    public void onSingleSignOnSuccess(String url) {
        if (mWebView != null) {
            mError.setVisibility(View.GONE);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onSingleSignOnFailure(String message) {
        if (mError != null) {
            mError.setText(message != null ? message : getString(R.string.web_portal_error));
            mError.setVisibility(View.VISIBLE);
        }
    }
}
