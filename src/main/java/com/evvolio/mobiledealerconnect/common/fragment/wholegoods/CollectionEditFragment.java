/*
 * A dialog that edits either the title or the description of a stored resource. newInstance packs
 * the resource and the edit mode into the arguments and keeps the two listeners in fields.
 * onCreateView reads the arguments back, labels the dialog and prefills the input. Save writes the
 * text through CollectionsManager.edit, tells the save listener and closes the dialog; Cancel only
 * tells the cancel listener and closes it.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;

/**
 * Dialog that edits a collection's name or description.
 */
public class CollectionEditFragment extends AbstractDialogFragment<MainNavigationView> {

    private static final String BUNDLE_KEY_RESOURCE = "BUNDLE_KEY_RESOURCE";
    private static final String BUNDLE_KEY_EDIT_MODE = "BUNDLE_KEY_EDIT_MODE";

    public enum EditMode {
        RENAMING_NAME, RENAMING_DESCRIPTION
    }

    public interface CollectionEditSaveListener {
        void onCollectionEditComplete();
    }

    public interface CollectionEditCancelListener {
        void onCollectionEditCancel();
    }

    private CollectionEditSaveListener mSaveListener;
    private CollectionEditCancelListener mCancelListener;

    /**
     * Either listener may be null.
     */
    public static CollectionEditFragment newInstance(AbstractResource resource, EditMode mode, CollectionEditSaveListener save, CollectionEditCancelListener cancel) {
        CollectionEditFragment fragment = new CollectionEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_RESOURCE, resource);
        // A null mode falls back to editing the name, so the arguments always hold one of the two
        // modes.
        args.putSerializable(BUNDLE_KEY_EDIT_MODE, mode == null ? EditMode.RENAMING_NAME : mode);
        fragment.setArguments(args);
        // The listeners live only in these fields, not in the arguments bundle.
        fragment.mSaveListener = save;
        fragment.mCancelListener = cancel;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_edit, container, false);
        AbstractResource resource = (AbstractResource) getArguments().getSerializable(BUNDLE_KEY_RESOURCE);
        // Any value other than RENAMING_DESCRIPTION means the title is edited.
        boolean description = getArguments().getSerializable(BUNDLE_KEY_EDIT_MODE) == EditMode.RENAMING_DESCRIPTION;

        ((TextView) view.findViewById(R.id.collection_edit_title)).setText(
                description ? R.string.collection_edit_description : R.string.collection_edit_name);
        final EditText input = view.findViewById(R.id.collection_edit_input);
        // The input is prefilled only on first creation, because after recreation the EditText
        // restores what the user typed and this would overwrite it. A description is read only
        // from a Collection; any other resource shows its title even in description mode.
        if (savedInstanceState == null && resource != null) {
            input.setText(description && resource instanceof Collection
                    ? ((Collection) resource).getDescriptionText() : resource.getTitle());
        }

        view.findViewById(R.id.collection_edit_save).setOnClickListener(v -> {
            // The flag picks the column: true writes the description and false writes the title,
            // in the row whose id matches the resource.
            CollectionsManager.getInstance(getActivity()).edit(resource.getId(), description, input.getText().toString());
            if (mSaveListener != null) {
                mSaveListener.onCollectionEditComplete();
            }
            // Allowing state loss lets the dialog close even if the click lands after the host has
            // saved its state.
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.collection_edit_cancel).setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onCollectionEditCancel();
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
