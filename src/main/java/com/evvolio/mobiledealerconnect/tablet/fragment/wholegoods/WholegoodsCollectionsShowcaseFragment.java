/*
 * Shows one Collection, read back from the fragment arguments, with four section buttons (all,
 * documents, features, videos) above a content area whose child fragment is swapped when a button
 * is tapped. onCreateView recovers the collection, then initLayout inflates the layout and wires
 * one listener per button. initLayout also places a description child, then the merged "all"
 * child, and marks "all" selected. Every swap goes through changeFragment, which replaces the
 * single child in the content container. onResume then enables the documents, features and videos
 * buttons only for lists that hold items.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.common.widget.WholegoodsSectionsDetailShowcase;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WholegoodsCollectionsShowcaseFragment extends AbstractFragment {
	
	/**
	 * Key shared by newInstance, which stores the collection, and onCreateView, which reads it
	 * back.
	 */
	public static String BUNDLE_KEY_COLLECTION = "BUNDLE_KEY_COLLECTION";
    /**
     * Sections showcase.
     */
    private WholegoodsSectionsDetailShowcase listSectionsShowcase;

    /**
     * Show all button.
     */
    private CustomTextView btnSectionAll;

    /**
     * Show documents button.
     */
    private CustomTextView btnSectionDocuments;

    /**
     * Show features button.
     */
    private CustomTextView btnSectionFeatures;

    /**
     * Show videos button.
     */
    private CustomTextView btnSectionVideo;

    /**
     * Set in onCreateView before initLayout runs; every listener and changeFragmentAll read it, so
     * it must be non-null by then.
     */
    private Collection mCollection; 
    
    /**
     * Creates a new instance showing the given collection.
     */
    public static WholegoodsCollectionsShowcaseFragment newInstance(Collection collection) {

        final WholegoodsCollectionsShowcaseFragment fragment = new WholegoodsCollectionsShowcaseFragment();
        Bundle bundle = new Bundle();
        // Passing the collection through arguments rather than a field lets Android rebuild the
        // fragment with it after recreation.
        bundle.putSerializable(BUNDLE_KEY_COLLECTION, collection);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Each button gets its own listener with its id captured as sectionId. Every case marks its
     * own button selected and clears the other three, so at most one button shows selected, then
     * swaps the content. An id matching no case does nothing.
     */
    private View.OnClickListener getListSectionOnClickListeners(final int sectionId) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (sectionId) {
                    case R.id.wholegoods_detail_description_button:
                        btnSectionAll.setSelected(true);
                        btnSectionDocuments.setSelected(false);
                        btnSectionFeatures.setSelected(false);
                        btnSectionVideo.setSelected(false);
                        changeFragmentAll();
                        break;
                    case R.id.wholegoods_detail_documents_button:
                        btnSectionAll.setSelected(false);
                        btnSectionDocuments.setSelected(true);
                        btnSectionFeatures.setSelected(false);
                        btnSectionVideo.setSelected(false);
                       changeFragmentDocSet();
                        break;
                    case R.id.wholegoods_detail_features_button:
                        btnSectionAll.setSelected(false);
                        btnSectionDocuments.setSelected(false);
                        btnSectionFeatures.setSelected(true);
                        btnSectionVideo.setSelected(false);
                        // Features are the collection's images shown as a features gallery; the
                        // videos case below uses the same fragment with the videos list.
                        changeFragment(GalleryShowcaseFragment.newInstance(mCollection.getImages(), GalleryShowcaseFragment.GalleryType.gallery_showcase_features, null));
                        break;
                    case R.id.wholegoods_detail_videos_button:
                        btnSectionAll.setSelected(false);
                        btnSectionDocuments.setSelected(false);
                        btnSectionFeatures.setSelected(false);
                        btnSectionVideo.setSelected(true);
                        changeFragment(GalleryShowcaseFragment.newInstance(mCollection.getVideos(), GalleryShowcaseFragment.GalleryType.gallery_showcase_videos, null));  
                        break;
                }
            }
        };
    }

    /**
     * Merges documents, images and videos, skipping any list Checks reports empty, and shows them
     * in one fragment titled with the collection title. When all three are empty no swap happens
     * and the current child stays.
     */
    private void changeFragmentAll(){
    	List<AbstractResource> allResource = new ArrayList<AbstractResource>();
    	if (Checks.isNotEmpty(mCollection.getDocuments())) {
            allResource.addAll(mCollection.getDocuments());
        }
    	if (Checks.isNotEmpty(mCollection.getImages())) {
            allResource.addAll(mCollection.getImages());
        }
    	if (Checks.isNotEmpty(mCollection.getVideos())) {
            allResource.addAll(mCollection.getVideos());
        }
    	if (Checks.isNotEmpty(allResource)) {
    		// Collections.sort is stable, so resources with equal mime type keep the documents,
    		// images, videos order they were added in.
    		Collections.sort(allResource, new ResourceComparator(ResourceComparator.EnumSortAbstractResource.FIELD_MIMETYPE));
    		changeFragment(WholegoodsDetailShowcaseAllFragment.newInstance(allResource, mCollection.getTitle()));
    	}
    }
    
