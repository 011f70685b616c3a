package com.evvolio.mobiledealerconnect.tablet.activity;

import com.evvolio.mobiledealerconnect.common.activity.AbstractHotspotActivity;
import com.evvolio.mobiledealerconnect.tablet.R;

public class HotspotActivity extends AbstractHotspotActivity {


    @Override
    public int getFooter() {
        // -1 is not a layout id, unlike R.id.footer_container returned by the other activities.
        return -1;
    }

    @Override
    public int getMainContainer() {
        return R.id.main_container_hotspot;
    }
}
