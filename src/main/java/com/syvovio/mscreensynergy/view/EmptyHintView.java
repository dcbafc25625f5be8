package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

/**
 * 空白提示: 无数据时显示, 点击重新加载
 */
public class EmptyHintView extends TextView {

    public EmptyHintView(Context context) {
        this(context, null);
    }

    public EmptyHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.no_data);
        }
    }
}
