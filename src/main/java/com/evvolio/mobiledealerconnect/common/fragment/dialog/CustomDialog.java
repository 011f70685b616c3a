/*
 * Builds a dialog fragment from a container layout, an optional body layout and an optional
 * buttons layout, all set through Builder. Builder puts texts, layout ids, size and three
 * index-aligned button lists into the argument Bundle; it sets the cancelable flag, data object
 * and per-button listeners directly on the new instance. onCreateView inflates the container,
 * fills the title, body, message, web content and incident fields, inflates the buttons layout and
 * only then binds the buttons by view id. onStart applies a requested window width or height. A
 * button tap goes to the right-button override, then to its Listener, and otherwise dismisses the
 * dialog.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;

import java.util.ArrayList;

/**
 * A dialog assembled from a container layout (title, body slot, buttons slot), a body layout and
 * a buttons layout. A button given no listener dismisses the dialog.
 */
public class CustomDialog extends AbstractDialogFragment<MainNavigationView> {

    /**
     * Callback for buttons added with a non-null listener; the dialog stays open unless the
     * listener dismisses it.
     */
    public interface Listener {
        /** A configured button with this listener was tapped; buttonId is the button's view id. */
        void onCustomDialogButtonClick(CustomDialog dialog, int buttonId);
    }

    /**
     * Argument keys; each Builder setter writes one of them into the Bundle that onCreateView and
     * onStart read back.
     */
    private static final String ARG_TITLE = "custom_dialog_title";
    private static final String ARG_MESSAGE = "custom_dialog_message";
    private static final String ARG_CONTENT = "custom_dialog_content";
    private static final String ARG_CONTAINER_LAYOUT = "custom_dialog_container_layout";
    private static final String ARG_BODY_LAYOUT = "custom_dialog_body_layout";
    private static final String ARG_BUTTONS_LAYOUT = "custom_dialog_buttons_layout";
    private static final String ARG_WIDTH = "custom_dialog_width";
    private static final String ARG_HEIGHT = "custom_dialog_height";
    /**
     * The three button lists are parallel: index i of each holds the view id, text and background
     * of the same button.
     */
    private static final String ARG_BUTTON_IDS = "custom_dialog_button_ids";
    private static final String ARG_BUTTON_TEXTS = "custom_dialog_button_texts";
    private static final String ARG_BUTTON_BACKGROUNDS = "custom_dialog_button_backgrounds";
    /**
     * View id of the button set by setRightButton; a later setRightButton call overwrites it.
     */
    private static final String ARG_RIGHT_BUTTON_ID = "custom_dialog_right_button_id";

    /**
     * Background value meaning keep the layout's own background; bindButtons skips
     * setBackgroundResource for it.
     */
    private static final int NO_BACKGROUND = -1;

    /**
     * Set by Builder.build; when it is an Incident, onCreateView copies its fields into the body's
     * incident views.
     */
    private Object mData;
    /**
     * Listeners keyed by button view id; buttons without an entry dismiss the dialog when tapped.
     */
    private SparseArray<Listener> mButtonListeners = new SparseArray<>();
    /**
     * When set, it takes over the right button's tap and neither the Listener nor dismiss runs.
     */
    private View.OnClickListener mRightButtonClickListener;

    /**
     * Collects settings and buttons; build turns them into a configured CustomDialog.
     */
    public static class Builder {
        private final Bundle mArgs = new Bundle();
        private final ArrayList<Integer> mButtonIds = new ArrayList<>();
        private final ArrayList<String> mButtonTexts = new ArrayList<>();
        private final ArrayList<Integer> mButtonBackgrounds = new ArrayList<>();
        private final SparseArray<Listener> mListeners = new SparseArray<>();
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        private Object mData;

        public Builder() {
        }

