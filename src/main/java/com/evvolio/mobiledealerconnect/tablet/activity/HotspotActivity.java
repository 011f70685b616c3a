/*
 * Tablet hotspot screen: it reuses the shared hotspot activity with no footer and places its
 * content in the hotspot main container.
 */
package com.evvolio.mobiledealerconnect.tablet.activity;

import com.evvolio.mobiledealerconnect.common.activity.AbstractHotspotActivity;
import com.evvolio.mobiledealerconnect.tablet.R;

public class HotspotActivity extends AbstractHotspotActivity {


    @Override
    public int getFooter() {
        return NO_FOOTER;
    }

    @Override
    public int getMainContainer() {
        return R.id.main_container_hotspot;
    }
}
