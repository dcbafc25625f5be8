/*
 * TextView that resizes its text so one line of it nearly fills the width inside the padding. It
 * searches in 1px steps, starting from the last size, whenever the text or the width changes.
 * Measuring uses a private Paint copy, and a new size is applied to the view only when it differs
 * from the current one.
 */
package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    private Paint mTextPaint;
    private float mTextSize;

    private static float DEFAULT_MAX_TEXT_SIZE = 1000;
    private static float DEFAULT_MIN_TEXT_SIZE = 10;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint = new Paint();
        mTextSize = DEFAULT_MIN_TEXT_SIZE;
        mTextPaint.set(getPaint());
        mTextSize = mTextPaint.getTextSize();
    }

    private void computeTextSize(String text) {
        // onTextChanged can run from the TextView constructor before mTextPaint is assigned, so
        // null here means construction has not finished.
        if (mTextPaint == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0) {
            return;
        }

        float textSize = mTextSize;
        mTextPaint.setTextSize(mTextSize);
        float textWidth = mTextPaint.measureText(text);
        if (textWidth >= availableWidth) {
            // Shrinks until the text fits. The bound is tested after each step, so the size can
            // end one below the minimum: text still too wide at 10 steps down to 9 and stops
            // there.
            do {
                textSize  -= 1.0f;
                mTextPaint.setTextSize(textSize);
            } while (mTextPaint.measureText(text) > availableWidth && textSize >= DEFAULT_MIN_TEXT_SIZE);
        } else {
            do {
                textSize  += 1.0f;
                mTextPaint.setTextSize(textSize);
            } while (mTextPaint.measureText(text) < availableWidth && textSize <= DEFAULT_MAX_TEXT_SIZE);
            // The loop stops at the first size whose width reaches the available width, so one
            // step back gives the largest size narrower than it: text that fits at 27 but not at
            // 28 yields 27.
            textSize -= 1.0f;
        }

        if (textSize != mTextSize) {
            mTextSize = textSize;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width affects the fit, so height-only changes skip the search.
        if (w != oldw) {
            computeTextSize(getText().toString());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        computeTextSize(text.toString());
    }
}
