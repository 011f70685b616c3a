/*
 * Shows the current profile's related profiles as a plain list of their profile ids and hands the
 * tapped one to the host's switchProfile. The profile comes from the session singleton. With no
 * current profile the list is empty and the layout's empty view shows instead.
 */
package com.evvolio.mobiledealerconnect.common.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the profiles the current user may switch to; a tap switches to the chosen one.
 */
public class SwitchProfileFragment extends AbstractFragment {

    public SwitchProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_switch_profile, container, false);
        mView = rootView;

        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        // Without a current profile an empty list is used, so the loop and the adapter below need
        // no null check.
        final List<RelatedProfile> relatedProfiles = profile != null
                ? profile.getRelatedProfiles() : new ArrayList<RelatedProfile>();

        // Built in the same order as relatedProfiles, so one list position indexes both lists and
        // the click handler can look up the tapped profile by position.
        List<String> profileIds = new ArrayList<>();
        for (RelatedProfile relatedProfile : relatedProfiles) {
            profileIds.add(relatedProfile.getProfileId());
        }

        ListView listView = rootView.findViewById(R.id.switch_profile_list);
        listView.setEmptyView(rootView.findViewById(R.id.switch_profile_empty));
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, profileIds));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The action bar shown for this fragment is hidden before the switch is requested.
            mBridge.showFragmentActionBar(SwitchProfileFragment.this, false);
            mBridge.switchProfile(relatedProfiles.get(position));
        });

        return rootView;
    }
}
