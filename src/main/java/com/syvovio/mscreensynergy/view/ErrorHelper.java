package com.syvovio.mscreensynergy.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an error (text over an image, clicked to retry) in place of a container's content.
 */
public class ErrorHelper {

    private ViewGroup parent;
    private TextView errorView;
    private final Map<View, Integer> savedVisibility = new HashMap<View, Integer>();

    public void showError(View parent, int textId, int drawableId, View.OnClickListener retryListener) {
        hideError();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        this.parent = (ViewGroup) parent;
        for (int i = 0; i < this.parent.getChildCount(); i++) {
            View child = this.parent.getChildAt(i);
            savedVisibility.put(child, child.getVisibility());
            child.setVisibility(View.GONE);
        }
        errorView = new TextView(parent.getContext());
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(textId);
        errorView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        errorView.setOnClickListener(retryListener);
        this.parent.addView(errorView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideError() {
        if (errorView == null) {
            return;
        }
        parent.removeView(errorView);
        for (Map.Entry<View, Integer> entry : savedVisibility.entrySet()) {
            // A child the page has shown meanwhile keeps what the page set.
            if (entry.getKey().getVisibility() == View.GONE) {
                entry.getKey().setVisibility(entry.getValue());
            }
        }
        savedVisibility.clear();
        errorView = null;
        parent = null;
    }
}
