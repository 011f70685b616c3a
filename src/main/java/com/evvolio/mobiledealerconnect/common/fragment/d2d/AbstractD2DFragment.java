package com.evvolio.mobiledealerconnect.common.fragment.d2d;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.d2d.ReceiveAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.d2d.RequestAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;
import com.evvolio.mobiledealerconnect.common.model.d2d.ShippingDealer;
import com.evvolio.mobiledealerconnect.common.widget.D2DHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dealer-to-dealer dashboard base: one list switched between requests and receiving (the
 * "STATUS" argument: "Requests" or "Receiving"), a status filter, a number search and the
 * dialog for a tapped row.
 */
public abstract class AbstractD2DFragment extends AbstractFragment
        implements RequestAdapter.Listener, ReceiveAdapter.Listener, CustomDialog.Listener {
    public static final String ARG_STATUS = "STATUS";
    public static final String STATUS_REQUESTS = "Requests";
    public static final String STATUS_RECEIVING = "Receiving";

    protected TextView mTitleBody;
    protected D2DHeaderListView mHeaderList;
    protected List<Request> mRequest;
    protected List<Receive> mReceiving;
    protected RequestAdapter mRequestAdapter;
    protected ReceiveAdapter mReceiveAdapter;
    protected RecyclerView mRecyclerView;
    protected String mStatus;
    protected View mSearchButton;
    protected EditText mSearchEditText;
    protected boolean isFilteringD2DNumber;
    protected String filterD2DNumber;

    private Request mDialogRequest;
    private Receive mDialogReceive;

    protected abstract void showRequests();

    protected abstract void showReceiving();

    protected abstract void showRequestSelectedDialog(Request request);

    protected abstract void showReceiveSelectedDialog(Receive receive);

    public abstract void showD2dSearchResult(String status, String number);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_abstract_d2d, container, false);
        mTitleBody = (TextView) mView.findViewById(R.id.d2d_title_body);
        mHeaderList = (D2DHeaderListView) mView.findViewById(R.id.d2d_header_list);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.d2d_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSearchEditText = (EditText) mView.findViewById(R.id.d2d_search_edittext);
        mSearchButton = mView.findViewById(R.id.d2d_search_button);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mSearchEditText.getText().toString().trim();
                if (checkD2DNumber(number)) {
                    hideKeyboard();
                    showD2dSearchResult(mStatus, number);
                }
            }
        });
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();
        if (profile != null) {
            ((TextView) mView.findViewById(R.id.d2d_header_title))
                    .setText(profile.getSectionTitleBySectionId(getString(R.string.section_db_d2d)));
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String status = getArguments() != null ? getArguments().getString(ARG_STATUS) : null;
        mStatus = STATUS_RECEIVING.equals(status) ? STATUS_RECEIVING : STATUS_REQUESTS;
        if (STATUS_RECEIVING.equals(mStatus)) {
            performReceivingCall(isFilteringD2DNumber, filterD2DNumber, null);
        } else {
            performRequestsCall(isFilteringD2DNumber, filterD2DNumber, null);
        }
    }

    protected D2DHeaderListView.OnD2DStatusFilterListener getOnFilterDarStatus() {
        return new D2DHeaderListView.OnD2DStatusFilterListener() {
            @Override
            public void onStatusFilterChanged(String status) {
                if (STATUS_RECEIVING.equals(mStatus)) {
                    performReceivingCall(isFilteringD2DNumber, filterD2DNumber, status);
                } else {
                    performRequestsCall(isFilteringD2DNumber, filterD2DNumber, status);
                }
            }
        };
    }

    protected boolean checkD2DNumber(String number) {
        if (number == null || number.trim().isEmpty()) {
            return false;
        }
        try {
            Integer.parseInt(number.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Loads the requests, keeps those matching the number and status, and shows them. With a
     * number filter and no match the list is left null (the "no results" case).
     */
    protected void performRequestsCall(boolean filterByNumber, String number, String status) {
        List<Request> all = new ArrayList<>(); // GAP(d2d): fetch the dealer's requests from the server
        List<Request> result = new ArrayList<>();
        for (Request request : all) {
            if ((!filterByNumber || (number != null && number.equals(request.getRequestNumber())))
                    && (status == null || status.equals(request.getBlastStatus()))) {
                result.add(request);
            }
        }
        mRequest = filterByNumber && result.isEmpty() ? null : result;
        showRequests();
    }

    protected void performReceivingCall(boolean filterByNumber, String number, String status) {
        List<Receive> all = new ArrayList<>(); // GAP(d2d): fetch the dealer's received requests from the server
        List<Receive> result = new ArrayList<>();
        for (Receive receive : all) {
            if ((!filterByNumber || (number != null && number.equals(receive.getRequestNumber())))
                    && (status == null || status.equals(receive.getStatus()))) {
                result.add(receive);
            }
        }
        mReceiving = filterByNumber && result.isEmpty() ? null : result;
        showReceiving();
    }

    protected void performGetRequestInfo(String requestNumber, ShippingDealer shippingDealer) {
        // GAP(d2d): fetch the shipped request's details from that dealer and add them to the dialog
        mDialogRequest = null;
        mDialogReceive = null;
        showD2dDialog(getString(R.string.d2d_dialog_title_shipped),
                getString(R.string.d2d_dialog_message_shipped, requestNumber, shippingDealer.getName()), null, null);
    }

    protected void showRequestStatusNewDialog(Request request) {
        openRequestDialog(request, R.string.d2d_dialog_title_request_new, R.string.d2d_dialog_action_cancel_request);
    }

    protected void showRequestStatusAcceptedDialog(Request request) {
        openRequestDialog(request, R.string.d2d_dialog_title_request_track, R.string.d2d_dialog_action_track);
    }

    protected void showReceiveStatusNewDialog(Receive receive) {
        openReceiveDialog(receive, R.string.d2d_dialog_title_receive_new,
                R.string.d2d_dialog_action_decline, R.string.d2d_dialog_action_accept);
    }

    protected void showPickUpConfirmationDialog(Receive receive) {
        openReceiveDialog(receive, R.string.d2d_dialog_title_pickup, 0, R.string.d2d_dialog_action_confirm_pickup);
    }

    protected void showReceiveTrackDialog(Receive receive) {
        openReceiveDialog(receive, R.string.d2d_dialog_title_receive_track,
                R.string.d2d_dialog_action_return, R.string.d2d_dialog_action_complete);
    }

    private void openRequestDialog(Request request, int titleRes, int actionRes) {
        mDialogRequest = request;
        mDialogReceive = null;
        showD2dDialog(getString(titleRes),
                getString(R.string.d2d_dialog_message_request, request.getRequestNumber(), request.getBlastStatus()),
                null, getString(actionRes));
    }

    private void openReceiveDialog(Receive receive, int titleRes, int leftActionRes, int rightActionRes) {
        mDialogRequest = null;
        mDialogReceive = receive;
        showD2dDialog(getString(titleRes),
                getString(R.string.d2d_dialog_message_request, receive.getRequestNumber(), receive.getStatus()),
                leftActionRes == 0 ? null : getString(leftActionRes), getString(rightActionRes));
    }

    /**
     * A null left text gives a plain close button; a null right text leaves the right button out.
     */
    private void showD2dDialog(String title, String message, String leftText, String rightText) {
        CustomDialog.Builder builder = new CustomDialog.Builder()
                .setTitle(title)
                .setBodyLayout(R.layout.dialog_custom_body_label)
                .setMessage(message)
                .setButtonsLayout(R.layout.dialog_custom_buttons_2)
                .setLeftButton(R.id.btn_left, leftText != null ? leftText : getString(R.string.d2d_dialog_action_close),
                        R.drawable.d2d_grey_button, leftText != null ? this : null);
        if (rightText != null) {
            builder.setRightButton(R.id.btn_right, rightText, -1, this);
        }
        mBridge.show(builder.build());
    }

    @Override
    public void onCustomDialogButtonClick(CustomDialog dialog, int buttonId) {
        dialog.dismiss();
        // GAP(d2d): send the chosen action (buttonId) for mDialogRequest / mDialogReceive to the server
        if (mDialogReceive != null) {
            performReceivingCall(isFilteringD2DNumber, filterD2DNumber, null);
        } else if (mDialogRequest != null) {
            performRequestsCall(isFilteringD2DNumber, filterD2DNumber, null);
        }
    }

    @Override
    public void onRequestSelected(Request request) {
        showRequestSelectedDialog(request);
    }

    @Override
    public void onRequestNumberSelected(Request request) {
        if (checkD2DNumber(request.getRequestNumber())) {
            showD2dSearchResult(mStatus, request.getRequestNumber());
        }
    }

    @Override
    public void onReceiveSelected(Receive receive) {
        showReceiveSelectedDialog(receive);
    }

    @Override
    public void onReceiveNumberSelected(Receive receive) {
        if (checkD2DNumber(receive.getRequestNumber())) {
            showD2dSearchResult(mStatus, receive.getRequestNumber());
        }
    }
}
