/*
 * Shows a menu sync view inside a dialog. The dialog body container goes to a MenuSyncManager,
 * which is started as soon as the view is created and stopped when the dialog is dismissed.
 * Pausing the fragment dismisses it, so the sync runs only while the dialog is in the foreground.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.network.download.MenuSyncManager;
import com.evvolio.mobiledealerconnect.tablet.R;

public class MenuSyncContentDialogFragment extends AbstractDialogFragment  {

    private MenuSyncManager mManager;


    public static MenuSyncContentDialogFragment newInstance() {
        return new MenuSyncContentDialogFragment();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dlgView = inflater.inflate(R.layout.dialog_fragment_menu_sync_content, container, false);
        FrameLayout frm = dlgView.findViewById(R.id.menu_sync_body_main_container);
        mManager = MenuSyncManager.create(frm, inflater, getActivity());
        mManager.start();
	    return dlgView;
	}

    @Override
    public void onDismiss(DialogInterface dialog){
        // mManager is assigned in onCreateView, and this call stops whatever that manager started.
        mManager.stop();
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here triggers onDismiss, which stops the manager.
        dismiss();
    }
}
