/*
 * Filter cell built in code as a vertical label over a single-line EditText. Every text change
 * calls the registered listener, whether typed or set through setValue, and getValue returns the
 * trimmed text or null.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One filter cell of the DPS header: a label (android:hint) over a value field. It reports every
 * change of its value.
 */
public class FilterItemView extends LinearLayout {
    private final TextView mLabel;
    private final EditText mValue;
    private OnFilterChangedListener mListener;

    public interface OnFilterChangedListener {
        void onFilterChanged();
    }

    public FilterItemView(Context context) {
        this(context, null);
    }

    /**
     * The children are created here rather than inflated, so the element in the layout needs no
     * child views of its own.
     */
    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLabel = new TextView(context);
        mValue = new EditText(context);
        mValue.setSingleLine(true);
        // android:hint is read from the layout element and shown as the label text; the EditText
        // itself gets no hint.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mLabel.setText(a.getText(0));
        // The TypedArray must be recycled once the value has been read.
        a.recycle();
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mValue, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also runs for setText, so setValue notifies the listener when
                // one is set.
                if (mListener != null) {
                    mListener.onFilterChanged();
                }
            }
        });
    }

    public void setOnFilterChangedListener(OnFilterChangedListener l) {
        mListener = l;
    }

    /**
     * @return the trimmed value, or null when empty
     */
    public String getValue() {
        String value = mValue.getText().toString().trim();
        // Example: "  42 " returns "42", and "   " returns null.
        return value.isEmpty() ? null : value;
    }

    public void setValue(String value) {
        mValue.setText(value);
    }

    /**
     * Makes the value picked rather than typed: a tap on the field calls the listener.
     */
    public void setOnValueClickListener(View.OnClickListener l) {
        // Without focus the field takes no typed input, so a tap goes to the click listener
        // instead.
        mValue.setFocusable(false);
        mValue.setOnClickListener(l);
    }
}
