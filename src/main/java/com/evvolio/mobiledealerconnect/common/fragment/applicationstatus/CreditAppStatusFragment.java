package com.evvolio.mobiledealerconnect.common.fragment.applicationstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;

/**
 * The list of credit applications with their status, file name and received date.
 */
public class CreditAppStatusFragment extends AbstractFragment {

    private ListView mListView;

    public static CreditAppStatusFragment newInstance() {
        return new CreditAppStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_credit_app_status, container, false);
        mView = rootView;

        mListView = (ListView) rootView.findViewById(R.id.credit_app_status_list);
        mListView.setEmptyView(rootView.findViewById(R.id.credit_app_status_empty));

        // GAP(credit): load the applications from the server into mListView; a row opens
        // mBridge.showCreditAppStatusDetails(status, fileName, receivedDate).

        return rootView;
    }
}
