/*
 * Shows one line of text in a tab that has no items. newInstance puts the message in the
 * arguments, and onCreateView inflates the layout and sets its text view from them.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;

/**
 * Placeholder shown in a tab that has nothing to list.
 */
public class WholegoodsContentResourcesEmpty extends AbstractFragment {

    private static final String BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE";

    public static WholegoodsContentResourcesEmpty newInstance(String message) {
        WholegoodsContentResourcesEmpty fragment = new WholegoodsContentResourcesEmpty();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text is set from the arguments below, and getString's default gives an empty label
        // when the message is missing or was passed as null.
        mView = inflater.inflate(R.layout.fragment_wholegoods_content_resources_empty, container, false);
        ((TextView) mView.findViewById(R.id.wholegoods_content_resources_empty_text))
                .setText(getArguments().getString(BUNDLE_KEY_MESSAGE, ""));
        return mView;
    }
}
