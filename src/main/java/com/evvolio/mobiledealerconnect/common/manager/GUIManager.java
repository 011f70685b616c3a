package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.R;

/**
 * Maps the default ("_ih") brand resources to those of the current dealer brand. There is one
 * brand, so the default resources are the brand's own.
 */
public class GUIManager {

    private GUIManager() {
    }

    public static int getDrawableIdFromDefaultDrawableId(Context ctx, int defaultDrawableRes) {
        return defaultDrawableRes;
    }

    /** Returns the ARGB colour value (not a resource id) of the brand colour. */
    public static int getColorValueFromDefaultColorResId(Context ctx, int defaultColorRes) {
        return ContextCompat.getColor(ctx, defaultColorRes);
    }

    /** Gives the view the brand-coloured rounded background with a pressed state. */
    public static void setBackgroundCustomShape(View v, Context ctx) {
        StateListDrawable selector = new StateListDrawable();
        Drawable pressed = ContextCompat.getDrawable(ctx, R.drawable.shape_add_button_pressed);
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        GradientDrawable enabled = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.shape_add_button_enabled).mutate();
        enabled.setColor(getColorValueFromDefaultColorResId(ctx, R.color.defcolor_ih));
        selector.addState(new int[]{}, enabled);
        v.setBackground(selector);
    }
}
