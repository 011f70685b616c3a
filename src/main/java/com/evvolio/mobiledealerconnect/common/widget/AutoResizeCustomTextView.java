/*
 * Text view that refits its font size whenever its text or its width changes. It measures the
 * whole text as one line against the width inside its compound padding, stepping down one pixel at
 * a time from the size it had at construction.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Shrinks its text size (never below a third of the size it was created with) until the text
 * fits its width.
 */
public class AutoResizeCustomTextView extends CustomTextView {
    /**
     * Ceiling in pixels, read once in each constructor; a later setTextSize from outside does not
     * raise or lower it.
     */
    private float mMaxTextSize;

    public AutoResizeCustomTextView(Context context) {
        super(context);
        mMaxTextSize = getTextSize();
    }

    public AutoResizeCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public AutoResizeCustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(w);
        }
    }

    private void fitText(int width) {
        // mMaxTextSize is 0 while the super constructor sets the first text
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (mMaxTextSize <= 0 || available <= 0) {
            return;
        }
        String text = getText().toString();
        float size = mMaxTextSize;
        float min = mMaxTextSize / 3;
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        // Example: a 30px ceiling gives a 10px floor; if the text first fits at 24px the loop
        // stops there, and if it never fits the loop stops at 10px.
        while (size > min && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
