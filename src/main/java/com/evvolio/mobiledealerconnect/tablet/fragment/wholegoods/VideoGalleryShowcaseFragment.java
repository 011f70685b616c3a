/*
 * Renders one page of the video showcase: a numbered title, a page position, a background
 * thumbnail and a play button. newInstance stores the video, its title and the page numbers in the
 * arguments. onCreateView reads them back, fills the texts, starts an asynchronous thumbnail load
 * and wires the play button. A tap fetches the full video by the shown video's id through
 * DataProvider. The result goes to mBridge.showVideo, or the shown video does if the result is
 * null.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class VideoGalleryShowcaseFragment extends AbstractFragment {
    public static String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static String BUNDLE_KEY_TOTAL_PAGES = "BUNDLE_KEY_TOTAL_PAGES";
    public static String BUNDLE_KEY_VIDEO_TITLE = "BUNDLE_KEY_IMAGE_TITLE";
    public static String BUNDLE_KEY_VIDEO = "BUNDLE_KEY_VIDEO";
    /**
     * Set in onCreateView; the play button's callbacks read it after the view is built.
     */
    private Video currentVideo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static VideoGalleryShowcaseFragment newInstance(Video resource, int currentPage, int resourceSize) {
        VideoGalleryShowcaseFragment f = new VideoGalleryShowcaseFragment();

        Bundle args = new Bundle();
        // currentPage is displayed exactly as given, so callers pass the number meant for the
        // label; resourceSize is shown as the total.
        args.putInt(BUNDLE_KEY_PAGE, currentPage);
        args.putInt(BUNDLE_KEY_TOTAL_PAGES, resourceSize);
        args.putString(BUNDLE_KEY_VIDEO_TITLE, resource.getTitle());

        args.putSerializable(BUNDLE_KEY_VIDEO, resource);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout galleryItemLayout = (LinearLayout) inflater.inflate(R.layout.fragment_gallery_videos_showcase, container, false);
        final ImageView backgroundImage = galleryItemLayout.findViewById(R.id.img_video_background);

        final TextView titleText = galleryItemLayout.findViewById(R.id.fragment_hotspot_image_name_text);
        final TextView currentPageText = galleryItemLayout.findViewById(R.id.fragment_hotspot_image_index_text);
        final TextView resourceSizeText = galleryItemLayout.findViewById(R.id.fragment_hotspot_image_total_text);
        // Missing arguments fall back to 0 for the numbers and to an empty title.
        final int currentPage = getArguments().getInt(BUNDLE_KEY_PAGE, 0);
        final int resourceSize = getArguments().getInt(BUNDLE_KEY_TOTAL_PAGES, 0);
        final String videoTitle = getArguments().getString(BUNDLE_KEY_VIDEO_TITLE, "");
        // A missing video leaves this null, and building the thumbnail URL below then throws
        // NullPointerException.
        currentVideo = (Video) getArguments().getSerializable(BUNDLE_KEY_VIDEO);

        // For page 3 of 12 titled Loader, the three views show "3. Loader", "3 " and " 12".
        titleText.setText(currentPage + ". " + videoTitle);
        currentPageText.setText(currentPage + " ");
        resourceSizeText.setText(" " + resourceSize);

        // loadImage only fetches the bitmap and does not bind it to a view, so the listener sets
        // it. The isVisible check skips the update once the fragment is no longer shown. On
        // failure or cancel nothing changes, and the layout's own background stays.
        ImageLoader.getInstance().loadImage("https://portal.example/" + currentVideo.getThumbnail(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(isVisible()){
                    backgroundImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        final ImageView playButton = galleryItemLayout.findViewById(R.id.img_play);
        playButton.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity().getApplicationContext(), R.drawable.bt_play_big_ih));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new fetch keyed by the shown video's id; only onSuccess is
                // overridden here.
                DataProvider.getInstance().fetchVideo(getActivity(), currentVideo.getId(), new DataProvider.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {

                        // The result is cast to Video, so any other non-null type throws
                        // ClassCastException.
                        openVideo((Video) data);
                    }

                    // Falls back to the video already shown when nothing was fetched
                    public void openVideo(Video data) {
                        if (data != null) {
                            mBridge.showVideo(data);
                        } else {
                            mBridge.showVideo(currentVideo);
                        }
                    }

                });
            }
        });

        return galleryItemLayout;
    }
}
