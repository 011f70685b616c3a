/*
 * Lays out a list of resources as a grid built from a TableLayout, with one inflated item layout
 * per cell. A subclass factory calls init, which stores the items, row count, column count and
 * item layout in the arguments and reads them back into fields. onCreate reads them again, so a
 * fragment the system recreates gets the same values. onCreateView wraps the table in a ScrollView
 * when no row count is set, then buildRows fills it: createRowItem, which subclasses can override,
 * builds each item's cell, and empty cells fill the rest. Clicks go to whatever listener the
 * subclass returns.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of items, `columns` cells a row. With rows > 0 the table fills its height with at least
 * that many equal rows (so cells keep one size on a partly filled page); with rows <= 0 it wraps
 * its rows and scrolls. No item is dropped when there are more than rows x columns.
 */
public abstract class TableFragment<E extends AbstractResource> extends AbstractFragment {

    private static final String BUNDLE_KEY_TABLE_ITEMS = "BUNDLE_KEY_TABLE_ITEMS";
    private static final String BUNDLE_KEY_TABLE_ROWS = "BUNDLE_KEY_TABLE_ROWS";
    private static final String BUNDLE_KEY_TABLE_COLUMNS = "BUNDLE_KEY_TABLE_COLUMNS";
    private static final String BUNDLE_KEY_TABLE_ITEM_LAYOUT = "BUNDLE_KEY_TABLE_ITEM_LAYOUT";

    public interface OnTableItemClickListener {
        void onTableItemClick(View view, AbstractResource item, int position);
    }

    /**
     * This field is protected so subclasses can read the items; after changing its contents, call
     * notifyDataSetChanged to redraw the grid.
     */
    protected List<E> mItems = new ArrayList<>();
    private int mRows;
    private int mColumns = 1;
    private int mItemLayoutId;
    private TableLayout mTable;
    /**
     * Kept from onCreateView for createRowItem. buildRows only gets past its check once mTable is
     * set, and that happens in the same call, so the inflater is always ready by then.
     */
    private LayoutInflater mInflater;

    protected abstract OnTableItemClickListener getOnTableItemClickListener();

    /**
     * Called from the subclass factory. items may be null (an empty page).
     */
    protected void init(List<E> items, int rows, int columns, @LayoutRes int itemLayoutId) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The list is copied into an ArrayList so the bundle holds a serializable value, and a
        // null list becomes an empty one.
        args.putSerializable(BUNDLE_KEY_TABLE_ITEMS, items == null ? new ArrayList<E>() : new ArrayList<>(items));
        args.putInt(BUNDLE_KEY_TABLE_ROWS, rows);
        args.putInt(BUNDLE_KEY_TABLE_COLUMNS, columns);
        args.putInt(BUNDLE_KEY_TABLE_ITEM_LAYOUT, itemLayoutId);
        setArguments(args);
        readArguments();
    }

    @SuppressWarnings("unchecked")
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        Serializable items = args.getSerializable(BUNDLE_KEY_TABLE_ITEMS);
        mItems = items == null ? new ArrayList<E>() : (List<E>) items;
        // A missing row count reads as -1, which means wrap-and-scroll mode. Columns are clamped
        // to at least 1, which keeps the division in buildRows from dividing by zero.
        mRows = args.getInt(BUNDLE_KEY_TABLE_ROWS, -1);
        mColumns = Math.max(1, args.getInt(BUNDLE_KEY_TABLE_COLUMNS, 1));
        mItemLayoutId = args.getInt(BUNDLE_KEY_TABLE_ITEM_LAYOUT, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read again here because a fragment the system recreates gets its
        // arguments back but not the fields init had set.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mTable = new TableLayout(inflater.getContext());
        mTable.setStretchAllColumns(true);
        // With a fixed row count the table fills its parent so that weighted rows can share the
        // height; otherwise the table wraps its content inside a ScrollView.
        if (mRows > 0) {
            mTable.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mView = mTable;
        } else {
            ScrollView scroll = new ScrollView(inflater.getContext());
            scroll.addView(mTable, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mView = scroll;
        }
        buildRows();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a notifyDataSetChanged after the view is gone returns early in buildRows
        // instead of touching a detached table.
        mTable = null;
    }

    public E getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Rebuilds every row, so createRowItem runs again for each item.
     */
    public void notifyDataSetChanged() {
        buildRows();
    }

    private void buildRows() {
        if (mTable == null) {
            return;
        }
        mTable.removeAllViews();
        // This is ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows. With mRows = 4
        // the max below raises that to 4, so the last row is all filler and rows keep the same
        // height as on a full page.
        int rowCount = (mItems.size() + mColumns - 1) / mColumns;
        if (mRows > 0) {
            rowCount = Math.max(rowCount, mRows);
        }
        for (int r = 0; r < rowCount; r++) {
            TableRow row = new TableRow(mTable.getContext());
            for (int c = 0; c < mColumns; c++) {
                int position = r * mColumns + c;
                if (position < mItems.size()) {
                    createRowItem(row, position);
                } else {
                    // A blank weighted view keeps the remaining columns the same width as filled
                    // cells; in the 7-item example, positions 7 and 8 are blank.
                    row.addView(new View(mTable.getContext()), cellParams());
                }
            }
            // Height 0 with weight 1 splits the table's height equally among the rows; without a
            // row count, each row takes its content's height.
            TableLayout.LayoutParams rowParams = mRows > 0
                    ? new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    : new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTable.addView(row, rowParams);
        }
    }

    private TableRow.LayoutParams cellParams() {
        // Width 0 with weight 1 gives each cell an equal share of the row's width.
        return new TableRow.LayoutParams(0, mRows > 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    /**
     * Inflates the item layout for position into row and wires its click.
     */
    protected View createRowItem(TableRow row, final int position) {
        View item = mInflater.inflate(mItemLayoutId, row, false);
        ViewGroup.LayoutParams inflated = item.getLayoutParams();
        // The inflated params are replaced by cell params so every cell gets the grid's size; only
        // the margins from the item layout are kept.
        TableRow.LayoutParams params = cellParams();
        if (inflated instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) inflated;
            params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        row.addView(item, params);
        item.setOnClickListener(v -> {
            // The listener is fetched at click time, not when the row is built, and the position
            // captured here indexes mItems.
            OnTableItemClickListener listener = getOnTableItemClickListener();
            if (listener != null) {
                listener.onTableItemClick(v, getItem(position), position);
            }
        });
        return item;
    }
}
