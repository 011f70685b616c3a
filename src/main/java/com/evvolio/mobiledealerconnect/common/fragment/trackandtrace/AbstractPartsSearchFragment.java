/*
 * Reads a PSO number from the search field and starts an online search through the host after
 * showing its progress wheel. onCreateView finds the field and button, sets the page title from
 * the current profile's track and trace section, then lets the subclass wire the search button.
 * onActivityCreated sets up and shows the two-item footer.
 */
package com.evvolio.mobiledealerconnect.common.fragment.trackandtrace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;

import java.util.LinkedList;
import java.util.List;

/**
 * The PSO search page of track and trace. It puts up the TRACK AND TRACE / HISTORY footer; a
 * search goes through the host's searchOnline.
 */
public abstract class AbstractPartsSearchFragment extends AbstractFragment {
    protected View mButtonSearch;
    private EditText mEditTextPso;

    protected View.OnClickListener mSearchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            String text = mEditTextPso.getText().toString().trim();
            int pso = 0;
            try {
                // Leading zeros are accepted, so "0042" gives 42, while a decimal such as "42.5"
                // or a number beyond the int range falls into the catch and is sent as 0.
                pso = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // empty or non-numeric text is sent as 0
            }
            mBridge.showProgressWheel();
            mBridge.searchOnline(pso);
        }
    };

    protected abstract void initSearchButton();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_abstract_parts_search, container, false);
        mEditTextPso = mView.findViewById(R.id.parts_search_edittext);
        mButtonSearch = mView.findViewById(R.id.parts_search_button);
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        // Without a current profile the title keeps the layout's own text.
        if (profile != null) {
            ((TextView) mView.findViewById(R.id.parts_search_title))
                    .setText(profile.getSectionTitleBySectionId(getString(R.string.section_db_track_trace)));
        }
        // Runs after mButtonSearch and the text field are assigned, so the subclass can use them
        // here.
        initSearchButton();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<FooterItem> footer = new LinkedList<>();
        footer.add(createFooterItem(getString(R.string.label_track_and_trace_uppercase)));
        footer.add(createFooterItem(getString(R.string.label_history_uppercase)));
        mBridge.initFooter(footer);
        mBridge.showFooter(true);
    }

    private static FooterItem createFooterItem(String text) {
        FooterItem item = new FooterItem();
        // The key is the lowercased label, so the two items get distinct keys as long as their
        // labels differ; toLowerCase uses the default locale.
        item.key = text.toLowerCase();
        item.label = text;
        item.title = text;
        return item;
    }
}
