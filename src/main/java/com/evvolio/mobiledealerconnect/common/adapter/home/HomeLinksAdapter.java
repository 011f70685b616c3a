/*
 * Backs a ListView of profile links: each row shows a link's title and, when tapped, passes that
 * link's URL to the navigation bridge. Rows are recycled through convertView, and item ids are
 * simply positions.
 */
package com.evvolio.mobiledealerconnect.common.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per profile link, showing its title; a tap opens the link.
 */
public class HomeLinksAdapter extends BaseAdapter {

    private final MainNavigationView mBridge;
    private final List<Link> mLinks;
    private final LayoutInflater mInflater;

    public HomeLinksAdapter(MainNavigationView bridge, List<Link> links, Context context) {
        mBridge = bridge;
        // A null list is replaced by an empty one, so getCount and getItem never see null.
        mLinks = links != null ? links : new ArrayList<Link>();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLinks.size();
    }

    @Override
    public Link getItem(int position) {
        return mLinks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_link, parent, false);
        }
        final Link link = getItem(position);

        TextView title = convertView.findViewById(R.id.home_link_title);
        title.setText(link.getTitle());

        // Replaced on every call, so a recycled row opens the URL of the link it now shows.
        convertView.setOnClickListener(v -> mBridge.openLink(link.getUrl()));

        return convertView;
    }
}
