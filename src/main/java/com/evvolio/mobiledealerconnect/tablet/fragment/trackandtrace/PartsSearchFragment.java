/*
 * Tablet variant of the parts search screen: newInstance builds it with no arguments, and its only
 * override attaches the inherited click listener to the inherited search button, leaving the
 * search work to the parent class.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.trackandtrace;

import com.evvolio.mobiledealerconnect.common.fragment.trackandtrace.AbstractPartsSearchFragment;

public class PartsSearchFragment extends AbstractPartsSearchFragment
{
    // ==============================================================
    // creation
    // ==============================================================

    public static PartsSearchFragment newInstance()
    {
        return new PartsSearchFragment();
    }

    // ==============================================================
    // life cycle
    // ==============================================================

    @Override
    protected void initSearchButton()
    {
        mButtonSearch.setOnClickListener(mSearchButtonClickListener);
    }
}
