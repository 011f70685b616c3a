/*
 * Shows one collection's resources under four tabs. The collection is stored in the argument
 * bundle by newInstance and read back in onActivityCreated, which fills the title and description
 * and opens the documents tab. Every tab click goes through manageTabButtons, which marks the
 * clicked button as selected and calls its switchTo method. Each switchTo method asks DataProvider
 * for one kind of resource, stores the result in the shared list fields, and in its callback puts
 * a list, table or empty-state fragment into the content panel through openFrame. Clicking the
 * title or description opens an editor through mBridge, and the close button deletes the
 * collection and pops the parent's back stack.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractBreadCrumbFragment;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionResourceListFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsContentResourcesEmpty;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsFeaturesTableFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsResourcesListFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsVideosTableFragment;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider.ResultCallback;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the resources of one collection under four tabs (all, documents, features, videos). Tab
 * content is placed in wholegoods_detail_content_panel through this fragment's child fragment
 * manager.
 */
public class WholegoodsCollectionsDetailFragment extends AbstractBreadCrumbFragment {
	
	/**
	 * Used only by switchToAllResources; it fires once the videos load, which is the last of the
	 * three chained loads, has stored its list.
	 */
	private interface ResourceLoadCallback {
	    
	    /** 
	     * invoked when all resources have been retrieved
	     */
	    void onResourcesReady();
	}
    
    /** collection instance for which resources must be displayed */
    private Collection mCollection;
    
    /** Internal lists for resources types */
    private List<Document> mDocuments = new ArrayList<Document>();
    /**
     * The three lists are shared by the tabs. switchToAllResources replaces these references with
     * the loaded lists, while the single-kind tabs clear the current list and add the new items to
     * it.
     */
    private List<Video> mVideos = new ArrayList<Video>();
    private List<Image> mImages = new ArrayList<Image>();
    
	/**
	 * Set in onAttach, which Android runs before onCreateView, so initLayout can already use it
	 * for colour lookups and in the click callbacks.
	 */
	private Activity mActivity;
	
    /** class argument id keys */
    public static String BUNDLE_KEY_COLLECTION = "bundle_key_collection";
	
	private TextView mTitle;
	private TextView mDescription;
	
    private View mAllButton;
    
    private View mDocumentsButton;
    
    private View mFeaturesButton;
    
    private View mVideosButton;
    
    /** 
     * Instantiated and set up this fragment.
     * @return instance of this fragment.
     */
	public static WholegoodsCollectionsDetailFragment newInstance(Collection collection) {
		WholegoodsCollectionsDetailFragment fr = new WholegoodsCollectionsDetailFragment();
		
		Bundle args = new Bundle();
        // The collection travels in the arguments as a Serializable, so onActivityCreated reads
        // back an instance taken from the bundle.
        args.putSerializable(BUNDLE_KEY_COLLECTION, collection);
        fr.setArguments(args);
		
		return fr;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initLayout(inflater, container);
	}
	
