/*
 * Detail screen for one Content item, with four section buttons (description, documents, features,
 * videos) that swap the matching section fragment into one child container. newInstance stores the
 * Content in the arguments, and onCreateView reads it into mContent before initLayout runs.
 * initLayout wires the buttons, shows the description section first and marks its button selected,
 * then auto scrolling of the section strip starts. Each click listener selects its own button,
 * deselects the other three, and builds the section from mContent at click time. update swaps
 * mContent and replays the selected button's listener so the visible section is rebuilt.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.common.widget.WholegoodsSectionsDetailShowcase;
import com.evvolio.mobiledealerconnect.tablet.R;

public class WholegoodsDetailShowcaseFragment extends AbstractWholegoodsDetailFragment
{

    // Бутоните за превключване между секциите
    private WholegoodsSectionsDetailShowcase listSectionsShowcase;
    private CustomTextView btnSectionDescription;
    private CustomTextView btnSectionDocuments;
    private CustomTextView btnSectionFeatures;
    private CustomTextView btnSectionVideo;
    /**
     * Argument key read back in onCreateView; it must match the one used by newInstance.
     */
    public static String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    /**
     * Read by the section listeners when clicked, not when they are created, so replacing it in
     * update changes what every later click shows.
     */
    private Content mContent;

    public static WholegoodsDetailShowcaseFragment newInstance(Content content)
    {
        WholegoodsDetailShowcaseFragment fragment = new WholegoodsDetailShowcaseFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The key is a button view id; an id that matches no case does nothing, because the switch has
     * no default branch.
     */
    private View.OnClickListener getListSectionOnClickListeners(final int key)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (key)
                {
                    case R.id.wholegoods_detail_description_button:
                        btnSectionDescription.setSelected(true);
                        btnSectionDocuments.setSelected(false);
                        btnSectionFeatures.setSelected(false);
                        btnSectionVideo.setSelected(false);
                        // mContent and its description must be non-null here, since
                        // getDescription() is dereferenced directly.
                        changeFragment(WholegoodsDetailShowcaseDescriptionFragment.newInstance(
                                mContent.getTitle(),
                                mContent.getDescription().getDescription(),
                                mContent.getThumbnail()));
                        break;
                    case R.id.wholegoods_detail_documents_button:
                        btnSectionDescription.setSelected(false);
                        btnSectionDocuments.setSelected(true);
                        btnSectionFeatures.setSelected(false);
                        btnSectionVideo.setSelected(false);
                        changeFragment(WholegoodsDetailShowcaseDocumentsFragment.newInstance(
                                mContent.getTitle(),
                                mContent.getLinks(),
                                mContent.getDocsets()));
                        break;
                    case R.id.wholegoods_detail_features_button:
                        btnSectionDescription.setSelected(false);
                        btnSectionDocuments.setSelected(false);
                        btnSectionFeatures.setSelected(true);
                        btnSectionVideo.setSelected(false);
                        // Features and videos share GalleryShowcaseFragment. They are told apart
                        // only by the GalleryType value and by passing images or videos, each with
                        // the content id.
                        changeFragment(GalleryShowcaseFragment.newInstance(
                                mContent.getImages(),
                                GalleryShowcaseFragment.GalleryType.gallery_showcase_features,
                                mContent.getId()));
                        break;
                    case R.id.wholegoods_detail_videos_button:
                        btnSectionDescription.setSelected(false);
                        btnSectionDocuments.setSelected(false);
                        btnSectionFeatures.setSelected(false);
                        btnSectionVideo.setSelected(true);
                        changeFragment(GalleryShowcaseFragment.newInstance(
                                mContent.getVideos(),
                                GalleryShowcaseFragment.GalleryType.gallery_showcase_videos,
                                mContent.getId()));
                        break;
                }
            }
        };
    }

    private void changeFragment(AbstractFragment fragment)
    {

        // The sections sit in this fragment's child manager, so they go with it. Each replace uses
        // the class name as tag and adds nothing to a back stack.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Every section goes into the same container under its class-name tag, so each replace
        // removes whichever section was showing.
        ft.replace(R.id.wholegoods_detail_showcase_content, fragment, fragment.getClass().getName());
        ft.commit();
    }

    private View initLayout(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_wholegoods_item_detail_showcase, container, false);
        // Бутоните за превключване между секциите
        listSectionsShowcase = view.findViewById(R.id.wholegoods_sections_showcase);
        // The buttons are looked up inside the section strip view, so they must be children of
        // wholegoods_sections_showcase in the layout.
        btnSectionDescription = listSectionsShowcase.findViewById(R.id.wholegoods_detail_description_button);
        btnSectionDocuments = listSectionsShowcase.findViewById(R.id.wholegoods_detail_documents_button);
        btnSectionFeatures = listSectionsShowcase.findViewById(R.id.wholegoods_detail_features_button);
        btnSectionVideo = listSectionsShowcase.findViewById(R.id.wholegoods_detail_videos_button);

        // Each listener's key is the id of its own button; update relies on this by passing
        // button.getId() back into getListSectionOnClickListeners.
        btnSectionDescription.setOnClickListener(getListSectionOnClickListeners(R.id.wholegoods_detail_description_button));
        btnSectionDocuments.setOnClickListener(getListSectionOnClickListeners(R.id.wholegoods_detail_documents_button));
        btnSectionFeatures.setOnClickListener(getListSectionOnClickListeners(R.id.wholegoods_detail_features_button));
        btnSectionVideo.setOnClickListener(getListSectionOnClickListeners(R.id.wholegoods_detail_videos_button));

        // първо съдържание
        changeFragment(WholegoodsDetailShowcaseDescriptionFragment.newInstance(
                mContent.getTitle(),
                mContent.getDescription().getDescription(),
                mContent.getThumbnail()));
        // курсор към първия бутон
        btnSectionDescription.setSelected(true);

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // mContent must be set before initLayout, because initLayout immediately builds the
        // description section from it.
        mContent = (Content) getArguments().getSerializable(BUNDLE_KEY_CONTENT);

        View view = initLayout(inflater, container);

        // Called after initLayout because listSectionsShowcase is only assigned there.
        listSectionsShowcase.startAutoScroll(4000L);


        return view;
    }

    /**
     * Освобождаване на вложените фрагменти
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // popBackStack is asynchronous, so the count read in the loop condition does not drop
        // while looping; one pop request is queued per entry present when the loop begins.
        for (int i = 0; i < getChildFragmentManager().getBackStackEntryCount(); i++)
        {
            getChildFragmentManager().popBackStack();
        }



    }

    /**
     * Requires onCreateView first, since the section buttons are null until then. The selected
     * section is built again from the new content.
     */
    @Override
    public void update(Content content)
    {
        mContent = content;
        // Only initLayout and the listeners set selection, and each selects exactly one button, so
        // at most one section is rebuilt here.
        for (View button : new View[]{btnSectionDescription, btnSectionDocuments, btnSectionFeatures, btnSectionVideo})
        {
            if (button.isSelected())
            {
                // Replaying the click both reselects the same button and replaces the section with
                // one built from the new mContent.
                getListSectionOnClickListeners(button.getId()).onClick(button);
            }
        }
    }
}
