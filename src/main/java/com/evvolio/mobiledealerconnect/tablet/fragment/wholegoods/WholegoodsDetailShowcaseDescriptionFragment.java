/*
 * Shows a title, an optional image and an optional description, all passed in as strings through
 * the fragment arguments. newInstance stores the strings, and initLayout reads them back each time
 * the view is created.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractBreadCrumbFragment;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WholegoodsDetailShowcaseDescriptionFragment extends AbstractBreadCrumbFragment {

    public static String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static String BUNDLE_KEY_DESCRIPTION = "BUNDLE_KEY_DESCRIPTION";
    public static String BUNDLE_KEY_THUMBNAIL = "BUNDLE_KEY_THUMBNAIL";
    private String mTitle;
    private String mDescription;
    private String mThumbnail;

    /**
     * Any of the three strings may be null; initLayout checks the thumbnail and description before
     * using them.
     */
    public static WholegoodsDetailShowcaseDescriptionFragment newInstance(String title, String description, String thumbnail){
        WholegoodsDetailShowcaseDescriptionFragment fragment = new WholegoodsDetailShowcaseDescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_DESCRIPTION, description);
        bundle.putString(BUNDLE_KEY_THUMBNAIL, thumbnail);
        fragment.setArguments(bundle);

        return  fragment;
    }

    private View initLayout(LayoutInflater inflater, ViewGroup container){
        View v = inflater.inflate(R.layout.fragment_wholegoods_detail_showcase_description, container, false);

        // The title header takes its background colour from the default colour resource through
        // GUIManager.
        v.findViewById(R.id.wholegoods_detail_showcase_description_title).setBackgroundColor(
                GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));

        mTitle = getArguments().getString(BUNDLE_KEY_TITLE);
        mDescription = getArguments().getString(BUNDLE_KEY_DESCRIPTION);
        mThumbnail = getArguments().getString(BUNDLE_KEY_THUMBNAIL);

        CustomTextView titleText = v.findViewById(R.id.wholegoods_detail_showcase_description_title_text);
        titleText.setText(mTitle);


        // The image loads only when a thumbnail path is present. The placeholder shows first, then
        // ImageLoader fetches the path appended to a fixed base address. With no path the layout's
        // own image stays.
        if(Checks.hasText(mThumbnail)) {
            ImageView thumbnail = v.findViewById(R.id.wholegoods_detail_showcase_description_image);
            thumbnail.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),
                    R.drawable.placeholder_image_ih));
            ImageLoader.getInstance().displayImage("https://portal.example/" + mThumbnail, thumbnail);
        }

        // The description is shown only when it has text, after Checks.toDisplayText converts it.
        if(Checks.hasText(mDescription)) {
            CustomTextView descriptionText = v.findViewById(R.id.wholegoods_detail_showcase_description);
            descriptionText.setText(Checks.toDisplayText(mDescription));
        }


        return v;
    }

    /**
     * The view is rebuilt from the arguments every time it is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initLayout(inflater, container);
    }

}
