/*
 * Tablet equipment detail screen. newInstance stores the Equipment as a serializable argument
 * under the base class key KEY_EQUIPMENT, and the style hook gives the summary and back buttons
 * the custom shape background.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.cpdp;

import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractEquipmentDetailFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;

public class EquipmentDetailFragment extends AbstractEquipmentDetailFragment {

    public static EquipmentDetailFragment newInstance(Equipment equipment) {
        EquipmentDetailFragment fragment = new EquipmentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_EQUIPMENT, equipment);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both buttons are fields of the base class; this hook only changes their background.
     */
    @Override
    protected void setButtonsBackDashboardStyle() {
        GUIManager.setBackgroundCustomShape(mButtonSummary, mActivity);
        GUIManager.setBackgroundCustomShape(mButtonBack, mActivity);
    }
}
