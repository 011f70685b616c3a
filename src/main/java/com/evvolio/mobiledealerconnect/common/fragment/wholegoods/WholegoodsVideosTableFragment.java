/*
 * Fills a TableFragment grid with videos. Each cell shows a title and thumbnail, and a tap fetches
 * the video again by id through DataProvider before handing it to the bridge to play. The factory
 * passes the layout choices through init, and createRowItem adds the video data to the base cell.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;

import java.util.List;

/**
 * Grid of a product's (or a collection's) videos; a tap plays the video.
 */
public class WholegoodsVideosTableFragment extends TableFragment<Video> {

    private static final String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    public static WholegoodsVideosTableFragment newInstance(List<Video> videos, int rows, int columns, int itemLayoutId) {
        WholegoodsVideosTableFragment fragment = new WholegoodsVideosTableFragment();
        fragment.init(videos, rows, columns, itemLayoutId);
        return fragment;
    }

    /**
     * The product the videos belong to; a collection's videos have none.
     */
    public void setContent(Content content) {
        // This relies on the arguments that init set, so call it after newInstance.
        getArguments().putSerializable(BUNDLE_KEY_CONTENT, content);
    }

    @Override
    protected OnTableItemClickListener getOnTableItemClickListener() {
        return (view, item, position) -> {
            // The video is read by position at click time.
            final Video shown = getItem(position);
            // The stored record is fetched again by id; the listed one is the fallback.
            DataProvider.getInstance().fetchVideo(getActivity(), shown.getId(), new DataProvider.ResultCallback<Video>() {
                @Override
                public void onSuccess(Video data) {
                    if (mBridge != null) {
                        // A null result falls back to the listed video, so a tap still plays
                        // something when no stored record is returned; with no bridge attached,
                        // nothing plays.
                        mBridge.showVideo(data != null ? data : shown);
                    }
                }
            });
        };
    }

    @Override
    protected View createRowItem(TableRow row, int position) {
        View item = super.createRowItem(row, position);
        Video video = getItem(position);
        TextView title = item.findViewById(R.id.item_wholegoods_detail_videos_title);
        // These views are optional: an item layout without these ids is left as inflated.
        if (title != null) {
            title.setText(video.getTitle());
        }
        ImageView picture = item.findViewById(R.id.item_wholegoods_detail_videos_image);
        if (picture != null) {
            ThumbnailLoader.load(getActivity(), new Handler(), picture, video.getThumbnail());
        }
        return item;
    }
}
