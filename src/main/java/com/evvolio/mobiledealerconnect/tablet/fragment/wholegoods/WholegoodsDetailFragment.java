/*
 * Shows the tablet detail page for one Content item. The header holds a thumbnail, the title, a
 * collapsible one-line description and a list of web links, and below it sits a tabbed content
 * area. Each tab button goes through manageTabButtons, which selects that button and calls one
 * switchTo method. The documents, features and videos tabs each replace the child fragment in the
 * content panel, or show a "coming soon" fragment when their list is empty. The description tab
 * hides that panel and shows the description layout instead. _currentFragmentId remembers the open
 * tab so update can rebuild it from new content, and the documents tab opens first.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsContentResourcesEmpty;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsFeaturesTableFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsResourcesListFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsVideosTableFragment;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WholegoodsDetailFragment extends AbstractWholegoodsDetailFragment {

    /**
     * Argument key: newInstance stores the serialized Content under it and initLayout reads it
     * back.
     */
    public static String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    private View _container;
    private LayoutInflater _inflater;
    private View _documentsButton;
    private View _videosButton;
    private View _featuresButton;
    private View _descriptionButton;
    private AbstractFragment _currentFragment;
    private int _currentFragmentId;
    private View mDescriptionContainer;
    private ImageView mDescriptionImage;
    private TextView mDescriptionText;
    private View mContentBackground;
    private View mContentPanel;
    /**
     * True while the description layout stands in for the content panel and left panel; only
     * showDescriptionLayout sets it.
     */
    private boolean mIsDescriptionVisible = false;
    /**
     * Whether the header description currently spans several lines; the more button flips it.
     */
    private boolean mIsDescriptionExpanded = false;

    private View mLeftPanel;
    private View mMoreButton;
    /**
     * Line count of the description, taken on its first layout pass; the flag below stops later
     * passes from counting again.
     */
    private int mDescriptionLines = 0;
    private boolean mDescriptionLinesCountOk = false;

    private LinearLayout mLinksContainer;

    /**
     * Puts the content in the fragment arguments, so it is restored with the fragment and read in
     * initLayout.
     */
    public static WholegoodsDetailFragment newInstance(Content content) {
        WholegoodsDetailFragment fragment = new WholegoodsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_CONTENT, content);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the whole view. It keeps the inflater and container so update can call updateLinks
     * later, reads the Content, fills the header, wires the tabs, opens the documents tab, adds
     * the links and wires the close button.
     */
    private View initLayout(LayoutInflater inflater, ViewGroup container) {
        _inflater = inflater;
        _container = container;

        View layout = inflater.inflate(R.layout.fragment_wholegoods_item_detail, container, false);

        layout.findViewById(R.id.view1_fragment_wholegoods_item_detail).setBackgroundColor(
                GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));

        // mContent must be set here, before any code below reads it.
        mContent = (Content) getArguments().getSerializable(BUNDLE_KEY_CONTENT);

        ImageView mainImage = layout.findViewById(R.id.wholegoods_detail_product_image);
        if(mainImage != null){
            // The placeholder shows until ThumbnailLoader replaces it with the content thumbnail.
            mainImage.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),
                    R.drawable.placeholder_image_ih));
            ThumbnailLoader.load(getActivity(), new Handler(), mainImage, mContent.getThumbnail());
        }

        TextView modelText = layout.findViewById(R.id.wholegoods_detail_product_model_left);
        modelText.setText(mContent.getTitle());

        modelText = layout.findViewById(R.id.wholegoods_detail_product_model_main_header);
        modelText.setText(mContent.getTitle());

        downloadButton = layout.findViewById(R.id.wholegoods_detail_download_button);
        mMoreButton = layout.findViewById(R.id.wholegoods_detail_product_more_button);
        // FavoritesManager picks the download button's drawable for this content.
        FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonContent(mContent,
                downloadButton);
        // The line count is only known after the text has been laid out, so the "more" button is
        // set up in the layout listener below, not here. A view made again counts its lines again.
        mDescriptionLinesCountOk = false;
        mIsDescriptionExpanded = false;
        final TextView description = layout.findViewById(R.id.wholegoods_detail_product_description);

        // This watcher only logs and changes no state.
        description.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log("MORE DESCRIPTION: onFilterChanged " + s.toString() + " lines = " + description.getLineCount() + " CCC");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.log("MORE DESCRIPTION: beforeTextChanged" + s.toString() + " lines = " + description.getLineCount() + " CCC");

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("MORE DESCRIPTION: afterTextChanged" + s.toString() + " lines = " + description.getLineCount() + " CCC");
            }
        });

        description.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.log("MORE DESCRIPTION: lines = " + description.getLineCount() + " text = " + description.getText().toString());

                // setSingleLine below causes another layout pass, in which getLineCount reports 1.
                // Without this flag that pass would hide the more button again. For example, 4
                // lines shows the button and collapses the text to one line, and the next pass,
                // reporting 1, is skipped.
                if (!mDescriptionLinesCountOk) {
                    mDescriptionLines = description.getLineCount();

                    // More than one line shows the button and starts collapsed; one line or none
                    // hides it.
                    if (mDescriptionLines > 1) {
                        mMoreButton.setVisibility(View.VISIBLE);
                        mMoreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An expanded description collapses to one line and the button
                                // reads "more"; otherwise it expands and reads "less". The flag
                                // flips only after the change.
                                if (mIsDescriptionExpanded) {
                                    description.setSingleLine(true);
                                    ((Button)v).setText(getString(R.string.more_upper_case));
                                } else {
                                    description.setSingleLine(false);
                                    ((Button)v).setText(getResources().getString(R.string.less_upper_case));
                                }

                                mIsDescriptionExpanded = !mIsDescriptionExpanded;
                            }
                        });

                        description.setSingleLine(true);
                    } else {
                        mMoreButton.setVisibility(View.GONE);
                        description.setSingleLine();
                    }
                    mDescriptionLinesCountOk = true;
                }
            }
        });

        // The raw description decides whether any text is set, while the text shown is
        // Checks.getDescriptionText trimmed. With no text the view keeps its layout text, and the
        // layout listener still counts its lines.
        String text = mContent.getDescription().getDescription();

        if(description != null && Checks.hasText(text)){
            description.setText(Checks.getDescriptionText(mContent.getDescription()).trim());
            Logger.log("MORE DESCRIPTION: text setted text = "  + Checks.getDescriptionText(mContent.getDescription()).trim());
        }

        GUIManager.setBackgroundCustomShape(mMoreButton, getActivity());

        _documentsButton = layout.findViewById(R.id.wholegoods_detail_documents_button);
        // Each tab listener passes its own button's id to manageTabButtons.
        _documentsButton.setOnClickListener(getTabClickListener(_documentsButton));

        _featuresButton = layout.findViewById(R.id.wholegoods_detail_features_button);
        _featuresButton.setOnClickListener(getTabClickListener(_featuresButton));

        _videosButton = layout.findViewById(R.id.wholegoods_detail_videos_button);
        _videosButton.setOnClickListener(getTabClickListener(_videosButton));

        _descriptionButton = layout.findViewById(R.id.wholegoods_detail_description_button);

        // The layout may have no description tab, so it is null-checked here and in
        // manageTabButtons.
        if(_descriptionButton != null) {
            _descriptionButton.setOnClickListener(getTabClickListener(_descriptionButton));
        }

        // The documents tab is the starting tab.
        manageTabButtons(_documentsButton.getId());

        mLinksContainer = layout.findViewById(R.id.wholegoods_detail_links_container);

        updateLinks(inflater, layout);

        View closeButton = layout.findViewById(R.id.wholegoods_detail_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the parent's last breadcrumb item, then pops the parent's child back
                // stack at once to leave this page. popBackStackImmediate throws
                // IllegalStateException once state has been saved, and that is only logged.
                try {
                    ((AbstractWholegoodsHomeFragment) getParentFragment()).removeLastBreadcrumbItem();
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } catch (IllegalStateException ex) {
                    Logger.error(ex.getMessage(), ex);
                }
            }
        });

        mContentPanel = layout.findViewById(R.id.wholegoods_detail_content_panel);

        return layout;
    }

    /**
     * Removes all rows before adding new ones, so repeated calls from update don't duplicate
     * links. The "on the web" label shows only when there is at least one link.
     */
    private void updateLinks(LayoutInflater inflater, View view) {
        mLinksContainer.removeAllViews();
        if (mContent.getLinks().size() > 0) {
            for (final Link link : mContent.getLinks()) {
                createLinkItem(inflater, mLinksContainer, link);
            }
            view.findViewById(R.id.wholegoods_detail_on_the_web_label).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.wholegoods_detail_on_the_web_label).setVisibility(View.GONE);
        }
    }

    /**
     * The listener reports the captured button's id, not the id of the clicked view v.
     */
    private View.OnClickListener getTabClickListener(final View view){
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manageTabButtons(view.getId());
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initLayout(inflater, container);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // popBackStack is asynchronous, so the count stays the same during the loop, and one pop
        // is queued for each entry on the stack.
        for(int i = 0 ; i < getChildFragmentManager().getBackStackEntryCount(); i++){
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * Asks the parent home fragment to hide its footer before the normal resume work. The parent
     * must be an AbstractWholegoodsHomeFragment for the cast to hold.
     */
    @Override
    public void onResume() {
        ((AbstractWholegoodsHomeFragment) getParentFragment()).forceHideFooter();
        super.onResume();
    }

    private void createLinkItem(LayoutInflater inflater, ViewGroup parent, final Link link) {
        // Inflating with the parent gives the row LinearLayout params, which the cast below relies
        // on. Each row gets a 3-pixel bottom margin, and a tap opens the link URL with
        // ACTION_VIEW.
        View layout = inflater.inflate(R.layout.item_home_link, parent, false);

        TextView title = layout.findViewById(R.id.home_link_title);
        title.setText(link.getTitle());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link.getUrl()));
                startActivity(i);
            }
        });

        LinearLayout.LayoutParams itemLayoutDetails = (LinearLayout.LayoutParams) layout.getLayoutParams();
        itemLayoutDetails.bottomMargin = 3;

        parent.addView(layout, itemLayoutDetails);

    }

    /**
     * Selects exactly one button, then switches the panel. An id that matches none of the four
     * does nothing.
     */
    private void manageTabButtons(int selectedTab){
        if(selectedTab == R.id.wholegoods_detail_documents_button){
            _featuresButton.setSelected(false);
            _videosButton.setSelected(false);
            _documentsButton.setSelected(true);
            if(_descriptionButton != null)
                _descriptionButton.setSelected(false);
            switchToDocuments();
        }else if(selectedTab == R.id.wholegoods_detail_features_button){
            _featuresButton.setSelected(true);
            _videosButton.setSelected(false);
            _documentsButton.setSelected(false);
            if(_descriptionButton != null)
                _descriptionButton.setSelected(false);
            switchToFeatures();
        }else if(selectedTab == R.id.wholegoods_detail_videos_button){
            _featuresButton.setSelected(false);
            _videosButton.setSelected(true);
            _documentsButton.setSelected(false);
            if(_descriptionButton != null)
                _descriptionButton.setSelected(false);
            switchToVideos();
        }else if(selectedTab == R.id.wholegoods_detail_description_button) {
            _featuresButton.setSelected(false);
            _videosButton.setSelected(false);
            _documentsButton.setSelected(false);
            if(_descriptionButton != null)
                _descriptionButton.setSelected(true);
            switchToDescription();
        }
    }

    private void switchToDocuments() {

        // Leaves the description layout first, so the panel that gets the new fragment is visible.
        if(mIsDescriptionVisible) {
            showDescriptionLayout(false);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (Checks.isNotEmpty(mContent.getDocsets())) {
            // Sorts the content's docsets in place with the default comparator, then copies them
            // into the AbstractResource list the list fragment takes.
            Collections.sort(mContent.getDocsets(), new ResourceComparator());

            List<AbstractResource> documents = new ArrayList<>();
            documents.addAll(mContent.getDocsets());

            WholegoodsResourcesListFragment fragment;
            fragment = WholegoodsResourcesListFragment.newInstance(documents);
            fragment.setContent(mContent);
            // When the list fragment asks for an update, the whole page rebuilds through update
            // with the current content.
            fragment.setUpdateListener(new WholegoodsResourcesListFragment.UpdateListener() {
                @Override
                public void updateRequired() {
                    update(mContent);
                }
            });
            transaction.replace(R.id.wholegoods_detail_content_panel, fragment, fragment.getClass().getName());
            _currentFragment = fragment;
        } else {
            WholegoodsContentResourcesEmpty fragment = WholegoodsContentResourcesEmpty.newInstance(
                    getResources().getString(R.string.wholegoods_content_coming_soon));
            transaction.replace(R.id.wholegoods_detail_content_panel, fragment, fragment.getClass().getName());
            _currentFragment = fragment;
        }
        // commitAllowingStateLoss lets the switch go ahead even after the fragment state has been
        // saved.
        transaction.commitAllowingStateLoss();
        _currentFragmentId = R.id.wholegoods_detail_documents_button;
    }

    private void switchToFeatures() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if(mIsDescriptionVisible) {
            showDescriptionLayout(false);
        }

        if(Checks.isNotEmpty(mContent.getImages())){
            // Images are sorted by name. The column count comes from an integer resource, and -1
            // is passed as the row count.
            Collections.sort(mContent.getImages(), new ResourceComparator(ResourceComparator.EnumSortAbstractResource.FIELD_NAME));
            int columns = getActivity().getResources().getInteger(R.integer.wholegoods_detail_features_columns_per_page);
            int rows = -1;
            WholegoodsFeaturesTableFragment tableFragment =
                    WholegoodsFeaturesTableFragment.newInstance(
                            mContent.getImages(),
                            rows,
                            columns,
                            R.layout.item_wholegoods_detail_features_layout);
            tableFragment.setContent(mContent);
            transaction.replace(R.id.wholegoods_detail_content_panel, tableFragment, tableFragment.getClass().getName());
            _currentFragment = tableFragment;
        }else{
            WholegoodsContentResourcesEmpty fragment = WholegoodsContentResourcesEmpty.newInstance(
                    getResources().getString(R.string.wholegoods_content_coming_soon));
            transaction.replace(R.id.wholegoods_detail_content_panel, fragment, fragment.getClass().getName());
            // In the empty case this tab leaves _currentFragment null, while the documents tab
            // stores its empty fragment there.
            _currentFragment = null;
        }
        transaction.commitAllowingStateLoss();
        _currentFragmentId = R.id.wholegoods_detail_features_button;
    }

    private void switchToVideos() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if(mIsDescriptionVisible) {
            showDescriptionLayout(false);
        }

        if(Checks.isNotEmpty(mContent.getVideos())){
            Collections.sort(mContent.getVideos(), new ResourceComparator(ResourceComparator.EnumSortAbstractResource.FIELD_NAME));
            int columns = getActivity().getResources().getInteger(R.integer.wholegoods_detail_videos_columns_per_page);
            int rows = -1;
            WholegoodsVideosTableFragment tableFragment = WholegoodsVideosTableFragment.newInstance(
                    mContent.getVideos(),
                    rows,
                    columns,
                    R.layout.item_wholegoods_detail_videos_layout);
            tableFragment.setContent(mContent);
            transaction.replace(R.id.wholegoods_detail_content_panel, tableFragment, tableFragment.getClass().getName());
            _currentFragment = tableFragment;
        }else {

            WholegoodsContentResourcesEmpty fragment = WholegoodsContentResourcesEmpty.newInstance(
                    getResources().getString(R.string.wholegoods_content_coming_soon));
            transaction.replace(R.id.wholegoods_detail_content_panel, fragment, fragment.getClass().getName());
            _currentFragment = null;
        }
        transaction.commitAllowingStateLoss();
        _currentFragmentId = R.id.wholegoods_detail_videos_button;
    }
    /**
     * No child fragment is replaced here, so the last one stays in the hidden panel. The content
     * image path is appended to a fixed base address, and the raw description is shown without the
     * Checks.getDescriptionText step the header uses.
     */
    private void switchToDescription() {

        showDescriptionLayout(true);

        ImageLoader.getInstance().displayImage("https://portal.example/" + mContent.getImage(), mDescriptionImage);
        mDescriptionText.setText(mContent.getDescription().getDescription());

        _currentFragmentId = R.id.wholegoods_detail_description_button;
    }

    /**
     * The description container always has the opposite visibility to the background, the content
     * panel and the left panel.
     */
    private void showDescriptionLayout(boolean isVisible) {

        if(isVisible) {
            mDescriptionContainer.setVisibility(View.VISIBLE);
            mContentBackground.setVisibility(View.GONE);
            mContentPanel.setVisibility(View.GONE);
            mLeftPanel.setVisibility(View.GONE);
        } else {
            mDescriptionContainer.setVisibility(View.GONE);
            mContentBackground.setVisibility(View.VISIBLE);
            mContentPanel.setVisibility(View.VISIBLE);
            mLeftPanel.setVisibility(View.VISIBLE);
        }

        mIsDescriptionVisible = isVisible;
    }

    /**
     * The new content is always stored. Only a visible fragment rebuilds its current tab and links
     * now; a hidden one uses the new content the next time a tab is chosen. updateLinks looks up
     * the label inside _container, the container given to onCreateView.
     */
    @Override
    public void update(Content selectedContent) {
        mContent = selectedContent;
        if(isVisible()) {
            manageTabButtons(_currentFragmentId);
            updateLinks(_inflater, _container);
        }
    }

}
