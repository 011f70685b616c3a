/*
 * Shows a list of parts items under a fixed header and runs part-number searches whose answers
 * replace the list. newInstance stores the items and an optional number in the arguments.
 * initFragment copies the items into mItems, builds the adapter and picks BrowseState when the
 * number is 0, otherwise SearchState. Searches go through NetworkManager to mSearchOnlineListener,
 * which saves the answer through mBridge and rebinds the adapter. Footer clicks go to the current
 * State, which can swap itself for another. initFragment runs from onActivityCreated, after
 * onCreateView has set mRootView and mListView.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.trackandtrace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.callback.LocalSearchCallback;
import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.fragment.trackandtrace.AbstractPartsDetailFragment;
import com.evvolio.mobiledealerconnect.common.util.Utils;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.network.NetworkManager;
import com.evvolio.mobiledealerconnect.common.network.request.SearchPartsRequest;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.adapter.PartsDetailAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PartsDetailFragment extends AbstractPartsDetailFragment {
    private ListView mListView;
    private View mRootView;
    /**
     * The list given to the adapter at construction; updateItems refills it in place, so the same
     * instance stays shared with the adapter and with ResultsState's restore.
     */
    private List<Item> mItems = new LinkedList<>();
    private PartsDetailAdapter mAdapter;
    private Profile mProfile;
    /**
     * Current header and footer behaviour; set once in initFragment, then replaced only by
     * SearchState and ResultsState on footer clicks.
     */
    private State mState;
    /**
     * Text of the last requested number; onSuccess parses it again to decide whether the answer
     * can be saved.
     */
    private String mCurrentPsoNumber;

    /**
     * Only wired up by SearchState.updateHeader, which also assigns mEditTextSearch before this
     * can run.
     */
    private View.OnClickListener mSearchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View pv) {
            Utils.hideKeyboard(getActivity(), mEditTextSearch.getWindowToken());
            mCurrentPsoNumber = mEditTextSearch.getText().toString();
            int pso = 0;

            // Empty or non-numeric text leaves pso at 0, and the search is still sent with 0.
            if (Checks.isNotEmpty(mCurrentPsoNumber)) {
                try {
                    pso = Integer.parseInt(mCurrentPsoNumber);
                } catch (NumberFormatException e) {
                    //do nothing
                }
            }
            mBridge.showProgressWheel();
            search(pso, mSearchOnlineListener);
        }

    };

    /**
     * Handles the answers to both the header search and the adapter's detail refresh.
     */
    private SearchPartsRequest.Listener mSearchOnlineListener = new SearchPartsRequest.Listener(mHandler) {

        @Override
        public void onSuccess(SearchResponse response) {
            mBridge.hideProgressWheel();
            int pso = 0;
            try {
                // A number that does not parse, e.g. "12a", skips the save, but the list below is
                // still updated.
                pso = Integer.parseInt(mCurrentPsoNumber);
                mBridge.savePartsDataPermanently(response, pso);
            } catch (NumberFormatException e) {
                //do nothing
            }
            // A null response leaves the list and the message unchanged.
            if (response != null) {
                List<Item> items = response.getItems();

                updateItems(items);
                // Passes the shared mItems, so the adapter shows the same list that ResultsState
                // later restores.
                updateAdapter(mItems);
            }

        }

        @Override
        public void onError(String pMessage) {
            mBridge.hideProgressWheel();
            // Any failure empties the list and, through updateAdapter, shows the empty-result
            // message.
            List<Item> items = new ArrayList<>();
            updateItems(items);
            updateAdapter(items);
        }

        @Override
        public void onStatusError(int pStatusCode) {
            mBridge.hideProgressWheel();
            List<Item> items = new ArrayList<>();
            updateItems(items);
            updateAdapter(items);

        }
    };

    private void search(int pso, SearchPartsRequest.Listener serverListener) {
        NetworkManager.getInstance().searchParts(serverListener, pso);
    }

    /**
     * The items are copied into a LinkedList, which is Serializable, so the cast holds whatever
     * List type the caller passes.
     */
    public static PartsDetailFragment newInstance(List<Item> items, int pso) {
        PartsDetailFragment fragment = new PartsDetailFragment();
        Bundle params = new Bundle();
        List<Item> newItems = new LinkedList<>(items);
        params.putSerializable("bundle_key_items", (Serializable) newItems);
        params.putInt("bundle_key_pso_number", pso);
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * With no number stored, getInt in initFragment returns 0, so this variant always opens in
     * BrowseState.
     */
    public static PartsDetailFragment newInstance(List<Item> items) {
        PartsDetailFragment fragment = new PartsDetailFragment();
        Bundle params = new Bundle();
        List<Item> newItems = new LinkedList<>(items);
        params.putSerializable("bundle_key_items", (Serializable) newItems);
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_parts_detail, container, false);

        View refHeader = mRootView.findViewById(R.id.header_ref);
        // Both the fixed header and the list header take the same default colour.
        int colorDefaultValue = GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih);
        refHeader.setBackgroundColor(colorDefaultValue);

        mErrorMessage = mRootView.findViewById(R.id.error_message);
        mListView = mRootView.findViewById(R.id.listView);
        // Inflated without a parent; addHeaderView with isSelectable false keeps the header row
        // from being clicked. It counts in getCount, which isListViewLastElementUnderFooter relies
        // on.
        View headerRef = inflater.inflate(R.layout.parts_listview_header, null);
        colorDefaultValue = GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih);
        headerRef.getRootView().setBackgroundColor(colorDefaultValue);

        mListView.addHeaderView(headerRef, null, false);
        // Kept for the section titles that every State sets.
        mProfile = SessionDataManager.getInstance().getCurrentProfile();
        CustomTextView title = mRootView.findViewById(R.id.label_title);
        title.setText(mProfile.getSectionTitleBySectionId(getString(R.string.section_db_track_trace)));
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment();
        initHeader();
    }

    private void initFragment() {

        Bundle params = getArguments();
        // Expects the list that newInstance stored under this key; the copy goes into the existing
        // mItems.
        mItems.addAll((List<Item>) params.getSerializable("bundle_key_items"));
        mCurrentPsoNumber = Integer.toString(params.getInt("bundle_key_pso_number"));
        // A stored 0, whether passed or defaulted, turns into "0" and selects BrowseState.
        if ("0".equals(mCurrentPsoNumber)) {
            mState = new BrowseState();
        } else {
            mState = new SearchState();
        }

        mAdapter = new PartsDetailAdapter(getActivity(), mItems) {
            @Override
            public void onMoreDetailClick(final View pv, final Item pItem, final int pPso) {
                //Need to search a refresh for items
                mBridge.showProgressWheel();
                // Refreshes by the clicked item's number, not by the search box text.
                search(
                        pPso,
                        new SearchPartsRequest.Listener(mHandler) {
                            @Override
                            public void onSuccess(SearchResponse pResponse) {
                                mBridge.hideProgressWheel();
                                // The delegate saves the answer under mCurrentPsoNumber and rebinds
                                // the adapter before showMoreDetail, so the detail opens against the
                                // refreshed list.
                                mCurrentPsoNumber = String.valueOf(pPso);
                                mSearchOnlineListener.onSuccess(pResponse);
                                mAdapter.showMoreDetail(pv, pItem);
                            }

                            @Override
                            public void onError(String pMessage) {
                                mBridge.hideProgressWheel();
                                mSearchOnlineListener.onError(pMessage);
                            }

                            @Override
                            public void onStatusError(int pStatusCode) {
                                mBridge.hideProgressWheel();
                                mSearchOnlineListener.onStatusError(pStatusCode);

                            }
                        }
                );
            }
        };

        mListView.setAdapter(mAdapter);

        // Posted so the check runs after layout, when the visible positions are known.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                adjustListViewVisualization(mItems);
            }
        });

        if (mItems == null || mItems.size() == 0) {
            notifyEmptySearchResult();
        }

    }

    private void initHeader() {
        mState.updateHeader();
    }


    /**
     * Binds the given list without touching mItems, so a temporary list such as local history
     * leaves the search results in place.
     */
    private void updateAdapter(final List<Item> items) {
        mAdapter.bindItems(items);
        mAdapter.notifyDataSetChanged();

        mListView.post(new Runnable() {
            @Override
            public void run() {
                adjustListViewVisualization(items);
            }
        });
        // An empty list shows the message; otherwise any earlier message is hidden.
        if (items.size() > 0) {
            mErrorMessage.setVisibility(View.GONE);

        } else {
            notifyEmptySearchResult();
        }
    }

    private void adjustListViewVisualization(List<Item> items) {
        // The padded list is a copy, so mItems itself never holds the placeholders.
        if (isListViewLastElementUnderFooter()) {
            // pad the list with two empty items so the last real one is not hidden by the footer
            List<Item> newItems = new LinkedList<>();
            newItems.addAll(items);
            Item emptyItem = new Item();
            emptyItem.trackingNumber = "tag_empty_item";
            Item otherEmptyItem = new Item();
            otherEmptyItem.trackingNumber = "tag_empty_item";
            newItems.add(otherEmptyItem);
            newItems.add(emptyItem);
            mAdapter.bindItems(newItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the last row is not fully visible. Example: header plus 20 items gives getCount
     * 21; last visible 10 differs from 20, so true. When the last row is visible, its bottom is
     * compared with the list height. getChildAt takes an index relative to the first visible
     * position.
     */
    private boolean isListViewLastElementUnderFooter() {
        int lastVisiblePosition = mListView.getLastVisiblePosition();

        // -1 means nothing has been laid out yet, so no padding is added.
        if (lastVisiblePosition != -1) {
            return lastVisiblePosition != mListView.getCount() - 1 ||
                    mListView.getChildAt(lastVisiblePosition - mListView.getFirstVisiblePosition()).getBottom() > mListView.getHeight();
        }
        return false;
    }

    /**
     * Shows the fixed message for an empty result.
     */
    private void notifyEmptySearchResult() {
        mErrorMessage.setVisibility(View.VISIBLE);
        mErrorMessage.setText(getResources().getString(R.string.parts_detail_message_error));
    }

    private void updateItems(List<Item> items) {
        // Clears and refills rather than reassigning, so references to mItems held elsewhere see
        // the new items.
        mItems.clear();
        mItems.addAll(items);
    }

    /**
     * Redraws rows from the adapter's current items after a dialog closes.
     */
    public void notifyDialogClosed() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onFooterItemClickListener(FooterItem footer) {
        // Dispatch depends on the current State, so the same footer can act differently.
        mState.onFooterClick(footer);
        return false;
    }

    /**
     * The three subclasses differ in whether the search box shows and in which footer title they
     * react to.
     */
    private abstract class State {

        protected abstract void updateHeader();

        protected abstract void onFooterClick(FooterItem footer);
    }

    /**
     * Used when the fragment was opened without a number; only the track-and-trace footer acts, by
     * going back.
     */
    private class BrowseState extends State {

        @Override
        protected void onFooterClick(FooterItem footer) {
            if (footer.title.equals(getResources().getString(R.string.label_track_and_trace_uppercase))) {
                getActivity().onBackPressed();
            }
        }

        @Override
        protected void updateHeader() {

            // edit search layout and hide
            View v = mRootView.findViewById(R.id.container_header_search_box);
            v.setVisibility(View.INVISIBLE);
            CustomTextView title = mRootView.findViewById(R.id.label_title);
            title.setText(mProfile.getSectionTitleBySectionId(getString(R.string.section_db_track_trace)));
        }

    }

    /**
     * The history footer replaces the view with local results and switches to ResultsState.
     */
    private class SearchState extends State {
        @Override
        protected void onFooterClick(FooterItem footer) {
            if (footer.title.equals(getResources().getString(R.string.label_history_uppercase))) {
                mBridge.searchLocal(new LocalSearchCallback() {
                    @Override
                    public void onSuccess(List<Item> results) {
                        // mItems is not changed here, which lets ResultsState bring back the
                        // search results.
                        updateAdapter(results);
                        mState = new ResultsState();
                        mState.updateHeader();
                    }
                });
            }
        }

        @Override
        protected void updateHeader() {

            View v = mRootView.findViewById(R.id.container_header_search_box);
            v.setVisibility(View.VISIBLE);
            ImageButton searchButton = mRootView.findViewById(R.id.header_button_search);
            // Assigns the field that the search button listener reads, so this must run before any
            // search click.
            mEditTextSearch = mRootView.findViewById(R.id.header_edittext_search);
            searchButton.setOnClickListener(mSearchButtonClickListener);
            CustomTextView title = mRootView.findViewById(R.id.label_title);
            title.setText(mProfile.getSectionTitleBySectionId(getString(R.string.section_db_track_trace)));
        }
    }

    /**
     * Shows local history; the track-and-trace footer rebinds mItems and returns to SearchState,
     * showing the search box again.
     */
    private class ResultsState extends State {
        @Override
        protected void onFooterClick(FooterItem footer) {
            if (footer.title.equals(getResources().getString(R.string.label_track_and_trace_uppercase))) {
                updateAdapter(mItems);
                mState = new SearchState();
                mState.updateHeader();
            }
        }

        @Override
        protected void updateHeader() {
            View v = mRootView.findViewById(R.id.container_header_search_box);
            v.setVisibility(View.INVISIBLE);
            CustomTextView title = mRootView.findViewById(R.id.label_title);
            title.setText(mProfile.getSectionTitleBySectionId(getString(R.string.section_db_track_trace)));
        }

    }
}
