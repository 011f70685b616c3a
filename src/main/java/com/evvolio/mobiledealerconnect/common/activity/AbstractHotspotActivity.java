package com.evvolio.mobiledealerconnect.common.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.pager.HotspotImagePagerAdapter;
import com.evvolio.mobiledealerconnect.common.common.LoginBridge;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager of feature images, opened at the selected one. Started with the extras
 * "BUNDLE_KEY_IMAGES" (a List of Image) and "BUNDLE_KEY_SELECTED_IMAGE". Its pages call
 * showHotspotDetail on it, so it is a MainNavigationView (LoginBridge's bodies do nothing).
 */
public abstract class AbstractHotspotActivity extends LoginBridge {

    public static final String BUNDLE_KEY_IMAGES = "BUNDLE_KEY_IMAGES";
    public static final String BUNDLE_KEY_SELECTED_IMAGE = "BUNDLE_KEY_SELECTED_IMAGE";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Image> images = (List<Image>) getIntent().getSerializableExtra(BUNDLE_KEY_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.abstract_hotspot_pager);
        pager.setAdapter(new HotspotImagePagerAdapter(getSupportFragmentManager(), images, null));
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(BUNDLE_KEY_SELECTED_IMAGE, 0));
        }
    }

    @Override
    public void showHotspotDetail(Hotspot hotspot) {
        show(new CustomDialog.Builder()
                .setTitle(hotspot.getTitle())
                .setBodyLayout(R.layout.dialog_custom_body_label)
                .setMessage(hotspot.getDescription())
                .setButtonsLayout(R.layout.dialog_custom_buttons_1)
                .setButton(R.id.btn_center, getString(R.string.alert_btn_ok), -1, 0)
                .build());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_abstract_hotspot;
    }
}
