package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * One radio button per item, one item a line, showing item.toString(). A button's id is its
 * index, so check(index) and getCheckedRadioButtonId() work with list positions.
 */
public class MultiLineRadioGroup extends RadioGroup {

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayData(List<?> items) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(i);
            button.setText(String.valueOf(items.get(i)));
            addView(button);
        }
    }
}
