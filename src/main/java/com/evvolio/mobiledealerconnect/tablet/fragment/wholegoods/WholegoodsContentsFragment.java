/*
 * Lists product contents, sorted by name, as a vertical panel of items each showing a thumbnail, a
 * title and a footer icon. Arguments stored by newInstance are read in onCreate and the views are
 * built in onCreateView. onActivityCreated sets the title, its background for showcase mode and
 * the parent's background. Tapping an image sets mAllowSwitchToDetail and fetches the full content
 * through mBridge; the answer either updates a visible detail fragment or opens a new one chosen
 * by showcase mode and brand. Every callback of that request clears the flag again, and the parent
 * fragment must be an AbstractWholegoodsHomeFragment, as it is cast to one.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsContentsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.model.survey.sort.ComparatorContent;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.GetWholegoodsContentResponse;
import com.evvolio.mobiledealerconnect.common.network.request.WholegoodsContentRequest;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class WholegoodsContentsFragment extends AbstractWholegoodsContentsFragment {

    /**
     * Products panel.
     */
    private LinearLayout mListProducts;

    /**
     * Layout inflater.
     */
    private LayoutInflater mInflater;

    /**
     * Page title.
     */
    protected TextView mPageTitleView;
    
    /**
     * Holds the page title; its background is colored in showcase mode and transparent otherwise.
     */
    protected ViewGroup mTitleContainer;

    /**
     * Handler to synchronize with UI.
     */
    private Handler mHandler = new Handler();

    /**
     * Creates a new instance with the given products, folder, title and description.
     */
    public static WholegoodsContentsFragment newInstance(List<Content> products, Folder folder, String title, String description) {
        final WholegoodsContentsFragment fragment = new WholegoodsContentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PAGE_TITLE, title);
        // The cast needs a list that is Serializable at run time, such as an ArrayList, or it
        // throws ClassCastException.
        bundle.putSerializable(BUNDLE_KEY_ITEMS, (Serializable) products);
        bundle.putSerializable(BUNDLE_KEY_FOLDER, folder);
        bundle.putString(BUNDLE_KEY_PAGE_DESCRIPTION, description);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Called by Android to inflate the Wholegoods contents layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so getViewProduct can inflate items later.
        mInflater = inflater;
        View contentView = mInflater.inflate(R.layout.fragment_wholegoods_product_family_products_home, container, false);
        mListProducts = contentView.findViewById(R.id.wholegoods_products_home_pager);
        mPageTitleView = contentView.findViewById(R.id.wholegoods_home_product_family_title_textview);
        mTitleContainer = contentView.findViewById(R.id.wholegoods_home_product_family_title_container);
        // Runs after onCreate has read mProducts, which the loop in fillBodyProducts iterates.
        fillBodyProducts();
        return contentView;
    }

    /**
     * Called by Android to retrieve extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title or description defaults to the empty string.
        mPageTitle = getArguments().getString(BUNDLE_KEY_PAGE_TITLE,"");
        mDescription = getArguments().getString(BUNDLE_KEY_PAGE_DESCRIPTION,"");
        mProducts = (List<Content>) getArguments().getSerializable(BUNDLE_KEY_ITEMS);
        mFolder = (Folder) getArguments().getSerializable(BUNDLE_KEY_FOLDER);
        if(mProducts != null){
        	 // Sorts the list in place by name before any view is built, so items appear in that
        	 // order.
        	 Collections.sort(mProducts, new ComparatorContent(ComparatorContent.EnumContentField.name));
        }
       
    }

    /**
     * Called by Android after the Activity creation to initialize UI.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run by now, so the title view exists.
        mPageTitleView.setText(mPageTitle);
        boolean showcaseMode = SettingsManager.getShowcaseMode(getActivity());
        // The cast requires the parent to be an AbstractWholegoodsHomeFragment.
        AbstractWholegoodsHomeFragment parentFragment = (AbstractWholegoodsHomeFragment) getParentFragment();
        int backgroundId = GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.bg_home_ih);
        // Only the title bar color depends on showcase mode; the parent background is set the same
        // way in both cases.
        if (showcaseMode) {
        	 mTitleContainer.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
		} else {
			mTitleContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
       
        parentFragment.setBackgroundImage(backgroundId);
    }

    /**
     * Construct layout of products.
     */
    @Override
    public void fillBodyProducts() {
        // Cleared first so a repeated call rebuilds the panel instead of appending duplicates.
        mListProducts.removeAllViews();
        for (Content product: mProducts) {
            View view = getViewProduct(product);
            mListProducts.addView(view);
        }
    }

    /**
     * Builds the view of one product list item.
     */
    private View getViewProduct(Content product) {

        // Inflated without a parent, so layout attributes on the item's root are not applied;
        // fillBodyProducts attaches the view with addView.
        View view = mInflater.inflate(R.layout.wholegoods_product, null);
        TextView productName = view.findViewById(R.id.wholegoods_list_products_product_name);

        ImageView productImage = view.findViewById(R.id.wholegoods_list_products_product_image);
        productImage.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),
                R.drawable.placeholder_image_ih));

        ImageView productFooterIcon = view.findViewById(R.id.wholegoods_list_products_footer_icon);

        View productFooter = view.findViewById(R.id.wholegoods_list_products_footer_product);
        productFooter.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(),
                R.color.defcolor_ih));
               
        // The image view and handler go to ThumbnailLoader after the placeholder has been set.
        ThumbnailLoader.load(getActivity(), mHandler, productImage, product.getThumbnail());
        productName.setText(product.getTitle());
           
        // The footer icon's drawable is set for this product before its click listener is
        // attached.
        FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonContent(product, productFooterIcon);

        productFooterIcon.setOnClickListener(getDownloadButtonOnClickListener(product, productFooterIcon));
        // The flag is set before the request so its answer may open a new detail fragment; the
        // labels are joined into one string for the tracking event.
        productImage.setOnClickListener((view1) -> {
        	mAllowSwitchToDetail = true;
        	performGetWholegoodsContent(product);
        	String labels = Checks.join(getLabels());
            MixpanelManager.getInstance().trackWholegoodsContentShowed(product.getId(), labels, product.getTitle());
        	
        });
        return view;
    }

    /**
     * Get the product content to construct the wholegoods item detail fragment.
     */
    @Override
    public void performGetWholegoodsContent(final Content product) {

        // The wheel is shown here and hidden only in the performed and failed callbacks, and there
        // only when mBridge is not null.
        mBridge.showProgressWheel();

        mBridge.getWholegoodsContent(product.getId(), product.getContentService(),
                new WholegoodsContentRequest.WholegoodsContentCallback(mHandler) {

                    @Override
                    public void getWholegoodsContentSynchroFinished(Content product, Content productTranslate) {
                    	// Only the flag is cleared here, so a later performed answer can still
                    	// update a visible detail but cannot open a new one.
                    	mAllowSwitchToDetail = false;
                    }

                    @Override
                    public void getWholegoodsContentPerformed(GetWholegoodsContentResponse getWholegoodsContentResponse) {
                        // A list left before the answer came adds no crumb and opens nothing.
                        if (isAdded()) {
                            ((AbstractWholegoodsHomeFragment) getParentFragment()).createBreadcrumb(product.getTitle());
                        }
                        // Runs even when the fragment is no longer added; switchToDetailFragment
                        // checks getFragmentManager for null itself.
                        switchToDetailFragment(getWholegoodsContentResponse.getContent());
                        if (mBridge != null) {
                            mBridge.hideProgressWheel();
                        }
                        // Cleared only after the switch, because switchToDetailFragment reads the
                        // flag.
                        mAllowSwitchToDetail = false;
                    }

                    @Override
                    public void getWholegoodsContentFailed(int error) {
                        if (mBridge != null) {
                            mBridge.hideProgressWheel();
                            String errorLabel = getResources().getString(R.string.label_error);
                            // error is a string resource id, turned into text before the dialog is
                            // shown.
                            String errorMessage = getResources().getString(error);
                            mBridge.showGenericErrorDialog(errorLabel, errorMessage);
                        }
                        mAllowSwitchToDetail = false;
                    }

                    @Override
                    public void getWholegoodsContentFailed(String errorMessage) {
                        if (mBridge != null) {
                            mBridge.hideProgressWheel();
                            String error = getResources().getString(R.string.label_error);
                            mBridge.showGenericErrorDialog(error, errorMessage);
                        }
                        mAllowSwitchToDetail = false;
                    }
                });
    }

    
    @Override
    protected void switchToDetailFragment(Content product) {
    	super.switchToDetailFragment(product);
    	// The brand id picks between the two non-showcase detail layouts; getCurrentProfile must
    	// not be null.
    	String brandId = SessionDataManager.getInstance().getCurrentProfile().getDealerBrandId();
        // The lookup tag is the abstract detail class name, while the replace below tags with the
        // new fragment's superclass name; they match when a detail class directly extends
        // AbstractWholegoodsDetailFragment.
        final String currentPageTag = AbstractWholegoodsDetailFragment.class.getName();
        if (getFragmentManager() != null) {
            AbstractFragment currentPage = (AbstractFragment) getFragmentManager().findFragmentByTag(currentPageTag);

            // A visible detail is updated in place whatever the flag says; a new one is opened
            // only when mAllowSwitchToDetail is true.
            if (currentPage != null && currentPage.isVisible()) {
                ((AbstractWholegoodsDetailFragment) currentPage).update(product);
            } else if(mAllowSwitchToDetail) {
            	
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Added to the back stack so back returns to this list.
                ft.addToBackStack(null);

                AbstractWholegoodsDetailFragment fragment;
                
                if (SettingsManager.getShowcaseMode(getActivity())) {
                	fragment = WholegoodsDetailShowcaseFragment.newInstance(product); 
				} else {
					// Outside showcase mode one brand id gets the one-list detail; every other
					// brand gets the standard detail.
					fragment = "caseih".equals(brandId) ? WholegoodsOneListDetailFragment.newInstance(product) : WholegoodsDetailFragment.newInstance(product);
				}
                ft.replace(R.id.fragment_wholegoods_main_home_container, fragment,
                		fragment.getClass().getSuperclass().getName());
                // commitAllowingStateLoss lets a callback that arrives after the state was saved
                // still commit, where commit would throw.
                ft.commitAllowingStateLoss();
            }
        }
    }
}
