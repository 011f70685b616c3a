package com.evvolio.mobiledealerconnect.common.adapter.menu;

import android.widget.BaseExpandableListAdapter;

/**
 * Base of the drawer menu: positions serve as ids, and every child can be clicked.
 */
public abstract class ExpandableMenuAdapter extends BaseExpandableListAdapter {

    public ExpandableMenuAdapter() {
        super();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
