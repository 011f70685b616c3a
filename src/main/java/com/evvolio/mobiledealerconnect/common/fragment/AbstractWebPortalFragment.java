/*
 * Hosts a WebView page whose URL arrives later. onCreateView builds the view and calls the
 * subclass's requestPage, and its callback calls showPage or showError. onDestroyView clears both
 * view fields, so a callback that arrives after that finds null and does nothing.
 */
package com.evvolio.mobiledealerconnect.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;

/**
 * A portal page in a WebView: the subclass asks for the page's URL, which is then loaded or the error shown.
 */
public abstract class AbstractWebPortalFragment extends AbstractFragment {

    private WebView mWebView;
    private TextView mError;

    protected abstract void requestPage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_portal, container, false);
        mView = rootView;

        mWebView = rootView.findViewById(R.id.web_portal_view);
        mError = rootView.findViewById(R.id.web_portal_error);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to another app.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());

        // Called only after both views are found, since its callback may reach showPage or
        // showError.
        requestPage();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        mWebView = null;
        mError = null;
        super.onDestroyView();
    }

    protected void showPage(String url) {
        if (mWebView != null) {
            // Hides any error left by an earlier failed request before loading.
            mError.setVisibility(View.GONE);
            mWebView.loadUrl(url);
        }
    }

    protected void showError(String message) {
        if (mError != null) {
            mError.setText(message != null ? message : getString(R.string.web_portal_error));
            mError.setVisibility(View.VISIBLE);
        }
    }
}
