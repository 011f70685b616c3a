/*
 * Base of the dealer-to-dealer dashboard. One list shows either requests or received requests,
 * chosen by `mStatus` from the STATUS argument. `load` builds a path from the profile id, an
 * optional number and status, parses "items" into `Request` or `Receive` objects, stores them and
 * calls the subclass `showRequests` or `showReceiving`. Tapped rows open subclass-chosen dialogs.
 * The receive dialogs store the receive and their left/right action names;
 * `onCustomDialogButtonClick` posts the chosen action and reloads receiving with the last status
 * filter. Every reply goes through `Answer`, which drops it once the fragment is detached and
 * turns errors into an empty object.
 */
package com.evvolio.mobiledealerconnect.common.fragment.d2d;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.widget.D2DHeaderListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Dealer-to-dealer dashboard base: one list switched between requests and receiving (the
 * "STATUS" argument: "Requests" or "Receiving"), a status filter, a number search and the
 * dialog for a tapped row.
 */
public abstract class AbstractD2DFragment extends AbstractFragment
        implements RequestAdapter.Listener, ReceiveAdapter.Listener, CustomDialog.Listener {
    /**
     * Argument key; only the exact value "Receiving" selects receiving, any other or missing value
     * selects requests.
     */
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
    /**
     * The number filter is passed on every load and reload, so a status change or an action keeps
     * it.
     */
    protected boolean isFilteringD2DNumber;
    protected String filterD2DNumber;

    /**
     * The receive whose dialog is open; the button callback only gets the dialog and a button id,
     * so the action needs this.
     */
    private Receive mDialogReceive;
    /**
     * Action name sent for the left button; null when the left button only closes the dialog.
     */
    private String mLeftAction;
    private String mRightAction;
    /**
     * Status of the last load, reused when the list is reloaded after an action.
     */
    private String mStatusFilter;

    protected abstract void showRequests();

    protected abstract void showReceiving();

    protected abstract void showRequestSelectedDialog(Request request);

    protected abstract void showReceiveSelectedDialog(Receive receive);

    public abstract void showD2dSearchResult(String status, String number);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_abstract_d2d, container, false);
        mTitleBody = mView.findViewById(R.id.d2d_title_body);
        mHeaderList = mView.findViewById(R.id.d2d_header_list);
        mRecyclerView = mView.findViewById(R.id.d2d_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSearchEditText = mView.findViewById(R.id.d2d_search_edittext);
        mSearchButton = mView.findViewById(R.id.d2d_search_button);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text that `checkD2DNumber` accepts starts a search; anything else is
                // ignored without a message.
                String number = mSearchEditText.getText().toString().trim();
                if (checkD2DNumber(number)) {
                    hideKeyboard();
                    showD2dSearchResult(mStatus, number);
                }
            }
        });
        // With no current profile the header keeps its layout title.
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
        // An already set `mStatus` wins over the argument. Matching is case-sensitive, so
        // "receiving" in lower case opens requests.
        mStatus = mStatus != null ? mStatus : STATUS_RECEIVING.equals(status) ? STATUS_RECEIVING : STATUS_REQUESTS;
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
                // A new status filter reloads the current list and keeps the number filter.
                if (STATUS_RECEIVING.equals(mStatus)) {
                    performReceivingCall(isFilteringD2DNumber, filterD2DNumber, status);
                } else {
                    performRequestsCall(isFilteringD2DNumber, filterD2DNumber, status);
                }
            }
        };
    }

    protected boolean checkD2DNumber(String number) {
        // Blank text is rejected before parsing. Otherwise the trimmed text must parse as an int:
        // "12" and "-3" pass, while "1.5" and "99999999999" (too large for int) fail.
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
     * Loads the dealer's requests (or received requests), of the number and status when given,
     * and shows them. With a number filter and no match the list is left null (the "no results"
     * case).
     */
    protected void performRequestsCall(boolean filterByNumber, String number, String status) {
        load("requests", filterByNumber, number, status);
    }

    /**
     * Same as `performRequestsCall`, for the received requests.
     */
    protected void performReceivingCall(boolean filterByNumber, String number, String status) {
        load("receiving", filterByNumber, number, status);
    }

    private void load(final String list, final boolean filterByNumber, String number, String status) {
        // Saved before the call so a reload after a dialog action reuses it.
        mStatusFilter = status;
        // Example: profile "P1", number 42 and status "NEW" give
        // "/d2d/requests?profile=P1&number=42&status=NEW"; without a filter or status those parts
        // are left out.
        String path = "/d2d/" + list + "?profile=" + profileId() + (filterByNumber ? "&number=" + number : "")
                + (status != null ? "&status=" + status : "");
        NetworkManager.getInstance().sendJson(path, null, null, new Answer() {
            @Override
            void answer(JSONObject json) {
                // A missing "items" array, as in the empty object from a failed call, gives zero
                // rows.
                JSONArray items = json.optJSONArray("items");
                List<Request> requests = new ArrayList<>();
                List<Receive> receiving = new ArrayList<>();
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject o = items.optJSONObject(i);
                    List<ShippingDealer> dealers = new ArrayList<>();
                    // Each item's shipping dealers are read as code/name pairs; a missing array
                    // gives none.
                    JSONArray array = o.optJSONArray("shippingDealers");
                    for (int j = 0; array != null && j < array.length(); j++) {
                        dealers.add(new ShippingDealer(array.optJSONObject(j).optString("code"),
                                array.optJSONObject(j).optString("name")));
                    }
                    if ("requests".equals(list)) {
                        // Requests read "blastStatus", while receives read "status" and an
                        // "acceptedQuantity" that is null when absent.
                        requests.add(new Request(o.optString("requestNumber"), o.optString("blastStatus"), dealers));
                    } else {
                        receiving.add(new Receive(o.optString("requestNumber"), o.optString("status"),
                                o.optString("acceptedQuantity", null), dealers));
                    }
                }
                if ("requests".equals(list)) {
                    // Null marks "number searched, nothing found"; an unfiltered empty reply stays
                    // an empty list.
                    mRequest = filterByNumber && requests.isEmpty() ? null : requests;
                    showRequests();
                } else {
                    mReceiving = filterByNumber && receiving.isEmpty() ? null : receiving;
                    showReceiving();
                }
            }
        });
    }

    protected void performGetRequestInfo(final String requestNumber, final ShippingDealer shippingDealer) {
        // Asks for the shipping details of one request from one dealer.
        NetworkManager.getInstance().sendJson("/d2d/requestInfo?profile=" + profileId() + "&number=" + requestNumber
                + "&dealer=" + shippingDealer.getDealerCode(), null, null, new Answer() {
            @Override
            void answer(JSONObject json) {
                // Missing quantity or date, including after a failed call, is shown as "-"; the
                // dialog only has a close button.
                showD2dDialog(getString(R.string.d2d_dialog_title_shipped), R.layout.dialog_custom_body_label,
                        getString(R.string.d2d_dialog_message_shipped, requestNumber, shippingDealer.getName(),
                                json.optString("quantity", "-"), json.optString("shippedOn", "-")), null, null);
            }
        });
    }

    protected void showRequestStatusNewDialog(Request request) {
        // Information only: with no right text the dialog gets a single close button.
        showD2dDialog(getString(R.string.d2d_dialog_title_request_new), R.layout.dialog_custom_body_label,
                getString(R.string.d2d_dialog_message_request, request.getRequestNumber(), request.getBlastStatus()),
                null, null);
    }

    protected void showRequestStatusAcceptedDialog(Request request) {
        // The request text is followed by the shipping dealers' names, joined by ", ".
        List<String> names = new ArrayList<>();
        for (ShippingDealer dealer : request.getShippingDealers()) {
            names.add(dealer.getName());
        }
        showD2dDialog(getString(R.string.d2d_dialog_title_request_track), R.layout.dialog_custom_body_label,
                getString(R.string.d2d_dialog_message_request, request.getRequestNumber(), request.getBlastStatus())
                        + getString(R.string.d2d_dialog_message_dealers, TextUtils.join(", ", names)), null, null);
    }

    protected void showReceiveStatusNewDialog(Receive receive) {
        // Decline goes on the left and accept on the right; accept brings the body with the
        // quantity field.
        openReceiveDialog(receive, R.string.d2d_dialog_title_receive_new,
                R.string.d2d_dialog_action_decline, "decline", R.string.d2d_dialog_action_accept, "accept");
    }

    protected void showPickUpConfirmationDialog(Receive receive) {
        // Left resource 0 gives no left text or action, so the left button only closes.
        openReceiveDialog(receive, R.string.d2d_dialog_title_pickup, 0, null,
                R.string.d2d_dialog_action_confirm_pickup, "pickup");
    }

    protected void showReceiveTrackDialog(Receive receive) {
        // Offers "return" on the left and "complete" on the right.
        openReceiveDialog(receive, R.string.d2d_dialog_title_receive_track,
                R.string.d2d_dialog_action_return, "return", R.string.d2d_dialog_action_complete, "complete");
    }

    private void openReceiveDialog(Receive receive, int titleRes, int leftRes, String leftAction, int rightRes,
                                   String rightAction) {
        mDialogReceive = receive;
        mLeftAction = leftAction;
        mRightAction = rightAction;
        // Only a dialog whose right action is "accept" uses the body with the quantity field.
        showD2dDialog(getString(titleRes), "accept".equals(rightAction) ? R.layout.dialog_d2d_body_accept
                        : R.layout.dialog_custom_body_label,
                getString(R.string.d2d_dialog_message_request, receive.getRequestNumber(), receive.getStatus()),
                leftRes == 0 ? null : getString(leftRes), getString(rightRes));
    }

    /**
     * Without a right text the dialog has one close button; a null left text is a close button.
     */
    private void showD2dDialog(String title, int bodyLayout, String message, String leftText, String rightText) {
        String close = getString(R.string.d2d_dialog_action_close);
        CustomDialog.Builder builder = new CustomDialog.Builder()
                .setTitle(title)
                .setBodyLayout(bodyLayout)
                .setMessage(message);
        // One centred close button with no listener.
        if (rightText == null) {
            builder.setButtonsLayout(R.layout.dialog_custom_buttons_1)
                    .setLeftButton(R.id.btn_center, close, R.drawable.d2d_grey_button, null);
        } else {
            // Two buttons: the left one closes when it has no text and calls back otherwise, while
            // the right one always calls back.
            builder.setButtonsLayout(R.layout.dialog_custom_buttons_2)
                    .setLeftButton(R.id.btn_left, leftText != null ? leftText : close, R.drawable.d2d_grey_button,
                            leftText != null ? this : null)
                    .setRightButton(R.id.btn_right, rightText, -1, this);
        }
        mBridge.show(builder.build());
    }

    /**
     * Sends the chosen action on the dialog's received request, then reloads the list. Accept
     * needs a quantity above zero; without one the dialog stays.
     */
    @Override
    public void onCustomDialogButtonClick(CustomDialog dialog, int buttonId) {
        // Any button other than the left one maps to the right action.
        String action = buttonId == R.id.btn_left ? mLeftAction : mRightAction;
        JSONObject body = new JSONObject();
        try {
            // Every action is sent with the profile id and request number of the stored receive.
            body.put("profile", profileId()).put("number", mDialogReceive.getRequestNumber()).put("action", action);
            if ("accept".equals(action)) {
                EditText quantity = dialog.getView().findViewById(R.id.d2d_accept_quantity);
                String text = quantity.getText().toString().trim();
                // "0", "-2" or text that is not a number mark the field, and the early return
                // keeps the dialog open; "3" is accepted.
                if (!checkD2DNumber(text) || Integer.parseInt(text) < 1) {
                    quantity.setError(getString(R.string.d2d_dialog_quantity_error));
                    return;
                }
                // The quantity goes into the body as the entered text, not as a number.
                body.put("quantity", text);
            }
        } catch (JSONException e) {
            // If the body cannot be built, nothing is sent and the dialog stays.
            return;
        }
        // Closed only once the body is complete, before the request goes out.
        dialog.dismiss();
        NetworkManager.getInstance().sendJson("/d2d/action", body, null, new Answer() {
            @Override
            void answer(JSONObject json) {
                // Reloads even after a failed action, since `Answer` turns errors into an empty
                // reply.
                performReceivingCall(isFilteringD2DNumber, filterD2DNumber, mStatusFilter);
            }
        });
    }

    private String profileId() {
        // Requires a current profile; every call path and action body uses it.
        return SessionDataManager.getInstance().getCurrentProfile().getProfileId();
    }

    /**
     * A failed call answers as an empty object: no rows, no details, an unchanged status.
     */
    private abstract class Answer implements NetworkManager.JsonCallback {
        abstract void answer(JSONObject json);

        @Override
        public void onResponse(JSONObject json) {
            // Replies that arrive after the fragment is detached are dropped, so no strings or
            // views are touched then.
            if (isAdded()) {
                answer(json);
            }
        }

        @Override
        public void onError(String message) {
            // The error text is ignored; callers see an empty object.
            onResponse(new JSONObject());
        }

        @Override
        public void onStatusError(int statusCode) {
            onResponse(new JSONObject());
        }
    }

    @Override
    public void onRequestSelected(Request request) {
        showRequestSelectedDialog(request);
    }

    @Override
    public void onRequestNumberSelected(Request request) {
        // The number opens a search only when it parses as an int.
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
        // Same rule as for requests: non-numeric request numbers do nothing.
        if (checkD2DNumber(receive.getRequestNumber())) {
            showD2dSearchResult(mStatus, receive.getRequestNumber());
        }
    }
}
