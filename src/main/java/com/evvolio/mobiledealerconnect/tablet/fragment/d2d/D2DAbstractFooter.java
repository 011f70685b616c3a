package com.evvolio.mobiledealerconnect.tablet.fragment.d2d;

import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.fragment.d2d.AbstractD2DFragment;

import java.util.List;

/**
 * This class add the functionalities that will be used for all the 
 * fragments that contains footer, for now it is just for the requests and
 * receiving in D2D box.
 */
public abstract class D2DAbstractFooter extends AbstractD2DFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// This runs after super.onActivityCreated so the base fragment has finished its own setup
		// before the subclass's footer items are built.
		refreshFooter();
	}
	
	private void refreshFooter(){
		List<FooterItem> footer = initFooter();
		// A null or empty list leaves the footer untouched; D2DSearchResultsFragment opts out this
		// way by returning null.
		if (footer != null && footer.size() > 0){
			mBridge.initFooter(footer);
			mBridge.showFooter(true);
		}
	}
	
	/**
	 * Method that implement the Footer item.
	 */
	public abstract List<FooterItem> initFooter();
	
	/**
	 * Method that implement the Footer item selected.
	 */
	public abstract boolean onFooterItemClickListener(FooterItem item);	

}
