/*
 * Shows a grid of Folder items as table rows, each with a thumbnail, a title and a download
 * toggle. A tap on a row opens the folder's subfolders if it has any, otherwise its contents,
 * through a FolderClickListener that the host sets. The toggle asks FavoritesManager to favorite
 * or unfavorite the folder, redraws itself from the result and, when nested in a
 * WholegoodsFoldersPagerFragment, calls that pager's updateFolders. Between onStart and onStop a
 * local broadcast receiver listens for finished or failed downloads and refreshes the table, using
 * the application context that onAttach saved before.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.TableFragment;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.receiver.DownloadStateReceiver;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WholegoodsFoldersTableFragment extends TableFragment <Folder> implements DownloadStateReceiver.OnDownloadStateListener {


    /**
     * Created fresh in each onStart and unregistered in the matching onStop, so each registration
     * has one removal.
     */
    private DownloadStateReceiver mDownloadStateReceiver;
    /**
     * Application context saved in onAttach and used to reach LocalBroadcastManager in onStart and
     * onStop; it is null until the fragment is attached.
     */
    private Context mContext;

    /**
     * Hold the views of the most recently built row only; each createRowItem call reassigns them.
     */
    private ImageView mItemImage;
    private ImageView download;

    /**
     * Set by the host; a tap on a folder with subfolders or contents calls it, so it must be
     * assigned before such a tap.
     */
    private FolderClickListener mOnWholegoodsFolderClickListener;

    /**
     * Builds the fragment and hands the folders, grid shape and item layout to TableFragment.init
     * before returning it.
     */
    public static WholegoodsFoldersTableFragment newInstance(List<Folder> items, int rows, int columns, int itemLayoutId) {
        WholegoodsFoldersTableFragment wholegoodsFoldersTableFragment = new WholegoodsFoldersTableFragment();

        wholegoodsFoldersTableFragment.init(items, rows, columns, itemLayoutId);

        return wholegoodsFoldersTableFragment;

    }

    public void setOnWholegoodsFolderClickListener(final FolderClickListener onWholegoodsFolderClickListener) {
        mOnWholegoodsFolderClickListener = onWholegoodsFolderClickListener;
    }

    @Override
    protected TableFragment.OnTableItemClickListener getOnTableItemClickListener() {
        return new TableFragment.OnTableItemClickListener() {
            @Override
            public void onTableItemClick(View view, AbstractResource item, final int position) {
                // Subfolders take priority: a folder with both subfolders and contents opens its
                // subfolders, and a folder with neither, or with null lists, opens nothing.
                if (getItem(position).getSubFolders() != null && getItem(position).getSubFolders().size() > 0) {
                    mOnWholegoodsFolderClickListener.onSubFoldersOpen(getItem(position));
                } else if (getItem(position).getContents() != null && getItem(position).getContents().size() > 0) {
                    mOnWholegoodsFolderClickListener.onContentsOpen(getItem(position));
                }
            }
        };
    }

    @Override
    protected View createRowItem(TableRow row, final int position) {
        View rowItem = super.createRowItem(row, position);

        // Tints the item background with the theme color; SRC_ATOP paints the color only over the
        // drawable's opaque pixels, so its shape is kept.
        rowItem.findViewById(R.id.framelayout1_item_wholegoods_product_family_home)
                .getBackground()
                .setColorFilter(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih), PorterDuff.Mode.SRC_ATOP);
        TextView itemTitle = rowItem.findViewById(R.id.wholegoods_home_item_title);
        mItemImage = rowItem.findViewById(R.id.wholegoods_home_item_image);
        download = rowItem.findViewById(R.id.wholegoods_home_item_bottom_left_button);
        // the field is overwritten by later rows, so the listener keeps this row's button
        final ImageView rowDownload = download;
        // Gives the button its starting drawable from FavoritesManager for this folder, before any
        // tap.
        FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonFolder(getItem(position), download);

        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabled until FavoritesManager reports back, so a second tap cannot start
                // another toggle for this folder while one is pending.
                rowDownload.setEnabled(false);
                FavoritesManager.getInstance(getActivity()).doFavoriteUnfavoriteFolder(getItem(position),
                        new FavoritesManager.FavoriteManagerNotifier() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // The callback's data is cast to Folder; its favorite flag
                                        // is read as the state after the toggle.
                                        updateDownloadButton((Folder) data);
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        // On failure the button goes back to the download drawable
                                        // whatever it showed before, and is re-enabled.
                                        rowDownload.setBackgroundResource(R.drawable.bt_download_off);
                                        rowDownload.setEnabled(true);
                                    }

                                    public void updateDownloadButton(Folder data) {
                                        // A favorited folder shows the trash drawable and any
                                        // other shows the download drawable; both branches
                                        // re-enable the button.
                                        if (data.getFavorite()) {
                                            rowDownload.setBackgroundResource(R.drawable.bt_trash);
                                        } else {
                                            rowDownload.setBackgroundResource(R.drawable.bt_download_off);
                                        }
                                        rowDownload.setEnabled(true);
                                        // Only a WholegoodsFoldersPagerFragment parent is
                                        // refreshed, by passing the pager's own mItems back to its
                                        // updateFolders.
                                        if (getParentFragment() instanceof WholegoodsFoldersPagerFragment) {
                                            ((WholegoodsFoldersPagerFragment) (getParentFragment())).updateFolders(((WholegoodsFoldersPagerFragment) getParentFragment()).mItems);
                                        }
                                    }
                                },
                                mBridge);
            }
        });

        // The thumbnail path is appended to a fixed base URL; the same string is logged and then
        // given to ImageLoader for this row's image view.
        Logger.debug("Image url = https://portal.example/" + getItem(position).getThumbnail());

        ImageLoader.getInstance()
                .displayImage("https://portal.example/" + getItem(position).getThumbnail(), mItemImage);

        itemTitle.setText(getItem(position).getTitle());
        return rowItem;
    }

    @Override
    public void onStart() {

        super.onStart();
        mDownloadStateReceiver = new DownloadStateReceiver(this);
        final IntentFilter filter = new IntentFilter();
        // Both actions lead to the same table refresh, so success and failure are handled alike.
        filter.addAction(DownloadStateReceiver.ACTION_DOWNLOAD_COMPLETED);
        filter.addAction(DownloadStateReceiver.ACTION_DOWNLOAD_FAILED);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDownloadStateReceiver, filter);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the receiver created in onStart, through the same application context.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDownloadStateReceiver);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Keeps the application context rather than the activity, so the stored reference does not
        // hold the activity itself.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onDownloadCompleted() {
        // Refreshes the table data after a download ends, so rows can be redrawn with the new
        // state.
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadFailed() {
        notifyDataSetChanged();
    }


    /**
     * Implemented by the host; the row tap listener calls one of these per tap, or neither for a
     * folder with no subfolders and no contents.
     */
    public static interface FolderClickListener {

        void onSubFoldersOpen(Folder item);
        void onContentsOpen(Folder item);

    }

}
