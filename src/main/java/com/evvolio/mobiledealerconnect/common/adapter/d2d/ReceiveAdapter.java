/*
 * Binds a list of received requests into RecyclerView rows and reports taps to an optional
 * listener. The adapter keeps the caller's list and resources, inflates one row layout per holder,
 * and on each bind fills the three text views and installs two click listeners that close over the
 * bound item. A tap on the request number goes to the number callback, while a tap elsewhere in
 * the row goes to the row callback.
 */
package com.evvolio.mobiledealerconnect.common.adapter.d2d;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;

import java.util.List;

/**
 * One row per received D2D request: number, status, accepted quantity.
 */
public class ReceiveAdapter extends RecyclerView.Adapter<ReceiveAdapter.ViewHolder> {
    private final List<Receive> mItems;
    private final Resources mResources;
    private final LayoutInflater mInflater;
    /**
     * Optional; while it is null, taps are ignored rather than failing.
     */
    private Listener mListener;

    public interface Listener {
        void onReceiveSelected(Receive receive);

        void onReceiveNumberSelected(Receive receive);
    }

    public ReceiveAdapter(List<Receive> items, Resources resources, Context context) {
        mItems = items;
        mResources = resources;
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.d2d_receive_adapter_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both listeners below capture this item, so rebinding a recycled holder replaces them and
        // a tap always reports the row's current entry.
        final Receive receive = mItems.get(position);
        holder.number.setText(receive.getRequestNumber());
        holder.status.setText(receive.getStatus());
        // A null accepted quantity shows the placeholder string instead of an empty cell.
        holder.quantity.setText(receive.getAcceptedQuantity() == null
                ? mResources.getString(R.string.d2d_row_no_quantity)
                : receive.getAcceptedQuantity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReceiveSelected(receive);
                }
            }
        });
        // Once it has a listener the number view handles its own taps, so they reach the number
        // callback and not the row listener.
        holder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReceiveNumberSelected(receive);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return mItems == null ? 0 : mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView status;
        final TextView quantity;

        ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.d2d_receive_row_number);
            status = view.findViewById(R.id.d2d_receive_row_status);
            quantity = view.findViewById(R.id.d2d_receive_row_quantity);
        }
    }
}
