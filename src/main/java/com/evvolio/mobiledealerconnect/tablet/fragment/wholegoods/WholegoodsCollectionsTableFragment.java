/*
 * Shows a paged table of collections, each item with its title, a folder background and an icon
 * that reflects whether that collection is downloading. Tapping an item passes its collection to
 * the OnCollectionClickListener. Tapping the trash icon deletes the collection through
 * CollectionsManager and then calls the OnDeleteListener. Between onStart and onStop a local
 * broadcast receiver listens for completed and failed downloads and refreshes the table while it
 * is visible. Both listeners are called without a null check, so
 * setOnWholegoodsCollectionClickListener must run before items are tapped.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.wholegoods;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.command.query.ReadCallback;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.TableFragment;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.receiver.DownloadStateReceiver;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.List;

public class WholegoodsCollectionsTableFragment extends TableFragment<Collection>
		implements DownloadStateReceiver.OnDownloadStateListener {

	private OnCollectionClickListener mOnWholegoodsCollectionClickListener;
	private OnDeleteListener mOnDeleteListener;
	/**
	 * Reassigned for each row in createRowItem; the read callback in manageCollectionIcon sets
	 * whatever icon this field holds at the moment it runs.
	 */
	private ImageView mIconDownload;
	/**
	 * Application context from onAttach, which runs before onStart, so the receiver can be
	 * registered and unregistered on it.
	 */
	private Context mContext;
	/**
	 * A new receiver is made on each onStart; onStop unregisters that same instance.
	 */
	private DownloadStateReceiver mDownloadStateReceiver;

	/**
	 * @param collections :
	 *            the model collections
	 * @param rows :
	 *            number of rows per page
	 * @param columns :
	 *            number of items per row
	 * @param itemLayoutId :
	 *            the layout of one item
	 */
	public static WholegoodsCollectionsTableFragment newInstance(List<Collection> collections, int rows,
			int columns, int itemLayoutId) {

		final WholegoodsCollectionsTableFragment fragment = new WholegoodsCollectionsTableFragment();
		fragment.init(collections, rows, columns, itemLayoutId);

		return fragment;
	}

	/**
	 * Sets both listeners together; item clicks and successful deletes call them directly.
	 */
	public void setOnWholegoodsCollectionClickListener(
			OnCollectionClickListener onWholegoodsCollectionClickListener, 
			WholegoodsCollectionsTableFragment.OnDeleteListener onDeleteListener) {
		this.mOnWholegoodsCollectionClickListener = onWholegoodsCollectionClickListener;
		this.mOnDeleteListener = onDeleteListener;
	}

	@Override
	protected OnTableItemClickListener getOnTableItemClickListener() {
		return new OnTableItemClickListener() {

			@Override
			public void onTableItemClick(View view, AbstractResource item, int position) {

				// getItem(position) is used rather than the item argument, giving the listener a
				// Collection.
				mOnWholegoodsCollectionClickListener.onCollectionClick(getItem(position));
			}
		};
	}


	@Override
	protected View createRowItem(TableRow row, final int position) {
		// The superclass builds the row view from the item layout; this method fills in the
		// collection-specific parts.
		View child = super.createRowItem(row, position);

		ImageView imgBackground = child.findViewById(R.id.wholegoods_collections_item_background);
		TextView txtCollectionTitle = child.findViewById(R.id.wholegoods_collections_item_title);
		// Must be assigned before manageCollectionIcon, whose callback writes to this field.
		mIconDownload = child.findViewById(R.id.wholegoods_collections_icon_downloading);
		manageCollectionIcon(getItem(position));
		txtCollectionTitle.setText(getItem(position).getTitle());
		
		// Image
		imgBackground.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.bt_folder_ih));

		return child;
	}

	/**
	 * Asks DataProvider whether the collection is downloading; the result must be a non-null
	 * Boolean, since it is cast and then unboxed in the if.
	 */
	public void manageCollectionIcon(final Collection collection) {
		// The downloading state is read at once, so the callback sets this row's icon.
		DataProvider.getInstance().isCollectionDownloading(getActivity(), collection.getId(), new ReadCallback() {
			@Override
			public void readCommandPerformed(Object res) {
				updateDownloadIcon((Boolean) res);
			}

			public void updateDownloadIcon(Boolean isDownLoading) {
				if (isDownLoading) {
					mIconDownload.setImageResource(R.drawable.bt_sync);
					mIconDownload.setAlpha(0.5f);
					// Removing the listener stops a delete from being started while a download is
					// running.
					mIconDownload.setOnClickListener(null);
				} else {
					mIconDownload.setImageResource(R.drawable.bt_trash);
					mIconDownload.setAlpha(1f);
					mIconDownload.setOnClickListener(getDeleteCollectionOnClickListener(collection));
				}
			}
		});
	}

	private View.OnClickListener getDeleteCollectionOnClickListener(final Collection collection) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						// mBridge comes from the superclass; only a successful delete reaches the
						// delete listener.
						CollectionsManager.getInstance(getActivity()).deleteCollection(collection, new CollectionsManager.OnDeleteCollectionListener() {
									@Override
									public void onSuccess() {
										mOnDeleteListener.onDeleted();
									}

									@Override
									public void onFail(int messageRes) {
									}
								}, mBridge);
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receiver calls back this fragment's onDownloadCompleted and onDownloadFailed.
		mDownloadStateReceiver = new DownloadStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadStateReceiver.ACTION_DOWNLOAD_COMPLETED);
		filter.addAction(DownloadStateReceiver.ACTION_DOWNLOAD_FAILED);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mDownloadStateReceiver, filter);
	}

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDownloadStateReceiver);
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
		// The application context outlives the activity, so unregistering in onStop does not
		// depend on the activity.
		mContext = activity.getApplicationContext();
    }

	@Override
	public void onDownloadCompleted() {
		// A broadcast arriving while the table is hidden is dropped; nothing replays it later.
		if(isVisible()){
			notifyDataSetChanged();
		}
	}

	@Override
	public void onDownloadFailed() {
		// A failed download refreshes the table the same way as a completed one.
		if(isVisible()){
			notifyDataSetChanged();
		}
	}

	/**
     * On Collection Click Listener
     */
    public static interface OnCollectionClickListener {
       /**
        * Receives the collection of the tapped item.
        */
       public void onCollectionClick(Collection collection);
    }
    public interface OnDeleteListener {
    	/**
    	 * Called after CollectionsManager reports a successful delete.
    	 */
    	public void onDeleted();
    }

}
