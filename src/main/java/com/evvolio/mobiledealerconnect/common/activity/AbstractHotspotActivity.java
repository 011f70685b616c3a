/*
 * Reads the image list from the starting intent, hands it to a pager adapter and, on first
 * creation only, moves to the selected index. A hotspot's details open as a plain alert dialog
 * with its title and description.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.pager.HotspotImagePagerAdapter;
import com.evvolio.mobiledealerconnect.common.common.LoginBridge;
import com.evvolio.mobiledealerconnect.common.model.Hotspot;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager of feature images, opened at the selected one. Started with the extras
 * "BUNDLE_KEY_IMAGES" (a List of Image) and "BUNDLE_KEY_SELECTED_IMAGE". A LoginBridge, as its
 * pages call showHotspotDetail.
 */
public abstract class AbstractHotspotActivity extends LoginBridge {

    public static final String BUNDLE_KEY_IMAGES = "BUNDLE_KEY_IMAGES";
    public static final String BUNDLE_KEY_SELECTED_IMAGE = "BUNDLE_KEY_SELECTED_IMAGE";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives an empty pager instead of passing a null list to the adapter.
        List<Image> images = (List<Image>) getIntent().getSerializableExtra(BUNDLE_KEY_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        ViewPager pager = findViewById(R.id.abstract_hotspot_pager);
        pager.setAdapter(new HotspotImagePagerAdapter(getSupportFragmentManager(), images, null));
        // Only on first creation: after a restore the pager keeps the page it was on. A selected
        // index outside the list is clamped by ViewPager.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(BUNDLE_KEY_SELECTED_IMAGE, 0));
        }
    }

    @Override
    public void showHotspotDetail(Hotspot hotspot) {
        new AlertDialog.Builder(this).setTitle(hotspot.getTitle()).setMessage(hotspot.getDescription()).show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_abstract_hotspot;
    }
}
