/*
 * Shows a product's documents section: a header and model title, a list of tappable links, and an
 * embedded resource list built from docsets. newInstance packs the title, links and docsets into
 * the arguments bundle, and onCreateView reads them back through initLayout. initLayout fills both
 * title views, then calls initDocuments, which places a WholegoodsResourcesListFragment in the
 * child fragment manager. It then calls initLinks, which inflates one row per link or hides the
 * container. Tapping a link row opens its URL with an ACTION_VIEW intent. The resource list can
 * request a rebuild through its update listener, which runs initDocuments again.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractBreadCrumbFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsResourcesListFragment;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Link;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WholegoodsDetailShowcaseDocumentsFragment extends AbstractBreadCrumbFragment {

    /**
     * Argument keys shared by newInstance and initLayout; the writer and reader must use the same
     * key for each value.
     */
    public static String BUNDLE_KEY_DOCSETS = "BUNDLE_KEY_DOCSETS";
    public static String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static String BUNDLE_KEY_LINKS = "BUNDLE_KEY_LINKS";

    private CustomTextView mTextViewNameModel;
    private List<Docset> mDocSets;
    private List<Link> mLinks;
    private LinearLayout mLinksContainer;

    /**
     * The lists are cast to Serializable, so a non-serializable List implementation fails here
     * with ClassCastException, while null lists pass through and are stored as null.
     */
    public static WholegoodsDetailShowcaseDocumentsFragment newInstance(String title, List<Link> links, List<Docset> docsets) {
        WholegoodsDetailShowcaseDocumentsFragment wholegoodsDetailShowcaseDocumentsFragment = new WholegoodsDetailShowcaseDocumentsFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putSerializable(BUNDLE_KEY_DOCSETS, (Serializable) docsets );
        args.putSerializable(BUNDLE_KEY_LINKS, (Serializable) links );
        wholegoodsDetailShowcaseDocumentsFragment.setArguments(args);
        return wholegoodsDetailShowcaseDocumentsFragment;
    }

    private View initLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_wholegoods_detail_showcase_documents, container, false);
        view.findViewById(R.id.wholegoods_detail_showcase_description_title).setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));

        // getArguments() is only filled when the fragment was built through newInstance or had
        // setArguments called.
        String title = getArguments().getString(BUNDLE_KEY_TITLE);
        // За документация
        mLinks = (List<Link>) getArguments().getSerializable(BUNDLE_KEY_LINKS);
        mDocSets = (List<Docset>) getArguments().getSerializable(BUNDLE_KEY_DOCSETS);
        CustomTextView headerTitle = view.findViewById(R.id.wholegoods_detail_showcase_description_title_text);
        headerTitle.setText(title);
        // Линкове
        mLinksContainer = view.findViewById(R.id.wholegoods_detail_links_container);
        // Заглавие над линкове и доки
        mTextViewNameModel = view.findViewById(R.id.wholegoods_detail_product_model_left);
        // The same title string feeds both the colored header and the model title above links and
        // documents.
        mTextViewNameModel.setText(title);
        // Документи
        initDocuments();
        // Линкове
        initLinks(inflater);
        return view;
    }
    /**
     * Инициализиране на линковете
     */
    private void initLinks(LayoutInflater inflater) {
        // When Checks.isNotEmpty rejects the link list, the whole container is hidden instead of
        // being left as an empty block.
        if (Checks.isNotEmpty(mLinks)) {
            for (Link item : mLinks) {
                createLinkItem(inflater, mLinksContainer, item);
            }
        } else {
            mLinksContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Зареждане на всички документи
     */
    protected void initDocuments() {

        final WholegoodsResourcesListFragment wholegoodsResourcesListFragment;

        // Stays null when there are no docsets, so the list fragment receives null rather than an
        // empty list.
        List<AbstractResource> items = null;

        if (Checks.isNotEmpty(mDocSets)) {
            items = new ArrayList<>();
            // Copied into a List<AbstractResource> because generic lists are invariant: a
            // List<Docset> cannot be passed where a List<AbstractResource> is expected, even
            // though Docset is an AbstractResource.
            items.addAll(mDocSets);
        }

        wholegoodsResourcesListFragment = WholegoodsResourcesListFragment.newInstance(items);

        // A rebuild request creates a fresh list fragment from the current mDocSets and replaces
        // the old one under the same tag.
        wholegoodsResourcesListFragment.setUpdateListener(new WholegoodsResourcesListFragment.UpdateListener() {
            @Override
            public void updateRequired() {
                initDocuments();
            }

        });

        // This uses its own child manager, so the list goes with this section. The tag is the
        // class name, so each call replaces the previous list.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.replace(R.id.wholegoods_detail_showcase_documents_container, wholegoodsResourcesListFragment, wholegoodsResourcesListFragment.getClass().getName());

        // commit() only schedules the transaction; the list fragment is attached when the manager
        // next runs pending transactions.
        ft.commit();

    }

    /**
     * Inflating with the container as root but attachToRoot false gives the row
     * LinearLayout.LayoutParams from that container, which the cast further down depends on.
     */
    protected void createLinkItem(LayoutInflater inflater, ViewGroup container, final Link item) {

        View v = inflater.inflate(R.layout.item_home_link, container, false);

        TextView title = v.findViewById(R.id.home_link_title);

        title.setText(item.getTitle());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);

                // The link's URL string is parsed as-is, and the system picks whichever app
                // handles that URI.
                i.setData(Uri.parse(item.getUrl()));

                startActivity(i);
            }
        });

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();

        // Layout param margins are in pixels, so rows are 3 px apart regardless of screen density.
        lp.bottomMargin = 3;
        container.addView(v, lp);
    }

    /**
     * All reading of arguments and building of child views happens on each view creation, so a
     * recreated view rebuilds links and the document list from the bundle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initLayout(inflater, container);
    }
}