	private View initLayout(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		View v = inflater.inflate(R.layout.fragment_wholegoods_collections_item_detail, container, false);
		
		// The colour is resolved with mActivity, so this relies on onAttach having run first.
		v.findViewById(R.id.view1_fragment_wholegoods_item_detail).setBackgroundColor(
				GUIManager.getColorValueFromDefaultColorResId(mActivity, R.color.defcolor_ih));
		
		mTitle = v.findViewById(R.id.text_collection_name);
        // Adding UNDERLINE_TEXT_FLAG with a bitwise OR keeps the paint flags already set; the
        // description label below gets the same treatment.
        mTitle.setPaintFlags(mTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mDescription = v.findViewById(R.id.wholegoods_detail_product_description);
        mDescription.setPaintFlags(mDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
        mAllButton = v.findViewById(R.id.wholegoods_detail_all_button);
        // All four tab listeners pass the clicked view's id, and manageTabButtons decides by that
        // id which tab to select and load.
        mAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageTabButtons(v.getId());
            }
        });
        mDocumentsButton = v.findViewById(R.id.wholegoods_detail_documents_button);
        mDocumentsButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		manageTabButtons(v.getId());
        	}
        });
        mFeaturesButton = v.findViewById(R.id.wholegoods_detail_features_button);
        mFeaturesButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		manageTabButtons(v.getId());
        	}
        });
        mVideosButton = v.findViewById(R.id.wholegoods_detail_videos_button);
        mVideosButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		manageTabButtons(v.getId());
        	}
        });
        
        mTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mBridge gets the collection and the RENAMING_NAME mode. When the edit is saved,
				// only the title label is refreshed from the collection's id; mCollection itself
				// is not reassigned here.
				mBridge.showCollectionEdit(mCollection, new CollectionEditFragment.CollectionEditSaveListener() {
					@Override
					public void onCollectionEditComplete() {
						CollectionsManager.refreshLabelTitleCollection(mCollection.getId(), mTitle, mActivity);
					}
				}, CollectionEditFragment.EditMode.RENAMING_NAME);
			}
		});
        mDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the title, but in RENAMING_DESCRIPTION mode, and only mDescription
				// is refreshed afterwards.
				mBridge.showCollectionEdit(mCollection, new CollectionEditFragment.CollectionEditSaveListener() {
					@Override
					public void onCollectionEditComplete() {
						CollectionsManager.refreshLabelDescriptionCollection(mCollection.getId(), mDescription, mActivity);
					}
				}, CollectionEditFragment.EditMode.RENAMING_DESCRIPTION);
			}
		});
        
        // delete widget
        View deleteButton = v.findViewById(R.id.wholegoods_detail_close_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onFail is empty, so a failed delete leaves the detail open with no message. On
				// success, the parent must be an AbstractWholegoodsHomeFragment, or the casts
				// throw ClassCastException. It drops the last breadcrumb, shows the footer again
				// and pops the parent's back stack to leave this detail.
				CollectionsManager.getInstance(mActivity).deleteCollection(mCollection, new CollectionsManager.OnDeleteCollectionListener() {
					@Override
					public void onFail(int errorCode) {
					}
					@Override
					public void onSuccess() {
						((AbstractWholegoodsHomeFragment) getParentFragment()).removeLastBreadcrumbItem();
						((AbstractWholegoodsHomeFragment) getParentFragment()).forceShowFooter();
						try {
							// popBackStackImmediate throws IllegalStateException once the state
							// has been saved. The exception is logged and the detail stays in
							// place.
							getParentFragment().getChildFragmentManager().popBackStackImmediate();
						} catch(IllegalStateException ise) {
							Logger.error(ise.getLocalizedMessage(), ise);
						}
					}								
				}, mBridge);
			}
		});

        return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The collection is read here and not in onCreateView. The click listeners set up earlier
		// only touch mCollection when a click happens, which is after this point.
		mCollection = (Collection) getArguments().getSerializable(BUNDLE_KEY_COLLECTION);
		
        mTitle.setText(mCollection.getTitle());
		// An empty description keeps whatever text the layout defines for the description view.
		if(Checks.isNotEmpty(mCollection.getDescriptionText())) {
			mDescription.setText(mCollection.getDescriptionText());
		}
		
        // The documents tab, not the all tab, is the one opened first.
        manageTabButtons(mDocumentsButton.getId());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// popBackStack only queues the pop, so the count in the loop condition stays the same
		// while the loop runs and one pop is queued per entry.
		for(int i=0; i<getChildFragmentManager().getBackStackEntryCount(); i++) {
			getChildFragmentManager().popBackStack();
		}
	}
	
	 /** 
     * Manages the view state based on the selected button.
     * @param viewId is the id of the view to handle
     */
    private void manageTabButtons(int viewId) {
        // Each branch sets the selected state before it starts loading, because the all-tab
        // callback checks mAllButton.isSelected() when its data arrives. An id that matches none
        // of the four buttons changes nothing.
        if (viewId == R.id.wholegoods_detail_documents_button) {
        	mAllButton.setSelected(false);
        	mFeaturesButton.setSelected(false);
        	mVideosButton.setSelected(false);
        	mDocumentsButton.setSelected(true);
        	
            switchToDocuments();
        } else if (viewId == R.id.wholegoods_detail_features_button) {
        	mAllButton.setSelected(false);
        	mFeaturesButton.setSelected(true);
        	mVideosButton.setSelected(false);
        	mDocumentsButton.setSelected(false);
        	
            switchToFeatures();
        } else if (viewId == R.id.wholegoods_detail_videos_button) {
        	mAllButton.setSelected(false);
        	mFeaturesButton.setSelected(false);
        	mVideosButton.setSelected(true);
        	mDocumentsButton.setSelected(false);
        	
            switchToVideos();
        } else if (viewId == R.id.wholegoods_detail_all_button) {
        	mAllButton.setSelected(true);
        	mFeaturesButton.setSelected(false);
        	mVideosButton.setSelected(false);
        	mDocumentsButton.setSelected(false);
        	
            switchToAllResources();
        }
    }
	
    /**
     * This method loads every resources belonging to the current collection
     * and then display them all.
     */
    private void switchToAllResources() {
    	
    	/*
    	 * Callback that will be invoked once all resources have been retrieved
    	 */
    	ResourceLoadCallback callback = new ResourceLoadCallback() {
			@Override
			public void onResourcesReady() {
				// A detail left, or a tab picked, before the three loads ended keeps its panel.
				if (!isAdded() || !mAllButton.isSelected()) {
					return;
				}
				// The combined list holds documents, then videos, then images, and the sort below
				// reorders it with ResourceComparator on FIELD_MIMETYPE. Empty lists are skipped,
				// so with 2 documents, 0 videos and 3 images the list has 5 entries.
				List<AbstractResource> allResources = new ArrayList<AbstractResource>();
				if(Checks.isNotEmpty(mDocuments)) {
					allResources.addAll(mDocuments);
				}
				if(Checks.isNotEmpty(mVideos)) {
					allResources.addAll(mVideos);
				}
				
				if(Checks.isNotEmpty(mImages)) {
					allResources.addAll(mImages);
				}
				
				if(Checks.isNotEmpty(allResources)) {
				    Collections.sort(allResources, new ResourceComparator(ResourceComparator.EnumSortAbstractResource.FIELD_MIMETYPE));
				    CollectionResourceListFragment frg = CollectionResourceListFragment.newInstance(allResources, mCollection);
		            // An update from the list reruns all three chained loads and rebuilds the
		            // combined list.
		            frg.setUpdateListener(new WholegoodsResourcesListFragment.UpdateListener() {
		                @Override
		                public void updateRequired() {
		                    switchToAllResources();
		                }
		            });
				    openFrame(frg, R.id.wholegoods_detail_content_panel);
				} else {
					// The panel shows the empty-state fragment only when all three kinds came back
					// empty.
					openFrameNoContents(R.id.wholegoods_detail_content_panel, R.string.collections_no_resources);
				}
			}
		};
		
    	final DataProvider dp = DataProvider.getInstance();
    	// The loads are nested: images are requested only after documents arrive, and videos only
    	// after images. When onResourcesReady runs, all three fields hold results from this run.
    	dp.loadDocuments(mActivity, mCollection, new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				onDocumentsLoaded((List<Document>) object);
			}
			
			public void onDocumentsLoaded(List<Document> docs) {
				// This stores the loaded list itself, so a later documents tab clears and refills
				// this same list object.
				mDocuments = docs;
		    	dp.loadImages(mActivity, mCollection, new ResultCallback() {
					@Override
					public void onSuccess(Object object) {
						onImagesLoaded((List<Image>) object);
					}
					public void onImagesLoaded(List<Image> images) {
						mImages = images;
				    	dp.loadVideos(mActivity, mCollection, new ResultCallback() {
							@Override
							public void onSuccess(Object object) {
								onVideosLoaded((List<Video>) object);
							}
							
							public void onVideosLoaded(List<Video> vids) {
								mVideos = vids;
								callback.onResourcesReady();
							}
						}, false);
					}
				}, false);
			}
			
		}, false);
    }
    
    /** 
     * This method builds the documents list and then display them all.
     */
    private void switchToDocuments() {
    	// The isAdded check stops a load that finishes after the fragment has left its activity
    	// from calling getString or the child fragment manager, both of which need an attached
    	// fragment.
    	DataProvider.getInstance().loadDocuments(mActivity, mCollection, new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				onDocumentsLoaded((List<Document>) object);
			}
			
			public void onDocumentsLoaded(List<Document> docs) {
				if (!isAdded()) {
					return;
				}
				mDocuments.clear();
        		if(Checks.isNotEmpty(docs)) {
        			mDocuments.addAll(docs);
        			
        			//create the final list
        	        if(Checks.isNotEmpty(mDocuments)) {
        	            // All documents go into a single Docset titled with header_documents. With
        	            // 4 documents, the list fragment gets one entry that wraps all 4.
        	            Docset ds = new Docset();
        	            ds.setTitle(getString(R.string.header_documents));
        	            ds.setDocuments(mDocuments);
        	            List<AbstractResource> allResources = new ArrayList<AbstractResource>();
        	            allResources.add(ds);
                        CollectionResourceListFragment frg = CollectionResourceListFragment.newInstance(allResources, mCollection);
        	            frg.setUpdateListener(new WholegoodsResourcesListFragment.UpdateListener() {
                            @Override
                            public void updateRequired() {
                                // An update from the list reloads only the documents tab.
                                reloadDocuments();
                            }
                        });
    				    openFrame(frg, R.id.wholegoods_detail_content_panel);
        	        }
        		} else {
        			openFrameNoContents(R.id.wholegoods_detail_content_panel, R.string.collections_no_resources_documents);
        		}
        		
			}
			
            private void reloadDocuments() {
                switchToDocuments();
            }
		}, false);
    }
    
    /** 
     * This method builds the features list and then display them all.
     */
    private void switchToFeatures() {
    	
    	DataProvider.getInstance().loadImages(mActivity, mCollection, new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				onImagesLoaded((List<Image>) object);
			}
			
			public void onImagesLoaded(List<Image> images) {
				if (!isAdded()) {
					return;
				}
				mImages.clear();
				// The images are copied into mImages, the list object that the features table
				// fragment receives below.
				mImages.addAll(images);
	        	if(Checks.isNotEmpty(images)) {
	                // The number of columns per page comes from an integer resource, so it can
	                // differ by device configuration.
	                int cpp = mActivity.getResources().getInteger(R.integer.wholegoods_detail_features_columns_per_page);
	                WholegoodsFeaturesTableFragment imagesFrag = WholegoodsFeaturesTableFragment.newInstance(mImages, -1, 
	                        cpp, R.layout.item_wholegoods_detail_features_layout);
	    			openFrame(imagesFrag, R.id.wholegoods_detail_content_panel);
	        	} else {
	                openFrameNoContents(R.id.wholegoods_detail_content_panel, R.string.collections_no_resources_images);
	        	}
			}
    	}, false);
    }
    
    /** 
     * This method builds the videos list and then display them all.
     */
    private void switchToVideos() {
    	DataProvider.getInstance().loadVideos(mActivity, mCollection, new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				onVideosLoaded((List<Video>) object);
			}
			
			public void onVideosLoaded(List<Video> vids) {
				if (!isAdded()) {
					return;
				}
				mVideos.clear();
	            // The videos are copied into mVideos, the list object that the videos table
	            // fragment receives below.
	            mVideos.addAll(vids);
	            if(Checks.isNotEmpty(vids)) {
	                int cpp = mActivity.getResources().getInteger(R.integer.wholegoods_detail_videos_columns_per_page);
	                WholegoodsVideosTableFragment videosFrag = WholegoodsVideosTableFragment.newInstance(mVideos, -1, 
	                        cpp, R.layout.item_wholegoods_detail_videos_layout);
	    			openFrame(videosFrag, R.id.wholegoods_detail_content_panel);
	        	} else {
	                openFrameNoContents(R.id.wholegoods_detail_content_panel, R.string.collections_no_resources_videos);
	        	}
			}
		}, false);
    }
    
    private void openFrame(AbstractFragment frg, int containerViewId) {
    	// Commits to this fragment's child manager, so the tab goes with the detail. Without
    	// addToBackStack, switching tabs adds no back entries. replace removes whatever the
    	// container held, tagged by class name. A load can end after the state was saved; the tab
    	// then shows on resume.
    	FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        
        ft.replace(containerViewId, frg, frg.getClass().getName());
        ft.commitAllowingStateLoss();
    }
    
    private void openFrameNoContents(int containerViewId, int stringId) {
    	// The message is the tab-specific string, a space, and then the shared
    	// collections_no_resources_information string.
    	WholegoodsContentResourcesEmpty etf = WholegoodsContentResourcesEmpty.newInstance(
                getString(stringId) + " " + getString(R.string.collections_no_resources_information));
		openFrame(etf,  containerViewId);
    }
	
    @Override
    public void onAttach(Activity activity) {
        // This Activity overload stores the host so that initLayout and the load callbacks can
        // reach resources and managers through it.
        super.onAttach(activity);
        this.mActivity = activity;
    }
	
}
