package com.syvovio.ippphone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the floating mirror tool window.
 */
public class ButtonExtend extends Button {

    public ButtonExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
