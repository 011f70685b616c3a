package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.model.Content;

/**
 * Base of the product detail screens. Every detail class extends it directly: the contents list
 * tags and finds the visible detail by this class name.
 */
public abstract class AbstractWholegoodsDetailFragment extends AbstractFragment {

    protected Content mContent;
    /** Assigned by the subclass layout; the showcase detail has none. */
    protected ImageView downloadButton;

    public abstract void update(Content content);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(v -> {
                final ImageView button = downloadButton;
                button.setEnabled(false);
                FavoritesManager.getInstance(getActivity()).doFavoriteUnfavoriteContent(mContent, new FavoritesManager.FavoriteManagerNotifier() {
                    @Override
                    public void onSuccess(Object object) {
                        button.setEnabled(true);
                        if (isAdded()) {
                            FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonContent(mContent, button);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        button.setEnabled(true);
                    }
                }, mBridge);
            });
        }
    }
}
