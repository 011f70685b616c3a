/*
 * Tablet home screen. It sets a brand-specific background, fills the links list through
 * HomeLinksAdapter from the profile's links, and lays out the available section tiles in a table
 * with two tiles per row. fillSectionsTable checks each section in a fixed order and asks
 * getCurrentRow for the row to append to. Rows are created only when needed, so sections that are
 * not available leave no gaps. onResume tells the hosting MainActivity that the main section is
 * current.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;

import com.evvolio.mobiledealerconnect.common.activity.MainActivity;
import com.evvolio.mobiledealerconnect.common.adapter.home.HomeLinksAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.home.HomeFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.internal.Section;
import com.evvolio.mobiledealerconnect.tablet.R;

public class HomeFragmentTablet extends HomeFragment {
    /**
     * With four available sections the table gets the rows [Wholegoods, Financial] and [Parts,
     * Service]. With three, the second row holds only Parts or Service.
     */
    private static final int COLUMN_COUNT = 2; //NOTE: number of "squares" to display in a row


    // =============================================================================================
    // STATIC INTERFACE
    // =============================================================================================

    public static HomeFragmentTablet newInstance() {
        return new HomeFragmentTablet();
    }

    // =============================================================================================
    // INHERITANCE INTERFACE
    // =============================================================================================


    @Override
    protected void fillBackground(View rootView) {
        ImageView imageBackground = rootView.findViewById(R.id.img_background);

        // - Sets the correct background drawable according to the brand.
        imageBackground.setImageResource(
                GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), R.drawable.bg_home_ih));
    }


    @Override
    protected void createLinkList(View rootView) {
        ListView homeLinksView = rootView.findViewById(R.id.home_links);

        // The adapter gets the bridge so that tapping a link can navigate.
        HomeLinksAdapter linkAdapter = new HomeLinksAdapter(mBridge, mProfile.getLinks(), getActivity());
        homeLinksView.setAdapter(linkAdapter);
    }

    @Override
    public void onResume() {
        // Mark the main section as the current one
        ((MainActivity) getActivity()).setSection(Section.MAIN);
        // The cast requires the host to be MainActivity. The section is set before the base
        // onResume runs.
        super.onResume();
    }

    @Override
    protected void fillSectionsTable() {
        // The order of these checks sets the tile positions, filling each row left to right before
        // the next row starts.
        if (mSectionWholegoods.isAvailable()) {
            getCurrentRow().addView(mSectionWholegoods);
        }

        if (mSectionFinancialService.isAvailable()) {
            getCurrentRow().addView(mSectionFinancialService);
        }

        if (mSectionParts.isAvailable()) {
            getCurrentRow().addView(mSectionParts);
        }

        if (mSectionService.isAvailable()) {
            getCurrentRow().addView(mSectionService);
        }

    }

    private TableRow getCurrentRow(){

        // On the first call the table is empty, so a first row is created to append to.
        if(mTableSection.getChildCount() == 0){
            //create a new row
            TableRow row = new TableRow(getActivity());
            mTableSection.addView(row);
        }

        // The last row is always the one being filled.
        TableRow currentRow = (TableRow) mTableSection.getChildAt(mTableSection.getChildCount()-1);

        // A full row is never appended to. A new row is started instead, so no row goes past
        // COLUMN_COUNT tiles as long as every tile is added through this method.
        if(currentRow.getChildCount() == COLUMN_COUNT){
            //create a new row
            currentRow = new TableRow(getActivity());
            mTableSection.addView(currentRow);
        }

        return currentRow;
    }

}
