/*
 * Shows a list of parts shipment items, one row each with carrier, dealer code, depot, PSO,
 * tracking number, destination and formatted ship date. Rows are recycled through a ViewHolder
 * kept in the view's tag. obtainRowView inflates or reuses a row, and fillRow rebinds every field
 * and a fresh click listener for the current item. A tap on the more-detail button goes to the
 * subclass's onMoreDetailClick, which can call showMoreDetail. That switches the icon to minus and
 * shows a dialog through the host navigation view, so the constructor's context must also be a
 * MainNavigationView.
 */
package com.evvolio.mobiledealerconnect.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.adapter.list.ItemListAdapter;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.fragment.dialog.PartsMoreDetailDialogFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class PartsDetailAdapter extends ItemListAdapter<Item> {
	/**
	 * Held weakly so the adapter does not keep the host alive; get() returns null once the host
	 * has been collected.
	 */
	private WeakReference<MainNavigationView> activityRef;
	private Context context;
	public PartsDetailAdapter(Context context, List<Item> items) {
		super(context);
		// Throws ClassCastException if the context does not implement MainNavigationView.
		activityRef = new WeakReference<MainNavigationView>((MainNavigationView) context);
		this.context = context;
		bindItems(items);
	}

	public void bindItems(List<Item> items) {
		setItems(items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// obtainRowView always returns a view whose tag holds a ViewHolder, which is read back
		// here.
		View containerView = obtainRowView(position, convertView);
		ViewHolder viewHolder = (ViewHolder) containerView.getTag();

		fillRow(getItem(position), viewHolder, position);

		return containerView;
	}

	private View obtainRowView(int position, View convertView) {
		View containerView;
		ViewHolder viewHolder;
		int moreDetailButton;
		if (convertView == null) {
			// create a new view
			viewHolder = new ViewHolder();
			// Inflated without a parent, so layout params declared on the row layout's root are
			// not applied.
			containerView = inflater.inflate(R.layout.parts_listview_item, null);
			
			moreDetailButton = GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.bt_tab_plus_ih);
			((ImageView)containerView.findViewById(R.id.more_detail_button)).setImageResource(moreDetailButton);
			
			// inject the views
			bindViews(viewHolder, containerView);
			
			// we have to update the view holder
			containerView.setTag(viewHolder);
		} else {
			containerView = convertView;
			// Reused rows get the plus icon again, undoing a minus icon that showMoreDetail may
			// have set while the row showed another item.
			moreDetailButton = GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.bt_tab_plus_ih);
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.moreDetailButton.setImageResource(moreDetailButton);
		}
		return containerView;
	}

	
	private void bindViews(ViewHolder viewHolder, View containerView) {
		viewHolder.container = containerView.findViewById(R.id.container_item);
		viewHolder.carrierText = containerView.findViewById(R.id.textView_carrier);
		viewHolder.dealerCodeText = containerView.findViewById(R.id.textView_dealer_code);
		viewHolder.depotText = containerView.findViewById(R.id.textView_depot);
		viewHolder.psoText = containerView.findViewById(R.id.textView_pso);
		viewHolder.trackingText = containerView.findViewById(R.id.textView_tracking_number);
		viewHolder.destinationText = containerView.findViewById(R.id.textView_destination);
		viewHolder.shipDateText = containerView.findViewById(R.id.textView_ship_date);
		viewHolder.moreDetailButton = containerView.findViewById(R.id.more_detail_button);
	}
	
	private static class ViewHolder {
		public ViewGroup container;
		public TextView carrierText;
		public TextView dealerCodeText;
		public TextView depotText;
		public TextView psoText;
		public TextView trackingText;
		public TextView destinationText;
		public TextView shipDateText;
		public ImageView moreDetailButton;
	}
	
	/**
	 * The subclass decides what a more-detail tap does; pso is passed unboxed from the item.
	 */
	public abstract void onMoreDetailClick(View view, Item item, int pso);
	
	public void showMoreDetail(View view, Item item){
		((ImageView) view).setImageResource(R.drawable.bt_tab_minus);
		PartsMoreDetailDialogFragment fragment = PartsMoreDetailDialogFragment.newInstance(item.status, item.lastScanDate, item.lastScanLocation, item.expDeliveryDate);		
		// Needs the host still reachable, since get() returns null after it has been collected.
		activityRef.get().show(fragment);
	}
	
	private void fillRow(final Item item, ViewHolder viewHolder, final int pos) {
		// Reset to visible because a recycled row may have been hidden as a placeholder.
		viewHolder.container.setVisibility(View.VISIBLE);
		viewHolder.carrierText.setText(item.carrier);
		viewHolder.dealerCodeText.setText(item.dealerCode);
		viewHolder.depotText.setText(item.depot);
		viewHolder.destinationText.setText(item.destination);
		viewHolder.psoText.setText(String.valueOf(item.pso));
		
		// Any failure while formatting the ship date leaves the field blank instead of showing a
		// recycled row's old date.
		try {
			viewHolder.shipDateText.setText(Checks.formatDate(item.shipDate));
		} catch (Exception  e) {
			viewHolder.shipDateText.setText("");
		}
		
		viewHolder.trackingText.setText(item.trackingNumber);
		viewHolder.moreDetailButton.setVisibility(View.VISIBLE);

		// A new listener is set on every bind so the button of a recycled row refers to the
		// current item.
		viewHolder.moreDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMoreDetailClick(v, item, item.pso.intValue());
			}
		});

		// placeholder rows at the end of the list are hidden
		if((pos == getCount() -1 || pos == getCount() -2) && Checks.isNotEmpty(item.trackingNumber)){
			// Only the last two rows are checked for the placeholder marker; INVISIBLE keeps their
			// height, so the list still reserves their space.
			if(item.trackingNumber.equals("tag_empty_item")){
				viewHolder.container.setVisibility(View.INVISIBLE);
			}
		}
	}
}
