package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Loads a portal thumbnail off the UI thread and posts the bitmap to the target through the
 * handler. The target keeps its placeholder until then, or for good when the load fails.
 */
public class ThumbnailLoader {
    public static final String BASE_URL = "https://portal.example/";

    private ThumbnailLoader() {
    }

    public static void load(Context context, final Handler handler, final ImageView target, String thumbnail) {
        if (thumbnail == null || thumbnail.trim().isEmpty() || !ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().loadImage(BASE_URL + thumbnail, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.setImageBitmap(loadedImage);
                    }
                });
            }
        });
    }
}
