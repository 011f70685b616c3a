/*
 * Renders a flat list of resources as views in one LinearLayout, without an adapter. The resources
 * come from the arguments, which newInstance and subclasses fill through buildArguments.
 * onCreateView first gathers every top-level Image. It then adds a header and document rows for
 * each Docset and a single row for anything else. Tapping a row opens that resource through the
 * bridge; an image opens the hotspot view with the gathered images and the image's index.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.util.Checks;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of mixed resources: a docset is a header followed by its documents; documents,
 * images and videos are rows that open the resource.
 */
public class WholegoodsResourcesListFragment extends AbstractFragment {

    protected static final String BUNDLE_KEY_RESOURCES = "BUNDLE_KEY_RESOURCES";
    private static final String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    public interface UpdateListener {
        void updateRequired();
    }

    /** Asked to rebuild the host when a resource's stored state changes. */
    protected UpdateListener mUpdateListener;
    /**
     * Holds the top-level images in list order so a tapped image can be found by index; documents
     * inside docsets never land here.
     */
    private final List<Image> mImages = new ArrayList<>();

    /**
     * items may be null (nothing to list).
     */
    public static WholegoodsResourcesListFragment newInstance(List<AbstractResource> items) {
        WholegoodsResourcesListFragment fragment = new WholegoodsResourcesListFragment();
        fragment.setArguments(buildArguments(items));
        return fragment;
    }

    /**
     * This is protected so subclass factories can start from the same bundle and add their own
     * keys. Copying into an ArrayList keeps the value serializable, and a null list becomes empty.
     */
    protected static Bundle buildArguments(List<AbstractResource> items) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_RESOURCES, items == null ? new ArrayList<AbstractResource>() : new ArrayList<>(items));
        return args;
    }

    public void setContent(Content content) {
        // This relies on the arguments from newInstance, so call it after the factory.
        getArguments().putSerializable(BUNDLE_KEY_CONTENT, content);
    }

    public void setUpdateListener(UpdateListener listener) {
        mUpdateListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wholegoods_resources_list, container, false);
        LinearLayout rows = mView.findViewById(R.id.wholegoods_resources_list_rows);
        List<AbstractResource> items = (List<AbstractResource>) getArguments().getSerializable(BUNDLE_KEY_RESOURCES);
        // Cleared because onCreateView runs again each time the view is recreated, and the images
        // would otherwise be gathered twice.
        mImages.clear();
        if (items != null) {
            // Images are gathered in a first pass so their order is known before any row is
            // tapped. For [Docset, Image A, Video, Image B] this gives [A, B], and tapping B opens
            // the gallery at index 1.
            for (AbstractResource item : items) {
                if (item instanceof Image) {
                    mImages.add((Image) item);
                }
            }
            for (AbstractResource item : items) {
                if (item instanceof Docset) {
                    addDocset(inflater, rows, (Docset) item);
                } else {
                    addRow(inflater, rows, item);
                }
            }
        }
        return mView;
    }

    private void addDocset(LayoutInflater inflater, LinearLayout rows, Docset docset) {
        // A docset with an empty title adds no header, but its documents still get rows.
        if (Checks.isNotEmpty(docset.getTitle())) {
            TextView header = (TextView) inflater.inflate(R.layout.item_wholegoods_resources_list_header, rows, false);
            header.setText(docset.getTitle());
            rows.addView(header);
        }
        if (docset.getDocuments() != null) {
            for (Document document : docset.getDocuments()) {
                addRow(inflater, rows, document);
            }
        }
    }

    private void addRow(LayoutInflater inflater, LinearLayout rows, final AbstractResource item) {
        View row = inflater.inflate(R.layout.item_wholegoods_resources_list_row, rows, false);
        TextView kind = row.findViewById(R.id.wholegoods_resources_list_row_kind);
        ((TextView) row.findViewById(R.id.wholegoods_resources_list_row_title)).setText(item.getTitle());
        // Only these three types set a label; any other resource keeps the layout's default text.
        if (item instanceof Document) {
            kind.setText(R.string.wholegoods_resource_document);
        } else if (item instanceof Image) {
            kind.setText(R.string.wholegoods_resource_image);
        } else if (item instanceof Video) {
            kind.setText(R.string.wholegoods_resource_video);
        }
        row.setOnClickListener(v -> openResource(item));
        rows.addView(row);
    }

    private void openResource(AbstractResource item) {
        // Taps do nothing while no bridge is attached.
        if (mBridge == null) {
            return;
        }
        if (item instanceof Document) {
            mBridge.showDocument(item.getTitle(), ((Document) item).getUrl());
        } else if (item instanceof Image) {
            // indexOf looks the image up in the first-pass list. Every image row comes from that
            // pass, since docsets contribute only documents.
            mBridge.showHotspotActivity(mImages, mImages.indexOf(item));
        } else if (item instanceof Video) {
            mBridge.showVideo((Video) item);
        }
    }
}
