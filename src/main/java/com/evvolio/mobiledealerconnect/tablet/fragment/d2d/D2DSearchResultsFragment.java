/*
 * Shows the result of a search for one D2D number by reusing the parent dashboard, with the search
 * controls and footer items hidden and no footer built. The number travels in the arguments, and
 * onCreate copies it into the base filter fields. Each show method puts the number in the header
 * title. When the list for the mode is null, an empty-state message naming the number is shown
 * instead of an adapter. Row taps, footer clicks and further searches are overridden to do
 * nothing.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.d2d;

import android.os.Bundle;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.adapter.d2d.ReceiveAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.d2d.RequestAdapter;
import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * D2D search results fragment, it extends from D2DFragment
 */
public class D2DSearchResultsFragment extends D2DFragment {
	
	private static final String D2D_NUMBER_ARG = "D2D_NUMBER_ARG";
	
	/**
	 * Uses the same "STATUS" key as D2DFragment.newInstance and adds the searched number under
	 * D2D_NUMBER_ARG.
	 */
	public static D2DSearchResultsFragment newInstance (String status, String number){
		
		Bundle bundle = new Bundle();
		bundle.putString("STATUS", status);
		bundle.putString(D2D_NUMBER_ARG, number);
		D2DSearchResultsFragment myFragment = new D2DSearchResultsFragment();
		myFragment.setArguments(bundle);
		return myFragment;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Number filtering is switched on after super.onCreate, with the number read from the
		// arguments set in newInstance.
		isFilteringD2DNumber = true;
		filterD2DNumber = getD2DNumberArg();
	}
    
    private String getD2DNumberArg(){
    	return getArguments().getString(D2D_NUMBER_ARG);
    }
    
	@Override
	protected void showRequests(){
		
		CustomTextView textView = mView.findViewById(R.id.d2d_header_title);
		
		// The title is set only when checkD2DNumber accepts the argument; the argument is then
		// parsed as an int, so "1234" becomes 1234 in the d2d_search_results text.
		if (checkD2DNumber(getD2DNumberArg())){
			
			int id = Integer.parseInt(getD2DNumberArg());
			
			textView.setText(getResources().getString(R.string.d2d_search_results, id));
		
		}
				
		mTitleBody.setText(getResources().getString(R.string.d2d_requests_lowercase));
		
		if (mSearchButton != null )
			mSearchButton.setVisibility(View.GONE);
		
		if (mSearchEditText != null )
			mSearchEditText.setVisibility(View.GONE);
		
		if (mHeaderList != null) {
        	mHeaderList.findViewById(R.id.receiving_container).setVisibility(View.GONE);
        	mHeaderList.findViewById(R.id.requests_container).setVisibility(View.VISIBLE);        	
        }
		
		// Unlike the parent, a null list gets no empty adapter: mRequest becomes an empty list,
		// the recycler view is hidden, and the empty-state container shows the no-results text
		// with the number.
		if (mRequest != null){
			mRequestAdapter = new RequestAdapter(mRequest, getResources(), getActivity().getBaseContext());	
			mRequestAdapter.setListener(this);
	    	mRecyclerView.setAdapter(mRequestAdapter);
	    	mStatus = "Requests";
	    	mHeaderList.setOnD2DStatusFilter(getOnFilterDarStatus());
		}else{
			
			mRequest = new ArrayList<Request>();
			mRecyclerView.setVisibility(View.GONE);
			mView.findViewById(R.id.container_empty_list).setVisibility(View.VISIBLE);
			textView = mView.findViewById(R.id.text_empty_list);
			textView.setText(getResources().getString(R.string.d2d_noresults, Integer.parseInt(getD2DNumberArg())));
		}
		
		mBridge.hideFooterItems();			
		
	}

	@Override
	protected void showReceiving(){
		
		CustomTextView textView = mView.findViewById(R.id.d2d_header_title);
		
		// The number argument is parsed as an int and formatted into the header title.
		textView.setText(getResources().getString(R.string.d2d_search_results, Integer.parseInt(getD2DNumberArg())));		
				
		mTitleBody.setText(getResources().getString(R.string.d2d_receiving_lowercase));
		
		if (mSearchButton != null )
			mSearchButton.setVisibility(View.GONE);
		
		if (mSearchEditText != null )
			mSearchEditText.setVisibility(View.GONE);
				
		if (mHeaderList != null) {
        	mHeaderList.findViewById(R.id.requests_container).setVisibility(View.GONE);
        	mHeaderList.findViewById(R.id.receiving_container).setVisibility(View.VISIBLE);
        }				

		if (mReceiving != null){
			mReceiveAdapter = new ReceiveAdapter(mReceiving, getResources(), getActivity().getBaseContext());			
			mReceiveAdapter.setListener(this);
	    	mRecyclerView.setAdapter(mReceiveAdapter);
	    	mStatus = "Receiving";
	    	mHeaderList.setOnD2DStatusFilter(getOnFilterDarStatus());
		}else{
			
			mReceiving = new ArrayList<Receive>();
			mRecyclerView.setVisibility(View.GONE);
			mView.findViewById(R.id.container_empty_list).setVisibility(View.VISIBLE);
			textView = mView.findViewById(R.id.text_empty_list);
			textView.setText(getResources().getString(R.string.d2d_noresults, Integer.parseInt(getD2DNumberArg())));
		}
		
		mBridge.hideFooterItems();		
	}
	
	/**
	 * Method that implement the Footer item.
	 */
	@Override
	public List<FooterItem> initFooter(){
		
		// Returning null makes refreshFooter in D2DAbstractFooter skip initFooter and showFooter,
		// so this screen sets up no footer.
		return null;
	}
	
	/**
	 * Method that implement the Footer item selected.
	 */
	@Override
	public boolean onFooterItemClickListener(FooterItem item){
		
		return false;
	}

	@Override
	public void showD2dSearchResult(String requestsStatus, String number) {

	}

	/**
	 * Empty, so tapping a request or receive row opens no dialog in the search results.
	 */
	@Override
	protected void showRequestSelectedDialog(Request request) {

	}

	@Override
	protected void showReceiveSelectedDialog(Receive receive) {

	}
}
