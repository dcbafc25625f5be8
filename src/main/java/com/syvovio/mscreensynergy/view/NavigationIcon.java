package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon button on the app's tool bar.
 */
public class NavigationIcon extends ImageView {

    public NavigationIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