        public Builder setTitle(String title) {
            mArgs.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setMessage(String message) {
            mArgs.putString(ARG_MESSAGE, message);
            return this;
        }

        /** HTML shown by a webview body. */
        public Builder setContent(String html) {
            mArgs.putString(ARG_CONTENT, html);
            return this;
        }

        public Builder setContainerLayout(int layoutRes) {
            mArgs.putInt(ARG_CONTAINER_LAYOUT, layoutRes);
            return this;
        }

        public Builder setBodyLayout(int layoutRes) {
            mArgs.putInt(ARG_BODY_LAYOUT, layoutRes);
            return this;
        }

        public Builder setButtonsLayout(int layoutRes) {
            mArgs.putInt(ARG_BUTTONS_LAYOUT, layoutRes);
            return this;
        }

        /** backgroundRes -1 keeps the layout's own background; a null listener dismisses. */
        public Builder setLeftButton(int viewId, String text, int backgroundRes, Listener listener) {
            // A left button has no special role; it is stored like any other button.
            return addButton(viewId, text, backgroundRes, listener);
        }

        /** backgroundRes -1 keeps the layout's own background; a null listener dismisses. */
        public Builder setRightButton(int viewId, String text, int backgroundRes, Listener listener) {
            // Records which id is the right button so setListenerButtonRight can later override
            // its tap.
            mArgs.putInt(ARG_RIGHT_BUTTON_ID, viewId);
            return addButton(viewId, text, backgroundRes, listener);
        }

        /**
         * A button that dismisses the dialog. The callers' fourth argument has no known meaning;
         * 0 is the default.
         */
        public Builder setButton(int viewId, String text, int backgroundRes, int mode) {
            // A null listener means no map entry, so a tap on this button dismisses.
            return addButton(viewId, text, backgroundRes, null);
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setWidth(int px) {
            mArgs.putInt(ARG_WIDTH, px);
            return this;
        }

        public Builder setHeight(int px) {
            mArgs.putInt(ARG_HEIGHT, px);
            return this;
        }

        public Builder setData(Object data) {
            mData = data;
            return this;
        }

        /**
         * The button lists go into the arguments only here, so buttons added after build do not
         * reach the dialog.
         */
        public CustomDialog build() {
            mArgs.putIntegerArrayList(ARG_BUTTON_IDS, mButtonIds);
            mArgs.putStringArrayList(ARG_BUTTON_TEXTS, mButtonTexts);
            mArgs.putIntegerArrayList(ARG_BUTTON_BACKGROUNDS, mButtonBackgrounds);
            CustomDialog dialog = new CustomDialog();
            dialog.setArguments(mArgs);
            // Applied to the fragment, which also governs back-press and outside-touch cancelling
            // of its dialog.
            dialog.setCancelable(mCancelable);
            dialog.mData = mData;
            // The listener map is handed over as is; listeners are not kept in the arguments.
            dialog.mButtonListeners = mListeners;
            return dialog;
        }

        /**
         * Adding the same view id twice adds two list entries; binding then sets that view twice
         * and the last text, background and click handler win, while the map keeps the last
         * non-null listener.
         */
        private Builder addButton(int viewId, String text, int backgroundRes, Listener listener) {
            mButtonIds.add(viewId);
            mButtonTexts.add(text);
            mButtonBackgrounds.add(backgroundRes);
            if (listener != null) {
                mListeners.put(viewId, listener);
            }
            return this;
        }
    }

    /** Replaces the right button's action. */
    public void setListenerButtonRight(View.OnClickListener listener) {
        // Only affects taps that happen after the buttons are bound, since the click handler reads
        // this field at tap time.
        mRightButtonClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the platform title bar so only the container's own title view shows; the feature
        // must be requested before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty Bundle makes every lookup fall back: the default container,
        // no body or buttons layout and no buttons.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A custom container must keep the same view ids for its title, body and buttons slots to
        // be filled.
        View root = inflater.inflate(args.getInt(ARG_CONTAINER_LAYOUT, R.layout.dialog_custom_container), container, false);

        TextView title = root.findViewById(R.id.custom_dialog_title);
        if (title != null) {
            String text = args.getString(ARG_TITLE);
            title.setText(text);
            // With no title set, the title view is hidden rather than shown empty.
            title.setVisibility(text != null ? View.VISIBLE : View.GONE);
        }

        ViewGroup body = root.findViewById(R.id.custom_dialog_body);
        // 0 means no body layout, so the body slot is left empty.
        int bodyLayout = args.getInt(ARG_BODY_LAYOUT, 0);
        if (body != null && bodyLayout != 0) {
            // Inflating into the slot with attachToRoot true adds the body views under the root,
            // so the message, webview and incident views below can come from the body layout.
            inflater.inflate(bodyLayout, body, true);
        }
        TextView message = root.findViewById(R.id.custom_dialog_message);
        if (message != null) {
            // A missing message sets null text, which clears whatever text the layout gave the
            // view.
            message.setText(args.getString(ARG_MESSAGE));
        }
        WebView webView = root.findViewById(R.id.custom_dialog_webview);
        if (webView != null && args.getString(ARG_CONTENT) != null) {
            // The HTML is loaded with no base URL, so relative links in it have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, args.getString(ARG_CONTENT), "text/html", "UTF-8", null);
        }
        // The body layout must then hold all seven ot1 views, since each lookup is cast and used
        // directly.
        if (mData instanceof Incident) {
            Incident incident = (Incident) mData;
            ((TextView) root.findViewById(R.id.dialog_ot1_incident_number)).setText(incident.getIncidentNumber());
            ((TextView) root.findViewById(R.id.dialog_ot1_part_number)).setText(incident.getPartNumber());
            ((TextView) root.findViewById(R.id.dialog_ot1_pso_number)).setText(incident.getPsoNumber());
            ((TextView) root.findViewById(R.id.dialog_ot1_order_number)).setText(incident.getOrderNumber());
            ((TextView) root.findViewById(R.id.dialog_ot1_status)).setText(incident.getStatusLabel(getResources()));
            ((TextView) root.findViewById(R.id.dialog_ot1_date)).setText(incident.getDateText());
            ((TextView) root.findViewById(R.id.dialog_ot1_comments)).setText(incident.getComments());
        }

        ViewGroup buttons = root.findViewById(R.id.custom_dialog_buttons);
        int buttonsLayout = args.getInt(ARG_BUTTONS_LAYOUT, 0);
        // The buttons layout must be inflated before bindButtons, which finds each button by id
        // under root.
        if (buttons != null && buttonsLayout != 0) {
            inflater.inflate(buttonsLayout, buttons, true);
        }
        // Binding runs last so it sees buttons from the container, the body and the buttons layout
        // alike.
        bindButtons(root, args);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        // The window exists only once the dialog has been created; without it there is nothing to
        // size.
        if (args == null || getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        int width = args.getInt(ARG_WIDTH, 0);
        int height = args.getInt(ARG_HEIGHT, 0);
        // Example: width 600 and height 0 give setLayout(600, WRAP_CONTENT); both 0 or unset keep
        // the window's current size.
        if (width > 0 || height > 0) {
            getDialog().getWindow().setLayout(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindButtons(View root, Bundle args) {
        // The three lists were written together by build, so they have the same length and index i
        // refers to the same button in each.
        ArrayList<Integer> ids = args.getIntegerArrayList(ARG_BUTTON_IDS);
        ArrayList<String> texts = args.getStringArrayList(ARG_BUTTON_TEXTS);
        ArrayList<Integer> backgrounds = args.getIntegerArrayList(ARG_BUTTON_BACKGROUNDS);
        // No id list means the dialog was not built by Builder, so no button is bound.
        if (ids == null) {
            return;
        }
        // Defaults to View.NO_ID when no right button was set.
        final int rightButtonId = args.getInt(ARG_RIGHT_BUTTON_ID, View.NO_ID);
        for (int i = 0; i < ids.size(); i++) {
            final int id = ids.get(i);
            View button = root.findViewById(id);
            // A configured id absent from the inflated layouts is skipped silently.
            if (button == null) {
                continue;
            }
            // A null text keeps the text from the layout; non-TextView buttons never get text.
            if (button instanceof TextView && texts.get(i) != null) {
                ((TextView) button).setText(texts.get(i));
            }
            if (backgrounds.get(i) != NO_BACKGROUND) {
                button.setBackgroundResource(backgrounds.get(i));
            }
            // The handler reads the right-button override and the listener map at tap time, not at
            // bind time.
            button.setOnClickListener(v -> {
                if (id == rightButtonId && mRightButtonClickListener != null) {
                    mRightButtonClickListener.onClick(v);
                    return;
                }
                Listener listener = mButtonListeners.get(id);
                if (listener != null) {
                    listener.onCustomDialogButtonClick(this, id);
                } else {
                    // Buttons without a listener, like those from setButton, close the dialog.
                    dismiss();
                }
            });
        }
    }
}
