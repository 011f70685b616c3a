/*
 * Shows the D2D dashboard in two modes, requests and receiving, by swapping which header container
 * is visible and which adapter feeds the shared recycler view. Each show method rebuilds its
 * adapter over the current list, registers this fragment as the row listener and records the mode
 * in mStatus. A tapped row is routed by its status string to a dialog or a detail call. The footer
 * built here offers both modes, and clicking one starts a fresh requests or receiving call. A
 * search hands off to a new results fragment shown through the bridge.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.d2d;

import android.os.Bundle;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.activity.AbstractActivity;
import com.evvolio.mobiledealerconnect.common.adapter.d2d.ReceiveAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.d2d.RequestAdapter;
import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;
import com.evvolio.mobiledealerconnect.common.model.d2d.ShippingDealer;
import com.evvolio.mobiledealerconnect.tablet.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class D2DFragment extends D2DAbstractFooter implements ReceiveAdapter.Listener, RequestAdapter.Listener, CustomDialog.Listener {
	
	/**
	 * Stores the status under the "STATUS" key, which D2DSearchResultsFragment.newInstance also
	 * uses, so both fragments carry it the same way.
	 */
	public static D2DFragment newInstance(String status){	
		D2DFragment myFragment = new D2DFragment();
		Bundle b = new Bundle();
		b.putString("STATUS", status);
		myFragment.setArguments(b);
		return myFragment;				
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void showRequests(){		
		mTitleBody.setText(getResources().getString(R.string.d2d_request_dashboard));
		
        if (mHeaderList != null) {
        	mHeaderList.findViewById(R.id.receiving_container).setVisibility(View.GONE);
        	mHeaderList.findViewById(R.id.requests_container).setVisibility(View.VISIBLE);
        }
        // A null list is replaced by an empty one, so an adapter is still built and the recycler
        // view shows no rows.
        if (mRequest == null){
        	mRequest = new ArrayList<Request>();
        }
		mRequestAdapter = new RequestAdapter(mRequest, getResources(), getActivity().getBaseContext());
		mRequestAdapter.setListener(this);
    	mRecyclerView.setAdapter(mRequestAdapter);
    	
    	mStatus = "Requests";
    	mHeaderList.setOnD2DStatusFilter(getOnFilterDarStatus());
	}

	@Override
	protected void showReceiving(){
		
		mTitleBody.setText(getResources().getString(R.string.d2d_receiving_dashboard));
		
        if (mHeaderList != null) {
        	mHeaderList.findViewById(R.id.requests_container).setVisibility(View.GONE);
        	mHeaderList.findViewById(R.id.receiving_container).setVisibility(View.VISIBLE);
        }

		if (mReceiving == null){
        	mReceiving = new ArrayList<Receive>();
        }
		mReceiveAdapter = new ReceiveAdapter(mReceiving, getResources(), getActivity().getBaseContext());
		mReceiveAdapter.setListener(this);
    	mRecyclerView.setAdapter(mReceiveAdapter);
    	
    	mStatus = "Receiving";
    	mHeaderList.setOnD2DStatusFilter(getOnFilterDarStatus());
    	// The footer is built again with each view, so the shown list marks its item.
    	((AbstractActivity) getActivity()).updateFooter(1);
	
	}
	
    @Override
	protected void showRequestSelectedDialog(Request request){
    	String status = request.getBlastStatus();
    	
		// A status with no matching case does nothing, while ACCEPTED and PICKUP both open the
		// accepted dialog.
		switch(status){
			case "NEW":
				//New
				showRequestStatusNewDialog(request);
				
				break;
			case "ACCEPTED":
				//Track
				showRequestStatusAcceptedDialog(request);
				  
				break;
			case "PICKUP":
				
				showRequestStatusAcceptedDialog(request);
				
				break;
			case "SHIPPED":
				//Details
				String requestNumber = request.getRequestNumber();   	
				// Only the first shipping dealer is passed on, so a SHIPPED request needs at least
				// one in its list.
				ShippingDealer shipping = request.getShippingDealers().get(0);
				performGetRequestInfo(requestNumber,shipping);
				          
				break;
		}
	
	}
	
    @Override
	protected void showReceiveSelectedDialog(Receive receive){
    	String status = receive.getStatus();
    	
		// An INPROCESS receive picks its dialog by what it holds. Any shipping dealers lead to
		// pick-up confirmation; otherwise a positive accepted quantity leads to the track dialog.
		// For example, no dealers with quantity "3" opens the track dialog, while "0" or null
		// opens nothing.
		if(status.equals("NEW")){
			//New
			showReceiveStatusNewDialog(receive);
			    
		}else if (status.equals("INPROCESS")){
			
			List<ShippingDealer> shippings = receive.getShippingDealers();
			
			String acceptedQuantity = receive.getAcceptedQuantity();
			
			if(Checks.isNotEmpty(shippings)){
				
				//Pick Up
				showPickUpConfirmationDialog(receive);
				
			}else if (acceptedQuantity != null && Integer.parseInt(acceptedQuantity) > 0){
				
				//Complete / Return
				showReceiveTrackDialog(receive);
				
			}
		}
	}
    
    /**
	 * Method that implement the Footer item.
	 */
	@Override
	public List<FooterItem> initFooter(){
		
		// Each key is its lowercased label, so onFooterItemClickListener can match it ignoring
		// case; requests is added first and receiving second.
		FooterItem requests = new FooterItem();
		List<FooterItem> footerItems = new LinkedList<FooterItem>();
		requests.key = getString(R.string.d2d_requests_lowercase).toLowerCase();
		requests.label = getString(R.string.d2d_requests_lowercase);
		
		FooterItem receiving = new FooterItem();
		receiving.key = (getResources().getString(R.string.d2d_receiving_lowercase)).toLowerCase();
		receiving.label = getResources().getString(R.string.d2d_receiving_lowercase);
		
		footerItems.add(requests);
		footerItems.add(receiving);
			
		return footerItems;
	}				
		
	/**
	 * Method that implement the Footer item selected.
	 */
	@Override
	public boolean onFooterItemClickListener(FooterItem item) {
		
		MixpanelManager.getInstance().trackEnterTrackTraceArea(item.label);
		
		// Only the requests key is tested, so every other item, receiving included, falls through
		// to the receiving call.
		if (item.key.equalsIgnoreCase(getResources().getString(R.string.d2d_requests_lowercase).toLowerCase())){
			
			performRequestsCall(false, null, null);
			
		}else{
			
			performReceivingCall(false, null, null);
		}
				
		// Returns false whichever branch ran.
		return false;
	}

	@Override
	public void showD2dSearchResult(String requestsStatus, String number) {
		
		// The search status and number go into a new D2DSearchResultsFragment, which the bridge
		// shows with the flag set to true.
		D2DSearchResultsFragment fragment = D2DSearchResultsFragment.newInstance(requestsStatus, number);
		mBridge.show(fragment, true);			

	}
}