/**
 * Wraps every document of the collection in one Docset, since the documents fragment takes a list
 * of sets; with no documents nothing is swapped.
 */
private void changeFragmentDocSet(){
	 if (Checks.isNotEmpty(mCollection.getDocuments())) {
		    List<Docset> docset = new ArrayList<Docset>(); 
			Docset ds = new Docset();
			ds.setDocuments(mCollection.getDocuments());
			docset.add(ds);
			changeFragment(WholegoodsDetailShowcaseDocumentsFragment.newInstance(mCollection.getTitle(), null, docset));
    }
}  

/**
 * Replaces whatever child sits in the content container, tagged by class name. No back stack entry
 * is added, so back does not step through sections, and commit only schedules the change.
 */
private void changeFragment(AbstractFragment fragment){
	final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
	ft.replace(R.id.wholegoods_detail_showcase_content, fragment, fragment.getClass().getName());
    ft.commit();
       
} 
    
    

    /**
     * Recover layout and initialize it.
     */
    private View initLayout(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        final View view = inflater.inflate(R.layout.fragment_wholegoods_item_detail_showcase, container, false);

        listSectionsShowcase = view
                .findViewById(R.id.wholegoods_sections_showcase);
        
        // Buttons are looked up inside the showcase widget, not the whole inflated view.
        btnSectionAll = listSectionsShowcase.findViewById(R.id.wholegoods_detail_description_button);
        btnSectionDocuments = listSectionsShowcase
                .findViewById(R.id.wholegoods_detail_documents_button);
        btnSectionFeatures = listSectionsShowcase.findViewById(R.id.wholegoods_detail_features_button);
        btnSectionVideo = listSectionsShowcase.findViewById(R.id.wholegoods_detail_videos_button);

        btnSectionAll.setText(R.string.all_upper_case);

        btnSectionAll
                .setOnClickListener(getListSectionOnClickListeners(R.id.wholegoods_detail_description_button));
        btnSectionDocuments
                .setOnClickListener(getListSectionOnClickListeners(R.id.wholegoods_detail_documents_button));
        btnSectionFeatures.setOnClickListener(getListSectionOnClickListeners(R.id.wholegoods_detail_features_button));
        btnSectionVideo.setOnClickListener(getListSectionOnClickListeners(R.id.wholegoods_detail_videos_button));

        // The description child is committed first and changeFragmentAll then replaces it in the
        // same container, so the description stays only when documents, images and videos are all
        // empty.
        changeFragment(WholegoodsDetailShowcaseDescriptionFragment.newInstance(mCollection.getTitle(), mCollection.getDescriptionText(), null));
        changeFragmentAll();
      
        // Set directly, without going through the listener, to match the content changeFragmentAll
        // just placed.
        btnSectionAll.setSelected(true);
        return view;
    }

    /**
     * Enables each section button only when the collection has content for it.
     */
    @Override
    public void onResume() {
        super.onResume();
      
        // Runs on every resume, so the states follow the current lists; the all button is never
        // disabled here.
        btnSectionFeatures.setEnabled(Checks.isNotEmpty(mCollection.getImages()));
        btnSectionDocuments.setEnabled(Checks.isNotEmpty(mCollection.getDocuments()));
        btnSectionVideo.setEnabled(Checks.isNotEmpty(mCollection.getVideos()));
         
    }

    /**
     * Recovers the collection from the arguments and builds the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       
        // Needs the arguments set by newInstance, and must run before initLayout, which reads
        // mCollection.
        mCollection = (Collection) getArguments().getSerializable(BUNDLE_KEY_COLLECTION);

        View view = initLayout(inflater, container);
        // listSectionsShowcase is only assigned inside initLayout, so auto scroll can start only
        // after that call.
        listSectionsShowcase.startAutoScroll(4000L);
        
        return view;
    }

    /**
     * Pops all the child fragments when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // popBackStack only queues a pop, so the count does not drop while looping and one pop is
        // queued per entry present.
        for (int i = 0; i < getChildFragmentManager().getBackStackEntryCount(); i++) {
            getChildFragmentManager().popBackStack();
        }
    }

}
