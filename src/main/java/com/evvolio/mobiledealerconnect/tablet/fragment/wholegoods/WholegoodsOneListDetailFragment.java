/*
 * Shows one Content item in detail: a thumbnail, the title in two places, a download button, a
 * nested WholegoodsListDetailFragment for the body, and a list of web links. The Content arrives
 * through the argument bundle each time the view is built, and update later swaps it and, while
 * visible, refreshes the nested fragment and the links. The close button removes the last
 * breadcrumb of the parent home fragment and pops the parent's back stack, so this fragment must
 * be a child of an AbstractWholegoodsHomeFragment; onResume relies on the same parent to hide its
 * footer.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsListDetailFragment;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.tablet.R;

public class WholegoodsOneListDetailFragment extends AbstractWholegoodsDetailFragment {

    /**
     * Container and inflater from the last onCreateView, kept so update can rebuild the links
     * later.
     */
    private View mContainer;

    private LayoutInflater mInflater;

    private LinearLayout mLinksContainer;

    /**
     * Argument key for the serialized Content read back in initLayout.
     */
    public static String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    /**
     * Stores the Content as a Serializable argument, so it can be read back whenever the view is
     * built again.
     */
    public static WholegoodsOneListDetailFragment newInstance(final Content content) {
        WholegoodsOneListDetailFragment fragment = new WholegoodsOneListDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CONTENT, content);
        fragment.setArguments(args);

        return fragment;
    }

    private View initLayout(final LayoutInflater inflater, final ViewGroup container) {
        mInflater = inflater;
        mContainer = container;

        View view = inflater.inflate(R.layout.fragment_wg_one_list_details, container, false);

        view.findViewById(R.id.view1_fragment_wholegoods_item_detail)
            .setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));

        // Reads the Content from the arguments on every view build, so a value set by update while
        // the view was gone is replaced here.
        mContent = (Content) getArguments().getSerializable(BUNDLE_KEY_CONTENT);

        ImageView productImageImageView = view.findViewById(R.id.wholegoods_detail_product_image);
        // The image view may be absent from the layout; when present the placeholder is set first,
        // then ThumbnailLoader is started with a Handler made on this thread.
        if (productImageImageView != null) {
            productImageImageView.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.placeholder_image_ih));
            ThumbnailLoader.load(getActivity(),
                    new Handler(),
                    productImageImageView,
                    mContent.getThumbnail());
        }

        TextView title = view.findViewById(R.id.wholegoods_detail_product_model_left);
        title.setText(mContent.getTitle());

        TextView modelName = view.findViewById(R.id.wholegoods_detail_product_model_main_header);
        modelName.setText(mContent.getTitle());

        downloadButton = view.findViewById(R.id.wholegoods_detail_download_button);

        // The inherited downloadButton gets its drawable from FavoritesManager for this content.
        FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonContent(mContent, downloadButton);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The nested detail is tagged "TAG"; update looks it up by that tag.
        ft.replace(R.id.wholegoods_detail_content_panel,
                WholegoodsListDetailFragment.getInstance(mContent, null), "TAG");

        ft.commit();

        mLinksContainer = view.findViewById(R.id.wholegoods_detail_links_container);
        updateLinks(inflater, view);

        view.findViewById(R.id.wholegoods_detail_close_button).setOnClickListener(v -> {
            try {
                AbstractWholegoodsHomeFragment homeFragment = (AbstractWholegoodsHomeFragment) getParentFragment();
                homeFragment.removeLastBreadcrumbItem();
                // popBackStackImmediate throws IllegalStateException once the activity has saved
                // its state; that case is only logged, after the breadcrumb has already been
                // removed.
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            } catch (IllegalStateException e) {
                Logger.error(e.getMessage(), e);
            }
        });

        return view;
    }

    private void updateLinks(final LayoutInflater inflater, final View view) {

        // Cleared first so a repeated call replaces the links instead of adding them again.
        mLinksContainer.removeAllViews();
        // The web label shows only when there is at least one link; with none it is GONE and the
        // container stays empty.
        if (mContent.getLinks().size() > 0) {
            for (Link link : mContent.getLinks()) {
                createLinkItem(inflater, mLinksContainer, link);
            }
            view.findViewById(R.id.wholegoods_detail_on_the_web_label).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.wholegoods_detail_on_the_web_label).setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        return initLayout(inflater, container);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The count is read again on each pass, but popBackStack only queues the pop, so one pop
        // is queued per entry present when the loop starts.
        for (int i = 0; i < getChildFragmentManager().getBackStackEntryCount(); i++) {
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        ((AbstractWholegoodsHomeFragment)this.getParentFragment()).forceHideFooter();
        super.onResume();
    }

    private void createLinkItem(final LayoutInflater inflater, final ViewGroup containerItem, final Link link) {
        // Inflating with the container as root but not attached gives the view LinearLayout
        // params, which the cast below relies on; the container passed in is mLinksContainer.
        View linkItem = inflater.inflate(R.layout.item_home_link, containerItem, false);

        ((TextView)linkItem.findViewById(R.id.home_link_title)).setText(link.getTitle());

        linkItem.setOnClickListener((final View view) -> {

            final Intent i = new Intent(Intent.ACTION_VIEW);
            // The link URL is parsed as it is and sent to whatever app handles ACTION_VIEW;
            // startActivity throws if none does.
            i.setData(Uri.parse(link.getUrl()));
            startActivity(i);

        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linkItem.getLayoutParams();
        // A 3 pixel gap under each link, in raw pixels rather than dp.
        layoutParams.bottomMargin = 3;

        containerItem.addView(linkItem, layoutParams);
    }

    @Override
    public void update(final Content content) {
        mContent = content;

        // When not visible only mContent changes; the nested fragment and the links keep showing
        // the previous content.
        if (isVisible()) {
            WholegoodsListDetailFragment wholegoodsContentDetailFragment =
                    (WholegoodsListDetailFragment) getChildFragmentManager().findFragmentByTag("TAG");

            // Found by the "TAG" tag set in initLayout.
            wholegoodsContentDetailFragment.update(mContent);

            updateLinks(mInflater, mContainer);
        }

    }

}
