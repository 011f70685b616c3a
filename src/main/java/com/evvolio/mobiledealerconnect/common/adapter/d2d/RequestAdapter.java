/*
 * Turns D2D requests into RecyclerView rows and forwards taps to an optional listener. Each holder
 * inflates the row layout once and caches its three text views. Each bind writes the request's
 * number, blast status and dealer, then attaches fresh click listeners tied to that request. The
 * number view and the rest of the row report through separate callbacks.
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
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;

import java.util.List;

/**
 * One row per D2D request: number, blast status, first shipping dealer.
 */
public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.ViewHolder> {
    private final List<Request> mItems;
    private final Resources mResources;
    private final LayoutInflater mInflater;
    /**
     * May stay null; the click handlers check it, so a list without a listener simply ignores
     * taps.
     */
    private Listener mListener;

    public interface Listener {
        void onRequestSelected(Request request);

        void onRequestNumberSelected(Request request);
    }

    public RequestAdapter(List<Request> items, Resources resources, Context context) {
        mItems = items;
        mResources = resources;
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.d2d_request_adapter_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured by both listeners, so a recycled holder always reports the request it currently
        // shows.
        final Request request = mItems.get(position);
        holder.number.setText(request.getRequestNumber());
        holder.status.setText(request.getBlastStatus());
        // Only the first shipping dealer is named: with two dealers, only the first one's name
        // appears, and an empty list shows the placeholder string.
        holder.dealer.setText(request.getShippingDealers().isEmpty()
                ? mResources.getString(R.string.d2d_row_no_dealer)
                : request.getShippingDealers().get(0).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRequestSelected(request);
                }
            }
        });
        // With its own listener the number view consumes its taps, so they go to the number
        // callback only.
        holder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRequestNumberSelected(request);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list was given.
        return mItems == null ? 0 : mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView status;
        final TextView dealer;

        ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.d2d_request_row_number);
            status = view.findViewById(R.id.d2d_request_row_status);
            dealer = view.findViewById(R.id.d2d_request_row_dealer);
        }
    }
}
