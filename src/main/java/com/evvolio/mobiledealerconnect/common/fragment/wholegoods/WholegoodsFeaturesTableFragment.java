/*
 * Fills a TableFragment grid with images. Each cell shows an image's title and thumbnail, and a
 * tap hands the whole item list and the tapped position to the bridge's hotspot view. newInstance
 * passes all the layout choices through init, and createRowItem adds the image data to the base
 * cell.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;

import java.util.List;

/**
 * Grid of a product's (or a collection's) feature images; a tap opens the hotspot gallery at it.
 */
public class WholegoodsFeaturesTableFragment extends TableFragment<Image> {

    private static final String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    public static WholegoodsFeaturesTableFragment newInstance(List<Image> images, int rows, int columns, int itemLayoutId) {
        WholegoodsFeaturesTableFragment fragment = new WholegoodsFeaturesTableFragment();
        fragment.init(images, rows, columns, itemLayoutId);
        return fragment;
    }

    /**
     * The product the images belong to; a collection's images have none.
     */
    public void setContent(Content content) {
        // This relies on the arguments that init set, so call it after newInstance.
        getArguments().putSerializable(BUNDLE_KEY_CONTENT, content);
    }

    @Override
    protected OnTableItemClickListener getOnTableItemClickListener() {
        return (view, item, position) -> {
            if (mBridge != null) {
                // The full list and the position are passed so the gallery can open at the tapped
                // image; nothing happens when no bridge is attached.
                mBridge.showHotspotActivity(mItems, position);
            }
        };
    }

    @Override
    protected View createRowItem(TableRow row, int position) {
        View item = super.createRowItem(row, position);
        Image image = getItem(position);
        TextView title = item.findViewById(R.id.item_wholegoods_detail_features_title);
        // Both views are optional: an item layout without the title or image id is left as
        // inflated.
        if (title != null) {
            title.setText(image.getTitle());
        }
        ImageView picture = item.findViewById(R.id.item_wholegoods_detail_features_image);
        if (picture != null) {
            // Each cell starts its own thumbnail load into the image view.
            ThumbnailLoader.load(getActivity(), new Handler(), picture, image.getThumbnail());
        }
        return item;
    }
}
