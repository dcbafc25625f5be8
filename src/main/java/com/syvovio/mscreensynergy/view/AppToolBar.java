/*
 * Toolbar that always carries a centered title TextView. Each time it is attached to a window, it
 * sets its own height from resources and, inside an AppCompatActivity, becomes the support action
 * bar with a back icon. A back tap goes to the registered OnToolBarBackClickListener when there is
 * one, and otherwise finishes the activity. The navigation button is reached by reflection to give
 * it a minimum width from resources.
 */
package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.lang.reflect.Field;

public class AppToolBar extends Toolbar {
    private static final String TAG = "AppToolBar";

    private ImageButton mNaviIcon;
    private TextView mTextTitle;

    private OnToolBarBackClickListener mOnToolBarBackClickListener;

    public AppToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if(getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.app_title_bg));
        }

        // Created eagerly here, so setAppTitle can be used right after construction.
        mTextTitle = new TextView(getContext());
        mTextTitle.setText("");
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_title_text_font));
        mTextTitle.setTextColor(getResources().getColor(R.color.app_title_text_color));
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(mTextTitle, lp);
    }

    private void initNavigationIcon() {
        try {
            // Looks up the support Toolbar's private navigation button by field name. On failure
            // the exception is printed and the button keeps its default width. There is no null
            // guard, so every attach reads the field again.
            Field field = Toolbar.class.getDeclaredField("mNavButtonView");
            field.setAccessible(true);
            mNaviIcon = (ImageButton) field.get(this);
            mNaviIcon.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.app_tool_bar_icon_min_width));
            Log.d(TAG, "Set min width success");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void updateToolBar() {
        // Runs on each attach, so moving the bar between windows repeats all of this, including
        // re-registering the action bar and replacing the click listener.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.app_title_height);
        setLayoutParams(params);

        final Context context = getContext();
        if(context instanceof AppCompatActivity) {
            final AppCompatActivity activity = (AppCompatActivity) context;
            activity.setSupportActionBar(this);
            setNavigationIcon(R.drawable.back);
            // Title display is turned off after the bar is registered, leaving the centered
            // mTextTitle as the visible title.
            if(activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            setTitleTextColor(Color.WHITE);
            setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnToolBarBackClickListener != null) {
                        mOnToolBarBackClickListener.onToolBarBackClicked();
                    } else {
                        activity.finish();
                    }
                }
            });

            initNavigationIcon();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateToolBar();
    }

    public void setAppTitle(int resId) {
        mTextTitle.setText(getContext().getString(resId));
    }

    public void setAppTitle(String title) {
        mTextTitle.setText(title);
    }

    public void setOnToolBarBackClickListener(OnToolBarBackClickListener listener) {
        mOnToolBarBackClickListener = listener;
    }

    public interface OnToolBarBackClickListener {
        void onToolBarBackClicked();
    }
}
