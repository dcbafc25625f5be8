package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One row of the network test: its title, a spinner while the test runs, then the result.
 */
public class NetStatusLayout extends LinearLayout {
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView resultView;
    private int status = -1;

    public NetStatusLayout(Context context) {
        this(context, null);
    }

    public NetStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        resultView = new TextView(context);
        addView(resultView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTestTitle(String title) {
        titleView.setText(title);
    }

    public String getResultText() {
        return resultView.getText().toString();
    }

    public int getStatus() {
        return status;
    }

    public void onTestStart() {
        progressBar.setVisibility(View.VISIBLE);
        resultView.setText("");
    }

    /**
     * status -1 failed, 0 poor, 1 fair, 2 good; desc, when given, is shown instead of the label.
     */
    public void onTestEnd(int status, String desc) {
        this.status = status;
        progressBar.setVisibility(View.GONE);
        String[] labels = {"较差", "一般", "良好"};
        String label = status < 0 || status >= labels.length ? "失败" : labels[status];
        resultView.setText(desc != null ? desc : label);
        resultView.setTextColor(status < 0 ? Color.RED : Color.GREEN);
    }
}
