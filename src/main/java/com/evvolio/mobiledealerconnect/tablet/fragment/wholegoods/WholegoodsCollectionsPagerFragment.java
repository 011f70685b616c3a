/*
 * Shows the current profile's collections in a pager. onActivityCreated builds two listeners for
 * the pager adapter. The click listener pushes a detail or showcase fragment into the parent's
 * container with a back-stack entry and a breadcrumb. The delete listener reloads the list through
 * DataProvider. The first load goes through mBridge. Both loads refill the inherited mItems before
 * handing them to mPagerAdapter.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractBreadCrumbFragment;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider.ResultCallback;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.adapter.WholegoodsCollectionsTreePagerAdapter;

import java.util.List;

public class WholegoodsCollectionsPagerFragment extends WholegoodsPagerFragment<Collection> {
	
	private Handler mHandler = new Handler();
	
	/** 
     * Instantiated and set up this fragment.
     * @param title is the page title
     * @return instance of this fragment.
     */
	public static WholegoodsCollectionsPagerFragment newInstance(String title) {
		WholegoodsCollectionsPagerFragment fr = new WholegoodsCollectionsPagerFragment();
		
		Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_PAGE_TITLE, title);
        fr.setArguments(args);
		
		return fr;
	}
	
	/**
	 * Handle activity initialization.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        
        final WholegoodsCollectionsTableFragment.OnCollectionClickListener onCollectionClickListener = new WholegoodsCollectionsTableFragment.OnCollectionClickListener() {
			@Override
			public void onCollectionClick(final Collection coll) {
				// A click records the folder title with MixpanelManager, hides the parent's footer
				// and adds a breadcrumb for the collection.
				MixpanelManager.getInstance().trackCollectionFolderClick(coll.getTitle());
				
				((AbstractWholegoodsHomeFragment) getParentFragment()).forceHideFooter();
				((AbstractWholegoodsHomeFragment) getParentFragment()).addBreadcrumbItem(coll.getTitle(), new AbstractBreadCrumbFragment.BreadcrumbItemClickListener() {
					@Override
					public void onBreadcrumbItemClick(View view, int currentIdx, int clickedIdx) {
						// One parent back-stack entry is popped for each level between the current
						// and the clicked breadcrumb. With current 3 and clicked 1, the loop runs
						// for i=3 and i=2, so it pops twice.
						for(int i=currentIdx; i>clickedIdx; i--) {
							try {
							    ((AbstractWholegoodsHomeFragment) getParentFragment()).
								    getChildFragmentManager().popBackStackImmediate();
							} catch(IllegalStateException ise) {
								Logger.error(ise.getLocalizedMessage(), ise);
							}
						}
					}
				});

				AbstractFragment frg;
	            // The showcase-mode setting decides whether a showcase or a detail fragment opens
	            // for the collection.
	            if(SettingsManager.getShowcaseMode(getActivity())) {
	                frg = WholegoodsCollectionsShowcaseFragment.newInstance(coll);
	            } else {
	                frg = WholegoodsCollectionsDetailFragment.newInstance(coll);
	            }
				final FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
				// The back-stack entry is what the breadcrumb pops and the detail's delete pop
				// remove, which brings the pager back.
				ft.addToBackStack(null);
				ft.replace(R.id.fragment_wholegoods_main_home_container, frg, frg.getClass().getName());
				ft.commit();
			}
		};
		
		final WholegoodsCollectionsTableFragment.OnDeleteListener onDeleteListener = new WholegoodsCollectionsTableFragment.OnDeleteListener() {
			@Override
			public void onDeleted() {
				final Profile currentProfile = SessionDataManager.getInstance().getCurrentProfile();
				// After a delete the list is reloaded from DataProvider for the current profile
				// and passed to the adapter with no check on the view.
				DataProvider.getInstance().loadCollections(getActivity(), currentProfile, new ResultCallback() {
					@Override
					public void onSuccess(Object object) {
						onCollectionsLoaded((List<Collection>) object);
					}
					
					public void onCollectionsLoaded(List<Collection> collections) {
						mItems.clear();
						mItems.addAll(collections);
						mPagerAdapter.setItems(mItems);
					}
				}, false);
			}
		};
		
		final Profile currentProfile = SessionDataManager.getInstance().getCurrentProfile();
		mBridge.getCollections(new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				onCollectionsLoaded((List<Collection>) object);
			}
			
			public void onCollectionsLoaded(List<Collection> collections) {
                mItems.clear();
                mItems.addAll(collections);
                // Once the view is gone its pager has saved the pages it holds; the next view loads again.
                if (getView() != null) {
                    mPagerAdapter.setItems(mItems);
                }
			}
		}, currentProfile);
        
		// The adapter uses this fragment's child fragment manager, so its pages are nested inside
		// this fragment.
		mPagerAdapter = new WholegoodsCollectionsTreePagerAdapter(
				getActivity(), 
				getChildFragmentManager(), 
				mItems, 
				onCollectionClickListener, 
				onDeleteListener);
		mPager.setAdapter(mPagerAdapter);
		mPageTitleView.setText(mPageTitle);
	}

}
